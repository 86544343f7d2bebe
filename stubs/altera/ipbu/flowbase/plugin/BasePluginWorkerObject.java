// Stand-in for the generation-flow host's plug-in base (flow framework, a host program that is not
// part of this project). The host runs the four phases in order; every accessor answers from the
// one FlowManager of the run.
package altera.ipbu.flowbase.plugin;

public abstract class BasePluginWorkerObject {
    private FlowManager flow;

    protected abstract void plugin_initialize() throws Exception;

    protected abstract void plugin_prepare() throws Exception;

    protected abstract void plugin_start() throws Exception;

    protected abstract void plugin_uninitialize() throws Exception;

    /** The host's part: runs initialize, prepare, start and uninitialize for this flow. */
    public void run(FlowManager flow) throws Exception {
        this.flow = flow;
        plugin_initialize();
        plugin_prepare();
        plugin_start();
        plugin_uninitialize();
    }

    protected FlowManager FLOW_MANAGER() {
        return flow;
    }

    protected FlowManager PRIVATES() {
        return flow;
    }

    protected FlowManager PLUGIN_MANAGER() {
        return flow;
    }

    protected Object FILES() {
        return flow;
    }

    protected FlowManager MODEL() {
        return flow;
    }

    protected FlowManager REPORT() {
        return flow;
    }
}
