package dorsanex;

import JWizard.Panels.WPanel;
import JWizard.Utilities.CnxGlobal;

import java.io.File;

/**
 * Start of the NCO wizard, called by the wizard host. It builds the Parameters page, which builds
 * the Implementation, Resource Estimate and simulation panels, hands the host its pages, and on
 * Finish generates the files of the variation.
 */
public class ncoWizard {
    ncoPlotPanel m_ncoPlotPanel = new ncoPlotPanel();
    /** Built on Finish; its public writers (the Simulink model) serve callers after generation. */
    gen_data m_gen_data;

    /**
     * The pages the host shows in turn: Parameters, then the simulation outputs.
     */
    public WPanel[] getPages() {
        return new WPanel[] {m_ncoPlotPanel, m_ncoPlotPanel.m_sim_panel};
    }

    /**
     * Finish: writes the netlist, ROM tables, testbenches, vector file, MATLAB model and .inc file
     * of the variation into the output folder.
     */
    public void onFinish(String outputDir, String variationName) {
        String outputFilePath = outputDir.endsWith(File.separator) ? outputDir : outputDir + File.separator;
        String wizPath = CnxGlobal.getWizardDirectory();
        m_gen_data = new gen_data(outputFilePath, outputFilePath.replace('\\', '/'), wizPath,
                                  wizPath.replace('\\', '/'), false, CnxGlobal.isOpenCorePlusMode, variationName);
        m_gen_data.gen_params(variationName);
    }
}
