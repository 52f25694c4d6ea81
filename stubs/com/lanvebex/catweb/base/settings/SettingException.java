// Stand-in for the CATweb portal's class SettingException (the portal is the host and can't be had here).
package com.lanvebex.catweb.base.settings;

public class SettingException extends Exception
{
  public SettingException(String iMessage)
  {
    super(iMessage);
  }
}
