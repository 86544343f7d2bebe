/*
 * Builds the settings panel for a numerically controlled oscillator generator: precision combos,
 * algorithm buttons, dither controls and frequency fields, with tabs for implementation, resources
 * and two plots. Every control change reaches actionPerformed(String), which checks the new value
 * against related settings, writes it through setStringPrivate, refreshes the ports in updatePorts
 * and, once the static initCounter reaches 8, recomputes the phase increment in setPhiInc and
 * reruns TimeFreqAnalysis, whose arrays the two canvas classes paint. onInitialize must run after
 * construction: it writes every setting back with its default, pushes the values into the controls
 * while stepping initCounter, and finally sets it to 10. The static clockFreq, outputFreq and
 * maxFreq are shared between setPhiInc and the plots.
 */
package dorsanex;

import JWizard.Main.CSHManager;
import JWizard.Panels.WXPanel;
import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;
import JWizard.WComponents.WLabel;
import JWizard.WComponents.WRadioButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public class ncoPlotPanel extends WXPanel implements FocusListener {
    
    /**
     * Null after setPhiInc accepts an increment; otherwise it holds the warning text that
     * setPhiInc just showed, so other code can read why the last frequency check failed. It is
     * static, so every panel instance shares it.
     */
    public static String validationMessage = null;

    /**
     * Formatter for the two frequency fields that accepts text only when all of it matches the
     * given pattern. Because allowsInvalid is off, a keystroke that would leave non-matching text
     * is refused rather than shown.
     */
    class RegexFormatter extends DefaultFormatter { 
      private Pattern pattern; 
      public RegexFormatter(String regex) throws PatternSyntaxException { 
	super(); 
	setAllowsInvalid(false); 
	pattern = Pattern.compile(regex); 
      } 

      /**
       * matches() tests the whole string, not a prefix. With the pattern used below, "12.5"
       * passes, "1234" fails at the fourth digit, and the empty string passes because every part
       * of the pattern is optional.
       */
      public Object stringToValue(String text) throws ParseException { 
        // Test the pattern
        Matcher matcher = pattern.matcher(text); 
        if (matcher.matches()) { 
	  return super.stringToValue(text); 
        } else { 
	  throw new ParseException("Pattern did not match", 0); 
        }
      } 
    }

    /**
     * Set by the constructor to the most recently built panel.
     */
    protected static ncoPlotPanel ncoPlotPanel_THIS;

    // Component labels and commands
    //-----------------------------------------------
    private static final String ph_acc_cs  = "Phase accumulator width ";
    private static final String sc_gen_cs  = "Sin/cos generator width ";

    /**
     * Passed to registerHelpID for the accumulator and angular resolution combos; the same strings
     * are the settings keys those combos write.
     */
    private static final String ph_acc_cac = "APR";
    private static final String sc_gen_cac = "APRI";

    private static final char ph_acc_hk = 'p';
    private static final char sc_gen_hk = 's';

    private static final String mprtitle = "Magnitude Precision";
    private static final String mpr_cs = "Magnitude Precision";
    private static final String mpr_cac = "MPR";

    private static final char mpr_hk = 'h';

    private static String freq_out_cs = "Desired Output Frequency";
    private static String phi_inc_cs = "Phase Increment Value";
    private static String ck_period_cac = "CK_PERIOD_VALUE";
    private static String freq_samp_val = "FSAMP_VALUE";
    private static String freq_out_cac = "FOUT_VALUE";
    private static String ck_unit_cac  = "CK_PERIOD_UNITS";
    private static String fsamp_unit   = "FSAMP_UNITS";
    private static String freq_unit_cac = "FOUT_UNITS";
    private static String calc_ac       = "CALC";

    private static final char ck_period_hk= 'c';
    private static final char freq_out_hk = 'd';

    private static final String dialog_title = "Northwind NCO Compiler 9.0";
	
    // Frequencies and Fonts
    // --------------------------------------------------  
    
    static double sampFreq = 10000000.0;
    /**
     * Clock rate in Hz, recomputed from FSAMP_VALUE times FSAMP_MULT by actionPerformed,
     * onInitialize and setPhiInc.
     */
    static double clockFreq = 10000000.0;
    /**
     * Highest output frequency that setPhiInc accepts, which is half the output sample rate. Both
     * plots also use it to label the end of their time or frequency axis.
     */
    static double maxFreq = 5000000.0;
    static double outputFreq  = 1000000.0;
    private static Font smallFont = new Font("Arial", Font.PLAIN, 9);
    
    //-----------------------------------------------------------------------
    // Tab Panes and Global Variables
    static int initCounter = 0;
    static int tpParamIndex = 0;

   	private static final int xpad = 0;
 	private static final int ypad = 0;

    /**
     * Holds the simulated sine, cosine and spectrum that the canvases read whenever they paint. It
     * is created in the constructor before any listener can call it.
     */
    TimeFreqAnalysis m_TimeFreqAnalysis;
    MyCanvasTabbedPane tp;
    MyTabbedPane tpParam;
    MyCanvasTime mcanvast;
    MyCanvasFft mcanvasf;
    
    JComboBox m_ph_acc_combo;
    JComboBox m_sc_gen_combo;
    JComboBox m_mpr_combo;

    WRadioButton smallROMButton;
    WRadioButton largeROMButton;
    WRadioButton cordicButton;
    WRadioButton trigButton;
    
    WRadioButton newButton;
    WRadioButton newButton2;
    
    JCheckBox ditherCheckBox;
    WLabel ditherLabel;
    JSlider ditherSlider;
   	
     	JLabel maxLabel;
     	JLabel minLabel;
   	
   	JTextField m_phi_inc_field;
   	
	JComboBox m_fsamp_unit_combo;
	JComboBox m_freq_unit_combo;
	Color m_phi_inc_field_bg;
   	
   	
   	/**
   	 * Replaced by a new object each time the Resource Estimate tab is selected.
   	 */
   	resourceCalculate m_resourceCalculate;
   	
   	resourcePanel m_resourcePanel;
   	sim_panel m_sim_panel;
	archImpPanel m_archImpPanel;
	
	trigArchImp m_trigArchImp;
	cordicArchImp m_cordicArchImp;
	symbol_panel m_symbol_panel;

	/**
	 * focusLost identifies these two fields by component name, so their setName values must stay
	 * equal to the action commands FSAMP_VALUE and FOUT_VALUE.
	 */
	JFormattedTextField m_fsamp_formatfield;
	JFormattedTextField m_freq_out_formatfield;
	JTextField m_real_fout_field;



    //=======================================================================
    //-----------------------------------------------------------------------
    // Constructor
    public ncoPlotPanel() {
    	// i is reused as the loop counter for every combo; max_apri and max_mpr are the last
    	// entries of the angular and magnitude combos.
    	int i = 0;
    	int max_apri = 32;
    	int max_mpr = 32;

    	ncoPlotPanel_THIS = this;

        // The analysis object exists before the canvases are built, because both canvases read
        // m_TimeFreqAnalysis each time they paint.
        m_TimeFreqAnalysis = new TimeFreqAnalysis();
        mcanvast = new MyCanvasTime();
        mcanvasf = new MyCanvasFft();
        	
        //Overall Layout
        //--------------------------------------------
    	WXPanel topPanel = new WXPanel();
       	topPanel.setAlignmentX(RIGHT_ALIGNMENT);
       	topPanel.setAlignmentY(TOP_ALIGNMENT);
       	
       	//Main Layout
    	// -------------------------------------
    	
    	WXPanel layer1 = new WXPanel();
       	layer1.setAlignmentY(topPanel.getAlignmentY());
       	layer1.setAlignmentX(topPanel.getAlignmentX());
       	
        //Parameter Layout
       	WYPanel parPanel = new WYPanel();
       	parPanel.setAlignmentX(LEFT_ALIGNMENT);

		  // APR Panel
		  //===============
       	WYPanel m_apr_panel = new WYPanel();
       	m_apr_panel.setAlignmentX(LEFT_ALIGNMENT);
		  
		  // Phase Acumulator Panel
		  //----------------------------
		  WXPanel ph_acc_panel = new WXPanel();
		  WLabel m_ph_acc_label = new WLabel("Phase Accumulator Precision");
		  m_ph_acc_label.setAlignmentX(LEFT_ALIGNMENT);
		  ph_acc_panel.add(m_ph_acc_label);
    	  ph_acc_panel.addGlueArea();

	  	  m_ph_acc_combo = new JComboBox();
    	  // Entries run from "4" to "64", and index 0 ("4") stays selected until the stored APR is
    	  // applied near the end of the constructor. The combo is not editable, so setSelectedItem
    	  // with a string that is not in the list leaves the selection unchanged; a stored "3"
    	  // would leave "4" showing.
    	  for( i = 4; i <= 64; i++ ) {
      		  m_ph_acc_combo.addItem(Integer.toString(i));
    	  }
    	  m_ph_acc_combo.setAlignmentX(RIGHT_ALIGNMENT);
		  m_ph_acc_combo.setEditable(false);
          m_ph_acc_combo.setActionCommand("ACCUM_PREC");
          m_ph_acc_combo.setSelectedIndex(0);
          CSHManager.registerHelpID(m_ph_acc_combo, ph_acc_cac);
          m_ph_acc_combo.setMinimumSize(new Dimension(50,20));
          m_ph_acc_combo.setPreferredSize(new Dimension(50,20));
          m_ph_acc_combo.setMaximumSize(new Dimension(50,20));
      	  
	 	  ph_acc_panel.add(m_ph_acc_combo);
    	  
    	  // Sine/Cosine generator Panel
    	  //----------------------------
		  WXPanel sc_gen_panel = new WXPanel();
		  WLabel m_sc_gen_label = new WLabel("Angular Resolution");
		  m_sc_gen_label.setAlignmentX(LEFT_ALIGNMENT);
		  sc_gen_panel.add(m_sc_gen_label);
    	  sc_gen_panel.addGlueArea();

	  	  m_sc_gen_combo = new JComboBox();
    	  // Angular resolution entries run from "4" to "32".
    	  for( i = 4; i <= max_apri; i++ ) {
      		m_sc_gen_combo.addItem(Integer.toString(i));    	  
          }
    	  m_sc_gen_combo.setEditable(false);
    	  m_sc_gen_combo.setAlignmentX(RIGHT_ALIGNMENT);
          m_sc_gen_combo.setActionCommand("ADDR_PREC");
          m_sc_gen_combo.setSelectedIndex(0);
          CSHManager.registerHelpID(m_sc_gen_combo, sc_gen_cac);
          m_sc_gen_combo.setMinimumSize(new Dimension(50,20));
          m_sc_gen_combo.setPreferredSize(new Dimension(50,20));
          m_sc_gen_combo.setMaximumSize(new Dimension(50,20));
      	  sc_gen_panel.add(m_sc_gen_combo);
      	  m_sc_gen_label.setLabelFor(m_sc_gen_combo);         

		  // Magnitude Precision Panel
		  //----------------------------
		  WXPanel m_mpr_panel = new WXPanel();
		  WLabel m_mpr_label = new WLabel("Magnitude Precision");
		  m_mpr_label.setAlignmentX(LEFT_ALIGNMENT);
		  m_mpr_panel.add(m_mpr_label);
    	  m_mpr_panel.addGlueArea();

	  	  m_mpr_combo = new JComboBox();
    	  // Magnitude entries run from "10" to "32", so a stored MPR below 10 leaves "10" showing.
    	  for( i = 10; i <= max_mpr; i++ ) {
      		m_mpr_combo.addItem(Integer.toString(i));
    	  }
    	  m_mpr_combo.setAlignmentX(RIGHT_ALIGNMENT);
		  m_mpr_combo.setEditable(false);
    	  m_mpr_combo.setActionCommand("MPR_PREC");
          m_mpr_combo.setSelectedIndex(0);
          CSHManager.registerHelpID(m_mpr_combo, mpr_cac);
          m_mpr_combo.setMinimumSize(new Dimension(50,20));
          m_mpr_combo.setPreferredSize(new Dimension(50,20));
          m_mpr_combo.setMaximumSize(new Dimension(50,20));
	 	  m_mpr_panel.add(m_mpr_combo);
		 
		  m_apr_panel.add(ph_acc_panel);
    	  m_apr_panel.addGlueArea();
		  m_apr_panel.add(sc_gen_panel);
		  m_apr_panel.addGlueArea();
		  m_apr_panel.add(m_mpr_panel);
		  m_apr_panel.addGlueArea();
		  m_apr_panel.addTitledBorder("Precisions");
    	  	  
    	  // Algorithm Panel
    	  //--------------------------------------------
          WYPanel algPanel = new WYPanel();
          algPanel.addTitledBorder("Generation Algorithm");
          
          smallROMButton = new WRadioButton("Small ROM");
          smallROMButton.setAlignmentX(LEFT_ALIGNMENT);
          smallROMButton.setActionCommand("SMALL_ROM");
          smallROMButton.setSelected(false);
          
          largeROMButton = new WRadioButton("Large ROM");
          largeROMButton.setAlignmentX(LEFT_ALIGNMENT);
          largeROMButton.setActionCommand("LARGE_ROM");
          largeROMButton.setSelected(false);
          
          cordicButton = new WRadioButton("CORDIC ");
          cordicButton.setAlignmentX(LEFT_ALIGNMENT);
          cordicButton.setActionCommand("CORDIC");
          cordicButton.setSelected(false);
          
          trigButton = new WRadioButton("Multiplier-Based");
          trigButton.setAlignmentX(LEFT_ALIGNMENT);
          trigButton.setActionCommand("TRIG");
          trigButton.setSelected(true);
        
          // The group makes the four algorithm buttons exclusive. Their action commands SMALL_ROM,
          // LARGE_ROM, CORDIC and TRIG set the ARCH setting in actionPerformed.
          ButtonGroup algRadioButtonGroup = new ButtonGroup();
          algRadioButtonGroup.add(smallROMButton);
          algRadioButtonGroup.add(largeROMButton);
          algRadioButtonGroup.add(cordicButton);
          algRadioButtonGroup.add(trigButton);
        
	 	  algPanel.add(smallROMButton);
    	  algPanel.addRigidArea(29);
	 	  algPanel.add(largeROMButton);
    	  algPanel.addRigidArea(29);
	 	  algPanel.add(cordicButton);
    	  algPanel.addRigidArea(29);
	 	  algPanel.add(trigButton);
    	  algPanel.addRigidArea(2);

    	  algPanel.addGlueArea();
         
          // Dithering Panel
          //-----------------------------------
          WYPanel ditherPanel = new WYPanel();
          ditherPanel.setAlignmentX(LEFT_ALIGNMENT);
          ditherPanel.addTitledBorder("Phase Dithering");
    	  
    	  // Checkbox for Phase Dithering
    	  //------------------------------
    	  WXPanel ditherCheckPanel = new WXPanel();
    	  ditherCheckPanel.setAlignmentX(LEFT_ALIGNMENT);

          ditherCheckBox = new JCheckBox("Implement Phase Dithering");
		  ditherCheckBox.setActionCommand("WANT_DITHER");
		  
		  ditherCheckBox.setAlignmentX(RIGHT_ALIGNMENT);
    	  ditherCheckBox.setFont(CnxGlobal.STD_ARIAL_PLAIN);
    	  ditherCheckPanel.add(ditherCheckBox);
                   	  
    	  // Layout for Dither Variance 
    	  //---------------------------
    	  WXPanel ditherVarPanel = new WXPanel();
    	  ditherVarPanel.setAlignmentX(LEFT_ALIGNMENT);
          
    	  ditherLabel = new WLabel("Dither Level");
    	  ditherLabel.setAlignmentX(RIGHT_ALIGNMENT);
		  ditherVarPanel.add(ditherLabel);
          ditherVarPanel.addGlueArea();
          
          // Values run from 2 to 10 and start at 5.
          ditherSlider = new JSlider(JSlider.HORIZONTAL, 2, 10, 5);
    	  // DPRI is written back with its default before the slider reads it. The value is set
    	  // before the listener below is attached, so this first setValue regenerates nothing.
    	  setStringPrivate ("DPRI", getStringPrivate("DPRI", "5"));
      	  ditherSlider.setValue(Integer.parseInt(getStringPrivate("DPRI", "5")));
       	  ditherSlider.addChangeListener(new ChangeListener() {

		  	// Every change refreshes the page display. The wave and spectrum are regenerated only
		  	// after onInitialize has set initCounter to 10, and only when the value differs from
		  	// the stored DPRI. Setting the slider to the value already stored, as the constructor
		  	// and onInitialize do, therefore stores nothing and skips the analysis.
		  	public void stateChanged(ChangeEvent e) {
		    	JSlider js = (JSlider)e.getSource();
		    	int ditherVal = js.getValue();
		    	// The slider minimum is already 2, so this clamp only guards the lower bound.
		    	if( ditherVal <= 2 ) ditherVal = 2;
		    	
		    	updatePageDisplay();
				if((initCounter >= 10) & (ditherVal != Integer.parseInt(getStringPrivate("DPRI","5"))) ) {
					setStringPrivate("DPRI", Integer.toString(ditherVal));
					m_TimeFreqAnalysis.generateWave();
  					m_TimeFreqAnalysis.calculateFft();
				}

			}
    	  }
      	  );
          
    	  Dimension sliderSize = new Dimension(80, 50);
          ditherSlider.setMaximumSize(sliderSize);
          ditherSlider.setMinimumSize(sliderSize);
          ditherSlider.setPreferredSize(sliderSize);
    		
	      Hashtable labelTable = new Hashtable();
    	  minLabel = new JLabel("Min");
    	  minLabel.setFont(smallFont);
    	
    	  maxLabel = new JLabel("Max");
    	  maxLabel.setFont(smallFont);
    	
    	  // Only the two ends of the range get text. Snapping with a minor spacing of 1 keeps the
    	  // value on whole steps from 2 to 10.
    	  labelTable.put( new Integer( 2 ), minLabel);
    	  labelTable.put( new Integer( 10 ), maxLabel);
    		
    	  ditherSlider.setLabelTable( labelTable );
          ditherSlider.setSnapToTicks(true);
          ditherSlider.setValueIsAdjusting(true);
          ditherSlider.setMinorTickSpacing(1);

          ditherSlider.setPaintTicks(true);
          ditherSlider.setPaintLabels(true);
    			
          ditherVarPanel.add(ditherSlider);
          ditherVarPanel.addGlueArea();
   
    	  ditherCheckPanel.addGlueArea();

    	  ditherPanel.add(ditherCheckPanel);
    	  ditherPanel.addGlueArea();
		  ditherPanel.add(ditherVarPanel);
		  ditherPanel.addGlueArea();
		  
		  // Generated Output Frequency Parameters Panel
		  //---------------------------------------------------
		  WYPanel freq_panel = new WYPanel();
          freq_panel.setAlignmentY(TOP_ALIGNMENT);
          freq_panel.setAlignmentX(RIGHT_ALIGNMENT);
   	      freq_panel.addTitledBorder("Generated Output Frequency Parameters");

          // Input Clock Rate Panel
          //----------------------------
          WXPanel m_fsamp_panel = new WXPanel();
          WLabel m_fsamp_label = new WLabel("Clock Rate");
          m_fsamp_label.setAlignmentX(LEFT_ALIGNMENT);
          m_fsamp_panel.add(m_fsamp_label);
    	  m_fsamp_panel.addRigidArea(112);
    	  m_fsamp_panel.addGlueArea();

          // The pattern allows up to three digits, an optional point, and up to three more digits.
          // "100" and "12.125" fit but "1000" does not, so a clock rate above 999.999 in one unit
          // needs the next larger unit.
          m_fsamp_formatfield = new JFormattedTextField(new RegexFormatter("[0123456789]{0,3}[.]?[0123456789]{0,3}")); 
          m_fsamp_formatfield.setActionCommand("FSAMP_VALUE");
          m_fsamp_formatfield.setName("FSAMP_VALUE");
          m_fsamp_formatfield.setMinimumSize(new Dimension(60,20));
          m_fsamp_formatfield.setPreferredSize(new Dimension(60,20));
          m_fsamp_formatfield.setMaximumSize(new Dimension(60,20));
          // With COMMIT, losing focus commits the text, and focusLost then routes it through
          // actionPerformed as if Enter had been pressed.
          m_fsamp_formatfield.setFocusLostBehavior(JFormattedTextField.COMMIT);
          CSHManager.registerHelpID(m_fsamp_formatfield, freq_samp_val);
      	  m_fsamp_panel.add(m_fsamp_formatfield);

          this.setFont(CnxGlobal.STD_ARIAL_PLAIN);
		  // The FSAMP_UNIT branch of actionPerformed maps this order, MHz, kHz, Hz and mHz, to the
		  // multipliers 1e6, 1e3, 1 and 1e-3.
		  m_fsamp_unit_combo = new JComboBox();
	  	  m_fsamp_unit_combo.addItem("MHz");
    	  m_fsamp_unit_combo.addItem("kHz");
    	  m_fsamp_unit_combo.addItem("Hz");
    	  m_fsamp_unit_combo.addItem("mHz");
          m_fsamp_unit_combo.setActionCommand("FSAMP_UNIT");
          m_fsamp_unit_combo.setSelectedIndex(0);
          m_fsamp_unit_combo.setMinimumSize(new Dimension(80,20) );
          m_fsamp_unit_combo.setPreferredSize(new Dimension(80,20) );
          m_fsamp_unit_combo.setMaximumSize(new Dimension(80,20) );
		  m_fsamp_unit_combo.setAlignmentX(RIGHT_ALIGNMENT);
          m_fsamp_panel.add(m_fsamp_unit_combo);

          // Output Frequency Panel
          //----------------------------
		  WXPanel m_freq_out_panel = new WXPanel();
		  WLabel m_freq_out_label = new WLabel(freq_out_cs);
		  m_freq_out_label.setAlignmentX(LEFT_ALIGNMENT);
		  m_freq_out_panel.add(m_freq_out_label);
    	  m_freq_out_panel.addRigidArea(112);
    	  m_freq_out_panel.addGlueArea();
		  
          m_freq_out_formatfield = new JFormattedTextField(new RegexFormatter("[0123456789]{0,3}[.]?[0123456789]{0,3}")); 
          m_freq_out_formatfield.setActionCommand("FOUT_VALUE");
          m_freq_out_formatfield.setName("FOUT_VALUE");
          m_freq_out_formatfield.setMinimumSize(new Dimension(60,20));
          m_freq_out_formatfield.setPreferredSize(new Dimension(60,20));
          m_freq_out_formatfield.setMaximumSize(new Dimension(60,20));
          m_freq_out_formatfield.setFocusLostBehavior(JFormattedTextField.COMMIT);
          CSHManager.registerHelpID(m_freq_out_formatfield, "FOUT");
      	  m_freq_out_panel.add(m_freq_out_formatfield);

		  m_freq_unit_combo = new JComboBox();
    	  m_freq_unit_combo.setActionCommand("FOUT_UNIT");
	  	  m_freq_unit_combo.addItem("MHz");
    	  m_freq_unit_combo.addItem("kHz");
    	  m_freq_unit_combo.addItem("Hz");
     	  m_freq_unit_combo.addItem("mHz");

           m_freq_unit_combo.setSelectedIndex(0);
          m_freq_unit_combo.setMinimumSize(new Dimension(80,20));
          m_freq_unit_combo.setPreferredSize(new Dimension(80,20));
          m_freq_unit_combo.setMaximumSize(new Dimension(80,20));
		  m_freq_unit_combo.setAlignmentX(RIGHT_ALIGNMENT);
      	  m_freq_out_panel.add(m_freq_unit_combo);

          // Phase Increment Value Panel
          //----------------------------
		  WXPanel m_phi_inc_panel = new WXPanel();
		  WLabel m_phi_inc_label = new WLabel(phi_inc_cs);
		  m_phi_inc_label.setAlignmentX(LEFT_ALIGNMENT);
		  m_phi_inc_panel.add(m_phi_inc_label);
    	  m_phi_inc_panel.addRigidArea(112);
    	  m_phi_inc_panel.addGlueArea();
		  
	      // The field is read-only. It is filled from PHI_INC here and rewritten by setPhiInc only
	      // when setPhiInc accepts an increment.
	      m_phi_inc_field = new JTextField();
      	  m_phi_inc_field.setEditable(false);
          m_phi_inc_field.setMinimumSize(new Dimension(140,20));
          m_phi_inc_field.setPreferredSize(new Dimension(140,20));
          m_phi_inc_field.setMaximumSize(new Dimension(140,20));
          m_phi_inc_field.setHorizontalAlignment(JTextField.RIGHT);
          CSHManager.registerHelpID(m_phi_inc_field, "PHI_INC");
		  m_phi_inc_panel.add(m_phi_inc_field);
          // With the onInitialize defaults of a 1 MHz output, a 100 MHz clock and a 32-bit
          // accumulator, setPhiInc computes round(1e6 * 2^32 / 1e8) = round(42949672.96) =
          // 42949673, which equals this default.
          m_phi_inc_field.setText(getStringPrivate("PHI_INC", "42949673"));
      	  
          // Real Output Frequency Panel
          //----------------------------
		  WXPanel m_real_fout_panel = new WXPanel();
		  WLabel m_real_fout_label = new WLabel("Real Output Frequency");
		  m_real_fout_label.setAlignmentX(LEFT_ALIGNMENT);
		  m_real_fout_panel.add(m_real_fout_label);
    	  m_real_fout_panel.addRigidArea(112);
    	  m_real_fout_panel.addGlueArea();
		  
	      m_real_fout_field = new JTextField();
      	  m_real_fout_field.setEditable(false);
          m_real_fout_field.setMinimumSize(new Dimension(140,20));
          m_real_fout_field.setPreferredSize(new Dimension(140,20));
          m_real_fout_field.setMaximumSize(new Dimension(140,20));
          m_real_fout_field.setHorizontalAlignment(JTextField.RIGHT);
		  // Shows PHI_INC times the clock value divided by 2^APR; see getRealFrequency.
		  m_real_fout_field.setText("" + getRealFrequency());
		  m_real_fout_panel.add(m_real_fout_field);
          
          // Add contents to the Generated Output Frequency panel
          //-----------------------------------------------------
    	  freq_panel.add(m_fsamp_panel);
    	  freq_panel.addGlueArea();
       	  freq_panel.add(m_freq_out_panel);
    	  freq_panel.addGlueArea();
       	  freq_panel.add(m_phi_inc_panel);
    	  freq_panel.addGlueArea();
       	  freq_panel.add(m_real_fout_panel);
    	  freq_panel.addGlueArea();

	  //=====================================
	  // Tabbed Panes 
	  //=====================================
	  
	  WYPanel canvasPanel = new WYPanel();
	  // tp holds the two plots and sits below the parameter tabs in canvasPanel.
	  tp = new MyCanvasTabbedPane();
	  tp.setFont(CnxGlobal.STD_ARIAL_PLAIN);
      tp.add(mcanvasf, "Frequency Domain Response");
      tp.add(mcanvast,"Time Domain Response");
      tp.setFont(CnxGlobal.STD_ARIAL_PLAIN);
	  
	  //==============================
      // Main Layout Panel
      //==============================
      
      // Left hand half of the layout [=== Algorithm Parameter===]  
       WYPanel layer2left = new WYPanel();
       WYPanel layer2leftsub = new WYPanel();
       
          layer2leftsub.add(algPanel);
          layer2left.add(layer2leftsub);
          layer2left.addGlueArea();
       
      // Right hand half of the layout [=== Algorithm Parameter===]  
      WYPanel layer2right = new WYPanel();
      WXPanel layer1Mid = new WXPanel();
      layer1Mid.setAlignmentY(layer2right.getAlignmentY());
      layer1Mid.setAlignmentX(layer2right.getAlignmentX());
       
      WXPanel layer1Low = new WXPanel();
      layer1Low.setAlignmentY(layer2right.getAlignmentY());
      layer1Low.setAlignmentX(layer2right.getAlignmentX());
      
          layer1Mid.add(m_apr_panel);
          layer1Mid.addGlueArea();
          layer1Mid.add(ditherPanel);
          layer1Mid.addGlueArea();

          layer1Low.add(freq_panel);
          layer1Low.addGlueArea();
                      
          layer2right.add(layer1Mid);
          layer2right.addGlueArea();
          layer2right.add(layer1Low);
          layer2right.addGlueArea();
       
        layer1.add(layer2left);
        layer1.addGlueArea();
        layer1.add(layer2right);
        layer1.addGlueArea();

        //==============================
        // Parameter Layout Panel
        //==============================
        canvasPanel.addGlueArea();
	  	m_archImpPanel = new archImpPanel();
	  	m_resourcePanel = new resourcePanel();
	  	m_sim_panel = new sim_panel();
	  	
        tpParam = new MyTabbedPane();
		tpParam.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        // The tab order fixes the indices that the listener below tests: 0 is Parameters, 1 is
        // Implementation and 2 is Resource Estimate.
        tpParam.add(layer1,  "Parameters");
        tpParam.add(m_archImpPanel, "Implementation");
        tpParam.add(m_resourcePanel, "Resource Estimate");
        
        tpParam.addChangeListener( new ChangeListener() {
	        public void stateChanged(ChangeEvent e)  {
	        	// Returning to Parameters recomputes the increment, because the CORDIC type and
	        	// throughput set on other tabs change its multiplier.
	        	JTabbedPane jtp = (JTabbedPane)e.getSource();
	        	
	        	
	        	if( jtp.getSelectedIndex() == 0 ) {            // Parameters tab selected
	        		setPhiInc();  // Recalculate the output frequency to make sure the phase incrmental value is correct
	        	} else if( jtp.getSelectedIndex() == 1 ) {     // Implementation tab selected
	        		m_archImpPanel.propagateChangesToArchImpTab();
	        	}

	        	if( jtp.getSelectedIndex() == 2 ) {            // Resource Estimate tab selected
					// Chooses the memory block wording for the target: one label for the first
					// list of targets, another for the second list, and a third for anything else.
					// Every equals call is evaluated because | does not short-circuit, but the
					// result is the same as with ||.
					if( getStringPrivate("TARGET", "Stratix").equals("CycloneII") 
						| getStringPrivate("TARGET", "Stratix").equals("StratixII")
						| getStringPrivate("TARGET", "Stratix").equals("StratixIIGX")
						| getStringPrivate("TARGET", "Stratix").equals("ArriaGX")
						| getStringPrivate("TARGET", "Stratix").equals("StratixIIGX")
						| getStringPrivate("TARGET", "Stratix").equals("Stratix")
						| getStringPrivate("TARGET", "Stratix").equals("StratixGX")
						| getStringPrivate("TARGET", "Stratix").equals("Cyclone")
						| getStringPrivate("TARGET", "Stratix").equals("HardcopyStratix")
						| getStringPrivate("TARGET", "Stratix").equals("HardcopyII")
					  ) {
					  // If the selected device is one of the Stratix family members parts list the
					  // embedded array blocks as M4K
					  	m_resourcePanel.m_eab_label.setText("Number of M4Ks");
					  } 
					  else if(   getStringPrivate("TARGET", "Stratix").equals("CycloneIII")
					  		|  getStringPrivate("TARGET", "Stratix").equals("StratixIII") 
							| getStringPrivate("TARGET", "Stratix").equals("StratixIV") 
							| getStringPrivate("TARGET", "Stratix").equals("CycloneIIILS")
							| getStringPrivate("TARGET", "Stratix").equals("ArriaIIGX")
							| getStringPrivate("TARGET", "Stratix").equals("HardcopyIII")
							| getStringPrivate("TARGET", "Stratix").equals("HardcopyIV")){
							  m_resourcePanel.m_eab_label.setText("Number of M9Ks");
						} else {
							  m_resourcePanel.m_eab_label.setText("Number of ESBs");
					  } 
					  // This second test chooses the logic cell wording independently of the
					  // memory wording above.
					  if( getStringPrivate("TARGET", "Stratix").equals("StratixII") 
					  	| getStringPrivate("TARGET", "Stratix").equals("StratixIIGX")
					  	| getStringPrivate("TARGET", "Stratix").equals("StratixIII")
					  	| getStringPrivate("TARGET", "Stratix").equals("ArriaGX")
					  	| getStringPrivate("TARGET", "Stratix").equals("StratixIV")
					  	| getStringPrivate("TARGET", "Stratix").equals("ArriaIIGX")
					  	| getStringPrivate("TARGET", "Stratix").equals("HardcopyStratix")
						| getStringPrivate("TARGET", "Stratix").equals("HardcopyII")
						| getStringPrivate("TARGET", "Stratix").equals("HardcopyIII")
						| getStringPrivate("TARGET", "Stratix").equals("HardcopyIV")){
					 	 // If the selected target is a StratixII or above list logic cells as ALUTS
					  	m_resourcePanel.m_lcells_label.setText("Number of ALUTs");
					 } else {
					  	m_resourcePanel.m_lcells_label.setText("Number of LEs");
					 }
					 // The estimate object is created before the four NUM_* settings are read into
					 // the fields. Each read falls back to "0" when the key is missing.
					 m_resourceCalculate = new resourceCalculate();
					 m_resourcePanel.m_num_lcells.setText(getStringPrivate("NUM_LCELLS", "0"));
					 m_resourcePanel.m_num_eabs.setText(getStringPrivate("NUM_EABS", "0"));
					 m_resourcePanel.m_num_mem_bits.setText(getStringPrivate("NUM_MEM_BITS", "0"));
					 m_resourcePanel.m_num_dsp.setText(getStringPrivate("NUM_DSP_BLOCKS", "0"));
					  
	        	}
        
  				System.out.println("### tpParam stateChanged end");
	       	}
        });

        tpParam.setSelectedIndex(0);
        tpParam.createToolTip();

      	canvasPanel.add(tpParam);
   		canvasPanel.add(tp);
   		topPanel.add(canvasPanel);

	    this.add(topPanel);

		
        //Initialize private variables to default initial values

        String ph_acc_combo = getStringPrivate("APR", "32");
        String sc_gen_combo = getStringPrivate("APRI", "16");
        String mpr_combo    = getStringPrivate("MPR", "18");

    	String dpri_combo = getStringPrivate("DPRI", "5");

    	m_ph_acc_combo.setSelectedItem(ph_acc_combo);
    	m_sc_gen_combo.setSelectedItem(sc_gen_combo);
    	m_mpr_combo.setSelectedItem(mpr_combo);
    	ditherSlider.setValue(Integer.parseInt(dpri_combo));

    	m_freq_out_formatfield.setValue(getStringPrivate("FREQ_VALUE", "1"));
        m_freq_unit_combo.setSelectedItem(getStringPrivate("FREQ_UNIT", "MHz"));
		
		m_fsamp_formatfield.setValue(getStringPrivate("FSAMP_VALUE", "10"));
        m_fsamp_unit_combo.setSelectedItem(getStringPrivate("FSAMP_UNIT", "MHz"));

		// From here on, every change to these controls goes through actionPerformed(ActionEvent),
		// which forwards the action command.
		m_mpr_combo.addActionListener(this);
    	m_ph_acc_combo.addActionListener(this);
    	m_sc_gen_combo.addActionListener(this);

		m_fsamp_formatfield.addActionListener(this);
    	m_fsamp_formatfield.addFocusListener(this);

        m_fsamp_unit_combo.addActionListener(this);
    	m_freq_out_formatfield.addActionListener(this);
		m_freq_out_formatfield.addFocusListener(this);
		
    	m_freq_unit_combo.addActionListener(this);

        smallROMButton.addActionListener(this);
        largeROMButton.addActionListener(this);
        cordicButton.addActionListener(this);
        trigButton.addActionListener(this);

		ditherCheckBox.addActionListener(this);

	}
	
	//=======================================================================  
	// Methods

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    	System.out.println("### GUI EVENT ### focusLost " + e.getSource());
    	// Only the two formatted fields register this listener, so the cast holds. The component
    	// name, not the object, selects the command.
    	if( ((JFormattedTextField)e.getSource()).getName().equals("FSAMP_VALUE"))   {
    		actionPerformed("FSAMP_VALUE");
    	} else if( ((JFormattedTextField)e.getSource()).getName().equals("FOUT_VALUE"))   {
    		actionPerformed("FOUT_VALUE");
    	}
    }

	public void mouseMoved(MouseEvent evt) {}
    
    // Dispatches the action command of the component that fired the event.

    public void actionPerformed(ActionEvent e) 	{
    	String actionCommand = e.getActionCommand();
    	actionPerformed(actionCommand);
    }

    /**
     * Handles one command: it reads the current settings, applies the change for that command with
     * any clamping and warning, then updates the ports. Once initialization has advanced far
     * enough, it also recomputes the increment, the wave and the spectrum, and tells the
     * Implementation tab when APRI changed.
     */
    public void actionPerformed(String actionCommand)  {
		// updatePageDisplay waits until onInitialize has reached 9.
		if( initCounter >= 9 ) updatePageDisplay();
				
		String arch_s	= getStringPrivate("ARCH", "SMALL_ROM_ARCH");
		String dialog_message = "";

		String mpr_s = getStringPrivate("MPR", "18");
		String apr_s = getStringPrivate("APR", "32");
		String apri_s= getStringPrivate("APRI", "16");

    	// These values are parsed once on entry. apri_i keeps the APRI from before this event, and
    	// the end of the method compares it with the stored APRI to decide whether the
    	// Implementation tab must be updated.
    	int mpr_i = Integer.parseInt(mpr_s);
    	int apr_i = Integer.parseInt(apr_s);
    	int apri_i = Integer.parseInt(apri_s);
    	double fsamp_double = Double.parseDouble( getStringPrivate("FSAMP_VALUE", "100") );
		double freq_out_double = Double.parseDouble( getStringPrivate("FREQ_VALUE", "1") );
		double fsamp_mult = Double.parseDouble( getStringPrivate("FSAMP_MULT", "1e6") );
		double freq_mult = Double.parseDouble( getStringPrivate("FREQ_MULT", "1e6") );

		// For example, FSAMP_VALUE "10" with FSAMP_MULT "1e6" gives clockFreq = 1e7 Hz.
		clockFreq  = fsamp_double * fsamp_mult;
		outputFreq = freq_out_double * freq_mult;

		double ck_value = Double.parseDouble( getStringPrivate("CK_VALUE", "10") );

	    if (actionCommand.equals("ACCUM_PREC")) 
	    {
		  //APR Combo Box Changed
	      //-----------------------
	      
	      String ph_acc_combo = (String)m_ph_acc_combo.getSelectedItem();
	      // APR may not fall below APRI. With APRI 16, choosing 12 shows the message, puts the
	      // combo back to "16" and stores APR as "16".
	      if(Integer.parseInt(ph_acc_combo) < apri_i)
	      {
	        
			  dialog_message  = "The phase accumulator precision must be greater than\n";
	          dialog_message += " or equal to the specified angular precision of " +  getStringPrivate("APRI", "16") +  " bits" + "\n";
	          
	          JOptionPane.showMessageDialog(this.getRootPane(), 
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.INFORMATION_MESSAGE);
	        m_ph_acc_combo.setSelectedItem(Integer.toString(apri_i));
	        setStringPrivate("APR", Integer.toString(Integer.parseInt(getStringPrivate("APRI", "16"))));
			 
	      } 
		  else 
		  {
	    	setStringPrivate("APR", ph_acc_combo);
	      }
		  setPhiInc();
	      
	    } 
		else if (actionCommand.equals("ADDR_PREC")) 
	    {
		  // APRI Combo is Changed
		  //-----------------------
		  
	      String sc_gen_combo = (String)m_sc_gen_combo.getSelectedItem();
		  int sc_gen_combo_i = Integer.parseInt(sc_gen_combo);
	      // The accumulator limit is checked first. With APR 20, choosing 28 is clamped to 20 and
	      // never reaches the ROM warning.
	      if(sc_gen_combo_i > Integer.parseInt(getStringPrivate("APR", "32")) ) {
	        dialog_message  = "Angular precision must be less than or equal to the specified accumulator precision of ";
	        dialog_message += getStringPrivate("APR", "32") + " bits" + "\n";
			
			JOptionPane.showMessageDialog(this.getRootPane(), 
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.INFORMATION_MESSAGE);
			m_sc_gen_combo.setSelectedItem(Integer.toString(Integer.parseInt(getStringPrivate("APR", "32"))));
			setStringPrivate("APRI", Integer.toString(Integer.parseInt(getStringPrivate("APR", "32"))));

		  } else if( (arch_s.equals("SMALL_ROM_ARCH")|arch_s.equals("LARGE_ROM_ARCH")) & (sc_gen_combo_i > 24) 
		  	) {
		  	
			setStringPrivate("APRI", sc_gen_combo);
	        dialog_message  = "Angular precision is very large for this generation algorithm. Northwind recommends you either reduce\n";
	        dialog_message += "the angular precision or select an alternative generation algorithm. \n";
			
			JOptionPane.showMessageDialog(this.getRootPane(), 
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
			m_sc_gen_combo.setSelectedItem("24");
			setStringPrivate("APRI", "24");
		  } else 
		  {
	    	setStringPrivate("APRI", sc_gen_combo);
	      }
	      
		} else if (actionCommand.equals("MPR_PREC")) 
	    {
		  // MPR Combo Box is changed
		  //-------------------------
		  
	      String mpr_combo = (String)m_mpr_combo.getSelectedItem();
	      setStringPrivate("MPR", mpr_combo);
	      // The null checks let this run before the CORDIC panel on the Implementation tab exists.
	      // The serial label shows MPR clock cycles per output, the same factor that setPhiInc
	      // applies.
	      if(m_archImpPanel != null && m_archImpPanel.m_cordicArchImp != null && m_archImpPanel.m_cordicArchImp.serialBox != null ) {
				m_archImpPanel.m_cordicArchImp.serialBox.setText("Serial : One Output per " + mpr_combo + " Clock Cycles");
		  }
    	} else if (actionCommand.equals("SMALL_ROM")) 
    	{
		  // Switching to a ROM algorithm reapplies the 24-bit angular limit to the APRI already
		  // selected: 28 becomes 24 after the warning.
		  setStringPrivate("ARCH", "SMALL_ROM_ARCH");
	      String sc_gen_combo = (String)m_sc_gen_combo.getSelectedItem();
		  int sc_gen_combo_i = Integer.parseInt(sc_gen_combo);
		  
	      if( sc_gen_combo_i > 24 ) {
	        dialog_message  = "Angular precision is very large for this generation algorithm. Northwind recommends you either reduce\n";
	        dialog_message += "the angular precision or select an alternative generation algorithm. \n";
			
			JOptionPane.showMessageDialog(this.getRootPane(), 
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
			m_sc_gen_combo.setSelectedItem("24");
			setStringPrivate("APRI", "24");
	      }
    	} else if (actionCommand.equals("LARGE_ROM")) 
    	{
	      setStringPrivate("ARCH", "LARGE_ROM_ARCH");
	      String sc_gen_combo = (String)m_sc_gen_combo.getSelectedItem();
		  int sc_gen_combo_i = Integer.parseInt(sc_gen_combo);
		  
	      if( sc_gen_combo_i > 24) 
	      {
	        dialog_message  = "Angular precision is very large for this generation algorithm. Northwind recommends you either reduce\n";
	        dialog_message += "the angular precision or select an alternative generation algorithm. \n";
			
			JOptionPane.showMessageDialog(this.getRootPane(), 
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
			m_sc_gen_combo.setSelectedItem("24");
			setStringPrivate("APRI", "24");
	      }
    	} else if (actionCommand.equals("CORDIC")) 
    	{
	      // CORDIC and the multiplier-based algorithm only change ARCH and place no limit on APRI.
	      setStringPrivate("ARCH", "CORDIC_ARCH");
    	} else if (actionCommand.equals("TRIG")) {
    		setStringPrivate("ARCH", "TRIG_ARCH");
    	} else if (actionCommand.equals("FSAMP_VALUE")) {
    		// The raw text is stored first, unless it holds no digit (empty or "."), then fed back
    		// through setValue so the field shows exactly what is stored.
    		if (m_fsamp_formatfield.getText().matches(".*[0-9].*"))
    			setStringPrivate("FSAMP_VALUE", m_fsamp_formatfield.getText());
    		m_fsamp_formatfield.setValue(getStringPrivate("FSAMP_VALUE", "1"));
    	} else if (actionCommand.equals("FSAMP_UNIT"))  {
    		String fsamp_unit_combo = (String)m_fsamp_unit_combo.getSelectedItem();
    		setStringPrivate("FSAMP_UNIT", fsamp_unit_combo);
    		// Only the stored FSAMP_MULT string matters afterwards, because fsamp_mult is parsed
    		// again from it after updatePorts. "mHz" is handled by the final branch.
    		if(fsamp_unit_combo.equals("MHz")) {
        		fsamp_mult = Math.pow(1.0,6.0);
    			setStringPrivate("FSAMP_MULT", "1e6");
    		} else if(fsamp_unit_combo.equals("kHz")) {
        		fsamp_mult = Math.pow(1.0,3.0);
    			setStringPrivate("FSAMP_MULT", "1e3");
    		} else if(fsamp_unit_combo.equals("Hz")) {
        		fsamp_mult = Math.pow(1.0,0.0);
    			setStringPrivate("FSAMP_MULT", "1");
    		} else {
        		fsamp_mult = Math.pow(1.0,-3.0);
    			setStringPrivate("FSAMP_MULT", "1e-3");
    		}
    	} else if (actionCommand.equals("FOUT_UNIT")) {
    		String freq_unit_combo = (String)m_freq_unit_combo.getSelectedItem();
    		// FREQ_UNIT and FREQ_MULT are written together, so setPhiInc and getRealFrequency
    		// always see a matching multiplier string.
    		setStringPrivate("FREQ_UNIT", freq_unit_combo);
    		if(freq_unit_combo.equals("MHz")) {
        		freq_mult = Math.pow(1.0,6.0);
    			setStringPrivate("FREQ_MULT", "1e6");
    		} else if(freq_unit_combo.equals("kHz")) {
    			setStringPrivate("FREQ_MULT", "1e3");
        		freq_mult = Math.pow(1.0,3.0);
    		} else if(freq_unit_combo.equals("Hz")) {
        		freq_mult = 1.0;
    			setStringPrivate("FREQ_MULT", "1");
    		} else if(freq_unit_combo.equals("mHz")) {
        		freq_mult = Math.pow(1.0,-3.0);
    			setStringPrivate("FREQ_MULT", "1e-3");
    		} else {
        		freq_mult =Math.pow(1.0,-6.0);
    			setStringPrivate("FREQ_MULT", "1e-6");
    		}
    	} else if (actionCommand.equals("FOUT_VALUE")) {
    		if (m_freq_out_formatfield.getText().matches(".*[0-9].*"))
    			setStringPrivate("FREQ_VALUE", m_freq_out_formatfield.getText());
    		m_freq_out_formatfield.setValue(getStringPrivate("FREQ_VALUE", "1"));
		} else if( actionCommand.equals("WANT_DITHER") ) {
			// The checkbox enables or disables the slider with its labels and stores WANT_DITHER,
			// which generateWave reads to decide whether to add dither.
			if( ditherCheckBox.isSelected() ) {
				ditherSlider.setEnabled(true);
				ditherLabel.setEnabled(true);
				maxLabel.setEnabled(true);
				minLabel.setEnabled(true);
				setStringPrivate("WANT_DITHER", "YES");
    		} else {
				ditherSlider.setEnabled(false);
				ditherLabel.setEnabled(false);
				maxLabel.setEnabled(false);
				minLabel.setEnabled(false);
				setStringPrivate("WANT_DITHER", "NO");
    		}
   		}
		
	    //****** Common Port Functions
	    //--------------------------------
	    updatePorts();

	    fsamp_double = Double.parseDouble( getStringPrivate("FSAMP_VALUE", "100") );
		freq_out_double = Double.parseDouble( getStringPrivate("FREQ_VALUE", "1") );
		fsamp_mult = Double.parseDouble( getStringPrivate("FSAMP_MULT", "1e6") );
		freq_mult = Double.parseDouble( getStringPrivate("FREQ_MULT", "1e6") );
	    
	    // From 8 on, every event recomputes the increment and reruns the analysis. During
	    // onInitialize this first happens when the output frequency unit is selected, while
	    // setPhiInc still shows no dialog because its checks need 9.
	    if(initCounter >= 8) {
	       	setPhiInc();
			m_TimeFreqAnalysis.generateWave();
  			m_TimeFreqAnalysis.calculateFft();
			updatePageDisplay();
     	}
    	
    	int new_apri = Integer.parseInt( getStringPrivate("APRI", "16"));
    	// The value is compared with the APRI read on entry, so the Implementation tab is updated
    	// only when this event changed it.
    	if( new_apri != apri_i ) {
    		System.out.println("### (new_apri != apri_i)");
    		m_archImpPanel.propagateChangesToArchImpTab();
    	}

	}
	
	/**
	 * Maps four compact target keys to the spaced names shown in the target combo and returns any
	 * other string unchanged. devCnxLUT is its inverse for the same four names, so a round trip
	 * gives back the original key.
	 */
	public String devComboLUT(String inStr) {
	    String aStr = "";
	    
	    if (inStr.equals("StratixGX")) {
	      aStr = "Stratix GX";
	    } else if (inStr.equals("StratixIIGX")) {
	      aStr = "Stratix II GX";
	    } else if (inStr.equals("StratixII")) {
	      aStr = "Stratix II";
	    } else if (inStr.equals("ArriaGX")) {
	      aStr = "Arria GX";
	    } else {
	      aStr = inStr;
	    }
	    return aStr;
  	}


	public String devCnxLUT(String inStr) {
	    String aStr= "";
	    
	    if (inStr.equals("Stratix II")) {
	      aStr = "StratixII";
	    } else if (inStr.equals("Stratix II GX")) {
	      aStr = "StratixIIGX";
	    } else if (inStr.equals("Stratix GX")) {
	      aStr = "StratixGX";
	    } else if (inStr.equals("Arria GX")) {
	      aStr = "ArriaGX";
	    } else {
	      aStr = inStr;
	    }
	    return aStr;
  	}

	//------------------------------------------------------------------------
	private void updatePorts() {
		// NUMCH, MPR and APR are parsed here; a non-numeric stored value would throw
		// NumberFormatException.
		String numch_s = getStringPrivate("NUMCH","1");
		String mpr_str = getStringPrivate("MPR", "18");
		String apr_str = getStringPrivate("APR", "32");
	    int numch = Integer.parseInt(numch_s);
    	int mpr_int = Integer.parseInt(mpr_str);
    	int apr_int = Integer.parseInt(apr_str);
    	
    	// The phase increment input is APR bits wide and the sine output is MPR bits wide; for
    	// example, APR 32 and MPR 18 give a 32-bit input and an 18-bit output.
    	setInputBusPort("phi_inc_i", Integer.parseInt(getStringPrivate("APR", "32")));
	    setBusConnect("@phi_inc_i", "phi_inc_i", Integer.parseInt(getStringPrivate("APR", "32")));

	    setOutputBusPort("fsin_o", mpr_int);
  		setBusConnect("fsin_o", "@fsin_o", mpr_int);

    	// fcos_o exists only when DUAL_NOT_SGL_OP is WANT_SIN_AND_COS. Any other value removes the
    	// port and its connection.
    	if( !getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS") ) 
		{
			removePort("fcos_o");
      		removeConnect("fcos_o<>@fcos_o");
    	} else {
	    	setOutputBusPort("fcos_o", mpr_int);
      		setBusConnect("fcos_o", "@fcos_o", mpr_int);
    	}
    	
    	// ACCUM_SCLR "1" adds a reset_acc input and an out_valid_ch output, each NUMCH bits wide.
    	// Any other value removes both ports and their connections.
    	if( getStringPrivate("ACCUM_SCLR", "0").equals("1") ) {
		    setInputBusPort("reset_acc", numch);
    		setBusConnect("@reset_acc", "reset_acc", numch);
		    setOutputBusPort("out_valid_ch", numch);
    		setBusConnect("out_valid_ch", "@out_valid_ch", numch);
		} else {
			removePort("reset_acc");
      		removeConnect("@reset_acc<>reset_acc");
			removePort("out_valid_ch");
      		removeConnect("out_valid_ch<>@out_valid_ch");
		}
  		
	}
			

    //------------------------------------------------
    // Set the parameters to the default values
    //------------------------------------------------
  	public boolean onInitialize()  {
    	// Each key is written back with its default so that later reads without a default find a
    	// value. The reads below with an empty default and the MULT_TYPE lookup depend on this.
    	setStringPrivate("ARCH", getStringPrivate("ARCH", "SMALL_ROM_ARCH") );
    	setStringPrivate("TARGET", getStringPrivate("TARGET", "StratixII"));
    	System.out.print("Target upon init " + getStringPrivate("TARGET", "StratixII") + "\n");
    	setStringPrivate("WANT_DITHER", getStringPrivate("WANT_DITHER", "NO") );
    	setStringPrivate("WANT_FMOD", getStringPrivate("WANT_FMOD", "NO"));
    	setStringPrivate("APR", getStringPrivate("APR", "32") );
    	setStringPrivate("APRI", getStringPrivate("APRI", "16") );
    	setStringPrivate("APRP", getStringPrivate("APRP", "16") );
    	setStringPrivate("APRF", getStringPrivate("APRF", "32") );
    	setStringPrivate("MPR", getStringPrivate("MPR", "18") );
    	setStringPrivate("CK_VALUE", getStringPrivate("CK_VALUE", "10"));
		setStringPrivate("CK_UNIT", getStringPrivate("CK_UNIT", "ns"));
		setStringPrivate("CK_MULT", getStringPrivate("CK_MULT", "e-9"));
		setStringPrivate("FSAMP_VALUE", getStringPrivate("FSAMP_VALUE", "100"));
		setStringPrivate("FSAMP_UNIT", getStringPrivate("FSAMP_UNIT", "MHz"));
		setStringPrivate("FSAMP_MULT", getStringPrivate("FSAMP_MULT", "1e6"));
		setStringPrivate("FREQ_VALUE", getStringPrivate("FREQ_VALUE", "1"));
		setStringPrivate("FREQ_UNIT", getStringPrivate("FREQ_UNIT", "MHz"));
		setStringPrivate("FREQ_MULT", getStringPrivate("FREQ_MULT", "1e6"));
		setStringPrivate("PHI_INC", getStringPrivate("PHI_INC", "42949673"));
		setStringPrivate("THROUGHPUT", getStringPrivate("THROUGHPUT", "1"));
		setStringPrivate("NUMCH", getStringPrivate("NUMCH", "1"));
		setStringPrivate("ACCUM_SCLR", getStringPrivate("ACCUM_SCLR", "0"));
		
		// The counter is stepped after each control is set, so the actionPerformed calls that
		// combo selections trigger see rising values: MPR at 0, APR at 1, APRI at 2, and the
		// output frequency unit at 8. The unit selection is the first to recompute the increment
		// and the analysis.
		initCounter = 0;
		setTpParamSelectedIndex(0);
		m_mpr_combo.setSelectedItem(getStringPrivate("MPR", "18") );
		initCounter++;
    	m_ph_acc_combo.setSelectedItem(getStringPrivate("APR", "32") );
		initCounter++;
    	m_sc_gen_combo.setSelectedItem(getStringPrivate("APRI", "16") );
		initCounter++;
    	// setSelected fires no action event, so the dither controls are enabled or disabled here
    	// directly instead of through the WANT_DITHER branch of actionPerformed.
    	if( getStringPrivate("WANT_DITHER", "").equals("YES") ) {
    		ditherCheckBox.setSelected(true);
    		ditherSlider.setEnabled(true);
			ditherLabel.setEnabled(true);
			maxLabel.setEnabled(true);
			minLabel.setEnabled(true);
    	} else {
    		ditherCheckBox.setSelected(false);
    		ditherSlider.setEnabled(false);
			ditherLabel.setEnabled(false);
			maxLabel.setEnabled(false);
			minLabel.setEnabled(false);
		}
		ditherSlider.setValue(Integer.parseInt(getStringPrivate("DPRI", "5")));
		initCounter++;
		
		// Any ARCH value other than the three named ones selects the multiplier-based button.
		if(getStringPrivate("ARCH","SMALL_ROM_ARCH").equals("SMALL_ROM_ARCH") ) {
			smallROMButton.setSelected(true);
    	} else if(getStringPrivate("ARCH", "SMALL_ROM_ARCH").equals("LARGE_ROM_ARCH") ) {
			largeROMButton.setSelected(true);
		} else if(getStringPrivate("ARCH", "SMALL_ROM_ARCH").equals("CORDIC_ARCH") ) {
			cordicButton.setSelected(true);
    	} else {
			trigButton.setSelected(true);
    	}
    	
		initCounter++;
		
	    // The clk, reset_n, clken and out_valid ports are added whatever the settings.
	    setInputWirePort("clk");
    	setInputWirePort("reset_n");
   		setInputWirePort("clken");
   		
    	setWireConnect("@clk", "clk");
        setWireConnect("@reset_n", "reset_n");
   		setWireConnect("@clken", "clken");

    	setOutputWirePort("out_valid");
    	setWireConnect("out_valid", "@out_valid");
	    
     	int i = Integer.parseInt(getStringPrivate("MPR", "18"));
     	
    	m_fsamp_formatfield.setValue(getStringPrivate("FSAMP_VALUE", "100"));
    	initCounter++;
    	m_fsamp_unit_combo.setSelectedItem(getStringPrivate("FSAMP_UNIT", "MHz"));
    	initCounter++;
    	m_freq_out_formatfield.setValue(getStringPrivate("FREQ_VALUE", "1"));
    	initCounter++;
    	m_freq_unit_combo.setSelectedItem(getStringPrivate("FREQ_UNIT", "MHZ"));
    	initCounter++;
        m_phi_inc_field.setText(getStringPrivate("PHI_INC", "42949673"));
    	clockFreq = Double.parseDouble( getStringPrivate("FSAMP_VALUE", "") )
    				* Double.parseDouble( getStringPrivate("FSAMP_MULT", "") );
    	outputFreq = Double.parseDouble( getStringPrivate("FREQ_VALUE", "") )
    				* Double.parseDouble( getStringPrivate("FREQ_MULT", "") );

    	
		int glob_apr_i = Integer.parseInt(              getStringPrivate("APR", "32"));
		int apri_curr_int = Integer.parseInt(           getStringPrivate("APRI", "16"));
		int apr_perr_curr_int = Integer.parseInt(       getStringPrivate("APRP", "16"));
		int apr_f_perr_curr_int = Integer.parseInt(     getStringPrivate("APRF", "32"));

     	setStringPrivate("WANT_PMOD", getStringPrivate("WANT_PMOD", "NO"));
    	setStringPrivate("WANT_FMOD", getStringPrivate("WANT_FMOD", "NO"));
    	setStringPrivate("DUAL_NOT_SGL_OP", getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS"));
    	
    	m_archImpPanel.m_fpipe_combo.setSelectedItem(getStringPrivate("FMOD_PIPELINE", "1"));
        m_archImpPanel.m_ppipe_combo.setSelectedItem(getStringPrivate("PMOD_PIPELINE", "1"));

		// Phase modulation adds a phase_mod_i input APRP bits wide and enables its controls;
		// otherwise the port is removed.
		if( getStringPrivate("WANT_PMOD", "NO").equals("YES") )
      	{
        	m_archImpPanel.m_pmod_box.setSelected(true);
        	m_archImpPanel.m_pmod_combo.setEnabled(true);
			m_archImpPanel.l_pmod_bits_label.setEnabled(true);
         	m_archImpPanel.r_pmod_lat_label.setEnabled(true);
         	m_archImpPanel.m_ppipe_combo.setEnabled(true);
        	setStringPrivate("APRP", getStringPrivate("APRP", "16"));
        	// With APRP 12 and APRI 16, the combo shows 16, but the stored APRP stays 12 and sets
        	// the width of phase_mod_i below.
        	if( Integer.parseInt(getStringPrivate("APRP", "16")) < Integer.parseInt(getStringPrivate("APRI", "16")) ) 
			{
          		m_archImpPanel.m_pmod_combo.setSelectedItem(getStringPrivate("APRI", "16"));
        	} else {
          		m_archImpPanel.m_pmod_combo.setSelectedItem(getStringPrivate("APRP", "16"));	
       		}	
        

	        setInputBusPort("phase_mod_i", Integer.parseInt(getStringPrivate("APRP","16")));
            setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(getStringPrivate("APRP", "16")));

		} else {
			m_archImpPanel.m_pmod_box.setSelected(false);
			m_archImpPanel.m_pmod_combo.setEnabled(false);
         	m_archImpPanel.l_pmod_bits_label.setEnabled(false);
            m_archImpPanel.r_pmod_lat_label.setEnabled(false);
            m_archImpPanel.m_ppipe_combo.setEnabled(false);
					
			removePort("phase_mod_i");
      		removeConnect("@phase_mod_i<>phase_mod_i");

		}
  
		// Frequency modulation adds a freq_mod_i input APRF bits wide and enables its controls;
		// otherwise the port is removed.
		if( getStringPrivate("WANT_FMOD", "NO").equals("YES") ) {
       		m_archImpPanel.m_fmod_box.setSelected(true);
        	m_archImpPanel.m_fmod_combo.setEnabled(true);
        	m_archImpPanel.l_fmod_bits_label.setEnabled(true);
       	 	m_archImpPanel.r_fmod_lat_label.setEnabled(true);
         	m_archImpPanel.m_fpipe_combo.setEnabled(true);
        	setStringPrivate("APRF", getStringPrivate("APRF", "32"));
        	m_archImpPanel.m_fmod_combo.setSelectedItem(getStringPrivate("APRF", "32"));
	        setInputBusPort("freq_mod_i", Integer.parseInt(getStringPrivate("APRF", "32")));
            setBusConnect("@freq_mod_i", "freq_mod_i", Integer.parseInt(getStringPrivate("APRF", "32")));

		} else {
			m_archImpPanel.m_fmod_box.setSelected(false);
			m_archImpPanel.m_fmod_combo.setEnabled(false);
         	m_archImpPanel.l_fmod_bits_label.setEnabled(false);
            m_archImpPanel.r_fmod_lat_label.setEnabled(false);
            m_archImpPanel.m_fpipe_combo.setEnabled(false);

			removePort("freq_mod_i");
      		removeConnect("@freq_mod_i<>freq_mod_i");
		}
			
		
    	// The target combo holds display names, so the stored key is passed through devComboLUT
    	// first.
    	m_archImpPanel.targetCombo.setSelectedItem(devComboLUT(getStringPrivate("TARGET", "StratixII")));
        setStringPrivate("MULT_TYPE", getStringPrivate("MULT_TYPE", "LCELLS"));
		String device_s = getStringPrivate("TARGET", "StratixII");
		
        // For targets in this list the DSP block box is enabled, and MULT_TYPE "DEDICATED" selects
        // it instead of the logic cell box. Any other target disables the DSP box and selects
        // logic cells whatever MULT_TYPE says.
        if( device_s.equals("CycloneII")      | device_s.equals("StratixII")    | device_s.equals("StratixIIGX") 
        	| device_s.equals("ArriaGX") | device_s.equals("Stratix")    | device_s.equals("StratixGX") | device_s.equals("StratixIII")
        	| device_s.equals("StratixIV") | device_s.equals("CycloneIII") | device_s.equals("ArriaII") 
        	| device_s.equals("CycloneIIILS") | device_s.equals("HardcopyStratix") | device_s.equals("HardcopyII")
        	| device_s.equals("HardcopyIII") | device_s.equals("HardcopyIV") ) {
        		m_archImpPanel.m_trigArchImp.dspBlockBox.setEnabled(true);
        		if( getStringPrivate("MULT_TYPE").equals("DEDICATED")) {
					m_archImpPanel.m_trigArchImp.lcellBox.setSelected(false);
					m_archImpPanel.m_trigArchImp.dspBlockBox.setSelected(true);
       		  } else {
					m_archImpPanel.m_trigArchImp.lcellBox.setSelected(true);
					m_archImpPanel.m_trigArchImp.dspBlockBox.setSelected(false);
       		  }
        	} else {
        		m_archImpPanel.m_trigArchImp.dspBlockBox.setEnabled(false);
				m_archImpPanel.m_trigArchImp.dspBlockBox.setSelected(false);
				m_archImpPanel.m_trigArchImp.lcellBox.setSelected(true);
      		}

		m_archImpPanel.m_trigArchImp.optimizeCombo.setSelectedItem(getStringPrivate("THROUGHPUT", "1"));

	    setStringPrivate("CORDIC_TYPE", getStringPrivate("CORDIC_TYPE", "PARALLEL"));
        setStringPrivate("CORDIC_PIPE", getStringPrivate("CORDIC_PIPE", "2"));
        // Serial CORDIC disables the pipeline combo and its label, and parallel enables them. The
        // stored CORDIC_PIPE is selected in either case.
        if ( getStringPrivate("CORDIC_TYPE", "PARALLEL").equals("SERIAL")) {
			m_archImpPanel.m_cordicArchImp.serialBox.setSelected(true);
			m_archImpPanel.m_cordicArchImp.corPipeLabel.setEnabled(false);
			m_archImpPanel.m_cordicArchImp.corPipeComboBox.setEnabled(false);
			m_archImpPanel.m_cordicArchImp.parallelBox.setSelected(false);
		} else {
			m_archImpPanel.m_cordicArchImp.corPipeLabel.setEnabled(true);
			m_archImpPanel.m_cordicArchImp.corPipeComboBox.setEnabled(true);
			m_archImpPanel.m_cordicArchImp.serialBox.setSelected(false);
			m_archImpPanel.m_cordicArchImp.parallelBox.setSelected(true);
        }
		m_archImpPanel.m_cordicArchImp.corPipeComboBox.setSelectedItem(getStringPrivate("CORDIC_PIPE", "2"));
		
		// Dual output adds fcos_o at MPR bits. Single output removes it and, for the
		// multiplier-based algorithm, forces the throughput combo to "1".
		if( getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS") )  {
			i = Integer.parseInt( getStringPrivate("MPR", "18") );
        	m_archImpPanel.dualOutputButton.setSelected(true);
			setOutputBusPort("fcos_o", i);
            setBusConnect("fcos_o", "@fcos_o", i);
            if( getStringPrivate("ARCH","SMALL_ROM_ARCH").equals("TRIG_ARCH") ) {
	            m_archImpPanel.m_trigArchImp.optimizeCombo.setSelectedItem(getStringPrivate("THROUGHPUT", "1"));
        	}
		}  else {
			m_archImpPanel.singleOutputButton.setSelected(true);
			removePort("fcos_o");
      		removeConnect("fcos_o<>@fcos_o");
			if(getStringPrivate("ARCH", "SMALL_ROM_ARCH").equals("TRIG_ARCH") ) {
				m_archImpPanel.m_trigArchImp.optimizeCombo.setSelectedItem("1");
        	}
		}
		m_archImpPanel.numchCombo.setSelectedItem(getStringPrivate("NUMCH","1"));
		// updatePorts runs after NUMCH is selected, so reset_acc and out_valid_ch take the current
		// channel count.
		updatePorts();
		
		// The timed_out port exists only while this global mode flag is set.
		if( CnxGlobal.isOpenCorePlusMode ) {
			setOutputWirePort("timed_out");
    		setWireConnect("timed_out", "@timed_out");
		} else {
			removePort("timed_out");
      		removeConnect("timed_out");
		}

		setStringPrivate("WANT_VLOG_SIM", getStringPrivate("WANT_VLOG_SIM", "YES"));
		setStringPrivate("WANT_VHDL_SIM", getStringPrivate("WANT_VHDL_SIM", "YES"));
		setStringPrivate("WANT_MATLAB", getStringPrivate("WANT_MATLAB", "YES"));
		setStringPrivate("WANT_VEC", getStringPrivate("WANT_VEC", "YES"));

		// Each of the four simulation buttons is selected exactly when its flag is "YES".
		if( getStringPrivate("WANT_VLOG_SIM", "YES").equals("YES") ) {
			m_sim_panel.m_vlog_button.setSelected(true);
		} else {
			m_sim_panel.m_vlog_button.setSelected(false);
		}
			
		if( getStringPrivate("WANT_VHDL_SIM", "YES").equals("YES") ) {
			m_sim_panel.m_vhdl_button.setSelected(true);
		} else {
			m_sim_panel.m_vhdl_button.setSelected(false);
		}
			
		if( getStringPrivate("WANT_MATLAB", "YES").equals("YES") ) {
			m_sim_panel.m_matl_button.setSelected(true);
		} else {
			m_sim_panel.m_matl_button.setSelected(false);
		}
			
		if( getStringPrivate("WANT_VEC", "YES").equals("YES") ) {
			m_sim_panel.m_vec_button.setSelected(true);
		} else {
			m_sim_panel.m_vec_button.setSelected(false);
		}
			
				
		// At 10 every gated step is active, including regeneration by the dither slider. This
		// setPhiInc call can therefore show its warning dialogs.
		initCounter = 10;
        setPhiInc();
		updatePageDisplay();
    	return true;
	}
     
  	//--------------------------------------------------------
  	// Convenience methods  
    //--------------------------------------------------------
	public int Str2Int(String aStr) {
		// Removes commas and parses what is left: "1,234,567" gives 1234567. Other characters are
		// kept, so "1 234" throws NumberFormatException, and so does an empty string or ","
		// because nothing is left to parse.
		int value = 0;
    	int i = 0;
    	String aTemp = "";
    	                  
    	for( i=0; i < aStr.length(); i++ ) {
      		if( !aStr.substring(i, i+1).equals(",") ) aTemp += aStr.substring(i,i+1);  
    	}
    
   		value = Integer.parseInt(aTemp);
		
    	return value;
  	}

  	public void setPhiInc() {
		// Computes the phase increment round(k * fout * 2^APR / fclk) and the limit maxFreq = fclk
		// / (2k). k is MPR for serial CORDIC, 2 for the multiplier-based algorithm at throughput
		// 2, and 1 otherwise. An accepted increment goes to PHI_INC and its field; a rejected one
		// leaves PHI_INC as it was and records the warning in validationMessage.
		validationMessage = null;
		System.out.println("### setPhiInc");
    	String arch_s = getStringPrivate("ARCH", "SMALL_ROM_ARCH");
    	String cor_type_s = getStringPrivate("CORDIC_TYPE", "PARALLEL");
    	String throughput_s = getStringPrivate("THROUGHPUT", "1");
    	
		long phii_i = 0;
    	double dfo = 0.0;

		dfo = Double.parseDouble( getStringPrivate("FREQ_VALUE", "1") )
				* Double.parseDouble( getStringPrivate("FREQ_MULT", "1e6") );
		clockFreq = Double.parseDouble( getStringPrivate("FSAMP_VALUE", "100") )
			* Double.parseDouble( getStringPrivate("FSAMP_MULT", "1e6") );
		outputFreq = Double.parseDouble( getStringPrivate("FREQ_VALUE", "100") )
			* Double.parseDouble( getStringPrivate("FREQ_MULT", "1e6") );
    	
		int mpr_i = Integer.parseInt(getStringPrivate("MPR", "18"));
    	int apr_i = Integer.parseInt(getStringPrivate("APR", "32"));


		// Serial CORDIC gives one output every MPR clocks. With MPR 18, 1 MHz, 100 MHz and APR 32:
		// round(18 * 42949672.96) = 773094113, and maxFreq = 1e8 / 36 ≈ 2.78 MHz.
		if( arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL") ) {
			phii_i = Math.round ( 
					(mpr_i * dfo * Math.pow(2.0,apr_i)) / clockFreq
				);
    		maxFreq = clockFreq / (2.0 * mpr_i);
		} else if( arch_s.equals("TRIG_ARCH") & throughput_s.equals("2") ) {
			phii_i = Math.round( 
					(2.0*dfo * Math.pow(2.0,apr_i) ) / clockFreq
				);
    		maxFreq = clockFreq/4.0;
		} else {
			// Otherwise there is one output per clock: 1 MHz at 100 MHz with APR 32 gives
			// 42949673, and the limit is 50 MHz.
			phii_i = Math.round( 
					(dfo * Math.pow(2.0,apr_i) ) / clockFreq
				);
    		maxFreq = clockFreq/2.0;
  		}
  		
		this.setFont(CnxGlobal.STD_ARIAL_PLAIN);

    	String dialog_message = "";
    	
    	// Both checks apply only once initCounter is 9 or more. During initialization an
    	// out-of-range value falls through to the else branch and is stored without a dialog. The
    	// message wording follows the limit chosen above.
    	if( (dfo > maxFreq) & (initCounter >= 9) ) {
        	if( arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL") ) {
        	    dialog_message  = "The output frequency you have selected is too great. Either increase the clock frequency to be greater ";
        	    dialog_message += "\n";
				dialog_message += "than 2 * " + mpr_i + " * desired output frequency or reduce the specified desired output frequency.";
            	dialog_message += "\n";
	      	    
		      	JOptionPane.showMessageDialog(this.getRootPane(),
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
        	} else {
        	    dialog_message  = "The output frequency you have selected is too great. Either increase the clock frequency to be greater ";
        	    dialog_message += "\n";
				dialog_message += "than " + (maxFreq < clockFreq/2.0 ? "four times" : "twice") + " the desired output frequency or reduce the specified desired output frequency.";
            	dialog_message += "\n";
	      	    
		      	JOptionPane.showMessageDialog(this.getRootPane(),
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
     	}
		// validationMessage keeps the text of the dialog just shown.
		validationMessage = dialog_message;
    	} else if ( (phii_i < 1) & (initCounter >= 9) ) {
    	    dialog_message  = "The output frequency you have selected is too small. Either reduce the clock frequency,";
        	dialog_message += "\n";
			dialog_message += " increase the phase accumulator precision or increase the specified desired output frequency.";
            dialog_message += "\n";
	      	    
		    JOptionPane.showMessageDialog(this.getRootPane(),
	                                          dialog_message,
	                                          dialog_title,
	                                          JOptionPane.WARNING_MESSAGE);
			validationMessage = dialog_message;
    	} else {  
    		// Only an accepted increment reaches the field and PHI_INC. After a rejection, the
    		// real frequency shown at the end is still computed from the previous PHI_INC.
    		m_phi_inc_field.setText(Long.toString(phii_i));
    		setStringPrivate("PHI_INC", Long.toString(phii_i));
    	}
		
    	// & binds tighter than |, so this reads (multiplier-based and throughput 2) or (CORDIC and
    	// serial). In both multi-cycle modes the channel combo is forced to "1" and disabled.
    	if(arch_s.equals("TRIG_ARCH")&getStringPrivate("THROUGHPUT", "1").equals("2")
				| arch_s.equals("CORDIC_ARCH")&getStringPrivate("CORDIC_TYPE", "PARALLEL").equals("SERIAL") ) {
    		m_archImpPanel.numchCombo.setSelectedItem("1");
    		m_archImpPanel.numchCombo.setEnabled(false);
		} else {
	    	m_archImpPanel.numchCombo.setEnabled(true);
		}
		
		m_real_fout_field.setText("" + getRealFrequency());
  	} 


  	public double log10(double q) {
  		// Base-10 logarithm by change of base, used by calculateFft. It gives -Infinity for 0 and
  		// NaN for a negative q; log10(100) comes out at about 2.
  		return (Math.log(q) / Math.log(10.0));
  	}
  
  	public int getTpParamSelectedIndex() {
    	// The result is 1-based: the Parameters tab gives 1.
    	int selected = tpParam.getSelectedIndex();
    	selected += 1;
    	return selected;
  	}
    
  	public void setTpParamSelectedIndex(int index) {
  		tpParam.repaint();
  	}
  	
  	// Output frequency actually produced by the current phase increment, in the clock rate's unit
  	public String getRealFrequency() {
  		System.out.println("### getRealFrequency");  		
    	String result = "";
    	try {
			int apr_accum_int = Integer.parseInt( getStringPrivate("APR", "1") );
			long phii_l = Long.parseLong( getStringPrivate("PHI_INC", "1") );
			
			// FREQ_OUT = (fclk * PHII) / 2^ACCUM_PREC
			double fclk = Double.parseDouble( getStringPrivate("FSAMP_VALUE", "1") );
			// rp = 2^APR / 2 and ds = fclk / 2 / rp = fclk / 2^APR, so the result is PHI_INC *
			// fclk / 2^APR. The defaults give 42949673 * 100 / 4294967296 ≈ 1.0000000009 in the
			// clock's unit.
			double rp = Math.pow(2.0, apr_accum_int)/2.0;

			double ds = fclk/2.0/rp;
			// setPhiInc scales the increment by MPR for serial CORDIC and by 2 for two clock
			// cycles per output, as these give one output per MPR or 2 clocks.
			if( getStringPrivate("ARCH", "").equals("CORDIC_ARCH") & getStringPrivate("CORDIC_TYPE", "").equals("SERIAL") ) {
				ds = ds / Integer.parseInt( getStringPrivate("MPR", "18") );
			} else if( getStringPrivate("ARCH", "").equals("TRIG_ARCH") & getStringPrivate("THROUGHPUT", "1").equals("2") ) {
				ds = ds / 2.0;
			}

			// The unit text is appended as stored, so the number is in the clock rate's unit, for
			// example "MHz".
			result = "" + (phii_l * ds) + " " + getStringPrivate("FSAMP_UNIT", "1");
		} catch (Exception e) {
			System.out.println("Exception getRealFrequency");
		}
  		return result;
  	}

	//=======================================================================
	// Time and frequency analysis of the NCO for the stored settings

	/**
	 * Simulates the NCO: an APR-bit accumulator stepping by PHI_INC, its top APRI bits (with
	 * WANT_DITHER "YES", DPRI bits of dither added to the top APRI+5 bits first, as the netlist's
	 * dither block does) addressing sine and cosine of MPR-bit amplitude.
	 */
	class TimeFreqAnalysis {
		/**
		 * The radix-2 FFT below needs a power of two. 4096 samples give 2048 spectrum bins in
		 * fftDb.
		 */
		static final int N = 4096;
		double[] sinWave = new double[N];
		double[] cosWave = new double[N];
		double[] fftDb = new double[N/2];

		public void generateWave() {
			int apr = Integer.parseInt(getStringPrivate("APR", "32"));
			int apri = Integer.parseInt(getStringPrivate("APRI", "16"));
			int mpr = Integer.parseInt(getStringPrivate("MPR", "18"));
			int dpri = Integer.parseInt(getStringPrivate("DPRI", "5"));
			boolean dither = getStringPrivate("WANT_DITHER", "NO").equals("YES");
			long phii = Long.parseLong(getStringPrivate("PHI_INC", "42949673"));
			// Peak amplitude of a signed MPR-bit sample: MPR 18 gives 131071.
			double full = Math.pow(2.0, mpr-1) - 1;
			// Five extra bits below the APRI address bits hold the dither before it is truncated
			// away.
			int aprid = apri + 5;
			// The fixed seed gives the same dither sequence on every run, so identical settings
			// draw identical plots.
			java.util.Random rval = new java.util.Random(1);
			long acc = 0;
			for (int k = 0; k < N; k++) {
				// Keeps the top APRI+5 bits of the accumulator. With APR 32 and APRI 16, aprid is
				// 21 and phase = acc >>> 11. With APR 16 and APRI 20, aprid is 25, so acc is
				// shifted left by 9 instead.
				long phase = (aprid <= apr) ? acc >>> (apr-aprid) : acc << (aprid-apr);
				// Adds a value from 0 to 2^DPRI - 1: DPRI 5 gives 0 to 31, less than one address
				// step of 32.
				if (dither) phase += rval.nextInt(1 << dpri);
				// Drops the five dither bits and masks to APRI bits, so a dither carry past the
				// top bit wraps around the circle.
				long addr = (phase >>> 5) & ((1L << apri) - 1);
				double angle = 2.0*Math.PI*addr / Math.pow(2.0, apri);
				sinWave[k] = Math.round(full*Math.sin(angle));
				cosWave[k] = Math.round(full*Math.cos(angle));
				acc += phii;
				// Wraps the accumulator to APR bits. At 64 the long addition wraps by itself; the
				// mask is skipped because Java takes shift counts modulo 64, so 1L << 64 is 1.
				if (apr < 64) acc &= (1L << apr) - 1;
			}
		}

		/** 20*log10(abs/max) of the sine's spectrum, first half of the bins. */
		public void calculateFft() {
			// Only the sine is transformed, as a real input with every imaginary part zero.
			double[] re = sinWave.clone();
			double[] im = new double[N];
			// Bit-reversal permutation: j is i with its 12 bits reversed. The inner loop clears
			// the top set bits like a reversed carry, and the next bit is then set. For i = 1, j
			// becomes 2048, and each pair is swapped once, when i < j.
			for (int i = 1, j = 0; i < N; i++) {
				int bit = N >> 1;
				for (; (j & bit) != 0; bit >>= 1) j ^= bit;
				j ^= bit;
				if (i < j) {
					double t = re[i]; re[i] = re[j]; re[j] = t;
				}
			}
			// Butterfly stages for len = 2, 4, ..., 4096 with twiddle factors e^(-2πik/len),
			// giving the forward DFT in place.
			for (int len = 2; len <= N; len <<= 1) {
				double a = -2.0*Math.PI/len;
				for (int i = 0; i < N; i += len) {
					for (int k = 0; k < len/2; k++) {
						double wr = Math.cos(a*k), wi = Math.sin(a*k);
						int p = i+k, q = i+k+len/2;
						double tr = re[q]*wr - im[q]*wi, ti = re[q]*wi + im[q]*wr;
						re[q] = re[p]-tr; im[q] = im[p]-ti;
						re[p] += tr; im[p] += ti;
					}
				}
			}
			// Magnitudes are scaled so the peak bin is 0 dB. A zero bin becomes -Infinity, and an
			// all-zero sine leaves max at 0, which makes every entry NaN.
			double max = 0;
			for (int k = 0; k < N/2; k++) {
				fftDb[k] = Math.hypot(re[k], im[k]);
				max = Math.max(max, fftDb[k]);
			}
			for (int k = 0; k < N/2; k++) fftDb[k] = 20.0*log10(fftDb[k]/max);
		}
	}

	/** Axes, labels and the plot area shared by the two plots. */
	abstract class MyCanvas extends javax.swing.JPanel {
		/**
		 * Pixel margins around the plot area, with room for the value labels on the left and the
		 * axis labels below.
		 */
		static final int LEFT = 60, RIGHT = 15, TOP = 20, BOTTOM = 35;
		String title, xLabel, yLabel;

		MyCanvas(String title, String xLabel, String yLabel) {
			this.title = title; this.xLabel = xLabel; this.yLabel = yLabel;
			setBackground(Color.white);
			setPreferredSize(new Dimension(600, 220));
		}

		/** Draws the frame, the title, the axis labels and the two ends of each range. */
		void frame(java.awt.Graphics g, String x0, String x1, String y0, String y1) {
			// w and h are the size of the inner plot area, which follows the current component
			// size at each paint.
			int w = getWidth()-LEFT-RIGHT, h = getHeight()-TOP-BOTTOM;
			g.setFont(smallFont);
			g.setColor(Color.black);
			g.drawRect(LEFT, TOP, w, h);
			g.drawString(title, LEFT, TOP-6);
			g.drawString(x0, LEFT, TOP+h+12);
			g.drawString(x1, LEFT+w-g.getFontMetrics().stringWidth(x1), TOP+h+12);
			g.drawString(xLabel, LEFT+w/2-g.getFontMetrics().stringWidth(xLabel)/2, TOP+h+26);
			g.drawString(y1, 4, TOP+8);
			g.drawString(y0, 4, TOP+h);
			g.drawString(yLabel, 4, TOP+h/2);
		}

		/** Draws values[0..n) as steps, scaled from lo..hi into the plot area. */
		void steps(java.awt.Graphics g, double[] values, int n, double lo, double hi, Color c) {
			int w = getWidth()-LEFT-RIGHT, h = getHeight()-TOP-BOTTOM;
			g.setColor(c);
			int px = LEFT, py = 0;
			for (int k = 0; k < n; k++) {
				// A value outside lo to hi is drawn at the nearest edge. A NaN value is not
				// clamped, because Math.min and Math.max return NaN for it.
				double v = Math.max(lo, Math.min(hi, values[k]));
				// The long multiplication keeps w*(k+1) from overflowing int. With w = 525 and n =
				// 256, the first step ends at LEFT + 2.
				int x = LEFT + (int) ((long) w*(k+1)/n);
				// hi maps to the top edge TOP and lo to the bottom edge TOP + h.
				int y = TOP + (int) Math.round(h*(hi-v)/(hi-lo));
				if (k > 0) g.drawLine(px, py, px, y);
				g.drawLine(px, y, x, y);
				px = x; py = y;
			}
		}
	}

	/** The first 256 output samples of the sine, and of the cosine for dual output, against time. */
	class MyCanvasTime extends MyCanvas {
		static final int SHOWN = 256;

		MyCanvasTime() {
			super("Time Domain Response", "Time", "Amplitude");
		}

		protected void paintComponent(java.awt.Graphics g) {
			super.paintComponent(g);
			// The axis runs to ±2^(MPR-1), one step beyond the largest sample value of 2^(MPR-1) -
			// 1.
			double full = Math.pow(2.0, Integer.parseInt(getStringPrivate("MPR", "18"))-1);
			// The time span is SHOWN / (2 * maxFreq), the duration of 256 output samples. A 100
			// MHz clock with maxFreq 50 MHz gives 2.56e-6 s, shown as "2.56 us".
			frame(g, "0", String.format("%.3g us", SHOWN/(2.0*maxFreq)*1e6), Long.toString(-(long) full), Long.toString((long) full));
			steps(g, m_TimeFreqAnalysis.sinWave, SHOWN, -full, full, Color.red);
			if (getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS")) {
				steps(g, m_TimeFreqAnalysis.cosWave, SHOWN, -full, full, Color.blue);
			}
		}
	}

	/** The spectrum in dB against frequency, from 0 to half the output sample rate (maxFreq). */
	class MyCanvasFft extends MyCanvas {
		MyCanvasFft() {
			super("Frequency Domain Response", "Frequency", "dB");
		}

		protected void paintComponent(java.awt.Graphics g) {
			super.paintComponent(g);
			double[] db = m_TimeFreqAnalysis.fftDb;
			double lo = 0;
			// Only values above -200 dB set the floor, so -Infinity and NaN bins are ignored. The
			// floor is then rounded down to a multiple of 20: -87.3 becomes -100.
			for (double v : db) {
				if (v > -200.0) lo = Math.min(lo, v);
			}
			lo = 20.0*Math.floor(lo/20.0);
			// The frequency axis runs from 0 to maxFreq, shown in MHz.
			frame(g, "0", String.format("%.4g MHz", maxFreq/1e6), String.format("%.0f", lo), "0");
			// All 2048 bins are drawn across the full width, each as one step.
			steps(g, db, db.length, lo, 0.0, Color.blue);
		}
	}
}
