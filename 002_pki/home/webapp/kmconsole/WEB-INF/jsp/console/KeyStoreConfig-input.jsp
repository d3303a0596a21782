<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>KeyStoreConfig input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>commDN</th><td><s:property value="commDN"/></td></tr>
<tr><th>commKeyDevice</th><td><s:property value="commKeyDevice"/></td></tr>
<tr><th>keyAlg</th><td><s:property value="keyAlg"/></td></tr>
<tr><th>keyECCSize</th><td><s:property value="keyECCSize"/></td></tr>
<tr><th>keyRSASize</th><td><s:property value="keyRSASize"/></td></tr>
<tr><th>keySM2Size</th><td><s:property value="keySM2Size"/></td></tr>
<tr><th>keySize</th><td><s:property value="keySize"/></td></tr>
<tr><th>keyStorePassword</th><td><s:property value="keyStorePassword"/></td></tr>
<tr><th>keyStorePath</th><td><s:property value="keyStorePath"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<h4>keyStoreConfig</h4>
<s:form action="keyStoreConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>cryptoDevice</th><td><s:textfield name="cryptoDevice"/></td></tr>
<tr><th>hardKeyId</th><td><s:textfield name="hardKeyId"/></td></tr>
<tr><td colspan="2"><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:if test="configStatus != null"><s:hidden name="configStatus"/></s:if><s:submit value="keyStoreConfig" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
