// Stand-in for the CATweb portal's class CATOvalButton (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.awt;

import java.awt.Button;

public class CATOvalButton extends Button
{
  // the flag's meaning can't be told from its callers: it is not used
  public CATOvalButton(String iLabel, boolean iFlag)
  {
    super(iLabel);
  }
}
