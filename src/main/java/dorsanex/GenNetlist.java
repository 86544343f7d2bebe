/*
 * Builds one Verilog netlist as a single string and writes it to disk. The netlist has a phase
 * accumulator driving outputs fsin_o and, optionally, fcos_o. It can also convert the simulation
 * model to VHDL through an external converter. All settings are read into string fields when the
 * object is built, and parsed into int and long fields at the same time. Every writer method reads
 * those shared fields instead of taking them as arguments. writeNetlistSynth picks one of the four
 * architecture writers (the inner classes) and interleaves their blocks with shared blocks for
 * ports, modulation, dither, the accumulator and the out_valid counter, in a fixed order. Wire and
 * parameter names declared in one writer must match the names connected in another, and
 * writeNetlistVHDLSim reads the model file that a SIMULATION run of writeNetlistSynth wrote, so
 * that call must come first.
 */
package dorsanex;

import JWizard.Panels.WXPanel;
import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Holds the whole configuration in fields filled at construction, so one instance describes one
 * core. The inner writer classes read those fields directly and only return Verilog text. Writing
 * the file is left to writeNetlistSynth.
 */
public class GenNetlist extends WYPanel {
	/**
	 * Equals π because atan(1) is π/4. CordicNetList divides arctangents by 2π to express each
	 * rotation angle as a fraction of a full turn.
	 */
	static final double pi = 4.0*Math.atan(1.0);
	/**
	 * Java runs these initializers in textual order before the constructor body, so every parsed
	 * field further down can read the string fields above it. Each line hands a key and a fallback
	 * string to getStringPrivate. The string forms are pasted verbatim into Verilog parameter
	 * lines, while the int forms drive loops and computed values.
	 */
	private String dnso_s 		= getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS");
	private String arch_s   	= getStringPrivate("ARCH", "SMALL_ROM_ARCH");
	private String device_s 	= getStringPrivate("TARGET", "Stratix");
	private String mult_type_s 	= getStringPrivate("MULT_TYPE", "LCELLS");
	/**
	 * The writers compare this as the exact strings "1" and "2". GetTerminalCount parses it and
	 * treats every value other than 1 like the throughput-2 case.
	 */
	private String throughput_s     = getStringPrivate("THROUGHPUT", "1");
	/**
	 * Only "PARALLEL" selects the unrolled CORDIC writers. The clock-enable selections elsewhere
	 * test for "SERIAL", so these two values are the ones the code distinguishes.
	 */
	private String cor_type_s       = getStringPrivate("CORDIC_TYPE", "PARALLEL");
	private String cordic_pipe_s    = getStringPrivate("CORDIC_PIPE", "2");
	private String fmod_s   	= getStringPrivate("WANT_FMOD", "NO");
	private String pmod_s 		= getStringPrivate("WANT_PMOD", "NO");
	private String pmod_pipe_s 	= getStringPrivate("PMOD_PIPELINE", "1");
	private String fmod_pipe_s 	= getStringPrivate("FMOD_PIPELINE", "1");
	/**
	 * Only the exact value "YES" turns dithering on in any writer, so the empty fallback leaves it
	 * off.
	 */
	private String dither_s 	= getStringPrivate("WANT_DITHER", "");
	/**
	 * w_vlog decides in writeNetlistVHDLSim whether the Verilog model survives conversion. Only
	 * "NO" deletes it, so the empty fallback keeps the file.
	 */
	private String w_vlog		= getStringPrivate("WANT_VLOG_SIM", "");
	private String w_vhdl 		= getStringPrivate("WANT_VHDL_SIM", "");
	private String w_matl 		= getStringPrivate("WANT_MATLAB", "");
	private String w_vec 		= getStringPrivate("WANT_VEC", "");
	private String mpr_s 		= getStringPrivate("MPR", "18");
	private String apr_s 		= getStringPrivate("APR", "32");
	private String aprf_s 		= getStringPrivate("APRF", "32");
	private String apri_s 		= getStringPrivate("APRI", "16");
	/**
	 * Five more than apri, so apri "16" gives "21". The parameter lists recompute the same sum
	 * from apri_i rather than reading this string.
	 */
	private String aprid_s 		= Integer.toString(Integer.parseInt(apri_s)+5);
	private String dpri_s 		= getStringPrivate("DPRI", "5");
	private String aprp_s 		= getStringPrivate("APRP", "16");
	private String rdw_s 		= getStringPrivate("RDW", "16");
	private String raw_s 		= getStringPrivate("RAW", "16");
	private String rnw_s 		= getStringPrivate("RNW", "65556");
	private String rawc_s 		= getStringPrivate("RAWC", "8");
	private String rnwc_s 		= getStringPrivate("RNWC", "256");
	private String rawf_s 		= getStringPrivate("RAWF", "8");
	private String rnwf_s 		= getStringPrivate("RNWF", "256");
	/**
	 * numch_s, accum_clear_s and the PHI_INC lookup below have empty fallbacks yet are parsed
	 * during construction. Those keys must therefore yield integer text, or Integer.parseInt or
	 * Long.parseLong throws NumberFormatException and no object is built.
	 */
	private String numch_s		= getStringPrivate("NUMCH", "");
	private String accum_clear_s	= getStringPrivate("ACCUM_SCLR", "");
	/**
	 * These three strings go straight into the mxnb, mxnbc and mxnbf Verilog parameters. The
	 * small-ROM and large-ROM lists use the first; the trig list uses the other two.
	 */
	private String maxnumbits_s = getStringPrivate("MAX","1179468");
	private String maxnumbits_c_s = getStringPrivate("MAXC","1179468");
	private String maxnumbits_f_s = getStringPrivate("MAXF","1179468");


	
	/* Do manipulation of strings to parameters */
	private int mpr_i 		= Integer.parseInt(mpr_s);
	/**
	 * The parsed widths are snapshots taken once and never updated, so a changed setting needs a
	 * new GenNetlist instance.
	 */
	private int apr_i 		= Integer.parseInt(apr_s);
	private int aprf_i 		= Integer.parseInt(aprf_s);
	private int apri_i 		= Integer.parseInt(apri_s);
	/**
	 * Same sum as aprid_s. writePhaseMod compares it with aprp_i to choose slicing or zero
	 * padding, and writeDither compares it with apr_i to choose the adapter variant.
	 */
	private int aprid_i 		= apri_i +5;
	private int dpri_i 		= Integer.parseInt(dpri_s);
	private int aprp_i 		= Integer.parseInt(aprp_s);
	private int rdw_i   	= Integer.parseInt(rdw_s);
	private int raw_i   	= Integer.parseInt(raw_s);
	private int rnw_i  	    = Integer.parseInt(rnw_s);
	private int rawc_i      = Integer.parseInt(rawc_s);
	private int rnwc_i      = Integer.parseInt(rnwc_s);
	private int rawf_i      = Integer.parseInt(rawf_s);
	private int rnwf_i      = Integer.parseInt(rnwf_s);
	/**
	 * cordic_pipe_i selects the per-stage module variant in writeCordicEngine and scales the
	 * CORDIC stage count and latency. pmod_pipe_i and fmod_pipe_i add to the latency in
	 * GetTerminalCount; fmod_pipe_i also sets chcntd in writeAccumulator.
	 */
	private int cordic_pipe_i = Integer.parseInt(cordic_pipe_s);
	private int pmod_pipe_i = Integer.parseInt(pmod_pipe_s);
	private int fmod_pipe_i = Integer.parseInt(fmod_pipe_s);
	private long phii_i 	= Long.parseLong(getStringPrivate("PHI_INC", ""));
	private int numch_i = Integer.parseInt(numch_s);
	private int accum_clear_i = Integer.parseInt(accum_clear_s);
	/**
	 * Ceiling of log2 of the channel count: 1 gives 0, and 5 or 6 give 3. It sizes the channel
	 * select buses and the chwidth parameters.
	 */
	private int log2numch = Intlog2(numch_i);
	/**
	 * Must stay below the initializers of arch_s, numch_i and dither_s, which it reads as
	 * arguments. Placed above them it would see null or zero.
	 */
	private int outselinit_i = GetOutselinit(arch_s, numch_i, dither_s);
	private long ja[] 	= new long[256];
	/**
	 * Used as a plain string prefix for the output file and the converter paths. It must therefore
	 * end with a path separator, or be empty, for the files to land in the intended directory.
	 */
	private String m_outputFilePath;
	private String m_unixWizPath;
	private boolean m_dsp;
	private boolean m_ocp;
	private String var_name;


	/**
	 * Stores the output location and option flags, then normalizes device_s. All field
	 * initializers above have already run, so any parsing failure surfaces before this body.
	 */
	public GenNetlist(String outputFilePath, String unixWizPath, boolean dsp, boolean ocp, String VarName)
	{
		m_outputFilePath = outputFilePath;
		m_unixWizPath = unixWizPath;
		m_dsp = dsp;
		m_ocp = ocp;
		var_name = VarName;

		/* Map newer families onto the family whose netlist they share */
		if (device_s.equalsIgnoreCase("StratixIII") ||
		    device_s.equalsIgnoreCase("ArriaGX") ||
		    device_s.equalsIgnoreCase("StratixIV") ||
		    device_s.equalsIgnoreCase("ArriaIIGX") ||
		    device_s.equalsIgnoreCase("HardcopyII") ||
		    device_s.equalsIgnoreCase("HardcopyIII") ||
		    device_s.equalsIgnoreCase("HardcopyIV")
		    ) 
		    device_s = "StratixII";
		// A second group of names collapses onto one shared family name. The RAM writers later
		// fold several names further into a single dev string, so this mapping and theirs must be
		// read together when a family is added.
		if (device_s.equalsIgnoreCase("CycloneIII") ||
            device_s.equalsIgnoreCase("CycloneIIILS") )
			device_s = "CycloneII";

	} // constructor
	
