/*
 * A Runnable that builds a new f whose a is response.b and hands it, together with response.a, to
 * the listener held in holder.g.
 */
package b.c.a.a;

public final class m_2 implements Runnable {

  public final t_2 e;

  public final n f;

  public m_2(n holder, t_2 response) {
    this.f = holder;
    this.e = response;
  }

  @Override
  public final void run() {
    i listener = f.g;
    int responseCode = e.b;
    String debugMessage = e.c;

    f billingResult = new f();
    billingResult.a = responseCode;

    listener.a(billingResult, e.a);

  }
}
