package bridge;

/**
 * Receives the install referrer once ReferrerReceiver has stored it.
 */
public interface ReferrerHost {
    void onReferrer(String referrer);
}
