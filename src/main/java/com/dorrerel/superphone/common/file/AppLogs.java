/*
 * Sends the app's diagnostic messages to Android logcat and, when the static level admits the
 * message type, appends a timestamped block to vLog.x in AppDirs.logDir. Every logMessage overload
 * ends in the four-argument version, which first writes to logcat and then tries the file. The
 * file path is correct only after AppDirs.initDirs has settled logDir.
 */
package com.dorrerel.superphone.common.file;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogs {

	public enum LogsLevel {
		NONE(0), Program(1), Comm(2), UI(3), Normal(4), All(5);

		private int code = 0;

		private LogsLevel(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum LogsType {
		NONE(0), Socket_comm(1), Comm(2), UI(3), Normal(4);

		private int code = 0;

		private LogsType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 *  调试日志级别
	 */
	static LogsLevel level = LogsLevel.All;

	/**
	 *  调试日志类型 0，表示不输出日志
	 */
	static LogsType type = LogsType.Normal;

	/**
	 * With the defaults, level All and type Normal, every type is admitted. The type setting acts
	 * here only as an off switch: if it or the level is NONE, nothing reaches the file. Otherwise
	 * each level admits types whose code is at least its threshold; for example, level Comm admits
	 * UI (3 ≥ 2) but rejects Socket_comm (1 < 2).
	 */
	public static boolean isLoggable(LogsType t) {

		// 日志级别 或 日志类型为 0 则表示不输出任何日志。
		if (AppLogs.level.getCode() == LogsLevel.NONE.getCode() || AppLogs.type.getCode() == LogsType.NONE.getCode()) {
			return false;
		}

		// 高级别可以输出低级别的日志， 默认情况下日志级别比较高，日志类型只按比较大的数输出(请使用LogType的正常默认参数)
		switch (AppLogs.level) {
			case All:
				return true;
			case NONE:
				return false;
			case Program:
				return (t.getCode() >= LogsType.Socket_comm.getCode()) ? true : false;
			case Comm:
				return (t.getCode() >= LogsType.Comm.getCode()) ? true : false;
			case UI:
				return (t.getCode() >= LogsType.UI.getCode()) ? true : false;
			default:
				return (t.getCode() >= LogsType.Normal.getCode()) ? true : false;
		}

	}

	public static String logFilePath() {
		// On internal storage logDir ends with a slash, so the path holds a doubled separator,
		// which java.io.File normalizes.
		return AppDirs.logDir + "/vLog.x";
	}

	public static void logMessage(LogsType t, String message) {
		// Uses the type's enum name as the tag.
		logMessage(t, t.toString(), message);
	}

	public static void logMessage(LogsType t, String tag, String message) {
		logMessage(t, tag, message, null);
	}

	@SuppressLint("SimpleDateFormat")
	public static void logMessage(LogsType t, String tag, String message, Exception ex) {
		try {
			// With an exception, the error goes to logcat under the fixed tag dorrerel, and the
			// tag argument is used only in the file block. Without one, the message is logged as a
			// warning, which logWithLevel skips when the message is null.
			if (ex != null)
				Log.e("dorrerel", (message == null) ? "" : message, ex);
			else {
				logWarning(tag, message);
			}

		} catch (Exception localException) {
		}

		try {
			// 高级别可以输出低级别的日志,默认情况日志级别比较高，日志类型也比较大(LogType.Normal)
			if ((message != null) && (isLoggable(t))) {
				// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe,
				// from being shared between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				StringBuilder sb = new StringBuilder();
				sb.append("\r\n\r\n=====================================\r\n");
				sb.append("timer:").append(sdf.format(new Date())).append("\r\n");
				sb.append("tag:").append(tag).append("\r\n");
				sb.append("msg:\r\n").append((message == null) ? "null" : message).append("\r\n");
				String log = sb.toString();
				AppDirs.getInstance().appendToFile(logFilePath(), log);
			}
		} catch (Exception ex2) {
			// If building or writing the file block throws, the message goes to logcat at error
			// level instead.
			logWithLevel(6, tag, message);
		}
	}

	public static void logStackTrace(Exception ex) {
		Log.e("dorrerel", Log.getStackTraceString(ex));
	}

	public static void logStackTrace(String tag, Exception ex) {
		Log.e(tag, Log.getStackTraceString(ex));
	}

	public static void logWarning(String tag, String log) {
		logWithLevel(5, tag, log);
	}

	public static void log(String tag, String log) {
		logWarning(tag, log);
	}

	public static void logDefault(String log) {
		logWarning("dorrerel", log);
	}

	public static void logWithLevel(int logLevel, String tag, String message) {
		if (message != null) {
			// The numbers match android.util.Log's priority constants, from 2 for verbose to 6 for
			// error; any other value logs as a warning.
			switch (logLevel) {
			case 2:
				Log.v(tag, message);
				break;
			case 3:
				Log.d(tag, message);
				break;
			case 4:
				Log.i(tag, message);
				break;
			case 5:
				Log.w(tag, message);
				break;
			case 6:
				Log.e(tag, message);
				break;
			default:
				Log.w(tag, message);
			}
		}
	}
}
