/*
 * A Callable that, once called, invokes owner.f.y1 with the fixed number 3, the package name from
 * owner.e, details.a(), the token and null, and returns that result.
 */
package b.c.a.a;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class k implements Callable {

  public final String f;

  public final SkuDetails e;

  public final b_2 g;

  public k(b_2 owner, SkuDetails details, String token) {
    this.g = owner;
    this.e = details;
    this.f = token;
  }

  @Override
  public final Object call() throws RemoteException {
    return this.g.f.y1(3, this.g.e.getPackageName(), this.e.a(), this.f, null);
  }
}
