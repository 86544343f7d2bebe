package dorsanex;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane holding the frequency and time domain plots.
 */
public class MyCanvasTabbedPane extends JTabbedPane {
}
