/*
 * Formats one log record per call as a timestamped line, adds the stack trace when a throwable is
 * given, and appends the text to a file opened fresh each time; LogUtils hands it every record
 * once it is set as the writer.
 */
package com.ralrorix.core.android.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each log line to the file name in folder dir.
 */
public class FileLogWriter {
	private final File file;

	public FileLogWriter(String dir, String name) {
		this.file = new File(dir, name);
	}

	/**
	 * Synchronized so lines from concurrent threads are not interleaved; a new SimpleDateFormat
	 * per call avoids sharing that non-thread-safe class.
	 */
	public synchronized void write(String level, String tag, String msg, Throwable tr) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		StringBuilder line = new StringBuilder(time).append(' ').append(level).append('/').append(tag)
				.append(": ").append(msg).append('\n');
		if (tr != null) {
			line.append(android.util.Log.getStackTraceString(tr)).append('\n');
		}
		Writer writer = null;
		try {
			// Append mode keeps earlier lines, and the finally block closes the stream on every
			// path.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(line.toString());
		} catch (IOException e) {
			// A write failure goes only to android.util.Log, not to LogUtils, which would call
			// this writer again.
			android.util.Log.e(FileLogWriter.class.getName(), "Can not write log file " + file, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
