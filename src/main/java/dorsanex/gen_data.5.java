package dorsanex;

import JWizard.Panels.WYPanel;

import java.io.FileWriter;
import java.io.IOException;

public class gen_data extends WYPanel
{
	// needed variables for generating data	
	private String arch_s		=	getStringPrivate("ARCH", "");
	private String dnso_s 		=	getStringPrivate("DUAL_NOT_SGL_OP", "");
	private String fmod_s 		=	getStringPrivate("WANT_FMOD", "");
	private String pmod_s 		= 	getStringPrivate("WANT_PMOD", "");
	private String dither_s 	=	getStringPrivate("WANT_DITHER", "NO");
	private String cor_type_s	=	getStringPrivate("CORDIC_TYPE", "");
	private String throughput_s	=	getStringPrivate("THROUGHPUT", "");
	private String numch_s 		= 	getStringPrivate("NUMCH", "1");
	private String mpr_s 		= 	getStringPrivate("MPR", "18");
	private String apr_s 		= 	getStringPrivate("APR", "32");
	private String apri_s		=	getStringPrivate("APRI", "16");
	private String dpri_s		=	getStringPrivate("DPRI", "5");
	private String aprf_s 		=	getStringPrivate("APRF", "32");
	private String aprp_s 		=	getStringPrivate("APRP", "16");
	
	
	/**
	 * These parse at construction, after the string fields above are set. A non-numeric setting
	 * throws NumberFormatException, and the panel is not built.
	 */
	private int mpr_i 			=	Integer.parseInt(mpr_s);
	private int apr_i 			=	Integer.parseInt(apr_s);
	private int aprf_i			=	Integer.parseInt(aprf_s);
	private int aprp_i			=	Integer.parseInt(aprp_s);
	
	private String m_outputFilePath;
	private String m_wizPathUNIX;
	
	// boolean variable to see if we're using the OCP interface
	private boolean m_ocp;
	
	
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
		// With the OCP interface, the function name gets a _time_limited suffix and an extra
		// timed_out return. The port list must follow the same choice.
		if(m_ocp)
			s += "_time_limited\n";
		else
			s += "\n";
		s += "(\n";
		
		// parameters for function
		s += " phi_inc_i[" + Integer.toString(apr_i-1) +"..0],\n";
		if(fmod_s.equals("YES"))
			s += " freq_mod_i[" + Integer.toString(aprf_i-1) + "..0],\n";
		if(pmod_s.equals("YES"))
			s += " phase_mod_i[" + Integer.toString(aprp_i-1) + "..0],\n";
		s += "\tclk,\n";
		s += "\treset_n,\n";
		// The last parameter has no trailing comma, so any port added after clken must move the
		// comma.
		s += "\tclken\n";
		s += ")\n";
		s += "\n";
		s += "RETURNS (\n";
		
