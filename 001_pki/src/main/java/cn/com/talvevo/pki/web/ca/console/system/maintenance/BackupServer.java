/*
 * Runs an Ant build script that writes a backup package to a temporary path. It then stores that
 * package on the local disk or an FTP server and records it as a backup element in an XML history
 * file whose path comes from BackupConfigUtil. backup drives the flow: it claims the shared
 * SysConstants.isBusy flag, clears the temporary path, executes the script's default target, hands
 * the package to saveBackup, and finally calls checkNum to prune the oldest local backups beyond
 * the configured limit. addBackupHistory and deleteBackupHistory read and then fully rewrite the
 * history file; the getters only read it.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.FtpUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.MD5Util;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PropsUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.hibernate.id.UUIDHexGenerator;
import org.xml.sax.SAXException;

/**
 * Holds no instance state; all shared state lives in SysConstants, the backup configuration and
 * the history XML file.
 */
public class BackupServer
{
	private final static String packageName = "package.zip";

	public BackupServer()
	{
	}

	/**
	 * 执行ant脚本备份放在临时目录中，并将信息写入到备份记录文件中
	 * @throws MaintenanceException
	 */
	public synchronized void backup(String backType, String antpath, String tempFilePath) throws MaintenanceException
	{
		// The method being synchronized only serializes callers on this instance, so the static
		// isBusy flag is what refuses a second run while another backup or restore holds it.
		if (SysConstants.isBusy)
		{
			throw new MaintenanceException("系统正在执行备份恢复操作，请稍候再试", null);
		}
		SysConstants.isBusy = true;

		// Only empty strings fall back to the configured defaults; a null argument is passed on
		// unchanged.
		if ("".equals(tempFilePath))
		{
			tempFilePath = SysConstants.tempFilePath;
		}
		if ("".equals(antpath))
		{
			antpath = SysConstants.backup_ant;
		}

		// tempFilePath is the package file the script is expected to produce, since saveBackup
		// treats it as the zip; removing any leftover first means a package found afterwards comes
		// from this run, and forceDelete also removes a directory with its contents.
		File pack = new File(tempFilePath);
		if (pack.exists())
		{
			try
			{
				FileUtils.forceDelete(pack);
			} catch (IOException e)
			{
				SysConstants.isBusy = false;
				throw new MaintenanceException("备份前删除临时目录中的文件失败", e, null);
			}
		}
		// create file object
		File buildFile = new File(antpath);
		if (!buildFile.exists())
		{
			SysConstants.isBusy = false;
			throw new MaintenanceException("执行备份功能的脚本文件不存在", null);
		}

		// Embedded Ant run: init loads the default task definitions, parse reads the build file
		// into the project, and only the project's default target is executed.
		Project project = new Project();
		try
		{
			project.fireBuildStarted();
			project.init();
			ProjectHelper helper = ProjectHelper.getProjectHelper();
			helper.parse(project, buildFile);
			project.executeTarget(project.getDefaultTarget());
			project.fireBuildFinished(null);
		} catch (BuildException e)
		{
			// A BuildException is reported to the project as the build's failure before being
			// wrapped; any other throwable is wrapped without that notification.
			project.fireBuildFinished(e);
			SysConstants.isBusy = false;
			throw new MaintenanceException("执行备份脚本失败", e, null);
		} catch (Throwable e)
		{
			SysConstants.isBusy = false;
			throw new MaintenanceException("执行备份脚本失败", e, null);
		}

		/* 1。如果配置保存在本地，将备份包拷贝到指定目录，并删除临时文件
		* 2。如果配置保存到FTP服务器上，上传到服务器指定的目录
		*/
		try
		{
			// If the script wrote nothing at tempFilePath, saveBackup does nothing and no history
			// entry is added, yet backup still returns normally.
			saveBackup(backType, tempFilePath);
		} catch (MaintenanceException e)
		{
			SysConstants.isBusy = false;
			throw e;
		} catch (Throwable e)
		{
			SysConstants.isBusy = false;
			throw new MaintenanceException("备份包错误.", e, null);
		}
		// The flag is released before pruning, so a checkNum failure reaches the caller only after
		// the backup is already stored and recorded.
		SysConstants.isBusy = false;
		//验证本地保存备份包的个数
		checkNum();
	}

