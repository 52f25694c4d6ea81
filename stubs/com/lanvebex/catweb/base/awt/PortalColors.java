// Stand-in for the CATweb portal's class PortalColors (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.util.Hashtable;

public class PortalColors
{
  private static Hashtable colors = new Hashtable();

  static
  {
    colors.put("Dialog.Background", new Color(212, 208, 200));
  }

  // the portal's colour of that key, null for an unknown key
  public static Color getColor(String iKey)
  {
    return (Color) colors.get(iKey);
  }
}