		// return string 
		if(dnso_s.equals("WANT_SIN_AND_COS"))
		{
			if(m_ocp)
			{
				// Only the final return port omits its comma, so timed_out comes last whenever it
				// is present.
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
	
	
	
	private void write_cordic_mux()
	{
		String f = "";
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
		// The selector width is log2 of MPR, rounded up. MPR 18 gives ceil(4.17) = 5, so the case
		// tests d[5:0].
		i = (int) (Math.ceil(Math.log(mpr_i)/Math.log(2)));
		f += "    case (d[" + i + ":0])\n";
		j = mpr_i-1;
		for (i = 0; i < mpr_i; i++)
		{
			f += "     " + i + ": \n";
			f += "       begin\n";
			f += "         a[" + j + ":0] <= e[" + j + ":0] >> " + i + ";\n";
			f += "         b[" + j + ":0] <= f[" + j + ":0] >> " + i + ";\n";
			// For i = 0 the shift equals the width, so c becomes all zeros once cut to MPR bits.
			// For i = 1 only the top bit is set.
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
			// The path is joined by plain concatenation, so m_outputFilePath must end with a
			// separator.
			FileWriter pout = new FileWriter(m_outputFilePath + file_name);
			pout.write(f);
			pout.close();
		}
		catch (IOException e)
		{
			// Any write failure ends the whole process with status 1. If write throws, close is
			// not reached.
			System.out.print("ERROR: gen_data.write_cordic_mux: ");
			System.out.print("Unable to open file " + file_name + "\n");
			System.out.print(e + "\n");
			System.exit(1);
		}
		
	}		
	
	
	private void write_cordic_mux_vhd(String name)
	{
		String t = "";
		String file_name = "cor_mux_" + name + ".vhd";
		
		int i = 0;
		int j = 0;
		int k = 0;
		
		// This uses the same rounding as the Verilog mux: MPR 18 gives ccw 5, so d is d(4 DOWNTO
		// 0).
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
		// This zero-fills the top shiftby bits and keeps the rest. With MPR 18 and shiftby 3, the
		// result is three zeros followed by value(17 downto 3).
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
		// A shiftby equal to MPR would index outside temp, so that case returns all zeros,
		// matching the Verilog c for i = 0.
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
		t += "      WAIT UNTIL d'EVENT OR e'EVENT OR f'EVENT;\n";
		t += "      CASE d(" + ccw_sm1 + " DOWNTO 0) IS\n";
		
		
		for (i = 0; i < mpr_i; i++)
		{
			// Case labels are i in binary, padded to ccw bits; for example, 3 with ccw 5 gives
			// "00011".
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
	 * Left-pads with zeros to width. A value needing more bits comes back longer and is never cut.
	 * Negative values yield the 32-bit two's-complement form.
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
	
	/**
	 * Returns "" when the item is absent.
	 */
	public String get_cnx_private_str(String ps_item)
	{
		String ps_val = getStringPrivate(ps_item, "");
		return ps_val;
	}
	

	
	/**
	 * snc 1 selects the sine output and any other value the cosine. fig is the figure number.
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
		s += "freq_res = 1/(clk_period*num_clks);\n";
		// Only the first half of the FFT bins is plotted, from 0 up to one bin below half the
		// clock rate. For example, clk_period 1e-8 with num_clks 1000 gives freq_res 1e5.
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
	 * decim is inserted as text and used as the stride, so every decim-th sample is plotted.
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
	// m_wizPathUNIX is joined directly before "../", so it must end with a slash.
	f += "addpath " + m_wizPathUNIX + "../;\n";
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
	// ".0" is appended to each setting so the script gets floating-point literals; for example,
	// MPR 18 becomes mpr = 18.0.
	f += "numch = " + numch_s + ".0;\n";
	f += "apr = " + apr_s + ".0;\n";
	f += "apri = " + apri_s + ".0;\n";
	f += "mpr = " + mpr_s +".0;\n";
	f += "aprp = " + aprp_s + ".0;\n";
	f += "aprf = " + aprf_s + ".0;\n";
	
	// Dither precision is written only when WANT_DITHER is YES; otherwise dpri is 0.0.
	if(dither_s.equals("YES"))
		f += "dpri = " + dpri_s +".0;\n";
	else
		f += "dpri = 0.0;\n";
	
	
	// Architecture codes are: small ROM 0, large ROM 1, trig 2 (throughput 1) or 2.5, and CORDIC 3
	// (parallel) or 4. An unrecognised ARCH writes no arch line at all.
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
	
	// With modulation on, the pipeline depth (default 1) is written in place of a plain flag.
	if(fmod_s.equals("YES"))
		f += "wantFmod = " + getStringPrivate("FMOD_PIPELINE", "1") + ".0;\n";
	else
		f += "wantFmod = 0.0;\n";

	if(pmod_s.equals("YES"))
		f += "wantPmod = " + getStringPrivate("PMOD_PIPELINE", "1") + ".0;\n";
	else
		f += "wantPmod = 0.0;\n";
		
	// dual is always written as 1.0, whatever DUAL_NOT_SGL_OP holds.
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
	
	// This runs only after the model file is written, since a failed write has already exited.
	write_matlab_tb(name);
	}
	
}
