/*
 * Registers this server with an update center, lists the patches on offer, and downloads a chosen
 * patch in parallel into the local patch folder. registerServer stores a server ID, and
 * getDownloadPort stores a spare port under the update-center connection in the same config. query
 * refuses to run without that ID and marks the patches already present on disk. download fetches
 * byte ranges over the stored spare port into per-thread temp files, joins them and checks the MD5
 * carried in the file name. The delete methods remove entries from the saved local patch list and
 * delete their files, and every method reads or writes state through the PatchCenterConfigUtil
 * singleton.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance;

import cn.com.talvevo.pki.web.ca.console.system.communicate.CommunicateFactory;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.GetDownloadPortResponse;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.IBaseRequest;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.QueryPatchResponse;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.RegisterServerResponse;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.ConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.MD5Util;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.hibernate.id.UUIDHexGenerator;

public class UpdateCenterClient {
    /**
     * Passed to testCon, which multiplies it by 1000 before setting it as the socket read timeout.
     */
    private int timeout = 60 * 1000;
    /**
     * Relative folder holding finished patch files; download, deleteLocalPatch and
     * validateDownloaded all resolve patch names against it.
     */
    private final String zippath = "patch" + File.separator;
    /**
     * Number of byte ranges and threads in download; temp file i always belongs to range i, so
     * changing this between a partial run and its resume makes the saved temp files line up with
     * different ranges.
     */
    private int threadCount = 5;

    /**
     * Waits for every range thread and, only if all succeeded, concatenates their temp files in
     * index order into the patch folder, verifies the MD5 and returns the same entity with state
     * "1".
     */
    public PatchEntity download(PatchEntity pe) throws MaintenanceException {
        // The size arrives as a string, so a non-numeric value throws before any folder or thread
        // is created.
        long nFileLength = new Long(pe.getSize());// 文件大小
        long[] nStartPos = new long[this.threadCount]; // 开始位置
        long[] nEndPos = new long[this.threadCount]; // 结束位置
        // Ranges are equal except the last, which takes the remainder: size 103 with 5 threads
        // gives starts 0,20,40,60,80 and ends 20,40,60,80,103.
        for (int i = 0; i < this.threadCount; i++) // 将要下载的文件平均分成threadCount份
            nStartPos[i] = i * (nFileLength / nStartPos.length);
        for (int i = 0; i < this.threadCount - 1; i++)
            nEndPos[i] = nStartPos[i + 1]; // 每线程结束位置
        // 设置最后一个线程的结束位置为源文件尾
        nEndPos[nEndPos.length - 1] = nFileLength;

        String path = pe.getPath();
        String tempPath = "temp" + File.separator;
        // The temp folder is the patch path minus its last four characters, e.g. "p_abc.zip"
        // becomes temp/p_abc; a null or short path falls back to a timestamp, which a later call
        // will not find again.
        if (path != null && path.length() > 4) {
            // 此处为将要下载的文件创建对应文件夹
            tempPath += path.substring(0, path.length() - 4);
        } else {
            tempPath += System.currentTimeMillis();
        }

        File file = new File(tempPath);
        // An existing folder means an earlier partial run, so each start moves past the bytes
        // already in temp file i; a missing temp file has length 0 and leaves its start unchanged.
        if (file.exists()) {
            for (int i = 0; i < this.threadCount; i++) {
                File tempFile = new File(tempPath + "/temp" + i);
                nStartPos[i] += (tempFile.length());
            }
        } else {
            file.mkdirs();// 创建文件夹
        }

        // 获得断点下载端口
        PatchCenterConfigEntity ce = PatchCenterConfigUtil.getInstance().getConfig();
        // The port used is the spare port that getDownloadPort saved, not the request port.
        ConnectEntity uc = ce.getUpdateCenter();

        // 开启threadCount个线程下载
        PatchDownLoadThread[] dowanload = new PatchDownLoadThread[this.threadCount];
        for (int i = 0; i < dowanload.length; i++) {
            // Each thread gets its own range and index, and the index names its temp file tempN
            // inside tempPath.
            dowanload[i] = new PatchDownLoadThread(uc.getIp(), uc.getSpareport(), nStartPos[i], nEndPos[i], i, tempPath, ce.getServerID(), pe.getId());
            dowanload[i].start();
        }

        // 判断是否执行完成
        int overCount = 0;
        // Polls the isOver flags in a tight loop without sleeping; the counter is reset each pass
        // so it only counts threads finished in the current pass.
        while (true) {
            for (int i = 0; i < dowanload.length; i++) {
                if (dowanload[i].isOver) {
                    overCount += 1;
                }
            }
            if (overCount == this.threadCount) {
                break;
            }
            overCount = 0;
        }

        // 判断是否下载成功
        overCount = 0;
        // Finishing is not success: unless every thread reports isSuccess nothing is joined, and
        // the temp files stay on disk for a later resume.
        for (int i = 0; i < dowanload.length; i++) {
            if (dowanload[i].isSuccess) {
                overCount += 1;
            }
        }

        Map<String, String> emap = new HashMap<String, String>();
        if (overCount == this.threadCount) {
            // 下载成功后， 整合文件， 删除temp文件以及对应文件夹, 整体MD5校验
            try {
                File dir = new File(this.zippath);
                if (dir.exists() == false)
                    dir.mkdir();
                // Any earlier copy is replaced, and the output is opened in append mode so temp0
                // to tempN land one after another.
                File zipFile = new File(this.zippath + pe.getPath());
                if (zipFile.exists())
                    zipFile.delete();
                zipFile.createNewFile();// 创建文件

                InputStream is;
                OutputStream os = new FileOutputStream(zipFile, true);

                for (int i = 0; i < dowanload.length; i++) {
                    is = new FileInputStream(tempPath + "/temp" + i);
                    IOUtils.copyLarge(is, os);
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }

                try {
                    os.close();
                } catch (Exception e) {
                }

                // The temp folder is removed before the MD5 check, so after a failed check the
                // next attempt downloads from zero.
                FileUtils.deleteDirectory(new File(tempPath));

                // md5验证
                String md5 = pe.getPath().substring(pe.getPath().lastIndexOf("_") + 1, pe.getPath().lastIndexOf("."));
                if (!MD5Util.checkFileMD5(zipFile, md5)) {
                    zipFile.delete();
                    // Thrown inside the try, so the caller receives it as the cause of the generic
                    // failure below.
                    throw new MaintenanceException("文件下载失败，原因：MD5值不正确，请重新下载", null);
                }
                pe.setState("1");
                return pe;
            } catch (Exception e) {
                throw new MaintenanceException("文件下载失败，请重新下载", e, emap);
            }

        } else {
            throw new MaintenanceException("文件下载失败，请重新下载", emap);
        }
    }

    /**
     * A missing file is ignored; a null name or any failure surfaces as a MaintenanceException
     * carrying the name in its map.
     */
    private void deleteLocalPatch(String patchName) throws MaintenanceException {
        Map<String, String> emap = new HashMap<String, String>();
        try {
            emap.put("patchName", patchName);
            if (patchName == null)
                throw new MaintenanceException("文件删除失败，文件名为空", emap);

            File zipFile = new File(zippath + patchName);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (Throwable e) {
            throw new MaintenanceException("文件删除失败", e, emap);
        }
    }

    /**
     * Only the first entry whose name matches is removed and its file deleted, with delete errors
     * ignored; a null name does nothing, and a non-empty list is saved back even when nothing
     * matched.
     */
    public void deleteLocalPatchListByName(String patchName) throws MaintenanceException {
        Map<String, String> emap = new HashMap<String, String>();
        try {
            emap.put("patchName", patchName);

            if (patchName == null)
                return;

            // 获得本地补丁列表
            List<PatchEntity> plist = PatchCenterConfigUtil.getInstance().readPatchList();

            if (plist != null && plist.size() > 0) {
                for (int i = 0; i < plist.size(); i++) {
                    PatchEntity pe = plist.get(i);
                    if (patchName.equals(pe.getName())) {
                        // 匹配
                        plist.remove(i);
                        try {
                            deleteLocalPatch(pe.getName()); // 删除下载到本地的补丁
                        } catch (Throwable e) {
                        }
                        break;
                    }
                }
                PatchCenterConfigUtil.getInstance().savePatchList(plist); // 保存
            }
        } catch (Throwable e) {
            throw new MaintenanceException("本地升级包列表删除失败", e, emap);
        }
    }

    /**
     * Removes every entry whose ID is in patchIDs and deletes each one's file, ignoring delete
     * errors; a null or empty list does nothing.
     */
    public void deleteLocalPatchListByID(List<String> patchIDs) throws MaintenanceException {
        Map<String, String> emap = new HashMap<String, String>();
        try {
            emap.put("patchIDs", String.valueOf(patchIDs));

            if (patchIDs == null || patchIDs.size() <= 0)
                return;

            // 获得本地补丁列表
            List<PatchEntity> plist = PatchCenterConfigUtil.getInstance().readPatchList();

            if (plist != null && plist.size() > 0) {
                for (int i = 0; i < plist.size(); i++) {
                    PatchEntity pe = plist.get(i);
                    if (patchIDs.contains(pe.getId())) {
                        // 匹配
                        plist.remove(i);
                        try {
                            this.deleteLocalPatch(pe.getName());// 删除下载到本地的补丁
                        } catch (Throwable e) {
                        }
                        // Steps back because the next element shifted into slot i: removing index
                        // 2 of [a,b,c,d] puts d at 2, which the following pass then checks.
                        i = i - 1;
                    }
                }
                PatchCenterConfigUtil.getInstance().savePatchList(plist); // 保存
            }
        } catch (Throwable e) {
            throw new MaintenanceException("本地升级包列表删除失败", e, emap);
        }
    }

    /**
     * Connects and at once closes the socket; a reachable host yields true, while any connect
     * error is thrown rather than returned as false.
     */
    public Boolean testCon(String address, int port) throws MaintenanceException {
        Boolean flag = false;
        Socket s = null;
        try {
            SocketFactory sf = SocketFactory.getDefault();
            s = sf.createSocket(address, port);
            s.setSoTimeout(timeout * 1000);
            flag = true;
        } catch (IOException e) {
            throw new MaintenanceException("测试 " + address + "错误", e, null);
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }

        return flag;
    }

    /**
     * Reuses the stored server ID or generates a hex UUID, and sends it with hostname, product
     * name and version.
     */
    public void registerServer() throws MaintenanceException {
        PatchCenterConfigEntity ce = PatchCenterConfigUtil.getInstance().getConfig();
        String ServerID = ce.getServerID();

        try {
            IBaseRequest req = CommunicateFactory.getRequest("registerserver");
            Map<String, String> map = new HashMap<String, String>();

            if (ServerID == null || "".equals(ServerID)) {
                ServerID = (String) new UUIDHexGenerator().generate(null, null);
            }

            InetAddress ia = InetAddress.getLocalHost();
            String hostname = ia.getHostName();

            map.put("id", ServerID);
            map.put("hostname", hostname);
            map.put("productname", ce.getProductname());
            map.put("version", ce.getVersion());

            req.setParam(map);
            byte[] bs = req.send(ce.getUpdateCenter());
            RegisterServerResponse resp = new RegisterServerResponse(bs);

            String result = resp.getResult();
            if ("success".equals(result)) {
                // On success the stored config is a fresh entity with only the server ID and
                // hostname set.
                ce = new PatchCenterConfigEntity();
                ce.setServerID(ServerID);
                ce.setHostname(hostname);
                PatchCenterConfigUtil.getInstance().setConfig(ce);
            } else {
                // Thrown inside the try, so it reaches the caller wrapped by the catch below.
                throw new MaintenanceException("连接升级中心注册服务失败", null);
            }

        } catch (Exception e) {
            throw new MaintenanceException("连接升级中心注册服务错误", e, null);
        }
    }

    /**
     * Sends the server ID and hostname and stores the returned number as the update-center spare
     * port that download uses.
     */
    public void getDownloadPort() throws MaintenanceException {
        PatchCenterConfigEntity ce = PatchCenterConfigUtil.getInstance().getConfig();

        try {
            IBaseRequest req = CommunicateFactory.getRequest("getdownloadport");
            Map<String, String> map = new HashMap<String, String>();

            map.put("id", ce.getServerID());
            map.put("hostname", ce.getHostname());

            req.setParam(map);
            byte[] bs = req.send(ce.getUpdateCenter());
            GetDownloadPortResponse resp = new GetDownloadPortResponse(bs);

            String result = resp.getResult();
            // A null result leaves the config untouched, while a non-numeric one makes parseInt
            // throw and is wrapped below.
            if (result != null) {
                ConnectEntity con = ce.getUpdateCenter();
                con.setSpareport(Integer.parseInt(result));
                ce.setUpdateCenter(con);
                PatchCenterConfigUtil.getInstance().setConfig(ce);
            }

        } catch (Exception e) {
            throw new MaintenanceException("连接升级中心注册服务错误", e, null);
        }
    }

    /**
     * Returns the center's patch list for this product and version, each entry already found in
     * the patch folder marked with state "1".
     */
    public List<PatchEntity> query() throws MaintenanceException {
        List<PatchEntity> result = null;
        PatchCenterConfigEntity ce = PatchCenterConfigUtil.getInstance().getConfig();
        String ServerID = ce.getServerID();

        if (ServerID != null && !"".equals(ServerID)) {
            try {
                IBaseRequest req = CommunicateFactory.getRequest("querypatch");
                Map<String, String> map = new HashMap<String, String>();

                map.put("id", ServerID);
                map.put("productname", ce.getProductname());
                map.put("version", ce.getVersion());

                req.setParam(map);
                byte[] bs = req.send(ce.getUpdateCenter());
                QueryPatchResponse resp = new QueryPatchResponse(bs);

                result = resp.getPatchList();
                this.validateDownloaded(result);
            } catch (Exception e) {
                throw new MaintenanceException("连接升级中心查询补丁", e, null);
            }
        } else {
            throw new MaintenanceException("该服务未注册", null);
        }

        return result;
    }

    /**
     * Matches on exact file name only and leaves the state of other entries as received; a missing
     * or empty folder or list changes nothing.
     */
    private void validateDownloaded(List<PatchEntity> plist) {
        File dir = new File(this.zippath);
        if (dir.exists()) {
            String[] filenames = dir.list();
            if (filenames != null && filenames.length > 0) {
                if (plist != null && plist.size() > 0) {
                    for (PatchEntity pe : plist) {
                        String patchname = pe.getName();
                        for (String filename : filenames) {
                            if (filename != null) {
                                if (filename.equals(patchname)) {
                                    pe.setState("1");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public static void main(String[] args) throws Exception {
    }
}
