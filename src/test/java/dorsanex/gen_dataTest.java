/*
 * Drives the NCO file generator and its ROM helpers end to end and checks the files that land in a
 * fresh temporary folder. The wizard settings live in the static WPanel.privates map: each test
 * first refills it with the page defaults and narrows APRI, then overrides single keys before
 * calling generate. generate sets the architecture, runs gen_data.gen_params for the variation
 * "nco1" and returns the time-limited Verilog, whose quoted .hex names point to the tables that
 * must exist. words parses Intel HEX text back into signed samples so the sine and cosine tables
 * can be compared with Math.sin and Math.cos.
 */
package dorsanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JWizard.Panels.WPanel;

class gen_dataTest {

    /**
     * JUnit gives each test its own empty folder, so files from one test never satisfy another
     * test's checks.
     */
    @TempDir
    Path out;

    /** The defaults ncoPlotPanel.onInitialize and the simulation page store. */
    static void storeWizardDefaults() {
        // The map is static and shared by the whole run, so keys set by an earlier test would leak
        // in without this clear.
        WPanel.privates.clear();
        String[] kv = {"ARCH", "SMALL_ROM_ARCH", "TARGET", "StratixII", "WANT_DITHER", "NO", "WANT_FMOD", "NO",
            "WANT_PMOD", "NO", "APR", "32", "APRI", "16", "APRP", "16", "APRF", "32", "MPR", "18", "DPRI", "5",
            "CK_VALUE", "10", "CK_UNIT", "ns", "CK_MULT", "e-9", "FSAMP_VALUE", "100", "FSAMP_UNIT", "MHz",
            "FSAMP_MULT", "1e6", "FREQ_VALUE", "1", "FREQ_UNIT", "MHz", "FREQ_MULT", "1e6", "PHI_INC", "42949673",
            "THROUGHPUT", "1", "NUMCH", "1", "ACCUM_SCLR", "0", "DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS",
            "MULT_TYPE", "LCELLS", "CORDIC_TYPE", "PARALLEL", "CORDIC_PIPE", "2", "FMOD_PIPELINE", "1",
            "PMOD_PIPELINE", "1", "WANT_VLOG_SIM", "YES", "WANT_VHDL_SIM", "YES", "WANT_MATLAB", "YES",
            "WANT_VEC", "YES"};
        // The array holds key and value pairs, so the key is at even index i and its value at i +
        // 1.
        for (int i = 0; i < kv.length; i += 2) WPanel.privates.put(kv[i], kv[i + 1]);
    }

    @BeforeEach
    void defaults() {
        storeWizardDefaults();
        // Every test here runs with APRI 10 rather than the 16 that storeWizardDefaults stores.
        WPanel.privates.put("APRI", "10");
    }

    /**
     * Sets ARCH before generating because gen_data reads the architecture from the shared map. It
     * returns the text of nco1_st_time_limited.v.
     */
    private String generate(String arch) throws Exception {
        WPanel.privates.put("ARCH", arch);
        new gen_data(out + File.separator, out + "/", "/wiz/", "/wiz/", false, true, "nco1").gen_params("nco1");
        return Files.readString(out.resolve("nco1_st_time_limited.v"));
    }

    /**
     * The file name is the failure message, so a failing check names the missing file.
     */
    private void assertWritten(String... names) {
        for (String n : names) assertTrue(Files.exists(out.resolve(n)), n);
    }

    @Test
    void generatesEveryFileForEachAlgorithm() throws Exception {
        for (String arch : new String[] {"SMALL_ROM_ARCH", "LARGE_ROM_ARCH", "TRIG_ARCH", "CORDIC_ARCH"}) {
            String v = generate(arch);
            assertTrue(v.contains("module nco1_st_time_limited"), arch);
            // Captures each quoted name such as "nco1_sin.hex" that the Verilog refers to, so
            // every table the module loads must have been written.
            Matcher hex = Pattern.compile("\"(nco1_[a-z_]+\\.hex)\"").matcher(v);
            while (hex.find()) assertWritten(hex.group(1));
            assertWritten("nco1_tb.v", "nco1_tb.vhd", "nco1.vec", "nco1_model.m", "nco1_tb.m", "nco1_st_time_limited.inc");
        }
        // All four architectures write into the same folder, so this checks the tables gathered
        // over the whole loop.
        assertWritten("nco1_sin.hex", "nco1_cos.hex", "nco1_sin_c.hex", "nco1_cos_f.hex");
        String vec = Files.readString(out.resolve("nco1.vec"));
        // The vector file applies the phase increment 42949673 at time 0.
        assertTrue(vec.contains("0> 42949673;"));
        assertTrue(vec.contains("INPUTS reset_n;\nPATTERN\n0>    0\n69>  1 ;"));     // held in reset, then released
    }

