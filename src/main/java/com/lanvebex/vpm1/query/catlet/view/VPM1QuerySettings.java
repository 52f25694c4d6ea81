/*
 * Holds the query catlet's user preferences in public fields and builds a modal AWT dialog for
 * editing them. The values are loaded from and stored to the repository named
 * "VPM1SettingRepository", under keys that start with "VPM1QuerySettings.". Values move from the
 * repository to the fields via readSettings, from the fields to the controls via updatePanel, back
 * from the controls to the fields via updateValues on Save, and then to the repository via
 * writeSettings, which commits and saves once. Cancel and closing the window reload the stored
 * values and reset the controls, so unsaved edits are dropped. The history list and the last
 * environment, object and operator are not part of writeSettings and are stored only through their
 * own public write methods.
 */
package com.lanvebex.vpm1.query.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.awt.Spinner;
import com.lanvebex.catweb.base.settings.SettingException;
import com.lanvebex.catweb.base.settings.SettingRepository;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.vpm1.query.catlet.VPM1QueryLanguage;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

//
// VPM1 catlet VPM1querycatlet
// class VPM1QuerySettings
// implementation of the settings of the catlet

public class VPM1QuerySettings implements ActionListener, ItemListener, WindowListener
{

  // trace
  // -----
  private Trace vpmTrace = Trace.getInstance("VPM1QueryCATlet");

  // PrimaryPortal Color
  private Color backGroundColor = PortalColors.getColor("Dialog.Background");
  
  // dialog
  private Dialog settingsDialog=null;
  /**
   * Set by the first getGUI call that builds the dialog; used as the dialog's parent and as the
   * reference for centering it.
   */
  private Frame  owner = null;
  
  // strings
  // -------
  private static String l_settingsDialog = VPM1QueryLanguage.getWidgetsString("l_settingsDialog");
  /**
   * Instance fields are initialized in textual order, so these label strings must stay declared
   * above the checkboxes, labels and buttons that take them; moving a control above its string
   * would build it with a null label.
   */
  private        String l_resultSettings = VPM1QueryLanguage.getWidgetsString("l_resultSettings");
  private        String l_querySettings  = VPM1QueryLanguage.getWidgetsString("l_querySettings");
  private        String l_historyKept         = VPM1QueryLanguage.getWidgetsString("l_historyKept");
  private        String l_nbLinesPerPage      = VPM1QueryLanguage.getWidgetsString("l_nbLinesPerPage");
  private        String l_maxResult           = VPM1QueryLanguage.getWidgetsString("l_maxResult");
  private        String b_saveSettings        = VPM1QueryLanguage.getWidgetsString("b_saveSettings");
  private        String b_cancelSettings      = VPM1QueryLanguage.getWidgetsString("b_cancelSettings");
  private        String l_displayAllSetting   = VPM1QueryLanguage.getWidgetsString("l_displayAllSetting");
  private        String l_perPageSetting      = VPM1QueryLanguage.getWidgetsString("l_perPageSetting");
  private        String l_addResults          = VPM1QueryLanguage.getWidgetsString("l_addResults");
  private        String l_replaceResults      = VPM1QueryLanguage.getWidgetsString("l_replaceResults");
  private        String l_autoHideSetting     = VPM1QueryLanguage.getWidgetsString("l_autoHideSetting");
  private        String l_displaySimple       = VPM1QueryLanguage.getWidgetsString("l_displaySimple");
  private        String l_displayIntermediate = VPM1QueryLanguage.getWidgetsString("l_displayIntermediate");
  private        String l_displayAdvanced     = VPM1QueryLanguage.getWidgetsString("l_displayAdvanced");
  private        String l_displayOptions      = VPM1QueryLanguage.getWidgetsString("l_displayOptions");
  private        String l_displayReporting    = VPM1QueryLanguage.getWidgetsString("l_displayReporting");
  
  // gui
  // ---
  // result display (group)
  // 1 - 2
  private CheckboxGroup displayGroup    = new CheckboxGroup();
  /**
   * Both boxes share displayGroup, so selecting one clears the other; both start unselected until
   * updatePanel sets them from displayAllResults.
   */
  private Checkbox     displayAll       = new Checkbox(l_displayAllSetting,displayGroup,false);
  private Checkbox     displayPerPage   = new Checkbox(l_perPageSetting,displayGroup,false);

  // result add (group)
  // 3 - 4
  private   CheckboxGroup addReplaceGroup = new CheckboxGroup();
  /**
   * Same radio behaviour as the display pair; replaceResultsCB is always set to the opposite of
   * addResults by updatePanel.
   */
  private   Checkbox addResultsCB = new Checkbox(l_addResults,addReplaceGroup,false);
  private   Checkbox replaceResultsCB = new Checkbox(l_replaceResults,addReplaceGroup,false);

  // auto hide
  // 10
  private Checkbox autoHide = new Checkbox(l_autoHideSetting,false);

