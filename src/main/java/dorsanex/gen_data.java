/*
 * Generates the files that go with a wizard-built NCO core: hex ROM tables, an include
 * declaration, Verilog and VHDL testbenches, a vector file, simulator scripts, and m-file and
 * S-function models. Settings are read from the panel's private store into string fields when the
 * object is built, and some are parsed into ints and longs at that point; the constructor then
 * records the output and wizard paths and two mode flags. gen_params drives a pass. It stores
 * module and file names, runs the one architecture helper that matches ARCH (which writes ROM
 * tables through gen_rom and records their names and sizes), and has GenNetlist write the netlist.
 * It then calls the writers enabled by the WANT_* settings and finally the include writer. Most
 * writers build their whole text in a String and write it to the output path plus a fixed file
 * name; each one catches IOException, prints the file name and ends the process with status 1, so
 * any files after a failed one are not produced.
 */
package dorsanex;

import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Extends WYPanel, whose getStringPrivate, setStringPrivate and connectable-constant calls serve
 * as this class's settings store. Most settings are captured in fields at construction, so
 * settings changed afterwards are seen only where a method reads the store again.
 */
public class gen_data extends WYPanel
{

  /**
   * Sample-rate settings kept as text. write_matlab_tb multiplies FSAMP_VALUE by FSAMP_MULT with
   * Double.parseDouble, so both must be numeric there. The HDL testbench and script writers read
   * FSAMP_VALUE and FSAMP_UNIT from the store again instead of using these fields.
   */
  private String ckm_s   = getStringPrivate("CK_MULT","");
  private String fsampv_s= getStringPrivate("FSAMP_VALUE","");
  private String fsampu_s= getStringPrivate("FSAMP_UNIT","");
  private String fsampm_s= getStringPrivate("FSAMP_MULT","");
  private String nck_s   = getStringPrivate("NUM_CLKS","5000"); //numberofclockcycles...
  // needed variables for generating data
  private String arch_s    = getStringPrivate("ARCH","");
  /**
   * Dual output holds only when this equals WANT_SIN_AND_COS exactly; any other text gives sine
   * only in the testbenches, include file, scripts and models written here.
   */
  private String dnso_s    = getStringPrivate("DUAL_NOT_SGL_OP","");	// sine only or sine and cosine output
  /**
   * The modulation flags are compared with "YES" case-sensitively, so a value such as "yes" leaves
   * the matching ports, signals and stimulus out of every file this class writes.
   */
  private String fmod_s    = getStringPrivate("WANT_FMOD","");	// wants frequency modulation input
  private String pmod_s    = getStringPrivate("WANT_PMOD","");	// wants phase modulation input
  /**
   * Only the exact value YES passes DPRI to the m-file model; with any other value the model
   * receives dpri = 0.0.
   */
  private String dither_s  = getStringPrivate("WANT_DITHER","NO");
  /**
   * write_matlab_model maps PARALLEL to arch 3.0 and anything else to 4.0. write_matlab_tb instead
   * tests for SERIAL when it sizes N and chooses the plot stride.
   */
  private String cor_type_s= getStringPrivate("CORDIC_TYPE","");
  /**
   * For TRIG_ARCH the m-file model uses "1" for arch 2.0 and anything else for 2.5. In its
   * testbench "2" fixes the sample count at 4096 and plots every second sample at fs/2.
   */
  private String throughput_s= getStringPrivate("THROUGHPUT","");
  private String cnra_s    = getStringPrivate("COR_NOT_ROM_ARCH","");
  private String wmip_s    = getStringPrivate("WANT_FMOD","");
  /**
   * Each WANT_* flag enables its writer in gen_params only when it is exactly YES. WANT_VEC alone
   * is read with YES as its fallback argument.
   */
  private String w_vlog    = getStringPrivate("WANT_VLOG_SIM",""); //yes/no..
  private String w_vhdl    = getStringPrivate("WANT_VHDL_SIM","");
  private String w_matl    = getStringPrivate("WANT_MATLAB","");
  private String w_simu    = getStringPrivate("WANT_SIMULINK","");
  private String w_vec     = getStringPrivate("WANT_VEC","YES");

  /**
   * NUMCH is the number of interleaved channels. The testbench writers read it again instead of
   * using this field. The VHDL testbench spells out selector cases for up to eight channels, while
   * the Verilog one generates its case arms in a loop.
   */
  private String numch_s   = getStringPrivate("NUMCH","1");
  private String mpr_s     = getStringPrivate("MPR","18");	// output width
  private String apr_s     = getStringPrivate("APR","32");	// accumulator width
  /**
   * APRI sets the ROM address widths. The large ROM gets 2^APRI words, the small ROM 2^(APRI-3),
   * and the trig architecture splits APRI into coarse and fine halves.
   */
  private String apri_s    = getStringPrivate("APRI","16");
  /**
   * Passed to the m-file model as dpri, and only when dithering is enabled.
   */
  private String dpri_s    = getStringPrivate("DPRI","5");
  /**
   * APRF and APRP give the widths of the freq_mod_i and phase_mod_i ports and also size the
   * modulation test values computed below.
   */
  private String aprf_s    = getStringPrivate("APRF","32");
  private String aprp_s    = getStringPrivate("APRP","16");
  /**
   * CMW and PPR are read with 99 as their fallback argument; PPR is parsed below with the other
   * widths.
   */
  private String cmw_s     = getStringPrivate("CMW","99");
  private String ppr_s     = getStringPrivate("PPR","99");

  /**
   * These initialisers run when the object is constructed, in declaration order, so the strings
   * they parse must be declared earlier in this class. A non-numeric setting throws
   * NumberFormatException and the panel is not built, before any file is written. NUMCH and MPR
   * fall back to 1 and 18 when unset.
   */
  private int ppr_i  =Integer.parseInt(ppr_s );
  private int numch_i    =Integer.parseInt(numch_s   );
  private int mpr_i  =Integer.parseInt(mpr_s );
  private int apr_i  =Integer.parseInt(apr_s );
  private int apri_i =Integer.parseInt(apri_s);
  private int dpri_i =Integer.parseInt(dpri_s);
  private int aprf_i =Integer.parseInt(aprf_s);
  private int aprp_i =Integer.parseInt(aprp_s);
  /**
   * Long.parseLong requires PHI_INC to be a decimal integer that fits in a long; otherwise
   * construction fails with NumberFormatException. gen_params parses it again, so write_vhdl_tb
   * sees the value current at generation time.
   */
  private long phii_i=Long.parseLong(getStringPrivate("PHI_INC",""));
  /**
   * phase_i and freq_i are one sixteenth of the full range of their word widths, because 2^(w-4)
   * = 2^w / 16. For example, APRP 16 gives 2^12 = 4096 out of 65536, and APRF 32 gives 2^28 =
   * 268435456. Widths below 4 give a fraction that floor turns into 0.
   */
  private long phase_i =(long) Math.floor(Math.pow(2.0, aprp_i-4.0));
  private long freq_i =(long) Math.floor(Math.pow(2.0, aprf_i-4.0));

  private long []ja =new long[256];
   private String m_outputFilePath;    //Output working directory
   private String m_outputFilePathUnix;

  private String   m_wizPathNT; // WIZARD PATH OF NT
  private String   m_wizPathUNIX; // WIZARD PATH OF UNIX
  
  /**
   * Passed unchanged to GenNetlist; nothing else in this class reads it.
   */
  private boolean m_dsp;
  // boolean variable to see if we're using the OCP interface
   private boolean m_ocp;        //Time Limited? (if yes, true)
  /**
   * When true, both variants of the Tcl script from generateMsimTcl end with exit after the run
   * command.
   */
  private boolean m_regTestMode = false; // Set true to run regression test and stop.
  /**
   * Set by the constructor. The ROM helpers build their file names from this field, while
   * gen_params and the writers take the name as a parameter.
   */
  private String var_name;

  {
    // Instance initialiser blocks run in textual order with the field initialisers, after those
    // declared above and before the constructor body. This block reads three selector settings
    // again and reparses MPR, so a non-numeric MPR also fails construction here.
    dnso_s     = getStringPrivate("DUAL_NOT_SGL_OP", "");
    fmod_s     = getStringPrivate("WANT_FMOD","");
    pmod_s     = getStringPrivate("WANT_PMOD","");
    mpr_i      = Integer.parseInt(mpr_s);
  }

   /**
    * Rebuilt on each gen_params call from the current paths and flags.
    */
   GenNetlist m_GenNetlist;
   resourceCalculate m_resourceCalculate; 


  /**
   * Stores only paths and flags, because the settings fields were filled before this body ran.
   * File names are appended directly to outputFilePath, outputFilePathUnix and wizPathUNIX, so
   * each of these must end with its separator.
   */
  public gen_data(String outputFilePath,  String outputFilePathUnix, String wizPathNT, String wizPathUNIX, boolean dsp, boolean ocp, String varName){

    
    m_outputFilePathUnix = outputFilePathUnix; 
    m_outputFilePath = outputFilePath;  
    m_wizPathNT = wizPathNT;
     
    m_wizPathUNIX = wizPathUNIX;
     
    
    m_dsp = dsp;
    m_ocp = ocp;
    var_name = varName;

    }

  /**
   * Runs one generation pass. Connectable constants are cleared first, so the only constants left
   * are those the architecture helper sets. The parameter names the module, netlist, testbenches
   * and include file; the ROM helpers use the var_name field set by the constructor instead.
   */
  public void gen_params(String var_name)
  {
      removeAllCnxOfType("CONSTANT");
      // The module name and netlist file carry the _st suffix, as do the include file and
      // setCnxModuleName.
      setStringPrivate("MODULE_NAME",var_name+"_st");
      setStringPrivate("NETLIST_FILE_NAME", var_name+"_st.v");
      setModule(var_name+"_st");

      // Reading PHI_INC again refreshes the field that write_vhdl_tb uses for its phi stimulus.
      // The int cast on the phase value caps it at 2^31 - 1, a cap it reaches from APRP 35 up.
      phii_i=Long.parseLong(getStringPrivate("PHI_INC",""));
      phase_i =(int) Math.floor(Math.pow(2.0, aprp_i-4.0));
      // PHASE_INC and FREQ_INC are stored back as decimal text for later readers of the private
      // settings.
      setStringPrivate("PHASE_INC",Long.toString(phase_i));
      freq_i =(long) Math.floor(Math.pow(2.0, aprf_i-4.0));
      setStringPrivate("FREQ_INC",Long.toString(freq_i));
      //initialize connectable "constants"...
      if (arch_s.equals("SMALL_ROM_ARCH"))    setSmallRomCnx();
      // arch_s is fixed at construction, so at most one of these four helpers runs. Each helper
      // records ROM names and sizes as private settings and writes its hex tables before the
      // netlist writer is created below.
      if (arch_s.equals("LARGE_ROM_ARCH"))    setLargeRomCnx();
      if (arch_s.equals("CORDIC_ARCH"))       setCordicCnx();
      if (arch_s.equals("TRIG_ARCH"))         setTrigCnx();

      // The netlist writer is created only after the module names and ROM settings above are
      // stored.
      m_GenNetlist = new GenNetlist(m_outputFilePath, m_wizPathUNIX, m_dsp, m_ocp, var_name);
      // Writes the netlist under the parameter name; the two strings pass fixed mode labels.
      m_GenNetlist.writeNetlistSynth(var_name, "SYNTHESIS" , "MODELSIM");
      // Reselects the connectable module from MODULE_NAME as it stands after the netlist step, and
      // gives CnxGlobal.SHOW the same name.
      setModule(getStringPrivate("MODULE_NAME",""));
      CnxGlobal.SHOW(getStringPrivate("MODULE_NAME",""));
      
      // The optional writers run in this fixed order. Every writer exits the process on a write
      // error, so one failure also skips the remaining writers, the include file and the resource
      // calculation.
      if (w_vlog.equals("YES"))   write_vlog_tb(var_name);
      if (w_vec.equals("YES"))   write_vec (var_name);
      if (w_vhdl.equals("YES"))   write_vhdl_tb(var_name);
      if (w_matl.equals("YES"))   write_matlab_model(var_name);

      // The include file is written on every pass, whatever the WANT_* flags hold.
      write_inc_file(var_name);
      // Created last, after every file of the pass has been written.
      m_resourceCalculate = new resourceCalculate();

  }  //gen_params..

  /**
   * Selects the same module name that gen_params uses, var_name with _st appended, without
   * regenerating anything.
   */
  public void setCnxModuleName(String var_name)
  {
    setModule(var_name+"_st");
  }

