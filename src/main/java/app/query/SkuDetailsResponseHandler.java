/*
 * Stateless listener for billing SKU detail queries, shared through the INSTANCE singleton. A
 * response other than OK is logged under the tag "ContentValues", with a message chosen by its
 * response code.
 */
package app.query;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SkuDetailsResponseHandler implements SkuDetailsResponseListener {
    public static final SkuDetailsResponseHandler INSTANCE = new SkuDetailsResponseHandler();

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int code = billingResult.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            // ITEM_UNAVAILABLE, ITEM_ALREADY_OWNED and ITEM_NOT_OWNED each get a fixed text. Any
            // other code, such as a network error, logs the generic "Query failed" message with
            // the BillingResult's string form.
            Log.d("ContentValues",
                    code != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
                    ? code != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ? code != BillingClient.BillingResponseCode.ITEM_NOT_OWNED ? "Query failed: (response code=" + billingResult + ")" : "ITEM NOT OWNED"
                    : "ITEM ALREADY OWNED" : "ITEM UNVAILABLE");
        } else {
            // On OK, a null list throws here rather than being treated as empty.
            Intrinsics.checkNotNull(skuDetailsList);
            if (!skuDetailsList.isEmpty()) {
                for (SkuDetails skuDetails : skuDetailsList) {
                }
            }
        }
    }
}