  // query display
  // 5 - 9
  private Checkbox displaySimple = new Checkbox(l_displaySimple,false);
  private Checkbox displayIntermediate = new Checkbox(l_displayIntermediate,false);
  private Checkbox displayAdvanced = new Checkbox(l_displayAdvanced,false);
  private Checkbox displayOptions = new Checkbox(l_displayOptions,false);
  private Checkbox displayReporting = new Checkbox(l_displayReporting,false);
  // spinners
  // ---------
  private Spinner nbLines  = new Spinner(30);
  /**
   * The initial spinner values equal the field defaults (30, 200, 10); their ranges and steps are
   * set in getGUI.
   */
  private Spinner nbMaxResult = new Spinner(200);
  private Spinner nbHistory = new Spinner(10);

  // labels
  // ------
  private Label nbLinesLabel = new Label(l_nbLinesPerPage);
  private Label nbMaxResultLabel = new Label(l_maxResult);
  private Label nbHistoryLabel = new Label(l_historyKept);
  
  // buttons
  // -------
  private CATOvalButton save = new CATOvalButton (b_saveSettings,false);
  private CATOvalButton cancel = new CATOvalButton (b_cancelSettings,false);

  // actual values
  // -------------
  public boolean displayAllResults = false;
  /**
   * Working copy of every setting, filled by the read methods and by updateValues. Each
   * initializer equals the fallback its read method uses when the repository has no value, e.g. 30
   * lines per page.
   */
  public boolean addResults = false;
  public boolean simpleQueryRequired = true;
  public boolean intermediateQueryRequired = true;
  public boolean advancedQueryRequired = true;
  public boolean queryOptionsRequired = true;
  public boolean queryReportingRequired = true;
  public boolean autoHideQueryCriteria = false;
  public int numberOfResultPerPage = 30; // defaults to 30
  public int numberMaxOfResultdisplayed = 200; // defaults to 200
  public int numberOfHistoryKept = 10;
  /**
   * Holds String entries only; writeHistory casts each element to String, and readHistory clears
   * and refills it.
   */
  public Vector historyStrings = new Vector();
  /**
   * Stays null until readObject, readEnv or readOperator finds a stored value, and goes back to
   * null when the read fails.
   */
  public String lastObject = null;
  public String lastEnvironment = null;
  public String lastOperator = null;

  // settings repository
  // -------------------
  private SettingRepository SR = null;
  
  // read status
  // -----------
  private boolean NbHistory_read = false;
  
  // repository keys
  private String settings_prefix = "VPM1QuerySettings.";
  /**
   * Full key here is "VPM1QuerySettings.display_all_results"; renaming any key leaves values
   * stored under the old name unread, so defaults apply.
   */
  private String displayAllResults_key = new String(settings_prefix+"display_all_results");
  private String addResults_key = new String(settings_prefix+"add_results");
  private String simpleQueryRequired_key = new String(settings_prefix+"simple_query_required");
  private String intermediateQueryRequired_key = new String(settings_prefix+"intermediate_query_required");
  private String advancedQueryRequired_key = new String(settings_prefix+"advanced_query_required");
  private String queryOptionsRequired_key = new String(settings_prefix+"query_options_required");
  private String queryReportingRequired_key = new String(settings_prefix+"reporting_required");
  private String autoHideQueryCriteria_key = new String(settings_prefix+"auto_hide_on_submit");
  private String numberOfResultPerPage_key = new String(settings_prefix+"number_of_result_per_page");
  private String numberMaxOfResultdisplayed_key = new String(settings_prefix+"max_number_of_result");
  private String numberOfHistoryKept_key = new String(settings_prefix+"number_of_history");
  private String lastObject_key = new String(settings_prefix+"last_queried_object");
  private String lastEnvironment_key = new String(settings_prefix+"last_queried_environment");
  private String lastOperator_key = new String(settings_prefix+"last_simple_query_operator");
  /**
   * Used as a prefix with the entry index appended, giving "VPM1QuerySettings.history_string_0",
   * "_1" and so on.
   */
  private String history_key = new String(settings_prefix+"history_string_");

  /**
   * Only looks up the repository; no value is loaded until readSettings or a single read method
   * runs, so the fields hold their initializer defaults until then.
   */
  public VPM1QuerySettings()
  {
    SR = SettingRepository.getRepository("VPM1SettingRepository");
  }
   
