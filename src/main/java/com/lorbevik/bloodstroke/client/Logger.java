/*
 * Wraps android.util.Log with a tag and appends the caller's thread id, file and line to each
 * message. The public d, e, i, v and w methods do nothing while isDebug is false, and each private
 * method then drops messages below the shared logLevel. Each createLogger variant picks the tag
 * and also overwrites the static instance with the newest logger.
 */
package com.lorbevik.bloodstroke.client;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	/**
	 * Android levels rise from VERBOSE (2) to ERROR (6), and a message prints when logLevel is at
	 * or below its level, so VERBOSE prints everything and ERROR prints only e(...).
	 */
	public static int logLevel = Log.VERBOSE;
	public static boolean isDebug = true;

	private static Logger instance = null;
	private String tag = null;

	private Logger() {
		tag = "Logger";
	}

	private Logger(String className) {
		tag = className;
	}

	/**
	 * The class name is used when only a class is given and the tag when only a non-empty tag is
	 * given; no arguments, or an empty tag with no class, give the tag "Logger".
	 */
	private static Logger newLogger(String tag, Class<?> cls) {
		if (TextUtils.isEmpty(tag) && cls != null) {
			instance = new Logger(cls.getSimpleName());
		} else if (!TextUtils.isEmpty(tag) && cls == null) {
			instance = new Logger(tag);
		} else {
			instance = new Logger();
		}

		return instance;
	}

	/**
	 * Walks the current stack and takes the first frame that is not native, not in Thread and not
	 * in Logger, which is the code that called the logger, producing text such as "[Thread ID:1
	 * Foo.java line:N]". Returns null if no frame qualifies.
	 */
	private String getCallerInfo() {
		String result = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			for (StackTraceElement element : stackTrace) {
				if (!element.isNativeMethod()
						&& !element.getClassName().equals(
								Thread.class.getName())
						&& !element.getClassName().equals(
								this.getClass().getName())) {
					result = "[Thread ID:" + Thread.currentThread().getId()
							+ " " + element.getFileName() + " line:"
							+ element.getLineNumber() + "]";
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Writes the exception, prefixed by caller info when it is found, followed by one "[ file:line
	 * ]" entry per stack frame, all in a single Log.e call.
	 */
	private void logException(Exception e) {
		if (logLevel <= Log.ERROR) {
			StringBuffer errMsg = new StringBuffer();
			String info = getCallerInfo();
			StackTraceElement[] stes = e.getStackTrace();

			if (info != null) {
				errMsg.append(info + " - " + e + "\r\n");
			} else {
				errMsg.append(e + "\r\n");
			}

			if (stes != null && stes.length > 0) {
				for (StackTraceElement se : stes) {
					if (se != null) {
						errMsg.append("[ " + se.getFileName() + ":"
								+ se.getLineNumber() + " ]" + "\r\n");
					}
				}
			}

			Log.e(tag, errMsg.toString());
		}
	}

	/**
	 * Info messages put " - " before the caller info, while the other levels use a bare "-".
	 */
	private void logInfo(Object msg) {
		if (logLevel <= Log.INFO) {
			String info = getCallerInfo();
			StringBuffer infoMsg = new StringBuffer();

			if (info == null) {
				infoMsg.append(msg.toString());
			} else {
				infoMsg.append(msg + " - " + info);
			}

			Log.i(tag, infoMsg.toString());
		}
	}

	private void logVerbose(Object msg) {
		if (logLevel <= Log.VERBOSE) {
			String info = getCallerInfo();
			StringBuffer infoMsg = new StringBuffer();

			if (info == null) {
				infoMsg.append(msg.toString());
			} else {
				infoMsg.append(msg + "-" + info);
			}

			Log.v(tag, infoMsg.toString());
		}
	}

	private void logWarn(Object msg) {
		if (logLevel <= Log.WARN) {
			String info = getCallerInfo();
			StringBuffer infoMsg = new StringBuffer();

			if (info == null) {
				infoMsg.append(msg.toString());
			} else {
				infoMsg.append(msg + "-" + info);
			}

			Log.w(tag, infoMsg.toString());
		}
	}

	public static Logger createLogger() {
		return newLogger(null, null);
	}

	public static Logger createLogger(Class<?> cls) {
		return newLogger(null, cls);
	}

	public static Logger createLogger(String tag) {
		return newLogger(tag, null);
	}

	private void logError(Object msg) {
		if (logLevel <= Log.ERROR) {
			String info = getCallerInfo();
			StringBuffer infoMsg = new StringBuffer();

			if (info == null) {
				infoMsg.append(msg.toString());
			} else {
				infoMsg.append(msg + "-" + info);
			}

			Log.e(tag, infoMsg.toString());
		}
	}

	private void logDebug(Object msg) {
		if (logLevel <= Log.DEBUG) {
			String info = getCallerInfo();
			StringBuffer infoMsg = new StringBuffer();

			if (info == null) {
				infoMsg.append(msg.toString());
			} else {
				infoMsg.append(msg + "-" + info);
			}

			Log.d(tag, infoMsg.toString());
		}
	}

	public void d(Object msg) {
		if (isDebug) {
			logDebug(msg);
		}
	}

	public void e(Exception e) {
		if (isDebug) {
			logException(e);
		}
	}

	public void e(Object msg) {
		if (isDebug) {
			logError(msg);
		}
	}

	public void i(Object msg) {
		if (isDebug) {
			logInfo(msg);
		}
	}

	/**
	 * Changes the tag for later messages from this logger only.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void v(Object msg) {
		if (isDebug) {
			logVerbose(msg);
		}
	}

	public void w(Object msg) {
		if (isDebug) {
			logWarn(msg);
		}
	}
}
