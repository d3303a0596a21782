<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>GeneKeyNowAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>geneKeyNow</h4>
<s:form action="geneKeyNow" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>keysize_SM2</th><td><s:select name="keysize_SM2" list="{'256'}"/></td></tr>
<tr><th>keytype</th><td><s:select name="keytype" list="#{'RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>keysize_RSA</th><td><s:select name="keysize_RSA" list="{'1024','2048','4096'}"/></td></tr>
<tr><th>keysize_ECC</th><td><s:select name="keysize_ECC" list="{'192','224','256'}"/></td></tr>
<tr><th>counts</th><td><s:textfield name="counts"/></td></tr>
<tr><th>minutes</th><td><s:textfield name="minutes"/></td></tr>
<tr><td colspan="2"><s:submit value="geneKeyNow" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
