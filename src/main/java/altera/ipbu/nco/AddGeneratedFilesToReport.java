/*
 * Registers, during the prepare phase, the files a generation run produces, so each one appears in
 * the generation report with a description. The variation name from the flow manager is the stem
 * of every file name. The HDL type picks which simulation model, testbench and simulator script
 * are listed. The ARCH and DUAL_NOT_SGL_OP values from the parameterization private section pick
 * which ROM initialization files are listed. Only plugin_prepare does any work; the other three
 * lifecycle hooks are empty, and the class only records names and descriptions with the plugin
 * manager without writing files itself.
 */
package altera.ipbu.nco;

import altera.ipbu.flowbase.netlist.NetlistPrivateInterface;
import altera.ipbu.flowbase.plugin.BasePluginWorkerObject;

public class AddGeneratedFilesToReport extends BasePluginWorkerObject {

    public void AddGeneratedFilesToReport() {
    }

    @Override
    protected void plugin_prepare() throws Exception {

        // Set up the parameters

        String VariationName = FLOW_MANAGER().getNetlistTop();
        // The HDL type is only tested below against the exact, case-sensitive string "VHDL", so
        // any other value, including "vhdl", gets the Verilog file set.
        String OutputIPFSLanguage = FLOW_MANAGER().getHdlType();

        // Both values come from the same parameterization section that the netlist generator
        // reads, so the list stays in step with the chosen architecture and output mode.
        NetlistPrivateInterface NcoPrivates = PRIVATES().getPluginPrivateSection("parameterization");
        // DUAL_NOT_SGL_OP is consulted only in the large-ROM branch; the small-ROM and trig
        // branches list their cosine files whatever its value.
        String dnso_s = NcoPrivates.getStringValue("DUAL_NOT_SGL_OP");
        String arch_s = NcoPrivates.getStringValue("ARCH");

        //  Update compiler report with generated files
        
        PLUGIN_MANAGER().addGenerateTimeFile(
		                                            VariationName + "_st.v",
		                                            "Generated NCO synthesizable netlist. This file is required for Quartus II synthesis. "
		                                                    + "It will be added to your Quartus II project");

        // Exactly one of the two three-file sets is registered, so a report never lists both the
        // VHDL and the Verilog simulation files.
        if (OutputIPFSLanguage.equals("VHDL")) {
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + ".vho", "VHDL IP Functional Simulation model.");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_tb.vhd", "VHDL Testbench");
	        PLUGIN_MANAGER().addGenerateTimeFile(
		                                                    VariationName + "_vho_msim.tcl",
		                                                    "ModelSim TCL Script to run the VHDL IP Functional"
		                                                            + " Simulation model and generated VHDL testbench in the ModelSim simulation software");
        }
        else {
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + ".vo", "Verilog HDL IP Functional Simulation model");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_tb.v", "Verilog HDL Testbench");
	        PLUGIN_MANAGER().addGenerateTimeFile(
		                                                    VariationName + "_vo_msim.tcl",
		                                                    "ModelSim TCL Script to run the Verilog HDL IP Functional"
		                                                            + " Simulation model and generated Verilog HDL testbench in the ModelSim simulation software");
        }

        // These waveform and MATLAB entries, and the two after the ROM block, are added for every
        // HDL type and architecture.
        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_wave.do", "ModelSim Waveform File");
        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_model.m", "MATLAB m-file describing a MATLAB bit-accurate model.");
        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_tb.m", "MATLAB Testbench");

        // The ROM list depends on the architecture. With variation "nco1" and LARGE_ROM_ARCH in
        // single-output mode, only nco1_sin.hex is added; with SMALL_ROM_ARCH both nco1_sin.hex
        // and nco1_cos.hex are added. An ARCH value matching none of the three branches adds no
        // ROM files.
        if (arch_s.equals("SMALL_ROM_ARCH")) {
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_sin.hex", "Intel Hex-format ROM initialization file.");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_cos.hex", "Intel Hex-format ROM initialization file.");
        }
        else if (arch_s.equals("LARGE_ROM_ARCH")) {
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_sin.hex", "Intel Hex-format ROM initialization file.");

	        // Only the large-ROM architecture makes the cosine ROM depend on dual output; this
	        // string is compared exactly as well.
	        if (dnso_s.equals("WANT_SIN_AND_COS")) {
	        	PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_cos.hex", "Intel Hex-format ROM initialization file.");
	        }
        }
	    else if (arch_s.equals("TRIG_ARCH")) {
	        // The trig architecture lists four ROMs, an _f and a _c file for each of sine and
	        // cosine, with no dependence on output mode.
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_sin_f.hex", "Intel Hex-format ROM initialization file.");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_cos_f.hex", "Intel Hex-format ROM initialization file.");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_sin_c.hex", "Intel Hex-format ROM initialization file.");
	        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + "_cos_c.hex", "Intel Hex-format ROM initialization file.");
        }

        PLUGIN_MANAGER().addGenerateTimeFile(VariationName + ".vec", "Quartus II Vector File.");

        PLUGIN_MANAGER().addGenerateTimeFile(
		                                                VariationName + "_nativelink.tcl",
		                                                "A Tcl script that can be used to assign NativeLink simulation testbench settings to"
		                                                        + " the Quartus II project");
	}

    /**
     * Left empty because the report entries depend only on values read in plugin_prepare.
     */
    @Override
    protected void plugin_initialize() throws Exception {
        //NOP
    }

    @Override
    protected void plugin_start() throws Exception {
        //NOP
	}

    @Override
    protected void plugin_uninitialize() throws Exception {
        //NOP
    }
}
