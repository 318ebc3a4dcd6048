/*
 * Adapts a zaaw into the connection-state view that GmsClientEventManager queries, forwarding the
 * connected check to it.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.internal.GmsClientEventManager;

public final class zaav implements GmsClientEventManager.GmsClientEventState {
    private final zaaw zagv;

    public zaav(zaaw source) {
        this.zagv = source;
    }

    @Override
    public final boolean isConnected() {
        return this.zagv.isConnected();
    }

    @Override
    public final Bundle getConnectionHint() {
        // No connection hint is supplied here; callers always receive null.
        return null;
    }
}
