// Stand-in for the generation-flow host's file-list interface (flow framework, not part of this
// project).
package altera.ipbu.flowbase.netlist.legacy;

public interface NetlistWriteableFileInterface {
    void addFile(String name, int type);
}
