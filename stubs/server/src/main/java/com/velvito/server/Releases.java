/* Part of the stand-in for the app's back end: publishing and editing posts, bounties and top placements (jobs 13-16), where their names tell the generic
 * rules of Actions too little. */
package com.velvito.server;

final class Releases {

    private Releases() {
    }

    static void register() {
    }
}
