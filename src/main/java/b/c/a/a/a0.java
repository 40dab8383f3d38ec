package b.c.a.a;

import java.util.concurrent.Future;

/**
 * Cancels a task that is still running and then runs the optional timeout action.
 */
public final class a0 implements Runnable {

  public final Runnable f;

  public final Future e;

  public a0(Future future, Runnable timeoutAction) {
    this.e = future;
    this.f = timeoutAction;
  }

  @Override
  public final void run() {
    // A task that has already finished or been cancelled leaves this a no-op, and the timeout
    // action does not run.
    if (!e.isDone() && !e.isCancelled()) {
      // true interrupts the thread running the task.
      e.cancel(true);
      b.e.b.b.g.h.a.b("BillingClient", "Async task is taking too long, cancel it!");
      Runnable timeoutAction = f;
      if (timeoutAction != null) {
        timeoutAction.run();
      }
    }
  }
}
