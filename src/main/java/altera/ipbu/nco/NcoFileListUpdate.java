/*
 * Produces the simulation support files for a generated oscillator core: a VHDL simulator script,
 * a Verilog simulator script, a waveform setup script, and a NativeLink Tcl script rendered
 * through Velocity. It then registers the netlist file. plugin_prepare must run before
 * plugin_start, because it fills the vars table and initializes the shared VelocityCoder instance
 * that generateNativelinkScript later renders with. plugin_start reads parameters from the
 * parameterization private section and paths from the flow manager, turns paths into forward-slash
 * form with ConvertPath, builds each script as one string and writes it with FileWriter. The
 * numeric settings CK_VALUE, MPR and NUMCH arrive as strings and are parsed with Integer.parseInt,
 * so a non-numeric value ends the run with a NumberFormatException.
 */
package altera.ipbu.nco;

import altera.etc.dsp.velocity.VelocityCoder;
import altera.ipbu.flowbase.netlist.NetlistPrivateInterface;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteableFileInterface;
import altera.ipbu.flowbase.plugin.BasePluginWorkerObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.exception.ReferenceException;

/**
 * The NCO Compiler file list plugin.
 * <p>
 * Essentially, it writes the relevant output files, including modelsim tcl files & waveforms
 * and the NativeLink script.
 * </p>
 */
public class NcoFileListUpdate extends BasePluginWorkerObject {

    /**
     * Name of the Velocity template, assigned in generateNativelinkScript just before rendering.
     */
    private String templateFile;

    /**
     * Template context; it stays null until plugin_prepare builds it, and generateNativelinkScript
     * passes it to the renderer as is.
     */
    private Hashtable<String, Object> vars;

    public void NcoFileListUpdate() {

    }

    @Override
    protected void plugin_initialize() throws Exception {

    }

    /**
     * Writes the ModelSim scripts, the waveform file and the NativeLink script, and registers the netlist file.
     *
     * @throws Exception on generation failure
     */
    @Override
    protected void plugin_start() throws Exception {

        // Set up the parameters

        NetlistPrivateInterface NcoPrivates = PRIVATES().getPluginPrivateSection("parameterization");
        String NetlistFileName = NcoPrivates.getStringValue("NETLIST_FILE_NAME");
        // MPR and NUMCH feed only the waveform script, CK_VALUE and CK_UNIT set the run length in
        // both simulator scripts, and the remaining flags select optional waves.
        String mpr_s = NcoPrivates.getStringValue("MPR");
        String numch_s = NcoPrivates.getStringValue("NUMCH");
        String ckValue = NcoPrivates.getStringValue("CK_VALUE");
        String ckUnit = NcoPrivates.getStringValue("CK_UNIT");
        String wantFmod = NcoPrivates.getStringValue("WANT_FMOD");
        String wantPmod = NcoPrivates.getStringValue("WANT_PMOD");
        String dnso_s = NcoPrivates.getStringValue("DUAL_NOT_SGL_OP");

        // Get the wizard directory (ie, the directory where the wizard resides).
        String QuartusRootDir = FLOW_MANAGER().getQuartusRootDir();
        String WizardDir = FLOW_MANAGER().getCoreDirectory();
        // ConvertPath output always ends in "/" and contains no backslashes, which is the form the
        // generated Tcl text expects.
        String WizardDirUnix = ConvertPath(WizardDir);
        String ModuleName = MODEL().getModuleName();
        String VariationName = FLOW_MANAGER().getNetlistTop();
        String OutputDirName = FLOW_MANAGER().getOutputDirectory();
        String OutputDirNameUnix = ConvertPath(OutputDirName);
        String TempDirName = FLOW_MANAGER().getProjectDirectory();

        // This text is attached to the netlist entry in the generation report at the end of
        // plugin_start.
        String netlist_file_description = "Generated NCO Compiler Netlist." +
                                          "This file is required for Quartus II synthesis." +
                                          " It will be added to your current Quartus II project";
		((NetlistWriteableFileInterface) FILES()).addFile(NetlistFileName, 2);

        // Both simulator scripts are written whatever the HDL type, into the project directory.
        // Each writer rethrows a write failure as an IOException naming the file, which ends
        // plugin_start before any later file is written or the netlist is reported.
        WriteMsimVhoTcl(QuartusRootDir, WizardDirUnix, OutputDirNameUnix, TempDirName, VariationName, ckValue, ckUnit);
        WriteMsimVoTcl(QuartusRootDir, WizardDirUnix, OutputDirNameUnix, TempDirName, VariationName, ckValue, ckUnit);
        WriteModelsimWave(TempDirName, VariationName, ckValue, ckUnit, mpr_s, wantFmod, wantPmod, dnso_s, numch_s);

		// The NativeLink script goes to the output directory instead. OutputDirNameUnix already
		// ends in "/", so File.separator is appended after that slash, e.g. "C:/out/" + "\" +
		// "nco1_nativelink.tcl" on Windows.
		String nativelinkTclFilename = OutputDirNameUnix + File.separator + VariationName + "_nativelink.tcl"; 
		generateNativelinkScript(nativelinkTclFilename);

		PLUGIN_MANAGER().addGenerateTimeFile(NetlistFileName, netlist_file_description);

		// These report lines echo the resolved directories and names, to help trace where the
		// files above were written.
		REPORT().printLine();
		REPORT().println("Debug Print (wizdir =" + WizardDir + ")");
		REPORT().println("Debug Print (var =" + VariationName + ")");
		REPORT().println("Debug Print (TempDirName =" + TempDirName + ")");
		REPORT().println("Debug Print (OutputDirName =" + OutputDirName + ")");
		REPORT().println("Debug Print (quartusrootdir =" + QuartusRootDir + ")");
		REPORT().println("Debug Print (module =" + ModuleName + ")");

   	}