  /**
   * Builds the settings dialog once and returns it hidden, with the controls already filled from
   * the repository; the caller is left to show it.
   */
  public Dialog getGUI(Frame own)
  {
    vpmTrace.println("VPM1QuerySettings::getGUI");
    
    // avoid creating the dialog twice
    if (settingsDialog != null) return settingsDialog;
    
    // Reached only while no dialog exists yet; once built, the cached dialog is returned whatever
    // frame is passed, so the first owner stays.
    if (own == null) return null;
    owner = own;
    
    // Modal, so a caller's setVisible(true) blocks until save, cancel or window closing hides it.
    // readSettings runs next, before any control exists, so updatePanel at the end can copy the
    // loaded values in.
    settingsDialog = new Dialog(owner,l_settingsDialog,true /* modal */);

    // updates values
    readSettings();
    
    // panels
    // ------
    // result display
    // 1 - 2
    // result add
    // 3 - 4
    // query display
    // 5 - 9
    // auto hide
    // 10
    // History and max
    // 11
    
    // panel 1 : result display    
    BorderPanel panel1 = new BorderPanel(2);
    panel1.setDALBorder(l_resultSettings);
    panel1.setBackground(backGroundColor);
    // panel 2 : query display
    BorderPanel panel2 = new BorderPanel(2);
    panel2.setDALBorder(l_querySettings);
    panel2.setBackground(backGroundColor);
   
    // panel 3 : buttons
    BorderPanel panel3 = new BorderPanel(2);
    panel3.setBackground(backGroundColor);
        
    // Adding panels
    BorderLayout mainLayout = new BorderLayout();
    settingsDialog.setLayout(mainLayout);
    // Result options go north, query options center and the buttons south.
    settingsDialog.add(panel1, BorderLayout.NORTH);
    settingsDialog.add(panel2, BorderLayout.CENTER);
    settingsDialog.add(panel3, BorderLayout.SOUTH);      
    //
    // panel 1 : result display         2 columns
    GridBagLayout p1Layout = new GridBagLayout();
    panel1.setLayout(p1Layout);

    //Create a GridBagConstraints object.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // buildConstraints never touches fill or anchor, so BOTH stays in effect for every component
    // placed with this constraints object.
    gridBagConstraints.fill = GridBagConstraints.BOTH;

    // Next free row in panel1, incremented after each row. With the add/replace option on, the
    // rows run 0 to 4; with it off, the same controls move up to rows 0 to 3.
    int l = 0; // GridY Index
    
    // is the option "addReplace" Option on
    boolean isAddReplaceOn = cdmaProperties.getBoolean("AddInQueryResultRequired");
    // When the flag is off the add/replace pair is never added. updatePanel still sets
    // addResultsCB and updateValues reads it back, so addResults keeps its stored value.
    if (isAddReplaceOn)
    {
      // Add results (or not) 
      // --------------------
      // Add 0,0,1,1,1,1            
      // position 0,0
      buildConstraints(gridBagConstraints, 0, l, 1, 1, 1, 1,2);
      // Set only inside this branch and never reset by buildConstraints, so WEST applies to every
      // later component too; when the flag is off, anchor keeps its default CENTER.
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      p1Layout.setConstraints(addResultsCB, gridBagConstraints);
      panel1.add(addResultsCB);                
     
      // position 1,0
      buildConstraints(gridBagConstraints, 1, l, 1, 1, 1, 1,2);
      p1Layout.setConstraints(replaceResultsCB, gridBagConstraints);
      panel1.add(replaceResultsCB);                
      l++;
    }

    // display all (or not) 
    // Add 0,0,1,1,1,1            
    // position 0,0
    buildConstraints(gridBagConstraints, 0, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayAll, gridBagConstraints);
    panel1.add(displayAll);               
   
    // position 1,0
    buildConstraints(gridBagConstraints, 1, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayPerPage, gridBagConstraints);
    panel1.add(displayPerPage);                
    l++;
    
    // Number of lines per page
    // ------------------------
    // Add 0,1,1,1,1,1
    // position 0,1
    buildConstraints(gridBagConstraints, 0, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbLinesLabel, gridBagConstraints);
    panel1.add(nbLinesLabel);

    // position 1,1
    buildConstraints(gridBagConstraints, 1, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbLines, gridBagConstraints);
    panel1.add(nbLines);

    // Range and step for lines per page; the default of 30 lies inside this 10 to 1000 range.
    nbLines.setMinValue(10);
    nbLines.setMaxValue(1000);
    nbLines.setStep(5);
    
    l++;
    
    // Max number of Results
    // ---------------------
    // Add 0,2,1,1,1,1
    // position 0,2
    buildConstraints(gridBagConstraints, 0, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbMaxResultLabel, gridBagConstraints);
    panel1.add(nbMaxResultLabel);

    // position 1,2
    buildConstraints(gridBagConstraints, 1, l, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbMaxResult, gridBagConstraints);
    panel1.add(nbMaxResult);

    // Range 10 to 100000 in steps of 10; the default of 200 lies inside it.
    nbMaxResult.setMinValue(10);
    nbMaxResult.setMaxValue(100000);
    nbMaxResult.setStep(10);
    
    l++;

    // Auto hide
    // ----------
    // spans both columns
    buildConstraints(gridBagConstraints, 0, l, 2, 1, 1, 1,2);
    // Width 2 makes the auto-hide box span both columns of its row.
    p1Layout.setConstraints(autoHide, gridBagConstraints);
    panel1.add(autoHide);
    l++;

    // panel 2 : query display (shares the layout of panel 1)
    panel2.setLayout(p1Layout);

    // position 0,0
    buildConstraints(gridBagConstraints, 0, 0, 1, 1, 1, 1,2);
    // panel2 is a separate container, so its rows restart at 0. Its constraints are recorded in
    // the same layout object as panel1, keyed by component.
    p1Layout.setConstraints(displaySimple, gridBagConstraints);
    panel2.add(displaySimple);               
   
    // position 0,1
    buildConstraints(gridBagConstraints, 0, 1, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayIntermediate, gridBagConstraints);
    panel2.add(displayIntermediate);               

    // position 0,2
    buildConstraints(gridBagConstraints, 0, 2, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayAdvanced, gridBagConstraints);
    panel2.add(displayAdvanced);         

    // These three listeners make itemStateChanged keep at least one query level checked.
    displaySimple.addItemListener(this);
    displayIntermediate.addItemListener(this);
    displayAdvanced.addItemListener(this);

    // position 0,3
    buildConstraints(gridBagConstraints, 0, 3, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayOptions, gridBagConstraints);
    panel2.add(displayOptions);               
   
    // position 0,4
    buildConstraints(gridBagConstraints, 0, 4, 1, 1, 1, 1,2);
    p1Layout.setConstraints(displayReporting, gridBagConstraints);
    panel2.add(displayReporting);               

    //-----------------------------------------
    // History and max
    // -----------
    // position 0,5
    buildConstraints(gridBagConstraints, 0, 5, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbHistoryLabel, gridBagConstraints);
    panel2.add(nbHistoryLabel);
    
    // position 1,5
    buildConstraints(gridBagConstraints, 1, 5, 1, 1, 1, 1,2);
    p1Layout.setConstraints(nbHistory, gridBagConstraints);
    panel2.add(nbHistory);

    // A history count of 0 makes readHistory load nothing and writeHistory store nothing.
    nbHistory.setMinValue(0);
    nbHistory.setMaxValue(20);
    nbHistory.setStep(1);
           
    // panel 3 : save cancel buttons        
    FlowLayout p3Layout = new FlowLayout();
    p3Layout.setAlignment(FlowLayout.RIGHT);
    panel3.setLayout(p3Layout);
    panel3.add(save);
    panel3.add(cancel);
    
    // Both buttons are handled by actionPerformed, which tells them apart by event source.
    save.addActionListener(this);
    cancel.addActionListener(this);        
    
    // These two listeners link the radio groups: choosing add forces display all, and choosing per
    // page forces replace.
    addResultsCB.addItemListener(this);
    displayPerPage.addItemListener(this);
    
    // packing...
    settingsDialog.pack();
    // pack must come before getSize below, since the centering uses the packed dialog size.
    settingsDialog.setResizable(false);
 
    // Calculate the position
    Point ownerLoc = this.owner.getLocation();
    Dimension ownerSiz = this.owner.getSize();
    Dimension settiSize = settingsDialog.getSize();
    Dimension screenSiz = Toolkit.getDefaultToolkit().getScreenSize();

    // theoretical position for the center
    int newX = ownerLoc.x + ownerSiz.width / 2 - settiSize.width / 2;
    int newY = ownerLoc.y + ownerSiz.height / 2 - settiSize.height / 2;

    // check boundaries
    int maxX = screenSiz.width - settiSize.width;
    int maxY = screenSiz.height - settiSize.height;
    // Clamps the position to the screen. Example: on a 1024x768 screen, maxX = 1024 - 300 = 724,
    // so a computed x of 900 becomes 724, and a negative x becomes 0.
    if (newX < 0) newX = 0;
    if (newX > maxX) newX = maxX;
    if (newY < 0) newY = 0;
    if (newY > maxY) newY = maxY;

    // set the resultant location
    Point resultantLoc = new Point(newX, newY);
    settingsDialog.setLocation(resultantLoc);

    // gui is correctly positionned
    // Create the GUI from initial parameters
    updatePanel();

    // add window listener
    // -------------------
    settingsDialog.addWindowListener(this);
        
    // The window listener is added last, so closing the dialog runs windowClosing, which discards
    // edits like Cancel.
    return settingsDialog;
  }

