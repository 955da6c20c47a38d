package billing;

/** Told on the main thread whether the billing connection is up, with the store's response code. */
public interface BillingClientConnectionListener {
    void onConnected(boolean isConnected, int responseCode);
}
