/* Part of the stand-in for the app's back end: the mine tab, my profile, account binding, becoming a company and editing it (jobs 36-41), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Mine {

    private Mine() {
    }

    static void register() {
    }
}
