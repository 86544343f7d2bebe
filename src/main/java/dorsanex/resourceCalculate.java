/*
 * Estimates the logic-cell, memory-bit, memory-block and DSP-block counts for a configuration read
 * with getStringPrivate, and stores them with setStringPrivate under NUM_LCELLS, NUM_MEM_BITS,
 * NUM_EABS and NUM_DSP_BLOCKS. All the work happens in the constructor: field initializers read
 * the properties, the constructor re-reads several of them, and then leCalc, memCalc and dspCalc
 * run in that order. leCalc adds the accumulator and optional modulator and dither costs, then
 * hands the architecture-specific part to one of four inner calculators, which read the outer
 * fields directly. The memory methods reassign mpr_i and apri_i from the properties, and dspCalc
 * reads those reassigned values.
 */
package dorsanex;

import JWizard.Panels.WXPanel;

public class resourceCalculate extends WXPanel{
    /**
     * Property strings read with their own defaults; the constructor reads several of these again,
     * and some defaults differ there (MPR 18 instead of 16, APRP 16 instead of 21).
     */
    private String device_s             =getStringPrivate("TARGET", "StratixII");
   	private String numch_s              =getStringPrivate("NUMCH", "1");
   	private String arch_s       	    =getStringPrivate("ARCH", "SMALL_ROM_ARCH");
	private String pmod_s 			    =getStringPrivate("WANT_PMOD", "NO");
   	private String fmod_s 			    =getStringPrivate("WANT_FMOD", "NO");
    private String dither_s 		    =getStringPrivate("WANT_DITHER", "NO");
   	private String mult_type_s          =getStringPrivate("MULT_TYPE", "LCELLS"); 
   	private String cor_type_s           =getStringPrivate("CORDIC_TYPE", "PARALLEL");
   	private String cor_pipe_s           =getStringPrivate("CORDIC_PIPE", "2");
   	private String dnso_s               =getStringPrivate("DUAL_NOT_SGL_OP", "WANT_SIN_AND_COS" );
   	private String throughput_s         =getStringPrivate("THROUGHPUT", "1");
    private String mpr_s				=getStringPrivate("MPR", "16");
    private String apr_s				=getStringPrivate("APR", "32");
    private String apri_s				=getStringPrivate("APRI", "16");
    private String aprid_s 				=getStringPrivate("APRID", "21");
    private String dpri_s				=getStringPrivate("DPRI", "5");
    private String aprp_s				=getStringPrivate("APRP", "21");
    private String fmod_pipe_s			=getStringPrivate("FMOD_PIPELINE", "1");
    private String aprf_s				=getStringPrivate("APRF", "32");
    private String pmod_pipe_s			=getStringPrivate("PMOD_PIPELINE", "1");
    
    /**
     * Parsed at construction, so a property that is not an integer throws NumberFormatException
     * before the constructor body runs.
     */
    private int mpr_i 					=Integer.parseInt(mpr_s);
    private int apr_i 					=Integer.parseInt(apr_s);
    private int apri_i 					=Integer.parseInt(apri_s);
    private int aprid_i 				=Integer.parseInt(aprid_s);
    private int aprf_i 					=Integer.parseInt(aprf_s);
    private int aprp_i 					=Integer.parseInt(aprp_s);
    private int dpri_i					=Integer.parseInt(dpri_s);
    private int cor_pipe_i				=Integer.parseInt(cor_pipe_s);
    private int numch_i                 =Integer.parseInt(numch_s);
    
    /**
     * Output fields; each string twin is the value written back as a property. The starting values
     * of num_eabs and num_dsp are overwritten before they are stored.
     */
    int num_les = 0;
    String num_les_s="";
    long num_mem_bits=0;
    String num_mem_bits_s="";
    long num_eabs=1;
    String num_eabs_s="";
    int num_dsp=1;
    String num_dsp_s="";
    int renamedToStratix=0;
    
