/*
 * A Callable that, once called, invokes owner.f.c2 with the fixed number 5, the package name from
 * owner.e, a one-element list holding params.c, details.a(), the "subs" type and null.
 */
package b.c.a.a;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class c0 implements Callable {

  public final e e;

  public final SkuDetails f;

  public final b_2 g;

  public c0(b_2 owner, e params, SkuDetails details) {
    this.g = owner;
    this.e = params;
    this.f = details;
  }

  @Override
  public final Object call() throws RemoteException {
    return this.g.f.c2(5, this.g.e.getPackageName(), Arrays.asList(this.e.c), this.f.a(), "subs", null);
  }
}
