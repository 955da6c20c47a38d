/*
 * The billing library calls the default overload, which wraps its BillingResult in DialogUtils and
 * forwards the list, so implementers only write the DialogUtils variant.
 */
package purchasing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

/** Receives the store's answer to a product query. */
public interface ProductCallback extends ProductDetailsResponseListener {
    void onProductDetailsResponse(DialogUtils billingResult, List list);

    @Override
    default void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
        onProductDetailsResponse(new DialogUtils(result), productDetailsList);
    }
}
