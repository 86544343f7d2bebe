// Stand-in for the wizard host's radio button (JWizard framework, not part of this project).
package JWizard.WComponents;

import javax.swing.JRadioButton;

import JWizard.Utilities.CnxGlobal;

public class WRadioButton extends JRadioButton {
    public WRadioButton(String text) {
        super(text);
        setFont(CnxGlobal.STD_ARIAL_PLAIN);
    }
}