  /**
   * Assembles the whole module as one string and writes it in one go. synthNotSim is expected to
   * be "SYNTHESIS" or "SIMULATION". It selects the ROM init parameter names, the time-limit block
   * and, in the trig path, the RAM and multiplier forms. whichVlogSim only affects the file suffix
   * in simulation. The var_name argument shadows the field of the same name.
   */
  public void writeNetlistSynth(String var_name, String synthNotSim, String whichVlogSim)
  {
  	String file_name 	= var_name+"_st";
  	// These are names of Verilog parameters, not file names. Each RAM writer emits "rf = <name>",
  	// so they must match what the architecture's writeRomFileParameterList declares for the same
  	// synthNotSim: rsf with SYNTHESIS, rsv with SIMULATION.
  	String rsf			= "rsf";
  	String rcf			= "rcf";
  	String rsfc			= "rsfc";
  	String rcfc			= "rcfc";
  	String rsff			= "rsff";
  	String rcff			= "rcff";

  	// Swaps to the simulation parameter names. A value that is neither keyword keeps the synthesis
  	// names yet still takes a model file suffix below.
  	if (synthNotSim.equals("SIMULATION")) 
  	{
  		rsf	= "rsv";
		rcf	= "rcv";
		rsfc = "rsvc";
		rcfc = "rcvc";
  		rsff	= "rsvf";
		rcff	= "rcvf";		
  	}
  	// For var_name "nco", SYNTHESIS with m_ocp gives nco_st_time_limited.v. SIMULATION with
  	// whichVlogSim equal to the tested value gives nco_st_model.v, which is exactly the file
  	// writeNetlistVHDLSim later reads. Any other simulator value gives nco_st_model_xl.v.
  	if (synthNotSim.equals("SYNTHESIS")) 
  	{
  		if (m_ocp) {
  			file_name+="_time_limited";
  		}
  		file_name+=".v";
  	} 
  	else if (whichVlogSim.equals("MODELSIM")) 
  	{
  		file_name+="_model.v";
  	} 
  	else
  	{
  		file_name+="_model_xl.v";
  	}
	// The module name gains the time-limited suffix whenever m_ocp is set, in both synthesis and
	// simulation. The file name gains it only for synthesis.
	String moduleName = var_name+"_st";
	if (m_ocp) {
		moduleName += "_time_limited";
	}
  	
  	// Built by plain concatenation in output order: notice, module line, parameters, ports, wire
  	// declarations, then instances and assignments, closed by endmodule. Blocks that reference a
  	// wire rely on the chosen architecture's signal writer having declared it.
  	String netlist = "";
  	netlist  += writeCopyright("VERILOG");
	netlist += "\n";	
  	netlist += writeModuleDeclaration(moduleName);
	netlist += "\n";	

	// Architecture names are matched exactly and case-sensitively. Any other value falls through
	// to the error message at the end.
	if (arch_s.equals("SMALL_ROM_ARCH"))
	{
		SmallRomNetList m_SmallRomNetList  = new SmallRomNetList();

		// AddMultiChannelParameters is emitted for every channel count, because the accumulator
		// instance always binds nc and paci0 to paci7 by defparam.
		netlist += m_SmallRomNetList.writeParameterList(synthNotSim);
		netlist += AddMultiChannelParameters();
		netlist += "\n";	
		netlist += writeIOList();
		netlist += "\n";	
  		netlist += m_SmallRomNetList.writeSmallRomSignals();
  		// Per-channel wires and buses are declared only when there is more than one channel.
  		if (numch_i > 1) netlist += AddMultiChannelSignals();
	    netlist += "\n\n\n\n\n";
	    // The quadrant generator's nq output feeds the segment delay line and, through nq[0], the
	    // address generator, so these blocks share that wire.
	    netlist += m_SmallRomNetList.writeNewQuadAssignment();
 		netlist += "\n";
 		netlist += m_SmallRomNetList.writeSegmentTdl();
 		netlist += "\n";
 		// Frequency modulation drives phi_inc_i_w, which the accumulator below consumes. The
 		// dither and phase-modulation blocks then read the accumulator output phi_acc_w.
 		netlist += writeFreqMod();
  		netlist += "\n";
  		netlist += writeOCPAssignment(synthNotSim);
  		netlist += "\n";
  		netlist += writeTimeOut(synthNotSim);
  		netlist += "\n";
  		netlist += writeAccumulator(synthNotSim);
  		netlist += "\n";
  		// The dither block exists only for "YES". This matches the signal writers, which declare
  		// phi_acc_w_d and rval_w only in that case.
  		if (dither_s.equals("YES")) {
	   		netlist += writeDither();
    		netlist += "\n";
   		}
   		netlist += writePhaseMod();
   	    netlist += m_SmallRomNetList.writeAddressGenerator();
	    netlist += "\n";
	    netlist += m_SmallRomNetList.writeTwosComplement();
	    netlist += "\n";
	    // ID "0" is built from the sine name and ID "1" from the cosine name. The RAM writer reads
	    // the second character of the name to choose rxs_w or rxc_w as its output.
	    netlist += m_SmallRomNetList.writeSmallAltSyncRam(rsf,"0",device_s);
	    netlist += "\n";
	    netlist += m_SmallRomNetList.writeSmallAltSyncRam(rcf,"1", device_s);
	    netlist += "\n";
	    netlist += m_SmallRomNetList.writeRotator();
	    netlist += "\n";
	    netlist += m_SmallRomNetList.writeOutputStage();
	    netlist += "\n";
	    netlist += "\n";
	    netlist += "\n";
		// The out_valid counter uses the latency that GetTerminalCount derives from the same
		// settings. Changing the pipeline depth of any block here therefore needs a matching
		// change there.
		netlist += AddIsDataReadyBlock(GetTerminalCount());
	    netlist += "endmodule";
	    
	} // SmallRomBlock
    
    else if (arch_s.equals("LARGE_ROM_ARCH"))
    {
    	// The large-ROM path has no quadrant, segment, two's-complement or rotator blocks. The ROM
    	// outputs reach the output stage directly.
    	LargeRomNetList m_LargeRomNetList = new LargeRomNetList();

		netlist += m_LargeRomNetList.writeParameterList(synthNotSim);
		netlist += AddMultiChannelParameters();
		netlist += "\n";	
		netlist += writeIOList();
		netlist += "\n";
  		netlist += m_LargeRomNetList.writeLargeRomSignals();
  		if (numch_i > 1) netlist += AddMultiChannelSignals();
		netlist += "\n";
		netlist += writeFreqMod();
  		netlist += "\n";
  		netlist += writeOCPAssignment(synthNotSim);
  		netlist += "\n";
  		netlist += writeTimeOut(synthNotSim);
  		netlist += "\n";
  		netlist += writeAccumulator(synthNotSim);
  		netlist += "\n";
   		if (dither_s.equals("YES")) {
	   		netlist += writeDither();
    		netlist += "\n";
   		}
   		netlist += writePhaseMod();
	    // Unlike the small-ROM path, the address generator here takes the top raw bits of the
	    // phase word.
	    netlist += m_LargeRomNetList.writeAddressGenerator();
	    netlist += "\n";
	    netlist += m_LargeRomNetList.writeLargeAltSyncRam(rsf,"0",device_s);
	    netlist += "\n";
	    // The cosine RAM is written only when both outputs are requested, matching the rcf
	    // parameter that writeRomFileParameterList declares only then. For sine only, just a
	    // newline is appended.
	    if (dnso_s.equals("WANT_SIN_AND_COS")) netlist += m_LargeRomNetList.writeLargeAltSyncRam(rcf,"1",device_s);
	    netlist += "\n";
	    netlist += m_LargeRomNetList.writeOutputStage();
	    netlist += "\n";
	    netlist += "\n";
		netlist += AddIsDataReadyBlock(GetTerminalCount());
	    netlist += "\n";
	    netlist += "endmodule";
	} // LargeRomBlock
    
    else if (arch_s.equals("TRIG_ARCH"))
    {	
	    // Only the trig path adds write2CycleEn, and it picks its RAM and multiplier forms by
	    // family, mode and multiplier setting.
	    TrigNetList m_TrigNetList = new TrigNetList();
		
		// A progress line goes to standard output on every trig build.
		System.out.print("Writing Trig Netlist "+device_s+"\tMultipliers : "+mult_type_s+"\n");
		
		netlist += m_TrigNetList.writeParameterList(synthNotSim);
		netlist += AddMultiChannelParameters();
		netlist += "\n";	
		netlist += writeIOList();
		netlist += "\n";
  		netlist += m_TrigNetList.writeTrigSignals();
  		if (numch_i > 1) netlist += AddMultiChannelSignals();
		netlist += "\n";
		netlist += writeFreqMod();
  		netlist += "\n";
  		netlist += writeOCPAssignment(synthNotSim);
  		netlist += "\n";
  		netlist += writeTimeOut(synthNotSim);
  		netlist += "\n";
		// Emits the cx_en generator only for throughput "2". At that throughput the accumulator,
		// modulation and dither writers clock-enable on cx_en, so this generator must be in the
		// same module.
		netlist += m_TrigNetList.write2CycleEn(synthNotSim);
  		netlist += "\n";
  		netlist += writeAccumulator(synthNotSim);
  		netlist += "\n";
  		if (dither_s.equals("YES")) {
	   		netlist += writeDither();
    		netlist += "\n";
   		}
   		netlist += writePhaseMod();
		// This list and the one below for the coarse RAMs must name the same families. The
		// dual-port address generator produces raxxx001ms and raxxx001mc, which only
		// writeTrigAltSyncRamDp reads. The single-port RAMs need raxxx001m, which only the
		// non-dual-port generator path drives through asj_nco_d1gam.
		if (device_s.equals("CycloneII") | device_s.equals("StratixII") | device_s.equals("StratixIIGX") | device_s.equals("Stratix") | device_s.equals("StratixGX") | device_s.equals("Cyclone") | device_s.equals("HardcopyStratix") | device_s.equals("HardcopyII"))
		{
	    	// The boolean alone does not select the dual-port generator. writeAddressGenerator
	    	// also needs synthNotSim to be "SYNTHESIS".
	    	netlist += m_TrigNetList.writeAddressGenerator(true, synthNotSim);	    	
		} 
		else
		{
			netlist += m_TrigNetList.writeAddressGenerator(false, synthNotSim);
		}
	    netlist += "\n";
		// In simulation both coarse RAMs are always single-port. This matches the address
		// generator, which falls back to its single-port path outside synthesis.
		if (synthNotSim.equals("SYNTHESIS"))
		{
			if (device_s.equals("CycloneII") | device_s.equals("StratixII") | device_s.equals("StratixIIGX") | device_s.equals("Stratix") | device_s.equals("StratixGX") | device_s.equals("Cyclone") | device_s.equals("HardcopyStratix") | device_s.equals("HardcopyII"))
			{
		    	// One dual-port RAM replaces the two single-port coarse RAMs and serves both sine
		    	// and cosine through its two ports.
		    	netlist += m_TrigNetList.writeTrigAltSyncRamDp(rsfc, "0", device_s);
			    netlist += "\n";		    	
			} 
			else
			{
			    netlist += m_TrigNetList.writeTrigAltSyncRam(rsfc,"0", device_s);
			    netlist += "\n";
			    netlist += m_TrigNetList.writeTrigAltSyncRam(rcfc,"1", device_s);
			    netlist += "\n";
			}
		} 
		else
		{
	    	netlist += m_TrigNetList.writeTrigAltSyncRam(rsfc,"0", device_s);
		    netlist += "\n";
		    netlist += m_TrigNetList.writeTrigAltSyncRam(rcfc,"1", device_s);
		    netlist += "\n";
		}
	    // The fine RAMs, IDs 2 and 3, are single-port in every case. An ID above 1 makes the RAM
	    // writer use the fine address wire and the fine width parameters.
	    netlist += m_TrigNetList.writeTrigAltSyncRam(rsff, "2", device_s);
	    netlist += "\n";
	    netlist += m_TrigNetList.writeTrigAltSyncRam(rcff, "3", device_s);
	    netlist += "\n";

	    // Unlike the two lists above, this one leaves out "Cyclone". That family gets
	    // dual-port coarse RAM but the generic multiplier units.
	    if (device_s.equals("CycloneII") | device_s.equals("StratixII") | device_s.equals("StratixIIGX") | device_s.equals("Stratix") | device_s.equals("StratixGX") | device_s.equals("HardcopyStratix") | device_s.equals("HardcopyII"))
	    {
	    	// Only the exact value "DEDICATED" reaches the dedicated or behavioural multiplier
	    	// units. Every other value uses the generic unit with "NO".
	    	if (mult_type_s.equals("DEDICATED")) 
	    	{
				if (synthNotSim.equals("SYNTHESIS")) 
				{
					// The multiplier-pair path is taken only for 9 < mpr <= 18, throughput 1 and
					// both outputs. For example, mpr 18 qualifies and mpr 9 does not.
					// GetTerminalCount picks a shorter base latency for the same mpr range, so
					// change the two together.
					if (mpr_i > 9 & mpr_i <= 18 & throughput_s.equals("1") & dnso_s.equals("WANT_SIN_AND_COS") )
					{
						netlist += m_TrigNetList.writeStratix2MultUnit("1");
						netlist += "\n";
						netlist += m_TrigNetList.writeStratix2MultUnit("0");
						netlist += "\n";						
					}
					else
					{
						// The second unit, which drives result_r, is added only for both outputs
						// at throughput 1. At throughput 2 the output stage builds both outputs
						// from result_i alone.
						netlist += m_TrigNetList.writeGeneric2MultUnit("0","YES", synthNotSim);
						netlist += "\n";
						if (dnso_s.equals("WANT_SIN_AND_COS") & throughput_s.equals("1"))
						{
							netlist += m_TrigNetList.writeGeneric2MultUnit("1","YES", synthNotSim);
							netlist += "\n";						
						}					
					}
				} 
				else 
				{
					// Simulation uses behavioural units under the same mpr and throughput test as
					// synthesis. "DSPBlockAdd" selects the b2mh_ modules and "lpmAdd" the b2m_
					// ones.
					if (mpr_i > 9 & mpr_i <= 18 & throughput_s.equals("1") & dnso_s.equals("WANT_SIN_AND_COS") )
					{
						netlist += m_TrigNetList.writeStratixBehav2MultUnit("1", "DSPBlockAdd");
						netlist += "\n";
						netlist += m_TrigNetList.writeStratixBehav2MultUnit("0", "DSPBlockAdd");
						netlist += "\n";						
					}
					else
					{
						netlist += m_TrigNetList.writeStratixBehav2MultUnit("0", "lpmAdd");
						netlist += "\n";
						if (dnso_s.equals("WANT_SIN_AND_COS") & throughput_s.equals("1"))
						{
							netlist += m_TrigNetList.writeStratixBehav2MultUnit("1", "lpmAdd");
							netlist += "\n";						
						}					
					}
				}
			} 
			else
			{
				if (synthNotSim.equals("SYNTHESIS")) 
				{
					// Generic units without dedicated multipliers. The first call is unit 0, which
					// drives result_i.
					netlist += m_TrigNetList.writeGeneric2MultUnit("0","NO" , synthNotSim);
					netlist += "\n";
					if (dnso_s.equals("WANT_SIN_AND_COS")  & throughput_s.equals("1"))
					{
						netlist += m_TrigNetList.writeGeneric2MultUnit("1","NO" , synthNotSim);
						netlist += "\n";						
					}
				} 
				else 
				{
					// The literal "SIMULATION" passed here equals synthNotSim in this branch.
					netlist += m_TrigNetList.writeGeneric2MultUnit("0","NO" , "SIMULATION");
					netlist += "\n";
					if (dnso_s.equals("WANT_SIN_AND_COS") & throughput_s.equals("1"))
					{
						netlist += m_TrigNetList.writeGeneric2MultUnit("1","NO" ,"SIMULATION");
						netlist += "\n";						
					}
				}
			}
		} 
		else
		{
			// Families outside the list always get generic units without dedicated multipliers,
			// whatever mult_type_s holds.
			netlist += m_TrigNetList.writeGeneric2MultUnit("0","NO", synthNotSim);
			netlist += "\n";
			if (dnso_s.equals("WANT_SIN_AND_COS") & throughput_s.equals("1"))
			{
				netlist += m_TrigNetList.writeGeneric2MultUnit("1","NO", synthNotSim);
				netlist += "\n";
			}
		}
	    // The argument is not "REGISTERED", so the trig output stage uses its unregistered
	    // asj_nco_mob_w units, unless throughput "2" selects its own output block.
	    netlist += m_TrigNetList.writeOutputStage("UNREGISTERED");
	    netlist += "\n";
	    netlist += "\n";
		netlist += AddIsDataReadyBlock(GetTerminalCount());
	    netlist += "\n";
	    netlist += "endmodule";
	} // TrigBlock
    
    else if (arch_s.equals("CORDIC_ARCH"))
    {
    	// The CORDIC parameter list adds cpr, nstages, X0 and the Z0 to Z31 angle constants, which
    	// the engine, the LUT and the segment selector reference.
    	CordicNetList m_CordicNetList = new CordicNetList();
		netlist += m_CordicNetList.writeCordicParameterList(synthNotSim);
		netlist += AddMultiChannelParameters();
		netlist += "\n";	
		netlist += writeIOList();
		netlist += "\n";
		// Only "PARALLEL" builds the unrolled chain with per-stage wires. Any other value builds
		// the serial engine.
		if (cor_type_s.equals("PARALLEL"))
		{
  		netlist += m_CordicNetList.writeCordicSignals();
  		// The serial path declares no multi-channel wires.
  		if (numch_i > 1) netlist += AddMultiChannelSignals();
	    netlist += "\n\n\n\n\n";
	    netlist += m_CordicNetList.writeCordicEngineAssignments();
  		netlist += "\n";
  		netlist += m_CordicNetList.writeCordicInitialize();
  		netlist += "\n";
  		netlist += m_CordicNetList.writeCordicFirstStage();
  		netlist += "\n";
  		} 
  		else
  		{
		netlist += m_CordicNetList.writeSerialCordicSignals();
	    netlist += "\n\n\n\n\n";
		netlist += m_CordicNetList.writeSerialCordicInitialize();
  		netlist += "\n";
  		}
  		netlist += writeOCPAssignment(synthNotSim);
  		netlist += "\n";
  		netlist += writeTimeOut(synthNotSim);
  		netlist += "\n";
	    // curqd comes from the same phase source that the initializer uses, so the quadrant and
	    // the rotation start from one phase word.
	    netlist += m_CordicNetList.writeCordicQuadrantAssignments();
	    netlist += "\n";
 		// cord_seg_sel receives nstages, which ties the quadrant it passes to the rotator as qd to
 		// the engine depth set in the parameter list.
 		netlist += m_CordicNetList.writeSegmentTdl();
 		netlist += "\n";
  		netlist += writeFreqMod();
  		netlist += "\n";
  		netlist += writeAccumulator(synthNotSim);
        netlist += "\n";
 		if (dither_s.equals("YES")) {
	   		netlist += writeDither();
			netlist += "\n";
		}
   		netlist += writePhaseMod();
		netlist += "\n";
 		if (cor_type_s.equals("PARALLEL"))
 		{
 			// cordic_pipe_i picks which stage modules are instantiated; see writeCordicEngine.
 			netlist += m_CordicNetList.writeCordicEngine(cordic_pipe_i);
	    	netlist += "\n";
 		}
 		else
 		{
		  // The serial chain has these parts. The mux shifts the registered x and y by the counter
		  // value. The enable pair produces sercordaccen, and the LUT supplies the angle constant
		  // for each count. The engine computes one iteration, and cordic_cnt_sig and the register
		  // feed its results back.
		  netlist += m_CordicNetList.writeCordicMux();
		  netlist += "\n";
		  netlist += m_CordicNetList.writeCordicEnable();
		  netlist += "\n";
		  netlist += m_CordicNetList.writeCordicEnableSig();
		  netlist += "\n";
		  netlist += m_CordicNetList.writeCordicLut();
	      netlist += "\n";
		  netlist += m_CordicNetList.writeSerialCordicEngine();
	      netlist += "\n";
	      netlist += m_CordicNetList.writeCordicCountSig();
	      netlist += "\n";
	      netlist += m_CordicNetList.writeCordicCounter();
  		  netlist += "\n";
	      netlist += m_CordicNetList.writeSerialCordicReg();
  		}
	    // Both paths share the two's-complement, rotator and registered output stage, fed by
	    // cordic_x_res and cordic_y_res.
	    netlist += m_CordicNetList.writeTwosComplement();
	    netlist += "\n";
	    netlist += m_CordicNetList.writeRotator();
 		netlist += "\n";
	    netlist += m_CordicNetList.writeOutputStage("REGISTERED");
 		netlist += "\n";
 		netlist += "\n";
		netlist += AddIsDataReadyBlock(GetTerminalCount());
 		netlist += "\n";
	    netlist += "endmodule";
	} // CordicBlock
	else
	{
		// No architecture matched. The file is still written, but it holds only the notice and the
		// module line.
		System.out.print("???????Unknown Architecture in Netlist Generator\n");
	}
	try 
	{ 
		// m_outputFilePath is joined without a separator. FileWriter replaces any existing file of
		// that name.
		FileWriter pout = new FileWriter( m_outputFilePath+file_name );
		pout.write(netlist);

		pout.close();
    	} 
	catch( IOException e ){
		// Any write failure ends the whole JVM with status 1, not just this call.
		System.out.print("ERROR: GenNetlist.writeNetlistSynth: ");
		System.out.print("Unable to open file "+file_name+"\n");
		System.out.print(e+"\n");
		System.exit(1);
	}
  } /* writeNetlistSynth */


  /**
   * Converts the Verilog model that writeNetlistSynth wrote for SIMULATION with the plain _model.v
   * suffix. That call must come first with the same var_name, or the converter has no input.
   */
  public void writeNetlistVHDLSim(String var_name) {
	// The wizard directory is prefixed directly, so it must end in a separator for the converter
	// path to resolve.
	String wizpath = CnxGlobal.getWizardDirectory();
	String vlogInput  = m_outputFilePath+var_name+"_st_model.v";
	String vhdlOutput = m_outputFilePath+var_name+"_st_model";
	// The converter arguments are the Verilog input, the VHDL output stem without extension, and
	// three fixed fields. The last field is "xxx" unless m_ocp turns it into "ocp".
	String[] cmdString = {wizpath + "vl2vh", vlogInput, vhdlOutput, "xxx", "nco", "xxx"};
	if (m_ocp) {
		cmdString[5] = "ocp";
	}

	String[] delString = {"rm", vlogInput};
	try {
		// The arguments are passed as a list, so paths may hold spaces. The converter must finish
		// reading the Verilog model before rm may remove it.
		Runtime.getRuntime().exec(cmdString).waitFor();
	} catch( IOException | InterruptedException e ){
		System.out.print("ERROR: GenNetlist.writeNetlistVHDLSim: ");
		System.out.print("Unable to run converter\n");
		System.out.print(e+"\n");
		System.exit(1);
	}
	// Only the exact value "NO" removes the Verilog model, and only after the converter has
	// exited.
	if (w_vlog.equals("NO")) { 
		try {
			// Uses the external rm command. Its exit status is ignored; only an exception ends the
			// program.
			Runtime.getRuntime().exec(delString).waitFor();
		} catch( IOException | InterruptedException e ) {
			System.out.print("ERROR: GenNetlist.writeNetlistVHDLSim: ");
			System.out.print("Unable to delete verilog model\n");
			System.out.print(e+"\n");
			System.exit(1);
		}
	}
  } /* writeNetlistVHDLSim */


  /**
   * Returns the licence notice with each line prefixed by "--" for "VHDL" or "//" for "VERILOG".
   * Any other type returns an empty string. The two texts must stay identical apart from the
   * prefix.
   */
  private String writeCopyright(String commentType)
  {
  	String m = "";
  	if (commentType.equals("VHDL")) 
  	{
	  	m += "--\tCopyright (C) 1988-2009 Sample Devices Corporation\n";
		m += "\n";
		m += "--\tAny megafunction design, and related net list (encrypted or decrypted),\n";
		m += "--\tsupport information, device programming or simulation file, and any other\n";
		m += "--\tassociated documentation or information provided by Sample Devices or a partner\n";
		m += "--\tunder Sample Devices' Megafunction Partnership Program may be used only to\n";
		m += "--\tprogram PLD devices (but not masked PLD devices) from Sample Devices.  Any other\n";
		m += "--\tuse of such megafunction design, net list, support information, device\n";
		m += "--\tprogramming or simulation file, or any other related documentation or\n";
		m += "--\tinformation is prohibited for any other purpose, including, but not\n";
		m += "--\tlimited to modification, reverse engineering, de-compiling, or use with\n";
		m += "--\tany other silicon devices, unless such use is explicitly licensed under\n";
		m += "--\ta separate agreement with Sample Devices or a megafunction partner.  Title to\n";
		m += "--\tthe intellectual property, including patents, copyrights, trademarks,\n";
		m += "--\ttrade secrets, or maskworks, embodied in any such megafunction design,\n";
		m += "--\tnet list, support information, device programming or simulation file, or\n";
		m += "--\tany other related documentation or information provided by Sample Devices or a\n";
		m += "--\tmegafunction partner, remains with Sample Devices, the megafunction partner, or\n";
		m += "--\ttheir respective licensors.  No other licenses, including any licenses\n";
		m += "--\tneeded under any third party's intellectual property, are provided herein.\n";
		m += "\n";
	} else if (commentType.equals("VERILOG")) 
	{
		m += "//\tCopyright (C) 1988-2009 Sample Devices Corporation\n";
		m += "\n";
		m += "//\tAny megafunction design, and related net list (encrypted or decrypted),\n";
		m += "//\tsupport information, device programming or simulation file, and any other\n";
		m += "//\tassociated documentation or information provided by Sample Devices or a partner\n";
		m += "//\tunder Sample Devices' Megafunction Partnership Program may be used only to\n";
		m += "//\tprogram PLD devices (but not masked PLD devices) from Sample Devices.  Any other\n";
		m += "//\tuse of such megafunction design, net list, support information, device\n";
		m += "//\tprogramming or simulation file, or any other related documentation or\n";
		m += "//\tinformation is prohibited for any other purpose, including, but not\n";
		m += "//\tlimited to modification, reverse engineering, de-compiling, or use with\n";
		m += "//\tany other silicon devices, unless such use is explicitly licensed under\n";
		m += "//\ta separate agreement with Sample Devices or a megafunction partner.  Title to\n";
		m += "//\tthe intellectual property, including patents, copyrights, trademarks,\n";
		m += "//\ttrade secrets, or maskworks, embodied in any such megafunction design,\n";
		m += "//\tnet list, support information, device programming or simulation file, or\n";
		m += "//\tany other related documentation or information provided by Sample Devices or a\n";
		m += "//\tmegafunction partner, remains with Sample Devices, the megafunction partner, or\n";
		m += "//\ttheir respective licensors.  No other licenses, including any licenses\n";
		m += "//\tneeded under any third party's intellectual property, are provided herein.\n";
		m += "\n";
	} else m = "";
	return m;
  }


  /**
   * Writes the ports in this order: clk, reset_n, optional reset_acc, clken, phi_inc_i, optional
   * freq_mod_i and phase_mod_i, optional out_valid_ch, the outputs, then out_valid. writeIOList
   * declares the same ports under the same tests, so a port added here must be added there as
   * well.
   */
  private String writeModuleDeclaration(String moduleName)
  {
  	String s = "";

	s += "module " + moduleName + "(clk,reset_n,";
    // reset_acc and out_valid_ch appear only when ACCUM_SCLR parsed to exactly 1.
    if (accum_clear_i == 1) 
    {
        s += "reset_acc,";
    }
    s += "clken,phi_inc_i,";
    if (fmod_s.equals("YES")) 
    {
        s += "freq_mod_i,";
    }
    if (pmod_s.equals("YES")) 
    {
        s += "phase_mod_i,";
    }
    if (accum_clear_i == 1)
    {
        s += "out_valid_ch,";
    }
    // Any value other than "WANT_SIN_AND_COS" leaves out fcos_o.
    if (dnso_s.equals("WANT_SIN_AND_COS"))
    {
    	s += "fsin_o, fcos_o,out_valid);\n"; 
    } 
    else 
    {
    	s += "fsin_o,out_valid);\n"; 
    }

	return s;
  }
  
  /**
   * Declares every port named by writeModuleDeclaration with its width parameter. It then derives
   * an active-high reset from reset_n, which every instance below connects to.
   */
  private String writeIOList()
  {
  	String s = "";

    s += "input clk; \n";
    s += "input reset_n; \n";
    s += "input clken; \n";
    if (accum_clear_i == 1)
    {
        // nc is the channel-count parameter from AddMultiChannelParameters, so there is one
        // accumulator clear bit per channel.
        s += "input [nc-1:0] reset_acc; \n";
    }
    s += "input [apr-1:0] phi_inc_i; \n";
    if (fmod_s.equals("YES")) 
    {
    	s += "input [aprf-1:0] freq_mod_i;\n";
    }
    if (pmod_s.equals("YES")) 
    {
      	s += "input [aprp-1:0] phase_mod_i;\n";
    }
    s += "\n";
	s += "output [mpr-1:0] fsin_o;\n";        
	if (dnso_s.equals("WANT_SIN_AND_COS")) s += "output [mpr-1:0] fcos_o;\n";        
    s += "output out_valid;\n";
    if (accum_clear_i == 1)
    {
        s += "output [nc-1:0] out_valid_ch; \n";
        // out_valid_early links the two counters that AddIsDataReadyBlock writes for the
        // accumulator-clear case.
        s += "wire out_valid_early; \n";
    }
	s += "wire reset; \n";
	s += "assign reset = !reset_n;\n";

	return s;
  }
  
  /**
   * The time-limit counter exists only in synthesis output with m_ocp set. It drives timed_out_w,
   * which the signal writers declare under the same flag.
   */
  private String writeTimeOut(String netType)
  {
  	String s = "";
  	if (m_ocp && netType.equals("SYNTHESIS")) 
  	{
	    s += "time_limit ux101(.clk_in(clk),\n";
	    s += "                 .time_limit_done(timed_out_w)\n";
	    s += "                 );\n";
  	}
  	return s;
  }
  