  /**
   * Sets up the large-ROM architecture: one full-cycle table per output, addressed by APRI bits,
   * with MPR-bit words. For example, APRI 10 and MPR 18 give RAW 10, RNW 1024 and RDW 18. The .mif
   * and .v names are only recorded as settings; this method writes just the .hex files.
   */
  private void setLargeRomCnx()
  {
    String rmfl ="";
    setStringPrivate("MPR",mpr_s);
    setStringPrivate("APR",apr_s);
    setStringPrivate("RAW",apri_s);
    setStringPrivate("RDW",mpr_s);
    // The int cast is exact while 2^APRI fits in an int; from APRI 31 up it caps RNW at 2^31 - 1.
    int j = (int) Math.pow(2.0, apri_i);
    setStringPrivate("RNW",Integer.toString(j));
    // The sine table is written in every case. The last argument to write_rom_file_2pi is 1 for
    // sine and 0 for cosine, the snc convention every ROM writer here follows.
    rmfl ="sin";
    setStringPrivate("RSF",var_name+"_"+rmfl+".mif");
    setStringPrivate("RSV",var_name+"_"+rmfl+".v");
    setStringPrivate("RSH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_2pi(rmfl, mpr_i, apri_i, 1);
    // The cosine table and its RCF, RCV and RCH names exist only with dual output.
    if ( dnso_s.equals("WANT_SIN_AND_COS") )
    {
      rmfl ="cos";
      setStringPrivate("RCF",var_name+"_"+rmfl+".mif");
      setStringPrivate("RCV",var_name+"_"+rmfl+".v");
      setStringPrivate("RCH",var_name+"_"+rmfl+".hex");
      //fill up file..
      write_rom_file_2pi(rmfl, mpr_i, apri_i, 0);
    }
  }

  /**
   * Sets up the trig architecture. The APRI address bits are split into a coarse part of
   * floor(APRI/2) bits and a fine part of ceil(APRI/2) bits, and each part gets its own sine and
   * cosine tables of MPR-bit words. The constant starting values are replaced before they are
   * used.
   */
  private void setTrigCnx()
  {
    String rmflcc ="";
    String rmflcf ="";
    String rmflsc ="";
    String rmflsf ="";
    int apri_f_i = 8;
    int apri_c_i = 8;
    int numCoarseRomWords = 256;
    int numFineRomWords   = 256;
    int j = 0;
    int maxnumbits_c =0;
    int maxnumbits_f =0;

    rmflcc ="cos_c";
    setStringPrivate("RCFC",var_name+"_"+rmflcc+".mif");
    setStringPrivate("RCVC",var_name+"_"+rmflcc+".v");
    setStringPrivate("RCHC",var_name+"_"+rmflcc+".hex");
    rmflcf ="cos_f";
    setStringPrivate("RCFF",var_name+"_"+rmflcf+".mif");
    setStringPrivate("RCVF",var_name+"_"+rmflcf+".v");
    setStringPrivate("RCHF",var_name+"_"+rmflcf+".hex");

    rmflsc ="sin_c";
    setStringPrivate("RSFC",var_name+"_"+rmflsc+".mif");
    setStringPrivate("RSVC",var_name+"_"+rmflsc+".v");
    setStringPrivate("RSHC",var_name+"_"+rmflsc+".hex");
    rmflsf ="sin_f";
    setStringPrivate("RSFF",var_name+"_"+rmflsf+".mif");
    setStringPrivate("RSVF",var_name+"_"+rmflsf+".v");
    setStringPrivate("RSHF",var_name+"_"+rmflsf+".hex");

    // Example: APRI 15 gives 7 coarse and 8 fine bits, so 128 coarse and 256 fine words; with MPR
    // 18, MAXC is 128 * 18 = 2304 and MAXF is 256 * 18 = 4608 bits. An odd APRI puts the extra bit
    // in the fine table.
    apri_c_i = (int) Math.floor( apri_i/2.0 );
    apri_f_i = (int) Math.ceil ( apri_i/2.0 );
    numCoarseRomWords = (int) Math.pow( 2.0, apri_c_i );
    numFineRomWords   = (int) Math.pow( 2.0, apri_f_i );

    int i   = (int) Math.pow(2.0, apri_c_i);
    j = (int) Math.pow(2.0, apri_f_i);
    maxnumbits_c = i * mpr_i;
    maxnumbits_f = j * mpr_i;
    // MAXC and MAXF hold the total table bits (words times MPR). RAWC, RAWF, RNWC and RNWF hold
    // the address widths and word counts.
    setStringPrivate("MAXC",Integer.toString(maxnumbits_c));
    setStringPrivate("MAXF",Integer.toString(maxnumbits_f));
    //others...
    setStringPrivate("RAWC",Integer.toString(apri_c_i));
    setStringPrivate("RAWF",Integer.toString(apri_f_i));
    setStringPrivate("RNWC",Integer.toString(numCoarseRomWords));
    setStringPrivate("RNWF",Integer.toString(numFineRomWords));
    setStringPrivate("RDW",mpr_s);


    //fill up file..
    write_rom_file_2pi (rmflcc, mpr_i, apri_c_i,     0); //cosc...
    // The coarse tables come from the same full-cycle generator as the large ROM, over apri_c_i
    // bits. The fine tables come from gen_rom.hex_2pi_fine, which receives both the coarse and the
    // fine width.
    write_rom_file_2pi (rmflsc, mpr_i, apri_c_i,     1); //sinc...
    write_rom_file_2pi_fine (rmflcf, mpr_i, apri_c_i, apri_f_i,     0); //cosf...
    write_rom_file_2pi_fine (rmflsf, mpr_i, apri_c_i, apri_f_i,     1); //sinf...

  }

  /**
   * Removes each named connectable constant in turn: the width and size names, D00 to D31, and the
   * ROM file-name constants. gen_params clears constants with removeAllCnxOfType instead.
   */
  private void cnx_remove_all_constants()
  {
    removeConstant ("AM2");
    removeConstant ("AM3");
    removeConstant ("AMXN");
    removeConstant ("APR");
    removeConstant ("CCW");
    removeConstant ("CMW");
    removeConstant ("CMXN");
    removeConstant ("CPR");
    removeConstant ("CTC");
    removeConstant ("CXI");
    removeConstant ("MPR" );
    removeConstant ("NMS" );
    removeConstant ("PPR" );
    removeConstant ("RAW" );
    removeConstant ("RDW" );
    removeConstant ("RNW" );
    removeConstant ("D00" );
    removeConstant ("D01" );
    removeConstant ("D02" );
    removeConstant ("D03" );
    removeConstant ("D04" );
    removeConstant ("D05" );
    removeConstant ("D06" );
    removeConstant ("D07" );
    removeConstant ("D08" );
    removeConstant ("D09" );
    removeConstant ("D10" );
    removeConstant ("D11" );
    removeConstant ("D12" );
    removeConstant ("D13" );
    removeConstant ("D14" );
    removeConstant ("D15" );
    removeConstant ("D16" );
    removeConstant ("D17" );
    removeConstant ("D18" );
    removeConstant ("D19" );
    removeConstant ("D20" );
    removeConstant ("D21" );
    removeConstant ("D22" );
    removeConstant ("D23" );
    removeConstant ("D24" );
    removeConstant ("D25" );
    removeConstant ("D26" );
    removeConstant ("D27" );
    removeConstant ("D28" );
    removeConstant ("D29" );
    removeConstant ("D30" );
    removeConstant ("D31" );
    removeConstant ("CRF" );
    removeConstant ("CRH" );
    removeConstant ("CRV" );
    removeConstant ("RCF" );
    removeConstant ("RSF" );
    removeConstant ("RCV" );
    removeConstant ("RSV" );
    removeConstant ("RCH" );
    removeConstant ("RSH" );

  }


  /**
   * Sets up the small-ROM architecture. Sine and cosine tables each get 2^(APRI-3) words of MPR-1
   * bits, one eighth as many words as the large ROM for the same APRI. Example: APRI 12 and MPR 18
   * give RAW 9, RNW 512, RDW 17 and MAX 512 * 17 = 8704.
   */
  private void setSmallRomCnx()
  {

    String rmfl ="";
    setStringPrivate("MPR",mpr_s);
    setStringPrivate("APR",apr_s);
    setStringPrivate("RAW",Integer.toString(apri_i-3));
    setStringPrivate("RDW",Integer.toString(mpr_i-1));
    int j = (int) Math.pow(2.0, apri_i-3);
    setStringPrivate("RNW",Integer.toString(j));
    int maxnumbits = j * (mpr_i-1) ;
    setStringPrivate("MAX",Integer.toString(maxnumbits));
    rmfl ="sin";
    setStringPrivate("RSF",var_name+"_"+rmfl+".mif");
    setStringPrivate("RSV",var_name+"_"+rmfl+".v");
    setStringPrivate("RSH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_piby4(rmfl, mpr_i, apri_i, 1);
    // Unlike setLargeRomCnx, this writes the cosine table whatever DUAL_NOT_SGL_OP holds.
    rmfl ="cos";
    setStringPrivate("RCF",var_name+"_"+rmfl+".mif");
    setStringPrivate("RCV",var_name+"_"+rmfl+".v");
    setStringPrivate("RCH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_piby4(rmfl, mpr_i, apri_i, 0);
  }  //setSmallRomCnx..


  /**
   * Sets up the CORDIC architecture. Only the value from gen_rom.x0_cordic reaches the connectable
   * constants, stored as CXI; gen_simulink_accum reads it back as cx0. Because gen_params clears
   * constants before calling this, CXI is set fresh on each CORDIC pass.
   */
  private void setCordicCnx()
  {
    int j = (int) Math.pow(2.0, apr_i-1);         //AMXN..
    j = (int) Math.pow(2.0, apri_i-1);            //CMXN..
    j = (int) Math.ceil(Math.log(mpr_i)/Math.log(2.0)); //CCW..
    j = (int) gen_rom.x0_cordic ( mpr_i ); //CXI..
    setNumericConstant("CXI", j);

  }

  /**
   * Stores the constants for the nco_crs variant and writes its angle ROM. AMXN is 2^(APR-1) and
   * CMXN is 2^(APRI-1), so APR 16 gives 32768. CCW is ceil(log2 MPR), so MPR 18 gives 5, and CTC
   * is MPR-1. The int cast caps AMXN at 2^31 - 1 from APR 32 up.
   */
  private void cnx_constants_nco_crs()
  {
    //set constants in cnx sheets...
    setNumericConstant("APR", apr_i);
    setNumericConstant("CPR", apri_i);
    int j = (int) Math.pow(2.0, apr_i-1);         //AMXN..
    setNumericConstant("AMXN",j);                //AMXN..

    j = (int) Math.pow(2.0, apri_i-1);     //CMXN
    setNumericConstant("CMXN", j);         //CMXN
    setNumericConstant("RDW",apri_i-1);
    setNumericConstant("MPR", mpr_i);
    j = (int) Math.ceil(Math.log(mpr_i)/Math.log(2.0));//CCW
    setNumericConstant("CCW", j);          //CCW
    j = (int) gen_rom.x0_cordic ( mpr_i ); //CXI
    setNumericConstant("CXI", j);           //CXI
    j = mpr_i-1;                           //CTC
    setNumericConstant("CTC", j);          //CTC

    // The ROM name records MPR and APRI as text, so different widths get different files: MPR 18
    // and APRI 16 give rom_cordic_m18a16.
    String rmfl ="rom_cordic_m"+mpr_s+"a"+apri_s;
    setStringConstant("CRF",var_name+"_"+rmfl+".mif");
    setStringConstant("CRV",var_name+"_"+rmfl+".v");
    setStringConstant("CRH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_cordic  (rmfl,               mpr_i, apri_i             );

    // Overwrites MODULE_NAME with nco_crs, replacing the var_name_st value; getModuleSuffix of
    // this name yields crs.
    setStringPrivate("MODULE_NAME", "nco_crs");
  }

  
  /**
   * Writes one full-cycle table as var_name_<rom>.hex in the output directory. Unlike the other
   * ROM writers, gen_rom.hex_2pi writes straight into the open FileWriter instead of returning a
   * String.
   */
  private void write_rom_file_2pi (String rom_file_name, int mpr, int apr, int snc )
  {
    // The name combines the constructor's var_name field with the table label, e.g. sin or cos_c,
    // and .hex.
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_nameh);
      gen_rom.hex_2pi (mpr, apr, snc, pout );
      pout.close();
    }
    catch (IOException e)
    {
		    System.out.print("ERROR: gen_data.write_rom_file_2pi: ");
        System.out.print("Unable to open file " + file_nameh + "\n");
        System.out.print(e + "\n");
        System.exit(1);
    }
  }

  /**
   * Follows the same steps as write_rom_file_2pi: a full-cycle table from gen_rom.hex_2pi,
   * streamed into var_name_<rom>.hex, with an exit on IOException.
   */
  private void write_rom_file_2pi_coarse (String rom_file_name, int mpr, int apr, int snc )
  {
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_nameh);
      gen_rom.hex_2pi (mpr, apr, snc, pout );
      pout.close();
    }
    catch (IOException e)
    {
		    System.out.print("ERROR: gen_data.write_rom_file_2pi: ");
        System.out.print("Unable to open file " + file_nameh + "\n");
        System.out.print(e + "\n");
        System.exit(1);
    }
  }

