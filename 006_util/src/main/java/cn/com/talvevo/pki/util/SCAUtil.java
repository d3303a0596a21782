package cn.com.talvevo.pki.util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import org.bouncycastle.asn1.x509.X509Name;

/**
 * 日期解析/转换/计算.Ip验证,数组的分隔和组合等. 需要通用的一些功能。
 * 
 * 
 */
public class SCAUtil {

	/**
	 * Shared formatter. SimpleDateFormat keeps parse state, so every use below locks on this
	 * instance.
	 */
	private static SimpleDateFormat normalSdf = getNormalSdf();

	/**
	 * 常规使用的日期格式 yyyyMMddHHmmssSSS
	 */
	public static SimpleDateFormat getNormalSdf() {
		// Returns a new instance on each call, so callers may use it without locking.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS");
	}

	/**
	 * 解析常规的日期字符串 yyyyMMddHHmmssSSS
	 * 
	 * @param input
	 *            标准格式日期字符串
	 * @return 日期对象
	 */
	public static Date parseNormalDate(String input) throws Exception {
		// Parsing and formatting through the shared instance must be serialized by this lock.
		synchronized (normalSdf) {
			return normalSdf.parse(input);
		}
	}

	/**
	 * 格式化常规日期 yyyyMMddHHmmssSSS
	 * 
	 * @param date
	 *            日期
	 * @return 日期字符串
	 */
	public static String formatNormalDate(Date date) {
		synchronized (normalSdf) {
			return normalSdf.format(date);
		}
	}

	/**
	 * 获取调整过的日期
	 * 
	 * @param orignal
	 *            原来的日期时间
	 * @param timeOffset
	 *            可以是负数， 时间的增量，毫秒
	 * @return 新的时间
	 */
	public static Date getAdjustedDate(Date orignal, long timeOffset) {
		return new Date(orignal.getTime() + timeOffset);
	}

	/**
	 * 获取调整过的日期
	 * 
	 * @param orignal
	 *            原来的日期时间
	 * @param timeOffset
	 *            可以是负数， 时间的增量，天
	 * @return 新的时间
	 */
	public static Date getAdjustedDate(Date orignal, int timeOffset) {
		// The long literal makes the product long, so no int overflow occurs. For example, 30 days
		// is 2,592,000,000 ms, which is above Integer.MAX_VALUE. 2 days adds 172,800,000 ms.
		return new Date(orignal.getTime() + timeOffset * 1000l * 60 * 60 * 24);
	}

	/**
	 * 如果空或者长度为0，将抛出指定的异常
	 * 
	 * @param source
	 *            源字符串
	 * @param exception
	 *            抛出异常。
	 * @throws Exception
	 *             如果空或者长度为0，将抛出指定的异常
	 */
	public static void assertNullEmptyException(String source, Exception exception) throws Exception {
		// The caller builds the exception, so nothing is thrown and no exception is built inside
		// here when the input is valid.
		if (source == null || source.length() == 0) {
			throw exception;
		}
	}

	/**
	 * 验证是否是一个有效的IP地址。
	 * 
	 * @param ip
	 *            地址
	 * @return
	 */
	public static boolean validateIP(String ip) {
		// Every failure, including a null ip, lands in the catch below and yields false.
		try {
			// split drops trailing empty strings, so "1.2.3." gives 3 pieces and is rejected.
			String[] pieces = ip.split("\\.");
			if (pieces.length != 4) {
				throw new Exception("Error Pices:" + pieces.length + ",should be 4");
			} else {
				for (int i = 0; i < pieces.length; i++) {
					String piece = pieces[i];
					int intPiece = 0;
					try {
						intPiece = Integer.parseInt(piece, 10);
					} catch (Exception e) {
						throw new Exception("Each filed should be number, and in 10 radix format.");
					}
					if (intPiece > 255 || intPiece < 0) {
						throw new Exception("Each field should be a number from 0-255");
					}
				}
			}
			return true;
		} catch (Exception e) {
			// 任何格式错误都视为无效地址
		}
		return false;
	}

	/**
	 * 合并数组
	 * 
	 * @param source
	 *            数组
	 * @param delima
	 *            分隔符
	 * @return 合并后的结果
	 */
	public static String joinArray(Object[] source, String delima) {
		// Returns "" for both null and empty arrays.
		if (source != null && source.length > 0) {
			// 生成一个ArrayList,然后使用joinList(list,...)
			AbstractList tempList = new ArrayList();
			for (int i = 0; i < Array.getLength(source); i++) {
				tempList.add(Array.get(source, i));
			}
			return joinList(tempList, delima);
		} else {
			return "";
		}
	}

	/**
	 * 合并多个字符串为一个。
	 * 
	 * @param sourcelist
	 *            字符串的列表
	 * @param delima
	 *            分隔符
	 * @return 合并后的字符串
	 */
	public static String joinList(AbstractList sourcelist, String delima) {
		// Elements are appended by their string value, so a null element shows up as "null".
		if (sourcelist.size() == 0) {
			return "";
		} else {
			StringBuffer buf = new StringBuffer(sourcelist.size() * 100);
			buf.append(sourcelist.get(0));
			for (int i = 1; i < sourcelist.size(); i++) {
				buf.append(delima);
				buf.append(sourcelist.get(i));
			}
			return buf.toString();
		}
	}

	/**
	 * 拆分长字符串为段。
	 * 
	 * @param source
	 *            原字符串
	 * @param delima
	 *            分隔符
	 * @return 返回Vector，内部全是String
	 */
	public static Vector splitString(String source, String delima) {
		Vector ret = new Vector();
		// delima is a set of delimiter characters, not a sequence. Runs of delimiters produce no
		// empty tokens.
		StringTokenizer tokens = new StringTokenizer(source, delima);
		while (tokens.hasMoreTokens()) {
			ret.add(tokens.nextToken());
		}
		return ret;
	}

