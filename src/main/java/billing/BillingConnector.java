/*
 * Creates the billing service, which starts connecting to the store at once. Callers add their
 * listeners to the lists of the service that getBillingService() returns.
 */
package billing;

import android.content.Context;

import java.util.List;

/** Opens the billing connection for the given products. */
public class BillingConnector {
    private final BillingService billingService;

    public BillingConnector(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
            List<String> subscriptionKeys, String key, boolean enableLogging) {
        billingService = new BillingService(context, nonConsumableKeys, consumableKeys, subscriptionKeys, enableLogging);
    }

    public BillingService getBillingService() {
        return billingService;
    }
}
