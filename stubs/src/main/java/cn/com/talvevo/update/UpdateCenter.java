// Stand-in for the outside update centre the CA console's patch pages reach (web.ca.console.system.maintenance
// .UpdateCenterClient and PatchDownLoadThread). Usage: UpdateCenter <folder> [port [downloadPort]] (8095, 8096). On its
// port it answers registerserver (keeps the server's id, product name and version; data "success"), getdownloadport (data:
// the download port) and querypatch (liveUpdateArray: one liveUpdate per file in <folder>/<productname>/<version>, its
// file name as updateId, updateName and updateFile, the version as updateVersion, its length as productSize). On the
// download port it answers downloadpatch with the bytes [startPos, endPos) of the registered server's patch patchId.
package cn.com.talvevo.update;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UpdateCenter {

	private final File folder;
	private final Map<String, String[]> servers = new ConcurrentHashMap<String, String[]>();
	private final RequestServer service;
	private final RequestServer download;

	public UpdateCenter(File folder, int port, int downloadPort) throws Exception {
		this.folder = folder;
		service = new RequestServer(port) {
			byte[] answer(String type, Element request) throws Exception {
				return serve(type, request);
			}
		};
		download = new RequestServer(downloadPort) {
			byte[] answer(String type, Element request) throws Exception {
				return download(type, request);
			}
		};
		service.start();
		download.start();
	}

	public static void main(String[] args) throws Exception {
		UpdateCenter center = new UpdateCenter(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8095,
				args.length > 2 ? Integer.parseInt(args[2]) : 8096);
		center.service.join();
	}

	private byte[] serve(String type, Element request) throws Exception {
		String id = request.elementText("id");
		Document reply = DocumentHelper.createDocument();
		Element root = reply.addElement("response");
		if ("registerserver".equals(type)) {
			servers.put(id, new String[] { request.elementText("productname"), request.elementText("version") });
			root.addElement("data").setText("success");
		} else if ("getdownloadport".equals(type)) {
			registered(id);
			root.addElement("data").setText(String.valueOf(download.serverSocket.getLocalPort()));
		} else if ("querypatch".equals(type)) {
			registered(id);
			String version = request.elementText("version");
			Element array = root.addElement("liveUpdateArray");
			for (File patch : patches(request.elementText("productname"), version)) {
				Element update = array.addElement("liveUpdate");
				update.addElement("updateId").setText(patch.getName());
				update.addElement("updateVersion").setText(version);
				update.addElement("updateName").setText(patch.getName());
				update.addElement("updateFile").setText(patch.getName());
				update.addElement("productSize").setText(String.valueOf(patch.length()));
			}
		} else {
			throw new IllegalArgumentException("unknown request type " + type);
		}
		return reply.asXML().getBytes("UTF-8");
	}

	private byte[] download(String type, Element request) throws Exception {
		if (!"downloadpatch".equals(type))
			throw new IllegalArgumentException("unknown request type " + type);
		String[] server = registered(request.elementText("id"));
		String patchId = request.elementText("patchId");
		for (File patch : patches(server[0], server[1])) {
			if (patch.getName().equals(patchId)) {
				long start = Long.parseLong(request.elementText("startPos"));
				byte[] part = new byte[(int) (Long.parseLong(request.elementText("endPos")) - start)];
				RandomAccessFile file = new RandomAccessFile(patch, "r");
				try {
					file.seek(start);
					file.readFully(part);
				} finally {
					file.close();
				}
				return part;
			}
		}
		throw new FileNotFoundException("no patch " + patchId);
	}

	private String[] registered(String id) {
		String[] server = id == null ? null : servers.get(id);
		if (server == null)
			throw new IllegalArgumentException("server " + id + " not registered");
		return server;
	}

	private File[] patches(String productname, String version) {
		File[] files = new File(new File(folder, productname), version).listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile();
			}
		});
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}
}
