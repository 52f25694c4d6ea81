// Stand-in for the CATweb portal's class Trace (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.util;

import java.util.Hashtable;

public class Trace
{
  private static Hashtable traces = new Hashtable();

  private String name = null;

  private Trace(String iName)
  {
    name = iName;
  }

  // one trace per name
  public static synchronized Trace getInstance(String iName)
  {
    Trace trace = (Trace) traces.get(iName);
    if (trace == null)
    {
      trace = new Trace(iName);
      traces.put(iName, trace);
    }
    return trace;
  }

  // written to System.err when the JVM runs with -Dcatweb.trace=true
  public void println(String iLine)
  {
    if (Boolean.getBoolean("catweb.trace")) System.err.println(name + ": " + iLine);
  }
}