    public resourceCalculate(){
        // Every family in this list is renamed to "Stratix". All later tests against device_s
        // therefore see "Stratix" and take its branches, and renamedToStratix scales the
        // logic-cell total by 0.97.
        if (device_s.equals("StratixII")|
        	device_s.equals("StratixIIGX")|
	        device_s.equals("StratixIII")|
	        device_s.equals("StratixIV")|
	        device_s.equals("ArriaGX") |
	        device_s.equals("ArriaIIGX")|
	        device_s.equals("HardcopyII")|
	        device_s.equals("HardcopyIII")|
	        device_s.equals("HardcopyVI")){
        	renamedToStratix=1;
        	device_s="Stratix"; 
        }
        
		
		// Field initializers run before this body, so these assignments replace the earlier reads;
		// only the values set here reach the calculations.
		dither_s= getStringPrivate("WANT_DITHER", "NO");
        fmod_s 	= getStringPrivate("WANT_FMOD", "NO");
		pmod_s  = getStringPrivate("WANT_PMOD", "NO");
		mpr_s 	= getStringPrivate("MPR", "18");
        apri_s	= getStringPrivate("APRI", "16");
        aprid_s	= getStringPrivate("APRID", "21");
        apr_s	= getStringPrivate("APR", "32");
        aprp_s	= getStringPrivate("APRP", "16");
        aprf_s	= getStringPrivate("APRF", "32");
        dpri_s	= getStringPrivate("DPRI", "5");
		
        mpr_i 	= Integer.parseInt(mpr_s);
        apr_i	= Integer.parseInt(apr_s);
        apri_i	= Integer.parseInt(apri_s);
        aprid_i	= apri_i + 5;	// as in GenNetlist: aprid is apri + 5
        aprf_i	= Integer.parseInt(aprf_s);
        aprp_i	= Integer.parseInt(aprp_s);
        dpri_i	= Integer.parseInt(dpri_s);
       
        // The order matters: memCalc reassigns mpr_i and apri_i, and dspCalc then uses the
        // reassigned mpr_i.
        leCalc();
        memCalc();
        dspCalc();
    }

	/**
	 * An arch_s value other than the four handled names adds no architecture term, so the total is
	 * then only the accumulator and option costs.
	 */
	private void leCalc(){
        num_les=0;
        
        //Adder/Accumulator
        num_les=num_les+accumCalc();
        //Phase Modulator
        if (pmod_s.equals("YES")){
        	num_les=num_les+pmodCalc();
        }
        //Frequency Modulator
        if (fmod_s.equals("YES")){
        	num_les=num_les+fmodCalc();
        }
        //Dither
        if (dither_s.equals("YES")){
        	num_les=num_les+ditherCalc();
        }
        
        // Each calculator is a fresh inner instance with leTotal at 0, so calculateUsage gives one
        // clean sum per call.
        if (arch_s.equals("SMALL_ROM_ARCH")){
			SmallRomLECalc m_SmallRomLECalc=new SmallRomLECalc();
			num_les+= m_SmallRomLECalc.calculateUsage();
    	} else if (arch_s.equals("LARGE_ROM_ARCH")){	
			LargeRomLECalc m_LargeRomLECalc=new LargeRomLECalc();
			num_les+= m_LargeRomLECalc.calculateUsage();
		} else if (arch_s.equals("TRIG_ARCH")){
			TrigExpLECalc m_TrigExpLECalc=new TrigExpLECalc();
			num_les+= m_TrigExpLECalc.calculateUsage();
    	} else if (arch_s.equals("CORDIC_ARCH")){
			CordicLECalc m_CordicLECalc=new CordicLECalc();
			num_les+= m_CordicLECalc.calculateUsage();
		}
        // With defaults (renamed device, MPR 18, APR 32, APRI 16, one channel, small ROM) the sum
        // is 64 + 251 = 315, and floor(315 * 0.97) gives 305.
        if (renamedToStratix ==1){
        	num_les=(int) Math.floor(num_les*0.97);
        }
        num_les_s=Integer.toString(num_les);
		setStringPrivate("NUM_LCELLS", num_les_s);
    } 	
       	
   	/**
   	 * Below four channels each extra channel adds apr_i cells: three channels with APR 32 gives 64
   	 * + 64 = 128. From four channels on, the cost stays at 2*apr_i, and memCalc instead adds
   	 * (numch_i-1)*apr_i memory bits.
   	 */
   	private int accumCalc(){
		int a=0;
		if (numch_i<4){
			a=(2*apr_i)+((numch_i-1)*apr_i);
    	} else {
			a=2*apr_i;
    	}
		return  a;
	}
	
