/*
 * Packs named byte arrays into an in-memory ZIP and reads ZIP files back, using Ant's zip classes
 * with GBK entry-name encoding in both directions. zip names each entry after its map key plus
 * ".xml". unZip returns only the contents of non-directory entries, while unZipToMap keys them by
 * full entry name, so a name written by zip comes back with the ".xml" suffix. Both readers pull
 * each entry fully into memory through readEntry. main unzips one local file and prints each entry
 * as text.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipAndUnzip {
    public static void main(String[] args) {

        try {

            File file = new File("D:\\tempsrc.zip");
            List<byte[]> list = unZip(file);
            if (list != null && list.size() > 0) {
                for (byte[] data : list) {
                    System.out.println(new String(data));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null, not an empty archive, for a null or empty map; each value must be non-null,
     * since its length is read for the entry size.
     */
    public static byte[] zip(Map<String, byte[]> dataMap) throws Exception {
        byte[] result = null;

        if (dataMap != null && dataMap.size() > 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            // Entry names are encoded as GBK; the readers open archives with the same encoding so
            // names round-trip.
            zip.setEncoding("GBK");

            Set<String> key = dataMap.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String fileName = it.next();
                byte[] data = dataMap.get(fileName);
                ZipEntry entry = new ZipEntry(fileName + ".xml");
                entry.setSize(data.length);
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
            // close writes the archive's central directory, so the bytes must be taken from bos
            // after it; taken earlier they would not form a complete ZIP.
            zip.close();
            result = bos.toByteArray();
            bos.close();
            return result;
        }
        return result;

    }


    public static List<byte[]> unZip(File file) throws Exception {
        // Reads the whole archive before returning; each entry is copied fully into a byte array,
        // so memory use grows with the total unpacked size.
        ZipFile zipFile = new ZipFile(file, "GBK");
        Enumeration entries = zipFile.getEntries();

        List<byte[]> list = new ArrayList<byte[]>();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (!zipEntry.isDirectory()) {
                InputStream is = zipFile.getInputStream(zipEntry);
                // read until the whole entry is in the buffer
                byte[] data = readEntry(is);
                is.close();
                list.add(data);
            }
        }
        if (zipFile != null) {
            zipFile.close();
        }

        return list;

    }

    public static Map<String, byte[]> unZipToMap(File file) throws Exception {
        ZipFile zipFile = new ZipFile(file, "GBK");
        Enumeration entries = zipFile.getEntries();

        Map<String, byte[]> map = new HashMap<String, byte[]>();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (!zipEntry.isDirectory()) {
                String name = zipEntry.getName();
                InputStream is = zipFile.getInputStream(zipEntry);
                byte[] data = readEntry(is);
                is.close();
                // A repeated entry name keeps only the last entry's data, and HashMap keeps no
                // entry order.
                map.put(name, data);
            }
        }
        if (zipFile != null) {
            zipFile.close();
        }

        return map;

    }

    /**
     * Copies the stream to its end in 8192-byte chunks, writing only the n bytes each read
     * returns, since a read may fill less than the buffer.
     */
    private static byte[] readEntry(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

}
