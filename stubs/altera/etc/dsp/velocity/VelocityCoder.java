// Small replacement for the Velocity helper (outside code, not part of this project): it merges a
// template with a table of values into a file, handing on to Apache Velocity 1.4.
package altera.etc.dsp.velocity;

import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityCoder {
    private static final VelocityCoder instance = new VelocityCoder();
    private VelocityEngine engine;

    public static VelocityCoder getInstance() {
        return instance;
    }

    public void init(Properties properties) throws Exception {
        engine = new VelocityEngine();
        engine.init(properties);
    }

    public void generateFile(Hashtable vars, String template, String outputFile) throws Exception {
        Template t = engine.getTemplate(template);
        FileWriter out = new FileWriter(outputFile);
        t.merge(new VelocityContext(vars), out);
        out.close();
    }
}
