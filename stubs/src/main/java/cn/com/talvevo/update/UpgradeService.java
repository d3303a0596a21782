// Stand-in for the outside local upgrade service that applies a patch to the CA home or restores a console backup there
// (web.ca.console.system.maintenance.UpdatePatch sends it the request "upgrade" with packagePath "execute"). Usage:
// UpgradeService [port [home]] (8097, ../server), run in the folder "update" beside the CA home "server": UpdatePatch
// copies the last backup to ../update/ant_perform/data, and the patch scripts' task SetUpdateSuccessProp writes
// ../server/config/system. When the home's ant_perform/build.properties has osstate 2 (update) it unpacks
// ant_perform/_temp/upgrade.zip there, runs the default target of the build.xml it holds with Ant, and adds the outcome
// to ant_perform/data/updateHistory.xml (the package name and old version from ant_perform/_temp/temp.properties, the
// version of build.properties after the run). With osstate 1 (recover) upgrade.zip is a console backup (the home's
// config, keystore and version), which it unpacks over the home, overwriting. The reply is <response> with reqType and
// path, and error/code when the update or restore failed.
package cn.com.talvevo.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.taskdefs.Expand;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class UpgradeService extends RequestServer {

	private final File home;

	public UpgradeService(int port, File home) throws Exception {
		super(port);
		this.home = home;
	}

	public static void main(String[] args) throws Exception {
		UpgradeService service = new UpgradeService(args.length > 0 ? Integer.parseInt(args[0]) : 8097,
				new File(args.length > 1 ? args[1] : "../server"));
		service.start();
		service.join();
	}

	byte[] answer(String type, Element request) throws Exception {
		if (!"upgrade".equals(type))
			throw new IllegalArgumentException("unknown request type " + type);
		Document reply = DocumentHelper.createDocument();
		Element root = reply.addElement("response");
		root.addElement("reqType").setText(type);
		root.addElement("path").setText(request.elementText("packagePath"));
		String error = upgrade();
		if (error != null)
			root.addElement("error").addElement("code").setText(error);
		return reply.asXML().getBytes("UTF-8");
	}

	private synchronized String upgrade() throws Exception {
		File buildProperties = new File(home, "ant_perform/build.properties");
		String osstate = load(buildProperties).getProperty("osstate");
		File temp = new File(home, "ant_perform/_temp");
		if ("1".equals(osstate))
			return restore(new File(temp, "upgrade.zip"));
		if (!"2".equals(osstate))
			return "升级服务只执行补丁升级和备份恢复";
		Properties upgrade = load(new File(temp, "temp.properties"));
		String error = null;
		try {
			Project project = new Project();
			project.init();
			DefaultLogger logger = new DefaultLogger();
			logger.setOutputPrintStream(System.out);
			logger.setErrorPrintStream(System.err);
			logger.setMessageOutputLevel(Project.MSG_INFO);
			project.addBuildListener(logger);
			Expand unzip = new Expand();
			unzip.setProject(project);
			unzip.setTaskName("unzip");
			unzip.setSrc(new File(temp, "upgrade.zip"));
			unzip.setDest(temp);
			unzip.execute();
			ProjectHelper.configureProject(project, new File(temp, "build.xml"));
			project.executeTarget(project.getDefaultTarget());
		} catch (Exception e) {
			error = "补丁升级失败: " + e.getMessage();
		}
		File historyFile = new File(home, "ant_perform/data/updateHistory.xml");
		Document history = new SAXReader().read(historyFile);
		Element entry = history.getRootElement().addElement("updateHistory");
		entry.addElement("name").setText(upgrade.getProperty("upgradeName", ""));
		entry.addElement("updateDate").setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.addElement("oldVer").setText(upgrade.getProperty("oldVer", ""));
		entry.addElement("newVer").setText(load(buildProperties).getProperty("version", ""));
		entry.addElement("result").setText(error == null ? "1" : "0");
		if (error != null)
			entry.addElement("excepMsg").setText(error);
		XMLWriter writer = new XMLWriter(new FileOutputStream(historyFile), OutputFormat.createPrettyPrint());
		writer.write(history);
		writer.close();
		return error;
	}

	private String restore(File backup) {
		Expand unzip = new Expand();
		unzip.setProject(new Project());
		unzip.setSrc(backup);
		unzip.setDest(home);
		try {
			unzip.execute();
			return null;
		} catch (Exception e) {
			return "恢复备份失败: " + e.getMessage();
		}
	}

	private static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}
}
