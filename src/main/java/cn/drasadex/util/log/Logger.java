/*
 * Provides one shared default ILog, and the private constructor leaves getLog as its only source.
 */
package cn.drasadex.util.log;

/**
 * 默认日志
 */
public final class Logger implements ILog {

    private static final ILog LOG = new Logger();

    private Logger() {
    }

    /**
     * 获取默认日志
     */
    public static ILog getLog() {
        return LOG;
    }
}
