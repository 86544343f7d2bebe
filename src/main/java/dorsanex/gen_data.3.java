package dorsanex;

import JWizard.Panels.WYPanel;

import java.io.FileWriter;
import java.io.IOException;

// Builds the ModelSim Tcl script, the wave-view do script, and the Verilog file list
// for a generated module.
public class gen_data extends WYPanel
{
  private int mpr_i;
  private String m_outputFilePath;
  private String m_outputFilePathUnix;
  private String m_wizPathUNIX;

  private String dnso_s ;
  private String fmod_s ;
  private String pmod_s ;

  private boolean m_regTestMode = false; // Set true to run regression test and stop.

  {
    dnso_s     = getStringPrivate("DUAL_NOT_SGL_OP", "");
    fmod_s     = getStringPrivate("WANT_FMOD","");
    pmod_s     = getStringPrivate("WANT_PMOD","");
    // Runs before any constructor body; a non-numeric mpr_s throws NumberFormatException here and
    // the panel is not built.
    mpr_i      = Integer.parseInt(mpr_s);
  }

  private void generateMsimTcl(String var_name, String rtlLang)
  {

    String ckv_s  = "" + preparePeriodPico(Double.parseDouble( getStringPrivate("FSAMP_VALUE","") ), getStringPrivate("FSAMP_UNIT","") );

    String cku_s = "ps";
    // The period is in picoseconds to match cku_s; the run lasts 2200 clock periods, e.g. 10000 ps
    // gives "run 22000000 ps". ckva_i must stay below 976128 for 2200 * ckva_i to fit in an int.
    int ckva_i = Integer.parseInt(ckv_s);
    String file_name  = var_name + "_" + rtlLang + "_tb.tcl";
    String w = "";
    
    //////////////////
    // Preamble
    w += "if {[file exist [project env]] > 0} {project close}\n";
    // A new project is created only when the .mpf file is absent, so reruns reopen the existing
    // project.
    w += "if {[file exist \""+m_outputFilePathUnix+var_name+".mpf\"] == 0} {\n";
    w += "  project new "+m_outputFilePathUnix+" "+var_name+" work \n";
    w += "} else\t{\n";
    w += "project open "+var_name+"\n";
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
    w += "  exec vmap nco_lib \""+ m_wizPathUNIX + "../sim_lib/vhdl/modelsim/nco_lib\"";
    w += "}      \n";
    w += "vcom -work nco_lib -refresh\n";


      //Compiling Test Bench - Requires nco_lib from sim_lib
      w += "vcom -93 "+var_name+"_st_model.vhd\n";
      w += "vcom -93 "+var_name+"_tb.vhd\n";
      // The wave do script comes after vsim because its /<var_name>_tb/... signal paths exist only
      // once the design is loaded.
      w +="vsim "+var_name+"_tb\n";
      //add waves to   tcl file
      w +="do "+var_name+"_tb.do\n";
      // Run the simulation
      w +="run "	+Integer.toString(2200*ckva_i)	+" "+cku_s	+";\n";
      // Only regression runs end the session; otherwise the simulator stays open for viewing.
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
       // -L lets vsim resolve the core cells from nco_lib_ver, which is mapped above.
       w +="vsim "+var_name+"_tb -L nco_lib_ver \n";
      //add waves to   tcl file
       w +="do "+var_name+"_tb.do\n";
      //Run
      w +="run "	+Integer.toString(2200*ckva_i)	+" "+cku_s	+";\n";
      
      if( m_regTestMode == true )
        w += "exit\n";

      //End Verilog
    }  // end Verilog
     
    try
    {
      // Any existing file is overwritten; a failed write ends the whole JVM with status 1.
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

  private void generateWaveDo(String var_name, String rtlLang)
  {
    String ckv_s  = "" + preparePeriodPico(Double.parseDouble( getStringPrivate("FSAMP_VALUE","") ), getStringPrivate("FSAMP_UNIT","") );

    String cku_s = "ps";
    int ckva_i = Integer.parseInt(ckv_s);
    String file_name  = var_name + "_tb.do";
    
    
    String w = "";
    //////////////////
   
    double scale =(double) 32.768/ Math.pow(2, (mpr_i-1));
    
    w += "onerror {resume}\n";
    w += "quietly WaveActivateNextPane {} 0\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/clk\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/reset_n\n";
    w += "add wave -noupdate -format Logic /"+var_name+"_tb/clken\n";
    w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/phi\n";
    // fmod and pmod traces are added only when those inputs were requested, so the do script names
    // only ports the testbench has.
    if( fmod_s.equals("YES")){
      w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/fmod\n";
    }
    if( pmod_s.equals("YES")){
      w += "add wave -noupdate -format Literal -radix unsigned /"+var_name+"_tb/pmod\n";
    }
    w += "add wave -noupdate -divider -height 50 {New Divider}\n";
    // scale maps a signed mpr_i-bit sample onto the analog trace; for mpr_i = 16 it is 32.768 /
    // 32768 = 0.001, so full scale shows as about ±32.768.
    w += "add wave -noupdate -color Yellow -format Analog-Step -radix decimal -scale "+Double.toString(scale)+" /"+var_name+"_tb/sin_val\n";
    w += "add wave -noupdate -divider -height 80 {New Divider}\n";
    // cos_val exists only for dual sine and cosine output.
    if( dnso_s.equals("WANT_SIN_AND_COS")) {
      w += "add wave -noupdate -color Cyan -format Analog-Step -radix decimal -scale "+Double.toString(scale)+" /"+var_name+"_tb/cos_val\n";
      w += "add wave -noupdate -divider -height 150 {New Divider}\n";
    }
    w += "TreeUpdate [SetDefaultTree]\n";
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
   * s must be at least 7 characters long, or substring throws StringIndexOutOfBoundsException;
   * "abcdefgh" gives "efg".
   */
  public String getModuleSuffix(String s)
  {
    int i=0;
    // Characters 4 to 6 of the module name give the module name suffix
    String suff = s.substring(4,7);

    return suff;
  }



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
    if( cnra.equals("WANT_CORDIC_ARCH"))
    { 
      f += "cordic_mux.v\n";
      if( cenl.equals("WANT_CORDIC_LUT"))
      { 
         // The LUT file is listed only under the CORDIC architecture.
         f += "cordic_lut.vp\n";
      }    

    }     
    // nco_<suffix>.vp is listed in both branches; modulation adds phi_mod.vp and mod_<suffix>.vp.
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

}
