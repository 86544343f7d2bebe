/*
 * Builds the modulation-input, output-mode, target and channel-count controls and keeps them in
 * step with the shared string parameter store (getStringPrivate and setStringPrivate) and with the
 * wizard's bus ports and connections. The constructor lays out the widgets and seeds them from
 * stored parameters, then attaches this panel as their action listener. actionPerformed turns each
 * user change into stored keys and port widths, clamping modulation widths to the bounds set by
 * "APR" and "APRI". After every event it rebuilds the shared ports and refreshes the page.
 * onInitialize and propagateChangesToArchImpTab re-apply the same rules when parameters may have
 * changed elsewhere, and the latter also swaps in the sub-panel that matches "ARCH".
 */
package dorsanex;

import JWizard.Main.CSHManager;
import JWizard.Panels.WXPanel;
import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;
import JWizard.WComponents.WLabel;
import JWizard.WComponents.WRadioButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Title:        archImpPanel
 * Description:
 * Panel contains everything in that panel except for the tabs. Also handles
 * many ActionEvents that are genereated on this panel.
 */

public class archImpPanel extends WYPanel{

    /**
     * Points at the most recently constructed instance, set first thing in the constructor, so
     * code outside the class can reach the panel statically; each new construction overwrites it.
     */
    protected static archImpPanel archImpPanel_THIS;

    private static final String mod_title = "Modulation Inputs";
    private static final int xpad = 5;
    private static final int ypad = 5;
    /**
     * Compile-time switch for the channel-count controls. Because it is true, numchCombo is always
     * created, and actionPerformed relies on that when it parses the channel count on every event.
     */
    private static final boolean multiChannelSupport = true;
    /**
     * Title shown on every information dialog that reports a modulation width being clamped.
     */
    private static final String dialog_title = "Altera NCO Compiler 9.0";
    /**
     * Choices for the channel-count combo; the chosen string is stored unchanged under "NUMCH" and
     * later parsed as the width of the per-channel buses in updatePorts.
     */
    private static final String[] CHANNELS =
            {"1","2","3","4","5","6","7","8"};

    String arch_s = this.getStringPrivate("ARCH", "SMALL_ROM_ARCH");

    WXPanel inputOutputPanel,targetTopPanel,targetNumchPanel,targetPanel,
            numchPanel;
    JCheckBox m_fmod_box, m_pmod_box;

    /**
     * Width combos hold decimal strings and pipeline combos hold "1" or "2"; every handler parses
     * the selected item with Integer.parseInt, so only numeric strings may be added as items.
     */
    JComboBox m_fmod_combo, m_fpipe_combo,
            m_pmod_combo, m_ppipe_combo;

    WLabel  l_fmod_bits_label, r_fmod_bits_label,
            l_pmod_bits_label, r_pmod_bits_label,
            r_pmod_lat_label, r_fmod_lat_label;

    /**
     * Radio pair placed in one ButtonGroup, so selecting one deselects the other; their commands
     * drive "DUAL_NOT_SGL_OP" and the fcos_o port.
     */
    WRadioButton dualOutputButton, singleOutputButton;

    JTextField m_num_lcells, m_num_mem_bits,
               m_num_eabs, m_num_dsp;

    JComboBox targetCombo, numchCombo;

    resourceCalculate m_resourceCalculate;
    resourcePanel m_resourcePanel;

    /**
     * Architecture sub-panel that propagateChangesToArchImpTab adds or removes; it also receives
     * forwarded DEVICE events, and its optimizeCombo is enabled or forced to "1" by the
     * output-mode buttons.
     */
    trigArchImp m_trigArchImp;

    /**
     * Second architecture sub-panel, shown only when "ARCH" is "CORDIC_ARCH".
     */
    cordicArchImp m_cordicArchImp;

