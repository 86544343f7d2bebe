package dorsanex;

import JWizard.Panels.WYPanel;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This panel writes a VHDL testbench for the NCO, using the settings stored for the wizard.
 */
public class gen_data extends WYPanel {

    /**
     * These settings are read once, when the object is built, not when write_vhdl_tb runs. MPR and
     * APR fall back to 18 and 32 when unset. The other settings default to an empty string, which
     * matches none of the option values tested later.
     */
    private String 	dnso_s = getStringPrivate("DUAL_NOT_SGL_OP", ""),	// sine only or sine and cosine output
                            fmod_s = getStringPrivate("WANT_FMOD", ""),		// wants frequency modulation input
                            pmod_s = getStringPrivate("WANT_PMOD", ""),		// wants phase modulation input
                            mpr_s = getStringPrivate("MPR", "18"),		// output width
                            apr_s = getStringPrivate("APR", "32");		// accumulator width
    /**
     * These initialisers run when the object is constructed, in declaration order, so the strings
     * they parse must be declared earlier in this class. A non-numeric width throws
     * NumberFormatException at construction time, before any testbench is written.
     */
    private int 		apr_i = Integer.parseInt(apr_s),
                            aprf_i = Integer.parseInt(aprf_s),
                            aprp_i = Integer.parseInt(aprp_s);
    /**
     * phase_i and freq_i are one sixteenth of the full range of their word widths, because 2^(w-4)
     * = 2^w / 16. For example, a width of 16 gives 4096 out of 65536. Widths below 4 give a
     * fraction that floor turns into 0. A missing or non-numeric PHI_INC makes Long.parseLong
     * throw while the object is being constructed.
     */
    private long		phii_i = Long.parseLong(getStringPrivate("PHI_INC", "")),
                            phase_i = (long) Math.floor(Math.pow(2.0, aprp_i - 4.0)),
                            freq_i = (long) Math.floor(Math.pow(2.0, aprf_i - 4.0));
    private String m_outputFilePath;


    // Builds a VHDL testbench for the NCO from the panel's settings and writes it to a file.
    private void write_vhdl_tb(String var_name) {

        getStringConstant("RSF", "");
        getStringConstant("RCF", "");
        getStringConstant("CRF", "");

        getStringPrivate("RSF", "");
        getStringPrivate("RCF", "");
        getStringPrivate("CRF", "");

        getStringPrivate("MODULE_NAME", "");

        // This string is parsed again as an int below, so the period must print as a plain integer
        // number of picoseconds. A value with a decimal point, or one above Integer.MAX_VALUE,
        // throws NumberFormatException. An empty or non-numeric FSAMP_VALUE already throws inside
        // Double.parseDouble.
        String ckv_s = "" + preparePeriodPico(
            Double.parseDouble(
                getStringPrivate("FSAMP_VALUE", "")
            ),
            getStringPrivate("FSAMP_UNIT", "")
        );

        // The unit must match preparePeriodPico, which returns picoseconds. It is written into
        // clk_period_2.
        String cku_s = "ps";
        // NUMCH defaults to "1", which means a single channel with no selector processes.
        String numch_s = getStringPrivate("NUMCH", "1");
        String accum_clear_s = getStringPrivate("ACCUM_SCLR", "0");

        // The file name and the entity name written below both come from var_name, so the file is
        // named after the entity it contains.
        String nrf   	= "",
                    tb		= "",
                    file_name   = var_name + "_tb.vhd",
                    module_name = var_name + "_st_model";

        // ckva_i halves the clock period with integer division, and ckvb_i doubles it back. An odd
        // period therefore loses 1 ps: 10001 ps gives a half period of 5000 and a full period of
        // 10000. The generated clock toggles every clk_period_2, so the simulated period is always
        // ckvb_i, never ckv_i.
        int 		i	= 0,
                                j	= 0,
                                k 	= 0,
                                l	= 0,
                                numch_i=Integer.parseInt(numch_s),
                                log2numch_i = (int) java.lang.Math.floor(
                                    java.lang.Math.log(Integer.parseInt(numch_s))/java.lang.Math.log(2)
                                ),
                                ckv_i 	= Integer.parseInt(ckv_s),			// clock period (ps)
                                ckva_i 	= (int) (ckv_i / 2), 			// half clock period
                                ckvb_i 	= (int) (ckva_i * 2);			// clock period rounded to even

        // Output sine and cosine ?

        boolean 	dns 	= true;

        // Only the exact, case-sensitive value "WANT_SIN_AND_COS" turns on the cosine output. Any
        // other value gives sine only. The port lists test dnso_s directly, while the output
        // selector tests dns, so both must keep the same meaning.
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            dns = true;
        } else {
            dns = false;
        }


