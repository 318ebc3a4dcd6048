/* Stand-in for RxJava 1's rx.Subscription (the RxJava 1 jar would bring a second RefCountSubscription): the two
 * members that src/main/java/rx/subscriptions/RefCountSubscription uses. */
package rx;

public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
