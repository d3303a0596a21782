<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="cn.com.talvevo.ida.util.pki.cert.X509Cert, cn.com.talvevo.pki.core.Operator,
    cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean, cn.com.talvevo.pki.web.km.login.LoginPKIClient" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- Login of a KM administrator: the operator is the certificate of the TLS client (or, without one, the
     certificate the administrator posts as signedCert); login.action then checks it (GetIdentification,
     ValidateOper: for an SM2 communication key the signature of the sourceRandom issued here) and logs the login. --%>
<%
    X509Cert cert = null;
    java.security.cert.X509Certificate[] certs =
            (java.security.cert.X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
    if (certs != null && certs.length > 0) {
        cert = new X509Cert(certs[0].getEncoded());
    } else if (request.getParameter("signedCert") != null && request.getParameter("signedCert").trim().length() > 0) {
        cert = new X509Cert(request.getParameter("signedCert").trim().getBytes());
    }
    if (cert != null) {
        Operator operator = new Operator();
        operator.setOperatorSN(cert.getSerialNumber().toString(16).toUpperCase());
        operator.setOperatorDN(cert.getSubject());
        operator.setOptclientip(request.getRemoteAddr());
        session.setAttribute("operator", operator);
    }
    session.setAttribute("commKeyType", KeyStoreConfigBean.getInstance().getCommKeyType());
    LoginPKIClient client = LoginPKIClient.getInstance();
    synchronized (client) {
        client.genaral();
        pageContext.setAttribute("sourceRandom", client.getRandom());
    }
    // kept in the session: ValidateOper checks the login signature against this random
    session.setAttribute("sourceRandom", pageContext.getAttribute("sourceRandom"));
%>
<html>
<head><title>KM login</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
<p>Operator: <s:property value="#session.operator.operatorDN"/> <s:property value="#session.operator.operatorSN"/></p>
<s:if test="#session.operator == null">
<form action="<s:url action="index" namespace="/"/>" method="post">
<table border="1">
<tr><th>signedCert</th><td><textarea name="signedCert" cols="60" rows="6"></textarea></td></tr>
<tr><td colspan="2"><input type="submit" value="certificate"/></td></tr>
</table>
</form>
</s:if>
<form action="<s:url action="login" namespace="/"/>" method="post">
<table border="1">
<tr><th>sourceRandom</th><td><input type="text" name="sourceRandom" value="${sourceRandom}" readonly="readonly"/></td></tr>
<tr><th>signedData</th><td><textarea name="signedData" cols="60" rows="6"></textarea></td></tr>
<tr><td colspan="2"><input type="submit" value="login"/></td></tr>
</table>
</form>
<p><s:url var="console" action="consoleMenu" namespace="/console"/><a href="<s:property value="#console"/>">console</a></p>
</body>
</html>
