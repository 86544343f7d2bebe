/*
 * Lays out four read-only counters under a titled border, each in its own row with its label. The
 * LE and memory-block labels are kept as fields so their text can be changed to suit the target
 * device, for example "Number of M9Ks" on Cyclone III.
 */
package dorsanex;

import JWizard.Panels.WXPanel;
import JWizard.Panels.WYPanel;
import JWizard.WComponents.WLabel;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * The Resource Estimate tab. The labels and counts are filled by the tab listener of ncoPlotPanel
 * from NUM_LCELLS, NUM_EABS, NUM_MEM_BITS and NUM_DSP_BLOCKS.
 */
public class resourcePanel extends WYPanel {
    WLabel m_lcells_label;
    WLabel m_eab_label;
    JTextField m_num_lcells;
    JTextField m_num_eabs;
    JTextField m_num_mem_bits;
    JTextField m_num_dsp;

    public resourcePanel() {
        WYPanel estPanel = new WYPanel();
        estPanel.addTitledBorder("Resource Estimate");

        m_lcells_label = new WLabel("Number of LEs");
        m_num_lcells = addRow(estPanel, m_lcells_label);
        m_num_mem_bits = addRow(estPanel, new WLabel("Number of Memory Bits"));
        m_eab_label = new WLabel("Number of M4Ks");
        m_num_eabs = addRow(estPanel, m_eab_label);
        m_num_dsp = addRow(estPanel, new WLabel("Number of DSP Blocks"));

        add(estPanel);
        addGlueArea();
    }

    /**
     * Builds one row of label, glue and field, then adds a 5-pixel gap below it. It returns the
     * field so the caller can keep it. Every field starts at "0" with a fixed 100x20 size.
     */
    private JTextField addRow(WYPanel panel, WLabel label) {
        WXPanel row = new WXPanel();
        JTextField field = new JTextField("0");
        field.setEditable(false);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setMinimumSize(new Dimension(100, 20));
        field.setPreferredSize(new Dimension(100, 20));
        field.setMaximumSize(new Dimension(100, 20));
        row.add(label);
        row.addGlueArea();
        row.add(field);
        panel.add(row);
        panel.addRigidArea(5);
        return field;
    }
}
