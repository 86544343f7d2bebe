// Stand-in for the wizard host's left-to-right panel (JWizard framework, not part of this project).
package JWizard.Panels;

import javax.swing.BoxLayout;

public class WXPanel extends WPanel {
    public WXPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