    @Test
    void frequencyModulationVectorIsHalfThePhaseIncrement() throws Exception {
        WPanel.privates.put("WANT_FMOD", "YES");
        generate("SMALL_ROM_ARCH");
        // With frequency modulation on, the value at 2500 is 42949673 / 2 = 21474836.5, cut to
        // 21474836.
        assertTrue(Files.readString(out.resolve("nco1.vec")).contains("2500> 21474836;"));
    }

    @Test
    void unwantedSimulationFilesAreLeftOut() throws Exception {
        // All four simulation outputs are switched off.
        for (String k : new String[] {"WANT_VLOG_SIM", "WANT_VHDL_SIM", "WANT_MATLAB", "WANT_VEC"}) WPanel.privates.put(k, "NO");
        generate("LARGE_ROM_ARCH");
        for (String n : new String[] {"nco1_tb.v", "nco1_tb.vhd", "nco1.vec", "nco1_model.m", "nco1_tb.m"})
            assertFalse(Files.exists(out.resolve(n)), n);
        // The include file and the sine table are written even with every simulation output
        // switched off.
        assertWritten("nco1_st_time_limited.inc", "nco1_sin.hex");
    }

    /** Checks each record's checksum and returns the data words of the file. */
    private static long[] words(String hex, int width) {
        String[] lines = hex.trim().split("\n");
        // The last record must be the Intel HEX end-of-file record; it carries no data.
        assertEquals(":00000001FF", lines[lines.length - 1]);
        long[] w = new long[lines.length - 1];
        for (int i = 0; i < w.length; i++) {
            String l = lines[i];
            int sum = 0;
            // Adds every byte after the colon, the checksum included; a valid record sums to 0
            // modulo 256.
            for (int b = 1; b < l.length(); b += 2) sum += Integer.parseInt(l.substring(b, b + 2), 16);
            assertEquals(0, sum & 0xFF, l);
            // The address field must equal the record's index, so word i sits at address i.
            assertEquals(i, Integer.parseInt(l.substring(3, 7), 16), l);
            long v = Long.parseLong(l.substring(9, l.length() - 2), 16);
            // Two's complement sign extension: with width 10, 0x3FF (1023) is at least 512 and
            // becomes 1023 - 1024 = -1.
            w[i] = v >= 1L << (width - 1) ? v - (1L << width) : v;
        }
        return w;
    }

    @Test
    void romTablesHoldSineAndCosineWithValidChecksums() throws Exception {
        Path f = out.resolve("t.hex");
        java.io.FileWriter pout = new java.io.FileWriter(f.toFile());
        // Writes a 64-entry table of 10-bit samples; 511 is the largest positive 10-bit value.
        gen_rom.hex_2pi(10, 6, 1, pout);
        pout.close();
        long[] sin = words(Files.readString(f), 10);
        assertEquals(64, sin.length);
        for (int k = 0; k < 64; k++) assertEquals(Math.round(511 * Math.sin(2 * Math.PI * k / 64)), sin[k]);
        // The eighth-circle table holds 8 cosine samples taken at half steps, (k + 0.5) * pi / 32.
        long[] eighth = words(gen_rom.hex_piby4(10, 6, 0), 16);
        assertEquals(8, eighth.length);
        for (int k = 0; k < 8; k++) assertEquals(Math.round(511 * Math.cos((k + 0.5) * Math.PI / 32)), eighth[k]);
        long[] fine = words(gen_rom.hex_2pi_fine(10, 3, 3, 1), 10);
        // The first 8 entries of the fine table match the first 8 samples of a 64-point sine.
        for (int k = 0; k < 8; k++) assertEquals(Math.round(511 * Math.sin(2 * Math.PI * k / 64)), fine[k]);
        // A 17-bit address range passes 65536 words, so an extended linear address record
        // selecting upper segment 0001 must appear.
        assertTrue(gen_rom.hex_2pi_fine(12, 0, 17, 0).contains(":020000040001F9\n"));
    }
}