        // The whole testbench is built in memory and written once at the end of the method.
        String m = "";

        // This notice is copied verbatim into the generated file as VHDL comment lines.
        m += "--\tCopyright (C) 1988-2007 Examplesoft Ltd\n";
        m += "\n";
        m += "--\tAny megafunction design, and related net list (encrypted or decrypted),\n";
        m += "--\tsupport information, device programming or simulation file, and any other\n";
        m += "--\tassociated documentation or information provided by Examplesoft or a partner\n";
        m += "--\tunder Examplesoft's Megafunction Partnership Program may be used only to\n";
        m += "--\tprogram PLD devices (but not masked PLD devices) from Examplesoft.  Any other\n";
        m += "--\tuse of such megafunction design, net list, support information, device\n";
        m += "--\tprogramming or simulation file, or any other related documentation or\n";
        m += "--\tinformation is prohibited for any other purpose, including, but not\n";
        m += "--\tlimited to modification, reverse engineering, de-compiling, or use with\n";
        m += "--\tany other silicon devices, unless such use is explicitly licensed under\n";
        m += "--\ta separate agreement with Examplesoft or a megafunction partner.  Title to\n";
        m += "--\tthe intellectual property, including patents, copyrights, trademarks,\n";
        m += "--\ttrade secrets, or maskworks, embodied in any such megafunction design,\n";
        m += "--\tnet list, support information, device programming or simulation file, or\n";
        m += "--\tany other related documentation or information provided by Examplesoft or a\n";
        m += "--\tmegafunction partner, remains with Examplesoft, the megafunction partner, or\n";
        m += "--\ttheir respective licensors.  No other licenses, including any licenses\n";
        m += "--\tneeded under any third party's intellectual property, are provided herein.\n";
        m += "\n";

