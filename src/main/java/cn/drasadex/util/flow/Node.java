/*
 * A single step in the flow's linked chain, which also serves as its Runnable and as the INode
 * handle passed to the step. It holds the step's input, its tag and the thread choice, and it
 * forwards next, close and remove to the owning FlowProcess.
 */
package cn.drasadex.util.flow;

class Node<P, T> implements INode<P, T>, Runnable {
    private final String tag;
    private final IProcess<P, T> process;
    private final boolean isMain;
    Node<T, ?> next;
    private Object params;
    private final FlowProcess<?> flowProcess;
    private volatile boolean isCallNext;

    /**
     * The argument-only head node: it has no process, and start() removes it without ever running
     * it.
     */
    Node(Object arg, FlowProcess<?> fp) {
        tag = null;
        process = null;
        isMain = true;

        params = arg;
        flowProcess = fp;
    }

    Node(String tag, IProcess<P, T> p, boolean main, FlowProcess<?> fp) {
        this.tag = tag;
        process = p;
        isMain = main;
        flowProcess = fp;
    }

    @Override
    public void run() {
        // A node dispatched before close() may still run afterwards; this check makes it skip its
        // step.
        if (flowProcess.isClose)
            return;

        if (process != null)
            process.process(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public P getParams() {
        return (P) params;
    }

    void setParams(P p) {
        params = p;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isMain() {
        return isMain;
    }

    @Override
    public void next(String tag, Object arg) {
        // Each node can advance the flow only once: a second call through any next overload
        // throws. next() with no argument passes null to the following step.
        if (isCallNext)
            throw new IllegalStateException("already call next()");
        isCallNext = true;
        flowProcess.next(tag, arg);
    }

    @Override
    public void next(T t) {
        next(null, t);
    }

    @Override
    public void next() {
        next(null);
    }

    @Override
    public void close() {
        flowProcess.close();
    }

    @Override
    public void remove(String tag) {
        flowProcess.remove(tag);
    }
}
