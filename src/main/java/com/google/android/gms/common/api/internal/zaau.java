/*
 * Base task for work a subclass supplies in zaal(), run on a worker thread; the owner's lock is
 * shared by every task built on the same owner, so their work never overlaps.
 */
package com.google.android.gms.common.api.internal;

import androidx.annotation.WorkerThread;

public abstract class zaau implements Runnable {
    private final zaak zafz;

    private zaau(zaak owner) {
        this.zafz = owner;
    }

    // Runs zaal() while holding the owner's lock; runtime failures are handed to the owner.
    @Override
    @WorkerThread
    public void run() {
        zaak.zac(this.zafz).lock();
        try {
            // Thread.interrupted() also clears the interrupt flag; an interrupted task skips
            // zaal() but still unlocks in the finally block.
            if (Thread.interrupted()) {
                return;
            }
            zaal();
        } catch (RuntimeException e) {
            zaak.zad(this.zafz).zab(e);
            return;
        } finally {
            zaak.zac(this.zafz).unlock();
        }
    }

    public zaau(zaak owner, zaaj marker) {
        this(owner);
    }

    @WorkerThread
    public abstract void zaal();
}
