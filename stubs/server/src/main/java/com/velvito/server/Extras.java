/* Part of the stand-in for the app's back end: album, city picker, feedback, invite, version check, ad lists and page dots (jobs 55-61), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Extras {

    private Extras() {
    }

    static void register() {
    }
}
