package cn.com.talvevo.pki.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 配置工具: DN格式化与控制台问答.
 */
public class ConfigTool {

	private static BufferedReader in;

	/**
	 * 去掉DN各项及"="两侧的空白, 各项以","相连, 如 " cn = a , o = b" 变为 "cn=a,o=b".
	 * 以反斜杠转义或写在双引号中的逗号不作分隔.
	 */
	public static String formatDN(String dn) {
		if (dn == null)
			return null;
		StringBuffer result = new StringBuffer();
		StringBuffer rdn = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			if (c == '\\' && i + 1 < dn.length()) {
				rdn.append(c).append(dn.charAt(++i));
				continue;
			}
			if (c == '"')
				quoted = !quoted;
			if ((c == ',' || c == ';') && !quoted) {
				appendRDN(result, rdn.toString());
				rdn.setLength(0);
			} else {
				rdn.append(c);
			}
		}
		appendRDN(result, rdn.toString());
		return result.toString();
	}

	private static void appendRDN(StringBuffer result, String rdn) {
		String item = rdn.trim();
		if (item.length() == 0)
			return;
		int eq = item.indexOf('=');
		if (eq > 0)
			item = item.substring(0, eq).trim() + "=" + item.substring(eq + 1).trim();
		if (result.length() > 0)
			result.append(",");
		result.append(item);
	}

	/**
	 * 在控制台提问, 回答 Y/YES 为 true, N/NO 为 false(不分大小写), 直接回车或输入结束时取 defaultValue.
	 */
	public static boolean getYesOrNo(String prompt, String defaultValue) {
		while (true) {
			System.out.print(prompt + " [Y/N] (" + defaultValue + "): ");
			System.out.flush();
			String answer;
			try {
				answer = reader().readLine();
			} catch (IOException e) {
				answer = null;
			}
			if (answer == null)
				return defaultValue != null
						&& (defaultValue.trim().equalsIgnoreCase("Y") || defaultValue.trim().equalsIgnoreCase("YES"));
			if (answer.trim().length() == 0 && defaultValue != null)
				answer = defaultValue;
			answer = answer.trim();
			if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("YES"))
				return true;
			if (answer.equalsIgnoreCase("N") || answer.equalsIgnoreCase("NO"))
				return false;
		}
	}

	private static synchronized BufferedReader reader() {
		if (in == null)
			in = new BufferedReader(new InputStreamReader(System.in));
		return in;
	}
}