  /**
   * Only "NO" takes the bypass, passing phi_inc_i straight to phi_inc_i_w. Any other value routes
   * the increment and freq_mod_i through asj_nco_fxx, whose output becomes phi_inc_i_w for the
   * accumulator.
   */
  private String writeFreqMod()
  {
  	String s = "";
 	if (fmod_s.equals("NO")) 
	{
        s += "assign phi_inc_i_w = phi_inc_i;\n";	
	}
    else
    {
        s += "assign phi_acc_w_fmi = phi_inc_i[apr-1:0];\n";
        s += "assign freq_mod_i_w = freq_mod_i;\n";
        s += "assign phi_inc_i_w = phi_acc_w_fmo;\n";
        s += "\n";
        s += "asj_nco_fxx ux003(.clk(clk), \n";
        s += "             .reset(reset), \n";
        // The modulator uses the same enable as the accumulator: cx_en at trig throughput "2",
        // sercordaccen for a serial CORDIC, and clken otherwise. The increment therefore changes
        // at the rate the accumulator samples it.
        if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
        {
        	s += "             .clken(cx_en), \n";
        }
        else if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
        {
        	s += "             .clken(sercordaccen), \n";
        }
        else
        {
        	s += "             .clken(clken), \n";
        }
        s += "             .phi_acc(phi_acc_w_fmi),\n";
        s += "             .phi_mod_int(freq_mod_i_w),\n";
        s += "             .phi_out(phi_acc_w_fmo)\n";
        s += "             );\n";
    	s += "defparam ux003.apr = apr;\n";
    	s += "defparam ux003.aprf = aprf;\n";
    	// Re-reads the FMOD_PIPELINE key rather than using fmod_pipe_s. The same key feeds
    	// fmod_pipe_i, which GetTerminalCount adds to the latency.
    	s += "defparam ux003.pipeline = "+getStringPrivate("FMOD_PIPELINE","1")+";\n";
    }
	return s;
  }
  
  /**
   * With m_ocp, synthesis ties timed_out to the time-limit output and simulation ties it to 0.
   * Without m_ocp nothing is emitted.
   */
  private String writeOCPAssignment(String fileType)
  {
  	String s = "";
  	if (m_ocp) 
  	{
  		if (fileType.equals("SYNTHESIS")) 
  		{
  			s += "assign timed_out = timed_out_w;\n";
  		} 
  		else 
  		{
  			s += "assign timed_out = 1'b0;\n";
  		}
  	}
  	return s;
  }
  
  /**
   * Chooses among three accumulator modules by the accumulator-clear setting and the channel
   * count. All of them take phi_inc_i_w and drive phi_acc_w, set lat to 1, and bind paci0 to paci7
   * from the parameters that AddMultiChannelParameters declares.
   */
  private String writeAccumulator(String fileType)
  {
  	String s = "";
    if (accum_clear_i == 0) 
    {
	    // Without accumulator clear, fewer than four channels use asj_altqmcpipe and four or more
	    // use asj_altqmcash. For example, 2 channels take the first module and 8 channels the
	    // second.
	    if (numch_i < 4) 
	    {
	    	s += "asj_altqmcpipe ux000 (.clk(clk), \n";
    	} 
    	else 
    	{
 	    	s += "asj_altqmcash ux000 (.clk(clk), \n";
    	}
        s += "             .reset(reset), \n";
        // Same enable selection as the other phase blocks, so every stage from increment to phase
        // word advances together.
        if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
        {
        	s += "             .clken(sercordaccen), \n";
        }
        else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
        {
        	s += "             .clken(cx_en), \n";
        }
        else
        {
        	s += "             .clken(clken), \n";
        }
        s += "             .phi_inc_int(phi_inc_i_w), \n";
        s += "             .phi_acc_reg(phi_acc_w)\n";
        s += "             );\n";
        s += "\n";
 	    s += "defparam ux000.apr = apr ;\n";
        s += "defparam ux000.lat = 1 ;\n";
        s += "defparam ux000.nc = nc ;\n";
	    s += "defparam ux000.paci0 = paci0 ;\n";
	    s += "defparam ux000.paci1 = paci1 ;\n";
	    s += "defparam ux000.paci2 = paci2 ;\n";
	    s += "defparam ux000.paci3 = paci3 ;\n";
	    s += "defparam ux000.paci4 = paci4 ;\n";
	    s += "defparam ux000.paci5 = paci5 ;\n";
	    s += "defparam ux000.paci6 = paci6 ;\n";
	    s += "defparam ux000.paci7 = paci7 ;\n";
	} else if (numch_i == 1) {
			// With accumulator clear and one channel, reset_acc is ORed into the reset port, so it
			// acts on the accumulator exactly as reset does.
			s += "asj_altqmcpipe ux000 (.clk(clk), \n";
	        s += "             .reset(reset||reset_acc), \n";
	        if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
	        {
	        	s += "             .clken(sercordaccen), \n";
	        }
	        else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
	        {
	        	s += "             .clken(cx_en), \n";
	        }
	        else
	        {
	        	s += "             .clken(clken), \n";
	        }
	        s += "             .phi_inc_int(phi_inc_i_w), \n";
	        s += "             .phi_acc_reg(phi_acc_w)\n";
	        s += "             );\n";
	        s += "\n";
	 	    s += "defparam ux000.apr = apr ;\n";
	        s += "defparam ux000.lat = 1 ;\n";
	        s += "defparam ux000.nc = nc ;\n";
		    s += "defparam ux000.paci0 = paci0 ;\n";
		    s += "defparam ux000.paci1 = paci1 ;\n";
		    s += "defparam ux000.paci2 = paci2 ;\n";
		    s += "defparam ux000.paci3 = paci3 ;\n";
		    s += "defparam ux000.paci4 = paci4 ;\n";
		    s += "defparam ux000.paci5 = paci5 ;\n";
		    s += "defparam ux000.paci6 = paci6 ;\n";
		    s += "defparam ux000.paci7 = paci7 ;\n";
	    } else {
	    	// With accumulator clear and several channels, the _rst variant takes reset_acc on its
	    	// own port and additionally needs chwidth and chcntd.
	    	s += "asj_altqmcpipe_rst ux000 (.clk(clk), \n";
 	        s += "             .reset(reset), \n";
 	        s += "             .reset_acc(reset_acc), \n";
	        if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
	        {
	        	s += "             .clken(sercordaccen), \n";
	        }
	        else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
	        {
	        	s += "             .clken(cx_en), \n";
	        }
	        else
	        {
	        	s += "             .clken(clken), \n";
	        }
 	        s += "             .phi_inc_int(phi_inc_i_w), \n";
 	        s += "             .phi_acc_reg(phi_acc_w)\n";
 	        s += "             );\n";
 	        s += "\n";
    	    s += "defparam ux000.apr = apr ;\n";
    	    s += "defparam ux000.lat = 1 ;\n";
    	    s += "defparam ux000.nc = nc ;\n";
	        // chwidth is log2numch, so 8 channels give 3.
	        s += "defparam ux000.chwidth = "+Integer.toString(log2numch)+" ;\n";
	        // chcntd is 1 without frequency modulation, and otherwise one more than the modulator
	        // pipeline. For example, FMOD_PIPELINE 2 gives 3.
	        if (fmod_s.equals("NO")) {
	        	s += "defparam ux000.chcntd = 1;\n";
	        } else {
	        	s += "defparam ux000.chcntd = "+Integer.toString(fmod_pipe_i+1)+";\n";
	        }
	    	s += "defparam ux000.paci0 = paci0 ;\n";
	        s += "defparam ux000.paci1 = paci1 ;\n";
	        s += "defparam ux000.paci2 = paci2 ;\n";
	        s += "defparam ux000.paci3 = paci3 ;\n";
	        s += "defparam ux000.paci4 = paci4 ;\n";
	        s += "defparam ux000.paci5 = paci5 ;\n";
	        s += "defparam ux000.paci6 = paci6 ;\n";
	        s += "defparam ux000.paci7 = paci7 ;\n";
	  	}
	  	return s;
  }
  
  /**
   * Builds the phase modulator. It takes a slice of the accumulated or dithered phase and combines
   * it with phase_mod_i. Its result phi_acc_w_t is the phase source every later block prefers when
   * phase modulation is on. Only "NO" emits nothing.
   */
  private String writePhaseMod()
  {
  	String s = "";
    // depth is 3 with dither and 1 with phase modulation alone, plus 1 more with frequency
    // modulation. So dither plus frequency modulation gives 4.
    int depth_i = 0;
    if (dither_s.equals("YES") ) {
    	depth_i = 3;
   	} else {
   		if (pmod_s.equals("YES"))  depth_i = 1; 
   	}
   	if (fmod_s.equals("YES"))
    {
        depth_i++;
 	}
 	if (pmod_s.equals("NO")) 
 	{
		s += "";
 	}
 	else
 	{
 		// Any value but "YES", including the empty default of WANT_DITHER, selects the undithered
 		// slice, as the signal writers declare phi_acc_w_d only for "YES".
 		if (!dither_s.equals("YES"))
 		{
 			s += "assign phi_acc_w_pmi = phi_acc_w[apr-1:apr-aprp];\n";
 		}
 		else
 		{
 			// With dither the phase word is aprid bits wide. When that is at least aprp, its top
 			// aprp bits are used directly; for example, aprid 21 and aprp 16 take bits 20 down to
 			// 5.
 			if (aprid_i >= aprp_i)
 			{
 				s += "assign phi_acc_w_pmi = phi_acc_w_d[aprid-1:aprid-aprp];\n";
 			}
 			else
 			{
 				// Otherwise the dithered word fills the top of phi_acc_w_pmi and each remaining
 				// low bit is tied to 0. For example, aprid 21 and aprp 24 map bits 20..0 onto
 				// 23..3 and zero bits 2, 1 and 0.
 				s += "assign phi_acc_w_pmi[aprp-1:aprp-aprid] = phi_acc_w_d[aprid-1:0];\n";
 				for(int k=aprp_i-aprid_i-1; k>=0 ;k--)
 				{
 					s += "assign phi_acc_w_pmi["+Integer.toString(k)+"] = 1'b0;\n";
 				}
			}
 		}
      	// phi_acc_w_t is the full aprp-bit modulator output.
      	s += "assign phase_mod_i_w = phase_mod_i;\n";
      	s += "assign phi_acc_w_t = phi_acc_w_pmo[aprp-1:0];\n";
      	s += "\n";
      	s += "asj_nco_pxx ux004(.clk(clk), \n";
        s += "             .reset(reset),\n";
        if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
        {
        	s += "             .clken(cx_en), \n";
        }
        else if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
        {
        	s += "             .clken(sercordaccen), \n";
        }
        else
        {
        	s += "             .clken(clken), \n";
        }
        s += "             .phi_acc(phi_acc_w_pmi),\n";
        s += "             .phi_mod_int(phase_mod_i_w),\n";
        s += "             .phi_out(phi_acc_w_pmo)\n";
        s += "             );\n";
    	s += "\n";
    	s += "defparam ux004.aprp = aprp;\n";
    	s += "defparam ux004.pipeline = "+getStringPrivate("PMOD_PIPELINE","1")+";\n";
    	// depth is the only value computed here in Java. aprp comes from the Verilog parameter and
    	// pipeline from a fresh lookup of PMOD_PIPELINE.
    	s += "defparam ux004.depth = "+Integer.toString(depth_i)+";\n";
    	s += "\n";
   	}
   	return s;
  }
  
  /**
   * Writes ux001, which produces rval_w_d. It then writes ux002, which combines rval_w with
   * phi_acc_w_di into phi_acc_w_d, and ux0219, which forms phi_acc_w_di from the apr-bit
   * phi_acc_w. phi_acc_w_d becomes the phase source whenever phase modulation is off.
   */
  private String writeDither()
  {
  	String s = "";
    s += "asj_dxx_g ux001(.clk(clk), \n";
    if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
    {
    	s += "            .clken(sercordaccen), \n";
    }
    else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
    {
    	s += "            .clken(cx_en), \n";
    }
    else
    {
    	s += "            .clken(clken), \n";
    }
    s += "              .reset(reset), \n";
    s += "              .dxxrv(rval_w_d)\n";
    s += "              );\n";
    s += "defparam ux001.dpri = dpri;\n";
 	s += "assign rval_w = rval_w_d;\n";
 	// The second instance takes sercordaccen for a serial CORDIC and clken in every other case,
 	// including trig throughput "2".
 	s += "asj_dxx ux002(.clk(clk), \n";
	if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
	{
		s += "            .clken(sercordaccen), \n";
	}
	else
	{
		s += "            .clken(clken), \n";
	}
	s += "\t         .reset(reset), \n";
	s += "            .dxxpdi(phi_acc_w_di), \n";
    s += "            .rval(rval_w), \n";
    s += "            .dxxpdo(phi_acc_w_d) \n";
    s += "           );\n";
    s += "\n";
    s += "defparam ux002.aprid = aprid;\n";
    s += "defparam ux002.dpri = dpri;\n";
    s += "\n";
    // The adapter variant depends on whether aprid exceeds apr. For example, apri 16 gives aprid
    // 21, which is below an apr of 32, so the apr variant is written.
    if (aprid_i > apr_i)
    {
	    s += "asj_nco_aprid_dxx ux0219(.pcc_w(phi_acc_w),\n";
	} 
	else 
	{
	    s += "asj_nco_apr_dxx ux0219(.pcc_w(phi_acc_w),\n";
	}
    s += "                         .pcc_d(phi_acc_w_di)\n";
    s += "                         ); \n";
    s += "defparam ux0219.apr = apr;    \n";
    s += "defparam ux0219.aprid = aprid;\n";
    s += "\n";

	return s;
  }
  
  /**
   * Writer for the small-ROM architecture. The quadrant generator splits the phase, and a short
   * address drives two ROMs with mpr-1 bit outputs. The two's-complement block and rotator then
   * produce full-width outputs chosen by the segment. Its methods read GenNetlist's fields
   * directly and return text only.
   */
  class SmallRomNetList extends WXPanel
  {
	/**
	 * Parameter values come from the string fields, except aprid, which is recomputed as apri_i
	 * plus 5. The ROM init names follow from fileType.
	 */
	private String writeParameterList(String fileType)
	{
		String s = "";
		s += "parameter mpr = "+mpr_s+";\n";
		s += "parameter apr = "+apr_s+";\n";
		s += "parameter apri= "+apri_s+";\n";
		s += "parameter aprf= "+aprf_s+";\n";
        s += "parameter aprp= "+aprp_s+";\n";
        s += "parameter aprid="+Integer.toString(apri_i+5)+";\n";		
		s += "parameter dpri= "+dpri_s+";\n";
		s += "parameter rdw = "+rdw_s+";\n";
        s += "parameter raw = "+raw_s+";\n";
        s += "parameter rnw = "+rnw_s+";\n";
        // mxnb holds the MAX setting verbatim.
        s += "parameter mxnb = "+maxnumbits_s+";\n";
        s += writeRomFileParameterList(fileType);
		return s;
	}
	
	/**
	 * SYNTHESIS declares rsf and rcf; SIMULATION declares rsv and rcv. Each holds the lookup for
	 * its key as a quoted string, and writeNetlistSynth passes these same names to the RAM writer.
	 * Any other fileType prints a message and adds no names.
	 */
	private String writeRomFileParameterList(String fileType)
	{
		String s = "";
		if (fileType.equals("SYNTHESIS")) 
		{
			s += "parameter rsf = \""+getStringPrivate("RSH","")+"\";\n";
			s += "parameter rcf = \""+getStringPrivate("RCH","")+"\";\n";
		} 
		else if (fileType.equals("SIMULATION")) 
		{
			s += "parameter rsv = \""+getStringPrivate("RSV","")+"\";\n";
			s += "parameter rcv = \""+getStringPrivate("RCV","")+"\";\n";
		} 
		else 
		{
			System.out.print("GenNetlist.writeParamterList.writeRomFileParamterList :UNKNOWN FILE TYPE REQUESTED\n");
		}
		return s;
	}
	

	/**
	 * Declares every wire the small-ROM blocks connect. The optional groups follow the tests the
	 * blocks themselves use: modulation and dither wires only for "YES", and fcos_o_w only when
	 * both outputs are requested.
	 */
	private String writeSmallRomSignals()
	{
		String s = "";
  		s += "wire [apr-1:0]  phi_inc_i_w;\n";
  		if (fmod_s.equals("YES")) s += "wire [aprf-1:0] freq_mod_i_w;\n";        
  		if (pmod_s.equals("YES")) s += "wire [aprp-1:0] phase_mod_i_w;\n";        
	    s += "wire [mpr-1:0] sin_rom_2c_w;\n";
	    s += "wire [mpr-1:0] cos_rom_2c_w;\n";
	    s += "wire [mpr-1:0] sin_rom_d_w;\n";
	    s += "wire [mpr-1:0] cos_rom_d_w;\n";
  		s += "wire [raw-1:0] raxx001w;\n";
  		s += "wire [apr-1:0] phi_acc_w;\n";
        if (fmod_s.equals("YES")) {
            s += "wire [apr-1:0] phi_acc_w_fmi;\n";
	    	s += "wire [apr-1:0] phi_acc_w_fmo;\n";
        }
      	if (pmod_s.equals("YES")) 
      	{
       		s += "wire [aprp-1:0] phi_acc_w_pmi;\n";
       		s += "wire [aprp-1:0] phi_acc_w_pmo;\n";
       		s += "wire [aprp-1:0] phi_acc_w_t;\n";
       	}
      	if (dither_s.equals("YES"))
      	{
      		s += "wire [aprid-1:0] phi_acc_w_d;\n";
      		s += "wire [aprid-1:0] phi_acc_w_di;\n";
   			s += "wire [dpri-1:0] rval_w_d;\n";
    	    s += "wire [dpri-1:0] rval_w;\n";
    	}
	    s += "wire [mpr-1:0] sin_o_w;\n";
	    s += "wire [mpr-1:0] cos_o_w;\n";
	    // The ROM outputs are one bit narrower than mpr, which is why the RAM writer connects
	    // rxs_w[mpr-2:0].
	    s += "wire [mpr-2:0] rxs_w;\n";
	    s += "wire [mpr-2:0] rxc_w;\n";
		s += "wire [mpr-1:0] fsin_o_w;\t\n";
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
    		s += "wire [mpr-1:0] fcos_o_w;\t\n";
    	}
    	// nq comes from the quadrant generator and selector_rot from the segment delay line; both
    	// are three bits wide.
    	s += "wire [2:0] selector_rot;\n";
    	s += "wire [2:0] nq;\n";
  		if (m_ocp)
  		{
	  		s += "wire timed_out_w;\t\n";
	  	}
		return s;
	}
	
	/**
	 * The phase source follows the priority used throughout: phi_acc_w_t with phase modulation,
	 * else phi_acc_w_d with dither, else phi_acc_w. The apr defparam is set to the width of
	 * whichever source is chosen.
	 */
	private String writeNewQuadAssignment()
	{
		String s = "";
	    s += "asj_xnqg u011(.phi_a(";
	    if (pmod_s.equals("YES"))
	    {
	    	s += "phi_acc_w_t),\n";
	    }
	    else if (dither_s.equals("YES"))
	    {
	    	s += "phi_acc_w_d),\n";
	    }
	    else
	    {
	    	s += "phi_acc_w),\n";
	    }
	    s += "             .xnq(nq)\n";
	    s += "             );\n";
        if (pmod_s.equals("YES")) 
        {
        	s += "defparam u011.apr=aprp;\n";
       	}
        else if (dither_s.equals("YES"))
        {
        	s += "defparam u011.apr=aprid;\n";
        }
        else
        {
        	s += "defparam u011.apr=apr;\n";
        }
	    s += "\n";
	    return s;
	}
		
	/**
	 * Passes nq through segment_arr_tdl to selector_rot for the rotator. npiperom and npiperot are
	 * fixed at 2 and 4 in this writer.
	 */
	private String writeSegmentTdl()
	{
		String s = "";
	    s += "segment_arr_tdl tdl( .clk(clk),\n";
	    s += "                     .reset(reset),\n";
	    s += "                     .clken(clken), \n";
	    s += "                     .current_seg(nq),\n";
	    s += "                     .seg_rot(selector_rot)\n";
	    s += "                      );\n";
	    s += "defparam tdl.npiperom = 2;\n";
	    s += "defparam tdl.npiperot = 4;\n";
	    return s;
	}

