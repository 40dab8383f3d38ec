package app.query;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class SkuDetailsResponseHandler implements b.c.a.a.i {
    public static final SkuDetailsResponseHandler INSTANCE = new SkuDetailsResponseHandler();

    @Override
    public final void a(b.c.a.a.f billingResult, List<SkuDetails> skuDetailsList) {
        int code = billingResult.a;
        if (code != 0) {
            Log.d("ContentValues",
                    code != 4
                    ? code != 7 ? code != 8 ? "Query failed: (response code=" + billingResult + ")" : "ITEM NOT OWNED"
                    : "ITEM ALREADY OWNED" : "ITEM UNVAILABLE");
        } else {
            t.p.c.i.c(skuDetailsList);
            if ((!skuDetailsList.isEmpty()) == true) {
                for (SkuDetails skuDetails : skuDetailsList) {
                }
            }
        }
    }
}
