package dorsanex;

import JWizard.Panels.WXPanel;

/**
 * Panel for the symbol of the generated module.
 */
public class symbol_panel extends WXPanel {
}