    @Override
    protected void plugin_prepare() throws Exception {

        // Prepare variables to be used in velocity template processing

        vars = new Hashtable<String, Object>();
        // hdltype and variationName are the only names this context gives the NativeLink template.
        vars.put("hdltype", FLOW_MANAGER().getHdlType());
        vars.put("variationName", FLOW_MANAGER().getNetlistTop());

        // Velocity is configured here so that rendering in plugin_start finds its templates.
        setupVelocity();
    }

    @Override
    protected void plugin_uninitialize() throws Exception {
        // NOP
    }

    /**
     * A write failure is thrown on to the flow host, which stops the generation with it.
     */
    private void WriteModelsimWave(String TempDirName, String VariationName, String ckValue, String ckUnit,
                                   String mpr_s, String fmod_s, String pmod_s, String dnso_s, String numch_s) throws IOException {
        String filesep = System.getProperty("file.separator");
        // Saved in the directory passed as TempDirName, which plugin_start takes from the project
        // directory, joined with the platform separator.
        String file_name = TempDirName + filesep + VariationName + "_wave.do";
        // The content is built before the file is opened, so a number-parsing failure leaves no
        // file created.
        String h = GenerateModelsimWave(VariationName, ckValue, ckUnit, mpr_s, fmod_s, pmod_s, dnso_s, numch_s);

        // try-with-resources closes the writer on both success and failure, and the rethrown
        // IOException keeps the original failure as its cause.
        try (FileWriter pout = new FileWriter(file_name)) {

            pout.write(h);
        } catch (IOException e) {
            throw new IOException("Unable to write " + file_name, e);
        }
    }

    private void WriteMsimVhoTcl(String QuartusRootDir, String WizardDirUnix,
                                 String OutputDirNameUnix, String TempDirName, String VariationName,
                                 String ckValue, String ckUnit) throws IOException {
        String filesep = System.getProperty("file.separator");
        String file_name = TempDirName + filesep + VariationName + "_vho_msim.tcl";
        // Only the VHDL script receives the project directory in forward-slash form.
        String TempDirNameUnix = ConvertPath(TempDirName);
        String QuartusRootDirUnix = ConvertPath(QuartusRootDir);
        String vho = GenerateMsimVhoTcl(QuartusRootDirUnix, WizardDirUnix, OutputDirNameUnix, TempDirNameUnix,
                                        VariationName, ckValue, ckUnit);
        try (FileWriter pout = new FileWriter(file_name)) {
            pout.write(vho);
        } catch (IOException e) {
            throw new IOException("Unable to write " + file_name, e);
        }
    }

    private void WriteMsimVoTcl(String QuartusRootDir, String WizardDirUnix, String OutputDirNameUnix,
                                String TempDirName, String VariationName, String ckValue, String ckUnit) throws IOException {
        String filesep = System.getProperty("file.separator");
        String file_name = TempDirName + filesep + VariationName + "_vo_msim.tcl";
        String QuartusRootDirUnix = ConvertPath(QuartusRootDir);

        String vo = GenerateMsimVoTcl(QuartusRootDirUnix, WizardDirUnix, OutputDirNameUnix, VariationName, ckValue, ckUnit);
        try (FileWriter pout = new FileWriter(file_name)) {
            pout.write(vo);
        } catch (IOException e) {
            throw new IOException("Unable to write " + file_name, e);
        }
    }

