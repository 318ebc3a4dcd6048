/*
 * Stand-in for Google App Indexing's com.google.android.gms.appindexing.AppIndex
 * (play-services-appindexing is not served by any registry here). App Indexing is a Google service;
 * this stand-in indexes nothing and goes to no network: start and end of an action are accepted and
 * dropped.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
        }
    };
}
