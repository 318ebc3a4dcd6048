/*
 * Stand-in for Google App Indexing's com.google.android.gms.appindexing.AppIndexApi
 * (play-services-appindexing is not served by any registry here): marks the start and end of a user
 * action for indexing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    /**
     * Void here; the library's returns a PendingResult.
     */
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
