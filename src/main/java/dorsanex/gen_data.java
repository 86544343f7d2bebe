package dorsanex;

import JWizard.Panels.WYPanel;
import JWizard.Utilities.CnxGlobal;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Panel that reads the wizard's private settings and writes the synthesis netlist, the ROM hex
 * files, the optional testbenches and vector file, and the .inc file into the output folder.
 */
public class gen_data extends WYPanel
{

  /**
   * These initializers run once, when the panel is built, so later changes to these settings are
   * not seen; only PHI_INC, PHASE_INC and FREQ_INC are recomputed in gen_params.
   */
  private String ckm_s   = getStringPrivate("CK_MULT","");
  private String fsampv_s= getStringPrivate("FSAMP_VALUE","");
  private String fsampu_s= getStringPrivate("FSAMP_UNIT","");
  private String fsampm_s= getStringPrivate("FSAMP_MULT","");
  private String nck_s   = getStringPrivate("NUM_CLKS","5000"); //numberofclockcycles...
  private String arch_s    = getStringPrivate("ARCH","");
  private String dnso_s    = getStringPrivate("DUAL_NOT_SGL_OP","");
  private String fmod_s    = getStringPrivate("WANT_FMOD","");
  private String pmod_s    = getStringPrivate("WANT_PMOD","");
  private String dither_s  = getStringPrivate("WANT_DITHER","NO");
  private String cor_type_s= getStringPrivate("CORDIC_TYPE","");
  private String throughput_s= getStringPrivate("THROUGHPUT","");
  private String cnra_s    = getStringPrivate("COR_NOT_ROM_ARCH","");
  private String wmip_s    = getStringPrivate("WANT_MOD_IP","");
  private String w_vlog    = getStringPrivate("WANT_VLOG_SIM",""); //yes/no..
  private String w_vhdl    = getStringPrivate("WANT_VHDL_SIM","");
  private String w_matl    = getStringPrivate("WANT_MATLAB","");
  private String w_simu    = getStringPrivate("WANT_SIMULINK","");
  private String w_vec     = getStringPrivate("WANT_VEC","YES");

  private String numch_s   = getStringPrivate("NUMCH","1");
  private String mpr_s     = getStringPrivate("MPR","18");
  private String apr_s     = getStringPrivate("APR","32");
  private String apri_s    = getStringPrivate("APRI","16");
  private String dpri_s    = getStringPrivate("DPRI","5");
  private String aprf_s    = getStringPrivate("APRF","32");
  private String aprp_s    = getStringPrivate("APRP","16");
  private String cmw_s     = getStringPrivate("CMW","99");
  private String ppr_s     = getStringPrivate("PPR","99");

  /**
   * Integer.parseInt throws NumberFormatException on a non-numeric setting, which aborts
   * construction.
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
   * PHI_INC has no numeric default, so it must already hold a decimal integer when the panel is
   * built, or Long.parseLong throws.
   */
  private long phii_i=Long.parseLong(getStringPrivate("PHI_INC",""));
  /**
   * Example: APRP 16 gives 2^12 = 4096; APRF 32 gives 2^28 = 268435456 on the next line.
   */
  private long phase_i =(long) Math.floor(Math.pow(2.0, aprp_i-4.0));
  private long freq_i =(long) Math.floor(Math.pow(2.0, aprf_i-4.0));

  private long []ja =new long[256];
   private String m_outputFilePath;
   private String m_outputFilePathUnix;

  private String   m_wizPathNT; // WIZARD PATH OF NT
  private String   m_wizPathUNIX; // WIZARD PATH OF UNIX
  
  private boolean m_dsp;
  private boolean m_ocp;
  private boolean m_regTestMode = false;
  private String var_name;

   GenNetlist m_GenNetlist;
   resourceCalculate m_resourceCalculate; 


