package ads;

import androidx.lifecycle.MutableLiveData;

import billing.BillingClientConnectionListener;

import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

/**
 * The constructor fixes the target. Kind 0 writes the connection flag to the activity's
 * purchaseState, kind 1 writes it to the given LiveData, and responseCode is ignored.
 */
public final class PurchaseStateListener implements BillingClientConnectionListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onConnected(boolean isConnected, int responseCode) {
        switch (this.kind) {
            case 0:
                ((AdMobInAppBillingActivity) this.target).purchaseState.setValue(isConnected);
                return;
            default: {
                MutableLiveData data = (MutableLiveData) this.target;
                // LiveData.setValue must run on the main thread.
                data.setValue(isConnected);
                return;
            }
        }
    }

    public PurchaseStateListener(MutableLiveData target) {
        this.kind = 1;
        this.target = target;
    }

    public PurchaseStateListener(AdMobInAppBillingActivity target) {
        this.kind = 0;
        this.target = target;
    }
}