   	/**
   	 * Uses aprid_i, which the constructor set to apri_i+5. Example: DPRI 5 and APRI 16 give 19 + 8
   	 * = 27, plus 2*21 + 1 = 43 on the five-name list, for a total of 70.
   	 */
   	private int ditherCalc(){
		int a=19+2*(dpri_i-1);
		if (device_s.equals("CycloneII")|
        	device_s.equals("Stratix")|
        	device_s.equals("HarcopyStratix")|
	        device_s.equals("StratixGX")|
        	device_s.equals("Cyclone")){
            a=a+2*aprid_i+1;
		} else {
			a=a+3*aprid_i+1;
		}
		return a;
	}	

   	/**
   	 * The first assignment is replaced in both branches, so the result depends only on aprp_i,
   	 * whether the pipeline string is "1", and, on the five-name list, whether dither and FMOD are
   	 * enabled. Example: APRP 16, pipeline "1", no options gives 17.
   	 */
   	private int pmodCalc(){
		int a=2*aprp_i*Integer.parseInt(pmod_pipe_s);
		if (device_s.equals("CycloneII")|
        	device_s.equals("Stratix")|
			device_s.equals("HarcopyStratix")|
			device_s.equals("StratixGX")|
        	device_s.equals("Cyclone")){
			if (pmod_pipe_s.equals("1")){
				a=aprp_i+1;
            } else{
				a=3*aprp_i+1;
            }
            if (dither_s.equals("YES")){
                a= a+3*aprp_i;
            }
            if (fmod_s.equals("YES")){
                a= a+aprp_i;
            }
		} else {
			if (pmod_pipe_s.equals("1")){
				a=2*aprp_i+1;
			} else{
				a=3*aprp_i+3;
			}
		}
		return a;
	}
    
   	/**
   	 * Sized from apr_i, not aprp_i; any pipeline string other than "1" takes the three-times
   	 * formula.
   	 */
   	private int fmodCalc(){
		int a=2*aprp_i;
   		if (device_s.equals("CycloneII")|
           	device_s.equals("Stratix")|
           	device_s.equals("HarcopyStratix")|
			device_s.equals("StratixGX")|
           	device_s.equals("Cyclone")){
            if (fmod_pipe_s.equals("1")){
            	a=apr_i+1;
            } else{
				a=3*apr_i+1;
            }
        } else {
			if (fmod_pipe_s.equals("1")){
				a=2*apr_i+1;
			} else{
				a=3*apr_i+3;
			}
        }
		return a;
	}

	/**
	 * Small-ROM estimate: address, converter, selector and delay terms are summed, then
	 * device-specific corrections are applied, then the result is scaled by 1.25.
	 */
	class SmallRomLECalc{
		int leTotal=0;
		
		private int calculateUsage(){
			leTotal=leTotal+gen_addr_r_calc();
			leTotal=leTotal+sid_2c_1p_calc();
			leTotal=leTotal+segment_sel_calc();
			leTotal=leTotal+segment_arr_tdl_calc();
			if (device_s.equals("CycloneII")|
				device_s.equals("Stratix")|
				device_s.equals("HarcopyStratix")|
				device_s.equals("StratixGX")|
				device_s.equals("Cyclone")){
				// Defaults trace: 13 + 108 + 110 + 15 = 246, minus 16 + 2 gives 228, round(0.88 *
				// 228) gives 201, and floor(201 * 1.25) gives 251.
				leTotal=leTotal-(int)Math.ceil(apr_i/2.0)-2;
				leTotal=(int)Math.round(.88*leTotal);
			} else {			
				leTotal=leTotal-(int)Math.ceil((double)apr_i/2)-2;
				// Off the five-name list, APRI from 12 to 18 adds a correction that grows with
				// APRI and, from 16 up, with MPR. Any other APRI adds nothing.
				switch(apri_i)
				{
					case 12:
						leTotal++;
						break;
					case 13:
						leTotal=leTotal+2;
						break;
					case 14:
						leTotal=leTotal+3;
						break;
					case 15:
						leTotal=leTotal+10;
						break;
					case 16:
						leTotal=leTotal+15+((mpr_i-4)*2);
						break;
					case 17:
						leTotal=leTotal+40+((mpr_i-4)*8);
						break;
					case 18:
						leTotal=leTotal+40+((mpr_i-4)*32);
						break;
					default:
						break;
				}
			}
			return (int)Math.floor(leTotal*1.25);
		}	
			
