/*
 * Wraps a byte array in a one-entry ZIP archive in memory and unpacks it again; decompress reads
 * only the first entry, so it expects archives built by compress.
 */
package cn.com.talvevo.pki.util.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class JZip {

	/**
	 * 对字节数组进行压缩
	 * 
	 * @param data
	 *            待压缩的数据
	 * @return 压缩后的字节数组
	 */
	public static byte[] compress(byte[] data) {
		byte[] ret = null;

		ZipEntry entry = new ZipEntry("data");
		// A fixed entry time, rather than the current clock, makes equal input give byte-identical
		// output.
		entry.setTime(10935096116000L);
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(byteOut);

			out.setMethod(ZipOutputStream.DEFLATED);

			out.putNextEntry(entry);
			out.write(data);
			// Closing finishes the entry and writes the archive's directory, so byteOut is
			// complete only after this.
			out.close();

			ret = byteOut.toByteArray();
			byteOut.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return ret;
	}

	/**
	 * 对字节数组进行解压
	 * 
	 * @param data
	 *            待解压的数据
	 * @return 解压后的字节数组
	 */
	public static byte[] decompress(byte[] data) {
		byte[] ret = null;
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			ZipInputStream in = new ZipInputStream(bin);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// 定位到第一个压缩项，否则读取不到任何数据
			in.getNextEntry();
			// available() drops to 0 once the entry's end is reached, ending the loop.
			while (in.available() > 0) {
				byte[] temp = new byte[128];
				int n = in.read(temp);
				if (n < 0) {
					break;
				}
				if (n > 0) {
					bout.write(temp, 0, n);
				}
			}
			ret = bout.toByteArray();
			bout.close();
			in.close();
			bin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		return ret;
	}
}
