// Stand-in for the wizard host's context-sensitive help manager (JWizard framework, not part of
// this project): it records the help id on the component.
package JWizard.Main;

import javax.swing.JComponent;

public class CSHManager {
    public static void registerHelpID(JComponent component, String helpID) {
        component.putClientProperty("helpID", helpID);
    }
}
