package dorsanex;

import JWizard.Panels.WYPanel;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Wizard panel that writes a Simulink model wrapping the generated NCO S-function.
 */
public class gen_data extends WYPanel {
	/**
	 * Both options are read once when the panel is built, and default to "" if unset; later
	 * changes are not seen by write_simulink_mdl.
	 */
	private String dnso_s = getStringPrivate("DUAL_NOT_SGL_OP", "");
	private String wmip_s = getStringPrivate("WANT_MOD_IP", "");
	private String m_outputFilePath;

	/**
	 * Builds the whole .mdl text in memory, then writes it in one call. The layout depends on
	 * dnso_s (one or two outputs) and wmip_s (one or two inputs).
	 */
	public void write_simulink_mdl(String var_name)
	{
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
		// A fixed-step discrete solver at FixedStep 0.001 over StopTime 10.0 runs 10000 steps.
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
		// The model's top-level system takes var_name, which also names the file as var_name +
		// ".mdl".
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
		// Ports lists inputs then outputs. Two inputs when the modulation port phi_mod_i exists,
		// two outputs when cos is emitted; these counts must match the Inport and Outport blocks
		// written below.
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
		// "-1" for width and sample time lets Simulink inherit them from the connected signal.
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

		// The NCO subsystem always has exactly one output, so in sin-and-cos mode that signal is
		// split here: Demux port 1 feeds sin, port 2 feeds cos.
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
		// The S-function is looked up by this derived name, e.g. var_name "nco1" expects
		// "nco1_sfun".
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
		// Blocks inside this inner System are scoped to it, so its "sin" outport does not clash
		// with the outer "sin".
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

		// Sum adds phi_inc_i (port 1) and phi_mod_i (port 2) and feeds the result to the NCO,
		// saturating instead of wrapping on integer overflow.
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
		// The two branches test "NO" and "YES" separately, so any other value of wmip_s, including
		// the empty default, emits no line into the NCO input at all.
		if (wmip_s.equals("NO")) {
			// Lines refer to blocks by Name, so renaming any block means updating every SrcBlock
			// and DstBlock that names it.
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
			// Bend points route NCO output (port centre y = 175, the middle of 158..192) to sin (y
			// = 160, the middle of 153..167): 45 right, then 15 up.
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

		f += "      }\n";
		f += "    }\n";
		f += "  }\n";
		f += "}\n";

		try {
			// m_outputFilePath is joined to the file name with no separator added, so it must
			// already end in one.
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
	 * Left-pads the binary form of value with zeros up to length, e.g. value 5, length 8 gives
	 * "00000101". If the binary form is already length digits or longer, it is returned unchanged
	 * and never cut. A negative value yields its 64-digit two's-complement form.
	 */
	public String long2BinaryString(long value, int length) {
		long inputLong = value;
		String inputString = "";
		String retBinaryString = "";
		int i = 0;
		inputString = Long.toBinaryString(inputLong);
		// inputString does not change inside the loop, so the bound stays fixed at the number of
		// zeros needed; it is zero or negative when no padding is due.
		for(i = 0; i < (length - inputString.length()); i++){
			retBinaryString += "0";
		}
		retBinaryString += inputString;
		return retBinaryString;
	}

}
