<%@ tag pageEncoding="UTF-8" body-content="empty" description="shows a value of the value stack plainly: text, lists as rows, the product's beans as tables" %>
<%@ attribute name="name" required="true" description="OGNL expression on the value stack" %>
<%@ tag import="com.opensymphony.xwork2.ActionContext,java.beans.BeanInfo,java.beans.Introspector,java.beans.PropertyDescriptor,java.util.Collection,java.util.Date,java.util.Iterator,java.util.Map" %>
<%!
	private static String esc(Object o) {
		String s = String.valueOf(o);
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '&') b.append("&amp;");
			else if (c == '"') b.append("&quot;");
			else b.append(c);
		}
		return b.toString();
	}

	private static void render(Object v, StringBuilder sb, int depth) {
		if (v == null)
			return;
		if (v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Character
				|| v instanceof Date || v instanceof Enum) {
			sb.append(esc(v));
			return;
		}
		if (v instanceof byte[]) {
			sb.append(((byte[]) v).length).append(" bytes");
			return;
		}
		if (v.getClass().isArray()) {
			int n = java.lang.reflect.Array.getLength(v);
			java.util.List l = new java.util.ArrayList(n);
			for (int i = 0; i < n; i++)
				l.add(java.lang.reflect.Array.get(v, i));
			v = l;
		}
		if (v instanceof Map) {
			sb.append("<table border=\"1\">");
			for (Iterator it = ((Map) v).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append("<tr><th>");
				render(e.getKey(), sb, depth + 1);
				sb.append("</th><td>");
				render(e.getValue(), sb, depth + 1);
				sb.append("</td></tr>");
			}
			sb.append("</table>");
			return;
		}
		if (v instanceof Collection) {
			sb.append("<ol>");
			int i = 0;
			for (Iterator it = ((Collection) v).iterator(); it.hasNext() && i < 1000; i++) {
				sb.append("<li>");
				render(it.next(), sb, depth + 1);
				sb.append("</li>");
			}
			sb.append("</ol>");
			return;
		}
		if (depth > 3 || !v.getClass().getName().startsWith("cn.com.talvevo.")) {
			sb.append(esc(v));
			return;
		}
		try {
			BeanInfo info = Introspector.getBeanInfo(v.getClass(), Object.class);
			sb.append("<table border=\"1\">");
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getReadMethod() == null || pds[i].getReadMethod().getParameterTypes().length > 0)
					continue;
				Object pv;
				try {
					pv = pds[i].getReadMethod().invoke(v);
				} catch (Throwable t) {
					continue;
				}
				sb.append("<tr><th>").append(esc(pds[i].getName())).append("</th><td>");
				render(pv, sb, depth + 1);
				sb.append("</td></tr>");
			}
			sb.append("</table>");
		} catch (Exception e) {
			sb.append(esc(v));
		}
	}
%>
<%
	Object value = ActionContext.getContext().getValueStack().findValue(name);
	StringBuilder sb = new StringBuilder();
	render(value, sb, 0);
	out.write(sb.toString());
%>
