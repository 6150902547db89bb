/*
 * Receives a signal collection's result string or its error text.
 */
package app.ads.query.adapter.common.signal;

public interface SignalCollectionListener {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
