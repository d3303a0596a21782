package cn.com.talvevo.pki.ca.cert.request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求参数工具: 证书有效期(天)与起止时间(17位 yyyyMMddHHmmssSSS)的换算, 主题DN的格式校验.
 */
public class RequestUtil {

	private static final Logger log = LoggerFactory.getLogger(RequestUtil.class);

	private static final String DATE_PATTERN = "yyyyMMddHHmmssSSS";

	/**
	 * 86,400,000 ms. Every day is counted as exactly 24 hours.
	 */
	private static final long DAY_MILLIS = 1000L * 24 * 60 * 60;

	public RequestUtil() {
	}

	/**
	 * 计算两个时间之间的整天数.
	 * 
	 * @param notBefore 开始时间, yyyyMMddHHmmssSSS
	 * @param notAfter 结束时间, yyyyMMddHHmmssSSS
	 * @return 天数, 不足一天的部分舍去
	 */
	public static int getValidity(String notBefore, String notAfter) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// into the next year.
			sdf.setLenient(false);
			long begin = sdf.parse(notBefore).getTime();
			long end = sdf.parse(notAfter).getTime();
			// Integer division drops the partial day: 36 hours gives 1. If notAfter is earlier,
			// the result is negative: -36 hours gives -1.
			return (int) ((end - begin) / DAY_MILLIS);
		} catch (ParseException e) {
			log.error("RequestUtil.getValidity() notBefore=" + notBefore + " notAfter=" + notAfter, e);
			throw new IllegalArgumentException("invalid date: notBefore=" + notBefore + ", notAfter=" + notAfter);
		}
	}

	/**
	 * 由开始时间与有效天数计算结束时间. 开始时间为 "0" 时原样返回 "0", 解析失败返回 null.
	 * 
	 * @param notBefore 开始时间, yyyyMMddHHmmssSSS
	 * @param validity 有效天数
	 * @return 结束时间, yyyyMMddHHmmssSSS
	 */
	public static String getNotAfter(String notBefore, String validity) {
		// "0" is returned as-is and is never parsed as a date.
		if ("0".equals(notBefore)) {
			return "0";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			// This parser keeps the default lenient mode, so out-of-range fields roll over instead
			// of failing.
			Date dateNotBefore = sdf.parse(notBefore);
			// validity is trimmed before parsing: " 365 " adds 365 × 86,400,000 ms.
			Date dateNotAfter = new Date(dateNotBefore.getTime() + DAY_MILLIS * Long.parseLong(validity.trim()));
			return sdf.format(dateNotAfter);
		} catch (Exception ex) {
			log.error("RequestUtil.getNotAfter() notBefore=" + notBefore + " validity=" + validity, ex);
		}
		return null;
	}

	/**
	 * 判断证书结束时间是否已过.
	 * 
	 * @param notAfter 结束时间, yyyyMMddHHmmssSSS
	 * @return 已过期返回 true
	 */
	public static boolean isOver(long notAfter) {
		// The current time is formatted in the same 17-digit pattern. The digits are fixed width
		// with the largest unit first, so comparing the numbers compares the times. Seventeen
		// digits fit in a long, which holds up to 19.
		long now = Long.parseLong(new SimpleDateFormat(DATE_PATTERN).format(new Date()));
		return notAfter < now;
	}

	/**
	 * 校验主题DN: 可按 RFC 2253 解析, 每个RDN的类型与值都不为空. 空主题没有可拒绝的内容, 返回 true
	 * (如发布配置未使用LDAP时的空LDAP用户); 必须有主题的调用者自行检查非空.
	 * 
	 * @param dn 主题
	 * @return 格式正确返回 true
	 */
	public static boolean checkSubject(String dn) {
		// A blank subject passes this check. Callers that need a subject must reject blank input
		// themselves.
		if (dn == null || dn.trim().length() == 0) {
			return true;
		}
		try {
			LdapName name = new LdapName(dn);
			// A DN that parses to no RDNs at all is rejected.
			if (name.size() == 0) {
				return false;
			}
			for (Rdn rdn : name.getRdns()) {
				if (rdn.getType() == null || rdn.getType().trim().length() == 0) {
					return false;
				}
				Object value = rdn.getValue();
				// A component such as "CN=" has an empty value and fails the check.
				if (value == null || value.toString().trim().length() == 0) {
					return false;
				}
			}
			return true;
		} catch (InvalidNameException e) {
			log.info("RequestUtil.checkSubject() invalid DN: " + dn);
			return false;
		} catch (IllegalArgumentException e) {
			log.info("RequestUtil.checkSubject() invalid DN: " + dn);
			return false;
		}
	}
}
