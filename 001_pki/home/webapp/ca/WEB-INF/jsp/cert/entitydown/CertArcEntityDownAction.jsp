<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertArcEntityDownAction</title></head>
<body>
<h3>CertArcEntityDownAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>doublecertsn</th><td><v:show name="doublecertsn"/></td></tr>
<tr><th>fileName</th><td><v:show name="fileName"/></td></tr>
<tr><th>keyType</th><td><v:show name="keyType"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
</table>
<form action="/certArcEntityDownAction.action" method="post">
<table>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>doublecertsn</th><td><input type="text" name="doublecertsn" value="<s:property value="doublecertsn"/>"/></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<s:property value="fileName"/>"/></td></tr>
<tr><th>keyType</th><td><input type="text" name="keyType" value="<s:property value="keyType"/>"/></td></tr>
<tr><th>certInfo.subject</th><td><input type="text" name="certInfo.subject" value="<s:property value="certInfo.subject"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
