/*
 * A plain mutable holder: f starts at 0, object fields start at null and booleans at false.
 */
package b.c.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class e {

  public int f = 0;

  public ArrayList<SkuDetails> g;

  public String b;

  public String c;

  public String d;

  public String e;

  public boolean a;

  public boolean h;
}
