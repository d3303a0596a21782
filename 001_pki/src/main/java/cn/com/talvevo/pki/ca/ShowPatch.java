/*
 * Reads every regular file in a directory, oldest modification time first, and either collects
 * each file's non-empty text into a list or prints each file's text. Both walks sort with the
 * comparator below, so the last list element comes from the most recently modified file. A file
 * whose read throws is skipped silently. A path that is missing or is not a directory gives an
 * empty list or no output.
 */
package cn.com.talvevo.pki.ca;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ShowPatch {
	static class CompratorByLastModified implements Comparator<File> {
		public int compare(File file1, File file2) {
			// Maps the difference of modification times to its sign. For example, a file modified
			// 500 ms after the other compares as 1, so sorting is ascending by time.
			long diff = file1.lastModified() - file2.lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}

		public boolean equals(Object obj) {
			return true;
		}
	}

	public static List<String> getFilePatchList(String path) {
		List<String> versionList = new ArrayList<String>();
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] fs = file.listFiles();
			Arrays.sort(fs, new CompratorByLastModified());
			for (File f : fs) {
				if (f.exists() && f.isFile()) {
					try {
						String version = getFileContent(new StringBuilder().append(path).append(File.separator).append(f.getName()).toString());
						if (version != null && !"".equals(version)) {
							versionList.add(version);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return versionList;
	}
	public static void getFilePatch(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] fs = file.listFiles();
			Arrays.sort(fs, new CompratorByLastModified());
			for (File f : fs) {
				if (f.exists() && f.isFile()) {
					try {
						System.out.println(getFileContent(new StringBuilder().append(path).append(File.separator).append(f.getName()).toString()));
					} catch (Exception e) {}
				}
			}
		}
	}

	private static String getFileContent(String fn) throws Exception {
		byte[] tempfile = null;
		RandomAccessFile in = new RandomAccessFile(fn, "r");
		tempfile = new byte[(int) (in.length())];
		in.read(tempfile);
		in.close();
		// The bytes are decoded with the platform default charset.
		return new String(tempfile);
	}

	public static void main(String[] args) {
		getFilePatch("version");
	}
}
