/*
 * Keeps a primary Subscription alive while tracking a parent unsubscribed flag and a count of
 * handed-out children, both held in one immutable State that is swapped by compare-and-set loops.
 * get raises the count and returns an InnerSubscription, and the first unsubscribe on that child
 * calls release, which lowers the count. unsubscribe sets the flag. A successful swap that leaves
 * the flag set and the count at zero unsubscribes the primary. Once the flag is set, get returns
 * an already-unsubscribed subscription instead of counting a new child.
 */
package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Represents a subscription that tracks a primary resource and when all
 * sub-resources have been unsubscribed, then this will unsubscribe the primary resource.
 */
public final class RefCountSubscription implements Subscription {
    /** The primary subscription. */
    private final Subscription actual;

    /**
     * Represents the flag clear with no children. A single instance can be shared because State is
     * never mutated.
     */
    public static final State INITIAL_STATE = new State(false, 0);

    /**
     * Holding both values in one reference lets each update change the flag and the count
     * together, so a get cannot slip in between the flag check and the increment.
     */
    public final AtomicReference<State> state = new AtomicReference<State>(INITIAL_STATE);

    public RefCountSubscription(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("s");
        }
        this.actual = s;
    }

    /**
     * Checks the State this thread just installed, not a fresh read, so the test matches the
     * transition this thread made.
     */
    private void unsubscribeActualIfApplicable(State state) {
        if (state.isUnsubscribed && state.children == 0) {
            actual.unsubscribe();
        }
    }
    /**
     * Lowers the child count and is called by InnerSubscription. For example, with the flag set
     * and 1 child, the swap yields the flag set and 0 children, and the primary is unsubscribed.
     */
    public void release() {
        AtomicReference<State> localState = this.state;
        for (;;) {
            State oldState = localState.get();
            State newState = oldState.decrementChildrenCount();
            // A failed swap means another thread changed the state, so the loop rereads and
            // retries with the new value.
            if (localState.compareAndSet(oldState, newState)) {
                unsubscribeActualIfApplicable(newState);
                break;
            }
        }
    }
    /**
     * Returns a subscription which tracks the lifecycle of the
     * acquired subscription.
     */
    public Subscription get() {
        AtomicReference<State> localState = this.state;
        for (;;) {
            State oldState = localState.get();
            // After the parent is unsubscribed no new child is counted, so from then on the count
            // can only fall.
            if (oldState.isUnsubscribed) {
                return Subscriptions.unsubscribed();
            }

            State newState = oldState.incrementChildrenCount();
            if (localState.compareAndSet(oldState, newState)) {
                break;
            }
        }

        // The count was already raised for this child, so the child's unsubscribe is what balances
        // it.
        return new InnerSubscription(this);
    }

    @Override
    public void unsubscribe() {
        AtomicReference<State> localState = this.state;
        for (;;) {
            State oldState = localState.get();
            // Once the flag is set, further calls return without touching the state or the
            // primary.
            if (oldState.isUnsubscribed) {
                break;
            } else {
                State newState = oldState.unsubscribe();
                if (localState.compareAndSet(oldState, newState)) {
                    // With no children outstanding, for example 0, the primary is unsubscribed
                    // here. Otherwise the release that brings the count to zero does it.
                    unsubscribeActualIfApplicable(newState);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        // Reports only the parent flag. The primary may still be live while children remain.
        return state.get().isUnsubscribed;
    }
    /** Immutable state of the RefCountSubscription. */
    public static final class State {
        public final int children;
        public final boolean isUnsubscribed;
        public State(boolean unsubscribe, int children) {
            this.isUnsubscribed = unsubscribe;
            this.children = children;
        }

        /**
         * Every transition builds a new State rather than mutating this one, so a compare-and-set
         * against the old reference detects any concurrent change.
         */
        public State unsubscribe() {
            return new State(true, children);
        }

        public State decrementChildrenCount() {
            return new State(isUnsubscribed, children - 1);
        }

        public State incrementChildrenCount() {
            return new State(isUnsubscribed, children + 1);
        }
    }
    /** The inner subscription representing a child and its unsubscription in a single entity. */
    public static final class InnerSubscription extends AtomicInteger implements Subscription {
        private static final long serialVersionUID = 7005765588239987643L;
        /** Reference to the parent RefCountSubscription. */
        public final RefCountSubscription parent;
        public InnerSubscription(RefCountSubscription parent) {
            this.parent = parent;
        }

        @Override
        public void unsubscribe() {
            // The value can go from 0 to 1 only once, so repeated unsubscribes on one child lower
            // the parent count a single time.
            if (compareAndSet(0, 1)) {
                parent.release();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return get() != 0;
        }
    }
}
