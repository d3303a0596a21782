<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean,cn.com.talvevo.pki.web.ca.login.LoginPKIClient"%>
<%--
 Administrators of the CA: logs in to login.action (the menu).
 The login: the session is marked for a first request (isFirst), the key type of the communication
 certificate decides how SSLIdentityGet takes the certificate (SM2, or R68 other than 2: the signed
 random below, which the session keeps; otherwise the TLS client certificate), and indexAction confirms the session to TokenFilter.
--%>
<%
	session.setAttribute("isFirst", "true");
	session.removeAttribute("adminName");
	String commKeyType = null;
	try {
		commKeyType = CAKeyStoreConfigBean.getInstance().getCommKeyType();
	} catch (Exception e) {
		application.log("no communication key type", e);
	}
	session.setAttribute("commKeyType", commKeyType == null ? "RSA" : commKeyType);
	LoginPKIClient client = LoginPKIClient.getInstance();
	String random;
	synchronized (client) {
		client.genaral();
		random = client.getRandom();
	}
	session.setAttribute("random", random);
	String keyXml = client.getKeyXml();
	java.util.List roots = client.getRootList();
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>CA管理员登录</title>
</head>
<body>
<h3>CA管理员登录</h3>
<img src="indexAction.action?jitsessionid=<%=session.getId()%>" width="1" height="1" alt="">
<form action="login.action" method="post">
<input type="hidden" name="jitsessionid" value="<%=session.getId()%>">
<table>
<tr><th>随机数 (sourceRandom)</th><td><input type="text" name="sourceRandom" value="<%=random%>" size="40" readonly></td></tr>
<tr><th>管理员证书 (signedCert, Base64)</th><td><textarea name="signedCert" rows="6" cols="80"></textarea></td></tr>
<tr><th>随机数的签名 (signedData, Base64 PKCS#7)</th><td><textarea name="signedData" rows="6" cols="80"></textarea></td></tr>
</table>
<input type="submit" value="登录">
</form>
<% if (roots != null && !roots.isEmpty()) { %>
<p>信任的CA:</p>
<ul><% for (int i = 0; i < roots.size(); i++) { %><li><%=String.valueOf(roots.get(i)).replace("<", "&lt;")%></li><% } %></ul>
<% } %>
<% if (keyXml != null) { %>
<p>证书选择配置 (key.xml):</p>
<textarea name="keyXml" rows="6" cols="80" readonly><%=keyXml.replace("&", "&amp;").replace("<", "&lt;")%></textarea>
<% } %>
<p><a href="console.jsp">系统管理员登录 (控制台)</a></p>
</body>
</html>
