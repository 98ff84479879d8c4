/*
 * Tagged logging over LogUtil: getLogger uses the class's simple name as tag, each level forwards
 * to the matching LogUtil call, and a null message is logged as an empty string. The varargs
 * overloads turn every {} in the format into %s before String.format, so debug("id={} ok", 5) logs
 * "id=5 ok".
 */
package com.telvizo.im.util;

import com.telvizo.client.util.LogUtil;

public class Logger {

    private final String mTag;

    public Logger(String tag) {
        mTag = tag;
    }

    /**
     * A call with only a string resolves to debug(String), so text containing % or {} is logged as
     * is, without formatting.
     */
    public void debug(String format, Object... args) {
        debug(getString(format, args));
    }

    public void debug(String msg) {
        LogUtil.d(mTag, getMessage(msg));
    }

    public void info(String format, Object... args) {
        info(getString(format, args));
    }

    public void info(String msg) {
        LogUtil.i(mTag, getMessage(msg));
    }

    public void error(String format, Object... args) {
        error(getString(format, args));
    }

    public void error(String msg) {
        LogUtil.e(mTag, getMessage(msg));
    }

    public void verbose(String format, Object... args) {
        verbose(getString(format, args));
    }

    public void verbose(String msg) {
        LogUtil.v(mTag, getMessage(msg));
    }

    public void warn(String format, Object... args) {
        warn(getString(format, args));
    }

    public void warn(String msg) {
        LogUtil.w(mTag, getMessage(msg));
    }

    private String getMessage(String message) {
        return message == null ? "" : message;
    }

    private String getString(String format, Object... args) {
        return String.format(getFormat(format), args);
    }

    private String getFormat(String format) {
        return format == null ? "" : format.replace("{}", "%s");
    }

    public static Logger getLogger(Class clz) {
        return new Logger(clz.getSimpleName());
    }

    public static Logger getLogger(Object object) {
        return getLogger(object.getClass());
    }
}
