package purchasing;

import com.android.billingclient.api.BillingResult;

/** The store's answer to a billing call: its response code and message. */
public class DialogUtils {
    public final int responseCode;
    public final String debugMessage;

    public DialogUtils(BillingResult result) {
        this.responseCode = result.getResponseCode();
        this.debugMessage = result.getDebugMessage();
    }
}
