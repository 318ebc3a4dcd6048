/* Part of the stand-in for the app's back end: company sections, associated stones, shops, group companies, VIP and orders (jobs 42-47), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class CompanyAdmin {

    private CompanyAdmin() {
    }

    static void register() {
    }
}
