/*
 * A Callable that defers one call on owner.f.j2 until call() runs. It passes the stored
 * apiVersion, the package name from owner.e, details.a(), skuType, a null and extras, and returns
 * that result unchanged.
 */
package b.c.a.a;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class b0 implements Callable {

  public final SkuDetails f;

  public final String g;

  public final b_2 i;

  public final Bundle h;

  public final int e;

  public b0(b_2 owner, int apiVersion, SkuDetails details, String skuType, e params, Bundle extras) {
    this.i = owner;
    this.e = apiVersion;
    this.f = details;
    this.g = skuType;
    this.h = extras;
  }

  @Override
  public final Object call() throws RemoteException {
    return this.i.f.j2(this.e, this.i.e.getPackageName(), this.f.a(), this.g, null, this.h);
  }
}
