/*
 * Calls GenNetlist directly with a base set of keys: one channel, PHI_INC 42949673, MPR 12 and APR
 * 24. Each test adds keys, writes a netlist or model into the temporary folder and reads the text
 * back. Between them the tests cover every algorithm, the CORDIC constants, the ready count of the
 * multiplier path, phase modulation without dither, and the simulation models and VHDL conversion.
 */
package dorsanex;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JWizard.Panels.WPanel;

class GenNetlistTest {

    @TempDir
    Path out;

    @BeforeEach
    void storeDefaults() {
        WPanel.privates.clear();
        WPanel.privates.put("NUMCH", "1");
        WPanel.privates.put("ACCUM_SCLR", "0");
        WPanel.privates.put("PHI_INC", "42949673");
        WPanel.privates.put("MPR", "12");
        WPanel.privates.put("APR", "24");
    }

    /**
     * The output folder is passed with a trailing separator, the same form ncoWizard.onFinish
     * builds. Each call overwrites the same nco1_st_time_limited.v.
     */
    private String netlist(String arch) throws Exception {
        WPanel.privates.put("ARCH", arch);
        new GenNetlist(out + File.separator, "/wiz/", false, true, "nco1").writeNetlistSynth("nco1", "SYNTHESIS", "MODELSIM");
        return Files.readString(out.resolve("nco1_st_time_limited.v"));
    }

    @Test
    void writesTheTimeLimitedNetlistOfEachAlgorithm() throws Exception {
        for (String arch : new String[] {"SMALL_ROM_ARCH", "LARGE_ROM_ARCH", "TRIG_ARCH", "CORDIC_ARCH"}) {
            String v = netlist(arch);
            assertTrue(v.contains("module nco1_st_time_limited"), arch);
            assertTrue(v.contains("parameter mpr = 12;"), arch);
            assertTrue(v.contains("parameter apr = 24;"), arch);
            assertTrue(v.contains("timed_out"), arch);
            assertTrue(v.contains("endmodule"), arch);
        }
    }

    @Test
    void cordicAnglesAndStartValueFollowThePrecisions() throws Exception {
        // The X0 check works out as mpr/2 = 6 for MPR 12, then 2042 * 0.6072529 = 1240.01, which
        // floors to 1240.
        String v = netlist("CORDIC_ARCH");
        assertTrue(v.contains("parameter X0 = 1240;"));    // floor((2^11 - 6) * 0.6072529)
        assertTrue(v.contains("parameter Z0 = 16384;"));   // 2^17 / 8 for APRI 16
        assertTrue(v.contains("parameter Z12 = 0;"));
    }

    @Test
    void readyCountFollowsTheMultiplierPath() throws Exception {
        // Stratix II with dedicated multipliers and both outputs. Only MPR changes between the two
        // netlists below.
        WPanel.privates.put("TARGET", "StratixII");
        WPanel.privates.put("MULT_TYPE", "DEDICATED");
        WPanel.privates.put("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS");
        assertTrue(netlist("TRIG_ARCH").contains("ux710isdr.ctc=8;"));      // MPR 12: multiplier pairs
        WPanel.privates.put("MPR", "9");
        assertTrue(netlist("TRIG_ARCH").contains("ux710isdr.ctc=10;"));     // MPR 9: generic units
    }

    @Test
    void phaseModulationWithoutDitherTakesTheUnditheredPhase() throws Exception {
        // WANT_DITHER is not stored, so the modulation input must take the top aprp bits of the
        // undithered accumulator.
        WPanel.privates.put("WANT_PMOD", "YES");
        String v = netlist("SMALL_ROM_ARCH");
        assertTrue(v.contains("assign phi_acc_w_pmi = phi_acc_w[apr-1:apr-aprp];"));
        assertFalse(v.contains("phi_acc_w_d"));
    }

    @Test
    void simulationModelsAndTheConvertedVhdlModel() throws Exception {
        gen_dataTest.storeWizardDefaults();
        WPanel.privates.put("WANT_VLOG_SIM", "NO");
        // The output folder's name contains a space. The header check at the end reads this full
        // model path back from the converted VHDL.
        out = Files.createDirectories(out.resolve("with space"));
        GenNetlist g = new GenNetlist(out + File.separator, "/wiz/", false, true, "nco1");
        g.writeNetlistSynth("nco1", "SIMULATION", "VERILOGXL");
        assertTrue(Files.readString(out.resolve("nco1_st_model_xl.v")).contains("endmodule"));
        g.writeNetlistSynth("nco1", "SIMULATION", "MODELSIM");
        Path model = out.resolve("nco1_st_model.v");
        assertTrue(Files.readString(model).contains("endmodule"));
        // The property stays set for the rest of the JVM, because the test never clears it.
        System.setProperty("wizard.dir", "stubs/");
        g.writeNetlistVHDLSim("nco1");
        // The converter has finished, and rm after it, when the call returns.
        String v = Files.readString(out.resolve("nco1_st_model.vhd"));
        assertTrue(v.contains("-- input: " + model), v);
        assertTrue(v.contains("-- licence mode: ocp"), v);
        // The Verilog model is removed once the converted VHDL has been written.
        assertFalse(Files.exists(model));
    }
}
