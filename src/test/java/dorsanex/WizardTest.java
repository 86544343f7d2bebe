/*
 * Drives ncoPlotPanel and its sub-panels through their own Swing controls, the same ones a user
 * clicks. Each test first clears the static privates, ports and connects maps and calls
 * onInitialize. The tests then check the stored keys, the port map, derived text fields and the
 * plot arrays. The expected numbers follow from the page's starting state: a 100 MHz clock, a 1
 * MHz output, a 32-bit accumulator, 16 table-address bits and 18-bit samples. A daemon thread
 * closes the wizard's modal dialogs so that warnings neither block a test nor go unnoticed.
 */
package dorsanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JWizard.Panels.WPanel;

/** The wizard's pages driven through their own controls, as a user drives them. */
class WizardTest {

    /** Dialogs closed so far; a daemon thread closes every modal dialog the wizard raises. */
    static volatile int dialogs;

    @BeforeAll
    static void closeDialogs() {
        // The thread polls every 20 ms, disposes each showing JDialog and counts it in the
        // volatile field, which the test thread then reads.
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // isShowing skips windows that are already disposed but still returned by
                    // Window.getWindows, so a dialog is counted once.
                    if (w instanceof JDialog && w.isShowing()) {
                        dialogs++;
                        w.dispose();
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon, the endless loop doesn't keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
    }

    /** A new wizard as the host opens it: the page built, then onInitialize. */
    static ncoPlotPanel openWizard() {
        // These maps are static, so every test starts from the page's own defaults rather than
        // from the previous test's settings.
        WPanel.privates.clear();
        WPanel.ports.clear();
        WPanel.connects.clear();
        ncoPlotPanel p = new ncoPlotPanel();
        p.onInitialize();
        return p;
    }

    ncoPlotPanel p;

    @BeforeEach
    void open() {
        p = openWizard();
        // The count is reset after opening, so it reflects only dialogs raised by the test itself.
        dialogs = 0;
    }

    static String get(String key) {
        return WPanel.privates.get(key);
    }

    @Test
    void opensWithTheDefaultIncrementAndRealFrequency() {
        // 2^32 / 100 = 42949672.96 rounds to 42949673, and 42949673 * 100 MHz / 2^32 gives
        // 1.0000000009 MHz.
        assertEquals("42949673", p.m_phi_inc_field.getText());
        assertTrue(p.m_real_fout_field.getText().startsWith("1.0000000009"), p.m_real_fout_field.getText());
        assertEquals("output [17:0]", WPanel.ports.get("fcos_o"));
        assertEquals("output", WPanel.ports.get("timed_out"));
    }

    @Test
    void precisionsKeepAprAtLeastApriAndRomsAtMost24Bits() {
        // Accumulator precision 12 is below the 16 table-address bits, so a warning is raised and
        // both the key and the combo go back to 16.
        p.m_ph_acc_combo.setSelectedItem("12");
        assertTrue(dialogs > 0);
        assertEquals("16", get("APR"));
        assertEquals("16", p.m_ph_acc_combo.getSelectedItem());
        p.m_ph_acc_combo.setSelectedItem("40");
        assertEquals("40", get("APR"));
        // Table-address precision 28 is stored as 24.
        p.m_sc_gen_combo.setSelectedItem("28");
        assertEquals("24", get("APRI"));
        p.m_mpr_combo.setSelectedItem("12");
        assertEquals("12", get("MPR"));
        assertEquals("Serial : One Output per 12 Clock Cycles", p.m_archImpPanel.m_cordicArchImp.serialBox.getText());
    }

    @Test
    void algorithmChoosesTheImplementationPanel() {
        // Each algorithm button stores its ARCH key. The Implementation tab is checked after
        // selecting tab 0 and then tab 1 again.
        p.trigButton.doClick();
        assertEquals("TRIG_ARCH", get("ARCH"));
        p.tpParam.setSelectedIndex(1);
        assertTrue(Arrays.asList(p.m_archImpPanel.getComponents()).contains(p.m_archImpPanel.m_trigArchImp));
        p.cordicButton.doClick();
        p.tpParam.setSelectedIndex(0);
        p.tpParam.setSelectedIndex(1);
        assertEquals("CORDIC_ARCH", get("ARCH"));
        assertTrue(Arrays.asList(p.m_archImpPanel.getComponents()).contains(p.m_archImpPanel.m_cordicArchImp));
        assertFalse(Arrays.asList(p.m_archImpPanel.getComponents()).contains(p.m_archImpPanel.m_trigArchImp));
        p.largeROMButton.doClick();
        p.tpParam.setSelectedIndex(0);
        p.tpParam.setSelectedIndex(1);
        assertFalse(Arrays.asList(p.m_archImpPanel.getComponents()).contains(p.m_archImpPanel.m_cordicArchImp));
    }

    @Test
    void ditherIsStoredAndChangesTheWave() {
        p.ditherCheckBox.doClick();
        assertEquals("YES", get("WANT_DITHER"));
        // The array is cloned, so the comparison below sees the old samples even if the wave is
        // refilled in place.
        double[] clean = p.m_TimeFreqAnalysis.sinWave.clone();
        p.ditherSlider.setValue(9);
        assertEquals("9", get("DPRI"));
        assertFalse(Arrays.equals(clean, p.m_TimeFreqAnalysis.sinWave));
    }

    @Test
    void outputFrequencyRecomputesTheIncrementOrWarnsAndKeepsIt() {
        // 2^32 * 2.5 / 100 = 107374182.4, so the increment becomes 107374182.
        p.m_freq_out_formatfield.setText("2.5");
        p.m_freq_out_formatfield.postActionEvent();
        assertEquals("107374182", get("PHI_INC"));
        // A 100 kHz clock is below the 2.5 MHz output. A dialog is raised, validationMessage is
        // set and PHI_INC keeps its last value.
        p.m_fsamp_unit_combo.setSelectedItem("kHz");
        assertTrue(dialogs > 0);
        assertNotNull(ncoPlotPanel.validationMessage);
        assertEquals("107374182", get("PHI_INC"));
        p.m_fsamp_unit_combo.setSelectedItem("MHz");
        assertNull(ncoPlotPanel.validationMessage);
        // 2^32 * 2.5 mHz / 100 MHz is about 0.107, which is below one step.
        p.m_freq_unit_combo.setSelectedItem("mHz");
        assertTrue(ncoPlotPanel.validationMessage.contains("too small"));
        assertEquals("107374182", get("PHI_INC"));
        // A cleared field keeps the stored clock rate and shows it again.
        p.m_fsamp_formatfield.setText("");
        p.m_fsamp_formatfield.postActionEvent();
        assertEquals("100", get("FSAMP_VALUE"));
        assertEquals("100", p.m_fsamp_formatfield.getText());
    }

    /** The real output frequency the page shows, in the clock rate's unit. */
    static double realFrequency(ncoPlotPanel p) {
        // The number is the first space-separated token of the field's text.
        return Double.parseDouble(p.m_real_fout_field.getText().split(" ")[0]);
    }

    /** Index of the largest bin of the spectrum. */
    static int peak(ncoPlotPanel p) {
        // Ties keep the lowest index.
        double[] db = p.m_TimeFreqAnalysis.fftDb;
        int best = 0;
        for (int k = 1; k < db.length; k++) if (db[k] > db[best]) best = k;
        return best;
    }

    @Test
    void spectrumPeaksAtTheOutputFrequency() {
        int n = ncoPlotPanel.TimeFreqAnalysis.N;
        // The 1 MHz output of a 100 MHz clock falls in bin N/100. The strongest bin reads 0 dB.
        assertEquals(Math.round(1e6 / 100e6 * n), peak(p));
        assertEquals(0.0, p.m_TimeFreqAnalysis.fftDb[peak(p)]);
        p.m_freq_out_formatfield.setText("12.5");
        p.m_freq_out_formatfield.postActionEvent();
        assertEquals(Math.round(12.5e6 / 100e6 * n), peak(p));
    }

    @Test
    void timeSamplesFollowTheSineOfThePhaseIncrement() {
        // This is the peak amplitude of 18-bit two's complement samples.
        double full = Math.pow(2, 17) - 1;
        for (int k = 0; k < 300; k++) {
            // The accumulator's top 16 bits (APRI) address the tables.
            double phase = 2 * Math.PI * (((42949673L * k) % (1L << 32)) >>> 16) / 65536;
            // A tolerance of 1 allows for rounding to whole sample values.
            assertEquals(full * Math.sin(phase), p.m_TimeFreqAnalysis.sinWave[k], 1);
            assertEquals(full * Math.cos(phase), p.m_TimeFreqAnalysis.cosWave[k], 1);
        }
    }

    @Test
    void modulationWidthsAreClampedAndPortsFollow() {
        archImpPanel a = p.m_archImpPanel;
        // Turning on frequency modulation adds a 32-bit freq_mod_i port, matching the accumulator.
        // Its width of 40 is stored as 32, and a phase modulation width of 8 is stored as 16.
        a.m_fmod_box.doClick();
        assertEquals("YES", get("WANT_FMOD"));
        assertEquals("input [31:0]", WPanel.ports.get("freq_mod_i"));
        a.m_fmod_combo.setSelectedItem("40");
        assertEquals("32", get("APRF"));
        assertEquals("32", a.m_fmod_combo.getSelectedItem());
        a.m_pmod_box.doClick();
        a.m_pmod_combo.setSelectedItem("8");
        assertEquals("16", get("APRP"));
        a.m_pmod_combo.setSelectedItem("20");
        assertEquals("input [19:0]", WPanel.ports.get("phase_mod_i"));
        // Running onInitialize again keeps the stored width of 20 rather than resetting it.
        a.onInitialize();
        assertEquals("20", get("APRP"));
        assertEquals("20", a.m_pmod_combo.getSelectedItem());
        a.m_pmod_box.doClick();
        assertEquals("NO", get("WANT_PMOD"));
        assertFalse(WPanel.ports.containsKey("phase_mod_i"));
    }

    @Test
    void outputsDeviceAndChannelsAreStored() {
        archImpPanel a = p.m_archImpPanel;
        a.singleOutputButton.doClick();
        assertEquals("WANT_SIN_ONLY", get("DUAL_NOT_SGL_OP"));
        assertFalse(WPanel.ports.containsKey("fcos_o"));
        a.dualOutputButton.doClick();
        assertEquals("output [17:0]", WPanel.ports.get("fcos_o"));
        // The shown device name is stored without spaces, under both TARGET and DEVICE.
        a.targetCombo.setSelectedItem("Cyclone III LS");
        assertEquals("CycloneIIILS", get("TARGET"));
        assertEquals("CycloneIIILS", get("DEVICE"));
        a.numchCombo.setSelectedItem("4");
        assertEquals("4", get("NUMCH"));
    }

    @Test
    void multiplierOptionsFollowTheTargetAndThroughput() {
        p.trigButton.doClick();
        trigArchImp t = p.m_archImpPanel.m_trigArchImp;
        t.dspBlockBox.doClick();
        assertEquals("DEDICATED", get("MULT_TYPE"));
        // Cyclone offers no DSP blocks here, so the box is greyed out and the choice falls back to
        // LCELLS.
        p.m_archImpPanel.targetCombo.setSelectedItem("Cyclone");
        assertFalse(t.dspBlockBox.isEnabled());
        assertTrue(t.lcellBox.isSelected());
        assertEquals("LCELLS", get("MULT_TYPE"));
        // At throughput 2 the channel count is forced to 1 and locked. The increment doubles, 2 *
        // 42949673 = 85899346, so the output frequency still reads 1 MHz.
        p.m_archImpPanel.numchCombo.setSelectedItem("3");
        t.optimizeCombo.setSelectedItem("2");
        assertEquals("2", get("THROUGHPUT"));
        assertEquals("1", get("NUMCH"));
        assertEquals("85899346", get("PHI_INC"));
        assertEquals(1.0, realFrequency(p), 1e-6);
        assertFalse(p.m_archImpPanel.numchCombo.isEnabled());
        // A page built on the stored settings shows the stored throughput.
        assertEquals("2", new ncoPlotPanel().m_archImpPanel.m_trigArchImp.optimizeCombo.getSelectedItem());
    }

    @Test
    void serialCordicScalesTheIncrementAndLocksPipelineAndChannels() {
        p.cordicButton.doClick();
        cordicArchImp c = p.m_archImpPanel.m_cordicArchImp;
        // In serial mode PHI_INC becomes 773094113, about 18 times 42949673 at MPR 18. Going back
        // to parallel restores the increment.
        c.corPipeComboBox.setSelectedItem("3");
        assertEquals("3", get("CORDIC_PIPE"));
        c.serialBox.doClick();
        assertEquals("SERIAL", get("CORDIC_TYPE"));
        assertFalse(c.corPipeComboBox.isEnabled());
        assertEquals("773094113", get("PHI_INC"));
        assertEquals(1.0, realFrequency(p), 1e-6);
        assertFalse(p.m_archImpPanel.numchCombo.isEnabled());
        c.parallelBox.doClick();
        assertEquals("PARALLEL", get("CORDIC_TYPE"));
        assertTrue(c.corPipeComboBox.isEnabled());
        assertEquals("42949673", get("PHI_INC"));
    }

    @Test
    void resourceTabShowsTheEstimateForTheTarget() {
        // Large ROM with 16 address bits and two 18-bit tables gives 65536 * 36 = 2359296 bits.
        // The counts shown agree with 2359296 / 4096 = 576 and 2359296 / 9216 = 256.
        p.largeROMButton.doClick();
        p.tpParam.setSelectedIndex(2);
        resourcePanel r = p.m_resourcePanel;
        assertEquals("2359296", r.m_num_mem_bits.getText());
        assertEquals("576", r.m_num_eabs.getText());
        assertEquals("Number of ALUTs", r.m_lcells_label.getText());
        assertEquals("Number of M4Ks", r.m_eab_label.getText());
        // The target is changed on tab 0, and the estimate tab is selected again to show the new
        // counts.
        p.tpParam.setSelectedIndex(0);
        p.m_archImpPanel.targetCombo.setSelectedItem("Cyclone III");
        p.tpParam.setSelectedIndex(2);
        assertEquals("Number of LEs", r.m_lcells_label.getText());
        assertEquals("Number of M9Ks", r.m_eab_label.getText());
        assertEquals("256", r.m_num_eabs.getText());
        // The LE field shows the NUM_LCELLS value stored by the tab listener.
        assertEquals(WPanel.privates.get("NUM_LCELLS"), r.m_num_lcells.getText());
    }

    @Test
    void simulinkModelIsWrittenFromTheGenerationOfTheStart(@TempDir Path out) throws Exception {
        // Runs the host's sequence without a frame: an empty store, onInitialize on each page,
        // then onFinish, which leaves m_gen_data set for the two Simulink writers.
        WPanel.privates.clear();
        ncoWizard w = new ncoWizard();
        for (WPanel page : w.getPages()) page.onInitialize();
        w.onFinish(out.toString(), "nco1");
        w.m_gen_data.write_simulink_model("nco1");
        w.m_gen_data.write_simulink_mdl("nco1");
        String sfun = Files.readString(out.resolve("nco1_sfun.m"));
        assertTrue(sfun.startsWith("function [sys,x0,str,ts] =nco1_sfun(t,x,u,flag)"));
        // Small ROM, APRI 16: one eighth of a cycle in 8192 rows, sampled mid-step.
        int start = sfun.indexOf("sdata = [\n") + 10;
        String[] sdata = sfun.substring(start, sfun.indexOf("];", start)).trim().split("\n");
        assertEquals(8192, sdata.length);
        // The first and last rows are sampled mid-step, at 0.5 and 8191.5 steps of (pi/4)/8192,
        // with amplitude 2^17 - 1.
        assertEquals(Math.round(131071 * Math.sin(0.5 * Math.PI / 4 / 8192)), Long.parseLong(sdata[0]));
        assertEquals(Math.round(131071 * Math.sin(8191.5 * Math.PI / 4 / 8192)), Long.parseLong(sdata[8191]));
        String line = "SrcBlock\t\t  \"%s\"\n\t  SrcPort\t\t  1\n\t  DstBlock\t\t  \"%s\"";
        assertTrue(Files.readString(out.resolve("nco1.mdl")).contains(String.format(line, "phi_inc_i", "NCO")));
        // A CORDIC variation with frequency modulation, chosen on the pages.
        w.m_ncoPlotPanel.cordicButton.doClick();
        w.m_ncoPlotPanel.m_archImpPanel.m_fmod_box.doClick();
        w.onFinish(out.toString(), "nco2");
        w.m_gen_data.write_simulink_model("nco2");
        w.m_gen_data.write_simulink_mdl("nco2");
        String mdl = Files.readString(out.resolve("nco2.mdl"));
        // With frequency modulation, phi_inc_i and phi_mod_i both feed a Sum block, and the Sum
        // feeds the NCO block.
        assertTrue(mdl.contains(String.format(line, "phi_inc_i", "Sum")));
        assertTrue(mdl.contains(String.format(line, "phi_mod_i", "Sum")));
        assertTrue(mdl.contains(String.format(line, "Sum", "NCO")));
        sfun = Files.readString(out.resolve("nco2_sfun.m"));
        assertTrue(sfun.contains("da = ["));
        // At MPR 18: (131072 - 9) * 0.6072529 = 79588.39, which floors to 79588.
        assertTrue(sfun.contains("cx0=" + (int) gen_rom.x0_cordic(18) + ";"));
    }

    @Test
    void simulationCheckBoxesStoreTheirChoice() {
        // On a cleared store all four boxes start checked, so one click each stores "NO" and a
        // second click stores "YES" again.
        sim_panel s = p.m_sim_panel;
        s.m_vlog_button.doClick();
        s.m_vhdl_button.doClick();
        s.m_matl_button.doClick();
        s.m_vec_button.doClick();
        assertEquals("NO", get("WANT_VLOG_SIM"));
        assertEquals("NO", get("WANT_VHDL_SIM"));
        assertEquals("NO", get("WANT_MATLAB"));
        assertEquals("NO", get("WANT_VEC"));
        s.m_vec_button.doClick();
        assertEquals("YES", get("WANT_VEC"));
    }
}