		private int gen_addr_r_calc(){
			int a=apri_i-3;
			return a;
		}
		
		private int sid_2c_1p_calc(){
			int a=6*mpr_i;
			return a;
		}
		
		private int segment_arr_tdl_calc(){
			int a=15;
			return a;
		}
		
		/**
		 * Both outputs cost about twice a single output. Example with MPR 18: 110 versus 55 on the
		 * five-name list, and 175 versus 87 elsewhere.
		 */
		private int segment_sel_calc(){
			int a=0;
			if (dnso_s.equals("WANT_SIN_AND_COS")){
				if (device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")|
					device_s.equals("Cyclone")){
					a=6*mpr_i+2;
				} else {
					a=(10*mpr_i)-5;
				}
			} else {
				if (device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")|
					device_s.equals("Cyclone")){
					a=3*mpr_i+1;
				}	else {
					a=(5*mpr_i)-3;
				}
			}
			return a;
		}
	}
    
    //Le calculation functions for 'large rom'
	
	class LargeRomLECalc{
		/**
		 * Large-ROM estimate is just apri_i cells; its cost goes to memory in mem_calc_li.
		 */
		int leTotal=0;
		
		private int calculateUsage(){
			leTotal=leTotal+gen_addr_l_calc();
			return leTotal;
		}	
			
		private int gen_addr_l_calc(){
			int a=apri_i;
			return a;
		}
	}

	class TrigExpLECalc{
		
		int leTotal=0;
		/**
		 * The two tables are indexed by mpr_i-4 and each has 29 entries, so only MPR 4 to 32 can
		 * be looked up; any other value throws ArrayIndexOutOfBoundsException.
		 */
		int[] strMult={37,53,69,100,130,161,191,225,258,299,340,383,425,494,563,619,674,756,818,890,962,1049,1137,1225,1313,1400,1488,1575,1663};
		int[] apexMult={35,50,65,95,124,154,183,216,248,288,328,370,411,479,547,602,656,727,798,869,940,1027,1113,1200,1287,1371,1460,1546,1633};
		
		/**
		 * Total is the address width, the output register (one or two times mpr_i) and the
		 * multiplier block.
		 */
		private int calculateUsage(){
			leTotal=leTotal+gen_addr_m_calc();
			leTotal=leTotal+output_reg_calc();
			leTotal=leTotal+mult_block_calc();
			return leTotal;
		}
		
		private int mult_block_calc(){
			int a=0;
			
			// This four-name list has no "Cyclone" entry, so that name takes the else branch with
			// the second table.
			if (device_s.equals("CycloneII")| 
				device_s.equals("Stratix")| 
				device_s.equals("HarcopyStratix")|
				device_s.equals("StratixGX")){
			
				// Example with MPR 18: strMult[14] is 563 and the adder is 37. Both outputs at
				// throughput "1" give 2*(1126 + 37) = 2326; otherwise the result is 1126 + 37 =
				// 1163.
				if (mult_type_s.equals("LCELLS")){
					int lpmMult=0;
					int lpmAdd=0;
					lpmMult=lpmMultStratixCalc(); 
					lpmAdd=lpmAddStratixCalc(); 
					if (dnso_s.equals("WANT_SIN_AND_COS")){
						if (throughput_s.equals("1")){
							a=a+2*((2*lpmMult)+lpmAdd);
						} else{
							a=a+2*lpmMult+lpmAdd;
						}
					} else {
						a=a+2*lpmMult+lpmAdd;
					}
				} else {
					// With non-LCELLS multipliers only adders are counted, plus cell multiplier
					// costs when the code adds them: with both outputs only when mpr_i exceeds 18,
					// and always with a single output.
					if (device_s.equals("CycloneII")){
						if (dnso_s.equals("WANT_SIN_AND_COS")){
							a=a+2*lpmAddStratixCalc();
						} else {
							a=a+lpmAddStratixCalc();
						}
					}
					if (dnso_s.equals("WANT_SIN_AND_COS")){
						if (throughput_s.equals("1")){
							if (mpr_i>18){
								a=a+2*(4*mpr_i+2*mpr_i+lpmAddStratixCalc());
							}
						} else if (mpr_i>18){
							a=a+4*mpr_i+2*mpr_i+lpmAddStratixCalc();
						}
					} else{
						a=a+4*mpr_i+2*mpr_i+lpmAddStratixCalc();
					}
					
				}
				
			} else {
				// Devices off the list use the second table and a wider adder, 4*mpr_i+1 instead
				// of 2*mpr_i+1.
				int lpmMult=0;
				int lpmAdd=0;
				lpmMult=lpmMultApexCalc(); 
				lpmAdd=lpmAddApexCalc(); 
				if (dnso_s.equals("WANT_SIN_AND_COS")){
					if (throughput_s.equals("1")){
						a=a+2*((2*lpmMult)+lpmAdd);
					} else{
						a=a+2*lpmMult+lpmAdd;
					}
				} else {
					a=a+2*lpmMult+lpmAdd;
				}
			}
			return a;
		}
		
