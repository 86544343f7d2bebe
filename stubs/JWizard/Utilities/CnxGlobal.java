// Stand-in for the wizard host's globals (JWizard framework, not part of this project).
package JWizard.Utilities;

import java.awt.Font;

public class CnxGlobal {
    public static final Font STD_ARIAL_PLAIN = new Font("Arial", Font.PLAIN, 11);

    /** The host's word that no licence is held: always true here. */
    public static final boolean isOpenCorePlusMode = true;

    /** The wizard's folder: the setting wizard.dir, else the current folder, ending with '/'. */
    public static String getWizardDirectory() {
        String dir = System.getProperty("wizard.dir", System.getProperty("user.dir"));
        return dir.endsWith("/") ? dir : dir + "/";
    }

    public static void SHOW(String text) {
        System.out.println(text);
    }
}
