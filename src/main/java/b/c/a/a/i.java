package b.c.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Interface to be implemented when a query for SKU details is finished.
 */
public interface i {

  /**
   * skuDetailsList may be null.
   */
  void a(f billingResult, List<SkuDetails> skuDetailsList);
}
