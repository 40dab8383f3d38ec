package b.c.a.a;

/**
 * Runs a SKU details query and reports the result to the listener.
 */
public abstract class a {

  /**
   * The result goes to the listener instead of being returned.
   */
  public abstract void a(h request, i listener);
}
