package app.query;

import android.util.Log;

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
        if (code != 0) {
            Log.d("ContentValues",
                    code != 4
                    ? code != 7 ? code != 8 ? "Query failed: (response code=" + billingResult + ")" : "ITEM NOT OWNED"
                    : "ITEM ALREADY OWNED" : "ITEM UNVAILABLE");
        } else {
            Intrinsics.checkNotNull(skuDetailsList);
            if ((!skuDetailsList.isEmpty()) == true) {
                for (SkuDetails skuDetails : skuDetailsList) {
                }
            }
        }
    }
}