    /**
     * Listeners are attached only after every widget has been built and given its stored starting
     * value, so building the panel never runs actionPerformed; the port rules are applied later by
     * events, onInitialize or propagateChangesToArchImpTab.
     */
    public archImpPanel() {

        archImpPanel_THIS = this;

        // Both sub-panels are created up front even though neither is added here, because
        // actionPerformed reaches into m_trigArchImp for every DUAL_OP, SINGLE_OP and DEVICE event
        // and propagateChangesToArchImpTab adds or removes them later.
        m_trigArchImp = new trigArchImp();
        m_cordicArchImp = new cordicArchImp();

        int i = 0;

        WXPanel modInputPanel = new WXPanel();
        modInputPanel.setAlignmentY(1f);

        // Frequency modulator input section
        WYPanel f_mod_panel = new WYPanel();
        f_mod_panel.addTitledBorder("Frequency Modulation");
        f_mod_panel.setAlignmentX(0f);
        f_mod_panel.setAlignmentY(1f);

        WXPanel f_mod_check_panel = new WXPanel();
        f_mod_check_panel.setAlignmentX(1f);

		m_fmod_box = new JCheckBox("Frequency Modulation Input");
		m_fmod_box.setFont(CnxGlobal.STD_ARIAL_PLAIN);
		m_fmod_box.setActionCommand("FMOD_IP");
		m_fmod_box.setSelected(false);
		CSHManager.registerHelpID(m_fmod_box,"FMOD_IP");

        f_mod_check_panel.add(m_fmod_box);

        // Frequency Modulator Resolution menu item

        WXPanel f_mod_res_panel = new WXPanel();
        f_mod_res_panel.setAlignmentX(1f);

        l_fmod_bits_label = new WLabel("Modulator Resolution");

        f_mod_res_panel.add(l_fmod_bits_label);
        f_mod_res_panel.addGlueArea();

        m_fmod_combo = new JComboBox();
		// Frequency modulation widths run from 4 to 64 bits; values above "APR" stay selectable
		// and are clamped by the handlers instead.
		for(i=4;i<=64;i++){
	   		m_fmod_combo.addItem(Integer.toString(i));
		}
		m_fmod_combo.setEditable(false);
		m_fmod_combo.setActionCommand("FMOD_WIDTH");
		CSHManager.registerHelpID(m_fmod_combo,"FMOD_WIDTH");
		// Starts at the stored "APRF", falling back to "APR" and then "32", so a fresh design
		// shows a frequency input as wide as the accumulator.
		m_fmod_combo.setSelectedItem(this.getStringPrivate("APRF",this.getStringPrivate("APR", "32")));

		// Minimum, preferred and maximum sizes are set to the same value so a layout that honors
		// them keeps the combo at a fixed 50 by 20 instead of stretching it.
		m_fmod_combo.setMinimumSize(new Dimension(50, 20));
		m_fmod_combo.setPreferredSize(new Dimension(50, 20));
		m_fmod_combo.setMaximumSize(new Dimension(50, 20));

        f_mod_res_panel.add(m_fmod_combo);
        r_fmod_bits_label = new WLabel(" bits");

        // Frequency Modulator Pipeline level menu item

        WXPanel f_mod_pipe_panel = new WXPanel();
        f_mod_pipe_panel.setAlignmentX(1f);

        r_fmod_lat_label = new WLabel("Modulator Pipeline Level");

        f_mod_pipe_panel.add(r_fmod_lat_label);
        f_mod_pipe_panel.addGlueArea();

        m_fpipe_combo = new JComboBox();
        // Pipeline level choices are only 1 and 2; the chosen string is stored as-is under
        // "FMOD_PIPELINE" by the FMOD_PIPE handler.
        for(i=1;i<=2;i++){
            m_fpipe_combo.addItem(Integer.toString(i));
        }
        m_fpipe_combo.setEditable(false);
        m_fpipe_combo.setActionCommand("FMOD_PIPE");
        // Fixed starting value; the stored pipeline level is restored later by onInitialize.
        m_fpipe_combo.setSelectedItem("1");
        CSHManager.registerHelpID(m_fpipe_combo,"FMOD_PIPE");

        m_fpipe_combo.setMinimumSize(new Dimension(50, 20));
        m_fpipe_combo.setPreferredSize(new Dimension(50, 20));
        m_fpipe_combo.setMaximumSize(new Dimension(50, 20));

        f_mod_pipe_panel.add(m_fpipe_combo);

        f_mod_panel.add(f_mod_check_panel);
        f_mod_panel.add(f_mod_res_panel);
        f_mod_panel.add(f_mod_pipe_panel);

        // Phase modulator input section
        WYPanel p_mod_panel = new WYPanel();
        p_mod_panel.addTitledBorder("Phase Modulation");
        p_mod_panel.setAlignmentX(0f);
        p_mod_panel.setAlignmentY(1f);

        WXPanel p_mod_check_panel = new WXPanel();
        p_mod_check_panel.setAlignmentX(1f);

        m_pmod_box = new JCheckBox("Phase Modulation Input");
        m_pmod_box.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        m_pmod_box.setActionCommand("PMOD_IP");
        CSHManager.registerHelpID(m_pmod_box,"PMOD_IP");

        p_mod_check_panel.add(m_pmod_box);
        p_mod_check_panel.addRigidArea(20);

        // Phase Modulator Resolution menu item

         WXPanel p_mod_res_panel = new WXPanel();
         p_mod_res_panel.setAlignmentX(1f);

         l_pmod_bits_label = new WLabel("Modulator Precision");

         p_mod_res_panel.add(l_pmod_bits_label);
         p_mod_res_panel.addGlueArea();

         m_pmod_combo = new JComboBox();
         // Phase modulation widths run from 4 to 32 bits, a narrower list than the frequency
         // combo.
         for(i=4;i<=32;i++){
             m_pmod_combo.addItem(Integer.toString(i));
         }
         m_pmod_combo.setEditable(false);
         m_pmod_combo.setActionCommand("PMOD_WIDTH");
         // Starts at the stored "APRP", falling back to "APRI" and then "16", so by default the
         // phase input matches the "APRI" width.
         m_pmod_combo.setSelectedItem(this.getStringPrivate("APRP",this.getStringPrivate("APRI", "16")));
         CSHManager.registerHelpID(m_pmod_combo,"PMOD_WIDTH");

         m_pmod_combo.setMinimumSize(new Dimension(50, 20));
         m_pmod_combo.setPreferredSize(new Dimension(50, 20));
         m_pmod_combo.setMaximumSize(new Dimension(50, 20));

         p_mod_res_panel.add(m_pmod_combo);
         r_pmod_bits_label = new WLabel(" bits");

         // Phase Modulation Pipeline level menu item

         WXPanel p_mod_pipe_panel = new WXPanel();
         p_mod_pipe_panel.setAlignmentX(1f);

         r_pmod_lat_label = new WLabel("Modulator Pipeline Level");

         p_mod_pipe_panel.add(r_pmod_lat_label);
         p_mod_pipe_panel.addGlueArea();

         m_ppipe_combo = new JComboBox();
         for(i=1;i<=2;i++){
             m_ppipe_combo.addItem(Integer.toString(i));
         }
         m_ppipe_combo.setEditable(false);
         m_ppipe_combo.setActionCommand("PMOD_PIPE");
         m_ppipe_combo.setSelectedItem("1");
         CSHManager.registerHelpID(m_ppipe_combo,"PMOD_PIPE");

         m_ppipe_combo.setMinimumSize(new Dimension(50, 20));
         m_ppipe_combo.setPreferredSize(new Dimension(50, 20));
         m_ppipe_combo.setMaximumSize(new Dimension(50, 20));

         p_mod_pipe_panel.add(m_ppipe_combo);

        p_mod_panel.add(p_mod_check_panel);
        p_mod_panel.add(p_mod_res_panel);
        p_mod_panel.add(p_mod_pipe_panel);

        // Outputs
        WYPanel dnsoPanel = new WYPanel();
        dnsoPanel.setAlignmentX(1f);
        dnsoPanel.setAlignmentY(1f);
        dnsoPanel.addTitledBorder("Ouputs");

        WXPanel dualPanel = new WXPanel();
        dualPanel.setAlignmentX(1f);

        // Dual output is the starting state, matching the "WANT_SIN_AND_COS" default used by
        // updatePorts and onInitialize.
        dualOutputButton = new WRadioButton("Dual Output");
        dualOutputButton.setActionCommand("DUAL_OP");
        dualOutputButton.setSelected(true);
        dualOutputButton.setAlignmentX(1f);
        CSHManager.registerHelpID(dualOutputButton,"WANT_SIN_AND_COS");

        dualPanel.add(dualOutputButton);
        dualPanel.addRigidArea(13);

        dnsoPanel.add(dualPanel);
        dnsoPanel.addRigidArea(18); // magic number

        WXPanel singlePanel = new WXPanel();

        singleOutputButton = new WRadioButton("Single Output");
        singleOutputButton.setActionCommand("SINGLE_OP");
        CSHManager.registerHelpID(singleOutputButton,"WANT_SIN_ONLY");

        singlePanel.add(singleOutputButton);
        singlePanel.addRigidArea(5);
        singlePanel.setAlignmentX(1f);

        dnsoPanel.add(singlePanel);

        // Top panel

        // Target Combo

        targetPanel = new WXPanel();
        targetPanel.addTitledBorder("Device Family");
        targetPanel.setAlignmentX(0f);

        WLabel targetLabel = new WLabel("Target");

        // The items must match the strings devComboLUT returns, because selection is done by
        // equality; a stored key that maps to no item leaves the selection unchanged.
        targetCombo = new JComboBox();
        targetCombo.setAlignmentX(1);
        targetCombo.setAlignmentY(0.5f);
        targetCombo.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        targetCombo.addItem("Stratix");
        targetCombo.addItem("Stratix GX");
        targetCombo.addItem("Stratix II");
        targetCombo.addItem("Stratix II GX");
        targetCombo.addItem("Stratix III");
        targetCombo.addItem("Stratix IV");
        targetCombo.addItem("Arria GX");
        targetCombo.addItem("Arria II GX");
        targetCombo.addItem("Cyclone");
        targetCombo.addItem("Cyclone II");
        targetCombo.addItem("Cyclone III");
        targetCombo.addItem("Cyclone III LS");
        targetCombo.addItem("Hardcopy II");
        targetCombo.addItem("Hardcopy III");
        targetCombo.addItem("Hardcopy IV");
        targetCombo.addItem("Hardcopy Stratix");

        // "TARGET" is stored in the space-free form, so it is converted to the combo's display
        // label before selecting it.
        targetCombo.setSelectedItem(devComboLUT(getStringPrivate("TARGET", "StratixII")));

        targetCombo.setActionCommand("DEVICE");

        targetCombo.setMinimumSize(new Dimension(125, 20));
        targetCombo.setPreferredSize(new Dimension(125, 20));
        targetCombo.setMaximumSize(new Dimension(125, 20));

        targetPanel.add(targetLabel);

        if(multiChannelSupport){
            // NumChn Combo
            numchPanel = new WXPanel();
            numchPanel.addTitledBorder("Multi-Channel NCO");

            WLabel numchLabel = new WLabel("Number of Channels ");

            // Built directly from CHANNELS, so the channel count can only be 1 to 8.
            numchCombo = new JComboBox(this.CHANNELS);
            numchCombo.setAlignmentX(1f);
            numchCombo.setAlignmentY(0.5f);
            numchCombo.setFont(CnxGlobal.STD_ARIAL_PLAIN);
            // "NUMCH" is stored as one of the CHANNELS strings, which is what lets setSelectedItem
            // find it by equality.
            numchCombo.setSelectedItem(this.getStringPrivate("NUMCH", "1"));
            numchCombo.setActionCommand("NUM_CHANNELS");

            numchCombo.setMinimumSize(new Dimension(40, 20));
            numchCombo.setPreferredSize(new Dimension(40, 20));
            numchCombo.setMaximumSize(new Dimension(40, 20));

            numchPanel.add(numchLabel);
        }

        // Top panel
        targetTopPanel = new WXPanel();
        // Padding is added before the combos, which are added to their panels only afterwards, so
        // it lands between each label and its combo.
        if(multiChannelSupport){
            targetPanel.addRigidArea(58);
            numchPanel.addRigidArea(153);
        }
        targetPanel.add(targetCombo);
        targetTopPanel.add(targetPanel);
        targetTopPanel.addGlueArea();
        if(multiChannelSupport){
            numchPanel.add(numchCombo);
            targetTopPanel.add(numchPanel);
        }
        targetTopPanel.addGlueArea();
        modInputPanel.add(f_mod_panel);
        modInputPanel.addGlueArea();
        modInputPanel.add(p_mod_panel);
        modInputPanel.addGlueArea();

        modInputPanel.add(dnsoPanel);
        modInputPanel.addGlueArea();

        inputOutputPanel = new WXPanel();
        inputOutputPanel.setAlignmentX(1f);

        inputOutputPanel.add(modInputPanel);

        // A Swing component has only one parent, so adding modInputPanel here takes it out of
        // inputOutputPanel; this panel is where it is shown.
        add(modInputPanel);

        targetNumchPanel = new WXPanel();
        targetNumchPanel.add(targetTopPanel);

        add(targetNumchPanel);

        addGlueArea();

        // This installs a handler when the radio buttons are pressed.
        if(true){
            // Grouping makes the two output buttons mutually exclusive, which the SINGLE_OP branch
            // of onInitialize relies on when it selects only the single button.
            ButtonGroup posRadioGroup = new ButtonGroup();

            posRadioGroup.add(dualOutputButton);
            posRadioGroup.add(singleOutputButton);
            dualOutputButton.addActionListener(this);
            singleOutputButton.addActionListener(this);
        }
        // Every control routes to this same actionPerformed, which tells them apart by the action
        // command set on each one.
        m_fmod_box.addActionListener(this);
        m_pmod_box.addActionListener(this);
        m_fpipe_combo.addActionListener(this);
        m_ppipe_combo.addActionListener(this);
        m_fmod_combo.addActionListener(this);
        m_pmod_combo.addActionListener(this);

        targetCombo.addActionListener(this);

        if(multiChannelSupport){
            numchCombo.addActionListener(this);
        }

        // Runs the inherited page refresh once so the first display reflects the constructed
        // state.
        updatePageDisplay();
    }

