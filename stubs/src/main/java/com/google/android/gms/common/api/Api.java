/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base is not
 * on the class path; see GoogleApiClient): names an API that a GoogleApiClient is built for, such as
 * AppIndex.API.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
