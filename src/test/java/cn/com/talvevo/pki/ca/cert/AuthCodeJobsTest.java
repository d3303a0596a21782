package cn.com.talvevo.pki.ca.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.cert.request.CertAuthCodeUpdateRequest;
import cn.com.talvevo.pki.ca.cert.request.codesend.PrintEnvlopRequest;
import cn.com.talvevo.pki.ca.cert.request.codesend.SendEmailRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertAuthCodeUpdateResponse;
import cn.com.talvevo.pki.ca.cert.response.codesend.PrintEnvlopResponse;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.EmailConfigBean;
import cn.com.talvevo.pki.core.Response;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The authorisation code: AUTHCODEUPDATE (a new code for a certificate not yet downloaded),
 * PRINTAUTHCODE (the envelope) and SENDAUTHCODE (mail through the SMTP server of the CA's e-mail
 * settings, here a small SMTP listener on this machine), through the LOCAL connector to caController.
 */
public class AuthCodeJobsTest {

	private static CertJobs jobs;

	@BeforeClass
	public static void init() throws Exception {
		jobs = new CertJobs();
	}

	/** Takes one SMTP session on a free local port and keeps the envelope recipients and the message. */
	static final class SmtpListener extends Thread {
		final ServerSocket server;
		final List<String> recipients = new ArrayList<String>();
		final StringBuilder data = new StringBuilder();

		SmtpListener() throws Exception {
			server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				Socket s = server.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.print("220 localhost\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null) {
					String cmd = line.toUpperCase();
					if (cmd.startsWith("RCPT TO:"))
						recipients.add(line.substring(8).trim().replaceAll("[<>]", ""));
					if (cmd.startsWith("DATA")) {
						out.print("354 go ahead\r\n");
						out.flush();
						while (!(line = in.readLine()).equals("."))
							data.append(line).append('\n');
					} else if (cmd.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					}
					out.print("250 ok\r\n");
					out.flush();
				}
				s.close();
			} catch (Exception e) {
				data.append(e);
			}
		}
	}

	@Test
	public void authCodeUpdateReplacesTheCodeForDownload() throws Exception {
		String subject = CertJobs.subject("code update");
		CertApplyResponse applied = jobs.apply(subject);
		CertAuthCodeUpdateRequest update = new CertAuthCodeUpdateRequest();
		update.setCertSN(applied.getRefcode());
		CertAuthCodeUpdateResponse updated = (CertAuthCodeUpdateResponse) CertJobs.ok(jobs.send(update));
		assertEquals(applied.getRefcode(), updated.getRefCode());
		assertFalse(updated.getAuthCode().equals(applied.getAuthcode()));

		assertEquals("80020223", jobs.send(
				CertJobs.downloadRequest(applied.getRefcode(), applied.getAuthcode(), subject)).getErr());
		CertJobs.ok(jobs.send(CertJobs.downloadRequest(applied.getRefcode(), updated.getAuthCode(), subject)));
		// downloaded: no new code for it (StatusCheckAdvice)
		assertEquals("80120401", jobs.send(update).getErr());
	}

	@Test
	public void envelopeIsPrintedForTheRightCodeOnly() throws Exception {
		CertApplyResponse applied = jobs.apply(CertJobs.subject("envelope"));
		PrintEnvlopRequest print = new PrintEnvlopRequest();
		print.setRefCode(applied.getRefcode());
		print.setAuthCode(applied.getAuthcode());
		assertEquals("success", ((PrintEnvlopResponse) CertJobs.ok(jobs.send(print))).getPrintResult());
		print.setAuthCode("WRONG");
		Response wrong = jobs.send(print);
		assertEquals("801A0806", wrong.getErr());
		assertEquals("打印授权码：请求的授权码错误", wrong.getMsg());
	}

	@Test
	public void codeIsMailedThroughTheConfiguredSmtpServer() throws Exception {
		SmtpListener smtp = new SmtpListener();
		EmailConfigBean email = EmailConfigBean.getInstance();
		email.setSmtpAddress("127.0.0.1:" + smtp.server.getLocalPort());
		email.setSmtpUser("");
		email.setMailFrom("ca@localhost");
		email.setMailSubject("code");

		String subject = CertJobs.subject("mailed");
		CertApplyResponse applied = jobs.apply(subject);
		SendEmailRequest send = new SendEmailRequest();
		send.setCertSN(applied.getRefcode());
		send.setAuthCode(applied.getAuthcode());
		send.setUserEmail("user@example.com");
		send.setSpecifyEmail("other@example.com");
		CertJobs.ok(jobs.send(send));
		smtp.join(10000);
		smtp.server.close();

		assertEquals(2, smtp.recipients.size());
		assertTrue(smtp.recipients.contains("user@example.com"));
		assertTrue(smtp.recipients.contains("other@example.com"));
		assertTrue(smtp.data.toString(), smtp.data.toString().contains("Authorization code: " + applied.getAuthcode()));
		assertTrue(smtp.data.toString().contains("Serial number: " + applied.getRefcode()));

		send.setUserEmail(null);
		send.setSpecifyEmail(null);
		assertEquals("801B0704", jobs.send(send).getErr());
	}
}