  /**
  * Builds constraints.
   *
   * @param gridBagConstraints GridBag Constraints
   * @param x x value
   * @param y y value
   * @param xSize x width
   * @param ySize y height
   * @param xWeight x weight
   * @param yWeight y weight
   * @param margin Margin
  */   
  private void buildConstraints(GridBagConstraints gridBagConstraints, int x, int y, 
    int xSize, int ySize, int xWeight,
    int yWeight, int margin)
  {
    // Each call overwrites position, span and weights, zeroes the internal padding and sets fresh
    // Insets with margin on all four sides. With margin 2 that is a 2-pixel gap around every cell;
    // fill and anchor carry over from earlier calls.
    gridBagConstraints.gridx = x;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = xSize;  
    gridBagConstraints.gridheight = ySize;  
    gridBagConstraints.weightx = xWeight; 
    gridBagConstraints.weighty = yWeight; 
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(margin,margin,margin,margin);
  }

  // read single booleans
  // --------------------
  public boolean readDisplayAll()
  {
    // Every boolean read method follows the same pattern: copy the stored value on success,
    // otherwise fall back to the field's initializer default. It returns whether the repository
    // had a readable value.
    vpmTrace.println("VPM1QuerySettings::readDisplayAll");
    ReadResult r = readBoolean(displayAllResults_key);
    if (r.read_succeded) displayAllResults = r.boolean_value;
    else displayAllResults = false;
    return r.read_succeded;
  }
  public boolean readAddResults()
  {
    vpmTrace.println("VPM1QuerySettings::readAddResults");
    ReadResult r = readBoolean(addResults_key);
    if (r.read_succeded) addResults = r.boolean_value;
    else addResults = false;
    return r.read_succeded;
  }
  public boolean readSimple()
  {
    vpmTrace.println("VPM1QuerySettings::readSimple");
    // The query-level flags fall back to true, unlike displayAll and autoHide, which fall back to
    // false.
    ReadResult r = readBoolean(simpleQueryRequired_key);
    if (r.read_succeded) simpleQueryRequired = r.boolean_value;
    else simpleQueryRequired = true;
    return r.read_succeded;
  }
  public boolean readIntemediate()
  {
    vpmTrace.println("VPM1QuerySettings::readIntemediate");
    ReadResult r = readBoolean(intermediateQueryRequired_key);
    if (r.read_succeded) intermediateQueryRequired = r.boolean_value;
    else intermediateQueryRequired = true;
    return r.read_succeded;
  }
  public boolean readAdvanced()
  {
    vpmTrace.println("VPM1QuerySettings::readAdvanced");
    ReadResult r = readBoolean(advancedQueryRequired_key);
    if (r.read_succeded) advancedQueryRequired = r.boolean_value;
    else advancedQueryRequired = true;
    return r.read_succeded;
  }
  public boolean readOptions()
  {
    vpmTrace.println("VPM1QuerySettings::readOptions");
    ReadResult r = readBoolean(queryOptionsRequired_key);
    if (r.read_succeded) queryOptionsRequired = r.boolean_value;
    else queryOptionsRequired= true;
    return r.read_succeded;
  }
  public boolean readReporting()
  {
    vpmTrace.println("VPM1QuerySettings::readReporting");
    ReadResult r = readBoolean(queryReportingRequired_key);
    if (r.read_succeded) queryReportingRequired = r.boolean_value;
    else queryReportingRequired = true;
    return r.read_succeded;
  }
  public boolean readAutoHide()
  {
    vpmTrace.println("VPM1QuerySettings::readAutoHide");
    ReadResult r = readBoolean(autoHideQueryCriteria_key);
    if (r.read_succeded) autoHideQueryCriteria = r.boolean_value;
    else autoHideQueryCriteria = false;
    return r.read_succeded;
  }
  // Read single Integers
  // --------------------
  public boolean readResultPerPage()
  {
    vpmTrace.println("VPM1QuerySettings::readResultPerPage");
    // On failure the value falls back to 30, matching the initial spinner value.
    ReadResult r = readInt(numberOfResultPerPage_key);
    if (r.read_succeded) numberOfResultPerPage = r.int_value;
    else numberOfResultPerPage = 30;
    return r.read_succeded;
  }
  public boolean readMaxResult()
  {
    vpmTrace.println("VPM1QuerySettings::readMaxResult");
    ReadResult r = readInt(numberMaxOfResultdisplayed_key);
    if (r.read_succeded) numberMaxOfResultdisplayed = r.int_value;
    else numberMaxOfResultdisplayed = 200;
    return r.read_succeded;
  }
  public boolean readNbHistory()
  {
    vpmTrace.println("VPM1QuerySettings::readNbHistory");
    // Reads the history count from the repository at most once per instance. Later calls return
    // true and keep whatever numberOfHistoryKept holds, including a value set by updateValues.
    if (NbHistory_read) return true;
    ReadResult r = readInt(numberOfHistoryKept_key);
    if (r.read_succeded) numberOfHistoryKept = r.int_value;
    else numberOfHistoryKept = 10;
    // The flag is set even when the read failed, so a failed read is not retried and the default
    // of 10 stays.
    NbHistory_read = true;
    return r.read_succeded;
  }
  public int readHistory()
  {
    vpmTrace.println("VPM1QuerySettings::readHistory");
    // Ensures numberOfHistoryKept is known before it bounds the loop below.
    readNbHistory();
    // Clearing first means repeated calls replace the list rather than appending duplicates.
    historyStrings.removeAllElements();
    ReadResult r = null;
    // Stops at the first missing index. Example: with a count of 10, if entries 0 and 1 exist but
    // entry 2 does not, only two strings load, even if entry 3 exists.
    for (int i=0;i<numberOfHistoryKept;i++)
    {
      r = readString(history_key+String.valueOf(i));
      if (r.read_succeded) historyStrings.addElement(r.string_value);
      else break;
    }
    // Returns the number of entries actually loaded, which is at most numberOfHistoryKept.
    return historyStrings.size();
  }
  // Read strings/object
  // -------------------  
  public boolean readEnv()
  {
    vpmTrace.println("VPM1QuerySettings::readEnv");
    // Not called by readSettings; the last environment, object and operator are loaded only
    // through these methods and fall back to null.
    ReadResult r = readString(lastEnvironment_key);
    if (r.read_succeded) lastEnvironment = r.string_value;
    else lastEnvironment = null;
    return r.read_succeded;
  }
  public boolean readObject()
  {
    vpmTrace.println("VPM1QuerySettings::readObject");
    ReadResult r = readString(lastObject_key);
    if (r.read_succeded) lastObject = r.string_value;
    else lastObject = null;
    return r.read_succeded;
  }
  public boolean readOperator()
  {
    vpmTrace.println("VPM1QuerySettings::readOperator");
    ReadResult r = readString(lastOperator_key);
    if (r.read_succeded) lastOperator = r.string_value;
    else lastOperator = null;
    return r.read_succeded;
  }
  // write single booleans
  // ---------------------
  public boolean writeDisplayAll()
  {
    // The single-value writers pass commit=false, so they neither commit nor save; writeSettings
    // commits and saves once after all of them.
    return writeBoolean(displayAllResults_key,displayAllResults,false);
  }  
  public boolean writeAddResults()
  {
    return writeBoolean(addResults_key,addResults,false);
  }
  public boolean writeSimple()
  {
    return writeBoolean(simpleQueryRequired_key,simpleQueryRequired,false);
  }
  public boolean writeIntemediate()
  {
    return writeBoolean(intermediateQueryRequired_key,intermediateQueryRequired,false);
  }
  public boolean writeAdvanced()
  {
    return writeBoolean(advancedQueryRequired_key,advancedQueryRequired,false);
  }
  public boolean writeOptions()
  {
    return writeBoolean(queryOptionsRequired_key,queryOptionsRequired,false);
  }
  public boolean writeReporting()
  {
    return writeBoolean(queryReportingRequired_key,queryReportingRequired,false);
  }
  public boolean writeAutoHide()
  {
    return writeBoolean(autoHideQueryCriteria_key,autoHideQueryCriteria,false);
  }  
  // write Integers
  // --------------
  public boolean writeResultPerPage()
  {
    return writeInt(numberOfResultPerPage_key,numberOfResultPerPage,false);
  }
  public boolean writeMaxResult()
  {
    return writeInt(numberMaxOfResultdisplayed_key,numberMaxOfResultdisplayed,false);
  }
  public boolean writeNbHistory()
  {
    return writeInt(numberOfHistoryKept_key,numberOfHistoryKept,false);
  }
  public boolean writeHistory()
  {
    vpmTrace.println("VPM1QuerySettings::writeHistory");
    int size = historyStrings.size();
    // Caps the entries written at the configured count. Example: 12 strings with a count of 10
    // write keys _0 to _9 only.
    if (size > numberOfHistoryKept) size = numberOfHistoryKept;
    boolean succeded = true;
    String name = null;
    String value = null;
    for (int i=0;i<size;i++)
    { 
      name = history_key+String.valueOf(i);
      value = (String) historyStrings.elementAt(i);
      // Null or empty entries are skipped but still use up their index, leaving a gap that makes
      // readHistory stop there. Each written entry commits and saves the repository at once.
      if (value != null && value.length()>0) succeded = writeString(name,value,true);
      // The first failed write ends the loop and makes the method return false; skipped entries
      // leave succeded as it was.
      if (!succeded) break;
     }
     return succeded;
  }
  // Write Strings/Objects
  // ---------------------
  public boolean writeEnv(boolean commit)
  {
    // Unlike the single writers above, these let the caller decide whether to commit and save
    // right away.
    return writeString(lastEnvironment_key,lastEnvironment,commit);
  }
  public boolean writeObject(boolean commit)
  {
    return writeString(lastObject_key,lastObject,commit);
  }
  public boolean writeOperator(boolean commit)
  {
    return writeString(lastOperator_key,lastOperator,commit);
  }
  // Update GUI
  // ----------
  private void updatePanel()
  {
    vpmTrace.println("VPM1QuerySettings::updatePanel");
    displayAll.setState(displayAllResults);
    // Each radio pair is set explicitly on both sides, with the second box always the opposite of
    // the stored flag.
    displayPerPage.setState(!displayAllResults);
    addResultsCB.setState(addResults);
    replaceResultsCB.setState(!addResults);
    autoHide.setState(autoHideQueryCriteria);
    displaySimple.setState(simpleQueryRequired);
    displayIntermediate.setState(intermediateQueryRequired);
    displayAdvanced.setState(advancedQueryRequired);
    displayOptions.setState(queryOptionsRequired);
    displayReporting.setState(queryReportingRequired);
    nbLines.setValue(numberOfResultPerPage);
    nbMaxResult.setValue(numberMaxOfResultdisplayed);
    nbHistory.setValue(numberOfHistoryKept);
  }
  // Update internal parameters
  // --------------------------
  private void updateValues()
  {
    vpmTrace.println("VPM1QuerySettings::updateValues");
    // Only one box of each radio pair is read, since the other box is always its complement.
    displayAllResults = displayAll.getState();
    addResults = addResultsCB.getState();
    autoHideQueryCriteria = autoHide.getState();
    simpleQueryRequired = displaySimple.getState();
    intermediateQueryRequired = displayIntermediate.getState();
    advancedQueryRequired = displayAdvanced.getState();
    queryOptionsRequired = displayOptions.getState();
    queryReportingRequired = displayReporting.getState();
    numberOfResultPerPage = nbLines.getValue();
    numberMaxOfResultdisplayed = nbMaxResult.getValue();   
    numberOfHistoryKept = nbHistory.getValue();
  }
  // Read repository
  // ---------------
  public boolean readSettings()
  {
    vpmTrace.println("VPM1QuerySettings::readSettings");
    boolean succeded=true;
    // Each read call sits to the left of &&, so every read runs even after one fails; the result
    // is false if any read failed. The history read that follows does not affect the result.
    succeded=readDisplayAll()&&succeded;
    succeded=readAddResults()&&succeded;
    succeded=readSimple()&&succeded;
    succeded=readIntemediate()&&succeded;
    succeded=readAdvanced()&&succeded;
    succeded=readOptions()&&succeded;
    succeded=readReporting()&&succeded;
    succeded=readAutoHide()&&succeded;
    succeded=readResultPerPage()&&succeded;
    succeded=readMaxResult()&&succeded;
    succeded=readNbHistory()&&succeded;
    // read history
    readHistory();
    return succeded;
  }  
  // Write repository
  // ---------------
  public boolean writeSettings()
  {
    vpmTrace.println("VPM1QuerySettings::writeSettings");
    boolean succeded=true;
    // Here succeded sits to the left, so the first failed write skips the remaining ones. Commit
    // and save below still run, keeping the writes that succeeded. History and the last-used
    // values are not written here.
    succeded=succeded&&writeDisplayAll();
    succeded=succeded&&writeAddResults();
    succeded=succeded&&writeSimple();
    succeded=succeded&&writeIntemediate();
    succeded=succeded&&writeAdvanced();
    succeded=succeded&&writeOptions();
    succeded=succeded&&writeReporting();
    succeded=succeded&&writeAutoHide();
    succeded=succeded&&writeResultPerPage();
    succeded=succeded&&writeMaxResult();
    succeded=succeded&&writeNbHistory();
    SR.commit();
    SR.saveRepository();
    return succeded;
  }

