/*
 * Runs the user's whole path end to end. It clears the shared store, opens the host (which shows
 * and initialises the first page), sets accumulator precision 28 and output precision 14, and
 * picks the trigonometric algorithm through controls found by their action command. It then moves
 * to the second page, runs finish, and checks the netlist, ROM files, testbenches, models and
 * scripts written for variation nco7.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JWizard.Panels.WPanel;

/** The whole path as a user takes it: the host opens the start's pages, settings change, Finish. */
class WizardHostTest {

    @TempDir
    Path out;

    /** The control of the page that sends this action command. */
    static Component find(Container c, String command) {
        // Depth-first search that returns the first control with a matching command, or null. A
        // null here fails the cast at the call site.
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && command.equals(((AbstractButton) k).getActionCommand())) return k;
            if (k instanceof JComboBox && command.equals(((JComboBox<?>) k).getActionCommand())) return k;
            if (k instanceof Container) {
                Component f = find((Container) k, command);
                if (f != null) return f;
            }
        }
        return null;
    }

    String read(String name) throws Exception {
        return Files.readString(out.resolve(name));
    }

    @Test
    void finishWritesTheFilesAndScriptsOfTheChosenSettings() throws Exception {
        // The store is static and shared by every test in the JVM, so it is cleared first.
        WPanel.privates.clear();
        WizardHost host = new WizardHost(out.toString(), "nco7", "VHDL");
        ((JComboBox<?>) find(host.pages[0], "ACCUM_PREC")).setSelectedItem("28");
        ((JComboBox<?>) find(host.pages[0], "MPR_PREC")).setSelectedItem("14");
        ((AbstractButton) find(host.pages[0], "TRIG")).doClick();
        host.next.doClick();
        assertTrue(host.content.isAncestorOf(host.pages[1]));
        // This calls finish() directly rather than clicking the button, because the button's
        // handler ends with System.exit.
        host.finish();
        host.frame.dispose();

        String v = read("nco7_st_time_limited.v");
        assertTrue(v.contains("parameter apr = 28;") && v.contains("parameter mpr = 14;"));
        // The trigonometric variation names coarse and fine tables for both sine and cosine in its
        // netlist. Each file must end with the Intel HEX end-of-file record.
        for (String hex : new String[] {"sin_c", "cos_c", "sin_f", "cos_f"}) {
            assertTrue(v.contains("nco7_" + hex + ".hex"), hex);
            assertTrue(read("nco7_" + hex + ".hex").endsWith(":00000001FF\n"), hex);
        }
        // 2^28 / 100 = 2684354.56, which rounds to 2684355.
        assertTrue(read("nco7.vec").contains("0> 2684355;"));      // 1 MHz of 100 MHz with 28 bits
        assertTrue(read("nco7_tb.v").contains("module nco7_tb;"));
        assertTrue(read("nco7_tb.vhd").contains("entity nco7_tb is"));
        assertTrue(read("nco7_model.m").contains("mpr = 14.0;"));
        assertTrue(read("nco7_tb.m").contains("nco7_model("));
        assertTrue(Files.exists(out.resolve("nco7_st_time_limited.inc")));
        assertTrue(read("nco7_vho_msim.tcl").contains("vsim nco7_tb"));
        assertTrue(read("nco7_wave.do").contains("/nco7_tb/sin_val"));
        assertTrue(read("nco7_nativelink.tcl").contains("EDA_TEST_BENCH_FILE nco7_tb.vhd"));
    }
}