		private int lpmMultStratixCalc(){
			int a=0;
			a=strMult[mpr_i-4];
			return a;
		}
		
		private int lpmAddStratixCalc(){
			int a=0;
			a=2*mpr_i+1;
			return a;
		}
		
		private int lpmMultApexCalc(){
			int a=0;
			a=apexMult[mpr_i-4];
			return a;
		}
    
		private int lpmAddApexCalc(){
			int a=0;
			a=4*mpr_i+1;
			return a;
		}
		
		private int gen_addr_m_calc(){
			int a=apri_i;
			return a;
		}
		
		private int output_reg_calc(){
			int a=mpr_i;
			if (dnso_s.equals("WANT_SIN_AND_COS")){
				a=a+mpr_i;
			}
			return a;
		}
	}
	
	/**
	 * Cordic estimate: a parallel or serial core plus an output register. Any cor_type_s other
	 * than "PARALLEL" is costed as serial.
	 */
	class CordicLECalc{
		int leTotal=0;
		
		private int calculateUsage(){
			if (cor_type_s.equals("PARALLEL")){
				leTotal=leTotal+parallelCordicCalc();
			} else {
				leTotal=leTotal+serialCordicCalc();
			}
			leTotal=leTotal+output_reg_calc();
			return leTotal;
		}	
			
		private int serialCordicCalc(){
			int a=0;
			a=a+3;
			a=a+cordicCounterCalc();
			a=a+2*mpr_i+2;
			a=a+cordicLutCalc();
			a=a+4*mpr_i;
			a=a+2*mpr_i+apri_i;
			if (dnso_s.equals("WANT_SIN_AND_COS")){
				a=a+6*mpr_i;
			} else{
				a=a+3*mpr_i;
			}
			a=a+2*(2*mpr_i+1)+2;
			// The mpr_i*(mpr_i-1) term makes the serial cost grow quadratically: MPR 18 adds 306
			// here.
			a=a+mpr_i*(mpr_i-1);
			a=a+8*mpr_i;
			a=a+2*((cor_pipe_i*mpr_i)+1)+2;
			return a;
		}
		
		/**
		 * Three tiers: above 16 gives 9, from 9 to 16 gives 4, and 8 or less gives 3.
		 */
		private int cordicCounterCalc(){
			int a=0;
			if (mpr_i>16){
				a=a+9;
			} else {
				if (mpr_i <=16 & mpr_i>8){
					a=a+4;
				} else{
					a=a+3;
				}
			}
			return a;
		}
		
		private int cordicLutCalc(){
			int a=0;
			if (mpr_i>16){
				a=a+32;
			} else{
				a=a+15;
			}
			return a;
		}
		
		/**
		 * One iteration for each j from 1 to mpr_i-1. Each adds a Z term that depends only on
		 * apri_i and the pipeline, and twice an A term that shrinks as j grows. Example: MPR 18,
		 * APRI 16, APR 32, pipeline 2, five-name list, both outputs gives 68 + 17*35 + 1530 + 72 +
		 * 108 + 76 = 2449, and calculateUsage adds 36 for 2485.
		 */
		private int parallelCordicCalc(){
			int a=0;
			int j=0;
			a=a+apr_i+2*mpr_i;
			for (j =1; j<mpr_i; j++){
				a= a+parCordicZxorCalc(cor_pipe_i);
				a= a+2*parCordicAxorCalc(j,cor_pipe_i);
			}
			a=a+4*mpr_i;
			if (dnso_s.equals("WANT_SIN_AND_COS")){
				a=a+6*mpr_i;
			} else{
				a=a+3*mpr_i;
			}
			a=a+2*((cor_pipe_i*mpr_i)+1)+2;
			return a;
		}
		