        m += "--NCO ver " + "9.0" + " VHDL TESTBENCH\n";
        m += "\n";
        m += "library ieee;\n";
        m += "use ieee.std_logic_1164.all;\n";
        m += "use ieee.std_logic_arith.all;\n";
        // With std_logic_signed in scope, conv_integer on sin_val and cos_val reads them as two's
        // complement, so the text files hold signed samples. The same package supplies the "+"
        // used by the selector counters. That addition keeps the vector width, so "11" plus 1
        // becomes "00".
        m += "use ieee.std_logic_signed.all;\n";
        m += "\n";
        m += "use std.textio.all;\n";
        m += "\n";
        m += "entity " + var_name + "_tb is   \n";
        m += "  generic(\n";
        // These generics default to the panel's widths. phi_inc_i and the sine and cosine outputs
        // are sized from them.
        m += "\t\tAPR\t:\tINTEGER:="+ apr_s + ";\n";
        m += "\t\tMPR\t:\tINTEGER:="+ mpr_s + "\n";
        m += "        );\n";
        m += " \n";
        m += "end " + var_name + "_tb;\n";
        m += "\n";
        m += "\n";
        m += "architecture tb of " + var_name + "_tb is\n";
        m += "\n";
        // int2ustd returns an unsigned vector of the given width. A width of 0 skips the
        // conversion and returns a zero-length vector. It is used for the counter increments and
        // for the pmod constants.
        m += "function int2ustd(value : integer; width : integer) return std_logic_vector is \n";
        m += "-- convert integer to unsigned std_logicvector \n";
        m += "variable temp :   std_logic_vector(width-1 downto 0);\n";
        m += "begin\n";
        m += "\tif (width>0) then\n";
        m += "\t\ttemp:=conv_std_logic_vector(conv_unsigned(value, width ), width);\n";
        m += "\tend if ;\n";
        m += "\treturn temp;\n";
        m += "end int2ustd;\n";
        m += "\n";
        m += "\n";
        // The conditions that add ports here must stay the same as the ones in the port map below:
        // fmod_s and pmod_s equal to "YES", accum_clear_s equal to "1", and the sine-and-cosine
        // choice. If a port appears in only one of the two lists, the generated testbench fails to
        // elaborate.
        m += "component " + var_name + "\n";
        m += "\n";
        m += "port(\n";
        m += "\t\t  phi_inc_i\t\t: IN STD_LOGIC_VECTOR (APR-1 DOWNTO 0);\n";
        if (fmod_s.equals("YES")){
            // The width of freq_mod_i is written as a number computed here, not through a generic.
            // It therefore follows aprf_i even if APR is overridden when the testbench is
            // instantiated.
            m += "\t\t  freq_mod_i\t\t: IN STD_LOGIC_VECTOR ("+Integer.toString(aprf_i-1)+" DOWNTO 0);\n";
        }
        if (pmod_s.equals("YES")){
            m += "\t\t  phase_mod_i\t\t: IN STD_LOGIC_VECTOR ("+Integer.toString(aprp_i-1)+" DOWNTO 0);\n";
        }
        m += "\t\tclk\t\t: IN STD_LOGIC ;\n";
        m += "\t\tclken\t\t: IN STD_LOGIC ;\n";
        m += "\t\treset_n\t\t: IN STD_LOGIC ;\n";
        // When ACCUM_SCLR is "1", reset_acc and out_valid_ch are added to the port list. Both
        // carry one bit per channel, which is numch_i bits in total.
        if (accum_clear_s.equals("1")){
            m += "\t\treset_acc\t\t: IN STD_LOGIC_VECTOR("+Integer.toString(numch_i-1) + " DOWNTO 0);\n";
        }
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "\t\tfsin_o\t\t: OUT STD_LOGIC_VECTOR (MPR-1 DOWNTO 0);\n";
            m += "\t\tfcos_o\t\t: OUT STD_LOGIC_VECTOR (MPR-1 DOWNTO 0);\n";
        } else {
            m += "\t\tfsin_o\t\t: OUT STD_LOGIC_VECTOR (MPR-1 DOWNTO 0);\n";
        }
        if (accum_clear_s.equals("1")){
            m += "\t\tout_valid_ch\t\t: OUT STD_LOGIC_VECTOR("+Integer.toString(numch_i-1)+" DOWNTO 0);\n";
        }
        m += "\t\tout_valid\t\t: OUT STD_LOGIC\n";
        m += "\t\t);\n";
        m += "end component;\n";
        m += "\n";
        // instantiation signals

        m += "signal clk                 : std_logic;\n";
        m += "signal reset_n               : std_logic;\n";
        if (accum_clear_s.equals("1")){
            m += "signal reset_acc               : std_logic_vector("+Integer.toString(numch_i-1)+" downto 0);\n";
            m += "signal out_valid_ch           : std_logic_vector("+Integer.toString(numch_i-1)+" downto 0);\n";
        }
        m += "signal clken               : std_logic;\n";
        m += "signal sin_val\t      \t: std_logic_vector (MPR-1 downto 0);\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "signal cos_val      \t  : std_logic_vector (MPR-1 downto 0);\n";
        }
        m += "signal phi      \t        : std_logic_vector (APR-1 downto 0);\n";
        // The per-channel phase, frequency and phase-modulation constants exist only for more than
        // one channel. The selectors copy them into the shared signals.
        if (numch_i>1){
            // make phase signals
            for (k=0; k<numch_i;k++){
                m += "signal phi_ch"+Integer.toString(k)+"         : std_logic_vector (APR-1 downto 0);\n";
            }
            // make data output signals
            for (k=0; k<numch_i;k++){
                m += "signal sin_val_ch"+Integer.toString(k)+"         : std_logic_vector (MPR-1 downto 0);\n";
                if (dnso_s.equals("WANT_SIN_AND_COS")) {
                    m += "signal cos_val_ch"+Integer.toString(k)+"         : std_logic_vector (MPR-1 downto 0);\n";
                }
            }
        }
        if (fmod_s.equals("YES")){
            m += "signal fmod      \t: std_logic_vector ("+Integer.toString(aprf_i-1)+" downto 0);\n";
            if (numch_i>1){
                // make freq signals
                for (k=0; k<numch_i;k++){
                    m += "signal fmod_ch"+Integer.toString(k)+"      \t      : std_logic_vector ("+Integer.toString(aprf_i-1)+" downto 0);\n";
                }
            }
        }
        if (pmod_s.equals("YES")){
            m += "signal pmod      \t: std_logic_vector ("+Integer.toString(aprp_i-1)+" downto 0);\n";
            if (numch_i>1){
                // make pmod signals
                for (k=0; k<numch_i;k++){
                    m += "signal pmod_ch"+Integer.toString(k)+"      \t      : std_logic_vector ("+Integer.toString(aprp_i-1)+" downto 0);\n";
                }
            }
        }
        // The select signals must be wide enough to count up to numch_i-1. Two channels use a
        // single std_logic, 3 or 4 channels use 2 bits, and every other count uses 3 bits. That
        // last group includes a single channel, where these signals are declared but the selector
        // processes are not generated.
        if (numch_i==2){
            m += "signal sel_phi            : std_logic;\n";
            m += "signal sel_output         : std_logic;\n";
        } else if (numch_i==3) {
            m += "signal sel_phi            : std_logic_vector(1 downto 0);\n";
            m += "signal sel_output         : std_logic_vector(1 downto 0);\n";
        } else if (numch_i==4) {
            m += "signal sel_phi            : std_logic_vector(1 downto 0);\n";
            m += "signal sel_output         : std_logic_vector(1 downto 0);\n";
        } else {
            m += "signal sel_phi            : std_logic_vector(2 downto 0);\n";
            m += "signal sel_output         : std_logic_vector(2 downto 0);\n";
        }
        m += "signal out_valid            : std_logic;\n";
        // This is the half period. For example, ckva_i 5000 gives "5000 ps". The clock process
        // waits twice this value for each full cycle.
        m += "constant clk_period_2 \t: time := "+ Integer.toString(ckva_i) + " " + cku_s + ";\n";

        // These prints only log the settings to standard output. The FOUT, FREQ and CK values do
        // not affect the generated text.
        System.out.println("write_vhdl_tb FOUT_VALUE=" + getStringPrivate("FOUT_VALUE", "") + " FOUT_UNITS=" + getStringPrivate("FOUT_UNITS", ""));
        System.out.println("write_vhdl_tb FSAMP_VALUE=" + getStringPrivate("FSAMP_VALUE", "") + " FSAMP_UNIT=" + getStringPrivate("FSAMP_UNIT", ""));
        System.out.println("write_vhdl_tb FREQ_VALUE=" + getStringPrivate("FREQ_VALUE", "") + " FREQ_UNIT=" + getStringPrivate("FREQ_UNIT", ""));
        System.out.println("write_vhdl_tb CK_VALUE=" + getStringPrivate("CK_VALUE", "") + " CK_UNIT=" + getStringPrivate("CK_UNIT", ""));
        System.out.println("write_vhdl_tb CK_VALUE=" + ckv_s + " CK_UNIT=" + cku_s + " ckva_i=" + ckva_i + " ckvb_i=" + ckvb_i);

        m += "\n";
        m += "\n";

        m += "begin\n";
        m += "\n";
        m += "-- NCO component instantiation\n";
        m += "\n";
        // The component name is var_name, so the NCO entity must be compiled under exactly that
        // name for this instance to bind.
        m += "u1: " + var_name + "\n";
        m += "\n";
        m += "port map(  clk=>clk,\n";
        m += "           reset_n=>reset_n,\n";
        if (accum_clear_s.equals("1")){
            m += "           reset_acc=>reset_acc,\n";
        }
        m += "           clken=>clken,\n";
        m += "           phi_inc_i=>phi,\n";
        if (fmod_s.equals("YES")){
            m += "           freq_mod_i=> fmod,\n";
        }
        if (pmod_s.equals("YES")){
            m += "           phase_mod_i=> pmod,\n";
        }
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "           fsin_o=>sin_val,\n";
            m += "           fcos_o=>cos_val,\n";
        } else {
            m += "           fsin_o=>sin_val,\n";
        }
        if (accum_clear_s.equals("1")){
            m += "           out_valid_ch=>out_valid_ch,\n";
        }
        m += "           out_valid=>out_valid\n";
        m += "\t);\n";
        m += " \n";
        // reset_n stays low for 14 half periods, which is 7 clock periods from time zero, and then
        // stays high. clken is tied high, so every cycle after reset counts.
        m += "reset_n <= '0',\n";
        m += "         '1' after 14*clk_period_2 ;\n";
        m += "clken <= '1';\n";
        if (accum_clear_s.equals("1")){
            m += "reset_acc <= (others=>'0');\n";
        }
        m += "\n";
        // With one channel, the PHI_INC value goes straight onto phi as an apr_i-bit binary
        // literal.
        if (numch_i==1){
            m += "phi<=\"" + long2BinaryString(phii_i, apr_i) + "\";\n";
        } else {
            for (k=0;k<numch_i;k++){
                // Integer division happens on the longs before the cast, so Math.round gets an
                // already truncated value: with phii_i 1001, channel 1 gets 1001/2 = 500, not 501.
                // Channel k always gets phii_i/(k+1), so channel 0 keeps the full increment,
                // channel 1 half of it, and channel 2 a third.
                long phii_ch = Math.round((double) (phii_i/(k+1)));
                m += "phi_ch" + Integer.toString(k) + "<=\"" + long2BinaryString(phii_ch, apr_i) + "\";\n";
            }
        }
        if (fmod_s.equals("YES")){
            if (numch_i>1){
                for (k=0;k<numch_i;k++){
                    // Channel k gets k times freq_i, so channel 0 runs with no frequency
                    // modulation. k*2^(aprf_i-4) stays below 2^aprf_i while k is below 16, so
                    // eight channels always fit. For example, with a width of 16, channel 7 gets
                    // 28672.
                    m += "fmod_ch" + Integer.toString(k) + "<=\"" + long2BinaryString(k*freq_i, aprf_i) + "\";\n";
                }
            } else {
                m += "fmod<=\"" + long2BinaryString(freq_i, aprf_i) + "\";\n";
            }
        }
        if (pmod_s.equals("YES")){
            if (numch_i>1){
                for (k=0;k<numch_i;k++){
                    // pmod is written as an int2ustd call with a decimal argument rather than as a
                    // binary literal, so VHDL does the width conversion. k*phase_i gives channel 0
                    // no phase offset.
                    m += "pmod_ch" + Integer.toString(k) + "<=" +
                            " int2ustd(" + Long.toString(k*phase_i) + ","+Integer.toString(aprp_i) + ");\n";
                }
            } else {
                m += "pmod<=int2ustd(" + Long.toString(phase_i) + ","+Integer.toString(aprp_i) + ");\n";
            }
        }
        m += "\n";
        m += "-----------------------------------------------------------------------------------------------\n";
        m += "-- Testbench Clock Generation\n";
        m += "-----------------------------------------------------------------------------------------------\n";
        // Each loop iteration drives clk low, schedules it high after half a period, and waits one
        // full period. The first rising edge is therefore at clk_period_2.
        m += "clk_gen : process\n";
        m += "begin\n";
        m += "\tloop\n";
        m += "\t\tclk<='0' ,\n";
        m += "     \t\t     '1'  after clk_period_2;\n";
        m += "     \t\twait for clk_period_2*2;\n";
        m += "        end loop;\n";
        m += "end process;\n";
        m += "\n";
        m += "-----------------------------------------------------------------------------------------------\n";
        m += "-- Output Sinusoidal Signals to Text Files \n";
        m += "-----------------------------------------------------------------------------------------------\n";
        m += "testbench_o : process(clk) \n";
        m += "\n";
        m += "\n";
        m += "\n";
        // write_mode truncates the file when simulation elaborates. The path is relative to the
        // simulator's working directory, not to m_outputFilePath.
        m += "file sin_file \t\t: text open write_mode is \"fsin_o_vhdl_" + var_name + ".txt\";\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "file cos_file \t\t: text open write_mode is \"fcos_o_vhdl_" + var_name + ".txt\";\n";
        }
        m += "variable ls\t\t: line;\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "variable lc\t\t: line;\n";
        }
        m += "variable sin_int\t: integer ;\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "variable cos_int\t: integer ;\n";
        }
        m += "\n";
        m += "  begin\n";
        m += "    if rising_edge(clk) then\n";
        // Samples are logged only after reset is released and while out_valid is high. With
        // several channels, sin_val carries all channels in turn, so the text file interleaves
        // them in selector order.
        m += "      if(reset_n='1' and out_valid='1') then\n";
        m += "        sin_int := conv_integer(sin_val);\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "        cos_int := conv_integer(cos_val);\n";
        }
        // writeline empties the line buffer, so the same line variable can be reused for every
        // sample.
        m += "        write(ls,sin_int);\n";
        m += "        writeline(sin_file,ls);\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "        write(lc,cos_int);\n";
            m += "        writeline(cos_file,lc);\n";
        }
        m += "     end if;\t\t\n";
        m += "\tend if;\t\t\n";
        m += "end process testbench_o;\n";
        m += "\n";

        // Channel multiplexing is generated only for more than one channel. A single channel
        // drives phi, fmod and pmod as constants.
        if (numch_i>1){
            /// Create input phase selector
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "-- Input Phase Increment Channel Selector          \n";
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "input_select : process(clk) is                     \n";
            m += "  begin                                            \n";
            // The inputs change on the falling edge, so they are stable by the following rising
            // edge, on which the output process and the file writer act.
            m += "    if(falling_edge(clk)) then                      \n";
            m += "      if(reset_n='0') then                           \n";
            m += "        phi  <= (others=>'0');                     \n";
            if (fmod_s.equals("YES")){
                m += "        fmod <= (others=>'0');                     \n";
            }
            if (pmod_s.equals("YES")){
                m += "        pmod <= (others=>'0');                     \n";
            }
            // With two channels the select signal is a scalar and takes the literal '0'. Every
            // wider select signal is a vector and needs (others=>'0').
            if (numch_i==2){
                m += "        sel_phi <= '0';                  \n";
            } else {
                m += "        sel_phi <= (others=>'0');                  \n";
            }
            m += "      elsif(clken='1') then                        \n";
            // The selector counts from 0 to numch_i-1 and then wraps. For 4 and 8 channels, the
            // 2-bit and 3-bit addition overflows back to zero by itself, so no compare is needed.
            // For 3, 5, 6 and 7 channels, the counter is reset explicitly when it reaches "10",
            // "100", "101" or "110", which are 2, 4, 5 and 6.
            if (numch_i==2){
                m += "        sel_phi <= not(sel_phi);                  \n";
            } else if (numch_i==3){
                // Modulo 3
                m += "        if sel_phi = \"10\" then        \n";
                m += "            sel_phi <= \"00\";           \n";
                m += "        else                              \n";
                // Signal assignments take effect after the process suspends, so the case statement
                // below still reads the old sel_phi. The channel chosen on a given falling edge is
                // therefore the value before the increment, and the first edge after reset selects
                // channel 0.
                m += "            sel_phi <= sel_phi + int2ustd(1,2);               \n";
                m += "        end if                   ;        \n";
            } else if (numch_i==4){
                // Modulo 4
                m += "        sel_phi <= sel_phi + int2ustd(1,2);        \n";
            } else if (numch_i==5){
                // Modulo 5
                m += "        if sel_phi = \"100\" then        \n";
                m += "            sel_phi <= \"000\";           \n";
                m += "        else                              \n";
                m += "            sel_phi <= sel_phi + int2ustd(1,3);               \n";
                m += "        end if                   ;        \n";
            } else if (numch_i==6){
                // Modulo 6
                m += "        if sel_phi = \"101\" then        \n";
                m += "            sel_phi <= \"000\";           \n";
                m += "        else                              \n";
                m += "            sel_phi <= sel_phi + int2ustd(1,3);               \n";
                m += "        end if                   ;        \n";
            } else if (numch_i==7){
                // Modulo 7
                m += "        if sel_phi = \"110\" then        \n";
                m += "            sel_phi <= \"000\";           \n";
                m += "        else                              \n";
                m += "            sel_phi <= sel_phi + int2ustd(1,3);               \n";
                m += "        end if                   ;        \n";
            } else {
                // Modulo 8
                m += "        sel_phi <= sel_phi + int2ustd(1,3);        \n";
            }
            // The "when others" branch catches std_logic metavalues such as 'U' or 'X', and
            // encodings above the channel count, and routes them to channel 0.
            if (numch_i==2){
                m += "        if(sel_phi='0') then                            \n";
                m += "          phi <= phi_ch0;                             \n";
                if (fmod_s.equals("YES")){
                    m += "          fmod <= fmod_ch0;                             \n";
                }
                if (pmod_s.equals("YES")){
                    m += "          pmod <= pmod_ch0;                             \n";
                }
                m += "        else                             \n";
                m += "          phi <= phi_ch1;                             \n";
                if (fmod_s.equals("YES")){
                    m += "          fmod <= fmod_ch1;                             \n";
                }
                if (pmod_s.equals("YES")){
                    m += "          pmod <= pmod_ch1;                             \n";
                }
                m += "        end if;                             \n";
            } else if (numch_i==3){
                // Modulo 3
                m += "        case sel_phi is                            \n";
                m += "          when \"00\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"01\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"10\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==4){
                // Modulo 4
                m += "        case sel_phi is                            \n";
                m += "          when \"00\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"01\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"10\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when \"11\" =>                             \n";
                m += "            phi <= phi_ch3;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch3;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch3;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==5){
                // Modulo 5
                m += "        case sel_phi is                            \n";
                m += "          when \"000\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            phi <= phi_ch3;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch3;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch3;                      \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            phi <= phi_ch4;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch4;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch4;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==6){
                // Modulo 6
                m += "        case sel_phi is                            \n";
                m += "          when \"000\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            phi <= phi_ch3;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch3;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch3;                      \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            phi <= phi_ch4;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch4;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch4;                      \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            phi <= phi_ch5;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch5;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch5;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==7){
                // Modulo 7
                m += "        case sel_phi is                            \n";
                m += "          when \"000\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            phi <= phi_ch3;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch3;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch3;                      \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            phi <= phi_ch4;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch4;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch4;                      \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            phi <= phi_ch5;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch5;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch5;                      \n";
                }
                m += "          when \"110\" =>                             \n";
                m += "            phi <= phi_ch6;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch6;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch6;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            } else {
                // Modulo 8
                m += "        case sel_phi is                            \n";
                m += "          when \"000\" =>                             \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            phi <= phi_ch1;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch1;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch1;                      \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            phi <= phi_ch2;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch2;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch2;                      \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            phi <= phi_ch3;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch3;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch3;                      \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            phi <= phi_ch4;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch4;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch4;                      \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            phi <= phi_ch5;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch5;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch5;                      \n";
                }
                m += "          when \"110\" =>                             \n";
                m += "            phi <= phi_ch6;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch6;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch6;                      \n";
                }
                m += "          when \"111\" =>                             \n";
                m += "            phi <= phi_ch7;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch7;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch7;                      \n";
                }
                m += "          when others =>                           \n";
                m += "            phi <= phi_ch0;                        \n";
                if (fmod_s.equals("YES")){
                    m += "            fmod <= fmod_ch0;                      \n";
                }
                if (pmod_s.equals("YES")){
                    m += "            pmod <= pmod_ch0;                      \n";
                }
                m += "        end case;                                  \n";
            }
            m += "      end if;                                      \n";
            m += "    end if;                                        \n";
            m += "  end process input_select;                        \n";
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "-- Output Phase Channel Selector                   \n";
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "output_select : process(clk) is                    \n";
            m += "  begin                                            \n";
            m += "    if(rising_edge(clk)) then                      \n";
            m += "      if(reset_n='0') then                           \n";
            // On reset, every per-channel output register is cleared along with the select
            // counter. Otherwise the demultiplexed channels would start as 'U' in the waveforms.
            for (k=0; k<numch_i;k++){
                m += "        sin_val_ch" + Integer.toString(k) + " <= (others=>'0');              \n";
                if (dnso_s.equals("WANT_SIN_AND_COS")) {
                    m += "        cos_val_ch" + Integer.toString(k) + " <= (others=>'0');              \n";
                }
            }
            if (numch_i==2){
                m += "        sel_output  <= '0';              \n";
            } else {
                m += "        sel_output  <= (others=>'0');              \n";
            }
            // sel_output is updated and read in the same process run, so each case branch sees the
            // value from before the increment. The first valid sample after reset lands in channel
            // 0, and the counter only advances on cycles where out_valid and clken are both high.
            m += "      elsif(out_valid='1' and clken='1') then                   \n";
            if (numch_i==2){
                m += "        sel_output <= not(sel_output);                            \n";
                m += "        if(sel_output='0') then                            \n";
                m += "          sin_val_ch0 <= sin_val;                             \n";
                if (dns){
                    m += "          cos_val_ch0 <= cos_val;                             \n";
                }
                m += "        else                             \n";
                m += "          sin_val_ch1 <= sin_val;                             \n";
                if (dns){
                    m += "          cos_val_ch1 <= cos_val;                             \n";
                }
                m += "        end if;                             \n";
            } else if (numch_i==3){
                // Modulo 3
                m += "        sel_output <= sel_output + int2ustd(1,2);  \n";
                m += "        case sel_output is                         \n";
                m += "          when \"00\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"01\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"10\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==4){
                // Modulo 4
                m += "        sel_output <= sel_output + int2ustd(1,2);  \n";
                m += "        case sel_output is                         \n";
                m += "          when \"00\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"01\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"10\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when \"11\" =>                             \n";
                m += "            sin_val_ch3 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch3 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==5){
                // Modulo 5
                m += "        if sel_output = \"100\" then  \n";
                m += "            sel_output <= \"000\"  ;  \n";
                m += "        else                          \n";
                m += "            sel_output <= sel_output + int2ustd(1,3);                  \n";
                m += "        end if;                                    \n";
                m += "        case sel_output is                         \n";
                m += "          when \"000\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            sin_val_ch3 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch3 <= cos_val;                \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            sin_val_ch4 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch4 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==6){
                // Modulo 6
                m += "        if sel_output = \"101\" then  \n";
                m += "            sel_output <= \"000\"  ;  \n";
                m += "        else                          \n";
                m += "            sel_output <= sel_output + int2ustd(1,3);                  \n";
                m += "        end if;                                    \n";
                m += "        case sel_output is                         \n";
                m += "          when \"000\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            sin_val_ch3 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch3 <= cos_val;                \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            sin_val_ch4 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch4 <= cos_val;                \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            sin_val_ch5 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch5 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            } else if (numch_i==7){
                // Modulo 7
                m += "        if sel_output = \"110\" then  \n";
                m += "            sel_output <= \"000\"  ;  \n";
                m += "        else                          \n";
                m += "            sel_output <= sel_output + int2ustd(1,3);                  \n";
                m += "        end if;                                    \n";
                m += "        case sel_output is                         \n";
                m += "          when \"000\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            sin_val_ch3 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch3 <= cos_val;                \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            sin_val_ch4 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch4 <= cos_val;                \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            sin_val_ch5 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch5 <= cos_val;                \n";
                }
                m += "          when \"110\" =>                             \n";
                m += "            sin_val_ch6 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch6 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            } else {
                // Modulo 8
                m += "        sel_output <= sel_output + int2ustd(1,3);  \n";
                m += "        case sel_output is                         \n";
                m += "          when \"000\" =>                             \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch0 <= cos_val;                \n";
                }
                m += "          when \"001\" =>                             \n";
                m += "            sin_val_ch1 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "          when \"010\" =>                             \n";
                m += "            sin_val_ch2 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch2 <= cos_val;                \n";
                }
                m += "          when \"011\" =>                             \n";
                m += "            sin_val_ch3 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch3 <= cos_val;                \n";
                }
                m += "          when \"100\" =>                             \n";
                m += "            sin_val_ch4 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch4 <= cos_val;                \n";
                }
                m += "          when \"101\" =>                             \n";
                m += "            sin_val_ch5 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch5 <= cos_val;                \n";
                }
                m += "          when \"110\" =>                             \n";
                m += "            sin_val_ch6 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch6 <= cos_val;                \n";
                }
                m += "          when \"111\" =>                             \n";
                m += "            sin_val_ch7 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch7 <= cos_val;                \n";
                }
                m += "          when others =>                           \n";
                m += "            sin_val_ch0 <= sin_val;                \n";
                if (dns){
                    m += "            cos_val_ch1 <= cos_val;                \n";
                }
                m += "        end case;                                  \n";
            }
            m += "      end if;                                      \n";
            m += "    end if;                                        \n";
            m += "  end process output_select;                       \n";

        } // end if(numch>1)
        m += "end tb;\n";

        // The path is a plain concatenation, so m_outputFilePath must end with a separator. If it
        // is null, the string "null" becomes the prefix of the file name. Nothing is written until
        // this point, so an exception earlier in the method leaves no partial file. On
        // IOException, System.exit(1) ends the whole JVM, so the caller never sees the failure as
        // an exception.
        try {
            FileWriter pout = new FileWriter(m_outputFilePath + file_name);
            pout.write(m);
            pout.close();
        } catch (IOException e) {
            System.out.print("ERROR: gen_data.write_vhdl_tb: ");
            System.out.print("Unable to open file " + file_name + "\n");
            System.out.print(e + "\n");
            System.exit(1);
        }

    } // write_vhdl_tb


}
