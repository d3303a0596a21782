<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>ConsoleLogDetailAction</title></head>
<body>
<h3>ConsoleLogDetailAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>auditRemarkbak</th><td><v:show name="auditRemarkbak"/></td></tr>
<tr><th>auditResultbak</th><td><v:show name="auditResultbak"/></td></tr>
<tr><th>id</th><td><v:show name="id"/></td></tr>
<tr><th>isLogValid</th><td><v:show name="isLogValid"/></td></tr>
<tr><th>log</th><td><v:show name="log"/></td></tr>
<tr><th>logValidType</th><td><v:show name="logValidType"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>remark</th><td><v:show name="remark"/></td></tr>
<tr><th>updateFlag</th><td><v:show name="updateFlag"/></td></tr>
<tr><th>verifyFlag</th><td><v:show name="verifyFlag"/></td></tr>
</table>
<form action="/consoleLogDetailAction.action" method="post">
<table>
<tr><th>auditRemarkbak</th><td><input type="text" name="auditRemarkbak" value="<s:property value="auditRemarkbak"/>"/></td></tr>
<tr><th>auditResultbak</th><td><input type="text" name="auditResultbak" value="<s:property value="auditResultbak"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>id</th><td><input type="text" name="id" value="<s:property value="id"/>"/></td></tr>
<tr><th>isLogValid</th><td><input type="text" name="isLogValid" value="<s:property value="isLogValid"/>"/></td></tr>
<tr><th>logValidType</th><td><input type="text" name="logValidType" value="<s:property value="logValidType"/>"/></td></tr>
<tr><th>updateFlag</th><td><input type="text" name="updateFlag" value="<s:property value="updateFlag"/>"/></td></tr>
<tr><th>verifyFlag</th><td><input type="text" name="verifyFlag" value="<s:property value="verifyFlag"/>"/></td></tr>
<tr><th>log.id</th><td><input type="text" name="log.id" value="<s:property value="log.id"/>"/></td></tr>
</table>
<%-- the fields verify digests, as the log row holds them --%>
<input type="hidden" name="log.clientIp" value="<s:property value="log.clientIp"/>"/>
<input type="hidden" name="log.operator" value="<s:property value="log.operator"/>"/>
<input type="hidden" name="log.optremark" value="<s:property value="log.optremark"/>"/>
<input type="hidden" name="log.optresult" value="<s:property value="log.optresult"/>"/>
<input type="hidden" name="log.opttime" value="<s:property value="log.opttime"/>"/>
<input type="hidden" name="log.opttype" value="<s:property value="log.opttype"/>"/>
<input type="hidden" name="log.sign_server" value="<s:property value="log.sign_server"/>"/>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:update" value="update"/>
<input type="submit" name="method:verify" value="verify"/>
</form>
</body>
</html>
