// Stand-in for the wizard host's top-to-bottom panel (JWizard framework, not part of this project).
package JWizard.Panels;

import javax.swing.BoxLayout;

public class WYPanel extends WPanel {
    public WYPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
