package dorsanex;

import JWizard.Panels.WYPanel;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Wizard panel that emits a Verilog testbench for the generated NCO from the stored wizard
 * settings.
 */
public class gen_data extends WYPanel
{
   /**
    * Options are read once at construction. The cosine output is on only when dnso_s is exactly
    * "WANT_SIN_AND_COS", and the fmod and pmod inputs only when their flag is exactly "YES".
    */
   private String dnso_s=this.getStringPrivate("DUAL_NOT_SGL_OP","");
   private String fmod_s=this.getStringPrivate("WANT_FMOD","");
   private String pmod_s=this.getStringPrivate("WANT_PMOD","");
   /**
    * These must hold decimal integers when the panel is built; otherwise construction throws
    * NumberFormatException.
    */
   private int mpr_i=Integer.parseInt(mpr_s);
   private int apr_i=Integer.parseInt(apr_s);
   private int aprf_i=Integer.parseInt(aprf_s);
   private int aprp_i=Integer.parseInt(aprp_s);

   private String m_outputFilePath;    //Output working directory
   private boolean m_ocp;        //Time Limited? (if yes, true)

   /**
    * Builds the whole Verilog testbench for module var_name as one string, then writes it to
    * m_outputFilePath + var_name + "_tb.v".
    */
   private void write_vlog_tb(String var_name)
   {
      String nl="\n";
      this.getStringConstant("RSF","");
      this.getStringConstant("RCF","");
      this.getStringConstant("CRF","");
      this.getStringPrivate("RSF","");
      this.getStringPrivate("RCF","");
      this.getStringPrivate("CRF","");
      this.getStringPrivate("MODULE_NAME","");
      String numch_s=this.getStringPrivate("NUMCH","1");
      String accum_clear_s=this.getStringPrivate("ACCUM_SCLR","0");
      String tb="";
      String file_name=var_name+"_tb.v";
      //NCO module name
      String mn_s=var_name;
      // PHI_INC must hold a decimal integer, or Long.parseLong throws NumberFormatException.
      long phii_i=Long.parseLong(this.getStringPrivate("PHI_INC",""));
      
      // Start phase offset 2^(aprp_i-4), floored to an int. An aprp_i of 16 gives 4096, and any
      // aprp_i below 4 gives 0.
      int phase_i=(int)Math.floor(Math.pow(2,(this.aprp_i-4)));
      // Start frequency offset 2^(aprf_i-4), for example 268435456 when aprf_i is 32.
      long freq_i=(long)(Math.floor(Math.pow(2,aprf_i-4)));
      int numch_i=Integer.parseInt(numch_s);
      int log2numch_i=(int)Math.floor(Math.log(Integer.parseInt(numch_s))/Math.log(2));//log base 2 of numch_i
      int i=0;
      int j=0;
      int k=0;
      int l=0;
      //Convert sample frequency (from Wizard) to clock period in picoseconds
      String ckv_s=""+this.preparePeriodPico( Double.parseDouble(this.getStringPrivate("FSAMP_VALUE","")), 
            this.getStringPrivate("FSAMP_UNIT","") );
      String cku_s="ps";
      // The picosecond period must print as a plain integer here, or Integer.parseInt throws.
      int ckv_i=Integer.parseInt(ckv_s);
      // Half period rounded down; ckvb_i equals ckv_i only for an even period. For 10001 ps,
      // ckva_i is 5000 and ckvb_i is 10000.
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
      // The testbench module and the instance name use var_name. Only the instantiated module type
      // carries the time-limited suffix.
      tb=tb+"module "+var_name+"_tb;"+nl;
      
      /* declare required input and output data */
      
      i=Integer.parseInt(this.getStringPrivate("MPR","18"))-1;
      // Width comes from the MPR setting (default 18), which is read separately from mpr_i used
      // when sampling below. Both branches declare the shared sin_val wire. Multi-channel builds
      // add one register per channel to hold the demultiplexed output.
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
      // Phase increment and its per-channel registers are apr_i bits wide.
      i=this.apr_i-1;

      /* phi drives the phi_inc_i input */
      tb=tb+"reg ["+i+":0] phi;"+nl;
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
         // Counter width is 1 bit for 2 channels, 2 bits for 3 or 4 channels, and 3 bits
         // otherwise, which holds indices 0 to 7.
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
      tb=tb+"reg reset_n;"+nl+"wire reset; "+nl;
      tb=tb+"assign reset = !reset_n;"+nl;
      // With accumulator clear enabled, reset_acc and out_valid_ch get one bit per channel.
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
      tb=tb+"    $dumpvars;"+nl;
      tb=tb+"    #0 clk = 1'b0;"+nl;
      tb=tb+"    #0 reset_n = 1'b0;"+nl;
      tb=tb+"    #0 clken = 1'b1;"+nl;
      
      if (accum_clear_s.equals("1"))
         tb=tb+"    #0 reset_acc = 0;"+nl;

      if (numch_i==1)
         tb=tb+"    #0 phi = "+Integer.toString(this.apr_i)+"'b"+long2BinaryString(phii_i,this.apr_i)+";"+nl;
      else
      {
         for (k=0;k<numch_i;k++)
         {
            // Channel k gets PHI_INC/(k+1). The division is done on longs and truncates before the
            // cast, so a PHI_INC of 1000 gives 1000, 500, 333 and 250.
            long phii_ch=Math.round((double)(phii_i/(k+1)));
            tb=tb+"    #0 phi_ch"+Integer.toString(k)+" = "+Integer.toString(this.apr_i)+"'b"
                 +long2BinaryString(phii_ch,this.apr_i)+";"+nl;
         }
      }
      if (numch_i==1)
      {
         if (fmod_s.equals("YES"))
            tb=tb+"    #0 fmod = "+Integer.toString(this.aprf_i)+"'b"+long2BinaryString(freq_i,this.aprf_i)+";"+nl;
         if (pmod_s.equals("YES"))
            tb=tb+"    #0 pmod = "+Integer.toString(phase_i)+";"+nl;
      }
      else
      {
         if (fmod_s.equals("YES"))
         {
            for (k=0;k<numch_i;k++)
            {
               // Channel k gets k times the base offset, so channel 0 always starts with no
               // frequency offset.
               long freq_i_ch=Math.round((double)(freq_i*k));
               tb=tb+"    #0 fmod_ch"+Integer.toString(k)+" = "+Integer.toString(this.aprf_i)+"'b"+long2BinaryString(freq_i_ch,this.aprf_i)+";"+nl;
            }
         }
         // Same scheme for phase: channel k starts at phase_i*k, written as an unsized decimal.
         if (pmod_s.equals("YES"))
         {
            for (k=0;k<numch_i;k++)
               tb=tb+"    #0 pmod_ch"+Integer.toString(k)+" = "+Integer.toString(phase_i*k)+";"+nl;
         }
      }
      //release reset after 7 clock periods
   
      i=ckv_i+ckva_i;
      // This delay counts from time zero because every earlier step in the block is #0. With a
      // 10000 ps period reset_n rises at 69999 ps, 1 ps ahead of the seventh falling edge at 70000
      // ps, so the negedge input selector already sees reset released on that edge.
      tb=tb+"    #"+Integer.toString(7*ckvb_i-1)+" reset_n = 1'b1;"+nl;
      tb=tb+"  end"+nl;
      tb=tb+""+nl;
      tb=tb+"always"+nl;
      tb=tb+"  begin"+nl;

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
         // Odd period: 10001 ps gives 5000 ps high and 5001 ps low, so the full period is kept.
         tb=tb+"    #"+i+" clk = 0;"+nl;
      }
      tb=tb+"  end"+nl;
      tb=tb+""+nl;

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
      // One text file per output, named after var_name, holding one signed decimal value per line.
      tb=tb+"    sin_ch = $fopen (\"fsin_o_ver_"+var_name+".txt\");"+nl;
      
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"    cos_ch = $fopen (\"fcos_o_ver_"+var_name+".txt\");"+nl;
      tb=tb+"  end"+nl;
      tb=tb+""+nl;

