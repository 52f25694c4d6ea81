// Stand-in for the CATweb portal's class SettingRepository (the portal is the host and can't be had here).
// Stores the settings in <name>.properties, in the folder of -Dcatweb.settings.dir, else the user's home.
package com.lanvebex.catweb.base.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Hashtable;
import java.util.Properties;

public class SettingRepository
{
  private static Hashtable repositories = new Hashtable();

  private File file = null;
  private Properties stored = new Properties();
  private Hashtable held = new Hashtable();

  private SettingRepository(String iName)
  {
    file = new File(System.getProperty("catweb.settings.dir", System.getProperty("user.home")), iName + ".properties");
    if (!file.exists()) return;
    try (InputStream in = new FileInputStream(file))
    {
      stored.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  // one repository per name
  public static synchronized SettingRepository getRepository(String iName)
  {
    SettingRepository repository = (SettingRepository) repositories.get(iName);
    if (repository == null)
    {
      repository = new SettingRepository(iName);
      repositories.put(iName, repository);
    }
    return repository;
  }

  public String readString(String iKey) throws SettingException
  {
    String value = stored.getProperty(iKey);
    if (value == null) throw new SettingException("No setting [" + iKey + "]");
    return value;
  }

  public boolean readBoolean(String iKey) throws SettingException
  {
    return Boolean.parseBoolean(readString(iKey));
  }

  public int readInt(String iKey) throws SettingException
  {
    String value = readString(iKey);
    try
    {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      throw new SettingException("Setting [" + iKey + "] is no integer: " + value);
    }
  }

  // written values are held until commit()
  public void writeString(String iKey, String iValue) throws SettingException
  {
    if (iValue == null) throw new SettingException("No value for [" + iKey + "]");
    held.put(iKey, iValue);
  }

  public void writeBoolean(String iKey, boolean iValue) throws SettingException
  {
    writeString(iKey, String.valueOf(iValue));
  }

  public void writeInt(String iKey, int iValue) throws SettingException
  {
    writeString(iKey, String.valueOf(iValue));
  }

  public void commit()
  {
    stored.putAll(held);
    held.clear();
  }

  public void saveRepository()
  {
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file))
    {
      stored.store(out, "CATweb settings");
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