    /**
     * Dispatches on the action command and may handle it more than once: calling setSelectedItem
     * on a JComboBox fires another ActionEvent, so clamping a width by reselecting the combo
     * re-enters this method with the corrected value. Whatever the command, ports are rebuilt and
     * the page refreshed at the end. Note that setSelected on a check box or radio button does not
     * fire ActionEvents, so only user clicks reach the FMOD_IP, PMOD_IP, DUAL_OP and SINGLE_OP
     * branches.
     */
    public void actionPerformed(ActionEvent e){

        String actionCommand = e.getActionCommand();

        String apr_str = this.getStringPrivate("APR", "32");
        String mpr_str = this.getStringPrivate("MPR", "18");
        // Current widths are read from the combos, not from stored keys, so each branch below
        // checks the value the user just picked.
        String fmod_combo_str = (String) this.m_fmod_combo.getSelectedItem();
        String pmod_combo_str = (String) this.m_pmod_combo.getSelectedItem();
        String dialog_message = "";

        int apr_int = Integer.parseInt(apr_str);
        int mpr_int = Integer.parseInt(mpr_str);
        int fmod_int = Integer.parseInt(fmod_combo_str);
        int pmod_int = Integer.parseInt(pmod_combo_str);
        // Parsed on every event, including ones unrelated to channels, so the channel combo must
        // always hold a numeric item.
        int numch_int = Integer.parseInt((String) this.numchCombo.getSelectedItem());

        // Turning frequency modulation on enables its controls and checks the current width
        // against "APR"; turning it off disables them and removes the freq_mod_i port and its
        // connection.
        if(actionCommand.equals("FMOD_IP")){

            if(this.m_fmod_box.isSelected() == true){

                m_fmod_combo.setEnabled(true);
                l_fmod_bits_label.setEnabled(true);
                r_fmod_lat_label.setEnabled(true);
                m_fpipe_combo.setEnabled(true);

                // Accepted when the width does not exceed "APR". Example with APR 32: picking 24
                // stores APRF "24" and makes freq_mod_i 24 bits wide.
                if(fmod_int <= Integer.parseInt(this.getStringPrivate("APR","32"))){
                    this.setStringPrivate("APRF", fmod_combo_str);
                    this.setInputBusPort("freq_mod_i", fmod_int);
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", fmod_int);
                }
                else{
                    dialog_message = "The frequency modulation input width must be less than or equal to the \n";
                    dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                    dialog_message += " bits";
                    dialog_message += ". Reducing frequency modulation input width";

                    // The dialog appears only once ncoPlotPanel.initCounter has reached 10; below
                    // that the width is clamped silently.
                    if(ncoPlotPanel.initCounter >= 10) {
                        JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                    }
                    // Clamps to exactly "APR". Example: APR 32 and a pick of 40 gives APRF "32"
                    // and a 32-bit freq_mod_i.
                    this.setStringPrivate("APRF",this.getStringPrivate("APR", "32"));
                    this.setInputBusPort("freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));


                    // Reselecting the combo fires FMOD_WIDTH again with "32" in the example, which
                    // now passes the check and rewrites the same values.
                    m_fmod_combo.setSelectedItem(this.getStringPrivate("APR","32"));
                }
                // Set after either branch, so frequency modulation is marked wanted whether or not
                // the width had to be clamped.
                this.setStringPrivate("WANT_FMOD", "YES");
            }

            else{

                m_fmod_combo.setEnabled(false);
                l_fmod_bits_label.setEnabled(false);
                r_fmod_lat_label.setEnabled(false);
                m_fpipe_combo.setEnabled(false);

                // Stored as "NO" before the port is removed, so the flag and the port set agree
                // when updatePorts runs at the end.
                this.setStringPrivate("WANT_FMOD", "NO");
                this.removePort("freq_mod_i");
                this.removeConnect("@freq_mod_i<>freq_mod_i");
            }


        }

        // Same width rule as the check-box branch, run whenever a new width is picked. It does not
        // look at whether the check box is ticked, so it also runs when onInitialize or a handler
        // reselects the combo.
        if(actionCommand.equals("FMOD_WIDTH")){

            if(fmod_int <= Integer.parseInt(this.getStringPrivate("APR","32"))){
                    this.setStringPrivate("APRF", fmod_combo_str);
                    this.setInputBusPort("freq_mod_i", fmod_int);
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", fmod_int);
                }
                else{
                    dialog_message = "The frequency modulation input width must be less than or equal to the \n";
                    dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                    dialog_message += " bits";
                    dialog_message += ". Reducing frequency modulation input width";

                    if(ncoPlotPanel.initCounter >= 10) {
                        JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                    }
                    this.setStringPrivate("APRF",this.getStringPrivate("APR", "32"));
                    this.setInputBusPort("freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));


                    m_fmod_combo.setSelectedItem(this.getStringPrivate("APR","32"));
                }
            }


        // Phase modulation uses two bounds, "APRI" below and "APR" above, unlike frequency
        // modulation, which only has an upper bound.
        if(actionCommand.equals("PMOD_IP")){

            if(this.m_pmod_box.isSelected() == true){

                m_pmod_combo.setEnabled(true);
                l_pmod_bits_label.setEnabled(true);
                r_pmod_lat_label.setEnabled(true);
                m_ppipe_combo.setEnabled(true);

                // Accepted when APRI <= width <= APR. Example with APRI 16 and APR 32: 20 is
                // stored as APRP "20" and phase_mod_i becomes 20 bits wide.
                if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                     (pmod_int <= Integer.parseInt(this.getStringPrivate("APR", "")))) ){
                    this.setStringPrivate("APRP", pmod_combo_str);
                    this.setInputBusPort("phase_mod_i", pmod_int);
                    this.setBusConnect("@phase_mod_i", "phase_mod_i", pmod_int);
                }
                else if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                          (pmod_int >= Integer.parseInt(this.getStringPrivate("APR", ""))))){
                    dialog_message = "The phase modulation input width must be less than or equal to the \n";

                    dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                    dialog_message += " bits";
                    dialog_message += ". Reducing phase modulation input width";

                    if(ncoPlotPanel.initCounter >= 10) {
                    JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                    }
                    // Stores the clamped width and sizes the port from "APR", not from the combo
                    // value.
                    this.setStringPrivate("APRP",this.getStringPrivate("APR", ""));
                    this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));
                    this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));

                    // Reselecting fires PMOD_WIDTH with the clamped value, which then passes the
                    // first check.
                    m_pmod_combo.setSelectedItem(this.getStringPrivate("APR",""));

                }
                else{
                    dialog_message = "The phase modulation input width must be greater than or equal to the \n";
                    dialog_message += "angular precision of " + this.getStringPrivate("APRI", "");
                    dialog_message += " bits";
                    dialog_message += ". Increasing phase modulation input width";

                    if(ncoPlotPanel.initCounter >= 10) {
                        JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                    }
                    this.setStringPrivate("APRP", this.getStringPrivate("APRI", ""));
                    this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));
                    this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));

                    m_pmod_combo.setSelectedItem(this.getStringPrivate("APRI",""));
                }
                // Set after every branch, so phase modulation is marked wanted even when the width
                // was corrected.
                this.setStringPrivate("WANT_PMOD", "YES");
            }

            else{

                m_pmod_combo.setEnabled(false);
                l_pmod_bits_label.setEnabled(false);
                r_pmod_lat_label.setEnabled(false);
                m_ppipe_combo.setEnabled(false);

                // Flag first, then the phase_mod_i port and connection are removed; the connection
                // is named by its two ends joined with "<>".
                this.setStringPrivate("WANT_PMOD", "NO");
                this.removePort("phase_mod_i");
                this.removeConnect("@phase_mod_i<>phase_mod_i");

            }
        }

        // Re-runs the same three-way phase width rule on each new pick, whatever the state of the
        // phase check box.
        if(actionCommand.equals("PMOD_WIDTH")){

            if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                 (pmod_int <= Integer.parseInt(this.getStringPrivate("APR", "")))) ){
                this.setStringPrivate("APRP", pmod_combo_str);
                this.setInputBusPort("phase_mod_i", pmod_int);
                this.setBusConnect("@phase_mod_i", "phase_mod_i", pmod_int);
            }
            else if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                      (pmod_int >= Integer.parseInt(this.getStringPrivate("APR", ""))))){
                dialog_message = "The phase modulation input width must be less than or equal to the \n";

                dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                dialog_message += " bits";
                dialog_message += ". Reducing phase modulation input width";

                if(ncoPlotPanel.initCounter >= 10) {
                JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                }
                this.setStringPrivate("APRP",this.getStringPrivate("APR", ""));
                this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));
                this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));

                m_pmod_combo.setSelectedItem(this.getStringPrivate("APR",""));

            }
            else{
                dialog_message = "The phase modulation input width must be greater than or equal to the \n";
                dialog_message += "angular precision of " + this.getStringPrivate("APRI", "");
                dialog_message += " bits";
                dialog_message += ". Increasing phase modulation input width";

                if(ncoPlotPanel.initCounter >= 10) {
                    JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                }
                this.setStringPrivate("APRP", this.getStringPrivate("APRI", ""));
                this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));
                this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));

                m_pmod_combo.setSelectedItem(this.getStringPrivate("APRI",""));
            }
        }

        // The pipeline level is stored as the selected string ("1" or "2") with no further checks.
        if(actionCommand.equals("FMOD_PIPE")){
            this.setStringPrivate("FMOD_PIPELINE", (String) this.m_fpipe_combo.getSelectedItem());
        }

        if(actionCommand.equals("PMOD_PIPE")){
            this.setStringPrivate("PMOD_PIPELINE", (String) this.m_ppipe_combo.getSelectedItem());
        }

        // Dual output stores "WANT_SIN_AND_COS", which makes updatePorts add the fcos_o output
        // bus, and re-enables the optimization choice on the trig sub-panel.
        if(actionCommand.equals("DUAL_OP")){
            this.setStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS");

            dualOutputButton.setSelected(true);

            m_trigArchImp.optimizeCombo.setEnabled(true);

        }

        // Single output stores "WANT_SIN_ONLY", so updatePorts drops fcos_o; the trig sub-panel's
        // optimizeCombo is disabled and forced to "1" so no other optimization setting stays in
        // effect.
        if(actionCommand.equals("SINGLE_OP")){
            this.setStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_ONLY");

            singleOutputButton.setSelected(true);
            m_trigArchImp.optimizeCombo.setEnabled(false);
            m_trigArchImp.optimizeCombo.setSelectedItem("1");
        }

        // The display label is converted to its space-free form and written to both "TARGET" and
        // "DEVICE", which keeps the two keys equal.
        if(actionCommand.equals("DEVICE")){
            this.setStringPrivate("TARGET", this.devCnxLUT((String) this.targetCombo.getSelectedItem()));
            this.setStringPrivate("DEVICE", this.devCnxLUT((String) this.targetCombo.getSelectedItem()));

            // The same event is forwarded to the trig sub-panel so it can react to the device
            // change too.
            m_trigArchImp.actionPerformed(e);
        }

        // Only the count is stored here; the widths of the per-channel buses follow from it in
        // updatePorts.
        if(actionCommand.equals("NUM_CHANNELS")){
            this.setStringPrivate("NUMCH", (String) this.numchCombo.getSelectedItem());
        }

        // Runs for every command, so port widths always follow the latest "APR", "MPR", "NUMCH",
        // output-mode and "ACCUM_SCLR" values, even when the event changed none of them.
        updatePorts();
        updatePageDisplay();
    }

    public void setNumChannels(){

    }

    /**
     * Maps a stored space-free device key to the label shown in targetCombo by adding spaces
     * between the words. Keys that need no change, or that are unknown, are returned unchanged by
     * the final else, so the result is never null for a non-null input.
     */
    public String devComboLUT(String inStr){
        String aStr = "";

        if(inStr.equals("StratixGX")){
            aStr = "Stratix GX";
        }
        else if(inStr.equals("StratixIIGX")){
             aStr = "Stratix II GX";
        }
        else if(inStr.equals("ArriaGX")){
             aStr = "Arria GX";
        }
        else if(inStr.equals("StratixII")){
             aStr = "Stratix II";
        }
        else if(inStr.equals("CycloneII")){
             aStr = "Cyclone II";
        }
        else if(inStr.equals("StratixIII")){
             aStr = "Stratix III";
        }
        else if(inStr.equals("StratixIV")){
             aStr = "Stratix IV";
        }
        else if(inStr.equals("CycloneIII")){
             aStr = "Cyclone III";
        }
        else if(inStr.equals("ArriaIIGX")){
             aStr = "Arria II GX";
        }
        else if(inStr.equals("CycloneIIILS")){
             aStr = "Cyclone III LS";
        }
        else if(inStr.equals("HardcopyII")){
             aStr = "Hardcopy II";
        }
        else if(inStr.equals("HardcopyIII")){
             aStr = "Hardcopy III";
        }
        else if(inStr.equals("HardcopyIV")){
             aStr = "Hardcopy IV";
        }
        else if(inStr.equals("HardcopyStratix")){
             aStr = "Hardcopy Stratix";
        }
        else{
            // Pass-through case; also covers single-word names whose key and label are already the
            // same.
            aStr = inStr;
        }
        return aStr;
    }

    /**
     * Inverse of devComboLUT: turns a targetCombo label into the space-free key stored under
     * "TARGET" and "DEVICE". A label with no matching branch, including the first item in the
     * list, is returned unchanged.
     */
    public String devCnxLUT(String inStr){
        String aStr = "";

        if(inStr.equals("Stratix GX")){
            aStr = "StratixGX";
        }
        else if(inStr.equals("Stratix II")){
             aStr = "StratixII";
        }
        else if(inStr.equals("Stratix II GX")){
             aStr = "StratixIIGX";
        }
        else if(inStr.equals("Arria GX")){
             aStr = "ArriaGX";
        }
        else if(inStr.equals("Cyclone")){
             aStr = "Cyclone";
        }
        else if(inStr.equals("Cyclone II")){
             aStr = "CycloneII";
        }
        else if(inStr.equals("Stratix III")){
             aStr = "StratixIII";
        }
        else if(inStr.equals("Stratix IV")){
             aStr = "StratixIV";
        }
        else if(inStr.equals("Arria II GX")){
             aStr = "ArriaIIGX";
        }
        else if(inStr.equals("Cyclone III LS")){
             aStr = "CycloneIIILS";
        }
        else if(inStr.equals("Cyclone III")){
             aStr = "CycloneIII";
        }
        else if(inStr.equals("Hardcopy II")){
             aStr = "HardcopyII";
        }
        else if(inStr.equals("Hardcopy III")){
             aStr = "HardcopyIII";
        }
        else if(inStr.equals("Hardcopy IV")){
             aStr = "HardcopyIV";
        }
        else if(inStr.equals("Hardcopy Stratix")){
             aStr = "HardcopyStratix";
        }
        else{
            // Pass-through keeps unlisted labels usable as keys, as long as they contain no spaces
            // to remove.
            aStr = inStr;
        }
        return aStr;
    }

    /**
     * Rebuilds the ports that depend on settings from other panels or on this one: phi_inc_i
     * follows "APR", fcos_o follows "MPR" only in dual-output mode, and reset_acc and out_valid_ch
     * are as wide as the channel count only when "ACCUM_SCLR" is "1". The modulation ports are
     * managed by the handlers, not here.
     */
    private void updatePorts(){
        String numch_s = this.getStringPrivate("NUMCH", "1");
        String mpr_str = this.getStringPrivate("MPR", "18");
        String apr_str = this.getStringPrivate("APR", "32");

        int numch = Integer.parseInt(numch_s);
        int mpr_int = Integer.parseInt(mpr_str);
        int apr_int = Integer.parseInt(apr_str);

        // set phi_inc_i bus and connection to have width of apr
        this.setInputBusPort("phi_inc_i", Integer.parseInt(this.getStringPrivate("APR","32")));
        this.setBusConnect("@phi_inc_i", "phi_inc_i", Integer.parseInt(this.getStringPrivate("APR","32")));

        // Example: with MPR 18 in dual mode, fcos_o is an 18-bit output bus connected to
        // "@fcos_o"; in single mode both the port and the connection are removed.
        if(this.getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS")){
            int i = Integer.parseInt(mpr_str);
            setOutputBusPort("fcos_o", i);
            setBusConnect("fcos_o", "@fcos_o", i);
        }

        else{
            this.removePort("fcos_o");
            this.removeConnect("fcos_o<>@fcos_o");
        }

        // Example: with ACCUM_SCLR "1" and NUMCH "4", reset_acc and out_valid_ch become 4-bit
        // buses, one bit per channel.
        if(this.getStringPrivate("ACCUM_SCLR", "0").equals("1")){

            // set reset_acc bus and connection to have width of numch
            this.setInputBusPort("reset_acc", numch);
            this.setBusConnect("@reset_acc", "reset_acc", numch);

            // set out_valid_ch bus and connection to have width of numch
            this.setOutputBusPort("out_valid_ch", numch);
            this.setBusConnect("out_valid_ch", "@out_valid_ch", numch);
        }
        else{
            // remove reset_acc bus and connection since not used
            this.removePort("reset_acc");
            this.removeConnect("@reset_acc<>reset_acc");

            // remove out_valid_ch bus and connection since not used
            this.removePort("out_valid_ch");
            this.removeConnect("out_valid_ch<>@out_valid_ch");
        }
    }

    // This makes sure our parameters are consistant with each other

    public boolean onInitialize(){

        // Set to default values if not already set.
        this.setStringPrivate("APR", this.getStringPrivate("APR","32"));
        // Each default is written back into the store so later reads, including those that pass no
        // usable default, find a real value.
        this.setStringPrivate("TARGET", this.getStringPrivate("TARGET","StratixII"));
        this.setStringPrivate("DEVICE", this.getStringPrivate("DEVICE","StratixII"));
        this.setStringPrivate("APRP", this.getStringPrivate("APRP","16"));
        this.setStringPrivate("APRF", this.getStringPrivate("APRF","32"));
        this.setStringPrivate("APRI", this.getStringPrivate("APRI","16"));

        // Snapshots of the stored widths taken before any combo is reselected, since the combo
        // events below can rewrite "APRP" and "APRF".
        int apr_w_i = Integer.parseInt(this.getStringPrivate("APR","32"));
        int apri_w_i = Integer.parseInt(this.getStringPrivate("APRI","16"));
        int pmod_w_i = Integer.parseInt(this.getStringPrivate("APRP","16"));
        int fmod_w_i = Integer.parseInt(this.getStringPrivate("APRF","32"));

       // The wanted flags are captured now because the combo reselection below fires handlers that
       // rebuild ports, and the flags are restored from these copies afterwards.
       String pmods = this.getStringPrivate("WANT_PMOD", "NO");
       String fmods = this.getStringPrivate("WANT_FMOD", "NO");
       // Writes back the output mode, defaulting to dual, so updatePorts and the output branch
       // below read a stored value.
       this.setStringPrivate("DUAL_NOT_SGL_OP", this.getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS"));

       // The combo setting below fires PMOD_WIDTH, which re-checks and re-stores APRP. For
       // example, with APRP 20, APRI 16 and APR 32, the combo shows 20 and APRP stays "20"; with
       // APRP 12 the combo shows 16 and the handler stores APRP "16".
       if( pmod_w_i < apri_w_i){
           this.m_pmod_combo.setSelectedItem(this.getStringPrivate("APRI","16"));
       }else{
           this.m_pmod_combo.setSelectedItem(Integer.toString(pmod_w_i));
       }

       // Restoring the pipeline combos fires FMOD_PIPE and PMOD_PIPE, which store the same values
       // back and then run updatePorts.
       this.m_fpipe_combo.setSelectedItem(this.getStringPrivate("FMOD_PIPELINE","1"));
       this.m_ppipe_combo.setSelectedItem(this.getStringPrivate("PMOD_PIPELINE","1"));

       // Restores the flags read before the combo events so the branches below act on the values
       // that were stored.
       this.setStringPrivate("WANT_PMOD", pmods);
       this.setStringPrivate("WANT_FMOD", fmods);

       // Setting the check box from code fires no ActionEvent, so the PMOD_IP branch never runs
       // here; the enable state and ports are set directly instead.
       if(pmods.equals("YES")){
           m_pmod_box.setSelected(true);
           m_pmod_combo.setEnabled(true);
           l_pmod_bits_label.setEnabled(true);
           r_pmod_bits_label.setEnabled(true);
           r_pmod_lat_label.setEnabled(true);
           m_ppipe_combo.setEnabled(true);

           // Reselecting "APRP" fires PMOD_WIDTH, which re-checks it against "APRI" and "APR"
           // before the port below is sized from the stored value.
           this.setStringPrivate("APRP", this.getStringPrivate("APRP","16"));
           m_pmod_combo.setSelectedItem(this.getStringPrivate("APRP", "16"));

           this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APRP","16")));
           this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APRP","16")));
       }
       else{
           m_pmod_box.setSelected(false);
           m_pmod_combo.setEnabled(false);
           l_pmod_bits_label.setEnabled(false);
           r_pmod_bits_label.setEnabled(false);
           r_pmod_lat_label.setEnabled(false);
           m_ppipe_combo.setEnabled(false);
           // The earlier combo reselection may have added phase_mod_i through PMOD_WIDTH, so when
           // phase modulation is off it is removed again here.
           this.removePort("phase_mod_i");
           this.removeConnect("@phase_mod_i<>phase_mod_i");
       }

       if(fmods.equals("YES")){
           m_fmod_box.setSelected(true);
           m_fmod_combo.setEnabled(true);
           l_fmod_bits_label.setEnabled(true);
           r_fmod_bits_label.setEnabled(true);
           r_fmod_lat_label.setEnabled(true);
           m_fpipe_combo.setEnabled(true);

           this.setStringPrivate("APRF", this.getStringPrivate("APRF","32"));
           // Reselecting fires FMOD_WIDTH, which clamps "APRF" to "APR" if needed before the port
           // is sized from the stored value.
           m_fmod_combo.setSelectedItem(this.getStringPrivate("APRF", "32"));

           this.setInputBusPort("freq_mod_i", Integer.parseInt(this.getStringPrivate("APRF","32")));
           this.setBusConnect("@freq_mod_i", "freq_mod_i", Integer.parseInt(this.getStringPrivate("APRF","32")));


       }
       else{
           m_fmod_box.setSelected(false);
           m_fmod_combo.setEnabled(false);
           l_fmod_bits_label.setEnabled(false);
           r_fmod_bits_label.setEnabled(false);
           r_fmod_lat_label.setEnabled(false);
           m_fpipe_combo.setEnabled(false);
           // Removes the frequency port and connection, since this path does not go through the
           // FMOD_IP handler.
           this.removePort("freq_mod_i");
           this.removeConnect("@freq_mod_i<>freq_mod_i");
       }

       // Reselecting the target fires the DEVICE command, which copies the target key into both
       // "TARGET" and "DEVICE" and forwards the event to the trig sub-panel.
       targetCombo.setSelectedItem(devComboLUT(this.getStringPrivate("TARGET","StratixII")));

        // Mirrors the output-mode logic of updatePorts; dual mode needs no button change because
        // dual is already the constructor's default.
        if(this.getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS")){
            int i = Integer.parseInt(this.getStringPrivate("MPR", "18"));
            this.setOutputBusPort("fcos_o", i);
            this.setBusConnect("fcos_o", "@fcos_o", i);

        }
        else{
            // Selecting the single button through the ButtonGroup clears the dual button, but
            // fires no ActionEvent, so the trig sub-panel's optimizeCombo is left as it is.
            singleOutputButton.setSelected(true);
            this.removePort("fcos_o");
            this.removeConnect("fcos_o<>@fcos_o");
        }

    // Always reports success; any width out of range is corrected rather than rejected.
    return true;
    }

    /**
     * Called when settings on another page may have changed "ARCH", "APR" or "APRI". It shows the
     * sub-panel that matches the architecture, then re-applies the modulation width rules to the
     * current combo values. It changes stored keys and ports but does not change the enabled state
     * of any widget.
     */
    public void propagateChangesToArchImpTab() {
       String dialog_message = "";

       // Read fresh on each call; this local hides the field of the same name, which was read only
       // once when the panel was built.
       String arch_s = this.getStringPrivate("ARCH", "SMALL_ROM_ARCH");

       // Only "TRIG_ARCH" and "CORDIC_ARCH" show a sub-panel; any other value removes both, and
       // removing a component that is not present has no effect.
       if(arch_s.equals("TRIG_ARCH")) {
	      add(m_trigArchImp);
          remove(m_cordicArchImp);

       }
       else if(arch_s.equals("CORDIC_ARCH")){
          remove(m_trigArchImp);
	      add(m_cordicArchImp);
       }
       else {
	        remove(m_trigArchImp);
            remove(m_cordicArchImp);
        }

        // Uses the widths currently shown in the combos, so a change to "APR" or "APRI" elsewhere
        // is checked against what the user last picked.
        String fmod_combo_str = (String) this.m_fmod_combo.getSelectedItem();
        String pmod_combo_str = (String) this.m_pmod_combo.getSelectedItem();

        int fmod_int = Integer.parseInt(fmod_combo_str);
        int pmod_int = Integer.parseInt(pmod_combo_str);


        // Same frequency rule as FMOD_IP. Example: if APR drops to 24 while the combo shows 32,
        // APRF becomes "24" and the combo is reselected, which fires FMOD_WIDTH with the new
        // value.
        if(this.m_fmod_box.isSelected() == true){

            if(fmod_int <= Integer.parseInt(this.getStringPrivate("APR","32"))){
                    this.setStringPrivate("APRF", Integer.toString(fmod_int));
                    this.setInputBusPort("freq_mod_i", fmod_int);
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", fmod_int);
                }
                else{
                    dialog_message = "The frequency modulation input width must be less than or equal to the \n";
                    dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                    dialog_message += " bits";
                    dialog_message += ". Reducing frequency modulation input width.";

                    if(ncoPlotPanel.initCounter >= 10) {
                        JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                    }
                    this.setStringPrivate("APRF",this.getStringPrivate("APR", "32"));
                    this.setInputBusPort("freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));
                    this.setBusConnect("@freq_mod_i", "freq_mod_i", Integer.parseInt(this.getStringPrivate("APR","32")));


                    m_fmod_combo.setSelectedItem(this.getStringPrivate("APR","32"));
                }
                this.setStringPrivate("WANT_FMOD", "YES");

            }
            else{
                // Ticked state decides the flag; an unticked box removes freq_mod_i even if it was
                // already gone.
                this.setStringPrivate("WANT_FMOD", "NO");
                this.removePort("freq_mod_i");
                this.removeConnect("@freq_mod_i<>freq_mod_i");
            }

        // Same three-way phase rule as PMOD_IP. Example with APRI 16 and APR 32: 12 is raised to
        // 16, 40 is reduced to 32, and 20 is stored unchanged.
        if(this.m_pmod_box.isSelected() == true){

            if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                 (pmod_int <= Integer.parseInt(this.getStringPrivate("APR", "")))) ){
                this.setStringPrivate("APRP", Integer.toString(pmod_int));
                this.setInputBusPort("phase_mod_i", pmod_int);
                this.setBusConnect("@phase_mod_i", "phase_mod_i", pmod_int);
            }
            else if( (pmod_int >= Integer.parseInt(this.getStringPrivate("APRI", "")) &
                      (pmod_int >= Integer.parseInt(this.getStringPrivate("APR", ""))))){
                dialog_message = "The phase modulation input width must be less than or equal to the \n";

                dialog_message += "accumulator precision of " + this.getStringPrivate("APR", "");
                dialog_message += " bits";
                dialog_message += ". Reducing phase modulation input width";

                if(ncoPlotPanel.initCounter >= 10) {
                JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                }
                this.setStringPrivate("APRP",this.getStringPrivate("APR", ""));
                this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));
                this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APR","")));

                m_pmod_combo.setSelectedItem(this.getStringPrivate("APR",""));

            }
            else{
                dialog_message = "The phase modulation input width (second panel) "
                              + "must be greater than or equal to the \n";
                dialog_message += "angular precision of " + this.getStringPrivate("APRI", "");
                dialog_message += " bits";
                dialog_message += ". Increasing phase modulation input width";

                if(ncoPlotPanel.initCounter >= 10) {
                JOptionPane.showMessageDialog (this.getRootPane(), dialog_message, dialog_title, JOptionPane.INFORMATION_MESSAGE);
                }
                this.setStringPrivate("APRP", this.getStringPrivate("APRI", ""));
                this.setInputBusPort("phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));
                this.setBusConnect("@phase_mod_i", "phase_mod_i", Integer.parseInt(this.getStringPrivate("APRI", "")));

                m_pmod_combo.setSelectedItem(this.getStringPrivate("APRI",""));
            }

            // Marked wanted after whichever width branch ran, matching the handler's behavior.
            this.setStringPrivate("WANT_PMOD", "YES");
        }

        else{

            // With the box unticked the flag is cleared and the phase_mod_i port and its
            // connection are removed.
            this.setStringPrivate("WANT_PMOD", "NO");
            this.removePort("phase_mod_i");
            this.removeConnect("@phase_mod_i<>phase_mod_i");
        }
    }
}
