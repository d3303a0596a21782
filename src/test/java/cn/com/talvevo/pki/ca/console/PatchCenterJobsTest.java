package cn.com.talvevo.pki.ca.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.DownloadPatchAction;
import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.QueryPatchAction;
import cn.com.talvevo.pki.web.ca.console.patchcenter.client.action.SaveAndRegisterServerAction;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchCenterConfigEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.MD5Util;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;
import cn.com.talvevo.update.UpdateCenter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's update-centre pages (patchcenter.client) as their actions run in the CA home, against the update centre
 * stand-in on this machine serving a folder with two patches: registering, listing and downloading (in the parts
 * PatchDownLoadThread asks for, the whole checked against the MD5 in the patch's name).
 */
public class PatchCenterJobsTest {

	private static File folder;

	@BeforeClass
	public static void centre() throws Exception {
		PatchCenterConfigEntity config = PatchCenterConfigUtil.getInstance().getConfig();
		folder = new File(Files.createTempDirectory("updatecenter").toFile(), config.getProductname() + "/" + config.getVersion());
		folder.mkdirs();
		patch("ca_patch1", 10007);
		patch("ca_patch2", 333);
		int port = freePort();
		new UpdateCenter(folder.getParentFile().getParentFile(), port, 0);
		SaveAndRegisterServerAction register = register(port);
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
		pe.setPath(pe.getName());
		download.setPatchEntity(pe);
		assertEquals(download.getMsg(), "success", download.execute());
		File got = new File("patch", pe.getName());
		assertTrue(MD5Util.checkFileMD5(got, MD5Util.getFileMD5String(new File(folder, pe.getName()))));

		query.setLocal("true");
		assertEquals("success", query.execute());
		assertEquals("1", query.getPlist().get(0).getState());
		assertFalse("1".equals(query.getPlist().get(1).getState()));
	}

	@Test
	public void wrongCentreAndWrongMd5AreRefused() throws Exception {
		SaveAndRegisterServerAction register = register(freePort());
		assertEquals("error", register.execute());
		assertEquals(" 保存并注册服务信息失败，原因：测试 127.0.0.1错误", register.getMsg());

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
		bad.delete();
	}

	private static void patch(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random().nextBytes(data);
		File file = new File(folder, name);
		Files.write(file.toPath(), data);
		file.renameTo(new File(folder, name + "_" + MD5Util.getFileMD5String(file) + ".zip"));
	}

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
