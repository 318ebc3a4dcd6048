/* Part of the stand-in for the app's back end: companies, shops, the company map and card, products and their release (jobs 21-26), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Companies {

    private Companies() {
    }

    static void register() {
    }
}
