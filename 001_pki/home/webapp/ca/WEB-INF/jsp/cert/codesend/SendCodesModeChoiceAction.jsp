<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SendCodesModeChoiceAction</title></head>
<body>
<h3>SendCodesModeChoiceAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>adminEmail</th><td><v:show name="adminEmail"/></td></tr>
<tr><th>adminFlag</th><td><v:show name="adminFlag"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certsn</th><td><v:show name="certsn"/></td></tr>
<tr><th>makechoice</th><td><v:show name="makechoice"/></td></tr>
<tr><th>userEmail</th><td><v:show name="userEmail"/></td></tr>
</table>
<form action="/sendCodesModeChoiceAction.action" method="post">
<table>
<tr><th>certsn</th><td><input type="text" name="certsn" value="<s:property value="certsn"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>makechoice</th><td><input type="text" name="makechoice" value="<s:property value="makechoice"/>"/></td></tr>
<tr><th>certInfo.subject</th><td><input type="text" name="certInfo.subject" value="<s:property value="certInfo.subject"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:printEnvlop" value="printEnvlop"/>
<input type="submit" name="method:sendEmail" value="sendEmail"/>
</form>
</body>
</html>