	/**
	 * Feeds the address generator raw bits taken just below the top three bits of the phase
	 * source, together with nq[0]. For apr 32 and raw 16 the plain slice is [28:13].
	 */
	private String writeAddressGenerator()
	{
		String s = "";
	    s += "asj_gar ux007( .clk(clk),\n";
	    s += "                   .reset(reset), \n";
	    if (pmod_s.equals("YES"))
	    {
	    	s += "                   .phi_acc_w(phi_acc_w_t[aprp-4:aprp-3-raw]),\n";
	    }
	    else if (dither_s.equals("YES"))
	    {
	    	s += "                   .phi_acc_w(phi_acc_w_d[aprid-4:aprid-3-raw]),\n";
	    } 
	    else
	    {
	    	s += "                   .phi_acc_w(phi_acc_w[apr-4:apr-3-raw]),\n";
	    }
	    s += "                   .clken(clken),\n";
	    s += "                   .segment_lsb(nq[0]),\n";
	    s += "                   .rom_add(raxx001w)\n";
	    s += "                   );\n";
	    s += "defparam ux007.raw = raw;\n";
	    // The apr defparam is apri with dither and apr otherwise. It follows only the dither
	    // setting.
	    if (dither_s.equals("YES"))
	    {
	   		s += "defparam ux007.apr = apri;\n";
	   	}
	    else
	    {
	   		s += "defparam ux007.apr = apr;\n";
	   	}
	    return s;
	}
	
	/**
	 * Produces a two's-complement copy and a delayed copy of each ROM output for the rotator to
	 * choose from.
	 */
	private String writeTwosComplement()
	{
		String s = "";
	    s += "sid_2c_1p sid2c(.clk(clk), \n";
	    s += "                .reset(reset), \n";
	    s += "                .clken(clken),\n";
	    s += "                .sin_rom(rxs_w), \n";
	    s += "                .cos_rom(rxc_w), \n";
	    s += "                .sin_rom_2c(sin_rom_2c_w),\n";
	    s += "                .cos_rom_2c(cos_rom_2c_w),\n";
	    s += "                .sin_rom_d(sin_rom_d_w),\n";
	    s += "                .cos_rom_d(cos_rom_d_w)\n";
	    s += "                );\n";
		s += "\n";
	    s += "defparam sid2c.mpr = mpr;\n";
	    return s;
	}
	
