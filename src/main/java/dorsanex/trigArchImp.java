/*
 * Builds a settings panel where the user picks logic elements or dedicated multipliers and the
 * clock cycles per output, storing the choices as MULT_TYPE and THROUGHPUT through
 * setStringPrivate. The constructor reads the stored MULT_TYPE, THROUGHPUT and TARGET values to
 * set up the controls, then registers the panel as their listener, so later changes all arrive in
 * actionPerformed. That method keeps the two radio buttons exclusive, re-checks TARGET on a DEVICE
 * command, and refreshes the plots of the static ncoPlotPanel instance once its counter is past 9.
 */
package dorsanex;

import JWizard.Panels.WXPanel;
import JWizard.Utilities.CnxGlobal;
import JWizard.WComponents.WLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class trigArchImp extends WXPanel {
    /**
     * Cached stored MULT_TYPE; only the constructor reads it, where "DEDICATED" selects the
     * dedicated-multiplier button.
     */
    private String useDedMult;
    /**
     * Either "1" or "2" as offered by the combo box; refreshed from the combo on each THROUGH
     * event.
     */
    private String throughput;
    /**
     * The two radio buttons share no ButtonGroup, so the constructor and actionPerformed keep them
     * exclusive by hand.
     */
    JRadioButton lcellBox;
    JRadioButton dspBlockBox;
    ncoPlotPanel m_ncoPlotPanel;
    archImpPanel m_archImpPanel;
    JComboBox optimizeCombo;
    WLabel optLabel;

    public trigArchImp() {
        // With nothing stored, the panel starts on logic elements and one clock cycle per output.
        useDedMult = getStringPrivate("MULT_TYPE", "LCELLS");
        throughput = getStringPrivate("THROUGHPUT", "1");
        // Build the GUI
        setFont(CnxGlobal.STD_ARIAL_PLAIN);
        int i = 0;

        WXPanel mult_imp = new WXPanel();
        mult_imp.addTitledBorder("Multiplier-Based Architecture");

        WXPanel m_imp = new WXPanel();

        lcellBox = new JRadioButton("Use Logic Elements");
        lcellBox.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        lcellBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        lcellBox.setActionCommand("LCELL_MULT");

        dspBlockBox = new JRadioButton("Use Dedicated Multiplier(s)");
        dspBlockBox.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        dspBlockBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
        dspBlockBox.setActionCommand("DED_MULT");

        m_imp.add(lcellBox);
        m_imp.addGlueArea();
        m_imp.add(dspBlockBox);

        // Dedicated multipliers are offered only for targets in this fixed list; a missing TARGET
        // takes the default name, which is listed. The non-short-circuit | evaluates every
        // comparison, fetching TARGET once per name.
        if ((getStringPrivate("TARGET","StratixII").equals("CycloneII")) |
                (getStringPrivate("TARGET","StratixII").equals("StratixII")) |
                (getStringPrivate("TARGET","StratixII").equals("StratixIIGX")) |
                (getStringPrivate("TARGET","StratixII").equals("Stratix")) |
                (getStringPrivate("TARGET","StratixII").equals("StratixGX")) |
                (getStringPrivate("TARGET","StratixII").equals("StratixIII")) |
                (getStringPrivate("TARGET","StratixII").equals("CycloneIII")) |
                (getStringPrivate("TARGET","StratixII").equals("ArriaGX")) |
                (getStringPrivate("TARGET","StratixII").equals("StratixIV")) |
                (getStringPrivate("TARGET","StratixII").equals("ArriaIIGX")) |
                (getStringPrivate("TARGET","StratixII").equals("CycloneIIILS")) |                
                (getStringPrivate("TARGET","StratixII").equals("HardcopyStratix")) |
                (getStringPrivate("TARGET","StratixII").equals("HardcopyII")) |
                (getStringPrivate("TARGET","StratixII").equals("HardcopyIII")) |
                (getStringPrivate("TARGET","StratixII").equals("HardcopyIV"))) {
            dspBlockBox.setEnabled(true);
            // Any other stored value, including "LCELLS" or an unknown string, selects logic
            // elements.
            if(useDedMult.equals("DEDICATED")){
                lcellBox.setSelected(false);
                dspBlockBox.setSelected(true);
            }else{
                lcellBox.setSelected(true);
                dspBlockBox.setSelected(false);
            }
        } else {
            // Logic elements are selected on screen here, but the stored MULT_TYPE is not
            // rewritten; only the DEVICE branch does that.
            dspBlockBox.setEnabled(false);
            dspBlockBox.setSelected(false);
            lcellBox.setSelected(true);
        }

        WXPanel optPanel = new WXPanel();
        optLabel = new WLabel("Clock Cycles Per Output :");

        optimizeCombo = new JComboBox();
        for (i = 1; i <= 2; i++) {
            optimizeCombo.addItem(Integer.toString(i));
        }
        optimizeCombo.setActionCommand("THROUGH");
        // The combo is not editable, so a stored value other than "1" or "2" is not in its list
        // and the selection stays on "1", the first item added.
        optimizeCombo.setSelectedItem(throughput);
        optimizeCombo.setPreferredSize(new Dimension(40,20));
        optimizeCombo.setMaximumSize(new Dimension(40,20));
        optimizeCombo.setMinimumSize(new Dimension(40,20));
        String ttext = "Increasing the number of clock cycles per sample ";
        ttext += "output results in significant resource usage savings";
        optimizeCombo.setToolTipText(ttext);        

        optPanel.add(optLabel);
        optPanel.addGlueArea();
        optPanel.add(optimizeCombo);
        optPanel.addGlueArea();

        // Listeners are attached after the items are added and the stored THROUGHPUT is selected.
        // Otherwise the first addItem, which selects "1", would fire a THROUGH event and overwrite
        // the stored THROUGHPUT.
        optimizeCombo.addActionListener(this);

        lcellBox.addActionListener(this);
        dspBlockBox.addActionListener(this);

        WXPanel topmult = new WXPanel();
        mult_imp.add(m_imp);
        mult_imp.addGlueArea();
        mult_imp.add(optPanel);
        topmult.add(mult_imp);

        this.add(topmult);
    }

    public boolean onInitialize() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        // Selecting one button clears the other, since no ButtonGroup does it, and the choice is
        // stored at once.
        if (actionCommand.equals("LCELL_MULT")) {
            lcellBox.setSelected(true);
            dspBlockBox.setSelected(false);
            setStringPrivate("MULT_TYPE", "LCELLS");
        } else if (actionCommand.equals("DED_MULT")) {
            lcellBox.setSelected(false);
            dspBlockBox.setSelected(true);
            setStringPrivate("MULT_TYPE", "DEDICATED");
        } else if (actionCommand.equals("DEVICE")) {
            if ((getStringPrivate("TARGET","StratixII").equals("CycloneII")) |
                    (getStringPrivate("TARGET","StratixII").equals("StratixII")) |
                    (getStringPrivate("TARGET","StratixII").equals("StratixIIGX")) |
                    (getStringPrivate("TARGET","StratixII").equals("ArriaGX")) |
                    (getStringPrivate("TARGET","StratixII").equals("Stratix")) |
                    (getStringPrivate("TARGET","StratixII").equals("StratixGX")) |
                    (getStringPrivate("TARGET","StratixII").equals("StratixIII")) |
                    (getStringPrivate("TARGET","StratixII").equals("StratixIV")) |
                    (getStringPrivate("TARGET","StratixII").equals("CycloneIII")) |
                    (getStringPrivate("TARGET","StratixII").equals("ArriaIIGX")) |
                    (getStringPrivate("TARGET","StratixII").equals("CycloneIIILS")) |
                    (getStringPrivate("TARGET","StratixII").equals("HardcopyStratix")) |
                    (getStringPrivate("TARGET","StratixII").equals("HardcopyII"))|
                    (getStringPrivate("TARGET","StratixII").equals("HardcopyIII"))|
                    (getStringPrivate("TARGET","StratixII").equals("HardcopyIV"))){
                // Only the enable state changes; the current selection and stored MULT_TYPE are
                // kept.
                dspBlockBox.setEnabled(true);
            } else {
                // A dedicated-multiplier choice is reverted and LCELLS written back so the stored
                // value matches the screen.
                dspBlockBox.setEnabled(false);
                dspBlockBox.setSelected(false);
                lcellBox.setSelected(true);
                setStringPrivate("MULT_TYPE", "LCELLS");
            }
        } else if (actionCommand.equals("THROUGH")) {
            throughput = (String)optimizeCombo.getSelectedItem();
            
            // Store throughput, then recompute phase increment and plots
            setStringPrivate("THROUGHPUT", throughput);
            // While ncoPlotPanel.initCounter is 9 or less the refresh is skipped, though
            // THROUGHPUT is still stored. Choosing "2" forces NUMCH to "1" before the phase
            // increment is recomputed.
            if(ncoPlotPanel.initCounter>9){
                 if(throughput.equals("2")){
                     setStringPrivate("NUMCH", "1");
                 }
                 // The wave is regenerated after the phase increment is reset, the FFT is taken
                 // after the wave, and both canvases repaint last.
                 ncoPlotPanel.ncoPlotPanel_THIS.setPhiInc();
                 ncoPlotPanel.ncoPlotPanel_THIS.m_TimeFreqAnalysis.generateWave();
                 ncoPlotPanel.ncoPlotPanel_THIS.m_TimeFreqAnalysis.calculateFft();
                 ncoPlotPanel.ncoPlotPanel_THIS.mcanvasf.repaint();
                 ncoPlotPanel.ncoPlotPanel_THIS.mcanvast.repaint();
            }
        }
    }

}
