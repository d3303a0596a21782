<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CodeUPDAction</title></head>
<body>
<h3>CodeUPDAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>authCode</th><td><v:show name="authCode"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certradio</th><td><v:show name="certradio"/></td></tr>
<tr><th>certsn</th><td><v:show name="certsn"/></td></tr>
<tr><th>doubleCert</th><td><v:show name="doubleCert"/></td></tr>
<tr><th>genKeyPlace</th><td><v:show name="genKeyPlace"/></td></tr>
<tr><th>keySpec</th><td><v:show name="keySpec"/></td></tr>
<tr><th>oldSN</th><td><v:show name="oldSN"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>requireKeyLength</th><td><v:show name="requireKeyLength"/></td></tr>
<tr><th>retainKeyRadio</th><td><v:show name="retainKeyRadio"/></td></tr>
<tr><th>updateReplace</th><td><v:show name="updateReplace"/></td></tr>
</table>
<form action="/codeUPDAction.action" method="post">
<table>
<tr><th>authCode</th><td><input type="text" name="authCode" value="<s:property value="authCode"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
