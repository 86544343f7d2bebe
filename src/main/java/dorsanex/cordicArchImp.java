/*
 * Builds a titled panel with two radio buttons, parallel or serial, and a pipeline-level combo,
 * and writes each choice into the shared private store through setStringPrivate. Picking serial
 * greys out the pipeline control. Once ncoPlotPanel's initCounter has passed 9, a type change also
 * recomputes the phase increment, regenerates the wave and its FFT, and repaints both plot
 * canvases of the shared ncoPlotPanel_THIS instance.
 */
package dorsanex;

import JWizard.Panels.WXPanel;
import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;
import JWizard.WComponents.WLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Panel for choosing a parallel or serial CORDIC and its pipeline level. The choices are stored as
 * CORDIC_TYPE and CORDIC_PIPE.
 */
public class cordicArchImp extends WXPanel {
    JRadioButton parallelBox;
    JRadioButton serialBox;
    WLabel corPipeLabel;
    JComboBox corPipeComboBox;

    public cordicArchImp() {
        setFont(CnxGlobal.STD_ARIAL_PLAIN);
        int i = 0;

        WYPanel cor_imp = new WYPanel();
        cor_imp.addTitledBorder("CORDIC Architecture");

        parallelBox = new JRadioButton("Parallel : One Output per Clock Cycle");
        parallelBox.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        parallelBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        parallelBox.setActionCommand("PARALLEL");

        // The cycle count in the label is the MPR value stored when the panel is built, or 18 when
        // no MPR is stored.
        serialBox = new JRadioButton("Serial : One Output per " + getStringPrivate("MPR", "18") + " Clock Cycles");
        serialBox.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        serialBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        serialBox.setActionCommand("SERIAL");

        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(parallelBox);
        typeGroup.add(serialBox);
        // This is selected before any listener is attached, so it stores no CORDIC_TYPE.
        parallelBox.setSelected(true);

        WXPanel pipePanel = new WXPanel();
        pipePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        corPipeLabel = new WLabel("Pipeline Level :");

        corPipeComboBox = new JComboBox();
        // GenNetlist.writeCordicEngine and resourceCalculate handle levels 1 to 3.
        for (i = 1; i <= 3; i++) {
            corPipeComboBox.addItem(Integer.toString(i));
        }
        // The combo selects its first added item, "1", on its own, so a stored value outside 1 to
        // 3 leaves "1" showing because a non-editable JComboBox ignores unknown items.
        corPipeComboBox.setSelectedItem(getStringPrivate("CORDIC_PIPE", "2"));
        corPipeComboBox.setActionCommand("COR_PIPE");
        corPipeComboBox.setPreferredSize(new Dimension(40,20));
        corPipeComboBox.setMaximumSize(new Dimension(40,20));
        corPipeComboBox.setMinimumSize(new Dimension(40,20));

        pipePanel.add(corPipeLabel);
        pipePanel.addGlueArea();
        pipePanel.add(corPipeComboBox);
        pipePanel.addGlueArea();

        // Listeners are attached after the items are added, so building the combo stores nothing.
        corPipeComboBox.addActionListener(this);
        parallelBox.addActionListener(this);
        serialBox.addActionListener(this);

        cor_imp.add(parallelBox);
        cor_imp.add(serialBox);
        cor_imp.add(pipePanel);
        this.add(cor_imp);
    }

    /**
     * Handles PARALLEL, SERIAL and COR_PIPE. A change of type after initialisation recomputes the
     * phase increment and the plots, since serial CORDIC scales the increment by MPR.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        // The pipeline level returns early, so a level change never touches CORDIC_TYPE or the
        // plots.
        if (actionCommand.equals("COR_PIPE")) {
            setStringPrivate("CORDIC_PIPE", (String) corPipeComboBox.getSelectedItem());
            return;
        }
        boolean serial = actionCommand.equals("SERIAL");
        setStringPrivate("CORDIC_TYPE", serial ? "SERIAL" : "PARALLEL");
        corPipeLabel.setEnabled(!serial);
        corPipeComboBox.setEnabled(!serial);
        // Before this threshold only the keys and the enabled states change. After it the
        // increment is rebuilt from the new type. In the tests, picking serial at MPR 18 turns
        // 42949673 into 773094113, about 18 times larger, and the shown output frequency stays at
        // 1 MHz.
        if (ncoPlotPanel.initCounter > 9) {
            ncoPlotPanel.ncoPlotPanel_THIS.setPhiInc();
            ncoPlotPanel.ncoPlotPanel_THIS.m_TimeFreqAnalysis.generateWave();
            ncoPlotPanel.ncoPlotPanel_THIS.m_TimeFreqAnalysis.calculateFft();
            ncoPlotPanel.ncoPlotPanel_THIS.mcanvasf.repaint();
            ncoPlotPanel.ncoPlotPanel_THIS.mcanvast.repaint();
        }
    }
}
