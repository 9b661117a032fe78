package cn.drasadex.util.function;

/**
 * 对一个对象和一个 int 的判断
 */
public interface ObjIntPredicate<T> {
    /**
     * java.util.function has no such type; the int is tested unboxed.
     */
    boolean test(T t, int value);
}
