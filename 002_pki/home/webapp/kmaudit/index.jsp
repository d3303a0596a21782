<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="cn.com.talvevo.ida.util.pki.cert.X509Cert, cn.com.talvevo.pki.core.Operator,
    cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean, cn.com.talvevo.pki.util.random.HexGenerator" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%-- Login of the KM audit administrator (the certificate of the TLS client or, without one, the
     certificate posted as signedCert) and the audit menu; every audit action is behind the ValidateOper
     filter, which needs this operator (and, for an SM2 communication key, the signature of the
     sourceRandom issued here, once for the session, so that coming back to the menu keeps it). --%>
<%
    java.security.cert.X509Certificate[] certs =
            (java.security.cert.X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
    X509Cert cert = null;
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
    if (session.getAttribute("sourceRandom") == null) {
        session.setAttribute("sourceRandom", HexGenerator.generate(16));
    }
%>
<html>
<head><title>KM audit</title></head>
<body>
<p>Operator: <s:property value="#session.operator.operatorDN"/> <s:property value="#session.operator.operatorSN"/></p>
<p>sourceRandom: <s:property value="#session.sourceRandom"/></p>
<s:if test="#session.operator == null">
<form action="index.jsp" method="post">
<table border="1">
<tr><th>signedCert</th><td><textarea name="signedCert" cols="60" rows="6"></textarea></td></tr>
<tr><td colspan="2"><input type="submit" value="certificate"/></td></tr>
</table>
</form>
</s:if>
<h4><s:text name="nav.logAudit"/></h4>
<ul>
<li><a href="<s:url action="logQueryInput" namespace="/"/>"><s:text name="nav.logQueryBusiness"/></a></li>
<li><a href="<s:url action="arcLogQueryInput" namespace="/"/>"><s:text name="nav.logQueryArchived"/></a></li>
<li><a href="<s:url action="consoleLogQueryInput" namespace="/"/>"><s:text name="nav.consoleLogQuery"/></a></li>
<li><a href="<s:url action="logArchiveInput" namespace="/"/>"><s:text name="nav.logArchive"/></a></li>
</ul>
<h4><s:text name="nav.optAudit"/></h4>
<ul>
<li><a href="<s:url action="keyCountStatInput" namespace="/"/>"><s:text name="nav.keyCountStat"/></a></li>
<li><a href="<s:url action="orgCountStatInput" namespace="/"/>"><s:text name="nav.orgCountStat"/></a></li>
<li><a href="<s:url action="currentKeyQueryInput" namespace="/"/>"><s:text name="nav.currentKeyQuery"/></a></li>
<li><a href="<s:url action="currentKeyStatisticInput" namespace="/"/>"><s:text name="nav.currentKeyStat"/></a></li>
<li><a href="<s:url action="archivedKeyQueryInput" namespace="/"/>"><s:text name="nav.archivedKeyQuery"/></a></li>
<li><a href="<s:url action="archivedKeyStatisticInput" namespace="/"/>"><s:text name="nav.archivedKeyStat"/></a></li>
<li><a href="<s:url action="storedKeyStatisticInput" namespace="/"/>"><s:text name="nav.storedKeyStat"/></a></li>
</ul>
<h4><s:text name="nav.getOptType"/></h4>
<ul>
<li><a href="<s:url action="dialogBox" namespace="/"><s:param name="work" value="'ALL'"/></s:url>"><s:text name="nav.getOptType"/></a></li>
<li><a href="<s:url action="dialogBox" namespace="/"><s:param name="work" value="'operSubject'"/></s:url>"><s:text name="nav.getOperCertSubject"/></a></li>
<li><a href="<s:url action="dialogBox" namespace="/"><s:param name="work" value="'queryOperator'"/></s:url>"><s:text name="nav.getAdmin"/></a></li>
<li><a href="<s:url action="dialogBox" namespace="/"><s:param name="work" value="'queryCaOrg'"/></s:url>"><s:text name="nav.getCaOrg"/></a></li>
</ul>
</body>
</html>