		/**
		 * Pipeline values outside 1 to 3 use the same formula as pipeline 2 off the list.
		 * Math.floor here receives an integer quotient that is already truncated.
		 */
		private int parCordicZxorCalc(int pipe){
			int a=0;
			if (pipe == 1){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")){
					if (apri_i<15){
						a=2*apri_i+2;
					} else if (apri_i<=24){
						a=2*apri_i+3;
					} else{
						a=2*apri_i+4;
					}
				} else {
					a=2*apri_i+4;
				}
			} else if (pipe == 2){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")){
					if (apri_i<15){
						a=2*apri_i+2;
					} else if (apri_i<=24){
						a=2*apri_i+3;
					} else{
						a=2*apri_i+4;
					}
				} else {
					a=3*apri_i+2*(int)Math.floor(apri_i/3);
				}
			} else if (pipe == 3){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")){
					a=3*apri_i;
					if (apri_i==32){
						a=a+8;
					} else if (apri_i<32 & apri_i>12){
						a=a+6;
					} else {
						a=a+4;
					}
				} else {
					a=4*apri_i+(int)Math.floor(apri_i/2)+3;
				}
			} else {
				a=3*apri_i+2*(int)Math.floor(apri_i/3);
			}
			return a;
		}
		
		/**
		 * i is the loop index, so later stages cost less; for example with pipeline 2 on the list
		 * and MPR 18, stage 1 costs 53 and stage 17 costs 37.
		 */
		private int parCordicAxorCalc(int i,int pipe){
			int a=0;
			if (pipe == 1){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("StratixGX")){
					a=3*mpr_i-i;
				} else {
					a=3*mpr_i+(int)Math.floor(mpr_i/2)-i;
				}
			} else if (pipe == 2){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")){
					a=3*mpr_i-i;
				} else {
					a=4*mpr_i+2*(int)Math.floor(mpr_i/2)-i;
				}
			} else if (pipe == 3){
				if (device_s.equals("Cyclone")|
					device_s.equals("CycloneII")|
					device_s.equals("Stratix")|
					device_s.equals("HarcopyStratix")|
					device_s.equals("StratixGX")){
					a=5*mpr_i-2*i+1;
				} else {
					a=5*mpr_i+(int)Math.floor(mpr_i/2)-i;
				}
			} else {
				a=4*mpr_i+2*(int)Math.floor(mpr_i/2)-i;
			}
			return a;
		}
		
		private int output_reg_calc(){
			int a=mpr_i;
			if (dnso_s.equals("WANT_SIN_AND_COS")){
				a=a+mpr_i;
			}
			return a;
		}
	} 	
		
