package cn.drasadex.util.function;

/**
 * 接收一个对象和一个 int, 无返回值
 */
public interface ObjIntConsumer<T> {
    /**
     * The int stays primitive, so callers pass it without boxing.
     */
    void accept(T t, int value);
}
