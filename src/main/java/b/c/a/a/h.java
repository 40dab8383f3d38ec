package b.c.a.a;

import java.util.List;

/**
 * Parameters of a SKU details query: the SKU type and the SKU list.
 */
public class h {

  public List<String> b;

  public String a;

  /**
   * Builder; both the SKU type and the SKU list must be set before building.
   */
  public static class a {

    public String a;

    public List<String> b;

    public a() {
    }

    /**
     * The argument is ignored. This behaves like the no-argument constructor.
     */
    public a(u_2 marker) {
    }

    /**
     * The type is checked first, so if both are missing the type error is reported. The list is
     * stored by reference, not copied.
     */
    public h a() {
      String skuType = a;
      if (skuType == null) {
        throw new IllegalArgumentException("SKU type must be set");
      }
      List<String> skus = b;
      if (skus == null) {
        throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
      }
      h request = new h();
      request.a = skuType;
      request.b = skus;
      return request;
    }
  }
}