      /* write sine and cosine data to text files */
      i=mpr_i-1;
      tb=tb+"always @(posedge clk)"+nl;
      tb=tb+"  begin"+nl;
      // Samples are written only after reset is released and while out_valid is high; clken is not
      // checked here.
      tb=tb+"    if(reset_n==1'b1 & out_valid==1'b1)"+nl;
      tb=tb+"      begin"+nl;
      // Two's complement readback: raw values from 2^(mpr_i-1) upward have 2^mpr_i subtracted, so
      // with mpr_i 18 the raw 262143 prints as -1 and 131072 prints as -131072.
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
   
      tb=tb+"    $fdisplay (sin_ch, \"%d\", sin_print);"+nl;
      if (dnso_s.equals("WANT_SIN_AND_COS"))
         tb=tb+"    $fdisplay (cos_ch, \"%d\", cos_print);"+nl;
   
      tb=tb+"      end"+nl;
      tb=tb+"end"+nl;
      tb=tb+""+nl;

      /* instantiate nco */
      tb=tb+""+mn_s+" i_"+var_name+" ("+nl;
      i=mpr_i-1;

      tb=tb+"    .out_valid(out_valid),"+nl;
      if (accum_clear_s.equals("1"))
         tb=tb+"    .out_valid_ch(out_valid_ch),"+nl;
      // The .clk connection comes last and has no trailing comma, so any optional port must be
      // added above it.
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
      // Inputs change on the falling edge, half a period away from the rising edges where the
      // output selector and the file writer sample.
      if (numch_i>1)
      {
         tb=tb+"////////////////////////////////////////////////////////////////////////////////////"+nl;
         tb=tb+"// Input Phase Increment Channel Selector                   "+nl;
         tb=tb+"/////////////////////////////////////////////////////////////////////////////////// "+nl;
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
            // The test reads sel_phi before the nonblocking toggle takes effect, so the first
            // enabled falling edge after reset loads channel 0.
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
            // The selector counts 0 to numch_i-1 and wraps. The case reads the old value, so
            // channel k is loaded on the cycle the counter holds k.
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
      // These close the begin blocks opened by the input selector. They must stay under the same
      // channel-count condition, or a single-channel testbench gets unbalanced ends.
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
         // The output selector advances only on a valid, enabled sample, unlike the input side, so
         // each captured value lands in the register of its own channel.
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
         // The path is joined by plain concatenation, so m_outputFilePath must end with a path
         // separator. Any IOException ends the JVM with status 1.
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
}
