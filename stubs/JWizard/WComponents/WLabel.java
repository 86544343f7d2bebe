// Stand-in for the wizard host's label (JWizard framework, not part of this project).
package JWizard.WComponents;

import javax.swing.JLabel;

import JWizard.Utilities.CnxGlobal;

public class WLabel extends JLabel {
    public WLabel(String text) {
        super(text);
        setFont(CnxGlobal.STD_ARIAL_PLAIN);
    }
}
