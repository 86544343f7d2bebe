/*
 * Builds four check boxes, each tied to its WANT_* key through its action command. Each box starts
 * from the stored value, and every click writes "YES" or "NO" back to the store.
 */
package dorsanex;

import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Wizard page for the simulation outputs. Each check box stores "YES" or "NO" in the WANT_* key
 * that gen_data.gen_params reads to choose its files.
 */
public class sim_panel extends WYPanel {
    JCheckBox m_vlog_button;
    JCheckBox m_vhdl_button;
    JCheckBox m_matl_button;
    JCheckBox m_vec_button;

    public sim_panel() {
        WYPanel simPanel = new WYPanel();
        simPanel.addTitledBorder("Simulation Outputs");

        m_vlog_button = addBox(simPanel, "Generate Verilog HDL testbench", "WANT_VLOG_SIM");
        m_vhdl_button = addBox(simPanel, "Generate VHDL testbench", "WANT_VHDL_SIM");
        m_matl_button = addBox(simPanel, "Generate MATLAB model and testbench", "WANT_MATLAB");
        m_vec_button = addBox(simPanel, "Generate vector file (.vec)", "WANT_VEC");

        add(simPanel);
        addGlueArea();
    }

    private JCheckBox addBox(WYPanel panel, String text, String key) {
        JCheckBox box = new JCheckBox(text);
        box.setFont(CnxGlobal.STD_ARIAL_PLAIN);
        box.setActionCommand(key);
        // A missing key counts as "YES", so an empty store shows every box checked. Any other
        // stored text unchecks the box. The starting state is written to the store only once the
        // box is clicked.
        box.setSelected(getStringPrivate(key, "YES").equals("YES"));
        box.addActionListener(this);
        panel.add(box);
        return box;
    }

    /**
     * The action command is the key set in addBox, so this one handler serves all four boxes.
     */
    public void actionPerformed(ActionEvent e) {
        JCheckBox box = (JCheckBox) e.getSource();
        setStringPrivate(e.getActionCommand(), box.isSelected() ? "YES" : "NO");
    }
}