	/**
	 * Writes one ROM instance. The first three characters of the family name choose the
	 * clock-enabled module. The second character of initFile picks the sine or cosine output wire,
	 * so names like "rsf" and "rcv" both work. The name is pasted unquoted as the rf value, so it
	 * refers to a Verilog parameter.
	 */
	private String writeSmallAltSyncRam(String initFile, String ramComponentID, String targetFamily)
	{
		String s = "";
	    	// A family name shorter than three characters makes substring throw
	    	// StringIndexOutOfBoundsException.
	    	if (targetFamily.substring(0,3).equals("Str") | targetFamily.substring(0,3).equals("Cyc"))
			{
	 			s += "asj_nco_as_m_cen ux012"+ramComponentID+"(.clk(clk),\n";
	    		s += "                   .clken (clken),\n";
	  		}
	  		else
	  		{
	 	   		s += "asj_nco_as_m ux012"+ramComponentID+"(.clk(clk),\n";
	  		}
	    s += "                   .raxx (raxx001w[raw-1:0]),\n";
	    if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "                   .srw_int_res(rxs_w[mpr-2:0])\n";
	    } 
	    else 
	    {
	    	s += "                   .srw_int_res(rxc_w[mpr-2:0])\n";
        }
  	    s += "                    );\n";
	    s += "\n";
    	s += "defparam ux012"+ramComponentID+".mpr = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rdw = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw = raw;\n";
    	s += "defparam ux012"+ramComponentID+".rnw = rnw;\n";
   		s += "defparam ux012"+ramComponentID+".rf = "+initFile+";\n";
	  	// Several families are reported to the module under a single dev name. Every other name,
	  	// already remapped by the constructor, passes through unchanged.
	  	if (targetFamily.equals("StratixII") | targetFamily.equals("StratixIIGX") | targetFamily.equals("StratixGX") | targetFamily.equals("Cyclone") | targetFamily.equals("HardcopyStratix") | targetFamily.equals("HardcopyII"))
	   	{
	   		targetFamily = "Stratix"; 
	   	}
		s += "defparam ux012"+ramComponentID+".dev = \""+targetFamily+"\";\n";
	    return s;
	}
	
	/**
	 * A ROM form without a clock enable. Its instance naming and output wire follow the same rules
	 * as writeSmallAltSyncRam.
	 */
	private String writeSmallLpmRom(String initFile, String ramComponentID)
	{
		String s = "";
    	if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(rxs_w[mpr-2:0]),\n";
	    } 
	    else 
	    {
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(rxc_w[mpr-2:0]),\n";
        }
	    s += "                    .clk(clk), \n";
	    s += "                    .raxx(raxx001w[raw-1:0])\n";
	    s += "                   );\n";
    	s += "\n";
    	s += "defparam ux012"+ramComponentID+".rdw   = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw   = raw;\n";
    	s += "defparam ux012"+ramComponentID+".rnw   = rnw;\n";
    	s += "defparam ux012"+ramComponentID+".mpr   = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rf    = "+initFile+";\n";
 	    return s;
	}

	/**
	 * Both-output builds use segment_sel with sin_o and cos_o. Sine-only builds use
	 * segment_sel_sgl, which has no cos_o port.
	 */
	private String writeRotator()
	{
		String s = "";
	    if (dnso_s.equals("WANT_SIN_AND_COS"))
	    {
	    	s += "segment_sel  rot(.clk(clk),\n";
	    	s += "                 .reset(reset), \n";
	    	s += "                 .clken(clken), \n";
	    	s += "                 .segment(selector_rot),\n";
	    	s += "                 .sin_rom_d(sin_rom_d_w),\n";
	    	s += "                 .cos_rom_d(cos_rom_d_w),\n";
	    	s += "                 .sin_rom_2c(sin_rom_2c_w),\n";
	    	s += "                 .cos_rom_2c(cos_rom_2c_w),\n";
	    	s += "                 .sin_o(sin_o_w),\n";
	    	s += "                 .cos_o(cos_o_w)\n";
	    	s += "\t\t     );\n";
		    s += "\n";
	    	s += "defparam rot.mpr = mpr;\n";
	    }
	    else
	    {
	    	s += "segment_sel_sgl  rot(.clk(clk),\n";
	    	s += "                     .reset(reset), \n";
	    	s += "                     .clken(clken),\n";
	    	s += "                     .segment(selector_rot),\n";
	    	s += "                     .sin_rom_d(sin_rom_d_w),\n";
	    	s += "                     .cos_rom_d(cos_rom_d_w),\n";
	    	s += "                     .sin_rom_2c(sin_rom_2c_w),\n";
	    	s += "                     .cos_rom_2c(cos_rom_2c_w),\n";
	    	s += "                     .sin_o(sin_o_w)\n";
	    	s += "\t\t     );\n";
		    s += "\n";
	    	s += "defparam rot.mpr = mpr;\n";
	    } 
	    return s;
	}

	/**
	 * Each output passes through an asj_nco_mob_rw stage with sel 0 before reaching its port.
	 */
	private String writeOutputStage()
	{
		String s = "";
	    s += "asj_nco_mob_rw ux122(.data_in(sin_o_w),\n";
	    s += "                     .data_out(fsin_o_w),\n";
	    s += "                     .reset(reset),\n";
	    s += "                     .clken(clken),\n";
	    s += "                     .clk(clk)\n";
	    s += ");\n";
	    s += "defparam ux122.mpr = mpr;\n";
	    s += "defparam ux122.sel = 0;\n";
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
		    s += "asj_nco_mob_rw ux123(.data_in(cos_o_w),\n";
		    s += "                     .data_out(fcos_o_w),\n";
		    s += "                     .reset(reset),\n";
		    s += "                     .clken(clken),\n";
		    s += "                     .clk(clk)\n";
		    s += ");\n";
		    s += "defparam ux123.mpr = mpr;\n";
	    	s += "defparam ux123.sel = 0;\n";
	    }
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
	    	s += "assign fsin_o = fsin_o_w;\n";
    		s += "assign fcos_o = fcos_o_w;\n";
  		}
    	else
    	{
  			s += "assign fsin_o = fsin_o_w;\n";
  		}
 	    return s;
	}
  } //Small Rom
  
  /**
   * Writer for the large-ROM architecture. The top raw phase bits address full-width sine and
   * cosine ROMs, whose outputs go straight to the output registers with no segment folding.
   */
  class LargeRomNetList extends WXPanel
  {
	/**
	 * Same parameter set as the small-ROM list.
	 */
	private String writeParameterList(String fileType)
	{
		String s = "";
		s += "parameter mpr = "+mpr_s+";\n";
		s += "parameter apr = "+apr_s+";\n";
		s += "parameter apri= "+apri_s+";\n";
		s += "parameter aprf= "+aprf_s+";\n";
        s += "parameter aprp= "+aprp_s+";\n";
        s += "parameter aprid="+Integer.toString(apri_i+5)+";\n";		
		s += "parameter dpri= "+dpri_s+";\n";
		s += "parameter rdw = "+rdw_s+";\n";
        s += "parameter raw = "+raw_s+";\n";
        s += "parameter rnw = "+rnw_s+";\n";
        s += "parameter mxnb = "+maxnumbits_s+";\n";
        s += writeRomFileParameterList(fileType);
		return s;
	}
	
	private String writeRomFileParameterList(String fileType)
	{
		String s = "";
		if (fileType.equals("SYNTHESIS")) 
		{
			s += "parameter rsf = \""+getStringPrivate("RSH","")+"\";\n";
			// rcf and rcv are declared only when both outputs are requested, matching the
			// conditional cosine RAM.
			if (dnso_s.equals("WANT_SIN_AND_COS")) s += "parameter rcf = \""+getStringPrivate("RCH","")+"\";\n";
		} 
		else if (fileType.equals("SIMULATION")) 
		{
			s += "parameter rsv = \""+getStringPrivate("RSV","")+"\";\n";
			if (dnso_s.equals("WANT_SIN_AND_COS")) s += "parameter rcv = \""+getStringPrivate("RCV","")+"\";\n";
		} 
		else 
		{
			System.out.print("GenNetlist.writeParamterList.writeRomFileParamterList :UNKNOWN FILE TYPE REQUESTED\n");
		}
		return s;
	}

	/**
	 * ROM output wires here are the full mpr bits wide.
	 */
	private String writeLargeRomSignals()
	{
		String s = "";
  		s += "wire [apr-1:0]  phi_inc_i_w;\n";
  		if (fmod_s.equals("YES")) s += "wire [aprf-1:0] freq_mod_i_w;\n";        
  		if (pmod_s.equals("YES")) s += "wire [aprp-1:0] phase_mod_i_w;\n";        
  		s += "wire [raw-1:0] raxx001w;\n";
  		s += "wire [apr-1:0] phi_acc_w;\n";
        if (fmod_s.equals("YES")) 
        {
            s += "wire [apr-1:0] phi_acc_w_fmi;\n";
	    	s += "wire [apr-1:0] phi_acc_w_fmo;\n";
        }
      	if (pmod_s.equals("YES")) 
      	{
	      	s += "wire [aprp-1:0] phi_acc_w_pmi;\n";
       		s += "wire [aprp-1:0] phi_acc_w_pmo;\n";
       		s += "wire [aprp-1:0] phi_acc_w_t;\n";
       	}
      	if (dither_s.equals("YES"))
      	{
	    	s += "wire [aprid-1:0] phi_acc_w_d;\n";
	    	s += "wire [aprid-1:0] phi_acc_w_di;\n";
			s += "wire [dpri-1:0] rval_w_d;\n";
	    	s += "wire [dpri-1:0] rval_w;\n";
      	}
    	// phi_acc_w_addr is declared with apri bits.
    	s += "wire [apri-1:0] phi_acc_w_addr;\n";
    	s += "wire [mpr-1:0] sin_o_w;\n";
  		s += "wire [mpr-1:0] cos_o_w;\n";
    	s += "wire [mpr-1:0] rxs_w;\n";
    	s += "wire [mpr-1:0] rxc_w;\n";
    	s += "wire [mpr-1:0] fsin_o_w;\t\n";
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		{
			s += "wire [mpr-1:0] fcos_o_w;\t\n";
		}
  		if (m_ocp)
  		{
	  		s += "wire timed_out_w;\t\n";
	  	}
		return s;
	}

	/**
	 * Frequency modulator built on fmod_1p, which has no clock-enable port. Its pipeline depth
	 * comes from a fresh lookup of FMOD_PIPELINE.
	 */
	private String writeFreqMod()
	{
		String s = "";
 		if (fmod_s.equals("NO")) 
		{
	        s += "assign phi_inc_i_w = phi_inc_i;\n";	
		}
	    else
	    {
	        s += "assign phi_acc_w_fmi = phi_inc_i[apr-1:0];\n";
	        s += "assign freq_mod_i_w = freq_mod_i;\n";
	        s += "assign phi_inc_i_w = phi_acc_w_fmo;\n";
	        s += "\n";
	        s += "fmod_1p fmod(.clk(clk), \n";
	        s += "             .reset(reset), \n";
	        s += "             .phi_acc(phi_acc_w_fmi),\n";
	        s += "             .phi_mod_int(freq_mod_i_w),\n";
	        s += "             .phi_out(phi_acc_w_fmo)\n";
	        s += "             );\n";
    		s += "defparam fmod.apr = apr;\n";
    		s += "defparam fmod.aprf = aprf;\n";
	    	s += "defparam fmod.pipeline = "+getStringPrivate("FMOD_PIPELINE","1")+";\n";
	    }
		return s;
	}
	
	/**
	 * Uses the top raw bits of the phase source, following the usual modulation, dither, plain
	 * priority. For example, apr 32 and raw 16 take [31:16].
	 */
	private String writeAddressGenerator()
	{
	
		String s = "";
	    s += "asj_gal ux009( .clk(clk),\n";
	    s += "                   .reset(reset), \n";
	    s += "                   .clken(clken), \n";
	    if (pmod_s.equals("YES"))
	    {
	    	s += "                   .phi_acc_w(phi_acc_w_t[aprp-1:aprp-raw]),\n";
	    }
	    else if (dither_s.equals("YES"))
	    {
	    	s += "                   .phi_acc_w(phi_acc_w_d[aprid-1:aprid-raw]),\n";
	    } 
	    else
	    {
	    	s += "                   .phi_acc_w(phi_acc_w[apr-1:apr-raw]),\n";
	    }
	    s += "                   .rom_add(raxx001w)\n";
	    s += "                   );\n";
	    // The apr defparam is raw in both branches.
	    s += "defparam ux009.raw = raw;\n";
	    if (dither_s.equals("YES"))
	    {
	   		s += "defparam ux009.apr = raw;\n";
	   	}
	    else
	    {
	   		s += "defparam ux009.apr = raw;\n";
	   	}
	    return s;
		
	}
	
	/**
	 * Same as the small-ROM writer, except that the output slice is the full mpr bits and fewer
	 * families are folded into the generic dev name.
	 */
	private String writeLargeAltSyncRam(String initFile, String ramComponentID, String targetFamily)
	{
		String s = "";
	    	if (targetFamily.substring(0,3).equals("Str") | targetFamily.substring(0,3).equals("Cyc"))
			{
	 			s += "asj_nco_as_m_cen ux012"+ramComponentID+"(.clk(clk),\n";
	    		s += "                   .clken (clken),\n";
	  		}
	  		else
	  		{
	 	   		s += "asj_nco_as_m ux012"+ramComponentID+"(.clk(clk),\n";
	  		}
	    s += "                   .raxx (raxx001w[raw-1:0]),\n";
	    if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "                   .srw_int_res(rxs_w[mpr-1:0])\n";
	    } 
	    else 
	    {
	    	s += "                   .srw_int_res(rxc_w[mpr-1:0])\n";
        }
  	    s += "                   );\n";
    	s += "defparam ux012"+ramComponentID+".mpr = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rdw = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw = raw;\n";
    	s += "defparam ux012"+ramComponentID+".rnw = rnw;\n";
   		s += "defparam ux012"+ramComponentID+".rf = "+initFile+";\n";
	  	if (targetFamily.equals("StratixGX") | targetFamily.equals("Cyclone"))
	   	{
	   		//! Treat StratixGX and Cyclone as Stratix
	   		targetFamily = "Stratix"; 
	   	}
		s += "defparam ux012"+ramComponentID+".dev = \""+targetFamily+"\";\n";
	    return s;
		
	}

	/**
	 * Clock-enable-free ROM form with full-width output, named like writeLargeAltSyncRam.
	 */
	private String writeLargeLpmRom(String initFile, String ramComponentID)
	{
		String s = "";
    	if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(rxs_w[mpr-1:0]),\n";
	    } 
	    else 
	    {
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(rxc_w[mpr-1:0]),\n";
        }
	    s += "                    .clk(clk), \n";
	    s += "                    .raxx(raxx001w[raw-1:0])\n";
	    s += "                   );\n";
    	s += "\n";
    	s += "defparam ux012"+ramComponentID+".rdw   = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw   = raw;\n";
    	s += "defparam ux012"+ramComponentID+".rnw   = rnw;\n";
    	s += "defparam ux012"+ramComponentID+".mpr   = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rf    = "+initFile+";\n";
 	    return s;
	}

	/**
	 * Registers rxs_w and, for both outputs, rxc_w straight from the ROMs.
	 */
	private String writeOutputStage()
	{
		String s = "";
	    s += "asj_nco_mob_rw ux122(.data_in(rxs_w),\n";
	    s += "                     .data_out(fsin_o_w),\n";
	    s += "                     .reset(reset),\n";
	    s += "                     .clken(clken),\n";
	    s += "                     .clk(clk)\n";
	    s += ");\n";
	    s += "defparam ux122.mpr = mpr;\n";
	    s += "defparam ux122.sel = 0;\n";
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
		    s += "asj_nco_mob_rw ux123(.data_in(rxc_w),\n";
		    s += "                     .data_out(fcos_o_w),\n";
		    s += "                     .reset(reset),\n";
		    s += "                     .clken(clken),\n";
		    s += "                     .clk(clk)\n";
		    s += ");\n";
		    s += "defparam ux123.mpr = mpr;\n";
	    	s += "defparam ux123.sel = 0;\n";
	    }
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
	    	s += "assign fsin_o = fsin_o_w;\n";
    		s += "assign fcos_o = fcos_o_w;\n";
  		}
    	else
    	{
  			s += "assign fsin_o = fsin_o_w;\n";
  		}
 	    return s;
	}
  } //Large
  
  /**
   * Writer for the CORDIC architecture, parallel or serial. The parameter list computes the
   * initial X vector and the arctangent table in Java. The parallel path unrolls one stage per bit
   * of mpr; the serial path runs a single stage driven by a counter.
   */
  class CordicNetList
  {
	/**
	 * Emits the common widths, then cpr, nstages, X0 and 32 angle constants. mval repeats mpr and
	 * is passed to the counter.
	 */
	private String writeCordicParameterList(String fileType)
	{
		String s = "";
		int i = 0;
		double da = 0;
		int scaled = 0;
		// Counter width is the ceiling of log2 of mpr; for example, mpr 18 gives 5, and 2^5 = 32
		// is at least 18.
		int cpr_i = (int)Math.ceil(Math.log(mpr_i)/Math.log(2));
		
		s += "parameter mpr = "+mpr_s+";\n";
		s += "parameter apr = "+apr_s+";\n";
		s += "parameter apri= "+apri_s+";\n";
		s += "parameter aprf= "+aprf_s+";\n";
        s += "parameter aprp= "+aprp_s+";\n";
        s += "parameter aprid="+Integer.toString(apri_i+5)+";\n";		
		s += "parameter dpri= "+dpri_s+";\n";
		s += "parameter cpr= "+Integer.toString(cpr_i)+";\n";
		s += "parameter mval= "+mpr_s+";\n";
		// Parallel: cordic_pipe_i times mpr plus 1, so pipe 2 and mpr 18 give 37. Serial: 2*mpr-3,
		// or 2*mpr-2 minus the phase-modulation pipeline when that is on. For mpr 18 both serial
		// forms give 33 when the pipeline is 1.
		if (cor_type_s.equals("PARALLEL"))
		{
        	s += "parameter nstages = "+Integer.toString(cordic_pipe_i*mpr_i+1)+";\n";		
        }
        else
        {
        	if (pmod_s.equals("YES")) 
			{
				s += "parameter nstages = "+Integer.toString(2*mpr_i-2 - pmod_pipe_i)+";\n";	
			} 
			else 
			{
				s += "parameter nstages = "+Integer.toString(2*mpr_i-3)+";\n";	
			}
        }
        /* Initial X vector, scaled by the CORDIC gain compensation factor */
        double x0 = 1;
        x0 = 0.6072529;
		// Takes 2^(mpr-1) less mpr/2, scales it by the factor above and floors the result. For
		// example, mpr 8 gives (128-4)*0.6072529 = 75.3, so X0 is 75.
		int x0_i = (int)Math.floor( ( Math.pow(2,mpr_i-1) - ((double)mpr_i)/2 )*x0 );
		s += "parameter X0 = "+Integer.toString(x0_i)+";\n";
		// Always emits 32 constants, Z0 to Z31, so the LUT writer can bind all of them. Entries
		// from mpr upward are 0.
		for(i=0; i < 32; i++)
		{
			if (i < mpr_i)
			{
				// Each angle atan(2^-i) is divided by 2π to become a fraction of a turn, then
				// scaled by 2^(apri+1) and floored. For i = 0 the angle is an eighth of a turn, so
				// with apri 16 the value is about 2^17/8 = 16384.
				da = Math.atan(1/Math.pow(2,i))*(1.0/(2*pi));
				scaled = (int)Math.floor(Math.pow(2,apri_i+1)*da);
		    	s += "parameter Z"+Integer.toString(i)+" = "+Integer.toString(scaled)+";\n";
			}
			else
			{
				s += "parameter Z"+Integer.toString(i)+" = 0;\n";
			}
		}
		return s;
	}

	/**
	 * Declares x, y and z wires for stages 0 to mpr-1, plus the x and y outputs of stage mpr,
	 * which carry the final results. z is apri bits wide; x and y are mpr bits.
	 */
	private String writeCordicSignals()
	{
		String s = "";
		int i = 0;
		
  		s += "wire [apr-1:0]  phi_inc_i_w;\n";
  		s += "wire [apr-1:0]  phi_acc_w;\n";
  		if (fmod_s.equals("YES")) s += "wire [aprf-1:0] freq_mod_i_w;\n";        
  		if (pmod_s.equals("YES")) s += "wire [aprp-1:0] phase_mod_i_w;\n";        
        if (fmod_s.equals("YES")) 
        {
	    	s += "wire [apr-1:0] phi_acc_w_fmi;\n";
	    	s += "wire [apr-1:0] phi_acc_w_fmo;\n";
        }
      	if (pmod_s.equals("YES")) 
      	{
       		s += "wire [aprp-1:0] phi_acc_w_pmi;\n";
       		s += "wire [aprp-1:0] phi_acc_w_pmo;\n";
       		s += "wire [aprp-1:0] phi_acc_w_t;\n";
       	}
      	if (dither_s.equals("YES"))
      	{
	    	s += "wire [aprid-1:0] phi_acc_w_d;\n";
	    	s += "wire [aprid-1:0] phi_acc_w_di;\n";
			s += "wire [dpri-1:0] rval_w_d;\n";
	    	s += "wire [dpri-1:0] rval_w;\n";
	    }
    	for(i = 0; i < mpr_i; i++)
    	{
	   	 	s += "wire [mpr-1:0] cordic_"+Integer.toString(i)+"x;\n";
    		s += "wire [mpr-1:0] cordic_"+Integer.toString(i)+"y;\n";
    		s += "wire [apri-1:0] cordic_"+Integer.toString(i)+"z;\n";
	    	s += "wire [mpr-1:0] cordic_"+Integer.toString(i)+"x_w;\n";
    		s += "wire [mpr-1:0] cordic_"+Integer.toString(i)+"y_w;\n";
    		s += "wire [apri-1:0] cordic_"+Integer.toString(i)+"z_w;\n";
    	}
	    // Stage mpr has no z wire because no stage follows it.
	    s += "wire [mpr-1:0] cordic_"+Integer.toString(mpr_i)+"x_w;\n";
    	s += "wire [mpr-1:0] cordic_"+Integer.toString(mpr_i)+"y_w;\n";
    	s += "wire [mpr-1:0] cordic_x_res;\n";
   		s += "wire [mpr-1:0] cordic_y_res;\n";
    	s += "wire [mpr-1:0] cordic_x_res_d;\n";
   		s += "wire [mpr-1:0] cordic_y_res_d;\n";
    	s += "wire [mpr-1:0] cordic_x_res_2c;\n";
   		s += "wire [mpr-1:0] cordic_y_res_2c;\n";
  		s += "wire [1:0] qd;\n";
  		s += "wire [1:0] curqd;\n";
    	s += "wire [mpr-1:0] sin_o_w;\n";
  		s += "wire [mpr-1:0] cos_o_w;\n";
    	s += "wire [mpr-1:0] fsin_o_w;\t\n";
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		{
			s += "wire [mpr-1:0] fcos_o_w;\t\n";
		}
		if (m_ocp)
		{
			s += "wire timed_out_w;\t\n";
	  	}
		return s;
	}
	
	/**
	 * The serial engine has a single stage, so only stage 0 and stage 1 wires are declared, plus
	 * the counter, LUT output and enable wires.
	 */
	private String writeSerialCordicSignals()
	{
		String s = "";
		
  		s += "wire [apr-1:0]  phi_inc_i_w;\n";
  		s += "wire [apr-1:0]  phi_acc_w;\n";
	   	s += "wire [mpr-1:0] cordic_1x_reg;\n";
    	s += "wire [mpr-1:0] cordic_1y_reg;\n";
    	s += "wire [apri-1:0] cordic_1z_reg;\n";
  		if (fmod_s.equals("YES")) s += "wire [aprf-1:0] freq_mod_i_w;\n";        
  		if (pmod_s.equals("YES")) s += "wire [aprp-1:0] phase_mod_i_w;\n";        
        if (fmod_s.equals("YES")) 
        {
	    	s += "wire [apr-1:0] phi_acc_w_fmi;\n";
	    	s += "wire [apr-1:0] phi_acc_w_fmo;\n";
        }
      	if (pmod_s.equals("YES")) 
      	{
       		s += "wire [aprp-1:0] phi_acc_w_pmi;\n";
       		s += "wire [aprp-1:0] phi_acc_w_pmo;\n";
       		s += "wire [aprp-1:0] phi_acc_w_t;\n";
       	}
      	if (dither_s.equals("YES"))
      	{
	    	s += "wire [aprid-1:0] phi_acc_w_d;\n";
	    	s += "wire [aprid-1:0] phi_acc_w_di;\n";
			s += "wire [dpri-1:0] rval_w_d;\n";
	    	s += "wire [dpri-1:0] rval_w;\n";
	    }
    	s += "wire [mpr-1:0] cordic_0x;\n";
    	s += "wire [mpr-1:0] cordic_0y;\n";
    	s += "wire [apri-1:0] cordic_0z;\n";
	    s += "wire [mpr-1:0] cordic_1x_rw;\n";
    	s += "wire [mpr-1:0] cordic_1y_rw;\n";
    	s += "wire [apri-1:0] cordic_1z_rw;\n";
	    s += "wire [mpr-1:0] cordic_1x_w;\n";
    	s += "wire [mpr-1:0] cordic_1x_shmux;\n";
    	s += "wire [mpr-1:0] cordic_1y_shmux;\n";
    	s += "wire [mpr-1:0] cordic_1y_w;\n";
    	s += "wire [apri-1:0] cordic_1z_w;\n";
    	s += "wire [mpr-1:0] cordic_x_res;\n";
    	s += "wire [mpr-1:0] cordic_y_res;\n";
    	s += "wire [mpr-1:0] cordic_x_res_d;\n";
   		s += "wire [mpr-1:0] cordic_y_res_d;\n";
    	s += "wire [mpr-1:0] cordic_x_res_2c;\n";
   		s += "wire [mpr-1:0] cordic_y_res_2c;\n";
   		s += "wire [1:0] qd;\n";
  		s += "wire [1:0] curqd;\n";
  		s += "wire [cpr-1:0] counter_w;\n";
  		s += "wire [apri-1:0] atandata_w;\n";
  		s += "wire sercordaccen;\n";
  		s += "wire sercord_acc_w;\n";
    	s += "wire [mpr-1:0] sin_o_w;\n";
  		s += "wire [mpr-1:0] cos_o_w;\n";
    	s += "wire [mpr-1:0] fsin_o_w;\t\n";
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		{
			s += "wire [mpr-1:0] fcos_o_w;\t\n";
		}
  		if (m_ocp)
  		{
	  		s += "wire timed_out_w;\t\n";
	  	}
		return s;
	}
	
	/**
	 * curqd is the top two bits of the phase source, chosen with the same priority as the
	 * initializer.
	 */
	private String writeCordicQuadrantAssignments()
	{
		String s = "";
		if (pmod_s.equals("YES")) 
		{
			s += "assign curqd = phi_acc_w_t[aprp-1:aprp-2];\n";
		} 
		else if (dither_s.equals("YES"))
		{
			s += "assign curqd = phi_acc_w_d[aprid-1:aprid-2];\n";
		} 
		else
		{
			s += "assign curqd = phi_acc_w[apr-1:apr-2];\n";
		}
		return s;
	}
	
	/**
	 * Links stage i to the wires driven by the previous stage for i from 1, then reads the results
	 * from stage mpr. For example, mpr 4 links stages 1 to 3 and reads results from stage 4.
	 */
	private String writeCordicEngineAssignments()
	{
		String s = "";
		int i = 0;
		for(i=1; i<mpr_i; i++)
		{
			s += "assign cordic_"+Integer.toString(i)+"x = cordic_"+Integer.toString(i)+"x_w;\n";
			s += "assign cordic_"+Integer.toString(i)+"y = cordic_"+Integer.toString(i)+"y_w;\n";
			s += "assign cordic_"+Integer.toString(i)+"z = cordic_"+Integer.toString(i)+"z_w;\n";
    	}
    	s += "assign cordic_x_res = cordic_"+Integer.toString(mpr_i)+"x_w;\n";
   		s += "assign cordic_y_res = cordic_"+Integer.toString(mpr_i)+"y_w;\n";
		return s;
	}

	/**
	 * Builds stage 0 from the phase source. With phase modulation, cord_init_pm is used only when
	 * aprp equals apri, and cord_init otherwise. The ports are named, so their listed order does
	 * not matter.
	 */
	private String writeCordicInitialize()
	{ 	
		String s = "";
    	if (pmod_s.equals("YES"))
    	{
    		if (aprp_i == apri_i) 
    		{
 	    		s += "cord_init_pm ci(.clk(clk),\n";
   	    		s += "                .clken(clken), \n";
   	    		s += "                .reset(reset), \n";
    		}
    		else
    		{
    			s += "cord_init ci(.clk(clk),\n";
	   	    	s += "                .reset(reset), \n";
   	    		s += "                .clken(clken), \n";
    		}
    		s += "             .phi_acc_w(phi_acc_w_t),\n";
    	}
    	else
    	{
    		s += "cord_init ci(.clk(clk),\n";
	   	    s += "                .reset(reset), \n";
    	    s += "                .clken(clken), \n";
    		if (dither_s.equals("YES"))
    		{
    			s += "             .phi_acc_w(phi_acc_w_d),\n";
    		} 
    		else
    		{
    			s += "             .phi_acc_w(phi_acc_w),\n";
    		}
    	}
    	s += "             .corx(cordic_0x),\n";
   	 	s += "             .cory(cordic_0y),\n";
    	s += "             .corz(cordic_0z)\n";
    	s += ");\n";
    	if (pmod_s.equals("YES"))
    	{
    		s += "defparam ci.apr=aprp;\n";
    	}
    	else if (dither_s.equals("YES"))
    	{
   			s += "defparam ci.apr=aprid;\n";
   		}
   		else
   		{
    		s += "defparam ci.apr=apr;\n";
    	}
    	s += "defparam ci.apri=apri;\n";
    	s += "defparam ci.mpr=mpr;\n";
    	s += "defparam ci.X0=X0;\n";
		return s;
	}
	
	/**
	 * Serial counterpart. With phase modulation, cord_init_ser_pm is written whether or not aprp
	 * equals apri.
	 */
	private String writeSerialCordicInitialize()
	{ 	
		String s = "";
    	if (pmod_s.equals("YES"))
    	{
    		if (aprp_i == apri_i) 
    		{
 	    		s += "cord_init_ser_pm ci(.clk(clk),\n";
    		}
    		else
    		{
    			s += "cord_init_ser_pm ci(.clk(clk),\n";
    		}
    		s += "             .phi_acc_w(phi_acc_w_t),\n";
    	}
    	else
    	{
    		s += "cord_init_ser ci(.clk(clk),\n";
    		if (dither_s.equals("YES"))
    		{
    			s += "             .phi_acc_w(phi_acc_w_d),\n";
    		} 
    		else
    		{
    			s += "             .phi_acc_w(phi_acc_w),\n";
    		}
    	}
    	s += "             .corx(cordic_0x),\n";
   	 	s += "             .cory(cordic_0y),\n";
    	s += "             .corz(cordic_0z)\n";
    	s += ");\n";
    	if (pmod_s.equals("YES"))
    	{
    		s += "defparam ci.apr=aprp;\n";
    	}
    	else if (dither_s.equals("YES"))
    	{
   			s += "defparam ci.apr=aprid;\n";
   		}
   		else
   		{
    		s += "defparam ci.apr=apr;\n";
    	}
    	s += "defparam ci.apri=apri;\n";
    	s += "defparam ci.mpr=mpr;\n";
    	s += "defparam ci.X0=X0;\n";
		return s;
	}

    /**
     * Computes stage 1 x and y from stage 0 and only the top bit of cordic_0z. Stage 1 z comes
     * from the first z unit in writeCordicEngine.
     */
    private String writeCordicFirstStage()
  	{
  		String s = "";
  		
  		s += "cord_fs cfs(.clk(clk),\n";
	   	s += "            .reset(reset),\n";
   		s += "            .clken(clken), \n";
   		s += "            .cor0x(cordic_0x),\n";
   		s += "            .cor0y(cordic_0y),\n";
	    s += "            .cor0zmsb(cordic_0z[apri-1]),\n";
	    s += "            .cor1x(cordic_1x_w),\n";
    	s += "            .cor1y(cordic_1y_w)\n";
   		s += "           );\n";
   		s += "defparam cfs.mpr=mpr;\n";
  		return s;
  	}

	private String writeSegmentTdl()
	{
		String s = "";
	    s += "cord_seg_sel css(.clk(clk),\n";
	    s += "                 .reset(reset),\n";
	    s += "                 .clken(clken), \n";
	    s += "                 .cur_seg(curqd),\n";
	    s += "                 .seg_rot(qd)\n";
	    s += "                 );\n";
	    s += "defparam css.nstages = nstages;\n";
	    return s;
	}
	
	/**
	 * Holds the stage 1 values prepared by cordic_cnt_sig as the registered inputs the serial
	 * engine reads.
	 */
	private String writeSerialCordicReg()
	{
		String s = "";
	    s += "cordic_reg_ser crs(.clk(clk),\n";
	    s += "                   .reset(reset),\n";
	    s += "                   .clken(clken),\n";
	    s += "                   .cordic_1x_rw(cordic_1x_rw),\n";
	    s += "                   .cordic_1y_rw(cordic_1y_rw),\n";
	    s += "                   .cordic_1z_rw(cordic_1z_rw),\n";
	    s += "                   .cordic_1x_reg(cordic_1x_reg),\n";
	    s += "                   .cordic_1y_reg(cordic_1y_reg),\n";
	    s += "                   .cordic_1z_reg(cordic_1z_reg)\n";
	    s += "                   );\n";
	    s += "defparam crs.mpr = mpr;\n";
	    s += "defparam crs.apri = apri;\n";
	    return s;
	}
	
	/**
	 * One serial iteration: u3 updates z from the registered z and atandata_w. u4 and u5 update x
	 * and y from the register and the shifted opposite coordinate. All three are steered by the
	 * top bit of the registered z.
	 */
	private String writeSerialCordicEngine()
	{
		String s = "";
	    s += "cordic_zxor_ser u3(.dataa(cordic_1z_reg),\n";
	    s += "                   .datab(atandata_w),\n";
	    s += "                   .zdata(cordic_1z_reg[apri-1]),\n";
	    s += "                   .result(cordic_1z_w)\n";
	    s += "                   );\n";
	    s += "defparam u3.mpr = apri;\n";
	    s += "cordic_sxor_ser u4(.dataa(cordic_1x_reg),\n";
	    s += "                   .datab(cordic_1y_shmux),\n";
	    s += "                   .zdata(cordic_1z_reg[apri-1]),\n";
	    s += "                   .result(cordic_1x_w)\n";
	    s += "                  );\n";
	    s += "defparam u4.mpr = mpr;\n";
	    s += "cordic_axor_ser u5(.dataa(cordic_1y_reg),\n";
	    s += "                   .datab(cordic_1x_shmux),\n";
	    s += "                   .zdata(cordic_1z_reg[apri-1]),\n";
	    s += "                   .result(cordic_1y_w)\n";
	    s += "                  );\n";
	    s += "defparam u5.mpr = mpr;\n";
	    return s;
	}

	/**
	 * The module name embeds mpr_s, so mpr 18 gives cordic_18_m. The counter sets the shift
	 * amount.
	 */
	private String writeCordicMux()
	{
	    String s = "";
	    s += "cordic_"+mpr_s+"_m shmux0(.clk(clk),\n";
	    s += "                          .reset(reset),\n";
	    s += "                          .clken(clken), \n";
	    s += "                          .a(cordic_1x_rw),\n";
	    s += "                          .b(cordic_1y_rw),\n";
	    s += "                          .sh(counter_w),\n";
	    s += "                          .c(cordic_1x_shmux),\n";
	    s += "                          .d(cordic_1y_shmux));\n";
	    return s;
	}
	
	/**
	 * Takes the counter, the stage 0 vector and the engine outputs. It drives both the register
	 * inputs and the final x and y results.
	 */
	private String writeCordicCountSig()
	{
		String s = "";
	    s += "cordic_cnt_sig ccntsig(.clk(clk),\n";
	    s += "                       .reset(reset),\n";
	    s += "                       .clken(clken),\n";
	    s += "                       .counter(counter_w),\n";
	    s += "                       .cordic_0x(cordic_0x),\n";
	    s += "                       .cordic_0y(cordic_0y),\n";
	    s += "                       .cordic_0z(cordic_0z),\n";
	    s += "                       .cordic_1x_w(cordic_1x_w),\n";
	    s += "                       .cordic_1y_w(cordic_1y_w),\n";
	    s += "                       .cordic_1z_w(cordic_1z_w),\n";
	    s += "                       .cordic_x_res(cordic_x_res),\n";
	    s += "                       .cordic_y_res(cordic_y_res),\n";
	    s += "                       .cordic_1x(cordic_1x_rw),\n";
	    s += "                       .cordic_1y(cordic_1y_rw),\n";
	    s += "                       .cordic_1z(cordic_1z_rw)\n";
	    s += "                       );\n";
	    s += "defparam ccntsig.mpr=mpr;\n";
	    s += "defparam ccntsig.apri=apri;\n";
	    s += "defparam ccntsig.cpr=cpr;\n";
	    return s;
	}
	
	/**
	 * cordic_cnt receives cpr for its width and mval, which the parameter list sets equal to mpr.
	 */
	private String writeCordicCounter()
	{
		String s = "";
	    s += "cordic_cnt ccnt(.clk(clk),\n";
	    s += "                .reset(reset),\n";
	    s += "                .clken(clken),\n";
	    s += "                .counter(counter_w)\n";
	    s += "                );\n";
	    s += "defparam ccnt.cpr=cpr;\n";
	    s += "defparam ccnt.mval=mval;\n";
	    return s;
	}
	
	/**
	 * cord_acc_ena turns the counter into sercord_acc_w. cord_en combines that with clken into
	 * sercordaccen, which the accumulator, modulators, dither and out_valid counter use as their
	 * enable in serial builds.
	 */
	private String writeCordicEnable()
	{
		String s = "";
	    s += "cord_acc_ena cae(.clk(clk),\n";
	    s += "                 .clken(clken), \n";
	    s += "                 .counter(counter_w),\n";
	    s += "                 .sercord_acc(sercord_acc_w)\n";
	    s += "                 );\n";
	    s += "defparam cae.mpr=mpr;\n";
	    s += "defparam cae.cpr=cpr;\n";
	    return s;
	}
	
	private String writeCordicEnableSig()
	{
		String s = "";
	   	s += "cord_en ce(.clken(clken),\n";
	   	s += "           .sc(sercord_acc_w),\n";
	   	s += "           .sco(sercordaccen));\n";
	    return s;
	}
	
	/**
	 * The LUT binds every Z constant by name, so the parameter list must always declare all 32.
	 */
	private String writeCordicLut()
	{
		String s = "";
		int i = 0;
	   	s += "cord_lut_1p clut(.clk(clk),\n";
	   	s += "                 .clken(clken), \n";
	   	s += "                 .reset(reset), \n";
	   	s += "                 .counter(counter_w),\n";
	   	s += "                 .atandata(atandata_w)\n";	 
	   	s += "                 );\n";  
	   	s += "defparam clut.cpr=cpr;\n";
	   	s += "defparam clut.apri=apri;\n";
    	for(i=0; i <= 31; i++)
    	{
	    	s += "defparam clut.Z"+Integer.toString(i)+"=Z"+Integer.toString(i)+";\n";
		}
	    return s;
	}
	
	/**
	 * Writes three units for each stage i from 1 to mpr-1. A z unit produces stage i's z from
	 * stage i-1 using constant Z(i-1). The x and y units produce stage i+1 from stage i, shifted
	 * by i and steered by the top bit of stage i's z. Instances are numbered u(3i), u(3i+1) and
	 * u(3i+2), so i = 1 gives u3, u4 and u5 and no name repeats.
	 */
	private String writeCordicEngine(int pipe)
	{
		String s = "";
		int i = 0;
    	for(i=1; i<mpr_i; i++)
    	{
			// pipe 1 uses the _0p_lpm modules, which have no clock enable.
			if (pipe == 1)
			{
	    		s += "cordic_zxor_0p_lpm u"+Integer.toString(3*i)+"(.clk(clk), .reset(reset), .dataa(cordic_"+Integer.toString(i-1)+"z),\n";
	    		s += "                                          .zdata(cordic_"+Integer.toString(i-1)+"z[apri-1]), .result(cordic_"+Integer.toString(i)+"z_w));\n";
	    		s += "defparam u"+Integer.toString(3*i)+".mpr = apri;\n";
	    		s += "defparam u"+Integer.toString(3*i)+".Zn = Z"+Integer.toString(i-1)+";\n";
	    		s += "cordic_sxor_0p_lpm u"+Integer.toString(3*i+1)+"(.clk(clk), .reset(reset), .dataa(cordic_"+Integer.toString(i)+"x), .datab(cordic_"+Integer.toString(i)+"y),\n";
   			    s += "                                            .zdata(cordic_"+Integer.toString(i)+"z[apri-1]), .result(cordic_"+Integer.toString(i+1)+"x_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".mpr = mpr;\n";
	    		s += "cordic_axor_0p_lpm u"+Integer.toString(3*i+2)+"(.clk(clk), .reset(reset), .dataa(cordic_"+Integer.toString(i)+"y), .datab(cordic_"+Integer.toString(i)+"x),\n";
   			    s += "                                            .zdata(cordic_"+Integer.toString(i)+"z[apri-1]), .result(cordic_"+Integer.toString(i+1)+"y_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".mpr = mpr;\n";
			}
			else if (pipe >= 2)
			{
	    		// pipe 2 and above put pipe-1 into the module name, so pipe 3 gives
	    		// cordic_zxor_2p_lpm. These units also connect clken and set pipe to 1.
	    		s += "cordic_zxor_"+Integer.toString(pipe-1)+"p_lpm u"+Integer.toString(3*i)+"(.clk(clk), .reset(reset), .clken(clken), .dataa(cordic_"+Integer.toString(i-1)+"z),\n";
	    		s += "                                          .zdata(cordic_"+Integer.toString(i-1)+"z[apri-1]), .result(cordic_"+Integer.toString(i)+"z_w));\n";
	    		s += "defparam u"+Integer.toString(3*i)+".mpr = apri;\n";
	    		s += "defparam u"+Integer.toString(3*i)+".Zn = Z"+Integer.toString(i-1)+";\n";
	    		s += "defparam u"+Integer.toString(3*i)+".pipe = 1;\n";
	    		s += "cordic_sxor_"+Integer.toString(pipe-1)+"p_lpm u"+Integer.toString(3*i+1)+"(.clk(clk), .reset(reset), .clken(clken), .dataa(cordic_"+Integer.toString(i)+"x), .datab(cordic_"+Integer.toString(i)+"y),\n";
   			    s += "                                            .zdata(cordic_"+Integer.toString(i)+"z[apri-1]), .result(cordic_"+Integer.toString(i+1)+"x_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".mpr = mpr;\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".pipe = 1;\n";
	    		s += "cordic_axor_"+Integer.toString(pipe-1)+"p_lpm u"+Integer.toString(3*i+2)+"(.clk(clk), .reset(reset), .clken(clken), .dataa(cordic_"+Integer.toString(i)+"y), .datab(cordic_"+Integer.toString(i)+"x),\n";
   			    s += "                                            .zdata(cordic_"+Integer.toString(i)+"z[apri-1]), .result(cordic_"+Integer.toString(i+1)+"y_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".mpr = mpr;\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".pipe = 1;\n";
			}
	    	else
	    	{
   			    // Values below 1 use the _1p modules with no z units, steering by bit apri-i of
   			    // cordic_0z.
   			    s += "cordic_sxor_1p u"+Integer.toString(3*i+1)+"(.clk(clk), .reset(reset), .dataa(cordic_"+Integer.toString(i)+"x), .datab(cordic_"+Integer.toString(i)+"y),\n";
				s += "                                            .zdata(cordic_0z[apri-"+Integer.toString(i)+"]), .result(cordic_"+Integer.toString(i+1)+"x_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+1)+".mpr = mpr;\n";
	    		s += "cordic_axor_1p u"+Integer.toString(3*i+2)+"(.clk(clk), .reset(reset), .dataa(cordic_"+Integer.toString(i)+"y), .datab(cordic_"+Integer.toString(i)+"x),\n";
				s += "                                            .zdata(cordic_0z[apri-"+Integer.toString(i)+"]), .result(cordic_"+Integer.toString(i+1)+"y_w));\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".shiftby = "+Integer.toString(i)+";\n";
	    		s += "defparam u"+Integer.toString(3*i+2)+".mpr = mpr;\n";
	    	}
		}
	    return s;
	}

	/**
	 * Both results get a two's-complement copy and a delayed copy for the rotator.
	 */
	private String writeTwosComplement()
	{
		String s = "";
	    s += "cord_2c cordinv(.clk(clk),\n";
	   	s += "                .reset(reset), \n";
	   	s += "                .clken(clken), \n";
	    s += "                .cordic_x_res(cordic_x_res),\n";
	    s += "                .cordic_y_res(cordic_y_res),\n";
	    s += "                .cordic_x_res_d(cordic_x_res_d),\n";
	    s += "                .cordic_y_res_d(cordic_y_res_d),\n";
	    s += "                .cordic_x_res_2c(cordic_x_res_2c),\n";
	    s += "                .cordic_y_res_2c(cordic_y_res_2c)\n";
	    s += "               );\n";
	    s += "defparam cordinv.mpr = mpr;\n";
	    return s;
	}

	/**
	 * asj_crd drives sine and cosine from the quadrant qd. Sine-only builds use asj_crs, which has
	 * no cosine output.
	 */
	private String writeRotator()
	{
		String s = "";
	    if (dnso_s.equals("WANT_SIN_AND_COS"))
	    {
	    	s += "asj_crd     ux005(.clk(clk),\n";
	    	s += "                  .reset(reset),\n";
	    	s += "                  .clken(clken),\n";
	    	s += "                  .qd(qd),\n";
	    	s += "                  .cordic_x_res_d(cordic_x_res_d),\n";
	    	s += "                  .cordic_y_res_d(cordic_y_res_d),\n";
	    	s += "                  .cordic_x_res_2c(cordic_x_res_2c),\n";
	    	s += "                  .cordic_y_res_2c(cordic_y_res_2c),\n";
	    	s += "                  .sin_o(sin_o_w),\n";
	    	s += "                  .cos_o(cos_o_w)\n";
	    	s += "                  );\n";
		    s += "defparam ux005.mpr = mpr;\n";
	    }
	    else
	    {
	    	s += "asj_crs     ux006(.clk(clk),\n";
	    	s += "                  .reset(reset),\n";
	    	s += "                  .clken(clken),\n";
	    	s += "                  .qd(qd),\n";
	    	s += "                  .cordic_x_res_d(cordic_x_res_d),\n";
	    	s += "                  .cordic_y_res_d(cordic_y_res_d),\n";
	    	s += "                  .cordic_x_res_2c(cordic_x_res_2c),\n";
	    	s += "                  .cordic_y_res_2c(cordic_y_res_2c),\n";
	    	s += "                  .sin_o(sin_o_w)\n";
	    	s += "                  );\n";
		    s += "defparam ux006.mpr = mpr;\n";
	    } 
	    return s;
	}

	/**
	 * CORDIC builds pass "REGISTERED", so both outputs go through dop_reg, or the sine alone
	 * through sop_reg. Other values assign the rotator outputs straight to the ports.
	 */
	private String writeOutputStage(String reg)
	{
		String s = "";
	    if (reg.equals("REGISTERED")) 
		{			
	    	if (dnso_s.equals("WANT_SIN_AND_COS"))
	    	{
			    s += "dop_reg dop(.clk(clk),\n";
			    s += "            .reset(reset),\n";
			    s += "            .clken(clken), \n";
			    s += "            .sin_i(sin_o_w),\n";
			    s += "            .cos_i(cos_o_w),\n";
			    s += "            .sin_o(fsin_o_w),\n";
			    s += "            .cos_o(fcos_o_w)\n";
			    s += "           );\n";
       			s += "defparam dop.mpr=mpr;\n";
			    s += "assign fsin_o = fsin_o_w;\n";
		       	s += "assign fcos_o = fcos_o_w;\n";
		    } 
		    else 
		    {
			    s += "sop_reg sop(.clk(clk),\n";
			    s += "            .clken(clken),\n";
			    s += "            .reset(reset),\n";
			    s += "            .sin_i(sin_o_w),\n";
			    s += "            .sin_o(fsin_o_w)\n";
			    s += "           );\n";
		       	s += "defparam sop.mpr=mpr;\n";
			    s += "assign fsin_o = fsin_o_w;\n";
	  		}
	  	} 
	  	else 
	  	{
			s += "assign fsin_o = sin_o_w;\n";
			if (dnso_s.equals("WANT_SIN_AND_COS"))
			{
		   		s += "assign fcos_o = cos_o_w;\n";
		   	}
		}
	   	return s;
	}
  }//Cordic
  
  /**
   * Writer for the trig architecture. Coarse and fine ROM lookups for sine and cosine feed two
   * multiplier units that form result_i and result_r. The output stage turns those into fsin_o and
   * fcos_o.
   */
  class TrigNetList
  {
	/**
	 * Adds opr, oprp1 and Pn to the shared widths. It uses the coarse and fine ROM widths rawc,
	 * rnwc, rawf and rnwf in place of raw and rnw.
	 */
	private String writeParameterList(String fileType)
	{
		String s = "";
		// opr is twice mpr and oprp1 is one more, so mpr 18 gives 36 and 37. result_i and result_r
		// are declared opr+1 bits wide.
		int opr_i = 2*mpr_i;
		int oprp1_i = 2*mpr_i+1;
		
		s += "parameter mpr = "+mpr_s+";\n";
		s += "parameter opr = "+Integer.toString(opr_i)+";\n";
		s += "parameter oprp1 = "+Integer.toString(oprp1_i)+";\n";
		s += "parameter apr = "+apr_s+";\n";
		s += "parameter apri= "+apri_s+";\n";
		s += "parameter aprf= "+aprf_s+";\n";
        s += "parameter aprp= "+aprp_s+";\n";
        s += "parameter aprid="+Integer.toString(apri_i+5)+";\n";
		s += "parameter dpri= "+dpri_s+";\n";
		s += "parameter rdw = "+rdw_s+";\n";
        s += "parameter rawc = "+rawc_s+";\n";
        s += "parameter rnwc = "+rnwc_s+";\n";
        s += "parameter rawf = "+rawf_s+";\n";
        s += "parameter rnwf = "+rnwf_s+";\n";
        // Pn is 2^(apri-2), so apri 16 gives 16384. Only the throughput-2 address path passes it
        // on.
        s += "parameter Pn = "+Integer.toString((int)Math.floor(Math.pow(2,apri_i-2)))+";\n";
        s += "parameter mxnbc = "+maxnumbits_c_s+";\n";
        s += "parameter mxnbf = "+maxnumbits_f_s+";\n";
        s += writeRomFileParameterList(fileType);
		return s;
	}
	
	/**
	 * Four names per mode, coarse and fine for sine and cosine. writeNetlistSynth passes exactly
	 * these names, and their second character, s or c, tells the RAM writer which output wire to
	 * use.
	 */
	private String writeRomFileParameterList(String fileType)
	{
		String s = "";
		if (fileType.equals("SYNTHESIS")) 
		{
			s += "parameter rsfc = \""+getStringPrivate("RSHC","")+"\";\n";
			s += "parameter rsff = \""+getStringPrivate("RSHF","")+"\";\n";
			s += "parameter rcfc = \""+getStringPrivate("RCHC","")+"\";\n";
			s += "parameter rcff = \""+getStringPrivate("RCHF","")+"\";\n";
		} 
		else if (fileType.equals("SIMULATION")) 
		{
			s += "parameter rsvc = \""+getStringPrivate("RSVC","")+"\";\n";
			s += "parameter rcvc = \""+getStringPrivate("RCVC","")+"\";\n";
			s += "parameter rsvf = \""+getStringPrivate("RSVF","")+"\";\n";
			s += "parameter rcvf = \""+getStringPrivate("RCVF","")+"\";\n";
		} 
		else 
		{
			System.out.print("GenNetlist.writeParamterList.writeRomFileParamterList :UNKNOWN FILE TYPE REQUESTED\n");
		}
		return s;
	}

	/**
	 * Declares the address wires of both generator paths and the eight ROM output wires. The
	 * throughput-2 wires are added only when throughput is "2".
	 */
	private String writeTrigSignals()
	{

		String s = "";
  		s += "wire [apr-1:0]  phi_inc_i_w;\n";
  		if (fmod_s.equals("YES")) s += "wire [aprf-1:0] freq_mod_i_w;\n";        
  		if (pmod_s.equals("YES")) s += "wire [aprp-1:0] phase_mod_i_w;\n"; 
  		s += "wire [apr-1:0] phi_acc_w;\n";
      
	    s += "wire [mpr-1:0] rfx_s;\t\n";
	    s += "wire [mpr-1:0] rcx_s;\n";
  		s += "wire [mpr-1:0] rfx_c;\t\n";
    	s += "wire [mpr-1:0] rcx_c;\n";
    	s += "wire [mpr-1:0] rfy_s;\t\n";
    	s += "wire [mpr-1:0] rcy_s;\n";
    	s += "wire [mpr-1:0] rfy_c;\t\n";
  		s += "wire [mpr-1:0] rcy_c;\n";
  		s += "wire [rawc-1:0] raxxx001ms; \n";
  		s += "wire [rawc-1:0] raxxx001mc; \n";
		s += "wire [rawc-1:0] raxxx000m; \n";
  		s += "wire [rawf-1:0] raxxx000l; \n";
  		s += "wire [rawc-1:0] raxxx001m; \n";
  		s += "wire [rawf-1:0] raxxx001l; \n";
  		// cx_en and ri_dxp2 exist only at throughput "2", where write2CycleEn and the extra
  		// address stage drive them.
  		if (throughput_s.equals("2"))
  		{
  			s += "wire [apri-1:0] ri_dxp2;\n";
  			s += "wire cx_en;\n";
  			s += "wire cxe_sig;\n";
  		}
        if (fmod_s.equals("YES")) 
        {
	    	s += "wire [apr-1:0] phi_acc_w_fmi;\n";
       	    s += "wire [apr-1:0] phi_acc_w_fmo;\n";
        }
      	if (pmod_s.equals("YES")) 
      	{
       		s += "wire [aprp-1:0] phi_acc_w_pmi;\n";
       		s += "wire [aprp-1:0] phi_acc_w_pmo;\n";
       		s += "wire [aprp-1:0] phi_acc_w_t;\n";
       	}
      	if (dither_s.equals("YES"))
      	{
	    	s += "wire [aprid-1:0] phi_acc_w_d;\n";
	    	s += "wire [aprid-1:0] phi_acc_w_di;\n";
			s += "wire [dpri-1:0] rval_w_d;\n";
	    	s += "wire [dpri-1:0] rval_w;\n";
	    }
    	s += "wire select_s;\n";
    	s += "wire select_c;\n";
 		s += "wire [opr:0] result_i;\t\n";
		s += "wire [opr:0] result_r;\t\n";
		s += "wire [mpr-1:0] fsin_o_w;\t\n";
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		{
			s += "wire [mpr-1:0] fcos_o_w;\t\n";
		}
  		if (m_ocp)
  		{
	  		s += "wire timed_out_w;\t\n";
	  	}
		return s;	
	}
	
	/**
	 * IDs 0 and 1 are coarse RAMs on raxxx001m with rawc and rnwc. IDs 2 and 3 are fine RAMs on
	 * raxxx001l with rawf and rnwf. The output wire is r, then the grain letter, then x_, then s
	 * or c; for example, "rsff" with ID "2" drives rfx_s.
	 */
	private String writeTrigAltSyncRam(String initFile, String ramComponentID, String targetFamily)
	{
		String s = "";
		String whichGrain = "c";
		// The ID is parsed as an integer, so it must be numeric text.
		if (Integer.parseInt(ramComponentID) > 1) whichGrain = "f";
		
    	if (targetFamily.substring(0,3).equals("Str") | targetFamily.substring(0,3).equals("Cyc"))
		{
 			s += "asj_nco_as_m_cen ux012"+ramComponentID+"(.clk(clk),\n";
   			s += "                   .clken (clken),\n";
  		}
  		else
  		{
     		s += "asj_nco_as_m ux012"+ramComponentID+"(.clk(clk),\n";
  		}
	    if (Integer.parseInt(ramComponentID) <= 1) 
   		{
   	    	s += "                   .raxx(raxxx001m[rawc-1:0]),\n";
    	} 
    	else 
    	{
			s += "                   .raxx(raxxx001l[rawf-1:0]),\n";
   		}
	    if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "                   .srw_int_res(r"+whichGrain+"x_s[mpr-1:0])\n";
	    } 
	    else 
	    {
	    	s += "                   .srw_int_res(r"+whichGrain+"x_c[mpr-1:0])\n";
        }
  	    s += "                     );\n";
    	s += "defparam ux012"+ramComponentID+".mpr = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rdw = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw = raw"+whichGrain+";\n";
    	s += "defparam ux012"+ramComponentID+".rnw = rnw"+whichGrain+";\n";
   		s += "defparam ux012"+ramComponentID+".rf = "+initFile+";\n";
	  	// Four families are folded into the generic dev name here, two fewer than the dual-port
	  	// writer folds.
	  	if (targetFamily.equals("StratixII") | targetFamily.equals("StratixIIGX") | targetFamily.equals("StratixGX") | targetFamily.equals("Cyclone"))
	   	{
	   		//! Treat StratixII, IIGX, GX & Cyclone as normal Stratix
	   		targetFamily = "Stratix"; 
	   	}
		s += "defparam ux012"+ramComponentID+".dev = \""+targetFamily+"\";\n";
	    return s;
	}

	/**
	 * One dual-port RAM serves sine and cosine: port a on raxxx001ms drives the sine wire and port
	 * b on raxxx001mc the cosine wire. The ux022 prefix keeps its instance name apart from the
	 * single-port ux012 instances in the same module.
	 */
	private String writeTrigAltSyncRamDp(String initFile, String ramComponentID, String targetFamily)
	{
		String s = "";
		String whichGrain = "c";
		if (Integer.parseInt(ramComponentID) > 1) whichGrain = "f";
		
    	if (targetFamily.substring(0,3).equals("Str") | targetFamily.substring(0,3).equals("Cyc"))
		{
 			s += "asj_nco_as_m_dp_cen ux022"+ramComponentID+"(.clk(clk),\n";
   			s += "                   .clken (clken),\n";
  		}
  		else
  		{
     		s += "asj_nco_as_m_dp ux022"+ramComponentID+"(.clk(clk),\n";
  		}
   	    s += "                   .raxx_a(raxxx001ms[rawc-1:0]),\n";
    	s += "                   .raxx_b(raxxx001mc[rawc-1:0]),\n";
    	s += "                   .q_a(r"+whichGrain+"x_s[mpr-1:0]),\n";
	    s += "                   .q_b(r"+whichGrain+"x_c[mpr-1:0])\n";
  	    s += "                     );\n";
    	s += "defparam ux022"+ramComponentID+".mpr = mpr;\n";
    	s += "defparam ux022"+ramComponentID+".rdw = rdw;\n";
    	s += "defparam ux022"+ramComponentID+".raw = raw"+whichGrain+";\n";
    	s += "defparam ux022"+ramComponentID+".rnw = rnw"+whichGrain+";\n";
   		s += "defparam ux022"+ramComponentID+".rf = "+initFile+";\n";
	  	if (targetFamily.equals("StratixII") | targetFamily.equals("StratixIIGX") | targetFamily.equals("StratixGX") | targetFamily.equals("Cyclone") | targetFamily.equals("HardcopyStratix") | targetFamily.equals("HardcopyII"))
	   	{
	   		//! Treat these families as normal Stratix
	   		targetFamily = "Stratix"; 
	   	}
		s += "defparam ux022"+ramComponentID+".dev = \""+targetFamily+"\";\n";
	    return s;
	}

	/**
	 * Clock-enable-free ROM form using the same grain, address and output-wire rules as
	 * writeTrigAltSyncRam.
	 */
	private String writeTrigLpmRom(String initFile, String ramComponentID)
	{
		String s = "";
		String whichGrain = "c";
		if (Integer.parseInt(ramComponentID) > 1) whichGrain = "f";
    	if (initFile.substring(1,2).equals("s")) 
		{
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(r"+whichGrain+"x_s),\n";
	    } 
	    else 
	    {
	    	s += "asj_nco_lp_m ux012"+ramComponentID+"( .srw_int_res(r"+whichGrain+"x_c),\n";
        }
	    s += "                    .clk(clk), \n";
 		if (Integer.parseInt(ramComponentID) <= 1) 
   		{
			s += "                    .raxx(raxxx001m[rawc-1:0])\n";
    	} 
    	else 
    	{
			s += "                    .raxx(raxxx001l[rawf-1:0])\n";
    	}
	    s += "                   );\n";
    	s += "\n";
    	s += "defparam ux012"+ramComponentID+".rdw   = rdw;\n";
    	s += "defparam ux012"+ramComponentID+".raw   = raw"+whichGrain+";\n";
    	s += "defparam ux012"+ramComponentID+".rnw   = rnw"+whichGrain+";\n";
    	s += "defparam ux012"+ramComponentID+".mpr   = mpr;\n";
    	s += "defparam ux012"+ramComponentID+".rf    = "+initFile+";\n";
 	    return s;
		
	}

	/**
	 * Only throughput "2" emits asj_nco_pmd2, which drives the cx_en enable used by the phase
	 * path. fileType is not read.
	 */
	private String write2CycleEn(String fileType)
	{
		String s = "";
		if (throughput_s.equals("2"))
		{
			s += "asj_nco_pmd2 ux0144(.clk(clk),\n";
			s += "                    .reset(reset),\n";
			s += "                    .clken(clken),\n";
			s += "                    .cxe(cx_en)\n";
			s += "                    );\n";
    		s += "defparam ux0144.aprp = aprp; \n";
		}			
		return s;
	}

	/**
	 * With dualPort and SYNTHESIS, the generator drives raxxx001ms, raxxx001mc and raxxx001l
	 * directly. Otherwise asj_gam drives raxxx000m and raxxx000l, and asj_nco_d1gam turns those
	 * into raxxx001m and raxxx001l for the single-port RAMs. The generator's apr defparam is apri
	 * in every branch.
	 */
	private String writeAddressGenerator(boolean dualPort, String fileType)
	{
		String s = "";
		if (dualPort & fileType.equals("SYNTHESIS"))
		{
			// At throughput 1 the generator reads the top rawc+rawf bits of the phase source. For
			// example, apr 32 with rawc 8 and rawf 8 gives [31:16].
			if (throughput_s.equals("1"))
			{
			    s += "asj_gam_dp ux008( .clk(clk),\n";
			    s += "                   .reset(reset), \n";
			    s += "                   .clken(clken), \n";
			    if (pmod_s.equals("YES"))
			    {
			    	s += "                   .phi_acc_w(phi_acc_w_t[aprp-1:aprp-rawc-rawf]),\n";
			    }
			    else if (dither_s.equals("YES"))
			    {
			    	s += "                   .phi_acc_w(phi_acc_w_d[aprid-1:aprid-rawc-rawf]),\n";
			    }
			    else
			    {
			    	s += "                   .phi_acc_w(phi_acc_w[apr-1:apr-rawc-rawf]),\n";
			    }
			    s += "                   .rom_add_cs(raxxx001ms),\n";
			    s += "                   .rom_add_cc(raxxx001mc),\n";
			    s += "                   .rom_add_f(raxxx001l)\n";
			    s += "                   );\n";
        		s += "defparam ux008.rawc = rawc;\n";
        		s += "defparam ux008.rawf = rawf;\n";
    			s += "defparam ux008.apr = apri;\n";
      			s += "\n";
			}
			else
			{
			    // Any other throughput inserts asj_nco_pmd2gam, which maps the same slice to
			    // ri_dxp2 using apri and Pn. The generator then reads ri_dxp2 instead of the
			    // slice.
			    s += "asj_nco_pmd2gam ux0145(.clk(clk),\n";
		   	    s += "                       .reset(reset),\n";
			    s += "                       .clken(clken),\n";
			    if (pmod_s.equals("YES"))
			    {
			    	s += "                     .ri_xxx(phi_acc_w_t[aprp-1:aprp-rawc-rawf]),\n";
			    }
			    else if (dither_s.equals("YES"))
			    {
			    	s += "                       .ri_xxx(phi_acc_w_d[aprid-1:aprid-rawc-rawf]),\n";
			    } 
			    else
			    {
			    	s += "                       .ri_xxx(phi_acc_w[apr-1:apr-rawc-rawf]),\n";
			    }
			    s += ".ri_yyy(ri_dxp2)\n";
		   	    s += ");\n";
				s += "defparam ux0145.apri = apri;\n";
				s += "defparam ux0145.Pn = Pn;\n";
      			s += "\n";
			    s += "asj_gam_dp ux008(.clk(clk),\n";
   		    	s += "              .reset(reset), \n";
   	    		s += "              .clken(clken), \n";
			    s += "              .phi_acc_w(ri_dxp2),\n";
			    s += "              .rom_add_cs(raxxx001ms),\n";
			    s += "              .rom_add_cc(raxxx001mc),\n";
			    s += "              .rom_add_f(raxxx001l)\n";
			    s += "             );\n";
			    s += "defparam ux008.rawc = rawc;\n";
        		s += "defparam ux008.rawf = rawf;\n";
    			s += "defparam ux008.apr = apri;\n";
      			s += "\n";
			}
			
		} 
		else
		{
			if (throughput_s.equals("1"))
			{
			    s += "asj_gam ux008( .clk(clk),\n";
			    s += "                   .reset(reset), \n";
			    s += "                   .clken(clken), \n";
			    if (pmod_s.equals("YES"))
			    {
			    	s += "                   .phi_acc_w(phi_acc_w_t[aprp-1:aprp-rawc-rawf]),\n";
			    }
			    else if (dither_s.equals("YES"))
			    {
			    	s += "                   .phi_acc_w(phi_acc_w_d[aprid-1:aprid-rawc-rawf]),\n";
			    }
			    else
			    {
			    	s += "                   .phi_acc_w(phi_acc_w[apr-1:apr-rawc-rawf]),\n";
			    }
			    s += "                   .rom_add_c(raxxx000m),\n";
			    s += "                   .rom_add_f(raxxx000l)\n";
			    s += "                   );\n";
        		s += "defparam ux008.rawc = rawc;\n";
        		s += "defparam ux008.rawf = rawf;\n";
    			s += "defparam ux008.apr = apri;\n";
      			s += "\n";
			}
			else
			{
			    s += "asj_nco_pmd2gam ux0145(.clk(clk),\n";
		   	    s += "                       .reset(reset),\n";
			    s += "                       .clken(clken),\n";
			    if (pmod_s.equals("YES"))
			    {
			    	s += "                     .ri_xxx(phi_acc_w_t[aprp-1:aprp-rawc-rawf]),\n";
			    }
			    else if (dither_s.equals("YES"))
			    {
			    	s += "                       .ri_xxx(phi_acc_w_d[aprid-1:aprid-rawc-rawf]),\n";
			    } 
			    else
			    {
			    	s += "                       .ri_xxx(phi_acc_w[apr-1:apr-rawc-rawf]),\n";
			    }
			    s += ".ri_yyy(ri_dxp2)\n";
		   	    s += ");\n";
				s += "defparam ux0145.apri = apri;\n";
				s += "defparam ux0145.Pn = Pn;\n";
      			s += "\n";
			    s += "asj_gam ux008(.clk(clk),\n";
   		    	s += "              .reset(reset), \n";
   	    		s += "              .clken(clken), \n";
			    s += "              .phi_acc_w(ri_dxp2),\n";
			    s += "              .rom_add_c(raxxx000m),\n";
			    s += "              .rom_add_f(raxxx000l)\n";
			    s += "             );\n";
			    s += "defparam ux008.rawc = rawc;\n";
        		s += "defparam ux008.rawf = rawf;\n";
    			s += "defparam ux008.apr = apri;\n";
      			s += "\n";
			}
			s += "asj_nco_d1gam ux018(.rim_xxx(raxxx000m),\n";
			s += "                    .raxxx001m(raxxx001m),\n";
			s += "                    .ril_xxx(raxxx000l),\n";
			s += "                    .raxxx001l(raxxx001l)\n";
			s += "                    );\n";
			s += "defparam ux018.rawc = rawc;\n";
			s += "defparam ux018.rawf = rawf;\n";
		}
		
		return s;
	}

