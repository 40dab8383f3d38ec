/*
 * A value that pairs a query's f with its SKU list. Equality, hashing and the text form all use
 * both fields, and c builds one of these per callback.
 */
package b.c.a.a;

import androidx.annotation.RecentlyNonNull;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result of a SKU details query: the billing result and the returned SKU details.
 */
public final class j {

  public j(@RecentlyNonNull f billingResult, List<? extends SkuDetails> skuDetailsList) {
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    this.a_4 = billingResult;
    // The wildcard list is cast to List<SkuDetails> and kept as the same reference.
    this.b_4 = (List<SkuDetails>) skuDetailsList;
  }

  @Override
  public boolean equals(@RecentlyNonNull Object other) {
    // Identity returns true at once; otherwise other must be a j whose two fields both match by
    // null-safe areEqual.
    if (this != other) {
      if (other instanceof j) {
        j result = (j) other;
        if (Intrinsics.areEqual(this.a_4, result.a_4) && Intrinsics.areEqual(this.b_4, result.b_4)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    f billingResult = this.a_4;
    int detailsHash = 0;
    // Each null field counts as 0, so hash = 31*h(f) + h(list); for example, an f hashing to 2
    // with a null list gives 62.
    int hash = (billingResult != null ? billingResult.hashCode() : 0) * 31;
    List<SkuDetails> details = this.b_4;
    if (details != null) {
      detailsHash = details.hashCode();
    }

    return hash + detailsHash;
  }

  @Override
  public String toString() {
    return "SkuDetailsResult(billingResult=" + this.a_4 + ", skuDetailsList=" + this.b_4 + ")";
  }

  public final f a_4;

  public final List<SkuDetails> b_4;
}
