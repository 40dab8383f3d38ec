/*
 * Adapts the i callback to the emitter: it checks that billingResult is non-null, wraps each
 * result pair in a j and hands it to emitter.y.
 */
package b.c.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class c implements i {

  public final m.a.p_2 a;

  public c(m.a.p_2 emitter) {
    this.a = emitter;
  }

  @Override
  public final void a(f billingResult, List<SkuDetails> details) {
    Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
    j response = new j(billingResult, details);
    a.y(response);
  }
}
