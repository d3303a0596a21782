package cn.com.talvevo.pki.ca.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.web.ca.console.backup.BackupServerAction;
import cn.com.talvevo.pki.web.ca.console.backup.QueryBackupHistoryAction;
import cn.com.talvevo.pki.web.ca.console.backup.RecoverBackupAction;
import cn.com.talvevo.pki.web.ca.console.backup.SaveBackupConfigAction;
import cn.com.talvevo.pki.web.ca.console.backup.TestBackupFtpAction;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.FtpConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * The console's backup pages (console.backup) as their actions run in the CA home: saving the
 * settings (config/system/backup.properties), running the backup (ant_perform/backup/build.xml),
 * the history, restoring a local backup through the upgrade service stand-in, and trying the FTP settings against a
 * small FTP listener on this machine.
 */
public class BackupJobsTest {

	@Test
	public void backupIsZippedKeptLocallyAndListed() throws Exception {
		// Local position with automatic backup off, saved before the backup so it is written to
		// the data folder.
		BackupConfigeEntity config = BackupConfigUtil.getBackupConfig();
		config.setPosition("local");
		config.setAuto("false");
		SaveBackupConfigAction save = new SaveBackupConfigAction();
		save.setBackupconfig(config);
		assertEquals(save.getMsg(), "success", save.execute());

		QueryBackupHistoryAction history = new QueryBackupHistoryAction();
		assertEquals("success", history.execute());
		// Names listed before the backup, so the new one is found as the name not among them; the
		// list may be null.
		List<String> before = new ArrayList<String>();
		for (int i = 0; history.getBackupList() != null && i < history.getBackupList().size(); i++)
			before.add(history.getBackupList().get(i).getName());
		BackupServerAction backup = new BackupServerAction();
		assertEquals(backup.getMsg(), "success", backup.execute());
		assertEquals("success", history.execute());
		List<BackupEntity> list = history.getBackupList();
		// The newest backup is taken to be the last in the history.
		BackupEntity made = list.get(list.size() - 1);
		assertFalse(before.contains(made.getName()));
		assertEquals(SysConstants.save_location, made.getPlace());
		assertTrue(made.getName().startsWith("ca_"));
		ZipFile zip = new ZipFile(new File(config.getDatafolderpath(), made.getName()));
		try {
			assertNotNull(zip.getEntry("config/ca/CAConfig.xml"));
		} finally {
			zip.close();
		}
	}

	@Test(timeout = 60000)
	public void localBackupIsRestored() throws Exception {
		// The restore goes through the upgrade service, so it is started first.
		PatchCenterJobsTest.upgradeService();
		File changed = new File("config/monitor.properties");
		// The original bytes, so the file can be changed after the backup and the restore checked
		// against them.
		byte[] kept = Files.readAllBytes(changed.toPath());
		BackupServerAction backup = new BackupServerAction();
		assertEquals(backup.getMsg(), "success", backup.execute());
		Files.write(changed.toPath(), "changed".getBytes("UTF-8"));
		QueryBackupHistoryAction history = new QueryBackupHistoryAction();
		assertEquals("success", history.execute());
		List<BackupEntity> list = history.getBackupList();
		RecoverBackupAction recover = new RecoverBackupAction();
		// The last listed backup is the one just made, taken before the file was changed.
		recover.setBackupid(list.get(list.size() - 1).getId());
		assertEquals(recover.getMsg(), "success", recover.execute());
		assertArrayEquals(kept, Files.readAllBytes(changed.toPath()));
	}

	/** Answers the FTP login: 230 for the password "secret", 530 for any other. */
	static final class FtpListener extends Thread {
		final ServerSocket server;

		FtpListener() throws Exception {
			// Port 0 takes any free port, bound to loopback only; daemon, so the thread cannot
			// keep the JVM alive.
			server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				// Sessions are served one after another, one for each execute of the test action.
				while (true) {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					// An FTP client waits for the 220 greeting before sending a command; lines end
					// in CRLF as FTP requires.
					out.print("220 ready\r\n");
					out.flush();
					String line;
					while ((line = in.readLine()) != null) {
						if (line.startsWith("PASS"))
							out.print("PASS secret".equals(line) ? "230 in\r\n" : "530 login refused\r\n");
						else
							out.print(line.startsWith("USER") ? "331 password\r\n" : "200 ok\r\n");
						// print does not flush under PrintWriter auto-flush, which acts only on
						// println, printf and format.
						out.flush();
						// the login ends the session: refused, or accepted and the binary type set
						if (line.startsWith("TYPE") || line.startsWith("PASS") && !"PASS secret".equals(line))
							break;
					}
				}
			} catch (Exception e) {
				// the test has ended
			}
		}
	}

	@Test(timeout = 60000)
	public void ftpSettingsAreTriedByLoggingIn() throws Exception {
		// Any user name is accepted; only the password decides between 230 and 530.
		FtpListener ftp = new FtpListener();
		FtpConnectEntity settings = new FtpConnectEntity();
		settings.setAddress("127.0.0.1");
		settings.setPort(String.valueOf(ftp.server.getLocalPort()));
		settings.setUsername("backup");
		settings.setPassword("secret");
		settings.setFolder(".");
		TestBackupFtpAction test = new TestBackupFtpAction();
		test.setFtpConfig(settings);
		assertEquals(test.getMsg(), "success", test.execute());
		settings.setPassword("wrong");
		assertEquals("error", test.execute());
		// The listener's refusal text must reach the page's message.
		assertTrue(test.getMsg(), test.getMsg().contains("530 login refused"));
		// Closing the server socket makes accept throw, which ends the listener thread.
		ftp.server.close();
	}
}
