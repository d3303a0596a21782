package cn.com.talvevo.pki.ca.cert.handler.codesend;

import cn.com.talvevo.pki.ca.CAConstant;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.request.codesend.SendEmailRequest;
import cn.com.talvevo.pki.ca.cert.response.codesend.SendEmailResponse;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.EmailConfigBean;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.UserselfConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.sf.control.BSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以电子邮件发送授权码(SENDAUTHCODE): 按邮件模板(./config/ca/uca/sendCodesEmail.txt, 其中
 * ${certSN} ${authCode} ${subject} 替换为证书参考号、授权码、证书主题)经用户自服务配置中的SMTP服务器发送
 * 给管理员、用户及指定的邮箱.
 */
public class SendEmailHandler extends BaseCertServiceHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(SendEmailHandler.class);

	public Request prepare(Object requestData, BSession session) throws IDAException {
		SendEmailRequest req = (SendEmailRequest) requestData;
		return super.preapreInfos(req, req.getCertSN(), session);
	}

	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request + ", BSession session=" + session);
		SendEmailRequest req = (SendEmailRequest) request;
		// Mail is sent only when the request's auth code equals the stored one; a missing code
		// counts as wrong.
		if (req.getAuthCode() == null || !req.getAuthCode().equals(certInfo.getAuthCode())) {
			throw new IDAException(CertException.REQ_AUTH_CODE_ERR);
		}
		List<String> to = new ArrayList<String>();
		// Addresses are trimmed and de-duplicated in the order admin, user, specified; blank or
		// null entries are skipped.
		String[] emails = { req.getAdminEmail(), req.getUserEmail(), req.getSpecifyEmail() };
		for (int i = 0; i < emails.length; i++) {
			if (emails[i] != null && !emails[i].trim().equals("") && !to.contains(emails[i].trim())) {
				to.add(emails[i].trim());
			}
		}
		// With no usable address the request fails as a format error, before the template is read.
		if (to.isEmpty()) {
			throw new IDAException(CertException.REQ_FORMAT_ERR);
		}
		try {
			// The template is read from disk as UTF-8 on every call, so changes take effect
			// without a restart.
			String text = FileUtils.readFileToString(new File(CAConstant.CODESTPL_FILEPATH), "UTF-8");
			// replace substitutes every occurrence of each placeholder. A null subject becomes an
			// empty string.
			text = text.replace("${certSN}", certInfo.getCertSN()).replace("${authCode}", certInfo.getAuthCode())
					.replace("${subject}", certInfo.getSubject() == null ? "" : certInfo.getSubject());
			sendMail(to, text);
		} catch (Exception e) {
			log.error("", e);
			// Template, address and SMTP failures all surface as SYS_ERR.
			throw new IDAException(CertException.SYS_ERR, e);
		}
		SendEmailResponse response = new SendEmailResponse();
		response.setSendResult(to.toString());
		log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:Response=" + response);
		return response;
	}

	private void sendMail(List<String> to, String text) throws Exception {
		EmailConfigBean config = EmailConfigBean.getInstance();
		// The self-service settings are loaded on first use, while the SMTP address is still
		// unset.
		if (config.getSmtpAddress() == null) {
			new UserselfConfigBeanSetter().load();
		}
		Properties props = new Properties();
		String host = config.getSmtpAddress().trim();
		// Example: "mail.local:465" gives host mail.local and port 465. Only the last colon
		// counts, and a colon at position 0 is not read as a port.
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			props.put("mail.smtp.port", host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		props.put("mail.smtp.host", host);
		Authenticator authenticator = null;
		final String user = config.getSmtpUser();
		final String password = config.getSmtpPWD();
		// SMTP authentication is switched on only for a non-blank user name.
		if (user != null && !user.trim().equals("")) {
			props.put("mail.smtp.auth", "true");
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			};
		}
		MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
		message.setFrom(new InternetAddress(config.getMailFrom()));
		InternetAddress[] addresses = new InternetAddress[to.size()];
		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = new InternetAddress(to.get(i));
		}
		message.setRecipients(Message.RecipientType.TO, addresses);
		// UTF-8 is set explicitly for the subject and body so non-ASCII text survives.
		message.setSubject(config.getMailSubject(), "UTF-8");
		message.setText(text, "UTF-8");
		message.setSentDate(new Date());
		Transport.send(message);
	}

	public String getErrCode() {
		return CertException.SEND_AUTHCODE;
	}
}
