/* Stand-in for Xiaomi push SDK's LoggerInterface (not served): the log sink the app implements. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
