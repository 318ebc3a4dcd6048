/* Part of the stand-in for the app's back end: cases, the news API paths, token web pages and points (jobs 32-35), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class News {

    private News() {
    }

    static void register() {
    }
}
