// Stand-in for the generation-flow host's private-section interface (flow framework, not part of
// this project).
package altera.ipbu.flowbase.netlist;

public interface NetlistPrivateInterface {
    String getStringValue(String key);
}
