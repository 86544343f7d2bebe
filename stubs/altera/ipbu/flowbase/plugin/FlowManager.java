// Stand-in for the generation-flow host's flow state (flow framework, a host program that is not
// part of this project): the variation, HDL type and folder of one generation run, the files
// registered and the report lines recorded.
package altera.ipbu.flowbase.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import JWizard.Panels.WPanel;
import altera.ipbu.flowbase.netlist.NetlistPrivateInterface;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteableFileInterface;

public class FlowManager implements NetlistWriteableFileInterface {
    private final String netlistTop;
    private final String hdlType;
    private final String directory;
    public final List<String> reportLines = new ArrayList<String>();
    public final Map<String, Integer> files = new LinkedHashMap<String, Integer>();

    /** directory serves as output, project, core, library and Quartus folder of the run. */
    public FlowManager(String netlistTop, String hdlType, String directory) {
        this.netlistTop = netlistTop;
        this.hdlType = hdlType;
        this.directory = directory;
    }

    public String getNetlistTop() {
        return netlistTop;
    }

    public String getHdlType() {
        return hdlType;
    }

    public String getOutputDirectory() {
        return directory;
    }

    public String getProjectDirectory() {
        return directory;
    }

    public String getCoreDirectory() {
        return directory;
    }

    public String getLibDirectory() {
        return directory;
    }

    public String getQuartusRootDir() {
        return directory;
    }

    /** Every section answers from the privates the wizard stored. */
    public NetlistPrivateInterface getPluginPrivateSection(String section) {
        return key -> WPanel.privates.get(key);
    }

    public void addGenerateTimeFile(String name, String description) {
        reportLines.add(name + " : " + description);
    }

    public void addFile(String name, int type) {
        files.put(name, type);
    }

    public String getModuleName() {
        return WPanel.module;
    }

    public void printLine() {
        System.out.println("------------------------------------------------------------");
    }

    public void println(String line) {
        System.out.println(line);
    }
}
