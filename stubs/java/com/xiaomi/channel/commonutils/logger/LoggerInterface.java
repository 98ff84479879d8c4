// Replacement for the Xiaomi push SDK's LoggerInterface, written for this project (not the SDK
// maker's code): where the push stand-in writes its log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void setTag(String tag);

	void log(String content);

	void log(String content, Throwable t);
}
