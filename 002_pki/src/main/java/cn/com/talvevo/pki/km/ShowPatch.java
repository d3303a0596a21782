/*
 * Reads every regular file in a directory, ordered from least to most recently modified, and
 * treats each file's whole content as a version string. getFilePatchList collects the non-empty
 * contents, so the newest file's text ends up last, while getFilePatch prints each content to
 * standard output. A missing path or a non-directory yields an empty list or no output, and a file
 * that fails to read is skipped.
 */
package cn.com.talvevo.pki.km;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ShowPatch {
	static class CompratorByLastModified implements Comparator<File>{
		public int compare(File o1, File o2) {
			// The sign of the modification-time difference decides the order, so older files sort
			// first.
			long diff = o1.lastModified() - o2.lastModified();
			if(diff > 0){
				return 1;
			}else if(diff == 0){
				return 0;
			}else{
				return -1;
			}
		}
		
		public boolean equals(Object obj){
			return true;
		}
		
	}
	
	public static List<String> getFilePatchList(String dirpath){
		List<String> versionList = new ArrayList<String>();
		File dir = new File(dirpath);
		if (!dir.exists()||!dir.isDirectory())
			return versionList;
		File[] fs = dir.listFiles();
		Arrays.sort(fs, new CompratorByLastModified());
		for (File f : fs) {
			if (f.exists() && f.isFile()) {
				try {
					String version = getFileContent(dirpath + File.separator
							+ f.getName());
					if(version!=null&&!"".equals(version)){
						versionList.add(version);
					}
				} catch (Exception e) {
				}
			}
		}
		return versionList ;
	}
	
	public static void getFilePatch(String dirpath) {
		File dir = new File(dirpath);
		if (!dir.exists() || !dir.isDirectory())
			return;
		File[] fs = dir.listFiles();
		Arrays.sort(fs, new CompratorByLastModified());
		for (File f : fs) {
			if (f.exists() && f.isFile()) {
				try {
					System.out.println(getFileContent(dirpath + File.separator
							+ f.getName()));
				} catch (Exception e) {
				}
			}
		}
	}

	private static String getFileContent(String s) throws Exception {
		byte tempfile[] = null;
		RandomAccessFile in = new RandomAccessFile(s, "r");
		tempfile = new byte[(int) in.length()];
		in.read(tempfile);
		in.close();
		// Bytes are decoded with the platform default charset.
		return new String(tempfile);
	}
	
	public static void main(String[] args) {
		getFilePatch("version");
	}
}