	/**
	 * 字符串中替换 {#} <br>
	 * {0}{0}{1}{1}{2} <br>
	 * 替换为第一个参数/第二个参数/第三个参数<br>
	 * {11}为第十二个参数
	 * 
	 * @param source
	 *            原字符串
	 * @param replaces
	 *            要替换到的内容
	 * @return 替换后的结果
	 */
	public static String adjustProString(String source, String[] replaces) {
		// A null array returns source unchanged. A null source fails inside the try and is
		// returned as null.
		if (replaces == null)
			return source;
		else
			try {
				try {
					// Placeholder patterns are cached. The cache only grows, so earlier entries
					// stay valid.
					if (replaces.length > proRegs.length) {
						proRegs = extendProRegs(proRegs, proRegs.length + replaces.length);
					}
					// Replacement is sequential, so text inserted for {0} that contains "{1}" is
					// replaced in a later pass. \{1\} never matches inside "{11}".
					for (int i = 0; i < replaces.length; i++) {
						// quoteReplacement keeps '$' and '\' in arguments literal. A null argument
						// becomes "".
						source = source.replaceAll(proRegs[i],
								Matcher.quoteReplacement(replaces[i] != null ? replaces[i] : ""));
					}
					// Any error returns source as replaced so far, which may be partly
					// substituted.
					return source;
				} catch (Throwable e) {
					return source;
				}
			} catch (Throwable e) {
				return source;
			}
	}

	/**
	 * 字符串中替换 {#} <br>
	 * {0}{0}{1}{1}{2} <br>
	 * 替换为第一个参数/第二个参数/第三个参数<br>
	 * {11}为第十二个参数
	 * 
	 * @param source
	 *            原字符串
	 * @param replace0
	 *            第一个参数
	 * @return 替换后的结果
	 */
	public static String adjustProString(String source, String replace0) {
		return adjustProString(source, new String[] { replace0 });
	}

	/**
	 * 字符串中替换 {#} <br>
	 * {0}{0}{1}{1}{2} <br>
	 * 替换为第一个参数/第二个参数/第三个参数<br>
	 * {11}为第十二个参数
	 * 
	 * @param source
	 *            原字符串
	 * @param replace0
	 *            第一个参数
	 * @param replace1
	 *            第二个参数
	 * @return 替换后的结果
	 */

	public static String adjustProString(String source, String replace0, String replace1) {
		return adjustProString(source, new String[] { replace0, replace1 });
	}

	/**
	 * 字符串中替换 {#} <br>
	 * {0}{0}{1}{1}{2} <br>
	 * 替换为第一个参数/第二个参数/第三个参数<br>
	 * {11}为第十二个参数
	 * 
	 * @param source
	 *            原字符串
	 * @param replace0
	 *            第一个参数
	 * @param replace1
	 *            第二个参数
	 * @param replace2
	 *            第三个参数
	 * @return 替换后的结果
	 */
	public static String adjustProString(String source, String replace0, String replace1, String replace2) {
		return adjustProString(source, new String[] { replace0, replace1, replace2 });
	}

	/**
	 * Starts with patterns for {0} through {9}.
	 */
	private static String[] proRegs = extendProRegs(null, 10);

	/**
	 * 通过已有的正则表达式数组， 扩充原来的表达式。使之能够成为需要的大小。<br>
	 * 新增的表达式将增加在原有的表达式之后<br>
	 * 
	 * @param oldProRegs
	 *            已有的正则表达字符串数组
	 * @param newSum
	 *            新的数组大小要求.
	 * @return 扩充之后的数组
	 */
	private static String[] extendProRegs(String[] oldProRegs, int newSum) {
		if (oldProRegs == null)
			oldProRegs = new String[0];

		String[] newProReg = new String[newSum];

		// 复制所有已有的正则表达式集合
		System.arraycopy(oldProRegs, 0, newProReg, 0, oldProRegs.length);
		// 根据数量，新增正则表达式
		for (int i = oldProRegs.length; i < newProReg.length; i++) {
			// Builds the literal pattern for "{i}", for example \{3\} for i = 3.
			newProReg[i] = "\\{" + i + "\\}";
		}
		return newProReg;
	}

	public static void testPros() {
		// The second array holds 8 values, so {11} stays unreplaced. The null entry becomes "".
		String pros[] = { "hi{0},good afternoon{1}{11},", "{0}{0}{1}{2}{3}{1}{2}{6}{5}" };
		String rs[] = new String[] { "xiaoming", null, "你好", "吃了么？", "那再吃一点", "回家吃去", "回见", "明儿见" };
		for (int i = 0; i < pros.length; i++) {
			System.out.println(pros[i]);
			System.out.println(adjustProString(pros[i], rs));
		}
	}

	public static void testArray() {
		// With "|" as the delimiter this splits into "2" and "2!2".
		String source = "2|2!2";
		String delima = "|";
		System.out.println("Source String:" + source);
		Vector list = splitString(source, delima);
		System.out.println("Be splited into:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			System.out.println(i + "\t\t:" + list.get(i));
		}
		String mystring = joinList(list, delima);
		System.out.println("new String:" + mystring);
	}

	public static void main(String[] args) {
		testArray();
	}

	public static String getCommonName(String subject) {
		X509Name x509Name = new X509Name(subject);
		Vector values = x509Name.getValues(X509Name.CN);
		String cn = null;
		// Takes the first CN. If there is none, the whole subject string is returned.
		if (values.size() > 0) {
			cn = (String) values.get(0);
		} else {
			cn = subject;
		}
		return cn;
	}
}
