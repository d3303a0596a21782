<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>SM2SignedDataCert input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keySM2Size</th><td><s:property value="keySM2Size"/></td></tr>
<tr><th>oldEndTime</th><td><s:property value="oldEndTime"/></td></tr>
<tr><th>oldStartTime</th><td><s:property value="oldStartTime"/></td></tr>
<tr><th>oldsm2SignedDataDN</th><td><s:property value="oldsm2SignedDataDN"/></td></tr>
<tr><th>oldsm2SignedDataKeyDevice</th><td><s:property value="oldsm2SignedDataKeyDevice"/></td></tr>
<tr><th>oldsm2SignedDataKeyID</th><td><s:property value="oldsm2SignedDataKeyID"/></td></tr>
<tr><th>p10</th><td><s:property value="p10"/></td></tr>
</table>
<h4>sm2SignedDataCert</h4>
<s:form action="sm2SignedDataCert" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>keyAlg</th><td><s:textfield name="keyAlg"/></td></tr>
<tr><th>hardKeyId</th><td><s:textfield name="hardKeyId"/></td></tr>
<tr><th>keyStorePath</th><td><s:textfield name="keyStorePath"/></td></tr>
<tr><th>keyStorePassword</th><td><s:password name="keyStorePassword" showPassword="true"/></td></tr>
<tr><th>sm2SigndedDataKeyDevice</th><td><s:textfield name="sm2SigndedDataKeyDevice"/></td></tr>
<tr><th>sm2SignedDataDN</th><td><s:textfield name="sm2SignedDataDN"/></td></tr>
<tr><th>keySize</th><td><s:textfield name="keySize"/></td></tr>
<tr><th>keyECCSize</th><td><s:textfield name="keyECCSize"/></td></tr>
<tr><th>isGen</th><td><s:textfield name="isGen"/></td></tr>
<tr><td colspan="2"><s:if test="actionType != null"><s:hidden name="actionType"/></s:if><s:submit value="sm2SignedDataCert" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
