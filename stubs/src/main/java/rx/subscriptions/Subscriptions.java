/* Stand-in for RxJava 1's rx.subscriptions.Subscriptions: unsubscribed() as RefCountSubscription calls it. */
package rx.subscriptions;

import rx.Subscription;

public final class Subscriptions {

    private static final Subscription UNSUBSCRIBED = new Subscription() {
        @Override
        public void unsubscribe() {
        }

        @Override
        public boolean isUnsubscribed() {
            return true;
        }
    };

    /** A subscription that is already unsubscribed. */
    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }
}