/* 
=======================================
	  MAC for DSP Blocks 
=======================================
*/
	
	private String writeStratix2MultUnit(String multComponentID)
	{	
		// Writes one multiplier-pair unit. ID 1 combines the coarse and fine cosine and sine y
		// values into result_r. Any other ID combines a different operand arrangement into
		// result_i. The defparams name m1 and m0 directly, so the IDs passed must be exactly "1"
		// and "0".
		String s = "";
		if (Integer.parseInt(multComponentID) == 1) 
		{
			s += "asj_nco_madx_cen m"+multComponentID+"(.clock0(clk),\n";
			s += "         .dataa_0(rcy_c),\n";
			s += "         .dataa_1(rcy_s),\n";
		   	s += "         .datab_0(rfy_c),\n";
		   	s += "         .datab_1(rfy_s),\n";
	    	s += "         .clken(clken), \n";
	    	s += "         .result(result_r));\n";
    		s += "defparam m1.mpr = mpr;\n";
		    s += "defparam m1.opr = opr;\n";
		    s += "defparam m1.oprp1 = oprp1;\n";
	   } 
		else 
	   {
			s += "asj_nco_mady_cen m"+multComponentID+"(.clock0(clk),\n";
		  	s += "         .dataa_0(rcy_s),\n";
		   	s += "         .dataa_1(rfy_s),\n";
		   	s += "         .datab_0(rfy_c),\n";
		   	s += "         .datab_1(rcy_c),\n";
	    	s += "         .clken(clken), \n";
	    	s += "         .result(result_i));\n";
	    	s += "defparam m0.mpr = mpr;\n";
		    s += "defparam m0.opr = opr;\n";
		    s += "defparam m0.oprp1 = oprp1;\n";
	   }
		return s;
	}
 
	/**
	 * dedMult "YES" uses mac_i_lpmd and "NO" uses mac_i_lpm. Unit 1 takes select_s on a_or_s and
	 * drives result_r; unit 0 takes select_c and drives result_i. Only fileType "SYNTHESIS"
	 * produces text; any other value returns an empty string.
	 */
	private String writeGeneric2MultUnit(String multComponentID, String dedMult, String fileType)
	{	
		String s = "";
		if (fileType.equals("SYNTHESIS"))
		{
			if (dedMult.equals("YES")) 
			{
				if (Integer.parseInt(multComponentID) == 1) 
				{
					s += "mac_i_lpmd m"+multComponentID+"(.clk(clk),\n";
					s += "         .reset(reset), \n";
					s += "         .clken(clken), \n";
					s += "         .a_or_s(select_s),\n";
		 			s += "         .dataa_0(rcy_c),\n";
					s += "         .dataa_1(rcy_s),\n";
				   	s += "         .datab_0(rfy_c),\n";
				   	s += "         .datab_1(rfy_s),\n";
				    s += "         .result(result_r));\n";
			    	s += "defparam m1.mpr = mpr;\n";
				    s += "defparam m1.opr = opr;\n";
				    s += "defparam m1.oprp1 = oprp1;\n";
				} 
				else 
				{
					s += "mac_i_lpmd m"+multComponentID+"(.clk(clk),\n";
					s += "         .reset(reset), \n";
					s += "         .clken(clken), \n";
		 			s += "         .a_or_s(select_c),\n";
					s += "         .dataa_0(rcy_s),\n";
				   	s += "         .dataa_1(rfy_s),\n";
				   	s += "         .datab_0(rfy_c),\n";
				   	s += "         .datab_1(rcy_c),\n";
				    s += "         .result(result_i));\n";
			    	s += "defparam m0.mpr = mpr;\n";
				    s += "defparam m0.opr = opr;\n";
				    s += "defparam m0.oprp1 = oprp1;\n";
			    } 
			}
			else 
			{
				if (Integer.parseInt(multComponentID) == 1) 
				{
					s += "mac_i_lpm m"+multComponentID+"(.clk(clk),\n";
					s += "                .reset(reset), \n";
					s += "         .clken(clken), \n";
		 			s += "         .a_or_s(select_s),\n";
					s += "         .dataa_0(rcy_c),\n";
					s += "         .dataa_1(rcy_s),\n";
				   	s += "         .datab_0(rfy_c),\n";
				   	s += "         .datab_1(rfy_s),\n";
				    s += "         .result(result_r));\n";
			    	s += "defparam m1.mpr = mpr;\n";
				    s += "defparam m1.opr = opr;\n";
				    s += "defparam m1.oprp1 = oprp1;\n";
				} else {
					s += "mac_i_lpm m"+multComponentID+"(.clk(clk),\n";
					s += "                .reset(reset), \n";
					s += "         .clken(clken), \n";
		 			s += "         .a_or_s(select_c),\n";
					s += "         .dataa_0(rcy_s),\n";
				   	s += "         .dataa_1(rfy_s),\n";
				   	s += "         .datab_0(rfy_c),\n";
				   	s += "         .datab_1(rcy_c),\n";
				    s += "         .result(result_i));\n";
			    	s += "defparam m0.mpr = mpr;\n";
				    s += "defparam m0.opr = opr;\n";
				    s += "defparam m0.oprp1 = oprp1;\n";
			    } 
			}
		}// if synth
		return s;
	}
	
	/**
	 * Behavioural pair: "lpmAdd" selects b2m_r and b2m_i, and any other value selects b2mh_r and
	 * b2mh_i. opr is written as the number 2*mpr rather than the parameter name.
	 */
	private String writeStratixBehav2MultUnit(String multComponentID, String typeAdder)
	{
		String s = "";

		if (typeAdder.equals("lpmAdd")) 
		{
			if (Integer.parseInt(multComponentID) == 1) 
			{
				s += "b2m_r m1(.clk(clk),\n";
				s += "         .a(rcy_c),\n";
				s += "         .b(rfy_c),\n";
				s += "         .c(rfy_s),\n";
				s += "         .d(rcy_s),\n";
				s += "         .result(result_r));\n";
				s += "\n";
				s += "defparam m1.mpr=mpr;\n";
				s += "defparam m1.opr="+Integer.toString(2*mpr_i)+";\n";
			} 
			else 
			{
				s += "b2m_i m0(.clk(clk),\n";
				s += "         .a(rcy_c),\n";
				s += "         .b(rfy_s),\n";
				s += "         .c(rfy_c),\n";
				s += "         .d(rcy_s),\n";
				s += "         .result(result_i));\n";
				s += "\n";
				s += "defparam m0.mpr=mpr;\n";
				s += "defparam m0.opr="+Integer.toString(2*mpr_i)+";\n";
			}
		} 
		else 
		{
			if (Integer.parseInt(multComponentID) == 1) 
			{
				s += "b2mh_r m1(.clk(clk),\n";
				s += "         .a(rcy_c),\n";
				s += "         .b(rfy_c),\n";
				s += "         .c(rfy_s),\n";
				s += "         .d(rcy_s),\n";
				s += "         .result(result_r));\n";
				s += "\n";
				s += "defparam m1.mpr=mpr;\n";
				s += "defparam m1.opr="+Integer.toString(2*mpr_i)+";\n";
			} 
			else 
			{
				s += "b2mh_i m0(.clk(clk),\n";
				s += "         .a(rcy_c),\n";
				s += "         .b(rfy_s),\n";
				s += "         .c(rfy_c),\n";
				s += "         .d(rcy_s),\n";
				s += "         .result(result_i));\n";
				s += "\n";
				s += "defparam m0.mpr=mpr;\n";
				s += "defparam m0.opr="+Integer.toString(2*mpr_i)+";\n";
			}
		}
		return s;
	}

	/**
	 * asj_nco_derot connects the x and y forms of each coarse and fine ROM value, with rdw bound
	 * to rxt. The multipliers read the y forms.
	 */
	private String writeOutputStage(String opStage)
	{
		String s = "";
	    s += "asj_nco_derot ux0136(.crwx_rc(rcx_c),\n";
	    s += "                     .crwx_rf(rfx_c),\n";
	    s += "                     .srwx_rc(rcx_s),\n";
	    s += "                     .srwx_rf(rfx_s),\n";
	    s += "                     .crwy_rc(rcy_c),\n";
	    s += "                     .crwy_rf(rfy_c),\n";
	    s += "                     .srwy_rc(rcy_s),\n";
	    s += "                     .srwy_rf(rfy_s)\n";
	    s += "                     );\n";
	    s += "defparam ux0136.mpr = mpr;\n";
	    s += "defparam ux0136.rxt = rdw;\n";
		s += "\n";
		// At throughput "2", one asj_nco_mob_sw produces both outputs from result_i alone, so unit
		// 1 is not needed. cxe_sig is 1 only for "DEDICATED" multipliers.
		if (throughput_s.equals("2"))
		{
		    s += "asj_nco_mob_sw ux0147(.clk(clk),\n";
		    s += "                      .reset(reset),\n";
		    s += "                      .clken(clken),\n";
		    s += "                      .cxe_sig(cxe_sig),\n";
		    s += "                      .dx_i(result_i),\n";
		    s += "                      .dyi_o(fsin_o_w),\n";
		    s += "                      .dyq_o(fcos_o_w)\n";
		    s += "                      );\n";
	        s += "defparam ux0147.mpr = mpr;\n";
	        s += "defparam ux0147.opr = opr;\n";
	        s += "\n";
			// select_s and select_c are constant 0 and 1 in every branch, and they feed the a_or_s
			// inputs of the generic units.
			s += "assign select_s = 1'b0; \n";
			s += "assign select_c = 1'b1; \n";
	       	if (mult_type_s.equals("DEDICATED")) {
				s += "assign cxe_sig = 1'b1;\n";
	       	}
	       	else{
				s += "assign cxe_sig = 1'b0;\n";
	       	}
	   	}
	   	else if (opStage.equals("REGISTERED"))
    	{
   			// The registered form uses m_output_blk_reg. It tests for "WANT_SIN_ONLY", while other
   			// writers test for "WANT_SIN_AND_COS"; any other value takes the both-outputs branch
   			// here.
   			if (dnso_s.equals("WANT_SIN_ONLY"))
    		{
				s += "assign select_s = 1'b0; \n";
		    	s += "assign select_c = 1'b1; \n";
				s += "m_output_blk_reg blk0(.clk(clk),\n";
		    	s += "                  .clken(clken),\n";
	 			s += "                  .reset(reset),\n";
				s += "                  .sel(select_s);\n";
				s += "                  .data_in(result_i),\n";
				s += "                  .data_out(fsin_o_w));\n";
				s += "\n";
	   			s += "defparam blk0.mpr = mpr;\n";
			} 
			else 
			{
				s += "assign select_s = 1'b0; \n";
   	    		s += "m_output_blk_reg blk0(.clk(clk),\n";
			    s += "                  .reset(reset),\n";
			    s += "                  .clken(clken),\n";
			    s += "                  .sel(select_s),\n";
				s += "                  .data_in(result_i),\n";
				s += "                  .data_out(fsin_o_w));\n";
				s += "\n";
	   			s += "defparam blk0.mpr = mpr;\n";
				s += "assign select_c = 1'b1; \n";
	   			s += "m_output_blk_reg blk1(.clk(clk),\n";
			    s += "                  .reset(reset),\n";
			    s += "                  .clken(clken),\n";
			    s += "                  .sel(select_s),\n";
				s += "                  .data_in(result_r),\n";
				s += "                  .data_out(fcos_o_w));\n";
				s += "\n";
	   			s += "defparam blk1.mpr = mpr;\n";
			}
		} 
		else 
		{
   			// Unregistered form: blk0 turns result_i into fsin_o_w, and for both outputs blk1
   			// turns result_r into fcos_o_w.
   			if (dnso_s.equals("WANT_SIN_ONLY"))
    		{
				s += "assign select_s = 1'b0; \n";
				s += "assign select_c = 1'b1; \n";
				s += "asj_nco_mob_w blk0( .clk(clk),\n";
		    	s += "                    .reset(reset),\n";
		    	s += "                    .clken(clken),\n";
				s += "                    .data_in(result_i),\n";
				s += "                    .data_out(fsin_o_w));\n";
				s += "\n";
				s += "defparam blk0.mpr = mpr;\n";
				s += "defparam blk0.opr = opr;\n";
			} 
			else 
			{
				s += "assign select_s = 1'b0; \n";
		   		s += "asj_nco_mob_w blk0( .clk(clk),\n";
			    s += "                    .reset(reset),\n";
			    s += "                    .clken(clken),\n";
				s += "                    .data_in(result_i),\n";
				s += "                    .data_out(fsin_o_w));\n";
				s += "\n";
				s += "defparam blk0.mpr = mpr;\n";
				s += "defparam blk0.opr = opr;\n";
				s += "assign select_c = 1'b1; \n";
		  		s += "asj_nco_mob_w blk1( .clk(clk),\n";
			    s += "                    .reset(reset),\n";
			    s += "                    .clken(clken),\n";
				s += "                    .data_in(result_r),\n";
				s += "                    .data_out(fcos_o_w));\n";
				s += "\n";
				s += "defparam blk1.mpr = mpr;\n";
				s += "defparam blk1.opr = opr;\n";
			}
		}
    	s += "assign fsin_o = fsin_o_w;\n";
 		if (dnso_s.equals("WANT_SIN_AND_COS"))
   		{
  			s += "assign fcos_o = fcos_o_w;\n";
   		}	
      	return s;
	}
  }//Trig
  
  /**
   * Declares nc, log2nc, outselinit from GetOutselinit, and paci0 to paci7 fixed at 0. The
   * accumulator writers bind all eight, so the count must stay 8.
   */
  private String AddMultiChannelParameters()
  {
  	String s = "";
    int k = 0;
  	// nc is pasted from numch_s verbatim, while log2nc and outselinit use the parsed count.
  	s += "parameter nc = "+numch_s+";\n";
	s += "parameter log2nc ="+Integer.toString(log2numch)+";\n";
	s += "parameter outselinit = "+Integer.toString(outselinit_i)+";\n";
    for(k=0; k < 8; k++)
    {
        s += "parameter paci"+Integer.toString(k)+"= 0;\n";
    }
    return s;
  }

  /**
   * Writes the out_valid counter with terminal count ctc and width cpr. Without accumulator clear
   * it drives out_valid directly. With clear, it counts to TerminalCount-2 into out_valid_early,
   * and asj_nco_isdr_mc derives out_valid and the per-channel out_valid_ch from that.
   */
  private String AddIsDataReadyBlock(int TerminalCount)
  {
  	String s = "";
    // Counter width is ceil(log2(TerminalCount)+0.001), so 10 gives 4 and 7 gives 3. The 0.001
    // pushes an exact power of two up one bit, so 8 gives 4. In the clear case cpr still comes
    // from TerminalCount, not TerminalCount-2.
    int maxCounterResolution = (int)Math.ceil(Math.log(TerminalCount)/Math.log(2) + 0.001);
    // Only the string "0" takes the single-counter form. Other values build the two-counter form,
    // which connects reset_acc and out_valid_early from the port list.
    if (accum_clear_s.equals("0"))
    {
        // The _throughput2 counter with a clkph input is used wherever the phase path runs on
        // cx_en or sercordaccen, so the counter follows that same enable.
        if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
        {
        	s += "asj_nco_isdr_throughput2 ux710isdr(.clk(clk),                              \n";
        }
        else if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
        {
        	s += "asj_nco_isdr_throughput2 ux710isdr(.clk(clk),                              \n";
        }
        else
        {
        	s += "asj_nco_isdr ux710isdr(.clk(clk),                              \n";
        }
        s += "                    .reset(reset),                          \n";
        if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2"))
        {
        	s += "                    .clkph(cx_en), \n";
        }
        else if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL"))
        {
        	s += "                    .clkph(sercordaccen), \n";
        }
        s += "                    .clken(clken),                  \n";
        s += "                    .data_ready(out_valid)          \n";
        s += "                    );                                      \n";
        // In this branch ctc is the full terminal count.
        s += "defparam ux710isdr.ctc="+Integer.toString(TerminalCount)+";                                       \n";
        s += "defparam ux710isdr.cpr="+Integer.toString(maxCounterResolution)+";                                   \n";
    }
    else
    {
        // Both counters get TerminalCount-2 as ctc, and the first one's data_ready drives
        // out_valid_early instead of out_valid.
        s += "asj_nco_isdr ux710isdr(.clk(clk),                              \n";
        s += "                    .reset(reset),                          \n";
        s += "                    .clken(clken),                  \n";
        s += "                    .data_ready(out_valid_early)          \n";
        s += "                    );                                      \n";
        s += "defparam ux710isdr.ctc="+Integer.toString(TerminalCount-2)+";                                       \n";
        s += "defparam ux710isdr.cpr="+Integer.toString(maxCounterResolution)+";                                   \n";
        s += "                                                            \n";
        s += "asj_nco_isdr_mc ux710isdrmc(.clk(clk),                              \n";
        s += "                    .reset(reset),                          \n";
        s += "                    .reset_acc(reset_acc),                          \n";
        s += "                    .clken(clken),                  \n";
        s += "                    .data_ready_early(out_valid_early),          \n";
        s += "                    .data_ready(out_valid),          \n";
        s += "                    .data_ready_ch(out_valid_ch)          \n";
        s += "                    );                                      \n";
        // nc and chwidth come from the parsed channel count and its logarithm.
        s += "defparam ux710isdrmc.nc="+Integer.toString(numch_i)+";                                       \n";
        s += "defparam ux710isdrmc.chwidth="+Integer.toString(log2numch)+";                                       \n";
        s += "defparam ux710isdrmc.ctc="+Integer.toString(TerminalCount-2)+";                                       \n";
        s += "defparam ux710isdrmc.cpr="+Integer.toString(maxCounterResolution)+";                                   \n";
        s += "                                                            \n";
    }
    s += "                                                            \n";
    return s;
  }

  /**
   * Declares the per-channel output wires, the input and output select buses sized by log2nc, and
   * buses of nc words. It is called only for more than one channel, since log2nc is 0 for one
   * channel.
   */
  private String AddMultiChannelSignals()
  {
  	
  	String s = "";
    int k = 0;
    s += "wire [mpr-1:0] fsin_o;\n";
    s += "wire [mpr-1:0] fcos_o;\n";
    // Cosine channel wires are declared only when both outputs are requested; the buses and the
    // fcos_o wire are declared regardless.
    for(k = 0; k < numch_i; k++)
    {
   	 	s += "wire [mpr-1:0] fsin_o_ch"+Integer.toString(k)+";\n";
    	if (dnso_s.equals("WANT_SIN_AND_COS"))
    	{
	    	s += "wire [mpr-1:0] fcos_o_ch"+Integer.toString(k)+";\n";
    	}
    }
    s += "wire [log2nc-1:0] inputsel_w;\n";
    s += "wire [log2nc-1:0] outputsel_w;\n";
    s += "wire [nc*apr-1:0] phi_inc_i_bus;\n";
    s += "wire [nc*mpr-1:0] fcos_o_bus;\n";
    s += "wire [nc*mpr-1:0] fsin_o_bus;\n";
    return s;
  }
  
  /**
   * Concatenates the per-channel increments with channel 0 first, which makes channel 0 the most
   * significant word. The output buses are sliced the same way: channel k takes bits (nc-k)*mpr-1
   * down to (nc-k-1)*mpr. For nc 4, channel 0 gets [4*mpr-1:3*mpr] and channel 3 gets [mpr-1:0].
   * The parameters shadow the fields of the same names.
   */
  private String writeMultiChannelLogic(int numch_i, int log2numch, int outselinit_i)
  {
  	String s = "";
    int k = 0;
    int highSlice = numch_i;
    int lowSlice = numch_i-1;
    // Concatenation lists channel 0 leftmost, so it occupies the top apr bits of phi_inc_i_bus.
    s += "assign phi_inc_i_bus[nc*apr-1:0] = {phi_inc_i_ch0";
    for(k=1; k < numch_i; k++)
    {
        s += ",phi_inc_i_ch"+Integer.toString(k);
    }
    s += "};\n";
    s += "asj_nco_mcin ux700i(.clk(clk),                              \n"; 
    s += "                    .reset(reset),                          \n"; 
    s += "                    .inputsel(inputsel_w),                  \n";   
    s += "                    .phi_inc_i_bus(phi_inc_i_bus),          \n";  
    s += "                    .phi_inc_i_reg_w(phi_inc_i_w)          \n"; 
    s += "                    );                                      \n";
    s += "defparam ux700i.nc="+Integer.toString(numch_i)+";                                       \n";     
    s += "defparam ux700i.log2nc="+Integer.toString(log2numch)+";                                   \n";        
    s += "defparam ux700i.apr="+apr_s+";                                    \n";   
    s += "                                                            \n";
    s += "                                                            \n";
    s += "assign fsin_o = fsin_o_w;                                   \n";
    s += "assign fcos_o = fcos_o_w;                                   \n";
    s += "                                                            \n";
    s += "asj_nco_mcout ux700o(.clk(clk),                             \n";  
    s += "                     .reset(reset),                         \n";   
    s += "                     .outputsel(outputsel_w),               \n"; 
    s += "                     .fsin_o(fsin_o),                       \n"; 
    s += "                     .fcos_o(fcos_o),                       \n"; 
    s += "                     .fsin_o_bus(fsin_o_bus),               \n";
    s += "                     .fcos_o_bus(fcos_o_bus)                \n"; 
    s += "                     );                                     \n";           
    s += "defparam ux700o.nc="+Integer.toString(numch_i)+";                                       \n";        
    s += "defparam ux700o.log2nc="+Integer.toString(log2numch)+";                                   \n";        
    s += "defparam ux700o.mpr="+mpr_s+";                                    \n";        
    s += "                                                            \n";
    // Unpacks each channel's sine and cosine words using the same ordering as the input
    // concatenation.
    for(k = 0; k < numch_i; k++)
    {
    	highSlice = numch_i - k;
    	lowSlice = numch_i - k - 1;
        s += "assign fsin_o_ch"+Integer.toString(k)+"[mpr-1:0] = fsin_o_bus["+Integer.toString(highSlice)+"*mpr-1:"+Integer.toString(lowSlice)+"*mpr];     \n";
        s += "assign fcos_o_ch"+Integer.toString(k)+"[mpr-1:0] = fcos_o_bus["+Integer.toString(highSlice)+"*mpr-1:"+Integer.toString(lowSlice)+"*mpr];     \n";
    }
    s += "                                                            \n";
    s += "asj_nco_mciosel ux700io(.clk(clk),                          \n";
    s += "                        .reset(reset),                      \n"; 
    s += "                        .clken(clken),                      \n"; 
    s += "                        .cycen(1'b1),                       \n"; 
    s += "                        .inputsel_w(inputsel_w),            \n"; 
    s += "                        .outputsel_w(outputsel_w)           \n"; 
    s += "                        );                                  \n";
    s += "                                                            \n"; 
    s += "defparam ux700io.nc="+Integer.toString(numch_i)+";                                      \n";      
    s += "defparam ux700io.log2nc="+Integer.toString(log2numch)+";                                  \n";       
    s += "defparam ux700io.outselinit="+Integer.toString(outselinit_i)+";                     \n";
    return s;                      
  }
	
  /**
   * Ceiling of the base-2 logarithm by floating division: 1 gives 0 and 5 gives 3. 0 gives
   * negative infinity, which the int cast turns into Integer.MIN_VALUE.
   */
  public int Intlog2(int a)
  {
    int log2a = (int)Math.ceil(Math.log(a)/Math.log(2));
    return log2a;
  }
    
  /**
   * Adds fixed per-block delays for the current settings. These figures are written by hand here,
   * so they must be revised whenever a writer above gains or loses a register stage.
   */
  public int GetTerminalCount()
  {
  	/* Pipeline latency, used as the terminal count of the out_valid generator */
    int base = 7;
    
    // Small ROM starts at 7, adds 2 for dither, and adds each modulator's pipeline depth. For
    // example, dither plus phase pipeline 1 gives 10.
    if (arch_s.equals("SMALL_ROM_ARCH"))
    {
     	base = 7;
       	if (numch_i > 1) 
       	{
       	}
      	if (dither_s.equals("YES"))
    	{
      		base = base + 2;
      	}
      	if (pmod_s.equals("YES")) 
      	{
   			base = base + pmod_pipe_i;
   		}
  	    if (fmod_s.equals("YES")) 
  	    {
      		base = base + fmod_pipe_i;
      	}
    }
    else if (arch_s.equals("LARGE_ROM_ARCH"))
    {
    	// Large ROM starts at 4 with the same additions, so frequency pipeline 2 alone gives 6.
    	base = 4;
       	if (numch_i > 1) 
       	{
       	}
      	if (dither_s.equals("YES"))
    	{
      		base = base + 2;
      	}
      	if (pmod_s.equals("YES")) 
      	{
   			base = base + pmod_pipe_i;
   		}
  	    if (fmod_s.equals("YES")) 
  	    {
      		base = base + fmod_pipe_i;
      	}
   	}
   	      
    else if (arch_s.equals("TRIG_ARCH"))
    {
      	// Trig at throughput 1 starts at 11 for "LCELLS", 8 for the multiplier-pair case and 10
      	// otherwise. Here any mult_type other than "LCELLS" counts as dedicated.
      	if (Integer.parseInt(throughput_s) == 1) 
      	{
 	    	if (mult_type_s.equals("LCELLS")) {
      			base = 11;
      		}
      		else if (mpr_i <= 18 & mpr_i > 9 & dnso_s.equals("WANT_SIN_AND_COS") ) {
      			base = 8;
      		}
      		else {
      			base = 10;
      		}
       		if (numch_i > 1) 
       		{
       		}
	      	if (dither_s.equals("YES"))
    		{
      			base = base + 2;
      		}
	      	if (pmod_s.equals("YES")) 
    	  	{
   				base = base + pmod_pipe_i;
   			}
  	    	if (fmod_s.equals("YES")) 
  	    	{
      			base = base + fmod_pipe_i;
      		}
	   	}
	   	else 
	   	{
	   		// Other throughputs start at 15, add 3 for dither, and add twice each pipeline depth.
	   		// For example, dither plus phase pipeline 1 gives 20.
	   		base = 15;
       		if (numch_i > 1) 
       		{
       		}
	      	if (dither_s.equals("YES"))
    		{
      			base = base + 3;
      		}
	      	if (pmod_s.equals("YES")) 
    	  	{
   				base = base + 2*pmod_pipe_i;
   			}
  	    	if (fmod_s.equals("YES")) 
  	    	{
      			base = base + 2*fmod_pipe_i;
      		}
	   	}
	}
      
    else
      {
      	// Any architecture not matched above is counted as CORDIC. Parallel gives mpr*pipe + pipe
      	// + 2, so mpr 18 and pipe 2 give 40.
      	if (cor_type_s.equals("PARALLEL"))
      	{
	    	base = mpr_i*cordic_pipe_i + cordic_pipe_i + 2;
        	if (numch_i > 1) 
        	{
        	}
	      	if (dither_s.equals("YES"))
    		{
      			base = base + 2;
      		}
	      	if (pmod_s.equals("YES")) 
    	  	{
   				base = base + pmod_pipe_i;
   			}
  	    	if (fmod_s.equals("YES")) 
  	    	{
      			base = base + fmod_pipe_i;
      		}
      	} 
      	else 
      	{
       		// Serial starts at 2*mpr + 2. Dither adds 2*mpr, and each modulator adds mpr times its
       		// pipeline. For example, mpr 16 with dither gives 34 + 32 = 66.
       		base = 2*mpr_i + 2;
      		if (numch_i > 1) 
      		{
      		}
	      	if (dither_s.equals("YES"))
    		{
      			base = base + 2*mpr_i;
      		}
	      	if (pmod_s.equals("YES")) 
    	  	{
   				base = base + pmod_pipe_i*mpr_i;
   			}
  	    	if (fmod_s.equals("YES")) 
  	    	{
      			base = base + fmod_pipe_i*mpr_i;
      		}
     	}
      }
      	
	return base; 
  }
  
  /**
   * Computes the initial output-select value. The base is 1 for large ROM and trig and 0
   * otherwise. For 2 channels the offset equals the base; 4 channels add 2 and 8 add 4; any other
   * count gives 0. For example, large ROM with 4 channels and no dither gives 3.
   */
  public int GetOutselinit(String arch_s, int numch_i, String dither_s)
  {
  	// The starting value 2 is overwritten by every branch below.
  	int offset = 2; 
  	int base = 0;
    
    if (arch_s.equals("SMALL_ROM_ARCH")) {
    	base = 0;
    }
    else if (arch_s.equals("LARGE_ROM_ARCH")) {
    	base = 1;
  	}       
    else if (arch_s.equals("TRIG_ARCH")) {
    	base = 1;
  	}       
	else {
	   base = 0;
	}
	
	//Add the offset for multi-channel operation
	if (numch_i == 2) {
		offset = base;
	} else if (numch_i == 4) {
		offset = base + 2;
	} else if (numch_i == 8) {
		offset = base + 4;
	} else {
		offset = 0;
	}
	
  	// Dither subtracts 2 and wraps once by numch when negative. For example, trig with 2 channels
  	// and dither gives 1-2+2 = 1.
  	if (dither_s.equals("YES")) {
  		offset -= 2;
		// Only one wrap is applied, so with 1 channel and dither the result is 0-2+1 = -1.
		if (offset < 0){
		offset += numch_i;
		}
  	}  	
  	return offset;
  }
  
}
