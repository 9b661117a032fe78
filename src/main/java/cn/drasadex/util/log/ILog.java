package cn.drasadex.util.log;

/**
 * 日志接口, 由 Platform.setLogger 设置
 */
public interface ILog {
}
