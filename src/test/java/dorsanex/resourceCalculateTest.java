/*
 * Checks the resource estimate that resourceCalculate writes back into the shared WPanel.privates
 * map: logic cells, memory bits, memory blocks and DSP blocks. Each test starts from an empty map,
 * so the estimator falls back to its own defaults for any key the test does not set. estimate sets
 * ARCH, runs the constructor, which does the whole calculation, and reads the four results back.
 * Keys set earlier in a test stay in force for the calls that follow, so later checks build on
 * earlier settings.
 */
package dorsanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JWizard.Panels.WPanel;

class resourceCalculateTest {

    @BeforeEach
    void clearStore() {
        // An empty map makes resourceCalculate use its own defaults rather than values left by
        // another test.
        WPanel.privates.clear();
    }

    /**
     * Creating the object is enough, because the constructor stores NUM_LCELLS, NUM_MEM_BITS,
     * NUM_EABS and NUM_DSP_BLOCKS in the map.
     */
    private String[] estimate(String arch) {
        WPanel.privates.put("ARCH", arch);
        new resourceCalculate();
        return new String[] {WPanel.privates.get("NUM_LCELLS"), WPanel.privates.get("NUM_MEM_BITS"),
                             WPanel.privates.get("NUM_EABS"), WPanel.privates.get("NUM_DSP_BLOCKS")};
    }

    @Test
    void memoryFollowsTheAlgorithmTables() {
        // Defaults: Stratix II, MPR 18, APRI 16, both outputs, 4096-bit blocks.
        String[] small = estimate("SMALL_ROM_ARCH");
        assertEquals("278528", small[1]);           // 2 * 2^13 * 17
        // 2 * ceil(139264 / 4096) = 2 * 34 = 68 blocks.
        assertEquals("68", small[2]);
        String[] large = estimate("LARGE_ROM_ARCH");
        assertEquals("2359296", large[1]);          // 2 * 2^16 * 18
        // 2359296 / 4096 = 576 blocks exactly.
        assertEquals("576", large[2]);
        String[] trig = estimate("TRIG_ARCH");
        assertEquals("13824", trig[1]);             // 18*256 + 2*18*256
        // ceil(13824 / 4096) = ceil(3.375) = 4.
        assertEquals("4", trig[2]);
        WPanel.privates.put("APRI", "17");
        trig = estimate("TRIG_ARCH");
        assertEquals("18432", trig[1]);             // 18*2^9 + 2*18*2^8
        // ceil(18432 / 4096) = ceil(4.5) = 5.
        assertEquals("5", trig[2]);
        String[] cordic = estimate("CORDIC_ARCH");
        assertEquals("0", cordic[1]);
        assertEquals("0", cordic[2]);
        assertEquals("0", cordic[3]);
    }

    @Test
    void logicCellsOfTheCordicGrowWithSerialMode() {
        WPanel.privates.put("MPR", "16");
        int parallel = Integer.parseInt(estimate("CORDIC_ARCH")[0]);
        // MPR 16 is still set, so the two runs differ only in CORDIC_TYPE.
        WPanel.privates.put("CORDIC_TYPE", "SERIAL");
        int serial = Integer.parseInt(estimate("CORDIC_ARCH")[0]);
        // Accumulator 64 + output registers 32, then the serial engine, scaled by 0.97 on Stratix II.
        assertEquals((int) Math.floor((64 + 32 + 3 + 4 + 34 + 15 + 64 + 48 + 96 + 68 + 240 + 128 + 68) * 0.97), serial);
        assertEquals(true, parallel != serial);
    }

    @Test
    void dedicatedMultipliersCountDspBlocksAndCycloneThreeUsesNineKBlocks() {
        WPanel.privates.put("TARGET", "CycloneII");
        WPanel.privates.put("MULT_TYPE", "DEDICATED");
        assertEquals("8", estimate("TRIG_ARCH")[3]);
        WPanel.privates.put("DUAL_NOT_SGL_OP", "WANT_SIN_ONLY");
        // One output instead of two halves the DSP blocks from 8 to 4.
        assertEquals("4", estimate("TRIG_ARCH")[3]);
        WPanel.privates.put("TARGET", "CycloneIII");
        WPanel.privates.put("MULT_TYPE", "LCELLS");
        String[] large = estimate("LARGE_ROM_ARCH");
        // WANT_SIN_ONLY is still set, so only one table of 2^16 * 18 = 1179648 bits is counted.
        assertEquals("1179648", large[1]);
        assertEquals("128", large[2]);              // ceil(1179648 / 9216)
        // Stratix III also has 9216-bit blocks, though the estimate counts its logic as Stratix.
        WPanel.privates.put("TARGET", "StratixIII");
        assertEquals("128", estimate("LARGE_ROM_ARCH")[2]);
        assertEquals("32", estimate("SMALL_ROM_ARCH")[2]);      // 2 * ceil(2^13 * 17 / 9216)
    }

    @Test
    void ditherLogicIsCountedForApriPlusFiveBits() {
        WPanel.privates.put("TARGET", "Cyclone");
        WPanel.privates.put("APRI", "12");
        // The count is taken with dither off, so the difference that follows is the dither logic
        // alone.
        int plain = Integer.parseInt(estimate("SMALL_ROM_ARCH")[0]);
        WPanel.privates.put("WANT_DITHER", "YES");
        // 19 + 2*(DPRI-1) + 2*(APRI+5) + 1, the netlist's dithered phase being APRI+5 = 17 bits wide.
        assertEquals(plain + 19 + 8 + 2 * 17 + 1, Integer.parseInt(estimate("SMALL_ROM_ARCH")[0]));
    }

    @Test
    void fourOrMoreChannelsPutTheExtraAccumulatorsInMemory() {
        WPanel.privates.put("NUMCH", "8");
        WPanel.privates.put("TARGET", "Cyclone");
        String[] small = estimate("SMALL_ROM_ARCH");
        // With 8 channels, each of the seven accumulators beyond the first adds 32 memory bits.
        assertEquals(Integer.toString(278528 + 7 * 32), small[1]);
        // ceil(278752 / 4096) = ceil(68.05) = 69, one block more than with a single channel.
        assertEquals("69", small[2]);
    }
}
