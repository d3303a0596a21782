package cn.com.talvevo.pki.ca.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.DownloadPatchAction;
import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.QueryPatchAction;
import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.SaveAndRegisterServerAction;
import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.UpdateCenterPatchAction;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.MD5Util;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PropsUtil;
import cn.com.talvevo.update.UpdateCenter;
import cn.com.talvevo.update.UpgradeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's update-centre pages (patchcenter.client) as their actions run in the CA home, against the update centre
 * stand-in on this machine serving a folder with two patches: registering, listing and downloading (in the parts
 * PatchDownLoadThread asks for, the whole checked against the MD5 in the patch's name), and applying one through the
 * upgrade service stand-in.
 */
public class PatchCenterJobsTest {

	private static File folder;
	private static int port;

	@BeforeClass
	public static void centre() throws Exception {
		PatchCenterConfigEntity config = PatchCenterConfigUtil.getInstance().getConfig();
		// The centre is given the folder two levels up (see the UpdateCenter call), so patches
		// live under product name and version as the CA's config gives them.
		folder = new File(Files.createTempDirectory("updatecenter").toFile(), config.getProductname() + "/" + config.getVersion());
		folder.mkdirs();
		// The odd size is asserted as "10007" when the list is queried, which is how the first
		// listed entry is known to be this patch.
		byte[] data = new byte[10007];
		new Random().nextBytes(data);
		// patch() writes the bytes first and renames afterwards, because the MD5 in the new name
		// is computed from the written file.
		patch(folder, "ca_patch1", data);
		// a patch whose script sets what a patch's SetUpdateSuccessProp tasks set (the upgrade service runs in the home here)
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("build.xml"));
		// The script writes afterversion 5.0.1 under user.dir; the apply test expects the config
		// version to read 5.0.1 afterwards.
		out.write(("<project default='p'><target name='p'><propertyfile file="
				+ "'${user.dir}/config/system/updatesuccessafter.properties'><entry key='afterversion' value='5.0.1'/>"
				+ "<entry key='isupdate' value='true'/></propertyfile></target></project>").getBytes("UTF-8"));
		out.close();
		patch(folder, "ca_patch2", zip.toByteArray());
		port = freePort();
		new UpdateCenter(folder.getParentFile().getParentFile(), port, 0);
		SaveAndRegisterServerAction register = register(port);
		// Every test lists from this centre, so registration has to succeed here before any of
		// them runs.
		assertEquals(register.getMsg(), "success", register.execute());
	}

	@Test
	public void patchIsListedDownloadedAndKeptLocally() throws Exception {
		QueryPatchAction query = new QueryPatchAction();
		assertEquals(query.getMsg(), "success", query.execute());
		List<PatchEntity> plist = query.getPlist();
		assertEquals(2, plist.size());
		PatchEntity pe = plist.get(0);
		assertEquals("10007", pe.getSize());

		DownloadPatchAction download = new DownloadPatchAction();
		// The path is the bare name because each patch sits directly in the version folder.
		pe.setPath(pe.getName());
		download.setPatchEntity(pe);
		assertEquals(download.getMsg(), "success", download.execute());
		File got = new File("patch", pe.getName());
		// The copy in patch/ (relative to the working directory) must have the same MD5 as the
		// centre's file.
		assertTrue(MD5Util.checkFileMD5(got, MD5Util.getFileMD5String(new File(folder, pe.getName()))));

		query.setLocal("true");
		assertEquals("success", query.execute());
		// With local set, state "1" marks the patch just downloaded into patch/.
		assertEquals("1", query.getPlist().get(0).getState());
		assertFalse("1".equals(query.getPlist().get(1).getState()));
	}

	@Test
	public void wrongCentreAndWrongMd5AreRefused() throws Exception {
		// A port from freePort() has nothing listening on it, so the registration test fails; the
		// message is compared word for word.
		SaveAndRegisterServerAction register = register(freePort());
		assertEquals("error", register.execute());
		assertEquals(" 保存并注册服务信息失败，原因：测试 127.0.0.1错误", register.getMsg());

		// The digest in this name does not match the 50 zero bytes, so the download is refused and
		// no file is kept in patch/.
		File bad = new File(folder, "ca_patch3_00000000000000000000000000000000.zip");
		Files.write(bad.toPath(), new byte[50]);
		PatchEntity pe = new PatchEntity();
		pe.setId(bad.getName());
		pe.setPath(bad.getName());
		pe.setSize("50");
		DownloadPatchAction download = new DownloadPatchAction();
		download.setPatchEntity(pe);
		assertEquals("error", download.execute());
		assertFalse(new File("patch", bad.getName()).exists());
		// Removed so the other tests still list exactly two patches.
		bad.delete();
	}

	@Test(timeout = 60000)
	public void appliedPatchLeavesTheListAndTheCaRegistersItsNewVersion() throws Exception {
		upgradeService();
		// A sibling of the current version folder; once the CA's version reads 5.0.1, only
		// ca_patch3 is listed.
		File next = new File(folder.getParentFile(), "5.0.1");
		next.mkdirs();
		patch(next, "ca_patch3", new byte[20]);
		QueryPatchAction query = new QueryPatchAction();
		assertEquals(query.getMsg(), "success", query.execute());
		// Index 0 holds the 10007-byte patch, so index 1 is the one whose script sets the new
		// version.
		PatchEntity pe = query.getPlist().get(1);
		pe.setPath(pe.getName());
		DownloadPatchAction download = new DownloadPatchAction();
		download.setPatchEntity(pe);
		assertEquals(download.getMsg(), "success", download.execute());
		UpdateCenterPatchAction apply = new UpdateCenterPatchAction();
		apply.setPatchEntity(pe);
		assertEquals(apply.getMsg(), "success", apply.execute());

		assertEquals(query.getMsg(), "success", query.execute());
		assertEquals("5.0.1", PatchCenterConfigUtil.getInstance().getConfig().getVersion());
		assertEquals(1, query.getPlist().size());
		pe = query.getPlist().get(0);
		assertTrue(pe.getName().startsWith("ca_patch3_"));
		// the centre sends the patches of the version the CA registered with
		pe.setPath(pe.getName());
		download.setPatchEntity(pe);
		assertEquals(download.getMsg(), "success", download.execute());

		// Sets the registered version back to 5.0 and registers again, so later queries use that
		// version.
		PatchCenterConfigEntity old = new PatchCenterConfigEntity();
		old.setVersion("5.0");
		PatchCenterConfigUtil.getInstance().setConfig(old);
		assertEquals("success", register(port).execute());
	}

	/** Starts the upgrade service stand-in on the CA home and sets its port in config/system/update.properties. */
	static void upgradeService() throws Exception {
		int service = freePort();
		new UpgradeService(service, new File(".")).start();
		PropsUtil.saveByStr("config/system/update.properties", "port", String.valueOf(service));
	}

	private static void patch(File dir, String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		file.renameTo(new File(dir, name + "_" + MD5Util.getFileMD5String(file) + ".zip"));
	}

	/**
	 * The port is free when the socket closes; it is returned for a server to bind next.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	private static SaveAndRegisterServerAction register(int port) {
		SaveAndRegisterServerAction register = new SaveAndRegisterServerAction();
		register.setIp("127.0.0.1");
		register.setPort(String.valueOf(port));
		register.setIsauto("false");
		return register;
	}
}