	/**
	 * Reads localMax as the allowed number of locally stored backups and, when the local history
	 * exceeds it, removes the oldest (count - limit) entries from both the history file and the
	 * data folder; a non-numeric localMax or createDate ends up wrapped in MaintenanceException.
	 */
	private void checkNum() throws MaintenanceException
	{
		try
		{
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String allowMaxBackupNum = backupconfig.getLocalMax();
			String backupSavePath = backupconfig.getDatafolderpath();
			int limit = Integer.parseInt(allowMaxBackupNum);
			List<BackupEntity> list = getLocalBackupHistory();
			if (list != null && list.size() > limit)
			{
				int out = list.size() - limit;
				// 按创建时间从早到晚排序
				List<BackupEntity> outLimix = new LinkedList<BackupEntity>();
				// Insertion sort on createDate as a long, oldest first: each entry goes before the
				// first stored one with a larger value, and equal values go after existing ones.
				// Example: values 300, 100, 200 read in that order give [300], then [100, 300],
				// then [100, 200, 300]; with a limit of 1, out is 2 and 100 and 200 are removed.
				for (BackupEntity be : list)
				{
					long createdate = Long.parseLong(be.getCreateDate());
					if (outLimix.size() > 0)
					{
						boolean flag = false;
						for (int i = 0; i < outLimix.size(); i++)
						{
							if (outLimix.get(i) == null)
							{
								outLimix.add(i, be);
								flag = true;
								break;
							} else
							{
								Long createdateMin = Long.parseLong(outLimix.get(i).getCreateDate());
								if (createdate < createdateMin)
								{
									outLimix.add(i, be);
									flag = true;
									break;
								}
							}
						}
						if (flag == false)
						{
							outLimix.add(be);
						}
					} else
					{
						outLimix.add(0, be);
					}

				}
				for (int i = 0; i < out; i++)
				{
					BackupEntity be = outLimix.get(i);
					// The history entry is dropped before the file is deleted, and a file that is
					// already absent is simply skipped.
					deleteBackupHistory(be.getId());
					File deletefile = new File(backupSavePath + File.separator + be.getName());
					if (deletefile.exists())
					{
						deletefile.delete();
					}
				}
			}
		} catch (Throwable e)
		{
			throw new MaintenanceException("备份完成, 但检查备份个数是否超出限制出错", e, null);
		}
	}

