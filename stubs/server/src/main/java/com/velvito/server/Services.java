/* Part of the stand-in for the app's back end: pay callbacks, sharing, chat, push, favourites, shipping addresses and image search (jobs 48-54), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Services {

    private Services() {
    }

    static void register() {
    }
}
