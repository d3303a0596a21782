<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>EscrowGetKeyAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>keybytype</th><td><s:property value="keybytype"/></td></tr>
</table>
<h4>queryCurrentKey</h4>
<s:form action="queryCurrentKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.exactQuery</th><td><s:checkbox name="queryParam.exactQuery"/></td></tr>
<tr><th>queryParam.keysize_ECC</th><td><s:select name="queryParam.keysize_ECC" list="#{'all':'all','192':'192','224':'224','256':'256'}"/></td></tr>
<tr><th>queryParam.keysize_RSA</th><td><s:select name="queryParam.keysize_RSA" list="#{'all':'all','1024':'1024','2048':'2048','4096':'4096'}"/></td></tr>
<tr><th>queryParam.keysize_SM2</th><td><s:select name="queryParam.keysize_SM2" list="#{'all':'all','256':'256'}"/></td></tr>
<tr><th>queryParam.keytype</th><td><s:select name="queryParam.keytype" list="#{'all':'all','RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>queryParam.proposer</th><td><s:select name="queryParam.proposer" list="applicants"/></td></tr>
<tr><th>queryParam.sn</th><td><s:textfield name="queryParam.sn"/></td></tr>
<tr><th>queryParam.status</th><td><s:select name="queryParam.status" list="#{'all':'all','USING':'USING','HOLD':'HOLD','REVOKED':'REVOKED','STOPUSE':'STOPUSE'}"/></td></tr>
<tr><th>queryParam.subject</th><td><s:textfield name="queryParam.subject"/></td></tr>
<tr><th>queryParam.useEndTime</th><td><s:textfield name="queryParam.useEndTime"/></td></tr>
<tr><th>queryParam.useStartTime</th><td><s:textfield name="queryParam.useStartTime"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><input type="hidden" name="pager.from" value="esc"/><input type="hidden" name="queryParam.keybytype" value="current"/><s:submit value="queryCurrentKey" theme="simple"/></td></tr>
</table>
</s:form>
<h4>queryArchivedKey</h4>
<s:form action="queryArchivedKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>queryParam.archEndTime</th><td><s:textfield name="queryParam.archEndTime"/></td></tr>
<tr><th>queryParam.archStartTime</th><td><s:textfield name="queryParam.archStartTime"/></td></tr>
<tr><th>queryParam.exactQuery</th><td><s:checkbox name="queryParam.exactQuery"/></td></tr>
<tr><th>queryParam.genEndTime</th><td><s:textfield name="queryParam.genEndTime"/></td></tr>
<tr><th>queryParam.genStartTime</th><td><s:textfield name="queryParam.genStartTime"/></td></tr>
<tr><th>queryParam.keysize_ECC</th><td><s:select name="queryParam.keysize_ECC" list="#{'all':'all','192':'192','224':'224','256':'256'}"/></td></tr>
<tr><th>queryParam.keysize_RSA</th><td><s:select name="queryParam.keysize_RSA" list="#{'all':'all','1024':'1024','2048':'2048','4096':'4096'}"/></td></tr>
<tr><th>queryParam.keysize_SM2</th><td><s:select name="queryParam.keysize_SM2" list="#{'all':'all','256':'256'}"/></td></tr>
<tr><th>queryParam.keytype</th><td><s:select name="queryParam.keytype" list="#{'all':'all','RSA':'RSA','SM2':'SM2','ECC':'ECC'}"/></td></tr>
<tr><th>queryParam.proposer</th><td><s:select name="queryParam.proposer" list="applicants"/></td></tr>
<tr><th>queryParam.sn</th><td><s:textfield name="queryParam.sn"/></td></tr>
<tr><th>queryParam.status</th><td><s:select name="queryParam.status" list="#{'all':'all','USING':'USING','HOLD':'HOLD','REVOKED':'REVOKED','STOPUSE':'STOPUSE'}"/></td></tr>
<tr><th>queryParam.subject</th><td><s:textfield name="queryParam.subject"/></td></tr>
<tr><th>queryParam.useEndTime</th><td><s:textfield name="queryParam.useEndTime"/></td></tr>
<tr><th>queryParam.useStartTime</th><td><s:textfield name="queryParam.useStartTime"/></td></tr>
<tr><td colspan="2"><input type="hidden" name="submitType" value="search"/><input type="hidden" name="pager.from" value="esc"/><input type="hidden" name="queryParam.keybytype" value="achived"/><s:submit value="queryArchivedKey" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
