// Stand-in for the CATweb portal's class cdmaProperties (the portal is the host and can't be had here).
package com.lanvebex.catweb.cdmaBOM.utils;

public class cdmaProperties
{
  // the portal's switch, e.g. -DAddInQueryResultRequired=true
  public static boolean getBoolean(String iKey)
  {
    return Boolean.getBoolean(iKey);
  }
}
