/* Part of the stand-in for the app's back end: stones and finished products (jobs 9, 10), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Stones {

    private Stones() {
    }

    static void register() {
    }
}