    private String GenerateMsimVhoTcl(String QuartusRootDirUnix, String WizardDirUnix, String OutputDirNameUnix,
                                      String TempDirNameUnix, String VariationName, String ckValue, String ckUnit) {
        // This concatenation relies on ConvertPath's trailing "/": "C:/out/" + "nco1" gives
        // "C:/out/nco1", used both for the .mpf existence test and for project open.
        String fullFilePath = OutputDirNameUnix + VariationName;         

        int ckva_i = Integer.parseInt(ckValue);
        String w = "";

        // The script closes any open project, opens or creates the variation's project, creates
        // and maps the libraries, compiles them and the model and testbench, loads the testbench,
        // sources the waveform script, and runs.
        w += "if {[file exist [project env]] > 0} {project close}\n";
        w += "if {[file exist \""+fullFilePath+".mpf\"] == 0} {\n";
        w += "  project new " + OutputDirNameUnix + " " + VariationName + "\n";
        w += "} else\t{\n";
		 w += "project open " + fullFilePath + "\n";
		 w += "}\n";
        w += "# Create default work directory if not present\n";
        w += "if {[file exist work] ==0} \t{\n";
        w += "  exec vlib work\n";
        w += "  exec vmap work work";
        w += "}      \n";
        w += "# Map lpm library\n";
        w += "if {[file exist lpm] ==0} \t{\n";
        w += "  exec vlib lpm\n";
        w += "  exec vmap lpm lpm";
        w += "}      \n";
        // Library sources are resolved through the QUARTUS_ROOTDIR environment variable when the
        // script runs, not through the root directory passed to this method.
        w += "vcom -93 -work lpm  $env(QUARTUS_ROOTDIR)/eda/sim_lib/220pack.vhd \n";
        w += "vcom -93 -work lpm  $env(QUARTUS_ROOTDIR)/eda/sim_lib/220model.vhd \n";
        w += "# Map altera_mf library\n";
        w += "if {[file exist altera_mf] ==0} \t{\n";
        w += "  exec vlib altera_mf\n";
        w += "  exec vmap altera_mf altera_mf";
        w += "}      \n";
        w += "vcom -93 -work altera_mf $env(QUARTUS_ROOTDIR)/eda/sim_lib/altera_mf_components.vhd \n";
        w += "vcom -93 -work altera_mf $env(QUARTUS_ROOTDIR)/eda/sim_lib/altera_mf.vhd \n";
        w += "# Map sgate library\n";
        w += "if {[file exist sgate] ==0} \t{\n";
        w += "  exec vlib sgate\n";
        w += "  exec vmap sgate sgate";
        w += "}      \n";
        w += "vcom -93 -work sgate $env(QUARTUS_ROOTDIR)/eda/sim_lib/sgate_pack.vhd \n";
        w += "vcom -93 -work sgate $env(QUARTUS_ROOTDIR)/eda/sim_lib/sgate.vhd \n";
        w += "vcom -93 " + VariationName + ".vho\n";
        w += "vcom -93 " + VariationName + "_tb.vhd\n";
        w += "vsim " + VariationName + "_tb\n";
        w += "do " + VariationName + "_wave.do\n";
        // The run lasts 2200 clock periods: CK_VALUE "10" with CK_UNIT "ns" gives "run 22000 ns;".
        // The product is int arithmetic, so a CK_VALUE above about 976000 wraps around.
        w += "run " + Integer.toString(2200 * ckva_i) + " " + ckUnit + ";\n";

        return (w);
    }

    private String GenerateMsimVoTcl(String QuartusRootDirUnix, String WizardDirUnix, String OutputDirNameUnix,
                                     String VariationName, String ckValue, String ckUnit) {
        String fullFilePath = OutputDirNameUnix + VariationName;  
        int ckva_i = Integer.parseInt(ckValue);

        String w = "";

        w += "if {[file exist [project env]] > 0} {project close}\n";
        w += "if {[file exist \""+fullFilePath+".mpf\"] == 0} {\n";
        w += "  project new " + OutputDirNameUnix + " " + VariationName + "\n";
        w += "} else\t{\n";
		 w += "project open " + fullFilePath + "\n";
		 w += "}\n";
        w += "if {[file exist work] ==0} \t{\n";
        w += "  exec vlib work\n";
        w += "  exec vmap work work";
        w += "}      \n";
        // The Verilog script compiles the simulation libraries straight into work, with no
        // separate library mapping as in the VHDL script.
        w += "vlog $env(QUARTUS_ROOTDIR)/eda/sim_lib/220model.v\n";
        w += "vlog $env(QUARTUS_ROOTDIR)/eda/sim_lib/altera_mf.v\n";
        w += "vlog $env(QUARTUS_ROOTDIR)/eda/sim_lib/sgate.v\n";
        w += "vlog " + VariationName + ".vo\n";
        w += "vlog " + VariationName + "_tb.v\n";
        w += "vsim -novopt " + VariationName + "_tb\n";
        w += "do " + VariationName + "_wave.do\n";
        w += "run " + Integer.toString(2200 * ckva_i) + " " + ckUnit + ";\n";

        return w;
    }
    
