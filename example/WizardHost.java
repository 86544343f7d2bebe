// Host example: plays the wizard host's part, which is a program outside this project. It shows the
// start's pages one at a time with Back, Next and Finish, calls onInitialize on each page when it
// first shows it, and on Finish generates through the start, runs the two flow plug-ins through the
// stand-in flow host, prints the report lines and the module's ports, and exits.
// Usage: WizardHost OUTDIR VARIATION HDLTYPE   (HDLTYPE is VERILOG or VHDL)

import java.awt.BorderLayout;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import JWizard.Panels.WPanel;
import altera.ipbu.flowbase.plugin.FlowManager;
import altera.ipbu.nco.AddGeneratedFilesToReport;
import altera.ipbu.nco.NcoFileListUpdate;
import dorsanex.ncoWizard;

public class WizardHost {
    final ncoWizard wizard = new ncoWizard();
    final WPanel[] pages = wizard.getPages();
    final boolean[] initialized = new boolean[pages.length];
    final JFrame frame = new JFrame("NCO wizard");
    final JPanel content = new JPanel(new BorderLayout());
    final JButton back = new JButton("< Back");
    final JButton next = new JButton("Next >");
    final JButton finish = new JButton("Finish");
    final String outputDir, variation, hdlType;
    int page;

    WizardHost(String outputDir, String variation, String hdlType) {
        this.outputDir = outputDir;
        this.variation = variation;
        this.hdlType = hdlType;
        JPanel buttons = new JPanel();
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        back.addActionListener(e -> show(page - 1));
        next.addActionListener(e -> show(page + 1));
        finish.addActionListener(e -> {
            try {
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        });
        frame.add(content, BorderLayout.CENTER);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        show(0);
        frame.pack();
        frame.setVisible(true);
    }

    void show(int i) {
        page = i;
        if (!initialized[i]) {
            initialized[i] = true;
            pages[i].onInitialize();
        }
        content.removeAll();
        content.add(pages[i], BorderLayout.CENTER);
        back.setEnabled(i > 0);
        next.setEnabled(i < pages.length - 1);
        content.revalidate();
        frame.repaint();
    }

    void finish() throws Exception {
        new File(outputDir).mkdirs();
        wizard.onFinish(outputDir, variation);
        FlowManager flow = new FlowManager(variation, hdlType, outputDir);
        new AddGeneratedFilesToReport().run(flow);
        new NcoFileListUpdate().run(flow);
        System.out.println("Generated files:");
        for (String line : flow.reportLines) System.out.println("  " + line);
        System.out.println("Ports of module " + WPanel.module + ":");
        for (Map.Entry<String, String> port : WPanel.ports.entrySet()) System.out.println("  " + port.getValue() + " " + port.getKey());
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new WizardHost(args[0], args[1], args[2]));
    }
}
