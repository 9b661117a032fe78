/*
 * A flow step, given its node to read input and advance.
 */
package cn.drasadex.util.flow;

public interface IProcess<P, T> {
    void process(INode<P, T> node);
}