  // private read methods
  // ----------------------
    // each read method uses an internal structure
  // ---------------------------------------------------------------------
  private class ReadResult
  {
    /**
     * Each constructor sets only one value field, and the others keep these defaults; the caller
     * reads the field matching the read method it used.
     */
    public boolean read_succeded = false;
    public int int_value = 0;
    public boolean boolean_value = false;
    public String string_value = null;
    // constructor from int   
    public ReadResult(boolean read_succ,int read_int)
    {
      read_succeded = read_succ;
      int_value = read_int;
    }
    // constructor from boolean    
    public ReadResult(boolean read_succ,boolean read_bool)
    {
      read_succeded = read_succ;
      boolean_value = read_bool;
    }
    // Constructor from string
    public ReadResult(boolean read_succ,String s)
    {
      read_succeded = read_succ;
      string_value = s;
    }
  }
  
  // ---------------------------------
  private ReadResult readBoolean(String key)
  {
    vpmTrace.println("VPM1QuerySettings::readBoolean");
    try
    {
      // Only SettingException is turned into a failed result; any unchecked exception propagates
      // to the caller.
      boolean value = SR.readBoolean(key);
      return new ReadResult(true,value);
    }
    catch (SettingException exep)
    {
      vpmTrace.println("Cannot read the property ["+key+"]");
      return new ReadResult(false,false);
    }  
  }
  private ReadResult readInt(String key)
  {
    vpmTrace.println("VPM1QuerySettings::readInt");
    try
    {
      int value = SR.readInt(key);
      return new ReadResult(true,value);
    }
    catch (SettingException exep)
    {
      vpmTrace.println("Cannot read the property ["+key+"]");
      return new ReadResult(false,0);
    }  
  }
  private ReadResult readString(String key)
  {
    vpmTrace.println("VPM1QuerySettings::readString");
    try
    {
      String value = SR.readString(key);
      return new ReadResult(true,value);
    }
    catch (SettingException exep)
    {
      vpmTrace.println("Cannot read the property ["+key+"]");
      return new ReadResult(false,(String)null);
    }  
}
  // write methods
  // ---------------------------------------------------------------------
  public boolean writeBoolean(String key,boolean value,boolean commit)
  {
    vpmTrace.println("VPM1QuerySettings::writeBoolean");
    boolean succ = false;
    // A null key returns false without touching the repository.
    if (key == null) return succ;
    try
    {
      SR.writeBoolean(key,value);
      // With commit true the value is committed and saved immediately; otherwise it waits for a
      // later commit such as the one in writeSettings.
      if (commit) 
      {
        SR.commit();
        SR.saveRepository();
      }
      succ = true;
    }
    catch (SettingException exep)
    {
      // A failed write is reported only through the return value; unlike the read helpers, nothing
      // is traced.
      succ = false;
    }
    return succ;
  }
  public boolean writeInt(String key,int value,boolean commit)
  {
    vpmTrace.println("VPM1QuerySettings::writeInt");
    boolean succ = false;
    if (key == null) return succ;
    try
    {
      SR.writeInt(key,value);
      if (commit) 
      {
        SR.commit();
        SR.saveRepository();
      }
      succ = true;
    }
    catch (SettingException exep)
    {
      succ = false;
    }
    return succ;
  }
  public boolean writeString(String key,String value,boolean commit)
  {
    vpmTrace.println("VPM1QuerySettings::writeString");
    boolean succ = false;
    if (key == null) return succ;
    try
    {
      SR.writeString(key,value);
      if (commit) 
      {
        SR.commit();
        SR.saveRepository();
      }
      succ = true;
    }
    catch (SettingException exep)
    {
      succ = false;
    }
    return succ;    
  }
  // ------------------------------------
  // ACTION LISTENER
  public void actionPerformed(ActionEvent ev)
  {
    vpmTrace.println("VPM1QuerySettings::actionPerformed");
    
    // Order matters: updateValues copies the controls into the fields before writeSettings stores
    // them, and hiding the dialog last releases the blocked modal caller.
    if (ev.getSource()==save)
    {
      updateValues();
      writeSettings();
      settingsDialog.setVisible(false);
    }
    else if (ev.getSource()==cancel)
    {
      // Reloads the stored values and resets the controls to drop unsaved edits.
      // numberOfHistoryKept is not re-read, because readNbHistory has already cached it.
      readSettings();
      updatePanel();
      settingsDialog.setVisible(false);
    }
  }
  // ------------------------------------
  // ITEM LISTENER
  public void itemStateChanged(ItemEvent ev)
  {
    // Keeps the controls consistent as the user clicks. AWT setState calls, here or in
    // updatePanel, raise no ItemEvent, so these rules react only to user actions and cannot loop.
    vpmTrace.println("VPM1QueryOptionsPanel::itemStateChanged");
    if (ev.getSource()==displaySimple ||
        ev.getSource()==displayIntermediate ||
        ev.getSource()==displayAdvanced)
    {
      // If the user clears the last of the three query levels, displaySimple is checked again, so
      // at least one level always stays on.
      if (!displaySimple.getState() && !displayIntermediate.getState() && !displayAdvanced.getState()) displaySimple.setState(true);
    } 
    else if (ev.getSource() == addResultsCB) displayAll.setState(true);
    else if (ev.getSource() == displayPerPage) replaceResultsCB.setState(true);
  }
  
  // ----------------------------------------------------
  // Window Listener
  public void windowActivated(WindowEvent ev)
  {
  }
  /**
   * Empty handlers required by WindowListener; only windowClosing does work.
   */
  public void windowClosed(WindowEvent ev)
  {
  }
  public void windowClosing(WindowEvent ev)
  {
    // Closing the window behaves like Cancel: the stored values are reloaded, the controls reset
    // and the dialog hidden.
    vpmTrace.println("VPM1QuerySettings::windowsClosing");
    readSettings();
    updatePanel();
    settingsDialog.setVisible(false);
  }
  public void windowDeactivated(WindowEvent ev)
  {
  }
  public void windowDeiconified(WindowEvent ev)
  {
  }
  public void windowIconified(WindowEvent ev)
  {
  }
  public void windowOpened(WindowEvent ev)
  {
  }
}
