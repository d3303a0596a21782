<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertRevokeAction</title></head>
<body>
<h3>CertRevokeAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>ctmlName</th><td><v:show name="ctmlName"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>subject</th><td><v:show name="subject"/></td></tr>
</table>
<form action="/pmi/certRevokeAction.action" method="post">
<table>
<tr><th>ctmlName</th><td><input type="text" name="ctmlName" value="<s:property value="ctmlName"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>subject</th><td><input type="text" name="subject" value="<s:property value="subject"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
