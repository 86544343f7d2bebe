/*
 * Checks the two flow plug-ins on a FlowManager for variation nco1. Before each test, the settings
 * go straight into the static store without any wizard page. One test checks the report's file
 * list for each HDL type and algorithm, and the other checks the script files NcoFileListUpdate
 * writes into the temporary folder.
 */
package altera.ipbu.nco;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JWizard.Panels.WPanel;
import altera.ipbu.flowbase.plugin.FlowManager;

class FlowPluginsTest {

    @TempDir
    Path out;

    @BeforeEach
    void storeSettings() {
        // The store is static, so it is emptied before this test's keys are put in.
        WPanel.privates.clear();
        WPanel.privates.put("NETLIST_FILE_NAME", "nco1_st.v");
        WPanel.privates.put("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS");
        WPanel.privates.put("ARCH", "TRIG_ARCH");
        WPanel.privates.put("MPR", "16");
        WPanel.privates.put("NUMCH", "2");
        WPanel.privates.put("CK_VALUE", "10");
        WPanel.privates.put("CK_UNIT", "ns");
        WPanel.privates.put("WANT_FMOD", "YES");
        WPanel.privates.put("WANT_PMOD", "NO");
    }

    /**
     * A fresh FlowManager is built on each call, so the two reports of one test don't mix. The
     * report lines are joined with newlines so that substring checks work across them.
     */
    private String report(String hdl) throws Exception {
        FlowManager flow = new FlowManager("nco1", hdl, out.toString());
        new AddGeneratedFilesToReport().run(flow);
        return String.join("\n", flow.reportLines);
    }

    @Test
    void reportListsTheFilesOfTheHdlTypeAndAlgorithm() throws Exception {
        String vhdl = report("VHDL");
        assertTrue(vhdl.contains("nco1_tb.vhd"));
        assertTrue(vhdl.contains("nco1_vho_msim.tcl"));
        // The trailing space keeps this from matching "nco1_tb.vhd".
        assertFalse(vhdl.contains("nco1_tb.v "));
        assertTrue(vhdl.contains("nco1_sin_f.hex") && vhdl.contains("nco1_cos_c.hex"));
        // Large ROM with sine only must list the single nco1_sin.hex and no cosine table.
        WPanel.privates.put("ARCH", "LARGE_ROM_ARCH");
        WPanel.privates.put("DUAL_NOT_SGL_OP", "WANT_SIN_ONLY");
        String vlog = report("VERILOG");
        assertTrue(vlog.contains("nco1_tb.v "));
        assertTrue(vlog.contains("nco1_sin.hex"));
        assertFalse(vlog.contains("nco1_cos.hex"));
    }

    @Test
    void scriptsAreWrittenWithTheVariationAndClock() throws Exception {
        FlowManager flow = new FlowManager("nco1", "VHDL", out.toString());
        new NcoFileListUpdate().run(flow);
        String vho = Files.readString(out.resolve("nco1_vho_msim.tcl"));
        assertTrue(vho.contains("vcom -93 nco1_tb.vhd"));
        assertTrue(vho.contains("run 22000 ns;"));
        assertTrue(Files.readString(out.resolve("nco1_vo_msim.tcl")).contains("vsim -novopt nco1_tb"));
        String wave = Files.readString(out.resolve("nco1_wave.do"));
        assertTrue(wave.contains("/nco1_tb/phi_ch1") && wave.contains("/nco1_tb/fmod"));
        assertTrue(wave.contains("-scale 0.001 /nco1_tb/cos_val_ch1"));
        String tcl = Files.readString(out.resolve("nco1_nativelink.tcl"));
        assertTrue(tcl.contains("EDA_TEST_BENCH_FILE nco1_tb.vhd -section_id nco1_tb"));
        assertFalse(tcl.contains("$"));
        // After the plug-in runs, the netlist file named by NETLIST_FILE_NAME appears as a key of
        // flow.files.
        assertTrue(flow.files.containsKey("nco1_st.v"));
    }
}