	/**
	 * Only acts when a package exists at tempDir; the entity's id is left unset because
	 * addBackupHistory generates it.
	 */
	private void saveBackup(String backType, String tempDir) throws Exception
	{
		String propertyFile = SysConstants.propertiesFilePath;
		BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
		String backupSavePath = backupconfig.getDatafolderpath();

		File packageFile = new File(tempDir);
		if (packageFile.exists())
		{//如果压缩包存在
			BackupEntity backup = new BackupEntity();
			// The name is computed from the package before it is copied or uploaded, so its digest
			// part reflects the file at tempDir.
			String backUpName = getBackupName(propertyFile, packageFile);
			backup.setName(backUpName);
			backup.setType(backType);
			backup.setFileSize(FileUtils.byteCountToDisplaySize(packageFile.length()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			backup.setCreateDate(sdf.format(new Date()));

			// 1。如果配置保存在本地，将备份包拷贝到指定目录，并删除临时文件
			// 2。如果配置保存到FTP服务器上，上传到服务器指定的目录
			String position = backupconfig.getPosition();
			// FTP is used only when position is exactly "ftpserver" and backType differs from the
			// auto-upgrade type, so auto-upgrade backups stay local; FTP entries get place
			// save_ftp and are therefore not counted by checkNum.
			if (position != null && "ftpserver".equals(position) && !SysConstants.backup_auto_upgrade.equals(backType)) // 不是本地存盘
			{
				FtpUtil fu = new FtpUtil();
				fu.connect(backupconfig.getFtpConfig());
				boolean result = fu.uploadFile(packageFile, backUpName);
				if (!result)
				{
					throw new MaintenanceException("FTP上传备份包错误.", null);
				}
				backup.setPlace(SysConstants.save_ftp);
			} else
			{
				// The package is copied into the data folder under the generated name and the
				// temporary file is then removed.
				FileUtils.copyFile(packageFile, new File(backupSavePath + File.separator + backUpName));
				//备份包已拷贝到本地保存目录，删除临时文件
				try
				{
					packageFile.delete();
				} catch (Throwable e)
				{
					throw new MaintenanceException("删除备份临时文件错误！可能是文件占用", e, null);
				}
				backup.setPlace(SysConstants.save_location);
			}
			//记录最近一次的备份文件名
			File tempFile = new File(SysConstants.tempFolderPath + "temp.properties");
			// lastBackupName is updated only when temp.properties already exists; the file is not
			// created here.
			if (tempFile.exists())
			{
				PropsUtil.saveByStr(SysConstants.tempFolderPath + "temp.properties", "lastBackupName", backUpName);
			}
			// The history is written only after the package has been stored, so a failed upload or
			// copy leaves no record.
			addBackupHistory(backup);
		}
	}

	/**
	 * Builds appName_timestamp_digest.zip; for an appname of "ca" that is ca_ followed by 14
	 * digits, an underscore, the string MD5Util returns for the package, and .zip. The timestamp
	 * is taken separately from createDate in saveBackup, so the two can differ across a second
	 * boundary.
	 */
	private String getBackupName(String propertyFile, File packageFile) throws MaintenanceException
	{
		//获取年-月-日-时-分-秒
		Date nowdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String datetime1 = sdf.format(nowdate);
		String appName = PropsUtil.getByName(propertyFile, "appname");
		String backUpName = appName + "_" + datetime1 + "_" + MD5Util.getFileMD5String(packageFile) + ".zip";
		return backUpName;
	}

	// 禁止解析外部实体
	private static void disableExternalEntities(SAXReader sr) throws SAXException
	{
		// Turns off external general and parameter entities and external DTD loading, so parsing
		// the history file does not pull in content from other files; a parser that does not
		// support a feature throws SAXException.
		sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Appends one backup element with a fresh id from Hibernate's UUIDHexGenerator and only the
	 * non-null fields of the entity, then rewrites the whole file pretty-printed in GBK; nothing
	 * is written if the root or backup is null.
	 */
	public void addBackupHistory(BackupEntity backup) throws Exception
	{
		InputStream is = null;
		XMLWriter writer = null;
		try
		{
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String backupDataXmlpath = backupconfig.getDataxmlpath();
			is = new FileInputStream(backupDataXmlpath);
			SAXReader sr = new SAXReader();
			disableExternalEntities(sr);
			Document doc = sr.read(is);
			if (doc != null)
			{
				Element root = doc.getRootElement();
				if (root != null && backup != null)
				{
					Element backupElement = root.addElement("backup");
					Element idelement = backupElement.addElement("id");
					String id = (String) new UUIDHexGenerator().generate(null, null);
					idelement.setText(id);
					if (backup.getName() != null)
					{
						Element element = backupElement.addElement("name");
						element.setText(backup.getName());
					}
					if (backup.getCreateDate() != null)
					{
						Element element = backupElement.addElement("createDate");
						element.setText(backup.getCreateDate());
					}
					if (backup.getFileSize() != null)
					{
						Element element = backupElement.addElement("fileSize");
						element.setText(backup.getFileSize());
					}
					if (backup.getPlace() != null)
					{
						Element element = backupElement.addElement("place");
						element.setText(backup.getPlace());
					}
					if (backup.getType() != null)
					{
						Element element = backupElement.addElement("type");
						element.setText(backup.getType());
					}
					OutputFormat format = OutputFormat.createPrettyPrint();
					format.setEncoding("GBK");
					// Opening the FileOutputStream truncates the history file, which is safe here
					// only because sr.read has already loaded the whole document into memory.
					writer = new XMLWriter(new FileOutputStream(backupDataXmlpath), format);
					writer.write(doc);
				}
			}
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			if (is != null)
			{
				is.close();
			}
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	/**
	 * Does nothing for a null or empty id; otherwise removes every backup element whose id text
	 * matches and rewrites the file whenever any backup element exists, even if none matched.
	 */
	public void deleteBackupHistory(String backupid) throws Exception
	{
		InputStream is = null;
		XMLWriter writer = null;
		try
		{
			if (backupid == null || "".equals(backupid))
			{
				return;
			}
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String backupDataXmlpath = backupconfig.getDataxmlpath();
			is = new FileInputStream(backupDataXmlpath);
			SAXReader sr = new SAXReader();
			disableExternalEntities(sr);
			Document doc = sr.read(is);
			if (doc != null)
			{
				Element root = doc.getRootElement();
				if (root != null)
				{
					List historys = root.elements("backup");
					if (historys != null && historys.size() > 0)
					{
						for (int i = 0; i < historys.size(); i++)
						{
							Element history = (Element) historys.get(i);
							if (history != null)
							{
								Element id = history.element("id");
								if (id != null && id.getText() != null && backupid.equals(id.getText()))
								{
									root.remove(history);
								}
							}
						}
						OutputFormat format = OutputFormat.createPrettyPrint();
						format.setEncoding("GBK");
						writer = new XMLWriter(new FileOutputStream(backupDataXmlpath), format);
						writer.write(doc);
					}
				}
			}
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			if (is != null)
			{
				is.close();
			}
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	/**
	 * 获取本地保存备份包信息
	 */
	private List<BackupEntity> getLocalBackupHistory() throws Exception
	{
		List<BackupEntity> bList = null;
		InputStream is = null;
		try
		{
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String backupDataXmlpath = backupconfig.getDataxmlpath();
			is = new FileInputStream(backupDataXmlpath);
			SAXReader sr = new SAXReader();
			disableExternalEntities(sr);
			Document doc = sr.read(is);
			if (doc != null)
			{
				Element root = doc.getRootElement();
				if (root != null)
				{
					List historys = root.elements("backup");
					if (historys != null && historys.size() > 0)
					{
						bList = new ArrayList<BackupEntity>();
						for (int i = 0; i < historys.size(); i++)
						{
							BackupEntity backup = new BackupEntity();
							Element history = (Element) historys.get(i);
							if (history != null)
							{
								Element place = history.element("place");
								if (place != null && SysConstants.save_location.equals(place.getText()))
								{
									Element id = history.element("id");
									Element name = history.element("name");
									Element createDate = history.element("createDate");
									Element fileSize = history.element("fileSize");
									Element type = history.element("type");
									if (id != null)
									{
										backup.setId(id.getText());
									}
									if (name != null)
									{
										backup.setName(name.getText());
									}
									if (createDate != null)
									{
										backup.setCreateDate(createDate.getText());
									}
									if (fileSize != null)
									{
										backup.setFileSize(fileSize.getText());
									}
									if (place != null)
									{
										backup.setPlace(place.getText());
									}
									if (type != null)
									{
										backup.setType(type.getText());
									}
									bList.add(backup);
								}
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			if (is != null)
			{
				is.close();
			}
		}
		return bList;
	}

	/**
	 * Returns every backup element in file order regardless of place, with missing child elements
	 * left unset; null when there are none.
	 */
	public List<BackupEntity> getBackupHistory() throws Exception
	{
		List<BackupEntity> bList = null;
		InputStream is = null;
		try
		{
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String backupDataXmlpath = backupconfig.getDataxmlpath();
			is = new FileInputStream(backupDataXmlpath);
			SAXReader sr = new SAXReader();
			disableExternalEntities(sr);
			Document doc = sr.read(is);
			if (doc != null)
			{
				Element root = doc.getRootElement();
				if (root != null)
				{
					List historys = root.elements("backup");
					if (historys != null && historys.size() > 0)
					{
						bList = new ArrayList<BackupEntity>();
						for (int i = 0; i < historys.size(); i++)
						{
							BackupEntity backup = new BackupEntity();
							Element history = (Element) historys.get(i);
							if (history != null)
							{
								Element id = history.element("id");
								Element name = history.element("name");
								Element createDate = history.element("createDate");
								Element fileSize = history.element("fileSize");
								Element place = history.element("place");
								Element type = history.element("type");
								if (id != null)
								{
									backup.setId(id.getText());
								}
								if (name != null)
								{
									backup.setName(name.getText());
								}
								if (createDate != null)
								{
									backup.setCreateDate(createDate.getText());
								}
								if (fileSize != null)
								{
									backup.setFileSize(fileSize.getText());
								}
								if (place != null)
								{
									backup.setPlace(place.getText());
								}
								if (type != null)
								{
									backup.setType(type.getText());
								}
								bList.add(backup);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			if (is != null)
			{
				is.close();
			}
		}
		return bList;
	}

	/**
	 * Scans all elements without stopping, so if several share the id the last one wins; returns
	 * null when none matches.
	 */
	public BackupEntity getBackupHistory(String backupid) throws Exception
	{
		BackupEntity backup = null;
		InputStream is = null;
		try
		{
			BackupConfigeEntity backupconfig = BackupConfigUtil.getBackupConfig();
			String backupDataXmlpath = backupconfig.getDataxmlpath();
			is = new FileInputStream(backupDataXmlpath);
			SAXReader sr = new SAXReader();
			disableExternalEntities(sr);
			Document doc = sr.read(is);
			if (doc != null)
			{
				Element root = doc.getRootElement();
				if (root != null)
				{
					List historys = root.elements("backup");
					if (historys != null && historys.size() > 0)
					{
						for (int i = 0; i < historys.size(); i++)
						{
							Element history = (Element) historys.get(i);
							if (history != null)
							{
								Element id = history.element("id");
								if (id != null && id.getText() != null && backupid.equals(id.getText()))
								{
									backup = new BackupEntity();
									Element name = history.element("name");
									Element createDate = history.element("createDate");
									Element fileSize = history.element("fileSize");
									Element place = history.element("place");
									Element type = history.element("type");
									if (id != null)
									{
										backup.setId(id.getText());
									}
									if (name != null)
									{
										backup.setName(name.getText());
									}
									if (createDate != null)
									{
										backup.setCreateDate(createDate.getText());
									}
									if (fileSize != null)
									{
										backup.setFileSize(fileSize.getText());
									}
									if (place != null)
									{
										backup.setPlace(place.getText());
									}
									if (type != null)
									{
										backup.setType(type.getText());
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			if (is != null)
			{
				is.close();
			}
		}
		return backup;
	}

	/**
	 * Prints the current time in the same 14-digit pattern used for backup names and createDate.
	 */
	public static void main(String args[])
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		System.out.println(sdf.format(new Date()));
	}
}
