<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>CreateCommCert input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>commKeyDevice_RSA</th><td><s:property value="commKeyDevice_RSA"/></td></tr>
<tr><th>isGen</th><td><s:property value="isGen"/></td></tr>
<tr><th>keySM2Size</th><td><s:property value="keySM2Size"/></td></tr>
<tr><th>p10</th><td><s:property value="p10"/></td></tr>
<tr><th>reinit</th><td><s:property value="reinit"/></td></tr>
</table>
<h4>createCommCert</h4>
<s:form action="createCommCert" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>keyAlg</th><td><s:textfield name="keyAlg"/></td></tr>
<tr><th>keySize</th><td><s:textfield name="keySize"/></td></tr>
<tr><th>commDN</th><td><s:textfield name="commDN"/></td></tr>
<tr><th>commKeyDevice</th><td><s:textfield name="commKeyDevice"/></td></tr>
<tr><th>hardKeyId</th><td><s:textfield name="hardKeyId"/></td></tr>
<tr><th>keyStorePath</th><td><s:textfield name="keyStorePath"/></td></tr>
<tr><th>keyStorePassword</th><td><s:password name="keyStorePassword" showPassword="true"/></td></tr>
<tr><th>keyRSASize</th><td><s:textfield name="keyRSASize"/></td></tr>
<tr><th>keyECCSize</th><td><s:textfield name="keyECCSize"/></td></tr>
<tr><td colspan="2"><s:if test="actionType1 != null"><s:hidden name="actionType1"/></s:if><s:submit value="createCommCert" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
