/*
 * Handle through which a step reads its input and advances, removes or stops the flow.
 */
package cn.drasadex.util.flow;

public interface INode<P, T> {
    P getParams();

    String getTag();

    boolean isMain();

    void next(String tag, Object arg);

    void next(T t);

    void next();

    void close();

    void remove(String tag);
}
