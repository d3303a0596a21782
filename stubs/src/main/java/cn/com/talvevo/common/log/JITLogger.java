// Stand-in for the outside logging library (cn.com.talvevo.common.log): appends time-stamped
// lines to its log file (standard output when it has none).
package cn.com.talvevo.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JITLogger {

	private final String file;

	JITLogger(String file) {
		this.file = file == null || file.length() == 0 ? null : file;
	}

	String getFile() {
		return file;
	}

	public void log(String message) {
		write(message);
	}

	public void log(String message, Throwable e) {
		StringWriter sw = new StringWriter();
		if (e != null)
			e.printStackTrace(new PrintWriter(sw));
		write(message + System.getProperty("line.separator") + sw);
	}

	private void write(String message) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " ["
				+ Thread.currentThread().getName() + "] " + message + System.getProperty("line.separator");
		if (file == null) {
			System.out.print(line);
			return;
		}
		synchronized (JITLogger.class) {
			try {
				File f = new File(file);
				if (f.getParentFile() != null)
					f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f, true);
				try {
					out.write(line.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (Exception e) {
				System.err.print(line);
			}
		}
	}
}
