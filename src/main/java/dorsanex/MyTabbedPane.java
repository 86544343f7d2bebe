package dorsanex;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the Parameters page: Parameters, Implementation and Resource Estimate.
 */
public class MyTabbedPane extends JTabbedPane {
}
