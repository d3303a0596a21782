/*
 * Applies an uploaded upgrade or restore package by staging it and asking a separate update
 * service to run it. update rejects the call while the shared SysConstants.isBusy flag is set,
 * checks the package MD5 taken from its file name, then records osstate, the package name, old
 * version and type in property files. It copies the package to the temp upgrade path and, for an
 * update, the latest backup into the update data folder, and then calls callToUpdate. callToUpdate
 * builds a connector from config/system/update.properties, sends an "upgrade" request and turns
 * any error code in the reply into a MaintenanceException. Once the MD5 check passes and the flag
 * is set, every exit path clears it.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance;

import cn.com.talvevo.common.client.Configuration;
import cn.com.talvevo.common.client.ConnectorFactory;
import cn.com.talvevo.common.client.IConnector;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.ErrorHead;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.UpdateRequest;
import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.UpdateResponse;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.MD5Util;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PropsUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class UpdatePatch {

    /**
     * The properties file is read relative to the working directory; a missing port or timeout
     * makes parseInt throw, which is wrapped with its message below.
     */
    private void callToUpdate() throws MaintenanceException {
        try {
            FileInputStream fis = new FileInputStream(System.getProperty("user.dir") + File.separator + "config" + File.separator + "system" + File.separator + "update.properties");
            Properties p = new Properties();
            p.load(fis);

            UpdateRequest request = new UpdateRequest();

            request.setReqType("upgrade");
            request.setPackagePath("execute");

            Configuration config = new Configuration();
            config.setIp(p.getProperty("ip"));
            config.setLocal(false);
            config.setPort(Integer.parseInt(p.getProperty("port")));
            config.setType(p.getProperty("type"));
            config.setTimeout(Integer.parseInt(p.getProperty("timeout")));
            config.setContextFactoryName(p.getProperty("contextfactoryname"));
            config.setControllerName(p.getProperty("controllername"));

            IConnector ic = ConnectorFactory.getConnector(config);
            byte[] res = (byte[]) ic.doBusiness(request);

            UpdateResponse response = new UpdateResponse(res);
            ErrorHead error = response.getError();

            // A reply with no error head or a blank code counts as success; otherwise the code
            // itself becomes the exception message.
            if (error != null && StringUtils.isNotBlank(error.getCode())) {
                throw new MaintenanceException(error.getCode(), null);
            }

            fis.close();
            SysConstants.isBusy = false;
        } catch (MaintenanceException e) {
            SysConstants.isBusy = false;
            throw e;
        } catch (Throwable e) {
            SysConstants.isBusy = false;
            throw new MaintenanceException("向升级服务发送升级或恢复请求失败，" + e.getMessage(), e, null);
        }
    }

    /**
     * Throws a plain Exception when the MD5 check fails and a MaintenanceException for every later
     * failure.
     */
    public void update(File updatePatch, String upfileName, String osstate) throws Exception {
        if (SysConstants.isBusy) {
            throw new MaintenanceException("系统正在执行备份恢复操作，请稍候再试", null);
        }

        String lsBuildPropertyFile = SysConstants.propertiesFilePath;
        String tempPropPath = SysConstants.tempFolderPath + "temp.properties";
        String oldVer = PropsUtil.getByName(lsBuildPropertyFile, "version");

        File file = new File(SysConstants.TEMP_UPGRADE_PATH);
        String upType = "manu";
        boolean precon = false;

        // The expected hash sits between the last underscore and the last dot of upfileName:
        // "up_abc.zip" gives "abc".
        String fileHashStr = upfileName.substring(upfileName.lastIndexOf("_") + 1, upfileName.lastIndexOf("."));
        precon = MD5Util.checkFileMD5(updatePatch, fileHashStr);

        if (precon) {
            SysConstants.isBusy = true;
            try {
                // An empty osstate is rejected before build.properties is changed or any file is
                // copied.
                if (osstate == null || "".equals(osstate)) {
                    SysConstants.isBusy = false;
                    throw new MaintenanceException("修改build.properties文件失败，原因：升级恢复变量为空", null);
                } else {
                    // 修改lsBuildPropertyFile文件中osstate的值
                    try {
                        PropsUtil.saveByStr(lsBuildPropertyFile, "osstate", osstate);
                    } catch (Exception e) {
                        SysConstants.isBusy = false;
                        throw new MaintenanceException("修改build.properties文件失败", e, null);
                    }
                }

                // Any package staged earlier is removed so the copy below writes a fresh file.
                if (file.exists()) {
                    file.delete();
                }// 如果有tempUp文件存在则删除
                FileUtils.copyFile(updatePatch, file);// 复制文件到tempUp里

                // 写值到temp.properties
                PropsUtil.saveByStr(tempPropPath, "upgradeName", upfileName);
                PropsUtil.saveByStr(tempPropPath, "oldVer", oldVer);
                PropsUtil.saveByStr(tempPropPath, "type", upType);

                Properties confPro = PropsUtil.load(SysConstants.backupFilePath);
                // The backup name comes from the same temp.properties under lastBackupName, and
                // its folder comes from datafolderpath in the backup config.
                String backName = PropsUtil.getByName(SysConstants.tempFolderPath + "temp.properties", "lastBackupName");// 备份文件名
                String backPath = confPro.getProperty("datafolderpath") + File.separator;
                String updPath = ".." + File.separator + "update" + File.separator + "ant_perform" + File.separator + "data" + File.separator; // ..\\update\\ant_perform\\data\\
                // Only the update state copies the latest backup into ../update/ant_perform/data
                // relative to the working directory and records the package name with
                // UpdateSuccessAfter; any other state records an empty name.
                if (SysConstants.osstate_update.equals(osstate)) {
                    // 复制最近一次的备份文件
                    File recoverFile = new File(updPath + backName);// 指定目标文件
                    if (recoverFile.exists()) {
                        recoverFile.delete();// 如果有这个文件则删除
                    }
                    FileUtils.copyFile(new File(backPath + backName), recoverFile);// 复制文件到指定位置
                    UpdateSuccessAfter.setUpdateName(upfileName);
                } else {
                    UpdateSuccessAfter.setUpdateName("");
                }

                callToUpdate();// 具体调用升级
                SysConstants.isBusy = false;
            } catch (MaintenanceException e) {
                SysConstants.isBusy = false;
                throw e;
            } catch (Throwable e) {
                SysConstants.isBusy = false;
                throw new MaintenanceException("系统执行升级或恢复失败，" + e.getMessage(), e, null);
            } finally {
                // Runs after either catch as well, so the flag is cleared even when an exception
                // is rethrown.
                SysConstants.isBusy = false;
            }
        } else { throw new Exception("校验升级包MD5值失败"); }
    }
}
