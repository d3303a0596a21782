package cn.com.talvevo.pki.web.ca.console.system.maintenance;

import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.BaseRequest;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从升级中心的断点下载端口下载补丁文件的一段[startPos, endPos), 追加到tempPath下的temp&lt;index&gt;文件.
 * 结束后isOver为true, 该段完整取到时isSuccess为true.
 */
public class PatchDownLoadThread extends Thread {
	private static final Logger log = LoggerFactory.getLogger(PatchDownLoadThread.class);

	/**
	 * Volatile so a thread polling the download sees both flags. isOver is set in finally and is
	 * therefore set even after an exception.
	 */
	volatile boolean isOver = false;

	volatile boolean isSuccess = false;

	private String ip;

	private int port;

	private long startPos;

	private long endPos;

	private int index;

	private String tempPath;

	private String serverID;

	private String patchId;

	public PatchDownLoadThread(String ip, int port, long startPos, long endPos, int index, String tempPath,
			String serverID, String patchId) {
		this.ip = ip;
		this.port = port;
		this.startPos = startPos;
		this.endPos = endPos;
		this.index = index;
		this.tempPath = tempPath;
		this.serverID = serverID;
		this.patchId = patchId;
	}

	public void run() {
		FileOutputStream out = null;
		try {
			// Append mode: running the same index twice adds bytes to the same temp file instead
			// of replacing it.
			out = new FileOutputStream(new File(tempPath, "temp" + index), true);
			// An empty or inverted range sends no request and counts as success. The temp file is
			// still created.
			if (startPos < endPos) {
				ConnectEntity ce = new ConnectEntity();
				ce.setIp(ip);
				ce.setPort(port);
				DownloadPatchRequest req = new DownloadPatchRequest();
				req.setId(serverID);
				req.setPatchId(patchId);
				req.setStartPos(String.valueOf(startPos));
				// The range is half-open, so [1000, 3000) asks for 2000 bytes.
				req.setEndPos(String.valueOf(endPos));
				byte[] data = req.send(ce);
				if (data != null)
					out.write(data);
				// Success only when the byte count equals endPos - startPos exactly.
				isSuccess = data != null && data.length == endPos - startPos;
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			// On failure isSuccess stays false. Any bytes already written remain in the temp file.
			log.error("download patch " + patchId + " part " + index + " failed", e);
		} finally {
			IOUtils.closeQuietly(out);
			isOver = true;
		}
	}

	/**
	 * 断点下载请求: 服务器ID、补丁ID及要取的字节范围
	 */
	public static class DownloadPatchRequest extends BaseRequest {
		/**
		 * Positions travel as decimal strings.
		 */
		private String reqType = "downloadpatch";

		private String id;

		private String patchId;

		private String startPos;

		private String endPos;

		public String getReqType() {
			return reqType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPatchId() {
			return patchId;
		}

		public void setPatchId(String patchId) {
			this.patchId = patchId;
		}

		public String getStartPos() {
			return startPos;
		}

		public void setStartPos(String startPos) {
			this.startPos = startPos;
		}

		public String getEndPos() {
			return endPos;
		}

		public void setEndPos(String endPos) {
			this.endPos = endPos;
		}
	}
}