    private String GenerateModelsimWave(String VariationName, String ckValue, String ckUnit,
                                        String mpr_s, String fmod_s, String pmod_s, String dnso_s, String numch_s) {
        int k = 0;
        int ckva_i = Integer.parseInt(ckValue);
        int mpr_i = Integer.parseInt(mpr_s);
        int numch_i = Integer.parseInt(numch_s);

        String w = "";
        // Scale for the analog plots is 32.768 / 2^(MPR-1). For MPR 16 that is 32.768 / 32768 =
        // 0.001, so a full-scale sample of 32767 is drawn about 32.8 units high, whatever the
        // output width.
        double scale = 32.768 / Math.pow(2.0, mpr_i - 1);

        w += "onerror {resume}\n";
        w += "quietly WaveActivateNextPane {} 0\n";
        w += "add wave -noupdate -format Logic /" + VariationName + "_tb/clk\n";
        w += "add wave -noupdate -format Logic /" + VariationName + "_tb/reset_n\n";
        w += "add wave -noupdate -format Logic /" + VariationName + "_tb/clken\n";

        // A single-channel testbench has one phi signal. Otherwise one phi_chK wave is added per
        // channel, so NUMCH 4 adds phi_ch0 to phi_ch3; NUMCH 0 or less adds none.
        if (numch_i == 1) {
            w += "add wave -noupdate -format Literal -radix unsigned /" + VariationName + "_tb/phi\n";
        } else {
            for (k = 0; k < numch_i; k++) {
                w += "add wave -noupdate -format Literal -radix unsigned /" +
                     VariationName + "_tb/phi_ch" + Integer.toString(k) + "\n";
            }
        }
        // Only the exact string "YES" adds the frequency and phase modulation input waves.
        if (fmod_s.equals("YES")) {
            w += "add wave -noupdate -format Literal -radix unsigned /" + VariationName + "_tb/fmod\n";
        }
        if (pmod_s.equals("YES")) {
            w += "add wave -noupdate -format Literal -radix unsigned /" + VariationName + "_tb/pmod\n";
        }

        w += "add wave -noupdate -divider -height 50 {New Divider}\n";
        w += "add wave -noupdate -format Logic /" + VariationName + "_tb/out_valid\n";
        // The digital sine wave is always shown; the cosine wave only appears in dual-output mode.
        w += "add wave -noupdate -color Yellow -format Literal -radix decimal  /" + VariationName + "_tb/sin_val\n";

        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            w += "add wave -noupdate -color Cyan -format Literal -radix decimal /" + VariationName + "_tb/cos_val\n";
        }

        w += "add wave -noupdate -divider -height 80 {New Divider}\n";

        // The analog section mirrors the phase-input naming. With NUMCH 3 and dual output it adds
        // sin_val_chK and cos_val_chK for K = 0 to 2, each followed by a divider, so six waves and
        // six dividers.
        if (numch_i == 1) {
            w += "add wave -noupdate -color Yellow -format Analog-Step -radix decimal -scale " + Double.toString(scale) +
                 " /" + VariationName + "_tb/sin_val\n";
            w += "add wave -noupdate -divider -height 80 {New Divider}\n";
            if (dnso_s.equals("WANT_SIN_AND_COS")) {
                w += "add wave -noupdate -color Cyan -format Analog-Step -radix decimal -scale " +
                     Double.toString(scale) + " /" + VariationName + "_tb/cos_val\n";
                w += "add wave -noupdate -divider -height 150 {New Divider}\n";
            }

        } else {
            for (k = 0; k < numch_i; k++) {
                w += "add wave -noupdate -color Yellow -format Analog-Step -radix decimal -scale " +
                     Double.toString(scale) + " /" + VariationName + "_tb/sin_val_ch" + Integer.toString(k) + "\n";
                w += "add wave -noupdate -divider -height 80 {New Divider}\n";
                if (dnso_s.equals("WANT_SIN_AND_COS")) {
                    w += "add wave -noupdate -color Cyan -format Analog-Step -radix decimal -scale " +
                         Double.toString(scale) + " /" + VariationName + "_tb/cos_val_ch" + Integer.toString(k) + "\n";
                    w += "add wave -noupdate -divider -height 150 {New Divider}\n";
                }
            }
        }
        // The closing settings are fixed text, so the cursor and zoom window do not follow
        // CK_VALUE or CK_UNIT.
        w += "TreeUpdate [SetDefaultTree]\n";
        w += "WaveRestoreCursors {356 ns}\n";
        w += "WaveRestoreZoom {0 ns} {2132 ns}\n";
        w += "configure wave -namecolwidth 150\n";
        w += "configure wave -valuecolwidth 100\n";
        w += "configure wave -justifyvalue left\n";
        w += "configure wave -signalnamewidth 0\n";
        w += "configure wave -snapdistance 10\n";
        w += "configure wave -datasetprefix 0\n";
        w += "configure wave -rowmargin 4\n";
        w += "configure wave -childrowmargin 2\n";

