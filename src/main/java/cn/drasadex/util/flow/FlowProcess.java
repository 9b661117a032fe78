/*
 * Runs a chain of steps, each on either the main executor or the IO executor, passing one step's
 * result to the next. Building appends Nodes to a singly linked list whose head node only carries
 * the initial argument. start() drops that head node and dispatches the first step. Each running
 * step calls next on its node, which pops the following node under mLock, stores the argument in
 * it and dispatches it. close() empties the chain and sets isClose, so steps already dispatched
 * skip their work.
 */
package cn.drasadex.util.flow;

import cn.drasadex.util.ObjectUtils;
import cn.drasadex.util.Platform;
import cn.drasadex.util.ThreadUtils;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 流程控制器
 */
public class FlowProcess<P> implements IFlow<P> {
    /**
     * Shared by every flow and read at each dispatch, so changing them also affects flows that are
     * already running.
     */
    private static Executor ioExecutor;
    private static Executor mainExecutor;
    private Node<?, ?> head, tail;
    volatile boolean isClose;
    private volatile boolean isStart;
    private final ReentrantLock mLock = new ReentrantLock();

    static {
        setMainExecutor(Platform.getMainExecutor());
        setIOExecutor(ThreadUtils.getIOPool());
    }

    /**
     * 开始一个流程
     */
    public static <T> IFlow<T> create(T t) {
        return new FlowProcess<T>(t);
    }

    /**
     * 设置Main线程执行器
     * 默认使用Platform.getMainExecutor()，
     * 请在运行create方法前使用该方法设置。
     */
    public static void setMainExecutor(Executor executor) {
        mainExecutor = executor;
    }

    /**
     * 设置IO线程执行器
     * 默认使用ThreadUtils.getIOPool()，
     * 请在运行create方法前使用该方法设置。
     */
    public static void setIOExecutor(Executor executor) {
        ioExecutor = executor;
    }

    private static void execute(Node<?, ?> node) {
        if (node == null)
            return;

        (node.isMain() ? mainExecutor : ioExecutor).execute(node);
    }

    private FlowProcess(P first) {
        // The head and tail start as the same argument-only node; tail is used only for appending.
        head = tail = new Node<P, Void>(first, this);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    private <T> IFlow<T> add(String tag, IProcess<P, T> p, boolean main) {
        if (isStart)
            throw new IllegalStateException("process already start, don't add Process.");

        // A null process adds nothing; the same instance is returned for every call, with only its
        // generic type changed to the new step's output.
        if (p != null) {
            mLock.lock();
            ((Node) tail).next = new Node<P, T>(tag, p, main, this);
            tail = tail.next;
            mLock.unlock();
        }

        return (IFlow<T>) this;
    }

    @Override
    public <T> IFlow<T> main(IProcess<P, T> p) {
        return main(null, p);
    }

    @Override
    public <T> IFlow<T> main(String tag, IProcess<P, T> p) {
        return add(tag, p, true);
    }

    @Override
    public <T> IFlow<T> io(IProcess<P, T> p) {
        return io(null, p);
    }

    @Override
    public <T> IFlow<T> io(String tag, IProcess<P, T> p) {
        return add(tag, p, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void remove(String tag) {
        mLock.lock();
        // Removes every node whose tag matches, including a null tag, which matches untagged
        // steps; before start the head holds the initial argument and stays.
        while (isStart && head != null && ObjectUtils.equals(tag, head.getTag()))
            head = head.next;

        if (head != null) {
            Node<?, ?> pre = head, curr = pre.next;
            while (curr != null) {
                if (ObjectUtils.equals(tag, curr.getTag())) {
                    // Setting curr back to pre means the advance below moves to the node after the
                    // removed one. For A, B(x), C with tag x: A.next becomes C, curr returns to A,
                    // then advances to C.
                    pre.next = (Node) curr.next;
                    curr = pre;
                } else {
                    pre = curr;
                }
                curr = curr.next;
            }
        }
        mLock.unlock();
    }

    /**
     * 执行流程
     */
    @Override
    public Closeable start() {
        // Set before taking the lock, so add() calls racing with start may already be rejected.
        // With no steps added, head becomes null and next throws "node already end".
        isStart = true;
        mLock.lock();
        try {
            Object temp = head.getParams();
            head = head.next;

            next(null, temp);
        } finally {
            mLock.unlock();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    void next(String tag, Object arg) {
        // Checked before the lock, so a step calling next after close() gets an exception instead
        // of silently continuing.
        if (isClose)
            throw new IllegalStateException("process already close");

        mLock.lock();
        try {
            if (this.head == null)
                throw new IllegalStateException("node already end");

            Node curr = head;
            // With a tag, the flow jumps to the first node carrying that tag, and every step
            // before it is skipped for good because head moves past it.
            if (tag != null) {
                while (curr != null && !ObjectUtils.equals(tag, curr.getTag()))
                    curr = curr.next;

                if (curr == null)
                    throw new IllegalStateException("tag not exist " + tag);
            }

            // The head advances before dispatch, so the dispatched step's own next() call finds
            // the node that follows it.
            head = curr.next;
            curr.setParams(arg);

            // Dispatch happens while holding mLock; because the lock is reentrant, an executor
            // that runs the step inline can call next again on the same thread.
            execute(curr);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void close() {
        isClose = true;
        mLock.lock();
        // With the chain cleared, any later next() fails on the isClose check.
        head = null;
        mLock.unlock();
    }
}
