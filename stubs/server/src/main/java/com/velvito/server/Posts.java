/* Part of the stand-in for the app's back end: supply and demand posts and their replies (jobs 11, 12), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Posts {

    private Posts() {
    }

    static void register() {
    }
}