        return w;
    }

    private String[] GenerateSourceData(String WizardDirUnix, String OutputDir, String VariationName, String ModuleName, int mpr, int arch, int nps) {
        String[] outStringArr = {"", ""};
        StringBuffer h0Buffer = new StringBuffer(131072);
        StringBuffer h1Buffer = new StringBuffer(131072);

        int EndInput = 65536;
        int i = 0;
        int h0Rand = 0;
        int h1Rand = 0;

        for (i = 0; i < EndInput; i++) {
                    h0Rand = (int)(((Math.pow(2, (mpr - 1)) - 1) * (1.0 - 2 * Math.random())));
                   h1Rand = (int)(((Math.pow(2, (mpr - 1)) - 1) * (1.0 - 2 * Math.random())));

            h0Buffer.append( Integer.toString(h0Rand) + "\n");
            h1Buffer.append(Integer.toString(h1Rand) + "\n");
        }
                outStringArr[0] = h0Buffer.toString();
           outStringArr[1] = h1Buffer.toString();
                    return (outStringArr);
             }

    /**
     * Appends the platform separator if it is missing, then copies the path one character at a
     * time, replacing each backslash with "/". On Windows "C:\work\out" becomes "C:/work/out/".
     * Where the separator is already "/", the only change is a trailing slash. A null argument
     * throws a NullPointerException at endsWith.
     */
    private String ConvertPath(String RetrievedPath) {
        String WizPath = RetrievedPath;
        String fileSep = System.getProperty("file.separator");
        String aTemp = "";
        int i = 0;

        // append a terminating file separator character if one does not exist.
        if (!WizPath.endsWith(fileSep)) {
            WizPath = WizPath + fileSep;
        }
        for (i = 0; i < WizPath.length(); i++) {
            if (WizPath.substring(i, i + 1).equals("\\")) {
                aTemp = aTemp + "/";
            } else {
                aTemp = aTemp + WizPath.substring(i, i + 1);
            }
        }
        WizPath = aTemp;
        return WizPath;
    }


    private void setupVelocity() throws Exception {
        Properties velocityProp = new Properties();

        // The loader path is a comma-separated list of two entries: the template subdirectory of
        // the lib directory, then "." for the working directory.
        String templateDir = FLOW_MANAGER().getLibDirectory() + File.separator + "template" + "," + '.';

        // Velocity tries the loaders in the listed order, so the file loader's two directories are
        // searched before the jar and classpath loaders.
        velocityProp.put("resource.loader", "file,jar,class");
        velocityProp.put("file.resource.loader.class",
                         "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
        velocityProp.put("class.resource.loader.class",
                         "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        velocityProp.put("jar.resource.loader.class",
                         "org.apache.velocity.runtime.resource.loader.JarResourceLoader");
        velocityProp.put("file.resource.loader.path", templateDir);

        // Initializes the shared VelocityCoder instance; generateNativelinkScript later renders
        // with this same instance, so this call must come first.
        VelocityCoder.getInstance().init(velocityProp);
    }

    private void generateNativelinkScript(String outputFilename) throws Exception, ResourceNotFoundException,
                                                                 ParseErrorException, ReferenceException {

        templateFile = "nco_nativelink_tcl.vm";
        // Renders the template with the vars table filled in plugin_prepare into outputFilename.
        // It is called only from plugin_start, after prepare has run.
        VelocityCoder.getInstance().generateFile(vars, templateFile, outputFilename);
    }
}
