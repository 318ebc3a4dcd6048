/* Part of the stand-in for the app's back end: product collections, my posts, stone markets and their events (jobs 27-31), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Markets {

    private Markets() {
    }

    static void register() {
    }
}
