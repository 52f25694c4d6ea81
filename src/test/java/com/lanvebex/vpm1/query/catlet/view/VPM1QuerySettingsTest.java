/*
 * GUI and persistence tests of VPM1QuerySettings. They run in name order because they share one
 * properties file in the catweb.settings.dir folder: the class setup deletes it, test1 expects it
 * empty, and the later tests write to it. Helpers find checkboxes and buttons by their localized
 * labels and spinners by their position. The helpers act as a user by dispatching AWT events. Each
 * test gets the owner frame at 100,100, sized 600x400, and afterwards the frame is disposed and
 * the AddInQueryResultRequired switch is cleared.
 */
package com.lanvebex.vpm1.query.catlet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.base.awt.Spinner;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// runs under Xvfb; test1 needs the empty repository, the later ones store into it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VPM1QuerySettingsTest
{
  /**
   * This is the same folder and name the settings repository saves to, so stored() sees exactly
   * what a save wrote.
   */
  private static File file = new File(System.getProperty("catweb.settings.dir"), "VPM1SettingRepository.properties");

  private Frame frame = new Frame();

  @BeforeClass
  public static void emptyRepository()
  {
    // File.delete returns false without throwing when the file is absent, so a first run needs no
    // check.
    file.delete();
  }

  @Before
  public void placeOwner()
  {
    frame.setBounds(100, 100, 600, 400);
  }

  @After
  public void disposeOwner()
  {
    // Clearing the switch keeps a test that enables the add/replace row from changing the dialogs
    // of later tests.
    System.clearProperty("AddInQueryResultRequired");
    frame.dispose();
  }

  /**
   * Searches the container tree depth first, and a match that is itself a container is still
   * searched. Results follow getComponents order, which the spinner indexes rely on.
   */
  private static Vector components(Container container, Class type)
  {
    Vector found = new Vector();
    for (Component c : container.getComponents())
    {
      if (type.isInstance(c)) found.addElement(c);
      if (c instanceof Container) found.addAll(components((Container) c, type));
    }
    return found;
  }

  private static Checkbox box(Dialog dialog, String key)
  {
    for (Object c : components(dialog, Checkbox.class))
    {
      // The labels come from the same bundle the dialog uses. The helper returns null when no box
      // carries the label, which test2 uses to prove the add/replace row is absent.
      if (((Checkbox) c).getLabel().equals(VPM1QueryLanguage.getWidgetsString(key))) return (Checkbox) c;
    }
    return null;
  }

  private static Spinner spinner(Dialog dialog, int index)
  {
    return (Spinner) components(dialog, Spinner.class).elementAt(index);
  }

  // a user's click on the box
  private static void click(Checkbox box, boolean state)
  {
    // A programmatic setState fires no ItemEvent, so the event is dispatched by hand to reach the
    // dialog's listeners.
    box.setState(state);
    box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  private static void press(Dialog dialog, String key)
  {
    for (Object c : components(dialog, Button.class))
    {
      Button b = (Button) c;
      // Every button carrying the label is pressed, not only the first.
      if (b.getLabel().equals(VPM1QueryLanguage.getWidgetsString(key)))
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }
  }

  private static Properties stored() throws Exception
  {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(file))
    {
      p.load(in);
    }
    return p;
  }

  @Test
  public void test1ReadSettingsFallsBackToDefaultsWhenNothingIsStored()
  {
    VPM1QuerySettings s = new VPM1QuerySettings();
    s.displayAllResults = true;
    // With nothing stored, readSettings reports false yet still resets displayAllResults from true
    // to its default, false.
    assertFalse(s.readSettings());
    assertFalse(s.displayAllResults);
    assertTrue(s.simpleQueryRequired);
    assertEquals(30, s.numberOfResultPerPage);
    // readHistory returns the number of entries read, which is 0 here.
    assertEquals(0, s.readHistory());
    assertFalse(s.readObject());
    assertNull(s.lastObject);
    // a later key is read though an earlier one is missing
    assertTrue(s.writeInt("VPM1QuerySettings.number_of_result_per_page", 45, true));
    // The result stays false because other keys are still missing, but the stored 45 replaces the
    // default 30.
    assertFalse(s.readSettings());
    assertEquals(45, s.numberOfResultPerPage);
  }

  @Test
  public void test2OpenShowsTheStoredSettingsCentredOnTheOwner()
  {
    VPM1QuerySettings stored = new VPM1QuerySettings();
    stored.displayAllResults = true;
    stored.numberOfResultPerPage = 50;
    // Storing first means the new instance below builds its dialog from 50 and true.
    stored.writeSettings();

    VPM1QuerySettings s = new VPM1QuerySettings();
    // With no owner, getGUI gives null. With an owner it builds one modal dialog and returns that
    // same dialog on later calls.
    assertNull(s.getGUI(null));
    Dialog d = s.getGUI(frame);
    assertTrue(d.isModal());
    assertSame(d, s.getGUI(frame));
    assertTrue(box(d, "l_displayAllSetting").getState());
    // Spinner 0 holds the number of results per page.
    assertEquals(50, spinner(d, 0).getValue());
    // Without the AddInQueryResultRequired switch, the add/replace row is not built.
    assertNull(box(d, "l_addResults"));

    Dialog centred = openAwayFromOrigin();
    // The frame's centre is 100+600/2 = 400 across and 100+400/2 = 300 down, and the dialog's
    // centre must land there.
    assertEquals(400 - centred.getWidth() / 2, centred.getX());
    assertEquals(300 - centred.getHeight() / 2, centred.getY());

    // off the screen's bottom right, with the add/replace row
    System.setProperty("AddInQueryResultRequired", "true");
    frame.setLocation(5000, 5000);
    // Centred on a frame at 5000,5000, the dialog would leave the screen. It is pushed back until
    // it touches the screen's right and bottom edges instead.
    Dialog withAdd = openAwayFromOrigin();
    assertNotNull(box(withAdd, "l_addResults"));
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    assertEquals(screen.width - withAdd.getWidth(), withAdd.getX());
    assertEquals(screen.height - withAdd.getHeight(), withAdd.getY());
  }

  // with no window manager, X11's AWT at times moves a new window back to (0,0): open anew then
  private Dialog openAwayFromOrigin()
  {
    // Allows up to ten tries, disposing each dialog stuck at the origin before the next.
    for (int i = 0; i < 10; i++)
    {
      Dialog d = new VPM1QuerySettings().getGUI(frame);
      if (d.getX() != 0 || d.getY() != 0) return d;
      d.dispose();
    }
    throw new AssertionError("the dialog stays at (0,0)");
  }

  @Test
  public void test3SaveStoresTheWidgetsIntoTheFieldsAndTheFile() throws Exception
  {
    VPM1QuerySettings s = new VPM1QuerySettings();
    Dialog d = s.getGUI(frame);
    // Ticking per page means displayAllResults becomes false. Spinners 0, 1 and 2 are results per
    // page, maximum results shown and history entries kept.
    click(box(d, "l_perPageSetting"), true);
    click(box(d, "l_autoHideSetting"), true);
    click(box(d, "l_displayOptions"), false);
    spinner(d, 0).setValue(45);
    spinner(d, 1).setValue(500);
    spinner(d, 2).setValue(5);
    press(d, "b_saveSettings");

    assertFalse(s.displayAllResults);
    assertTrue(s.autoHideQueryCriteria);
    assertFalse(s.queryOptionsRequired);
    assertEquals(45, s.numberOfResultPerPage);
    assertEquals(500, s.numberMaxOfResultdisplayed);
    assertEquals(5, s.numberOfHistoryKept);
    // Reading the file itself proves the save reached disk, not only the fields.
    Properties p = stored();
    assertEquals("false", p.getProperty("VPM1QuerySettings.display_all_results"));
    assertEquals("true", p.getProperty("VPM1QuerySettings.auto_hide_on_submit"));
    assertEquals("false", p.getProperty("VPM1QuerySettings.query_options_required"));
    assertEquals("45", p.getProperty("VPM1QuerySettings.number_of_result_per_page"));
    assertEquals("500", p.getProperty("VPM1QuerySettings.max_number_of_result"));
    assertEquals("5", p.getProperty("VPM1QuerySettings.number_of_history"));
  }

  @Test
  public void test4CancelAndClosingDropTheEdits() throws Exception
  {
    VPM1QuerySettings s = new VPM1QuerySettings();
    s.displayAllResults = false;
    // Stores false so the final save has a known value to compare against.
    s.writeSettings();
    Dialog d = s.getGUI(frame);
    Checkbox displayAll = box(d, "l_displayAllSetting");

    click(displayAll, true);
    spinner(d, 0).setValue(95);
    press(d, "b_cancelSettings");
    // Cancel resets the widgets from the fields: the box goes back to false and spinner 0 back to
    // the current per-page value.
    assertFalse(displayAll.getState());
    assertEquals(s.numberOfResultPerPage, spinner(d, 0).getValue());

    click(displayAll, true);
    d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    // Closing the window drops edits just as Cancel does.
    assertFalse(displayAll.getState());

    press(d, "b_saveSettings");
    // Saving after both drops still gives false in both the field and the file, so no dropped edit
    // leaked.
    assertFalse(s.displayAllResults);
    assertEquals("false", stored().getProperty("VPM1QuerySettings.display_all_results"));
  }

  @Test
  public void test5ItemRules()
  {
    // The switch is set before getGUI so the add/replace row exists.
    System.setProperty("AddInQueryResultRequired", "true");
    Dialog d = new VPM1QuerySettings().getGUI(frame);
    click(box(d, "l_displaySimple"), false);
    click(box(d, "l_displayIntermediate"), false);
    assertFalse(box(d, "l_displaySimple").getState());
    click(box(d, "l_displayAdvanced"), false);
    // The three display levels cannot all be cleared. Unticking Simple and then Intermediate is
    // allowed, but unticking Advanced last ticks Simple again.
    assertTrue(box(d, "l_displaySimple").getState());

    click(box(d, "l_perPageSetting"), true);
    click(box(d, "l_addResults"), true);
    // Adding results requires all results on display, so ticking Add switches per page back to
    // display all.
    assertTrue(box(d, "l_displayAllSetting").getState());
    click(box(d, "l_perPageSetting"), true);
    // Choosing per page again switches the row back to Replace.
    assertTrue(box(d, "l_replaceResults").getState());
  }

  @Test
  public void test6HistoryKeepsAtMostTheNumberKeptInOrder()
  {
    VPM1QuerySettings s = new VPM1QuerySettings();
    s.numberOfHistoryKept = 3;
    // The limit of 3 is written before the history, so only q1 to q3 of the four entries are kept,
    // in order, and q4 is dropped.
    s.writeNbHistory();
    s.historyStrings.addAll(Arrays.asList("q1", "q2", "q3", "q4"));
    assertTrue(s.writeHistory());

    VPM1QuerySettings t = new VPM1QuerySettings();
    assertEquals(3, t.readHistory());
    assertEquals(Arrays.asList("q1", "q2", "q3"), t.historyStrings);
  }

  @Test
  public void test7LastObjectEnvironmentAndOperatorRoundTrip()
  {
    VPM1QuerySettings s = new VPM1QuerySettings();
    s.lastObject = "PART";
    s.lastEnvironment = "VPMENV";
    s.lastOperator = "LIKE";
    assertTrue(s.writeObject(true) && s.writeEnv(true) && s.writeOperator(true));

    VPM1QuerySettings t = new VPM1QuerySettings();
    assertTrue(t.readObject() && t.readEnv() && t.readOperator());
    assertEquals("PART", t.lastObject);
    assertEquals("VPMENV", t.lastEnvironment);
    assertEquals("LIKE", t.lastOperator);
    t.lastObject = null;
    // A null object cannot be stored, so writeObject reports false instead of throwing.
    assertFalse(t.writeObject(true));
  }
}
