package cn.drasadex.util;

import cn.drasadex.util.function.Consumer;
import cn.drasadex.util.function.ObjIntFunction;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * IO操作工具类
 *
 */
public class IOUtils {

    /**
     * Throws even if reached by reflection, so the class is never instantiated.
     */
    private IOUtils() {
        throw new AssertionError();
    }

    /**
     * Closes {@code closeable}, rethrowing an IOException as a RuntimeException.
     * Does nothing if {@code closeable} is null.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Wraps the checked exception so callers need no throws clause; a close failure is
                // still reported.
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * Closes all {@code closeables}, ignoring any checked exceptions. Does
     * nothing if a closeable is null.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            // Each close is tried on its own, so one failure does not stop the rest from closing.
            for (final Closeable closeable : closeables) {
                try {
                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * 传输数据
     *
     * @param is        数据输入流
     * @param os        数据输出流
     * @param autoClose 是否自动关闭is和os
     * @return 是否传输成功
     */
    public static boolean transformQuietly(final InputStream is,
                                           final OutputStream os,
                                           final boolean autoClose) {
        // Any IOException from reading, writing or flushing is turned into false and its cause is
        // lost.
        try {
            transform(is, os, autoClose);
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * 传输数据
     *
     * @param is        数据输入流
     * @param os        数据输出流
     * @param autoClose 是否自动关闭is和os
     * @throws IOException IO异常
     */
    public static void transform(
            final InputStream is,
            final OutputStream os,
            final boolean autoClose) throws IOException {
        transform(is, os, autoClose, null);
    }

    /**
     * 传输数据
     *
     * @param is             数据输入流
     * @param os             数据输出流
     * @param autoClose      是否自动关闭is和os
     * @param lengthConsumer 传输进度回调 返回总已传输长度
     * @throws IOException IO异常
     */
    public static void transform(
            final InputStream is,
            final OutputStream os,
            final boolean autoClose,
            final Consumer<Long> lengthConsumer) throws IOException {
        try {
            // The running total is kept only when a progress callback is given; each call receives
            // the cumulative count, e.g. 10240 then 20480 after two full chunks.
            final Wrapper<Long> totalLength = new Wrapper<>(0L);
            read(is, (data, len) -> {
                try {
                    os.write(data, 0, len);
                    if (lengthConsumer != null) {
                        totalLength.setValue(totalLength.getValue() + len);
                        lengthConsumer.accept(totalLength.getValue());
                    }
                } catch (IOException e) {
                    // Returning the exception makes read stop and rethrow it, since the callback
                    // itself cannot throw a checked exception.
                    return e;
                }
                return null;
            });
            // Flushed only after the whole input is read; the finally closes both streams even
            // when a write fails.
            os.flush();
        } finally {
            if (autoClose) {
                closeQuietly(is, os);
            }
        }
    }

    /**
     * 读取数据流 每10240读取一次
     *
     * @param is       数据输入流
     * @param consumer 读取回调 返回不为空终止读取并抛出异常
     * @throws IOException IO异常
     */
    public static void read(
            InputStream is,
            final ObjIntFunction<byte[], IOException> consumer) throws IOException {
        // The buffer is reused between reads, so the callback must copy or consume the first len
        // bytes before returning.
        byte[] data = new byte[10240];
        int length;
        // Only -1 ends the loop; a zero-length read just calls the callback with length 0.
        while ((length = is.read(data)) != -1) {
            final IOException e = consumer.apply(data, length);
            if (e != null) {
                throw e;
            }
        }
    }

    /**
     * 读取数据流 每10240读取一次
     *
     * @param is        数据输入流
     * @param autoClose 是否自动关闭is和os
     * @return 读取到的 byte[]
     * @throws IOException IO异常
     */
    public static byte[] read(InputStream is, final boolean autoClose) throws IOException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The in-memory stream is the output, so autoClose here only decides whether the input is
        // closed.
        transform(is, os, autoClose);
        return os.toByteArray();
    }

    /**
     * 将流转换为字符串
     *
     * @param is        数据输入流
     * @param charset   数据编码 null 使用系统默认
     * @param autoClose 是否自动关闭is和os
     * @return 读取到的字符串
     * @throws IOException IO异常
     */
    public static String readToString(
            final InputStream is,
            final String charset,
            final boolean autoClose) throws IOException {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        transform(is, os, autoClose);
        // A null charset decodes with the platform default; an unknown name throws
        // UnsupportedEncodingException.
        return charset == null ? os.toString() : os.toString(charset);
    }

    /**
     * 按行读取字符串
     *
     * @param is       数据输入流
     * @param charset  数据编码
     * @param consumer 读取每行执行回调
     * @throws IOException IO异常
     */
    public static void readLine(
            final InputStream is,
            final String charset,
            final Consumer<String> consumer) throws IOException {
        String line;
        // The reader is never closed here, so the caller keeps ownership of the input stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        while ((line = reader.readLine()) != null) {
            consumer.accept(line);
        }
    }

}