  /**
   * File names are appended to the output path by plain concatenation, so the path must end with a
   * separator. Only the UNIX wizard path is passed on to GenNetlist.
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
   * The parameter hides the field: the ROM setup methods name their files with the field var_name,
   * while the netlist, testbenches and .inc file use this parameter.
   */
  public void gen_params(String var_name)
  {
      // Old constants are cleared before the architecture step sets new ones, so none from an
      // earlier run reach the netlist.
      removeAllCnxOfType("CONSTANT");
      setStringPrivate("MODULE_NAME",var_name+"_st");
      setStringPrivate("NETLIST_FILE_NAME", var_name+"_st.v");
      setModule(var_name+"_st");

      // PHI_INC is read again because it may have changed since construction.
      phii_i=Long.parseLong(getStringPrivate("PHI_INC",""));
      phase_i =(int) Math.floor(Math.pow(2.0, aprp_i-4.0));
      setStringPrivate("PHASE_INC",Long.toString(phase_i));
      freq_i =(long) Math.floor(Math.pow(2.0, aprf_i-4.0));
      setStringPrivate("FREQ_INC",Long.toString(freq_i));
      //initialize connectable "constants"...
      if (arch_s.equals("SMALL_ROM_ARCH"))    setSmallRomCnx();
      if (arch_s.equals("LARGE_ROM_ARCH"))    setLargeRomCnx();
      if (arch_s.equals("CORDIC_ARCH"))       setCordicCnx();
      if (arch_s.equals("TRIG_ARCH"))         setTrigCnx();

      // The netlist is written after the ROM settings above, so it sees the ROM names and widths.
      m_GenNetlist = new GenNetlist(m_outputFilePath, m_wizPathUNIX, m_dsp, m_ocp, var_name);
      m_GenNetlist.writeNetlistSynth(var_name, "SYNTHESIS" , "MODELSIM");
      setModule(getStringPrivate("MODULE_NAME",""));
      CnxGlobal.SHOW(getStringPrivate("MODULE_NAME",""));
      
      if (w_vlog.equals("YES"))   write_vlog_tb(var_name);
      if (w_vec.equals("YES"))   write_vec (var_name);
      if (w_vhdl.equals("YES"))   write_vhdl_tb(var_name);
      if (w_matl.equals("YES"))   write_matlab_model(var_name);

      // The .inc file is written on every run, whatever output options are set.
      write_inc_file(var_name);
      m_resourceCalculate = new resourceCalculate();

  }  //gen_params..

  public void setCnxModuleName(String var_name)
  {
    setModule(var_name+"_st");
  }

