// Stand-in for the wizard host's panel base (JWizard framework, a host program that is not part of
// this project). It keeps the wizard's privates, constants, ports and connections in one store
// shared by every panel of the running wizard, and lays panels out with BoxLayout.
package JWizard.Panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class WPanel extends JPanel implements ActionListener {

    /** The wizard's privates: one store for all panels; the flow host reads it too. */
    public static final Map<String, String> privates = new HashMap<String, String>();
    private static final Map<String, String> constants = new HashMap<String, String>();
    /** Ports of the generated module, name to direction and width, in the order they were set. */
    public static final Map<String, String> ports = new LinkedHashMap<String, String>();
    /** Connections, kept under "from<>to" with their width. */
    public static final Map<String, Integer> connects = new LinkedHashMap<String, Integer>();
    public static String module;

    public String getStringPrivate(String key, String def) {
        String value = privates.get(key);
        return value == null ? def : value;
    }

    public String getStringPrivate(String key) {
        return privates.get(key);
    }

    public void setStringPrivate(String key, String value) {
        privates.put(key, value);
    }

    public long getNumericPrivate(String key, long def) {
        String value = privates.get(key);
        return value == null ? def : Long.parseLong(value);
    }

    public void setNumericConstant(String key, int value) {
        constants.put(key, Integer.toString(value));
    }

    public void setStringConstant(String key, String value) {
        constants.put(key, value);
    }

    public String getStringConstant(String key, String def) {
        String value = constants.get(key);
        return value == null ? def : value;
    }

    public int getNumericConstant(String key, int def) {
        String value = constants.get(key);
        return value == null ? def : Integer.parseInt(value);
    }

    public void removeConstant(String key) {
        constants.remove(key);
    }

    public void removeAllCnxOfType(String type) {
        if (type.equals("CONSTANT")) constants.clear();
    }

    public void setInputBusPort(String name, int width) {
        ports.put(name, "input [" + (width - 1) + ":0]");
    }

    public void setOutputBusPort(String name, int width) {
        ports.put(name, "output [" + (width - 1) + ":0]");
    }

    public void setInputWirePort(String name) {
        ports.put(name, "input");
    }

    public void setOutputWirePort(String name) {
        ports.put(name, "output");
    }

    public void removePort(String name) {
        ports.remove(name);
    }

    public void setBusConnect(String from, String to, int width) {
        connects.put(from + "<>" + to, width);
    }

    public void setWireConnect(String from, String to) {
        connects.put(from + "<>" + to, 1);
    }

    public void removeConnect(String key) {
        connects.remove(key);
    }

    public void setModule(String name) {
        module = name;
    }

    /** The host calls this on a page when it first shows it. */
    public boolean onInitialize() {
        return true;
    }

    public void updatePageDisplay() {
        revalidate();
        repaint();
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void addGlueArea() {
        add(Box.createGlue());
    }

    public void addRigidArea(int size) {
        boolean across = ((BoxLayout) getLayout()).getAxis() == BoxLayout.X_AXIS;
        add(Box.createRigidArea(across ? new Dimension(size, 0) : new Dimension(0, size)));
    }

    public void addTitledBorder(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
