<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>StatStoredKeyAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keysize</th><td><s:property value="keysize"/></td></tr>
<tr><th>list</th><td><table border="1"><tr><th>keyAlgo</th><th>keyCount</th><th>keySize</th></tr>
<s:iterator value="list">
<tr><td><s:property value="keyAlgo"/></td><td><s:property value="keyCount"/></td><td><s:property value="keySize"/></td></tr>
</s:iterator></table></td></tr>
</table>
<h4>statStoredKey</h4>
<s:form action="statStoredKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>impExcel</th><td><s:checkbox name="impExcel"/></td></tr>
<tr><th>keytype</th><td><s:select name="keytype" list="#{'all':'all','RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>keysize_RSA</th><td><s:select name="keysize_RSA" list="{'all','1024','2048','4096'}"/></td></tr>
<tr><th>keysize_ECC</th><td><s:select name="keysize_ECC" list="{'all','192','224','256'}"/></td></tr>
<tr><th>keysize_SM2</th><td><s:select name="keysize_SM2" list="{'all','256'}"/></td></tr>
<tr><td colspan="2"><s:submit value="statStoredKey" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