  /**
   * Writes a trig fine table; aprc and aprf are the coarse and fine address widths.
   */
  private void write_rom_file_2pi_fine (String rom_file_name, int mpr, int aprc, int aprf, int snc )
  {
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    // The table text is complete before the file is opened, so the file is only created once
    // generation has returned.
    String h = gen_rom.hex_2pi_fine (mpr, aprc, aprf, snc );

    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_nameh);
        pout.write(h);
        pout.close();
    }
    catch (IOException e)
    {
        System.out.print("ERROR: gen_data.write_rom_file_2pi_fine: ");
        System.out.print("Unable to open file " + file_nameh + "\n");
        System.out.print(e + "\n");
        System.exit(1);
    }
  }



  /**
   * Writes a table from gen_rom.hex_piby4 for the given MPR and APRI; setSmallRomCnx calls it once
   * with snc 1 for sine and once with snc 0 for cosine.
   */
  private void write_rom_file_piby4 (String rom_file_name, int mpr, int apr, int snc )
  {
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    String h = gen_rom.hex_piby4 (mpr, apr, snc );

    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_nameh);
        pout.write(h);
        pout.close();
    }
    catch (IOException e)
    {
		    System.out.print("ERROR: gen_data.write_rom_file_piby4: ");
        System.out.print("Unable to open file " + file_nameh + "\n");
        System.out.print(e + "\n");
        System.exit(1);
    }

  }

  /**
   * Writes the CORDIC angle table under the rom_cordic_m<MPR>a<APRI> base name; gen_rom.hex_cordic
   * takes no sine or cosine selector.
   */
  private void write_rom_file_cordic (String rom_file_name, int mpr, int apr )
  {
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    String s = gen_rom.hex_cordic ( mpr, apr );

    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_nameh);
        pout.write(s);
        pout.close();
    }
    catch (IOException e)
    {
      System.out.print("ERROR: gen_data.write_rom_file_cordic: ");
      System.out.print("Unable to open file " + file_nameh + "\n");
      System.out.print(e + "\n");
      System.exit(1);
    }

  }


 /**
  * The file name follows the global CnxGlobal.isOpenCorePlusMode flag, while the function name
  * inside follows m_ocp, so the two suffixes are set by separate switches. Example: var_name ab
  * with the global flag set gives ab_st_time_limited.inc.
  */
 private void write_inc_file (String var_name )
  {
    String incstring = write_inc_string (var_name);
    String incfile = var_name+"_st";
    if (CnxGlobal.isOpenCorePlusMode == true) {
         // trim drops any surrounding blanks from var_name_st before the suffix is added.
         incfile = incfile.trim() + "_time_limited";
     }
    String file_name = incfile+".inc";
    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_name);
        pout.write(incstring);
        pout.close();
    }
    catch (IOException e)
    {
      System.out.print("ERROR: gen_data.write_inc_file: ");
      System.out.print("Unable to open file " + file_name + "\n");
      System.out.print(e + "\n");
      System.exit(1);
    }

  } //write_inc_file


  /**
   * Writes var_name.vec, a text vector file with decimal radix and times in ns. It drives the
   * clock, reset_n, clken, the fixed phase increment and, when enabled, one modulation step; the
   * outputs to watch are listed last.
   */
  private void write_vec (String var_name )
  {
    String s = "";
    //for vector file
    String file_name = var_name+".vec";
    //for vector file end
    String freq = Integer.toString((int) Math.floor(getNumericPrivate("PHI_INC",0))/2);
    // The phase-modulation step is a quarter of the APRP range: APRP 16 gives 2^14 = 16384 of
    // 65536. An APRP below 2 casts a fraction to 0.
    String phase = Integer.toString((int) Math.pow(2.0,(aprp_i-2)));
    s = s+"% units default to ns %\n";
    s = s+"RADIX DEC ;\n";
    s = s+"START 0 ;\n";
    // Times are in ns. The active-low reset is held from 0 and released at 69, and clken rises at
    // 90, both before the modulation inputs change at 2500.
    s = s+"STOP 5185 ;\n";
    // With INTERVAL 5 and the relative pattern 0 1, clk changes level every 5 ns.
    s = s+"INTERVAL 5 ;\n";
    s = s+"INPUTS clk ;\n";
    s = s+"PATTERN\n";
    s = s+"0 1 ;           % relative vector values %\n";
    s = s+"% CLOCK ticks every 10 ns %\n";
    s = s+"INPUTS reset_n;\n";
    s = s+"PATTERN\n";
    s = s+"0>    0\n";
    s = s+"69>  1 ;\n";
    s = s+"INPUTS clken;\n";
    s = s+"PATTERN\n";
    s = s+"0> 0\n";
    s = s+"90>  1 ;\n";
    // The bus range runs from APR-1 down to 0, e.g. phi_inc_i[31..0] for APR 32, matching the
    // include declaration.
    s = s+"INPUTS phi_inc_i[" + Integer.toString(apr_i-1) +"..0];\n";
    s = s+"PATTERN\n";
    // The PHI_INC text is copied as stored, with its own fallback argument, rather than taken from
    // the parsed field.
    s = s+"0> " + getStringPrivate("PHI_INC","459768") + ";\n";
    if (fmod_s.equals("YES"))
    {
      s = s+"INPUTS freq_mod_i[" + Integer.toString(aprf_i-1) +"..0];\n";
      s = s+"PATTERN\n";
      s = s+"0> 0\n";
      s = s+"2500> " + freq + ";\n";
    }
    if (pmod_s.equals("YES"))
    {
      s = s+"INPUTS phase_mod_i[" + Integer.toString(aprp_i-1) +"..0];\n";
      s = s+"PATTERN\n";
      s = s+"0> 0\n";
      s = s+"2500> " + phase + ";\n";
    }
    // Reads DUAL_NOT_SGL_OP again with WANT_SIN_AND_COS as the fallback argument, whereas dnso_s
    // was read with an empty fallback; both need that exact value to list fcos_o.
    if (getStringPrivate("DUAL_NOT_SGL_OP","WANT_SIN_AND_COS").equals("WANT_SIN_AND_COS"))
      s = s+"OUTPUTS fsin_o[" + Integer.toString(mpr_i-1) +"..0] fcos_o[" + Integer.toString(mpr_i-1) +"..0]; ";
    else
      s = s+"OUTPUTS fsin_o[" + Integer.toString(mpr_i-1) +"..0];";
    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_name);
        pout.write(s);
        pout.close();
    }
    catch (IOException e)
    {
      System.out.print("ERROR: gen_data.write_vec: ");
      System.out.print("Unable to open file " + file_name + "\n");
      System.out.print(e + "\n");
      System.exit(1);
    }
  }

   /**
    * Converts a frequency and its unit to a whole number of picoseconds. The units MHz, kHz, Hz
    * and mHz are matched case-sensitively, so mHz scales by 1e-3. Example: 100 MHz gives 1e8 Hz,
    * 1e-8 s and 10000 ps; 3 MHz gives 333333.33 ps, truncated to 333333. Each step is printed to
    * standard output.
    */
   int  preparePeriodPico(double frequency, String unit_frequency){

         // 1 / f = period
  
     double frequency_hz = 0;
  
  //  parse unit_frequency...
  
    System.out.println("preparePeriodPico frequency" +frequency  + " " + unit_frequency);
    
  if ( unit_frequency.equals("MHz")){
    
    frequency_hz =  frequency * 1e6;
    
    } else if (unit_frequency.equals("kHz")) {
    
    frequency_hz =  frequency * 1e3;
    
    } else if (unit_frequency.equals("Hz")) {
    
    frequency_hz =  frequency * 1;
    
    } else if (unit_frequency.equals("mHz")) {
    
    frequency_hz =  frequency * 1e-3;
    
    }
    
    
    System.out.println("preparePeriodPico frequency_hz" + frequency_hz  );

  
     // An unmatched unit leaves frequency_hz at 0, so the double division yields Infinity rather
     // than throwing.
     double period_s = 1.0/frequency_hz;
    
     System.out.println("preparePeriodPico period_s" + period_s );
     
     // The int cast truncates toward zero and maps Infinity, or any period above 2^31 - 1 ps
     // (frequencies below about 466 Hz), to Integer.MAX_VALUE.
     int period_ps = (int) (period_s * 1e12);
     
      System.out.println("preparePeriodPico period_ps" + period_ps );
      
     return  period_ps ;  
  
   } // preparePeriodPico


 


    //--------------------------------------------------------------------------------------------
    // VHDL testbench for the NCO, from the settings stored for the wizard

    // Builds a VHDL testbench for the NCO from the panel's settings and writes it to a file.
    private void write_vhdl_tb(String var_name) {

        // FSAMP_VALUE must parse as a double, or NumberFormatException stops generation before any
        // text is built. The period is in picoseconds to match cku_s.
        String ckv_s = "" + preparePeriodPico(
            Double.parseDouble(
                getStringPrivate("FSAMP_VALUE", "")
            ),
            getStringPrivate("FSAMP_UNIT", "")
        );

        String cku_s = "ps";
        // These locals shadow the fields: NUMCH is read again here, and ACCUM_SCLR equal to 1 adds
        // NUMCH-bit reset_acc and out_valid_ch ports, signals and port-map entries.
        String numch_s = getStringPrivate("NUMCH", "1");
        String accum_clear_s = getStringPrivate("ACCUM_SCLR", "0");

        String file_name   = var_name + "_tb.vhd";

        // ckva_i is half the period rounded down and ckvb_i is twice that, so an odd period loses
        // 1 ps: 333333 gives 166666 and 333332. The generated clock is built from ckva_i, so its
        // period is ckvb_i.
        int 		k 	= 0,
                                numch_i=Integer.parseInt(numch_s),
                                ckv_i 	= Integer.parseInt(ckv_s),			// clock period (ps)
                                ckva_i 	= ckv_i / 2, 			// half clock period
                                ckvb_i 	= ckva_i * 2;			// clock period rounded to even

        // Output sine and cosine ?

        boolean 	dns 	= true;

        // dns mirrors the dual-output test. Only the output channel selector below reads it; other
        // parts test dnso_s directly.
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            dns = true;
        } else {
            dns = false;
        }


        String m = "";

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
        m += "use ieee.std_logic_signed.all;\n";
        m += "\n";
        m += "use std.textio.all;\n";
        m += "\n";
        m += "entity " + var_name + "_tb is   \n";
        m += "  generic(\n";
        // The APR and MPR generics are taken from the setting text and size phi, sin_val and
        // cos_val throughout the generated code.
        m += "\t\tAPR\t:\tINTEGER:="+ apr_s + ";\n";
        m += "\t\tMPR\t:\tINTEGER:="+ mpr_s + "\n";
        m += "        );\n";
        m += " \n";
        m += "end " + var_name + "_tb;\n";
        m += "\n";
        m += "\n";
        m += "architecture tb of " + var_name + "_tb is\n";
        m += "\n";
        // The emitted int2ustd helper converts an integer to an unsigned vector of a given width.
        // The testbench uses it for the phase-modulation values and the selector increments.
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
        m += "component " + var_name + "\n";
        m += "\n";
        m += "port(\n";
        m += "\t\t  phi_inc_i\t\t: IN STD_LOGIC_VECTOR (APR-1 DOWNTO 0);\n";
        // freq_mod_i and phase_mod_i appear only when enabled, with widths from APRF and APRP. The
        // same conditions guard their signals and port-map entries further down, and all three
        // must stay in step for the testbench to elaborate.
        if (fmod_s.equals("YES")){
            m += "\t\t  freq_mod_i\t\t: IN STD_LOGIC_VECTOR ("+Integer.toString(aprf_i-1)+" DOWNTO 0);\n";
        }
        if (pmod_s.equals("YES")){
            m += "\t\t  phase_mod_i\t\t: IN STD_LOGIC_VECTOR ("+Integer.toString(aprp_i-1)+" DOWNTO 0);\n";
        }
        m += "\t\tclk\t\t: IN STD_LOGIC ;\n";
        m += "\t\tclken\t\t: IN STD_LOGIC ;\n";
        m += "\t\treset_n\t\t: IN STD_LOGIC ;\n";
        // reset_acc and out_valid_ch are NUMCH bits wide, one bit per channel.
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
        // Multi-channel runs declare one phi, sine and optional cosine signal per channel, which
        // the selector processes emitted further down feed and fill.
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
        // Selector width is one bit for 2 channels and two bits for 3 or 4; every other count gets
        // three bits, including 1, where no selector process is emitted.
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
        // Half the clock period, ckva_i picoseconds; the clock process waits this twice per cycle.
        m += "constant clk_period_2 \t: time := "+ Integer.toString(ckva_i) + " " + cku_s + ";\n";

        // Diagnostics on standard output; they do not affect the file.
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
        // reset_n is held low for 14 half periods, that is 7 clock periods (70000 ps for a 10000
        // ps clock), while clken stays high throughout.
        m += "reset_n <= '0',\n";
        m += "         '1' after 14*clk_period_2 ;\n";
        m += "clken <= '1';\n";
        if (accum_clear_s.equals("1")){
            m += "reset_acc <= (others=>'0');\n";
        }
        m += "\n";
        if (numch_i==1){
            // The increment becomes an APR-bit binary literal via long2BinaryString, which pads
            // but never truncates, so a PHI_INC that needs more than APR bits yields a literal
            // longer than phi.
            m += "phi<=\"" + long2BinaryString(phii_i, apr_i) + "\";\n";
        } else {
            for (k=0;k<numch_i;k++){
                // phii_i/(k+1) is long division done before the double cast, so the value is
                // already truncated when rounded: PHI_INC 1000 over three channels gives 1000, 500
                // and 333.
                long phii_ch = Math.round((double) (phii_i/(k+1)));
                m += "phi_ch" + Integer.toString(k) + "<=\"" + long2BinaryString(phii_ch, apr_i) + "\";\n";
            }
        }
        if (fmod_s.equals("YES")){
            if (numch_i>1){
                for (k=0;k<numch_i;k++){
                    // Channel k gets k times the frequency-modulation value, so channel 0 is
                    // unmodulated; with APRF 32, channel 2 gets 2 * 268435456 = 536870912.
                    m += "fmod_ch" + Integer.toString(k) + "<=\"" + long2BinaryString(k*freq_i, aprf_i) + "\";\n";
                }
            } else {
                m += "fmod<=\"" + long2BinaryString(freq_i, aprf_i) + "\";\n";
            }
        }
        if (pmod_s.equals("YES")){
            if (numch_i>1){
                for (k=0;k<numch_i;k++){
                    // Phase-modulation values are passed as decimal integers to int2ustd with
                    // width APRP; channel k gets k * phase_i, so APRP 16 and k 3 give 12288.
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
        // The clock process drives clk low, schedules it high after half a period and then waits a
        // full period, giving a clock that starts low with equal phases.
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
        // Samples are written on rising edges only while reset_n and out_valid are high.
        // conv_integer under std_logic_signed reads the outputs as signed, so negative samples
        // print as negative integers.
        m += "testbench_o : process(clk) \n";
        m += "\n";
        m += "\n";
        m += "\n";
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
        m += "      if(reset_n='1' and out_valid='1') then\n";
        m += "        sin_int := conv_integer(sin_val);\n";
        if (dnso_s.equals("WANT_SIN_AND_COS")) {
            m += "        cos_int := conv_integer(cos_val);\n";
        }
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

        // With several channels, input_select runs on falling edges: it rotates sel_phi and drives
        // phi and the modulation signals from the per-channel values. output_select runs on rising
        // edges and stores each valid sample into the signal for the current output slot.
        if (numch_i>1){
            /// Create input phase selector
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "-- Input Phase Increment Channel Selector          \n";
            m += "-----------------------------------------------------------------------------------------------\n";
            m += "input_select : process(clk) is                     \n";
            m += "  begin                                            \n";
            m += "    if(falling_edge(clk)) then                      \n";
            m += "      if(reset_n='0') then                           \n";
            m += "        phi  <= (others=>'0');                     \n";
            if (fmod_s.equals("YES")){
                m += "        fmod <= (others=>'0');                     \n";
            }
            if (pmod_s.equals("YES")){
                m += "        pmod <= (others=>'0');                     \n";
            }
            if (numch_i==2){
                m += "        sel_phi <= '0';                  \n";
            } else {
                m += "        sel_phi <= (others=>'0');                  \n";
            }
            m += "      elsif(clken='1') then                        \n";
            // How sel_phi counts: with two channels one bit toggles; with 3, 5, 6 and 7 it wraps
            // to zero after NUMCH-1; with 4 it relies on the natural wrap of a 2-bit add; larger
            // counts use a free 3-bit add.
            if (numch_i==2){
                m += "        sel_phi <= not(sel_phi);                  \n";
            } else if (numch_i==3){
                // Modulo 3
                m += "        if sel_phi = \"10\" then        \n";
                m += "            sel_phi <= \"00\";           \n";
                m += "        else                              \n";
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
            // The case reads the value sel_phi had before this edge's increment, because VHDL
            // signal assignments in a process take effect only after it suspends; so channel 0 is
            // driven on the first enabled edge after reset.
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
            // Reset clears every per-channel output signal and the output selector.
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
            // The output selector counts valid samples rather than cycles: it advances only on
            // rising edges with out_valid and clken high, and its case again uses the value from
            // before the increment.
            m += "      elsif(out_valid='1' and clken='1') then                   \n";
            if (numch_i==2){
                m += "        sel_output <= not(sel_output);                            \n";
                m += "        if(sel_output='0') then                            \n";
                m += "          sin_val_ch0 <= sin_val;                             \n";
                // The cosine copy is guarded by dns, which holds the same condition as the dnso_s
                // tests elsewhere.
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
        // Closes the architecture; a single-channel testbench ends here without selector
        // processes.
        m += "end tb;\n";

        try {
            // The whole testbench is written in one call to var_name_tb.vhd.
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



// Builds the ModelSim Tcl script, the wave-view do script, and the Verilog file list
// for a generated module.

  private void generateMsimTcl(String var_name, String rtlLang)
  {

    // Builds a simulator Tcl script. rtlLang equal to VHDL selects the VHDL compile steps and
    // nco_lib; any other value selects the Verilog branch with nco_lib_ver. The preamble closes
    // any open project, then creates the project in the UNIX output path or reopens it there.
    String ckv_s  = "" + preparePeriodPico(Double.parseDouble( getStringPrivate("FSAMP_VALUE","") ), getStringPrivate("FSAMP_UNIT","") );

    String cku_s = "ps";
    // The period is in picoseconds to match cku_s; the run lasts 2200 clock periods, e.g. 10000 ps
    // gives "run 22000000 ps". The product is a long, as 2200 * ckva_i passes the int range from
    // 976128 ps up, that is for clocks of about 1 MHz or less.
    int ckva_i = Integer.parseInt(ckv_s);
    // The language is part of the script name, so the VHDL and Verilog scripts can sit side by
    // side.
    String file_name  = var_name + "_" + rtlLang + "_tb.tcl";
    String w = "";
    
    //////////////////
    // Preamble
    w += "if {[file exist [project env]] > 0} {project close}\n";
    // The .mpf check and the project commands put m_outputFilePathUnix directly before var_name,
    // so that path needs its trailing separator.
    w += "if {[file exist \""+m_outputFilePathUnix+var_name+".mpf\"] == 0} {\n";
    w += "  project new "+m_outputFilePathUnix+" "+var_name+" work \n";
    w += "} else\t{\n";
    w += "project open "+m_outputFilePathUnix+var_name+"\n";
    w += "}\n";

    if( rtlLang.equals("VHDL") )
    {
    w += "# Create default work directory if not present\n";
    w += "if {[file exist work] ==0} \t{\n";
    w += "  exec vlib work\n";
    w += "  exec vmap work work";
    w += "}      \n";
    w += "# Compiling NCO\n";
    w += "if {[file exist nco_lib] ==0} \t{\n";
    w += "  exec vlib nco_lib\n";
    // The library mapping points at the simulation library under the wizard path, m_wizPathUNIX
    // followed by ../sim_lib.
    w += "  exec vmap nco_lib \""+ m_wizPathUNIX + "../sim_lib/vhdl/modelsim/nco_lib\"";
    w += "}      \n";
    w += "vcom -work nco_lib -refresh\n";


      //Compiling Test Bench - Requires nco_lib from sim_lib
      w += "vcom -93 "+var_name+"_st_model.vhd\n";
      // The model is compiled before the testbench that instantiates it; the simulator then loads
      // var_name_tb and sources the wave script written by generateWaveDo.
      w += "vcom -93 "+var_name+"_tb.vhd\n";
      w +="vsim "+var_name+"_tb\n";
      //add waves to   tcl file
      w +="do "+var_name+"_tb.do\n";
      // Run the simulation
      w +="run "	+Long.toString(2200L*ckva_i)	+" "+cku_s	+";\n";
      if( m_regTestMode == true )
        w += "exit\n";
       // End VHDL	  
    }  // end VHDL
    else
    {
       w += "if {[file exist work] ==0} \t{\n";
       w += "  exec vlib work\n";
       w += "  exec vmap work work";
       w += "}      \n";

       w += "if {[file exist nco_lib_ver] ==0} \t{\n";
       w += "  exec vlib nco_lib_ver\n";
       w += "  exec vmap nco_lib_ver \""+ m_wizPathUNIX + "../sim_lib/verilog/modelsim/nco_lib_ver/work\"";
       w += "}      \n";

       
       w += "vlog -work nco_lib_ver -refresh\n";


      //Compiling Test Bench - Requires nco_lib_ver from sim_lib
       w += "vlog "+var_name+"_st_model.v\n";
       w += "vlog "+var_name+"_tb.v\n";
       // The library is passed with -L so the Verilog testbench can resolve its cells; as in the
       // VHDL branch, the model is compiled first and the testbench second.
       w +="vsim "+var_name+"_tb -L nco_lib_ver \n";
      //add waves to   tcl file
       w +="do "+var_name+"_tb.do\n";
      //Run
      w +="run "	+Long.toString(2200L*ckva_i)	+" "+cku_s	+";\n";
      
      if( m_regTestMode == true )
        w += "exit\n";

      //End Verilog
    }  // end Verilog
     
    try
    {
      // The script is written under m_outputFilePath, while its contents refer to
      // m_outputFilePathUnix.
      FileWriter pout = new FileWriter(m_outputFilePath+file_name);
      pout.write(w);
      pout.close();
    }
    catch(IOException e)
    {
      System.out.print("ERROR: gen_data.writeMsimTCL: ");
      System.out.print("Unable to open file "+file_name+"\n");
      System.out.print(e+"\n");
      System.exit(1);
    }
  }

  /**
   * Writes var_name_tb.do, the wave setup sourced by the Tcl script. Control and stimulus signals
   * are added as logic or unsigned values, and sine and cosine as analog steps scaled from MPR.
   */
  private void generateWaveDo(String var_name, String rtlLang)
  {
    String ckv_s  = "" + preparePeriodPico(Double.parseDouble( getStringPrivate("FSAMP_VALUE","") ), getStringPrivate("FSAMP_UNIT","") );

    String cku_s = "ps";
    int ckva_i = Integer.parseInt(ckv_s);
    String file_name  = var_name + "_tb.do";
    
    
    String w = "";
    //////////////////
   
    double scale = 32.768/ Math.pow(2, (mpr_i-1));
    
    w += "onerror {resume}\n";
    w += "quietly WaveActivateNextPane {} 0\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/clk\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/reset_n\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/clken\n";
    w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/phi\n";
    if( fmod_s.equals("YES")){
      w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/fmod\n";
    }
    if( pmod_s.equals("YES")){
      w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/pmod\n";
    }
    w += "add wave -noupdate -divider -height 50 {New Divider}\n";
    // The analog scale is 32.768 / 2^(MPR-1), so MPR 18 gives 32.768 / 131072 = 0.00025; the sine
    // and cosine traces share it.
    w += "add wave -noupdate -color Yellow -format Analog-Step -radix decimal -scale "+Double.toString(scale)+" /"+var_name+"_tb/sin_val\n";
    w += "add wave -noupdate -divider -height 80 {New Divider}\n";
    if( dnso_s.equals("WANT_SIN_AND_COS")) {
      w += "add wave -noupdate -color Cyan -format Analog-Step -radix decimal -scale "+Double.toString(scale)+" /"+var_name+"_tb/cos_val\n";
      w += "add wave -noupdate -divider -height 150 {New Divider}\n";
    }
    w += "TreeUpdate [SetDefaultTree]\n";
    // The cursor and zoom are fixed nanosecond values, independent of the clock period used for
    // the run.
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
   
    try
    {
      FileWriter pout = new FileWriter(m_outputFilePath+file_name);
      pout.write(w);
      pout.close();
    }
    catch(IOException e)
    {
      System.out.print("ERROR: gen_data.generateWaveDo: ");
      System.out.print("Unable to open file "+file_name+"\n");
      System.out.print(e+"\n");
      System.exit(1);
    }
  }


  /**
   * Example: nco_crs gives crs. A name shorter than seven characters makes substring throw
   * StringIndexOutOfBoundsException.
   */
  public String getModuleSuffix(String s)
  {
    // Characters 4 to 6 of the module name give the module name suffix
    String suff = s.substring(4,7);

    return suff;
  }



  /**
   * Writes var_name_list.f, a Verilog source list: 220model.v first, then the optional CORDIC and
   * modulation sources, the nco_<suffix>.vp core file, and var_name.v last. The suffix comes from
   * MODULE_NAME, so that setting must hold at least seven characters.
   */
  private void write_vlog_list(String var_name)
  {
    String modn      = getStringPrivate("MODULE_NAME","");

    String dnso      = getStringPrivate("DUAL_NOT_SGL_OP", "");
    String wmip      = getStringPrivate("WANT_MOD_IP","");
    String cnra      = getStringPrivate("COR_NOT_ROM_ARCH","");
    String iens      = getStringPrivate("ROM_INT_NOT_EXT","");
    String ensl      = getStringPrivate("ROM_SML_NOT_LRG","");
    String cenl      = getStringPrivate("COR_EAB_NOT_LUT","");
    
    String f = "";
    String filename    = var_name+"_list.f";
     String suffix      = getModuleSuffix(modn);

    f += "220model.v\n";
    // CORDIC sources are listed only when COR_NOT_ROM_ARCH is WANT_CORDIC_ARCH, and cordic_lut.vp
    // only when COR_EAB_NOT_LUT is also WANT_CORDIC_LUT.
    if( cnra.equals("WANT_CORDIC_ARCH"))
    { 
      f += "cordic_mux.v\n";
      if( cenl.equals("WANT_CORDIC_LUT"))
      { 
         f += "cordic_lut.vp\n";
      }    

    }     
    // WANT_MOD_IP equal to YES puts phi_mod.vp before the core file and mod_<suffix>.vp after it;
    // in both branches nco_<suffix>.vp is listed once.
    if( wmip.equals("YES"))
    {  
      f += "phi_mod.vp\n";
     f += "nco_"+suffix+".vp\n";
     f += "mod_"+suffix+".vp\n";
    }
     else
       {
        f += "nco_"+suffix+".vp\n";
       }  
    f += var_name+".v\n";
    
    try
    {
      FileWriter pout = new FileWriter(m_outputFilePath+filename);
      pout.write(f);
      pout.close();
    }
    catch(IOException e)
    {
      System.out.print("ERROR: gen_data.write_vlog_list: ");
      System.out.print("Unable to open file "+filename+"\n");
      System.out.print(e+"\n");
      System.exit(1);
    }
  }


   //---------------------------------------------------------------------------------------------
   // Verilog testbench for the generated NCO, from the stored wizard settings

   private void write_vlog_tb(String var_name)
   {
      // Builds var_name_tb.v. Its locals shadow the same-named fields: PHI_INC and NUMCH are read
      // again, and the modulation values are recomputed from APRP and APRF, with phase_i as an int
      // here.
      String nl="\n";
      String numch_s=this.getStringPrivate("NUMCH","1");
      String accum_clear_s=this.getStringPrivate("ACCUM_SCLR","0");
      String tb="";
      String file_name=var_name+"_tb.v";
      //NCO module name
      String mn_s=var_name;
      long phii_i=Long.parseLong(this.getStringPrivate("PHI_INC",""));
      
      int phase_i=(int)Math.floor(Math.pow(2,(this.aprp_i-4)));
      long freq_i=(long)(Math.floor(Math.pow(2,aprf_i-4)));
      int numch_i=Integer.parseInt(numch_s);
      int i=0;
      int k=0;
      //Convert sample frequency (from Wizard) to clock period in picoseconds
      String ckv_s=""+this.preparePeriodPico( Double.parseDouble(this.getStringPrivate("FSAMP_VALUE","")), 
            this.getStringPrivate("FSAMP_UNIT","") );
      String cku_s="ps";
      // As in the VHDL writer, ckva_i is half the period rounded down and ckvb_i twice that. Here
      // an odd period keeps its full length because one clock phase is made 1 ps longer.
      int ckv_i=Integer.parseInt(ckv_s);
      int ckva_i=ckv_i/2;
      int ckvb_i=2*ckva_i;
      

      
      /* add starting text */
      tb=tb+"//\tCopyright (C) 1988-2007 Example Devices Inc."+nl;
      tb=tb+""+nl;
      tb=tb+"//\tAny megafunction design, and related net list (encrypted or decrypted),"+nl;
      tb=tb+"//\tsupport information, device programming or simulation file, and any other"+nl;
      tb=tb+"//\tassociated documentation or information provided by Example Devices or a partner"+nl;
      tb=tb+"//\tunder Example Devices' Megafunction Partnership Program may be used only to"+nl;
      tb=tb+"//\tprogram PLD devices (but not masked PLD devices) from Example Devices.  Any other"+nl;
      tb=tb+"//\tuse of such megafunction design, net list, support information, device"+nl;
      tb=tb+"//\tprogramming or simulation file, or any other related documentation or"+nl;
      tb=tb+"//\tinformation is prohibited for any other purpose, including, but not"+nl;
      tb=tb+"//\tlimited to modification, reverse engineering, de-compiling, or use with"+nl;
      tb=tb+"//\tany other silicon devices, unless such use is explicitly licensed under"+nl;
      tb=tb+"//\ta separate agreement with Example Devices or a megafunction partner.  Title to"+nl;
      tb=tb+"//\tthe intellectual property, including patents, copyrights, trademarks,"+nl;
      tb=tb+"//\ttrade secrets, or maskworks, embodied in any such megafunction design,"+nl;
      tb=tb+"//\tnet list, support information, device programming or simulation file, or"+nl;
      tb=tb+"//\tany other related documentation or information provided by Example Devices or a"+nl;
      tb=tb+"//\tmegafunction partner, remains with Example Devices, the megafunction partner, or"+nl;
      tb=tb+"//\ttheir respective licensors.  No other licenses, including any licenses"+nl;
      tb=tb+"//\tneeded under any third party's intellectual property, are provided herein."+nl;
      tb=tb+""+nl;
      tb=tb+"//   NCO ver"+" 9.0"+" VERILOG HDL TESTBENCH"+nl;

      /*
         Time Limited - append _time_limited
      */
      if (m_ocp==true)
         mn_s=mn_s+"_time_limited";
      
      /* write module declarations */
      
      tb=tb+"`timescale 1ps / 1ps"+nl;
      // The timescale above makes every # delay a count of picoseconds, matching ckv_i.
      tb=tb+"module "+var_name+"_tb;"+nl;
      
      /* declare required input and output data */
      
      i=Integer.parseInt(this.getStringPrivate("MPR","18"))-1;
      // MPR is read again from the store with 18 as the fallback argument, rather than taken from
      // mpr_i. With several channels, sin_val and cos_val stay wires from the core, and
      // per-channel regs hold the demultiplexed copies.
      if (numch_i==1)
      {
         tb=tb+"wire ["+i+":0] sin_val;"+nl;
         if (dnso_s.equals("WANT_SIN_AND_COS"))
            tb=tb+"wire ["+i+":0] cos_val;"+nl;   
      }
      else
      {
         tb=tb+"wire ["+i+":0] sin_val;"+nl;
         if (dnso_s.equals("WANT_SIN_AND_COS"))
            tb=tb+"wire ["+i+":0] cos_val;"+nl;
         
         for (k=0;k<numch_i;k++)
         {
            tb=tb+"reg ["+i+":0] sin_val_ch"+Integer.toString(k)+";"+nl;
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"reg ["+i+":0] cos_val_ch"+Integer.toString(k)+";"+nl;
         }
      }
      i=this.apr_i-1;

      /* phi drives the phi_inc_i input */
      tb=tb+"reg ["+i+":0] phi;"+nl;
      // The fmod and pmod regs exist only when their modulation is enabled, with APRF and APRP
      // widths.
      if (fmod_s.equals("YES"))
         tb=tb+"reg ["+Integer.toString(this.aprf_i-1)+":0] fmod;"+nl;
      if (pmod_s.equals("YES"))
         tb=tb+"reg ["+Integer.toString(this.aprp_i-1)+":0] pmod;"+nl;
         
      if (numch_i>1)
      {
         for (k=0;k<numch_i;k++)
         {
            tb=tb+"reg ["+i+":0] phi_ch"+Integer.toString(k)+";"+nl;
            if (pmod_s.equals("YES"))
               tb=tb+"reg ["+Integer.toString(this.aprp_i-1)+":0] pmod_ch"+Integer.toString(k)+";"+nl;
            if (fmod_s.equals("YES"))
               tb=tb+"reg ["+Integer.toString(this.aprf_i-1)+":0] fmod_ch"+Integer.toString(k)+";"+nl;
         }
         // Selector widths are 1 bit for two channels, 2 bits for three or four, and 3 bits from
         // five up.
         if (numch_i==2)
            tb=tb+"reg sel_phi;"+nl;
         else if (numch_i<5)
            tb=tb+"reg [1:0] sel_phi;"+nl;
         else
            tb=tb+"reg [2:0] sel_phi;"+nl;
         if (numch_i==2)
            tb=tb+"reg sel_output;"+nl;
         else if (numch_i<5)
            tb=tb+"reg [1:0] sel_output;"+nl;
         else
            tb=tb+"reg [2:0] sel_output;"+nl;
      }
      tb=tb+"wire out_valid;"+nl;
      // reset is the inverse of reset_n; the selector processes clear on it.
      tb=tb+"reg reset_n;"+nl+"wire reset; "+nl;
      tb=tb+"assign reset = !reset_n;"+nl;
      if (accum_clear_s.equals("1"))
      {
         tb=tb+"reg ["+Integer.toString(numch_i-1)+":0] reset_acc;"+nl;
         tb=tb+"wire ["+Integer.toString(numch_i-1)+":0] out_valid_ch;"+nl;
      }
      tb=tb+"reg clken;"+nl;
      tb=tb+"reg clk;"+nl;
      tb=tb+""+nl;

      /* initial values */
      tb=tb+"initial"+nl;
      tb=tb+"  begin"+nl;
      // $dumpvars with no arguments dumps every variable in the design.
      tb=tb+"    $dumpvars;"+nl;
      tb=tb+"    #0 clk = 1'b0;"+nl;
      tb=tb+"    #0 reset_n = 1'b0;"+nl;
      tb=tb+"    #0 clken = 1'b1;"+nl;
      
      if (accum_clear_s.equals("1"))
         tb=tb+"    #0 reset_acc = 0;"+nl;

      // All stimulus is set at time 0 in this initial block. The phase increment is an APR-bit
      // binary literal, padded but never truncated by long2BinaryString.
      if (numch_i==1)
         tb=tb+"    #0 phi = "+Integer.toString(this.apr_i)+"'b"+long2BinaryString(phii_i,this.apr_i)+";"+nl;
      else
      {
         for (k=0;k<numch_i;k++)
         {
            // This uses the same truncating long division as the VHDL writer: PHI_INC 1001 over
            // two channels gives 1001 and 500.
            long phii_ch=Math.round((double)(phii_i/(k+1)));
            tb=tb+"    #0 phi_ch"+Integer.toString(k)+" = "+Integer.toString(this.apr_i)+"'b"
                 +long2BinaryString(phii_ch,this.apr_i)+";"+nl;
         }
      }
      if (numch_i==1)
      {
         if (fmod_s.equals("YES"))
            tb=tb+"    #0 fmod = "+Integer.toString(this.aprf_i)+"'b"+long2BinaryString(freq_i,this.aprf_i)+";"+nl;
         // Phase modulation is written as a plain decimal (APRP 16 gives pmod = 4096), while
         // frequency modulation uses a sized binary literal.
         if (pmod_s.equals("YES"))
            tb=tb+"    #0 pmod = "+Integer.toString(phase_i)+";"+nl;
      }
      else
      {
         if (fmod_s.equals("YES"))
         {
            for (k=0;k<numch_i;k++)
            {
               // Channel k receives k times the frequency value, so channel 0 runs unmodulated;
               // the product is already whole, so the round returns it unchanged.
               long freq_i_ch=Math.round((double)(freq_i*k));
               tb=tb+"    #0 fmod_ch"+Integer.toString(k)+" = "+Integer.toString(this.aprf_i)+"'b"+long2BinaryString(freq_i_ch,this.aprf_i)+";"+nl;
            }
         }
         if (pmod_s.equals("YES"))
         {
            for (k=0;k<numch_i;k++)
               tb=tb+"    #0 pmod_ch"+Integer.toString(k)+" = "+Integer.toString(phase_i*k)+";"+nl;
         }
      }
      //release reset after 7 clock periods
   
      i=ckv_i+ckva_i;
      // reset_n rises at 7 * ckvb_i - 1 ps. For a 10000 ps clock that is 69999 ps; clk rises at
      // 5000, 15000 and so on, so the first rising edge that sees reset released is at 75000.
      tb=tb+"    #"+Integer.toString(7*ckvb_i-1)+" reset_n = 1'b1;"+nl;
      tb=tb+"  end"+nl;
      tb=tb+""+nl;
      tb=tb+"always"+nl;
      tb=tb+"  begin"+nl;

      // i is the high phase used for odd periods. The delay before clk = 1 is the low phase and
      // the delay before clk = 0 the high phase, so 333333 ps gives 166666 low and 166667 high.
      i=ckva_i+1;

      /*
      even clock period: equal high and low phases, otherwise low phase is one longer.
      */
      if (ckv_i==ckvb_i)
      {
         tb=tb+"    #"+ckva_i+" clk = 1;"+nl;
         tb=tb+"    #"+ckva_i+" clk = 0;"+nl;
      }
      else
      {
         tb=tb+"    #"+ckva_i+" clk = 1;"+nl;
         tb=tb+"    #"+i+" clk = 0;"+nl;
      }
      tb=tb+"  end"+nl;
      tb=tb+""+nl;

      // Diagnostics on standard output only.
      System.out.println("write_vlog_tb FOUT_VALUE="+this.getStringPrivate("FOUT_VALUE","")+" FOUT_UNITS="+
                     this.getStringPrivate("FOUT_UNITS",""));
      System.out.println("write_vlog_tb FSAMP_VALUE="+this.getStringPrivate("FSAMP_VALUE","")+" FSAMP_UNIT="+
                     this.getStringPrivate("FSAMP_UNIT",""));
      System.out.println("write_vlog_tb FREQ_VALUE="+this.getStringPrivate("FREQ_VALUE","")+" FREQ_UNIT="+
                     this.getStringPrivate("FREQ_UNIT",""));
      System.out.println("write_vlog_tb CK_VALUE="+this.getStringPrivate("CK_VALUE","")+" CK_UNIT="+
                     this.getStringPrivate("CK_UNIT",""));
      System.out.println("write_vlog_tb CK_VALUE="+ckv_s+" CK_UNIT="+cku_s+" ckva_i="+ckva_i+" ckvb_i="+ckvb_i);



      /* get ready to print out output data */
      tb=tb+"integer sin_ch, sin_print;"+nl;
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"integer cos_ch, cos_print;"+nl;

      tb=tb+"initial"+nl;
      tb=tb+"  begin"+nl;
      // Output goes to fsin_o_ver_<name>.txt and, with dual output, fcos_o_ver_<name>.txt, both
      // opened once at time 0.
      tb=tb+"    sin_ch = $fopen (\"fsin_o_ver_"+var_name+".txt\");"+nl;
      
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"    cos_ch = $fopen (\"fcos_o_ver_"+var_name+".txt\");"+nl;
      tb=tb+"  end"+nl;
      tb=tb+""+nl;

      /* write sine and cosine data to text files */
      i=mpr_i-1;
      tb=tb+"always @(posedge clk)"+nl;
      tb=tb+"  begin"+nl;
      // A line is written to each open file on every rising edge where reset_n and out_valid are
      // both high.
      tb=tb+"    if(reset_n==1'b1 & out_valid==1'b1)"+nl;
      tb=tb+"      begin"+nl;
      // Raw values at or above 2^(MPR-1) are lowered by 2^MPR so they print as signed: with MPR
      // 18, 131071 prints unchanged and 262143 prints as -1.
      tb=tb+"        if (sin_val["+i+":0] < (1<<"+i+"))"+nl;
      tb=tb+"          sin_print = sin_val["+i+":0];"+nl;
      tb=tb+"        else"+nl;
      tb=tb+"          sin_print =  sin_val["+i+":0] - (1<<"+mpr_i+");"+nl; //Convert negative integer to signed integer
      tb=tb+""+nl;
      
      if (dnso_s.equals("WANT_SIN_AND_COS"))
      {
         tb=tb+"      if (cos_val["+i+":0] < (1<<"+i+"))"+nl;
         tb=tb+"        cos_print = cos_val["+i+":0];"+nl;
         tb=tb+"      else"+nl;
         tb=tb+"        cos_print =  cos_val["+i+":0] - (1<<"+mpr_i+");"+nl; //Convert negative integer to signed integer
         tb=tb+""+nl;
      }
   
      // $fdisplay writes one decimal value per line for each qualifying edge.
      tb=tb+"    $fdisplay (sin_ch, \"%d\", sin_print);"+nl;
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"    $fdisplay (cos_ch, \"%d\", cos_print);"+nl;
   
      tb=tb+"      end"+nl;
      tb=tb+"end"+nl;
      tb=tb+""+nl;

      /* instantiate nco */
      tb=tb+""+mn_s+" i_"+var_name+" ("+nl;
      // mn_s is the instantiated module name: var_name, with _time_limited added when m_ocp is
      // set, the same name the include file declares. The instance is i_<var_name> and its ports
      // connect by name.
      i=mpr_i-1;

      tb=tb+"    .out_valid(out_valid),"+nl;
      if (accum_clear_s.equals("1"))
         tb=tb+"    .out_valid_ch(out_valid_ch),"+nl;
      tb=tb+"    .fsin_o(sin_val["+i+":0]),"+nl;
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"    .fcos_o(cos_val["+i+":0]),"+nl;
      i=apr_i-1;
      tb=tb+"    .phi_inc_i(phi["+i+":0]),"+nl;
      if (fmod_s.equals("YES"))
         tb=tb+"    .freq_mod_i(fmod),"+nl;
      if (pmod_s.equals("YES"))
         tb=tb+"    .phase_mod_i(pmod),"+nl;
      tb=tb+"    .reset_n(reset_n),"+nl;
      if (accum_clear_s.equals("1"))
         tb=tb+"    .reset_acc(reset_acc),"+nl;      
      tb=tb+"    .clken(clken),"+nl;
      tb=tb+"    .clk(clk)"+nl;

      tb=tb+"    );"+nl;
      if (numch_i>1)
      {
         tb=tb+"////////////////////////////////////////////////////////////////////////////////////"+nl;
         tb=tb+"// Input Phase Increment Channel Selector                   "+nl;
         tb=tb+"/////////////////////////////////////////////////////////////////////////////////// "+nl;
         // The input selector runs on negedge, half a period away from the posedge capture, and
         // only while clken is high. With two channels sel_phi toggles, and the if reads its value
         // from before the nonblocking update.
         tb=tb+"always @(negedge clk)                   "+nl;
         tb=tb+"  begin                                 "+nl;
         tb=tb+"    if(reset==1'b1)                     "+nl;
         tb=tb+"      begin                             "+nl;
         tb=tb+"        phi <= 0;                       "+nl;
         if (fmod_s.equals("YES"))
            tb=tb+"        fmod <= 0;                       "+nl;
         if (pmod_s.equals("YES"))
            tb=tb+"        pmod <= 0;                       "+nl;
         tb=tb+"        sel_phi <= 0;                 "+nl;
         tb=tb+"      end                               "+nl;
         tb=tb+"    else if(clken==1'b1)                               "+nl;
         tb=tb+"      begin                             "+nl;
         if (numch_i==2)
         {
            tb=tb+"        sel_phi<=~sel_phi;              "+nl;
            tb=tb+"        if(sel_phi==1'b0)               "+nl;
            tb=tb+"        begin               "+nl;
            tb=tb+"          phi<=phi_ch0;                 "+nl;
            if (pmod_s.equals("YES"))
               tb=tb+"        pmod <= pmod_ch0;                       "+nl;
            if (fmod_s.equals("YES"))
               tb=tb+"        fmod <= fmod_ch0;                       "+nl;
            tb=tb+"        end                            "+nl;
            tb=tb+"        else                            "+nl;
            tb=tb+"        begin               "+nl;
            tb=tb+"          phi<=phi_ch1;                 "+nl;
            if (fmod_s.equals("YES"))
               tb=tb+"          fmod <= fmod_ch1;                       "+nl;
            if (pmod_s.equals("YES"))
               tb=tb+"          pmod <= pmod_ch1;                       "+nl;
            tb=tb+"        end                            "+nl;
         }
         else if (numch_i<5) 
         {
            // For three or four channels the counter wraps after NUMCH-1, and the loop emits a
            // case arm labelled with each decimal channel number.
            tb=tb+"        if (sel_phi=="+Integer.toString(numch_i-1)+")"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_phi<=0;              "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        else"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_phi<=sel_phi+2'b1;     "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        case (sel_phi[1:0])"+nl;
            for (k=0;k<numch_i;k++)
            {
               tb=tb+"          "+Integer.toString(k)+": "+nl;
               tb=tb+"          begin "+nl;
               tb=tb+"            phi<=phi_ch"+Integer.toString(k)+";                 "+nl;
               if (fmod_s.equals("YES"))
                  tb=tb+"            fmod <= fmod_ch"+Integer.toString(k)+";                 "+nl;
               if (pmod_s.equals("YES"))
                  tb=tb+"            pmod <= pmod_ch"+Integer.toString(k)+";                 "+nl;
               tb=tb+"          end "+nl;
            }
            tb=tb+"          default: "+nl;
            tb=tb+"            begin "+nl;
            tb=tb+"              phi<=phi_ch0;                 "+nl;
            if (fmod_s.equals("YES"))
               tb=tb+"              fmod<=fmod_ch0;                 "+nl;
            if (pmod_s.equals("YES"))
               tb=tb+"              pmod<=pmod_ch0;                 "+nl;
            tb=tb+"          end "+nl;
            tb=tb+"        endcase        "+nl;
         }
         else
         {
            // From five channels up the same scheme uses a 3-bit counter with 3'b1 increments and
            // loop-generated case arms.
            tb=tb+"        if (sel_phi=="+Integer.toString(numch_i-1)+")      "+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_phi<=0;              "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        else"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_phi<=sel_phi+3'b1;              "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        case (sel_phi[2:0])"+nl;
            for (k=0;k<numch_i;k++)
            {
               tb=tb+"          "+Integer.toString(k)+": "+nl;
               tb=tb+"          begin "+nl;
               tb=tb+"            phi<=phi_ch"+Integer.toString(k)+";                 "+nl;
               if (fmod_s.equals("YES"))
                  tb=tb+"            fmod <= fmod_ch"+Integer.toString(k)+";                 "+nl;
               if (pmod_s.equals("YES"))
                  tb=tb+"            pmod <= pmod_ch"+Integer.toString(k)+";                 "+nl;
               tb=tb+"          end "+nl;
            }
            tb=tb+"          default: "+nl;
            tb=tb+"            begin "+nl;
            tb=tb+"              phi<=phi_ch0;                 "+nl;
            if (fmod_s.equals("YES"))
               tb=tb+"              fmod<=fmod_ch0;                 "+nl;
            if (pmod_s.equals("YES"))
               tb=tb+"              pmod<=pmod_ch0;                 "+nl;
            tb=tb+"          end "+nl;
            tb=tb+"        endcase        "+nl;
         }
      }
      // Closes the clken branch and the negedge block opened above; both exist only with several
      // channels.
      if (numch_i>1)
      {
         tb=tb+"      end                               "+nl;
         tb=tb+"  end                                   "+nl;
      }
      if (numch_i>1)
      {
         tb=tb+"////////////////////////////////////////////////////////////////////////////////////"+nl;
         tb=tb+"// Output Channel Selector              "+nl;
         tb=tb+"/////////////////////////////////////////////////////////////////////////////////// "+nl;
         tb=tb+"always @(posedge clk)                   "+nl;
         tb=tb+"  begin                                 "+nl;
         tb=tb+"    if(reset==1'b1)                     "+nl;
         tb=tb+"      begin                             "+nl;
         for (k=0;k<numch_i;k++)
         {
            tb=tb+"        sin_val_ch"+Integer.toString(k)+" <= 0;               "+nl;
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"        cos_val_ch"+Integer.toString(k)+" <= 0;               "+nl;
         }   
         tb=tb+"        sel_output <= 0;                "+nl;
         tb=tb+"      end                               "+nl;
         // Advances only when out_valid and clken are both high, storing sin_val into the channel
         // selected by the value from before the nonblocking update.
         tb=tb+"    else if(out_valid==1'b1 && clken==1'b1)           "+nl;
         tb=tb+"      begin                             "+nl;
         if (numch_i==2)   
         {             
            tb=tb+"        sel_output<=~sel_output;        "+nl;
            tb=tb+"        if(sel_output==1'b0)            "+nl;
            tb=tb+"          begin                         "+nl; 
            tb=tb+"            sin_val_ch0 <= sin_val;     "+nl;    
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"            cos_val_ch0 <= cos_val;     "+nl;
            tb=tb+"          end                           "+nl; 
            tb=tb+"        else                            "+nl;
            tb=tb+"          begin                         "+nl;
            tb=tb+"            sin_val_ch1 <= sin_val;     "+nl;
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"            cos_val_ch1 <= cos_val;     "+nl;
            tb=tb+"          end                           "+nl;
         }
         else if (numch_i<5)
         {
            tb=tb+"        if (sel_output=="+Integer.toString(numch_i-1)+")"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_output<=0;        "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        else"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_output<=sel_output+2'b1;        "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        case (sel_output[1:0])        "+nl;
            for (k=0;k<numch_i;k++)
            {
               tb=tb+"          "+Integer.toString(k)+":         "+nl;
               tb=tb+"              begin         "+nl;
               tb=tb+"                sin_val_ch"+Integer.toString(k)+" <= sin_val;               "+nl;
               if (dnso_s.equals("WANT_SIN_AND_COS"))
                  tb=tb+"                cos_val_ch"+Integer.toString(k)+" <= cos_val;               "+nl;
               tb=tb+"              end         "+nl;
            }
            tb=tb+"             default:         "+nl;
            tb=tb+"               begin         "+nl;
            tb=tb+"                 sin_val_ch0 <= sin_val;               "+nl;
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"                 cos_val_ch0 <= cos_val;               "+nl;
            tb=tb+"               end         "+nl;
            tb=tb+"           endcase         "+nl; 
         }
         else
         {
            tb=tb+"        if (sel_output=="+Integer.toString(numch_i-1)+")"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_output<=0;        "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        else"+nl;
            tb=tb+"        begin"+nl;
            tb=tb+"            sel_output<=sel_output+3'b1;        "+nl;
            tb=tb+"        end"+nl;
            tb=tb+"        case (sel_output[2:0])        "+nl;
            for (k=0;k<numch_i;k++)
            {
               tb=tb+"          "+Integer.toString(k)+":         "+nl;
               tb=tb+"              begin         "+nl;
               tb=tb+"                sin_val_ch"+Integer.toString(k)+" <= sin_val;               "+nl;
               if (dnso_s.equals("WANT_SIN_AND_COS"))
                  tb=tb+"                cos_val_ch"+Integer.toString(k)+" <= cos_val;               "+nl;
               tb=tb+"              end         "+nl;
            }
            tb=tb+"             default:         "+nl;
            tb=tb+"               begin         "+nl;
            tb=tb+"                 sin_val_ch0 <= sin_val;               "+nl;
            if (dnso_s.equals("WANT_SIN_AND_COS"))
               tb=tb+"                 cos_val_ch0 <= cos_val;               "+nl;
            tb=tb+"               end         "+nl;
            tb=tb+"           endcase         "+nl; 
         }
         if (numch_i>1)
         {
            tb=tb+"      end                               "+nl;
            tb=tb+"  end                                   "+nl;
         }  
      }
      
      
      tb=tb+""+nl;
      tb=tb+"endmodule"+nl;
      
      /* now write it to a file */
      try
      {
         // The file is written in one call; an IOException ends the process.
         FileWriter pout =new FileWriter(m_outputFilePath + file_name);
         pout.write(tb);
         pout.close();
      }
      catch (IOException e)
      {
         System.out.print("ERROR: gen_data.write_vlog_tb: ");
         System.out.print("Unable to open file "+file_name+"\n");
         System.out.print(e+"\n");
         System.exit(1);
      }
   }

	
	
	// writes a string for the inc file that has all the right headers
	
	private String write_inc_string(String name)
	{
		// license headers
		String s = "";
		
		s += "--Copyright (C) 1991-2007 Samplecorp\n";
		s += "--Any  megafunction  design,  and related netlist (encrypted  or  decrypted),\n";
		s += "--support information,  device programming or simulation file,  and any other\n";
		s += "--associated  documentation or information  provided by  Samplecorp  or a partner\n";
		s += "--under  Samplecorp's   Megafunction   Partnership   Program  may  be  used  only\n";
		s += "--to program  PLD  devices (but not masked  PLD  devices) from  Samplecorp.   Any\n";
		s += "--other  use  of such  megafunction  design,  netlist,  support  information,\n";
		s += "--device programming or simulation file,  or any other  related documentation\n";
		s += "--or information  is prohibited  for  any  other purpose,  including, but not\n";
		s += "--limited to  modification,  reverse engineering,  de-compiling, or use  with\n";
		s += "--any other  silicon devices,  unless such use is  explicitly  licensed under\n";
		s += "--a separate agreement with  Samplecorp  or a megafunction partner.  Title to the\n";
		s += "--intellectual property,  including patents,  copyrights,  trademarks,  trade\n";
		s += "--secrets,  or maskworks,  embodied in any such megafunction design, netlist,\n";
		s += "--support  information,  device programming or simulation file,  or any other\n";
		s += "--related documentation or information provided by  Samplecorp  or a megafunction\n";
		s += "--partner, remains with Samplecorp, the megafunction partner, or their respective\n";
		s += "--licensors. No other licenses, including any licenses needed under any third\n";
		s += "--party's intellectual property, are provided herein.\n";
		s += "\n\n";

		// function definiton
		s += "FUNCTION " + name + "_st";
		// With m_ocp set, the declared function name ends in _time_limited and the RETURNS list
		// adds timed_out after the outputs.
		if(m_ocp)
			s += "_time_limited\n";
		else
			s += "\n";
		s += "(\n";
		
		// parameters for function
		s += " phi_inc_i[" + Integer.toString(apr_i-1) +"..0],\n";
		// The parameter widths follow the ranges used elsewhere: APR 32 gives phi_inc_i[31..0].
		// The modulation inputs appear only when enabled, and each entry except clken ends with a
		// comma.
		if(fmod_s.equals("YES"))
			s += " freq_mod_i[" + Integer.toString(aprf_i-1) + "..0],\n";
		if(pmod_s.equals("YES"))
			s += " phase_mod_i[" + Integer.toString(aprp_i-1) + "..0],\n";
		s += "\tclk,\n";
		s += "\treset_n,\n";
		s += "\tclken\n";
		s += ")\n";
		s += "\n";
		s += "RETURNS (\n";
		
		// return string 
		if(dnso_s.equals("WANT_SIN_AND_COS"))
		{
			// Every RETURNS entry except the last ends with a comma, so when timed_out is present
			// it closes the list.
			if(m_ocp)
			{
				s += "\tfsin_o[" + Integer.toString(mpr_i-1) +"..0],\n";
				s += "\tfcos_o[" + Integer.toString(mpr_i-1) +"..0],\n";
				s += "\ttimed_out\n";
			}
			else
			{
				s += "\tfsin_o[" + Integer.toString(mpr_i-1) +"..0],\n";
				s += "\tfcos_o[" + Integer.toString(mpr_i-1) +"..0]\n";
			}
		}
		else 
		{
			if(m_ocp)
			{
				s += "     fsin_o[" + Integer.toString(mpr_i-1) +"..0],\n";
				s += "     timed_out\n";
			}
			else
			{
				s += "     fsin_o[" + Integer.toString(mpr_i-1) +"..0]\n";
			}
		}
		s += ");\n";
		
		// this is the return string
		return s;
	}
	
	
	
	/**
	 * Writes a combinational selector module. For each select value i from 0 to MPR-1 it outputs e
	 * and f shifted right by i, and c as 1 shifted left by MPR - i; any other select value gives
	 * unknowns. For i 0, shifting left by MPR moves the bit out of the MPR-bit result, so c is
	 * zero.
	 */
	private void write_cordic_mux()
	{
		String f = "";
		// The file name is fixed rather than built from var_name, so each run replaces the
		// previous file.
		String file_name = "cordic_mux.v";
		int i = 0;
		int j = 0;
		int k = 0;
		
		f += "module cordic_mux (a, b, c, d, e, f);\n";
		i = mpr_i-1;
		f += "output [" + i + ":0] a, b, c;\n";
		f += "input [" + i + ":0] d, e, f;\n";
		f += "reg [" + i + ":0] a, b, c;\n";
		f += "always @ (d or e or f)\n";
		f += "  begin\n";
		// The case select is d[ceil(log2 MPR):0]; MPR 18 gives ceil(4.17) = 5, so d[5:0], out of
		// d's MPR declared bits.
		i = (int) (Math.ceil(Math.log(mpr_i)/Math.log(2)));
		f += "    case (d[" + i + ":0])\n";
		j = mpr_i-1;
		for (i = 0; i < mpr_i; i++)
		{
			f += "     " + i + ": \n";
			f += "       begin\n";
			f += "         a[" + j + ":0] <= e[" + j + ":0] >> " + i + ";\n";
			f += "         b[" + j + ":0] <= f[" + j + ":0] >> " + i + ";\n";
			k = (mpr_i-i);
			f += "         c[" + j + ":0] <= 1'b1 << " + k + ";\n";
			f += "       end\n";
		}
		j = mpr_i - 1;
		f += "     default:\n";
		f += "        begin\n";
		f += "          a[" + j + ":0] <= {" + mpr_i +"{1'bx}};\n";
		f += "          b[" + j + ":0] <= {" + mpr_i +"{1'bx}};\n";
		f += "          c[" + j + ":0] <= {" + mpr_i +"{1'bx}};\n";
		f += "        end\n";
		f += "    endcase\n";
		f += "  end\n";
		f += "endmodule\n";
	
		try
		{
			FileWriter pout = new FileWriter(m_outputFilePath + file_name);
			pout.write(f);
			pout.close();
		}
		catch (IOException e)
		{
			System.out.print("ERROR: gen_data.write_cordic_mux: ");
			System.out.print("Unable to open file " + file_name + "\n");
			System.out.print(e + "\n");
			System.exit(1);
		}
		
	}		
	
	
	/**
	 * Writes the VHDL form of the selector to cor_mux_<name>.vhd, declaring entity cordic_mux.
	 * Port d is ceil(log2 MPR) bits wide, 5 for MPR 18, and each select value from 0 to MPR-1 gets
	 * a WHEN arm labelled by int2bin at that width.
	 */
	private void write_cordic_mux_vhd(String name)
	{
		String t = "";
		String file_name = "cor_mux_" + name + ".vhd";
		
		int i = 0;
		int j = 0;
		int k = 0;
		
		int  ccw = (int) (Math.ceil(Math.log(mpr_i)/Math.log(2)));
		String mpr_sm1 = Integer.toString(mpr_i-1);
		String ccw_sm1 = Integer.toString(ccw-1);
		t += "--//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////// \n";
		t += "\n";
		t += "--  file name      \t:   cor_mux_" + name + ".vhd $ \n";
		t += "\n";
		t += "\n";
		t += "\n";
		t += "--  company name   \t: samplecorp\n";
		t += "\n";
		t += "--  company address\t: 1 example street\n";
		t += "\n";
		t += "--                  \t  example city, state 00000\n";
		t += "\n";
		t += "--                  \t  u.s.a.\n";
		t += "\n";
		t += "-- \n";
		t += "\n";
		t += "--  copyright samplecorp 2007\n";
		t += "library ieee;\n";
		t += "use ieee.std_logic_1164.all;\n";
		t += "use ieee.std_logic_arith.all;\n";
		t += "use ieee.std_logic_unsigned.all;\n";
		t += "ENTITY cordic_mux IS\n";
		t += "   PORT (\n";
		t += "      a                       : OUT std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "      b                       : OUT std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "      c                       : OUT std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "      d                       : IN std_logic_vector(" + ccw_sm1 + " DOWNTO 0);\n";
		t += "      e                       : IN std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "      f                       : IN std_logic_vector(" + mpr_sm1 + " DOWNTO 0));\n";
		t += "END cordic_mux;\n";
		t += "\n";
		t += "ARCHITECTURE selector OF cordic_mux IS\n";
		t += "\n";
		t += "\n";
		t += "function ShiftRight(value : std_logic_vector(" + mpr_sm1 + " DOWNTO 0); shiftby : integer) return std_logic_vector is \n";
		t += "-- convert integer to unsigned std_logicvector\n";
		t += "variable temp :   std_logic_vector(" + mpr_sm1 + " downto 0);\n";
		t += "begin\n";
		t += "\n";
		// ShiftRight fills the top shiftby bits with zeros and keeps value(MPR-1 downto shiftby);
		// with shiftby 0 the zero range is empty and the value passes through.
		t += "\t\ttemp:=(" + mpr_sm1 + " downto " + mpr_s + "-shiftby => '0') & (value(" + mpr_sm1 + " downto shiftby));\n";
		t += "\n";
		t += "return temp;\n";
		t += "end ShiftRight;\n";
		t += "\n";
		t += "function ShiftLeft(shiftby : integer) return std_logic_vector is \n";
		t += "-- convert integer to unsigned std_logicvector\n";
		t += "variable temp :   std_logic_vector(" + mpr_sm1 + " downto 0);\n";
		t += "begin\n";
		t += "for i in " + mpr_sm1 + " downto 0 loop\n";
		t += "\t\n";
		t += "\t\ttemp(i):='0';\n";
		t += "end loop;\n";
		// ShiftLeft sets bit shiftby in an all-zero vector but skips shiftby = MPR, which the i =
		// 0 arm passes, so c is zero there just as in the Verilog form.
		t += "if(shiftby/=" + Integer.toString(mpr_i) + ") then\n";
		t += "temp(shiftby):='1';\n";
		t += "end if;\n";
		t += "\t\t\n";
		t += "\n";
		t += "return temp;\n";
		t += "end ShiftLeft;\n";
		t += "\n";
		t += "\n";
		t += "\n";
		t += "   SIGNAL a_xhdl1                  :  std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "   SIGNAL b_xhdl2                  :  std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "   SIGNAL c_xhdl3                  :  std_logic_vector(" + mpr_sm1 + " DOWNTO 0);\n";
		t += "\n";
		t += "BEGIN\n";
		t += "   a <= a_xhdl1;\n";
		t += "   b <= b_xhdl2;\n";
		t += "   c <= c_xhdl3;\n";
		t += "\n";
		t += "   PROCESS\n";
		t += "   BEGIN\n";
		// The process resumes on any change of d, e or f, so in simulation it acts as
		// combinational logic.
		t += "      WAIT UNTIL d'EVENT OR e'EVENT OR f'EVENT;\n";
		t += "      CASE d(" + ccw_sm1 + " DOWNTO 0) IS\n";
		
		
		for (i = 0; i < mpr_i; i++)
		{
			t += "         WHEN \"" + int2bin(i,ccw) + "\"=>\n";
			t += "                  a_xhdl1(" + mpr_sm1 + " DOWNTO 0) <= ShiftRight(e(" + mpr_sm1 + " DOWNTO 0), " + Integer.toString(i) + ");\n";
			t += "                  b_xhdl2(" + mpr_sm1 + " DOWNTO 0) <= ShiftRight(f(" + mpr_sm1 + " DOWNTO 0), " + Integer.toString(i) + ");\n";
			t += "                  c_xhdl3(" + mpr_sm1 + " DOWNTO 0) <= ShiftLeft(" + Integer.toString(mpr_i - i) + ");\n";
		}
		t += "         WHEN OTHERS  =>\n";
		t += "                  a_xhdl1(" + mpr_sm1 + " DOWNTO 0) <= (others=>'X');\n";
		t += "                  b_xhdl2(" + mpr_sm1 + " DOWNTO 0) <= (others=>'X');\n";
		t += "                  c_xhdl3(" + mpr_sm1 + " DOWNTO 0) <= (others=>'X');\n";
		t += " \n";
		t += "      END CASE;\n";
		t += "   END PROCESS;\n";
		t += "\n";
		t += "END selector;\n";
		
		
		try
		{
			FileWriter pout = new FileWriter(m_outputFilePath + file_name);
			pout.write(t);
			pout.close();
		}
		catch (IOException e)
		{
			System.out.print("ERROR: gen_data.write_cordic_mux_vhd: ");
			System.out.print("Unable to open file " + file_name + "\n");
			System.out.print(e + "\n");
			System.exit(1);
			
		}
		
		
		
		
	}
	
	/**
	 * Left-pads the binary form with zeros up to width; a longer result is returned whole.
	 * Example: (5, 4) gives 0101 and (18, 4) gives 10010. A negative value gives 32
	 * two's-complement digits.
	 */
	public String int2bin(int value, int width)
	{
	String bin = Integer.toBinaryString(value);
	int l = bin.length();
	if (l < width) {
		for (int i = 0; i < width - l; i++) {
			bin = "0" + bin;
		}
	}
	return bin;
	}
	
	public String get_cnx_private_str(String ps_item)
	{
		String ps_val = getStringPrivate(ps_item, "");
		return ps_val;
	}
	

	
	/**
	 * Returns m-file text for an FFT magnitude plot in dB relative to the peak, on figure fig; snc
	 * 1 selects fsin_o and any other value fcos_o. The script relies on clk_period and num_clks
	 * already existing where it runs.
	 */
	public String gen_matlab_freq_plot(int snc, int fig)
	{
		
		String sin_or_cos = "";
		String s = "";
		
		if (snc==1)
		{
			sin_or_cos = "sin";
		}
		else 
		{
			sin_or_cos = "cos";
		}
		
		
		s += "figure (" + fig + ");\n";
		s += "freqdat = fft(f" + sin_or_cos + "_o);\n";
		s += "absdat = abs(freqdat);\n";
		s += "maxdat = max (absdat);\n";
		s += "logdat = 20*log10(absdat/maxdat);\n";
		// In the generated script, freq_res is the bin spacing, and the plot covers
		// round(num_clks/2) bins from 0 up to half the clock rate minus one bin.
		s += "freq_res = 1/(clk_period*num_clks);\n";
		s += "xline = linspace (0,((1/(2*clk_period))-freq_res), round(num_clks/2));\n";
		s += "plot (xline, logdat(1: round(num_clks/2) ));\n";
		s += "title ('Frequency Domain Response of NCO " + sin_or_cos + "');\n";
		s += "grid on;\n";
		s += "zoom on;\n";
		s += "xlabel ('Frequency');\n";
		s += "ylabel ('Magnitude - dB');\n";
		s += "\n";
		
		
		
		return s;
	}
	
	/**
	 * Returns m-file text that plots every decim-th sample starting at index 1, which for
	 * interleaved channels is channel 0. fs, N, sin_out and, with dual output, cos_out must exist
	 * where it runs; decim is pasted as given, e.g. the NUMCH text.
	 */
	private String gen_matlab_time_plot(String decim)
	{
		String s = "";
		s += "xvalst = (0:1/fs:((N/" + decim + ")-1)/fs);\n";
		s += "figure,stairs(xvalst,sin_out(1:" + decim + ":N),'r');\n";
		
		if(dnso_s.equals("WANT_SIN_AND_COS"))
		{
			s += "hold on, stairs(xvalst,cos_out(1:" + decim + ":N),'b');\n";
			s += "legend('sine','cosine');\n";
		}
		
		s += "title ('Time-Domain Plot of NCO Channel 0 Output');\n";
		s += "grid on;\n";
		s += "zoom on;\n";
		s += "xlabel ('Time');\n";
		s += "ylabel ('Amplitude');\n";
		s += "\n";
		
		return s;
	}
	
	/**
	 * Writes <name>_model.m, a wrapper function that fills missing modulation inputs with zeros
	 * and calls Sncomodel with widths and an architecture code taken from the settings. The
	 * testbench is written afterwards.
	 */
	private void write_matlab_model(String name)
	{
	String file_name = name + "_model.m";
	String f = "";
	
	f += "% Samplecorp NCO version 9.0\n";
	f += "%    function [s,c] = " + name + "_model(phi_inc_i,phase_mod_i,freq_mod_i)\n";
	f += "%    input  :  phi_inc_i   : phase increment input (required)\n";
	f += "%              phase_mod_i : phase modulation input(optional)\n";
	f += "%              freq_mod_i  : frequency modulation input(optional)\n";
	f += "%    output :  s           : sine wave output\n";
	f += "%              c           : cosine wave output\n";
	f += "function [s,c] = " + name + "_model(phi_inc_i,phase_mod_i,freq_mod_i)\n";
	// The wizard path followed by ../ is added to the search path so Sncomodel can be found.
	f += "addpath " + m_wizPathUNIX + "../;\n";
	// In the generated function, one argument zeroes both modulation vectors and two arguments
	// zero freq_mod_i; argument-count errors and length mismatches only print a message, and
	// execution goes on.
	f += "if(nargin==0)\n";
	f += " fprintf('Error using " + name + "_model : Not enough input arguments\\n');\n";
	f += "else\n";
	f += " N=length(phi_inc_i);\n";
	f += "end\n";
	f += "if(nargin==1)\n";
	f += " phase_mod_i=zeros(1,N);\n";
	f += " freq_mod_i=zeros(1,N);\n";
	f += "elseif(nargin==2)\n";
	f += " if(length(phase_mod_i)~=N)\n";
	f += "   fprintf('Error using " + name + "_model : input vector length mismatch\\n');\n";
	f += " else\n";
	f += "   freq_mod_i=zeros(1,N);\n";
	f += " end\n";
	f += "elseif(nargin==3)\n";
	f += " if((length(phase_mod_i)~=N)|length(freq_mod_i)~=N)\n";
	f += "   fprintf('Error using " + name + "_model : input vector length mismatch\\n');\n";
	f += " end\n";
	f += "else\n";
	f += " fprintf('Error using " + name + "_model : Incorrect number of input arguments\\n');\n";
	f += "end\n";
	f += "N=length(phi_inc_i);\n";
	// Widths are pasted in as setting text with .0 appended, so they must be plain integers: APR
	// 32 becomes apr = 32.0.
	f += "numch = " + numch_s + ".0;\n";
	f += "apr = " + apr_s + ".0;\n";
	f += "apri = " + apri_s + ".0;\n";
	f += "mpr = " + mpr_s +".0;\n";
	f += "aprp = " + aprp_s + ".0;\n";
	f += "aprf = " + aprf_s + ".0;\n";
	
	if(dither_s.equals("YES"))
		f += "dpri = " + dpri_s +".0;\n";
	else
		f += "dpri = 0.0;\n";
	
	
	// Architecture codes: small ROM 0, large ROM 1, trig 2 or 2.5 by throughput, CORDIC 3 for
	// PARALLEL and 4 otherwise; an unmatched arch_s writes no arch line.
	if(arch_s.equals("SMALL_ROM_ARCH"))
		f += "arch = 0.0;\n";
	else if(arch_s.equals("LARGE_ROM_ARCH"))
		f += "arch = 1.0;\n";
	else if(arch_s.equals("TRIG_ARCH"))
	{
		if(throughput_s.equals("1"))
			f += "arch = 2.0;\n";
		else
			f += "arch = 2.5;\n";
	}
	else if(arch_s.equals("CORDIC_ARCH"))
	{
		if(cor_type_s.equals("PARALLEL"))
			f += "arch = 3.0;\n";
		else
			f += "arch = 4.0;\n";
	}
	
	// With modulation on, the pipeline setting text (1 by fallback argument) becomes the flag
	// value, e.g. wantFmod = 1.0; otherwise the flag is 0.0.
	if(fmod_s.equals("YES"))
		f += "wantFmod = " + getStringPrivate("FMOD_PIPELINE", "1") + ".0;\n";
	else
		f += "wantFmod = 0.0;\n";

	if(pmod_s.equals("YES"))
		f += "wantPmod = " + getStringPrivate("PMOD_PIPELINE", "1") + ".0;\n";
	else
		f += "wantPmod = 0.0;\n";
		
	// dual is fixed at 1.0 whatever DUAL_NOT_SGL_OP holds.
	f += "dual = 1.0;\n";
	f += "[s,c] = Sncomodel(phi_inc_i,phase_mod_i,freq_mod_i,wantFmod,wantPmod,numch,apr,mpr,apri,aprp,aprf,dpri,arch,dual,N);\n";
	
	try
	{
		FileWriter pout = new FileWriter(m_outputFilePath + file_name);
		pout.write(f);
		pout.close();
	}
	catch (IOException e)
	{
		System.out.print("ERROR: gen_data.write_matlab_model: ");
		System.out.print("Unable to open file " + file_name + "\n");
		System.out.print(e + "\n");
		System.exit(1);
	}
	
	// Reached only after the model file is written, since an IOException above exits first.
	write_matlab_tb(name);
	}
	


	/**
	 * Writes <name>_tb.m, which builds interleaved input vectors from the settings, calls the
	 * model, writes the outputs to text files and plots them.
	 */
	private void write_matlab_tb(String var_name) {
	   	String f = "",file_name = var_name +"_tb.m";
		int k = 0;
		String k_s = "0";
		// Create some input values from GUI settings
		// They can be changed within the m file
		long phii_i = Long.parseLong(getStringPrivate("PHI_INC",""));
				
		long phase_i = (long) Math.floor(Math.pow(2.0,(aprp_i - 4.0)));
		long freq_i = (long) Math.floor(Math.pow(2.0,(aprf_i - 4.0)));
		// fs is FSAMP_VALUE times FSAMP_MULT as doubles, and both must parse or
		// NumberFormatException is thrown. For example, 100 and 1e6 give 1.0E8 from
		// Double.toString, which the m-file reads as a number.
		double fs = Double.parseDouble(fsampv_s) * Double.parseDouble(fsampm_s);

	 	f = f + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n";
		f = f + "% Altera NCO version 9.0\n";
		f = f + "% file : " + var_name + "_tb.m\n";
		f = f + "%\n";
		f = f + "% Description : The following Matlab testbench excercises the NCO model " + var_name + "_model.m\n";
		f = f + "% generated by Altera's NCO Megacore and outputs the sine and cosine waveforms\n";
		f = f + "% to the variables sin_out and cos_out respectively\n";
		f = f + "%\n";
		f = f + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n";
		f = f + "% Parameter description\n";
		f = f + "% N : the length of input and output arrays\n";
		f = f + "% fs : the desired sampling rate. For Multi-channel NCO's the channelized sample rate is fs/M \n";
		f = f + "%      ehre M is the number of channels\n";
		f = f + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n";
		// The sample count N is 2048 * MPR for serial CORDIC, 4096 for trig with throughput 2, and
		// otherwise 2048 * NUMCH, which keeps N/NUMCH whole in the vector lengths below.
		if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL")) {
			 // Each output width is repeated MPR-times on the output 
			f = f + "N=2048*" + mpr_s + ";\n";
		}
		else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2")) { 
			f = f + "N=2048*2;\n";
		}
		else {
			f = f + "N=2048*" + numch_s + ";\n";
		}
		// With several channels the m-file divides fs by NUMCH, giving the per-channel rate.
		if (numch_i == 1) f = f + "fs = " + Double.toString(fs) + ";\n";
		else f = f + "fs = " + Double.toString(fs) + "/" + numch_s + ";\n";
		f = f + "% Input arrays\n";
		f = f + "\n";		
		f = f + "% phi_inc_i : input phase increment : Length N (required)\n";
		if (numch_i == 1) f = f + "phi_inc_i = "+ Long.toString(phii_i) + ".*ones(1,N);\n";
		else {
			f = f + "phi_inc_i = zeros(1,N);\n";
			f = f + "% Construct interleaved multi-channel input phase increment vector\n";
			for (k = 1; k <= numch_i; k++) {
				k_s = Integer.toString(k);
				// Channel k, counted from 1, gets PHI_INC / k as a double, rounded to the nearest
				// integer: PHI_INC 1001 over two channels gives 1001 and 501, whereas the HDL
				// testbenches truncate to 500.
				long phii_ch = Math.round((double) phii_i / k);
				f = f + "phi_inc_i(" + 
				k_s + ":" + numch_s + ":N) = "+ Long.toString(phii_ch) + ".*ones(1,N/" + numch_s + ");\n";
				System.out.print("Phase inc = " + Long.toString(phii_ch) + "\n");
			}
		}
		f = f + "% freq_mod_i : frequency modulation input : Length N (optional)\n";
		if (fmod_s.equals("YES")) {
			if (numch_i == 1) f = f + "freq_mod_i = "+ Long.toString(freq_i) + ".*ones(1,N);\n";
			else {
				f = f + "freq_mod_i = zeros(1,N);\n";
				f = f + "% Construct interleaved multi-channel input frequency modulation vector\n";
				// Frequency and phase modulation use (k-1) times the base value, so the first
				// interleaved slot is unmodulated, like HDL channel 0.
				for (k = 1; k <= numch_i; k++) {
					k_s = Integer.toString(k);
					f = f + "freq_mod_i(" + 
					k_s + ":" + numch_s + ":N) = "+ Long.toString((k-1)*freq_i) + ".*ones(1,N/" + numch_s + ");\n";
				}
			}
		}
		else {
			f = f + "freq_mod_i = zeros(1,N);\n";
		}
		f = f + "% phase_mod_i : phase modulation input : Length N (optional)\n";
		if (pmod_s.equals("YES")) {
			if (numch_i == 1) f = f + "phase_mod_i = "+ Long.toString(phase_i) + ".*ones(1,N);\n";
			else {
				f = f + "phase_mod_i = zeros(1,N);\n";
				f = f + "% Construct interleaved multi-channel input phase modulation vector\n";
				for (k = 1; k <= numch_i; k++) {
					k_s = Integer.toString(k);
					f = f + "phase_mod_i(" + 
					k_s + ":" + numch_s + ":N) = "+ Long.toString((k-1)*phase_i) + ".*ones(1,N/" + numch_s + ");\n";
				}
			}
		}
		else {
			f = f + "phase_mod_i = zeros(1,N);\n";
		}
		f = f + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n";
		
		// Call the generated NCO model
		f = f + "% function call to generated nco function\n";
	 	f = f + "[sin_out,cos_out] = " + var_name + "_model(phi_inc_i,phase_mod_i,freq_mod_i);\n";
		// The following lines write the outputs to a file for testbench purposes. 
	 	f = f + "fid_s = fopen('fsin_o_" + var_name +"_matlab.txt','w');\n";
		// Results are written with %f, one per line, to fsin_o_<name>_matlab.txt and, with dual
		// output, fcos_o_<name>_matlab.txt.
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		f = f + "fid_c = fopen('fcos_o_" + var_name +"_matlab.txt','w');\n";
		f = f + "for i=1:N\n";
		f = f + "  fprintf(fid_s,'%f\\n',sin_out(i));\n";
		if (dnso_s.equals("WANT_SIN_AND_COS"))
		f = f + "  fprintf(fid_c,'%f\\n',cos_out(i));\n";
		f = f + "end\n";
		f = f + "% Plot Channel 0 Time-Domain Output\n";
		f = f + gen_matlab_time_plot(numch_s);
		// The spectrum plot takes one sample per output period: every MPR-th sample at fs/MPR for
		// serial CORDIC, every second at fs/2 for trig with throughput 2, and otherwise every
		// NUMCH-th at fs.
		f = f + "ncofftwinplot(sin_out(1:";
		if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL")) {
		  f = f + mpr_s + ":" + Integer.toString(mpr_i*2048) + "),fs/" + Integer.toString(mpr_i) + ",0,'r');\n";
		}
		else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2")) {
		  f = f + "2:" + Integer.toString(2048*2) + "),fs/2.0,0,'r');\n";
		}
		else {
		  f = f + numch_s + ":N),fs,0,'r');\n";
		}
		if (dnso_s.equals("WANT_SIN_AND_COS")) {
			f = f + "ncofftwinplot(cos_out(1:";
			if (arch_s.equals("CORDIC_ARCH") & cor_type_s.equals("SERIAL")) {
				f = f + mpr_s + ":" + Integer.toString(mpr_i*2048) + "),fs/" + Integer.toString(mpr_i) + ",1,'b');\n";
			}
			else if (arch_s.equals("TRIG_ARCH") & throughput_s.equals("2")) {
				f = f + "2:" + Integer.toString(2048*2) + "),fs/2.0,1,'b');\n";
			}
			else {
				f = f + numch_s + ":N),fs,1,'b');\n";
			}
		}
		 		
		try {
			FileWriter pout = new FileWriter(m_outputFilePath + file_name);
			pout.write(f);
			pout.close();
		}
		catch (IOException e) {
			System.out.print("ERROR: gen_data.write_matlab_tb: ");
			System.out.print("Unable to open file " + file_name + "\n");
			System.out.print(e + "\n");
			System.exit(1);
		}
	} 
	/**
	 * Returns the S-function entry point <name>_sfun, which dispatches flag 0 to initialisation, 2
	 * to update, 3 to outputs and 9 to termination, and raises an error for any other flag. The
	 * functions it names come from the other gen_simulink_* pieces.
	 */
	public String gen_simulink_header(String var_name) {
		// Generic m-file for function name header
		String s = "";
		s = s + "function [sys,x0,str,ts] =" + var_name + "_sfun(t,x,u,flag)\n";
		s = s + "switch flag,\n";
	 	s = s + "  case 0,\n";
	 	s = s + "    [sys,x0,str,ts]=mdlInitializeSizes;\n";
	 	s = s + "  case 2,\n";
	 	s = s + "    sys=mdlUpdate(t,x,u);\n";
	 	s = s + "  case 3,\n";
	 	s = s + "    sys=mdlOutputs(t,x,u);\n";
	 	s = s + "  case 9,\n";
	 	s = s + "    sys=mdlTerminate(t,x,u);\n";
	 	s = s + "  otherwise\n";
	 	s = s + "    error(['Unhandled flag = ',num2str(flag)]);\n";
		s = s + "end\n";
		s = s + "\n";
		return (s);
	}
	/**
	 * Returns mdlInitializeSizes; cnr 1 means CORDIC and dns 1 means dual output. The state counts
	 * must match the x indices used by gen_simulink_output: x(1) is the accumulator; for CORDIC,
	 * x(2) is the step counter, x(3) sine and x(4) cosine; for ROM, x(2) is sine and x(3) cosine.
	 */
	public String gen_simulink_init(int cnr, int dns) {
	 	String s = "";
		s = s + "function [sys,x0,str,ts]=mdlInitializeSizes\n";
		s = s + "sizes = simsizes;\n";
		s = s + "sizes.NumContStates  = 0;\n";
		if (cnr == 1) {
			// CNRA only : discrete states are accumulator, cinc, index & iteration count
			if (dns == 1){
	 			s = s + "sizes.NumDiscStates  = 4;\n";
				// Output order for the Array is Sin first
	 			s = s + "sizes.NumOutputs     = 2;\n";
			} else {
	 			s = s + "sizes.NumDiscStates  = 3;\n";
				// Output order for the Array is Sin first
	 			s = s + "sizes.NumOutputs     = 1;\n";
			}			
		} else {
			// LARGE_ROM or SMALL_ROM only : discrete states are accumulator and outputs
			if (dns == 1){
	 			s = s + "sizes.NumDiscStates  = 3;\n";
				// Output order for the Array is Sin first
	 			s = s + "sizes.NumOutputs     = 2;\n";
			} else {
	 			s = s + "sizes.NumDiscStates  = 2;\n";
				// Output order for the Array is Sin first
	 			s = s + "sizes.NumOutputs     = 1;\n";
			}
		}					
	 	s = s + "sizes.NumInputs      = 1;\n";
	 	s = s + "sizes.DirFeedthrough = 1;\n";
	 	s = s + "sizes.NumSampleTimes = 1;\n";
	 	s = s + "sys = simsizes(sizes);\n";
		// The CORDIC counter starts at 0 and is incremented before it is tested, so the first
		// rotation runs on the mpr-th update.
		if (cnr == 1) {
			// CNRA only : initialize accumulator, cinc, index & iteration count
			s = s + "mpr=" + mpr_i + ";\n";
			if (dns == 1) {
	 			s = s + "x0  = [0 0 1 ((2^(mpr-1))-2)];\n";
			} else {
	 			s = s + "x0  = [0 0 1];\n";
			}
		} else {
			if (dns == 1) {
	 			s = s + "x0  = [0 0 0];\n";
			} else {
	 			s = s + "x0  = [0 0];\n";
			}
		}
	 	s = s + "str = [];\n";
	 	s = s + "ts  = [0 0];\n";
		s = s + "\n";
		return (s);
	}
	/**
	 * Returns the start of the update body. The address is the accumulator modulo 2^APR, cut to
	 * its top APRI bits for ROM or APRI+1 bits for CORDIC. With APR 32 and APRI 16, ROM divides by
	 * 65536 for 0 to 65535, and CORDIC divides by 32768 for 0 to 131071.
	 */
	public String gen_simulink_accum(int cnr) {
	   	String s = "";
		// CXI is read from the connectable constants with 0 as the fallback argument; setCordicCnx
		// stores it during a CORDIC gen_params pass.
		int cxi_i = getNumericConstant("CXI", 0);
	 	s = s + "apr=" + apr_i + "; apri=" + apri_i + ";\n";
		if (cnr == 1) {	 							
	 		s = s + "mpr=" + mpr_i + ";cx0=" + cxi_i + ";\n";
		}
	 	s = s + "addr=mod(x(1),(2^apr));\n";
		if (cnr == 1) {	 							
	 		s = s + "addr=floor(addr/(2^(apr-apri-1)));\n";
		}
		else {
	 		s = s + "addr=floor(addr/(2^(apr-apri)));\n";
		}
		s = s + "\n";
		return (s);
	}
	/**
	 * ROM models add the input on every update, after gen_simulink_accum has taken the address, so
	 * each lookup uses the accumulator value from before the add. The CORDIC model adds the input
	 * only when a rotation starts, inside gen_simulink_output.
	 */
	public String gen_simulink_phmod(int cnr) {
	   	String s = "";
		if (cnr != 1) {	 							
			// ROM architectures accumulate the phase increment here
			s = s + "x(1) = x(1)+u;\n";
		}
		s = s + "\n";
		return (s);
	}
	/**
	 * Returns the rest of mdlUpdate plus mdlOutputs and mdlTerminate. For CORDIC, every mpr-th
	 * update runs mpr-1 shift-and-add steps against the da table and maps the result to its
	 * quarter, and the outputs are held in between. For ROM, values are read at addr+1 because
	 * m-file indexing starts at 1.
	 */
	public String gen_simulink_output(int cnr, int dns) {
	   	String s = "";
		if (cnr == 1) {	 							
			 	if (dns == 1) {
					s = "x(2) = mod(x(2)+1,mpr);\n";
					s = "x(2) = mod(x(2)+1,mpr);\n";
				 	s = s + "if (x(2) == 0)\n";
				 	s = s + "   cy=0;cx=cx0;cdx=cx;cdy=cy;\n";
				} else {
					s = "x(2) = mod(x(2)+1,mpr);\n";
					s = "x(2) = mod(x(2)+1,mpr);\n";
				 	s = s + "if (x(2) == 0)\n";
				 	s = s + "   cy=0;cx=cx0;cdx=cx;cdy=cy;\n";
				}				
			 	s = s + "   x(1) = x(1)+u;\n";
			 	// a is the angle within a quarter, addr modulo 2^(APRI-1). Each step moves it
			 	// toward zero by da(ii), with the sign of a choosing the rotation direction.
			 	s = s + "   a=mod(addr,2^(apri-1));\n";
				s = s + "   for ii=1:mpr-1\n";
			 	s = s + "      cdx=floor(cx/(2^(ii-1)));\n";
			 	s = s + "      cdy=floor(cy/(2^(ii-1)));\n";
			 	s = s + "      if a >= 0\n";
			 	s = s + "         cx=cx-cdy;\n";
			 	s = s + "         cy=cy+cdx;\n";
			 	s = s + "         a=a-da(ii);\n";
			 	s = s + "      else\n";
			 	s = s + "         cx=cx+cdy;\n";
			 	s = s + "         cy=cy-cdx;\n";
			 	s = s + "         a=a+da(ii);\n";
			 	s = s + "      end\n";
			 	s = s + "   end\n";
				if (dns == 1) {
			 		// The CORDIC addr spans APRI+1 bits, so the four ranges are quarters of
			 		// 2^(APRI+1). With APRI 16 they are 0 to 32767, 32768 to 65535, 65536 to
			 		// 98303, and the rest; each quarter swaps and negates cx and cy.
			 		s = s + "   if (addr <= (2^(apri-1)-1))\n";
			 			s = s + "      x(3)=cy;\n";
			 			s = s + "      x(4)=cx;    \n";
			 		s = s + "   elseif ( addr <= (2^(apri)-1))\n";
			 			s = s + "      x(3)=cx;\n";
			 			s = s + "      x(4)=-cy;     \n";
			 		s = s + "   elseif ( addr <= ((2^(apri-1)*3)-1))\n";
					 	s = s + "      x(3)=-cy;\n";
					 	s = s + "      x(4)=-cx;\n";
					s = s + "   else\n";
					 	s = s + "      x(3)=-cx;\n";
					 	s = s + "      x(4)=cy;\n";
					s = s + "   end\n";
				} else {
			 		s = s + "   if (addr <= (2^(apri-1)-1))\n";
			 			s = s + "      x(3)=cy;\n";
			 		s = s + "   elseif ( addr <= (2^(apri)-1))\n";
			 			s = s + "      x(3)=cx;\n";
			 		s = s + "   elseif ( addr <= ((2^(apri-1)*3)-1))\n";
					 		s = s + "      x(3)=-cy;\n";
					s = s + "   else\n";
					 		s = s + "      x(3)=-cx;\n";
					s = s + "   end\n";
				}
			 	s = s + "else\n";
					s = s + "   x(3) = x(3);\n";
				if (dns == 1) {
					s = s + "   x(4) = x(4);\n";
				}
			 	s = s + "end\n";
		} else {
				
		if (dns == 1) {
	 		s = s + "x(2) = s_all(addr+1);\n";
	 		s = s + "x(3) = c_all(addr+1);\n";
		} else {
	 		s = s + "x(2) = s_all(addr+1);\n";
		}
		}
	 	// mdlUpdate returns the whole state vector; mdlOutputs returns sine first, then cosine
	 	// with dual output.
	 	s = s + "sys=[x];\n";
		s = s + "\n";
	 	s = s + "function sys=mdlOutputs(t,x,u)\n";
		if (cnr == 1) {	 							
			 	if (dns == 1) {
	 				s = s + "sys=[x(3) x(4)];\n";
	 			} else {
	 				s = s + "sys=[x(3)];\n";
	 			}
		} else {
	 		if (dns == 1) {
	 			s = s + "sys=[x(2) x(3)];\n";
	 		} else {
	 			s = s + "sys=[x(2)];\n";
	 		}
		}
	 	s = s + "\n";
		s = s + "function sys=mdlTerminate(t,x,u)\n";
	 	s = s + "sys = [];\n";
	 	s = s + "\n";
		return (s);
	}
	/**
	 * Returns a two-digit lowercase hex checksum of a hex string: the byte pairs are summed,
	 * reduced modulo 256 and subtracted from 256. Example: 0300300002337A sums to
	 * 3+0+48+0+2+51+122 = 226, and 256-226 = 30 gives 1e. A trailing odd digit is ignored, and a
	 * pair that is not hex throws NumberFormatException.
	 */
	public String computeCheck(String value) {
        int i, c = 0;
        String s;
        String checksumString = "";

   		// Compute Checksum
		for (i=0;i<=(value.length()-2);i=i+2) {
    		s = value.substring(i,i+2);
        	c += Integer.parseInt(s,16);
		}	 
		// IEEEremainder rounds the quotient to the nearest integer, so it can return a negative
		// remainder: 400 gives 400-512 = -112, corrected to 144, which is 400 mod 256.
		if (c > 255) {
			c = (int)((Math.IEEEremainder(c,256.0)));
			if (c < 0) c = (256 + c);
		}
		// A sum of zero or a multiple of 256 leaves c at 256, whose hex form 100 is cut below to
		// its last two digits, 00.
		c = 256 - c;
		// Assume that as checksum can be 0 ... 255 so convert to byte size
		checksumString = intToHex(c);
		// Keep only the low byte
		if (checksumString.length() > 2)
			checksumString = checksumString.substring(checksumString.length()-2, checksumString.length());

		return checksumString;
	}
	/**
	 * Returns lowercase hex without a prefix, padded to an even digit count: 30 gives 1e and 256
	 * gives 0100. A negative value gives eight digits from Integer.toHexString.
	 */
	public String intToHex(int value) {
		String check_s = Integer.toHexString(value);
		// Pad to an even number of hex digits
		if ((int)Math.IEEEremainder(check_s.length(),2.0) != 0) {
        	check_s = "0" + check_s;
		}
		return check_s;
	}
	/**
	 * Parses base 2 and pads a single hex digit to two: 1010 gives 0a. A value above 2^31 - 1 or a
	 * digit other than 0 or 1 throws NumberFormatException, and longer results are not cut.
	 */
	public String binaryToHex(String value) {
		int check_i = Integer.parseInt(value,2);
        String check_s = Integer.toHexString(check_i);
		// Pad a single hex digit to byte size
		if (check_s.length() == 1)
        	check_s = "0" + check_s;
		return check_s;
	}
	/**
	 * Returns the head of mdlUpdate, with quarter tables sdata and cdata from
	 * gen_rom.matlab_piby4, then builds s_all from eight flipped and negated segments. c_all is
	 * s_all started two segments later, so the cosine leads the sine by a quarter of the
	 * eight-segment table.
	 */
	public String gen_simulink_sie() {
	   	String s = "";
		// generate quarter length sin / cosine data. But just roll over with simple mod, index & sign code
	 	s = s + "function sys=mdlUpdate(t,x,u)\n";
 		s = s + "sdata = [\n";
		s = s + gen_rom.matlab_piby4(mpr_i,apri_i,1);
 		s = s + "];\n";
 		s = s + "cdata = [\n";
		s = s + gen_rom.matlab_piby4(mpr_i,apri_i,0);
 		s = s + "];\n";

 		s = s + "s0=sdata;  s1=flipud(cdata);  s2=cdata;  s3=flipud(sdata);\n";
 		s = s + "s4=-sdata; s5=-flipud(cdata); s6=-cdata; s7=-flipud(sdata);\n";
 		s = s + "s_all=[s0;s1;s2;s3;s4;s5;s6;s7];\n";
 		s = s + "c_all=[s2;s3;s4;s5;s6;s7;s0;s1];\n";
		s = s + "\n";
		return (s);
	}
	/**
	 * Returns the head of mdlUpdate with full sine and cosine tables from gen_rom.matlab_2pi,
	 * which gen_simulink_output indexes directly at addr+1.
	 */
	public String gen_simulink_lie() {
	   	String s = "";
		// generate sin / cosine table data
	 	s = s + "function sys=mdlUpdate(t,x,u)\n";
 		s = s + "s_all = [\n";
		s = s + gen_rom.matlab_2pi(mpr_i,apri_i,1);
 		s = s + "];\n";
 		s = s + "c_all = [\n";
		s = s + gen_rom.matlab_2pi(mpr_i,apri_i,0);
 		s = s + "];\n";
		return (s);
	}
	/**
	 * Returns the head of mdlUpdate with the da angle table from gen_rom.matlab_cordic;
	 * gen_simulink_output reads da(1) to da(mpr-1).
	 */
	public String gen_simulink_crdrom() {
	   	String s = "";
		// generate cordic rotation angle data
	 	s = s + "function sys=mdlUpdate(t,x,u)\n";
 		s = s + "da = [\n";
		s = s + gen_rom.matlab_cordic(mpr_i,apri_i);
 		s = s + "];\n";
		return (s);
	}
	/**
	 * Assembles <name>_sfun.m in a fixed order: header, init, a table piece that opens mdlUpdate,
	 * the address step, the accumulate step, and the output piece that closes mdlUpdate and adds
	 * mdlOutputs and mdlTerminate. CORDIC_ARCH uses the CORDIC pieces and LARGE_ROM_ARCH the full
	 * tables; every other value, SMALL_ROM_ARCH and TRIG_ARCH included, uses the quarter tables.
	 */
	public void write_simulink_model(String var_name) {
	   	String f = "",file_name = var_name +"_sfun.m";
		// Now generate data
	 	int dns;
		if (dnso_s.equals("WANT_SIN_AND_COS")) dns = 1;
		else dns = 0;
		f = f + gen_simulink_header(var_name);
		if (arch_s.equals("CORDIC_ARCH")) {
	 		f = f + gen_simulink_init(1,dns);
	 		f = f + gen_simulink_crdrom();
	 		f = f + gen_simulink_accum(1);
	 		f = f + gen_simulink_phmod(1);
	 		f = f + gen_simulink_output(1,dns);
		} else {
	 		f = f + gen_simulink_init(0,dns);
			if (arch_s.equals("LARGE_ROM_ARCH")) {
	 			f = f + gen_simulink_lie();
			} else {
	 			f = f + gen_simulink_sie();
			}			
	 		f = f + gen_simulink_accum(0);
	 		f = f + gen_simulink_phmod(0);
	 		f = f + gen_simulink_output(0,dns);
		}
		try {
			FileWriter pout = new FileWriter(m_outputFilePath + file_name);
			pout.write(f);
			pout.close();
		}
		catch (IOException e) {
			System.out.print("ERROR: gen_data.write_simulink_model: ");
			System.out.print("Unable to open file " + file_name + "\n");
			System.out.print(e + "\n");
			System.exit(1);
		}
	} 


	//--------------------------------------------------------------------------------------------
	// Simulink model wrapping the generated NCO S-function

	public void write_simulink_mdl(String var_name)
	{
		// Writes <name>.mdl, a top model holding a subsystem whose inner NCO subsystem wraps the
		// S-function <name>_sfun. With wmip_s YES, phi_inc_i and phi_mod_i meet in a Sum block
		// before the NCO; with dual output, a Demux splits the NCO output into the sin and cos
		// outports.
		String file_name = var_name+".mdl";
		String f = "";
		f += "Model {\n";
		f += "  Name			  \"ncosingle\"\n";
		f += "  Version		  3.00\n";
		f += "  SimParamPage		  \"Solver\"\n";
		f += "  SampleTimeColors	  off\n";
		f += "  InvariantConstants	  off\n";
		f += "  WideVectorLines	  off\n";
		f += "  ShowLineWidths	  off\n";
		f += "  ShowPortDataTypes	  off\n";
		f += "  StartTime		  \"0.0\"\n";
		f += "  StopTime		  \"10.0\"\n";
		f += "  SolverMode		  \"Auto\"\n";
		f += "  Solver		  \"FixedStepDiscrete\"\n";
		f += "  RelTol		  \"1e-3\"\n";
		f += "  AbsTol		  \"auto\"\n";
		f += "  Refine		  \"1\"\n";
		f += "  MaxStep		  \"auto\"\n";
		f += "  InitialStep		  \"auto\"\n";
		f += "  FixedStep		  \"0.001\"\n";
		f += "  MaxOrder		  5\n";
		f += "  OutputOption		  \"RefineOutputTimes\"\n";
		f += "  OutputTimes		  \"[]\"\n";
		f += "  LoadExternalInput	  off\n";
		f += "  ExternalInput		  \"[t, u]\"\n";
		f += "  SaveTime		  on\n";
		f += "  TimeSaveName		  \"tout\"\n";
		f += "  SaveState		  off\n";
		f += "  StateSaveName		  \"xout\"\n";
		f += "  SaveOutput		  on\n";
		f += "  OutputSaveName	  \"yout\"\n";
		f += "  LoadInitialState	  off\n";
		f += "  InitialState		  \"xInitial\"\n";
		f += "  SaveFinalState	  off\n";
		f += "  FinalStateName	  \"xFinal\"\n";
		f += "  SaveFormat		  \"Matrix\"\n";
		f += "  LimitMaxRows		  off\n";
		f += "  MaxRows		  \"1000\"\n";
		f += "  Decimation		  \"1\"\n";
		f += "  AlgebraicLoopMsg	  \"warning\"\n";
		f += "  MinStepSizeMsg	  \"warning\"\n";
		f += "  UnconnectedInputMsg	  \"warning\"\n";
		f += "  UnconnectedOutputMsg	  \"warning\"\n";
		f += "  UnconnectedLineMsg	  \"warning\"\n";
		f += "  InheritedTsInSrcMsg	  \"warning\"\n";
		f += "  IntegerOverflowMsg	  \"warning\"\n";
		f += "  UnnecessaryDatatypeConvMsg \"none\"\n";
		f += "  Int32ToFloatConvMsg	  \"warning\"\n";
		f += "  SignalLabelMismatchMsg  \"none\"\n";
		f += "  ConsistencyChecking	  \"off\"\n";
		f += "  ZeroCross		  on\n";
		f += "  SimulationMode	  \"normal\"\n";
		f += "  BlockDataTips		  on\n";
		f += "  BlockParametersDataTip  on\n";
		f += "  BlockAttributesDataTip  off\n";
		f += "  BlockPortWidthsDataTip  off\n";
		f += "  BlockDescriptionStringDataTip	off\n";
		f += "  BlockMaskParametersDataTip off\n";
		f += "  ToolBar		  on\n";
		f += "  StatusBar		  on\n";
		f += "  BrowserShowLibraryLinks off\n";
		f += "  BrowserLookUnderMasks	  off\n";
		f += "  OptimizeBlockIOStorage  on\n";
		f += "  BufferReuse		  on\n";
		f += "  BooleanDataType	  off\n";
		f += "  RTWSystemTargetFile	  \"grt.tlc\"\n";
		f += "  RTWInlineParameters	  off\n";
		f += "  RTWRetainRTWFile	  off\n";
		f += "  RTWTemplateMakefile	  \"grt_default_tmf\"\n";
		f += "  RTWMakeCommand	  \"make_rtw\"\n";
		f += "  RTWGenerateCodeOnly	  off\n";
		f += "  ExtModeMexFile	  \"ext_comm\"\n";
		f += "  ExtModeBatchMode	  off\n";
		f += "  ExtModeTrigType	  \"manual\"\n";
		f += "  ExtModeTrigMode	  \"oneshot\"\n";
		f += "  ExtModeTrigPort	  \"1\"\n";
		f += "  ExtModeTrigElement	  \"any\"\n";
		f += "  ExtModeTrigDuration	  1000\n";
		f += "  ExtModeTrigHoldOff	  0\n";
		f += "  ExtModeTrigDelay	  0\n";
		f += "  ExtModeTrigDirection	  \"rising\"\n";
		f += "  ExtModeTrigLevel	  0\n";
		f += "  ExtModeArchiveMode	  \"off\"\n";
		f += "  ExtModeAutoIncOneShot	  off\n";
		f += "  ExtModeIncDirWhenArm	  off\n";
		f += "  ExtModeAddSuffixToVar	  off\n";
		f += "  ExtModeWriteAllDataToWs off\n";
		f += "  ExtModeArmWhenConnect	  off\n";
		f += "  Created		  \"Mon Apr 10 15:38:42 2000\"\n";
		f += "  UpdateHistory		  \"UpdateHistoryNever\"\n";
		f += "  ModifiedByFormat	  \"%<Auto>\"\n";
		f += "  LastModifiedBy	  \"JSAMPLE\"\n";
		f += "  ModifiedDateFormat	  \"%<Auto>\"\n";
		f += "  LastModifiedDate	  \"Mon Apr 10 15:39:52 2000\"\n";
		f += "  ModelVersionFormat	  \"1.%<AutoIncrement:3>\"\n";
		f += "  ConfigurationManager	  \"none\"\n";
		f += "  BlockDefaults {\n";
		f += "    Orientation		    \"right\"\n";
		f += "    ForegroundColor	    \"black\"\n";
		f += "    BackgroundColor	    \"white\"\n";
		f += "    DropShadow		    off\n";
		f += "    NamePlacement	    \"normal\"\n";
		f += "    FontName		    \"Helvetica\"\n";
		f += "    FontSize		    10\n";
		f += "    FontWeight		    \"normal\"\n";
		f += "    FontAngle		    \"normal\"\n";
		f += "    ShowName		    on\n";
		f += "  }\n";
		f += "  AnnotationDefaults {\n";
		f += "    HorizontalAlignment	    \"center\"\n";
		f += "    VerticalAlignment	    \"middle\"\n";
		f += "    ForegroundColor	    \"black\"\n";
		f += "    BackgroundColor	    \"white\"\n";
		f += "    DropShadow		    off\n";
		f += "    FontName		    \"Helvetica\"\n";
		f += "    FontSize		    10\n";
		f += "    FontWeight		    \"normal\"\n";
		f += "    FontAngle		    \"normal\"\n";
		f += "  }\n";
		f += "  LineDefaults {\n";
		f += "    FontName		    \"Helvetica\"\n";
		f += "    FontSize		    9\n";
		f += "    FontWeight		    \"normal\"\n";
		f += "    FontAngle		    \"normal\"\n";
		f += "  }\n";
		f += "  System {\n";
		f += "    Name		    \""+var_name+"\"\n";
		f += "    Location		    [322, 83, 1011, 510]\n";
		f += "    Open		    on\n";
		f += "    ModelBrowserVisibility  off\n";
		f += "    ModelBrowserWidth	    200\n";
		f += "    ScreenColor		    \"automatic\"\n";
		f += "    PaperOrientation	    \"landscape\"\n";
		f += "    PaperPositionMode	    \"auto\"\n";
		f += "    PaperType		    \"usletter\"\n";
		f += "    PaperUnits		    \"inches\"\n";
		f += "    ZoomFactor		    \"100\"\n";
		f += "    AutoZoom		    on\n";
		f += "    ReportName		    \"simulink-def.rpt\"\n";
		f += "    Block {\n";
		f += "      BlockType		      SubSystem\n";
		f += "      Name		      \"Altera NCO\"\n";
		// Ports starts with the input count and then the output count, giving two inputs with
		// modulation and two outputs with dual output, e.g. [2, 2, 0, 0, 0] when both are on.
		if (dnso_s.equals("WANT_SIN_AND_COS")) {
			if (wmip_s.equals("YES")) {
				f += "      Ports		      [2, 2, 0, 0, 0]\n";
			} else {
				f += "      Ports		      [1, 2, 0, 0, 0]\n";
			}
		} else {
			if (wmip_s.equals("YES")) {
				f += "      Ports		      [2, 1, 0, 0, 0]\n";
			} else {
				f += "      Ports		      [1, 1, 0, 0, 0]\n";
			}
		}
		f += "      Position		      [290, 158, 425, 242]\n";
		f += "      ShowPortLabels	      on\n";
		f += "      System {\n";
		f += "	Name			\"Altera NCO\"\n";
		f += "	Location		[359, 229, 857, 529]\n";
		f += "	Open			on\n";
		f += "	ModelBrowserVisibility	off\n";
		f += "	ModelBrowserWidth	200\n";
		f += "	ScreenColor		\"white\"\n";
		f += "	PaperOrientation	\"landscape\"\n";
		f += "	PaperPositionMode	\"auto\"\n";
		f += "	PaperType		\"usletter\"\n";
		f += "	PaperUnits		\"inches\"\n";
		f += "	ZoomFactor		\"100\"\n";
		f += "	AutoZoom		on\n";
		f += "	Block {\n";
		f += "	  BlockType		  Inport\n";
		f += "	  Name			  \"phi_inc_i\"\n";
		f += "	  Position		  [50, 168, 75, 182]\n";
		f += "	  Port			  \"1\"\n";
		f += "	  PortWidth		  \"-1\"\n";
		f += "	  SampleTime		  \"-1\"\n";
		f += "	  DataType		  \"auto\"\n";
		f += "	  SignalType		  \"auto\"\n";
		f += "	  Interpolate		  on\n";
		f += "	}\n";
		if (wmip_s.equals("YES")) {
			f += "	Block {\n";
			f += "	  BlockType		  Inport\n";
			f += "	  Name			  \"phi_mod_i\"\n";
			f += "	  Position		  [50, 243, 75, 257]\n";
			f += "	  Port			  \"2\"\n";
			f += "	  PortWidth		  \"-1\"\n";
			f += "	  SampleTime		  \"-1\"\n";
			f += "	  DataType		  \"auto\"\n";
			f += "	  SignalType		  \"auto\"\n";
			f += "	  Interpolate		  on\n";
			f += "	}\n";
		}

		if (dnso_s.equals("WANT_SIN_AND_COS")) {
			f += "	Block {\n";
			f += "	  BlockType		  Demux\n";
			f += "	  Name			  \"Demux\"\n";
			f += "	  Ports			  [1, 2, 0, 0, 0]\n";
			f += "	  Position		  [315, 143, 320, 207]\n";
			f += "	  BackgroundColor	  \"black\"\n";
			f += "	  ShowName		  off\n";
			f += "	  Outputs		  \"2\"\n";
			f += "	}\n";
		}
		// The inner NCO subsystem has one inport and one outport; with dual output that single
		// line carries both values for the Demux to split.
		f += "	Block {\n";
		f += "	  BlockType		  SubSystem\n";
		f += "	  Name			  \"NCO\"\n";
		f += "	  Ports			  [1, 1, 0, 0, 0]\n";
		f += "	  Position		  [170, 158, 260, 192]\n";
		f += "	  ShowPortLabels	  on\n";
		f += "	  System {\n";
		f += "	    Name		    \"NCO\"\n";
		f += "	    Location		    [258, 396, 756, 696]\n";
		f += "	    Open		    off\n";
		f += "	    ModelBrowserVisibility  off\n";
		f += "	    ModelBrowserWidth	    200\n";
		f += "	    ScreenColor		    \"white\"\n";
		f += "	    PaperOrientation	    \"landscape\"\n";
		f += "	    PaperPositionMode	    \"auto\"\n";
		f += "	    PaperType		    \"usletter\"\n";
		f += "	    PaperUnits		    \"inches\"\n";
		f += "	    ZoomFactor		    \"100\"\n";
		f += "	    AutoZoom		    on\n";
		f += "	    Block {\n";
		f += "	      BlockType		      Inport\n";
		f += "	      Name		      \"phi\"\n";
		f += "	      Position		      [120, 138, 150, 152]\n";
		f += "	      Port		      \"1\"\n";
		f += "	      PortWidth		      \"-1\"\n";
		f += "	      SampleTime	      \"-1\"\n";
		f += "	      DataType		      \"auto\"\n";
		f += "	      SignalType	      \"auto\"\n";
		f += "	      Interpolate	      on\n";
		f += "	    }\n";
		f += "	    Block {\n";
		f += "	      BlockType		      \"S-Function\"\n";
		f += "	      Name		      \"S-Function\"\n";
		f += "	      Ports		      [1, 1, 0, 0, 0]\n";
		f += "	      Position		      [205, 130, 265, 160]\n";
		f += "	      FunctionName	      \""+var_name+"_sfun\"\n";
		f += "	      PortCounts	      \"[]\"\n";
		f += "	      SFunctionModules	      \"''\"\n";
		f += "	    }\n";
		f += "	    Block {\n";
		f += "	      BlockType		      Outport\n";
		f += "	      Name		      \"sin\"\n";
		f += "	      Position		      [300, 138, 330, 152]\n";
		f += "	      Port		      \"1\"\n";
		f += "	      OutputWhenDisabled      \"held\"\n";
		f += "	      InitialOutput	      \"[]\"\n";
		f += "	    }\n";
		f += "	    Line {\n";
		f += "	      SrcBlock		      \"phi\"\n";
		f += "	      SrcPort		      1\n";
		f += "	      Points		      [0, 5]\n";
		f += "	      DstBlock		      \"S-Function\"\n";
		f += "	      DstPort		      1\n";
		f += "	    }\n";
		f += "	    Line {\n";
		f += "	      SrcBlock		      \"S-Function\"\n";
		f += "	      SrcPort		      1\n";
		f += "	      DstBlock		      \"sin\"\n";
		f += "	      DstPort		      1\n";
		f += "	    }\n";
		f += "	  }\n";
		f += "	}\n";

		// The Sum block adds both inputs with + signs and saturates on integer overflow.
		if (wmip_s.equals("YES")) {
			f += "	Block {\n";
			f += "	  BlockType		  Sum\n";
			f += "	  Name			  \"Sum\"\n";
			f += "	  Ports			  [2, 1, 0, 0, 0]\n";
			f += "	  Position		  [125, 165, 145, 185]\n";
			f += "	  ShowName		  off\n";
			f += "	  IconShape		  \"round\"\n";
			f += "	  Inputs		  \"|++\"\n";
			f += "	  SaturateOnIntegerOverflow on\n";
			f += "	}\n";
		}
		f += "	Block {\n";
		f += "	  BlockType		  Outport\n";
		f += "	  Name			  \"sin\"\n";
		f += "	  Position		  [370, 153, 400, 167]\n";
		f += "	  Port			  \"1\"\n";
		f += "	  OutputWhenDisabled	  \"held\"\n";
		f += "	  InitialOutput		  \"[]\"\n";
		f += "	}\n";

		if (dnso_s.equals("WANT_SIN_AND_COS")) {
			f += "	Block {\n";
			f += "	  BlockType		  Outport\n";
			f += "	  Name			  \"cos\"\n";
			f += "	  Position		  [370, 183, 400, 197]\n";
			f += "	  Port			  \"2\"\n";
			f += "	  OutputWhenDisabled	  \"held\"\n";
			f += "	  InitialOutput		  \"[]\"\n";
			f += "	}\n";
		}
		// wmip_s is WANT_FMOD: with frequency modulation, phi_inc_i and phi_mod_i meet in Sum.
		if (!wmip_s.equals("YES")) {
			f += "	Line {\n";
			f += "	  SrcBlock		  \"phi_inc_i\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"NCO\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
		}
		if (wmip_s.equals("YES")) {
			f += "	Line {\n";
			f += "	  SrcBlock		  \"phi_inc_i\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"Sum\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
			f += "	Line {\n";
			f += "	  SrcBlock		  \"phi_mod_i\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"Sum\"\n";
			f += "	  DstPort		  2\n";
			f += "	}\n";
		}

		// Line entries refer to blocks by name, so these names must match the Block entries above:
		// the NCO output goes to the Demux with dual output, and otherwise straight to sin.
		if (dnso_s.equals("WANT_SIN_AND_COS")) {
			f += "	Line {\n";
			f += "	  SrcBlock		  \"Demux\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"sin\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
			f += "	Line {\n";
			f += "	  SrcBlock		  \"Demux\"\n";
			f += "	  SrcPort		  2\n";
			f += "	  DstBlock		  \"cos\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
			f += "	Line {\n";
			f += "	  SrcBlock		  \"NCO\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"Demux\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
		} else {
			f += "	Line {\n";
			f += "	  SrcBlock		  \"NCO\" \n";
			f += "	  SrcPort		  1\n";
			f += "	  Points		  [45, 0; 0, -15]\n";
			f += "	  DstBlock		  \"sin\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
		}

		if (wmip_s.equals("YES")) {
			f += "	Line {\n";
			f += "	  SrcBlock		  \"Sum\"\n";
			f += "	  SrcPort		  1\n";
			f += "	  DstBlock		  \"NCO\"\n";
			f += "	  DstPort		  1\n";
			f += "	}\n";
		}

		// These braces close, in order, the subsystem's inner System, its Block, the top System
		// and the Model.
		f += "      }\n";
		f += "    }\n";
		f += "  }\n";
		f += "}\n";

		try {
			FileWriter pout = new FileWriter(m_outputFilePath+file_name);
			pout.write(f);
			pout.close();
		}
		catch (IOException e) {
			System.out.print("ERROR: gen_data.write_simulink_mdl: ");
			System.out.print("Unable to open file "+file_name+"\n");
			System.out.print(e+"\n");
			System.exit(1);
		}

	}

	/**
	 * Left-pads the binary form of value with zeros to length and never truncates: (5, 8) gives
	 * 00000101, while a value needing more bits comes back whole. A negative value gives all 64
	 * two's-complement digits.
	 */
	public String long2BinaryString(long value, int length) {
		long inputLong = value;
		String inputString = "";
		String retBinaryString = "";
		int i = 0;
		inputString = Long.toBinaryString(inputLong);
		for(i = 0; i < (length - inputString.length()); i++){
			retBinaryString += "0";
		}
		retBinaryString += inputString;
		return retBinaryString;
	}

} //gen_data...
