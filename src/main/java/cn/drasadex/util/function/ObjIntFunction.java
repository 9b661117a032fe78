package cn.drasadex.util.function;

/**
 * 接收一个对象和一个 int, 返回一个结果
 */
public interface ObjIntFunction<T, R> {
    /**
     * java.util.function has no ObjIntFunction; the int arrives unboxed.
     */
    R apply(T t, int value);
}
