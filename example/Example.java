// Example of the VPM1 query CATlet's library, run as: java -cp target/classes example/Example.java
//   TABLE COLUMN DBTYPE OPERATOR [VALUE [VALUE]]  prints the SQL condition of that attribute
//   (no arguments)                                 opens the settings dialog, then prints the settings
import com.lanvebex.vpm1.query.catlet.VPM1QueryAttribute;
import com.lanvebex.vpm1.query.catlet.view.VPM1QuerySettings;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Arrays;

public class Example
{
  public static void main(String[] args) throws Exception
  {
    // Four or more arguments print one condition; fewer, even one to three, open the dialog.
    if (args.length >= 4)
    {
      VPM1QueryAttribute attribute = new VPM1QueryAttribute(args[1], args[1], args[0], args[0], null, null, null,
                                                            args[2], null, null, null, new String[] {args[3]});
      // Arguments after the operator are its values: none for IS NULL, two for BETWEEN.
      attribute.setValues(Arrays.copyOfRange(args, 4, args.length));
      System.out.println(attribute.getCondition());
      return;
    }
    Frame frame = new Frame("VPM1 query CATlet");
    frame.setSize(500, 400);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    VPM1QuerySettings settings = new VPM1QuerySettings();
    settings.getGUI(frame).setVisible(true); // modal: returns once the dialog closes
    for (Field field : VPM1QuerySettings.class.getFields())
    {
      System.out.println(field.getName() + " = " + field.get(settings));
    }
    // Needed because the shown Frame keeps the AWT event thread, and so the JVM, running.
    System.exit(0);
  }
}
