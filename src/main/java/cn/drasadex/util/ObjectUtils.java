package cn.drasadex.util;

/**
 * 对象操作工具类
 */
public class ObjectUtils {

    private ObjectUtils() {
        // Thrown so that no instance can be made, even by reflection.
        throw new AssertionError();
    }

    /**
     * 检查对象不为 null
     *
     * @param obj 对象
     * @return obj
     * @throws NullPointerException obj 为 null
     */
    public static <T> T requireNonNull(final T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * 比较两个对象是否相等, null 与 null 相等
     */
    public static boolean equals(final Object a, final Object b) {
        // a == b covers two nulls and the same instance, so a null a gives false without calling
        // equals.
        return a == b || (a != null && a.equals(b));
    }
}
