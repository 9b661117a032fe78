/*
 * Fluent chain builder: main and io append steps, each retyping the flow to the step's output;
 * start runs it.
 */
package cn.drasadex.util.flow;

import java.io.Closeable;

public interface IFlow<P> extends Closeable {
    <T> IFlow<T> main(IProcess<P, T> process);

    <T> IFlow<T> main(String tag, IProcess<P, T> process);

    <T> IFlow<T> io(IProcess<P, T> process);

    <T> IFlow<T> io(String tag, IProcess<P, T> process);

    void remove(String tag);

    Closeable start();

    @Override
    void close();
}