  private void setLargeRomCnx()
  {
    String rmfl ="";
    setStringPrivate("MPR",mpr_s);
    setStringPrivate("APR",apr_s);
    setStringPrivate("RAW",apri_s);
    setStringPrivate("RDW",mpr_s);
    // One ROM word per phase address. Example: APRI 16 gives 65536 words of MPR bits.
    int j = (int) Math.pow(2.0, apri_i);
    setStringPrivate("RNW",Integer.toString(j));
    rmfl ="sin";
    setStringPrivate("RSF",var_name+"_"+rmfl+".mif");
    setStringPrivate("RSV",var_name+"_"+rmfl+".v");
    setStringPrivate("RSH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_2pi(rmfl, mpr_i, apri_i, 1);
    // The cos ROM is built only when both outputs are wanted. The sin ROM is always built.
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

    // The address bits are split into a coarse half, rounded down, and a fine half, rounded up, so
    // the two always add up to APRI. Example: APRI 15 gives 7 coarse and 8 fine bits, so 128 and
    // 256 words.
    apri_c_i = (int) Math.floor( (float) apri_i/2.0 );
    apri_f_i = (int) Math.ceil ( (float) apri_i/2.0 );
    numCoarseRomWords = (int) Math.pow( 2.0, (float) apri_c_i );
    numFineRomWords   = (int) Math.pow( 2.0, (float) apri_f_i );

    int i   = (int) Math.pow(2.0, apri_c_i);
    j = (int) Math.pow(2.0, apri_f_i);
    // Total ROM bits. Example: 256 words at MPR 18 give 4608.
    maxnumbits_c = i * mpr_i;
    maxnumbits_f = j * mpr_i;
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
    write_rom_file_2pi (rmflsc, mpr_i, apri_c_i,     1); //sinc...
    // The fine tables take the coarse width as well as the fine width.
    write_rom_file_2pi_fine (rmflcf, mpr_i, apri_c_i, apri_f_i,     0); //cosf...
    write_rom_file_2pi_fine (rmflsf, mpr_i, apri_c_i, apri_f_i,     1); //sinf...

  }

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


  private void setSmallRomCnx()
  {

    String rmfl ="";
    setStringPrivate("MPR",mpr_s);
    setStringPrivate("APR",apr_s);
    // This ROM uses three fewer address bits and one fewer data bit than the phase and output
    // widths. Example: APRI 16 and MPR 18 give RAW 13, RNW 8192, RDW 17, MAX 139264.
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
    // Unlike the large ROM, the small ROM always gets a cos table as well.
    rmfl ="cos";
    setStringPrivate("RCF",var_name+"_"+rmfl+".mif");
    setStringPrivate("RCV",var_name+"_"+rmfl+".v");
    setStringPrivate("RCH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_piby4(rmfl, mpr_i, apri_i, 0);
  }  //setSmallRomCnx..


  private void setCordicCnx()
  {
    int j = (int) Math.pow(2.0, apr_i-1);         //AMXN..
    j = (int) Math.pow(2.0, apri_i-1);            //CMXN..
    j = (int) Math.ceil(Math.log(mpr_i)/Math.log(2.0)); //CCW..
    j = (int) gen_rom.x0_cordic ( mpr_i ); //CXI..

  }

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
    // Counter width ceil(log2(MPR)). Example: MPR 18 gives 5, and CTC is 17.
    j = (int) Math.ceil(Math.log(mpr_i)/Math.log(2.0));//CCW
    setNumericConstant("CCW", j);          //CCW
    j = (int) gen_rom.x0_cordic ( mpr_i ); //CXI
    setNumericConstant("CXI", j);           //CXI
    j = mpr_i-1;                           //CTC
    setNumericConstant("CTC", j);          //CTC

    String rmfl ="rom_cordic_m"+mpr_s+"a"+apri_s;
    setStringConstant("CRF",var_name+"_"+rmfl+".mif");
    setStringConstant("CRV",var_name+"_"+rmfl+".v");
    setStringConstant("CRH",var_name+"_"+rmfl+".hex");
    //fill up file..
    write_rom_file_cordic  (rmfl,               mpr_i, apri_i             );

    // This overwrites MODULE_NAME, so gen_params would select nco_crs rather than var_name_st.
    setStringPrivate("MODULE_NAME", "nco_crs");
  }

  
  /**
   * Only the .hex file is written. On an IOException the whole program exits with status 1.
   */
  private void write_rom_file_2pi (String rom_file_name, int mpr, int apr, int snc )
  {
    String h ="";
    String file_name = var_name+"_"+rom_file_name+".mif";
    String file_namev= var_name+"_"+rom_file_name+".v";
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

  private void write_rom_file_2pi_coarse (String rom_file_name, int mpr, int apr, int snc )
  {
    String h ="";
    String file_name = var_name+"_"+rom_file_name+".mif";
    String file_namev= var_name+"_"+rom_file_name+".v";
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
   * The table is built in full before the file is opened, so a failure while building it leaves no
   * file behind.
   */
  private void write_rom_file_2pi_fine (String rom_file_name, int mpr, int aprc, int aprf, int snc )
  {
    String h ="";
    String file_name = var_name+"_"+rom_file_name+".mif";
    String file_namev= var_name+"_"+rom_file_name+".v";
    String file_nameh= var_name+"_"+rom_file_name+".hex";

    h = gen_rom.hex_2pi_fine (mpr, aprc, aprf, snc );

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



  private void write_rom_file_piby4 (String rom_file_name, int mpr, int apr, int snc )
  {
    String h ="";
    String file_name = var_name+"_"+rom_file_name+".mif";
    String file_nameh= var_name+"_"+rom_file_name+".hex";
    String file_namev= var_name+"_"+rom_file_name+".v";

    h = gen_rom.hex_piby4 (mpr, apr, snc );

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

  private void write_rom_file_cordic (String rom_file_name, int mpr, int apr )
  {
    String s = "";
    String file_name = var_name+"_"+rom_file_name+".mif";
    String file_nameh= var_name+"_"+rom_file_name+".hex";
    String file_namev= var_name+"_"+rom_file_name+".v";

    s = gen_rom.hex_cordic ( mpr, apr );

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
  * In OpenCore Plus mode the name gets "_time_limited". Example: "nco" becomes
  * "nco_st_time_limited.inc".
  */
 private void write_inc_file (String var_name )
  {
    String incstring = new String();
    incstring = write_inc_string (var_name);
    String incfile = var_name+"_st";
    if (CnxGlobal.isOpenCorePlusMode == true) {
         incfile = incfile.trim() + "_time_limited";
     }
    String file_name = incfile+".inc";
    String s = "";
    s = s+incstring;
    try
    {
      FileWriter pout = new java.io.FileWriter(m_outputFilePath + file_name);
        pout.write(s);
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


  private void write_vec (String var_name )
  {
    String s = "";
    //for vector file
    String file_name = var_name+".vec";
    //for vector file end
    String freq = Integer.toString((int) Math.floor(getNumericPrivate("PHI_INC_I",0))/2);
    // Example: APRP 16 gives 2^14 = 16384.
    String phase = Integer.toString((int) Math.pow(2.0,(aprp_i-2)));
    s = s+"% units default to ns %\n";
    s = s+"RADIX DEC ;\n";
    s = s+"START 0 ;\n";
    // Times are in ns. Reset is released at 69 and clken rises at 90, both before the modulation
    // inputs change at 2500.
    s = s+"STOP 5185 ;\n";
    s = s+"INTERVAL 5 ;\n";
    s = s+"INPUTS clk ;\n";
    s = s+"PATTERN\n";
    s = s+"0 1 ;           % relative vector values %\n";
    s = s+"% CLOCK ticks every 10 ns %\n";
    s = s+"INPUTS reset_n;\n";
    s = s+"PATTERN\n";
    s = s+"0>    1\n";
    s = s+"69>  0 ;\n";
    s = s+"INPUTS clken;\n";
    s = s+"PATTERN\n";
    s = s+"0> 0\n";
    s = s+"90>  1 ;\n";
    // Bus width follows APR. Example: APR 32 gives phi_inc_i[31..0].
    s = s+"INPUTS phi_inc_i[" + Integer.toString(apr_i-1) +"..0];\n";
    s = s+"PATTERN\n";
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
    // When the setting is absent, both outputs are listed.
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
    * Converts a frequency to a period in whole picoseconds. Example: 100 MHz gives about 10000 ps.
    */
   int  preparePeriodPico(double frequency, String unit_frequency){

         // 1 / f = period
  
     double frequency_hz = 0;
  
  //  parse unit_frequency...
  
    System.out.println("preparePeriodPico frequency" +frequency  + " " + unit_frequency);
    
  // Units are matched case-sensitively, so "mHz" means millihertz, not megahertz.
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

  
     // For an unknown unit frequency_hz stays 0 and the period is Infinity, which the int cast
     // turns into Integer.MAX_VALUE.
     double period_s = 1.0/frequency_hz;
    
     System.out.println("preparePeriodPico period_s" + period_s );
     
     // The cast truncates toward zero, so a product just below a whole number loses one
     // picosecond. Periods above about 2.147 s, that is below about 0.466 Hz, are capped at
     // Integer.MAX_VALUE.
     int period_ps = (int) (period_s * 1e12);
     
      System.out.println("preparePeriodPico period_ps" + period_ps );
      
     return  period_ps ;  
  
   } // preparePeriodPico


 

} //gen_data...
