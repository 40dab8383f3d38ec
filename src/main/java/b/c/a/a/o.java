/*
 * A Runnable that, while holding the lock on owner.a_4, passes billingResult to owner.b_4.b if
 * that callback is set.
 */
package b.c.a.a;

public final class o implements Runnable {

  public final f e;

  public final r_2 f;

  public o(r_2 owner, f billingResult) {
    this.f = owner;
    this.e = billingResult;
  }

  @Override
  public final void run() {
    synchronized (this.f.a_4) {
      d callback = this.f.b_4;
      if (callback != null) {
        callback.b(this.e);
      }
    }
  }
}
