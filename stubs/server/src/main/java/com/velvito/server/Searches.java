/* Part of the stand-in for the app's back end: the search screens and plant search (jobs 17-20), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Searches {

    private Searches() {
    }

    static void register() {
    }
}