/**********************************************************************************************/ 		
/**********************************************************************************************/ 		
/**********************************  	MEMORY CALCULATION ********** *************************/ 		
/**********************************************************************************************/ 		
/**********************************************************************************************/ 		
		
    private void memCalc(){
    	
    	// Slot 0 holds memory bits and slot 1 holds memory blocks. Any architecture without a
    	// memory method, such as CORDIC_ARCH, reports zero for both.
    	long memoryRequirements[] = new long[2];
	   	
    	if (arch_s.equals("SMALL_ROM_ARCH")){
			memoryRequirements=mem_calc_si();
    	} else if (arch_s.equals("LARGE_ROM_ARCH")){	
			memoryRequirements=mem_calc_li();
		} else if (arch_s.equals("TRIG_ARCH")){
			memoryRequirements=mem_calc_tr();
    	} else {
    		memoryRequirements[0]=0;
    		memoryRequirements[1]=0;
    	}
    	
    	num_mem_bits=memoryRequirements[0];
    	num_eabs=memoryRequirements[1];
    	
    	// With four or more channels the channel state is counted as memory: four channels at APR
    	// 32 add 96 bits. A device name that does not start with "Str" also gets one extra block.
    	// device_s needs at least three characters or substring throws.
    	if (numch_i >= 4 ){
    		num_mem_bits=num_mem_bits + (((numch_i - 1)*apr_i));
    		if (!(device_s.substring(0,3).equals("Str"))){
    			
    			num_eabs++;
    		}
    	}
    	
    	num_mem_bits_s=Long.toString(num_mem_bits);
    	num_eabs_s=Long.toString(num_eabs);
	    setStringPrivate("NUM_MEM_BITS", num_mem_bits_s);
	    setStringPrivate("NUM_EABS", num_eabs_s);
    } 
		
    /**
     * DSP blocks are counted only for TRIG_ARCH with DEDICATED multipliers on the listed devices;
     * every other path stores 0.
     */
    private void dspCalc(){
    	if (arch_s.equals("TRIG_ARCH")){
    		if (device_s.equals("CycloneII")||
    			device_s.equals("Stratix")||
    			device_s.equals("HarcopyStratix")||
    			device_s.equals("StratixGX")||
    			device_s.equals("CycloneIII")||
    			device_s.equals("CycloneIIILS")){
    			if (mult_type_s.equals("DEDICATED")){
    				if (mpr_i<=9){
    					num_dsp=4;
    				} else if (mpr_i > 18){
    					num_dsp=32;
    				} else {
    					num_dsp=8;
    				}
    				// The count is halved (by floor) for a single output, or for both outputs at
    				// throughput "2". Example: MPR 18 gives 8 blocks, or 4 when halved.
    				if (dnso_s.equals("WANT_SIN_AND_COS")){
    					if (throughput_s.equals("2")){
    						num_dsp=(int)Math.floor((float)num_dsp/2);
    					}
    				} else {
    					num_dsp=(int)Math.floor((float)num_dsp/2);
    				} 
    			} else {
        			num_dsp=0;
        		}
    		} else {
    			num_dsp=0;
    		}
    	} else {
    		num_dsp=0;
    	}
    	num_dsp_s=Integer.toString(num_dsp);
	    setStringPrivate("NUM_DSP_BLOCKS", num_dsp_s);
    } 
		
	/**
	 * Large ROM holds 2^APRI words of MPR bits. Example: APRI 16 and MPR 18 give 1179648 bits, or
	 * 288 blocks with the 4096 divisor; both values double for two outputs.
	 */
	private long[] mem_calc_li(){
		mpr_i=Integer.parseInt(getStringPrivate("MPR", "18"));
		apri_i=Integer.parseInt(getStringPrivate("APRI", "16"));
		long[] mem_result=new long[2];
		long num_mem_bits_tmp = 0;
		long num_eabs_tmp = 0;
		// Math.pow returns a double that is cast back to long, so the size is exact only while
		// 2^apri_i fits the double's mantissa.
		long i=(long)Math.pow(2,apri_i);
		 
		num_mem_bits_tmp=mpr_i*i;
		 
		// TARGET is read again, as in mem_calc_tr, because the constructor renamed some of these
		// families to "Stratix" in device_s.
		if(getStringPrivate("TARGET", "StratixII").equals("CycloneIII")|
	       getStringPrivate("TARGET", "StratixII").equals("StratixIII")|
	       getStringPrivate("TARGET", "StratixII").equals("StratixIV")|
	       getStringPrivate("TARGET", "StratixII").equals("CycloneIIILS")|
	       getStringPrivate("TARGET", "StratixII").equals("ArriaIIGX")|
	       getStringPrivate("TARGET", "StratixII").equals("HardcopyIII")|
	       getStringPrivate("TARGET", "StratixII").equals("HardcopyIV")){
			 // Dividing as float and applying ceil rounds a partial block up to a whole one.
			 num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/9216);
		}else if (device_s.equals("CycloneII")|
	              device_s.equals("Stratix")|
	              device_s.equals("HardcopyStratix")|
	              device_s.equals("StratixII")|
	              device_s.equals("HardcopyII")|
	              device_s.equals("StratixGX")|
	              device_s.equals("StratixIIGX")|
	              device_s.equals("Cyclone")){
		     num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/4096);
		}else {
		    num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/2048);
		}
		if (dnso_s.equals("WANT_SIN_AND_COS")){
			mem_result[0]=2*num_mem_bits_tmp;
			mem_result[1]=2*num_eabs_tmp;
		} else {
			mem_result[0]=num_mem_bits_tmp;
			mem_result[1]=num_eabs_tmp;
		}
		return mem_result;
	}
		 
	/**
	 * Small ROM stores 2^(APRI-3) words of MPR-1 bits and always doubles the totals. Example with
	 * defaults: 17 * 8192 = 139264 bits, ceil(139264 / 4096) = 34 blocks, reported as 278528 and
	 * 68.
	 */
	private long[] mem_calc_si(){
		mpr_i=Integer.parseInt(getStringPrivate("MPR", "18"));
		apri_i=Integer.parseInt(getStringPrivate("APRI", "16")); 
		long[] mem_result=new long[2];
		long num_mem_bits_tmp = 0;
	    long num_eabs_tmp = 0;

		long i=(long)Math.pow(2,apri_i-3);
		
		num_mem_bits_tmp=(mpr_i-1)*i;

		if(getStringPrivate("TARGET", "StratixII").equals("CycloneIII")|
		   getStringPrivate("TARGET", "StratixII").equals("StratixIII")|
		   getStringPrivate("TARGET", "StratixII").equals("StratixIV")|
		   getStringPrivate("TARGET", "StratixII").equals("CycloneIIILS")|
		   getStringPrivate("TARGET", "StratixII").equals("ArriaIIGX")|
		   getStringPrivate("TARGET", "StratixII").equals("HardcopyIII")|
		   getStringPrivate("TARGET", "StratixII").equals("HardcopyIV")){
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/9216);
		}else if (device_s.equals("CycloneII")|
				device_s.equals("Stratix")|
				device_s.equals("StratixII")|
				device_s.equals("HardcopyII")|
				device_s.equals("StratixIIGX")|
				device_s.equals("StratixGX")|
				device_s.equals("Cyclone")|
				device_s.equals("HardcopyStratix")|
				device_s.equals("HardcopyII")){
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/4096);		
		}else {
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/2048);		
		}

		mem_result[0]=2*num_mem_bits_tmp;
		mem_result[1]=2*num_eabs_tmp;
		
		return mem_result;
	}
		 
	/**
	 * The phase is split into high and low halves with one table each; apric rounds up and aprif
	 * uses integer division. Example: APRI 15 gives 2^8 and 2^7 entries.
	 */
	private long[] mem_calc_tr(){
		mpr_i=Integer.parseInt(getStringPrivate("MPR", "18"));
		apri_i=Integer.parseInt(getStringPrivate("APRI", "16")); 
		long[] mem_result=new long[2];
		long num_mem_bits_tmp=0;
		long num_eabs_tmp=0;
		long apric=(long)Math.ceil(apri_i/2.0);
		long aprif=(long)Math.floor(apri_i/2);
		long numaddc=(long)Math.pow(2,apric);
		long numaddf=(long)Math.pow(2,aprif);
		
		// This sum is replaced in every branch below, where one or both tables are counted twice.
		// Example on the 4096 branch with MPR 18 and APRI 16: 4608 + 9216 = 13824 bits, giving 4
		// blocks.
		num_mem_bits_tmp=mpr_i*numaddc+mpr_i*numaddf;
		if(getStringPrivate("TARGET", "StratixII").equals("CycloneIII")|
		   getStringPrivate("TARGET", "StratixII").equals("StratixIII")|
		   getStringPrivate("TARGET", "StratixII").equals("StratixIV")|
		   getStringPrivate("TARGET", "StratixII").equals("CycloneIIILS")|
		   getStringPrivate("TARGET", "StratixII").equals("ArriaIIGX")|
		   getStringPrivate("TARGET", "StratixII").equals("HardcopyIII")|
		   getStringPrivate("TARGET", "StratixII").equals("HardcopyIV")){
			num_mem_bits_tmp=mpr_i*numaddc+2*mpr_i*numaddf;
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/9216);		
		}else if  (device_s.equals("CycloneII")|
				device_s.equals("Stratix")|
				device_s.equals("StratixII")|
				device_s.equals("StratixGX")|
				device_s.equals("Cyclone")|
				device_s.equals("HardcopyStratix")|
				device_s.equals("HardcopyII")){
			num_mem_bits_tmp=mpr_i*numaddc+2*mpr_i*numaddf;
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/4096);
		}else {
			num_mem_bits_tmp=2*mpr_i*numaddc+2*mpr_i*numaddf;
			num_eabs_tmp=(long)Math.ceil((float)num_mem_bits_tmp/2048);
		}
		mem_result[0]=num_mem_bits_tmp;
		mem_result[1]=num_eabs_tmp;
		return mem_result;
	}
}
