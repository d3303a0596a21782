<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>PrintEnvlopAction</title></head>
<body>
<h3>PrintEnvlopAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>authcode</th><td><v:show name="authcode"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certSubject</th><td><v:show name="certSubject"/></td></tr>
</table>
<form action="/printEnvlopAction.action" method="post">
<%-- those posted, or, on the page sendCodesModeChoiceAction serves (printenvlop), the chosen certificate's --%>
<table>
<tr><th>authcode</th><td><input type="text" name="authcode" value="<s:property value="authcode != null ? authcode : certInfo.authCode"/>"/></td></tr>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN != null ? certSN : certInfo.certSN"/>"/></td></tr>
<tr><th>certSubject</th><td><input type="text" name="certSubject" value="<s:property value="certSubject != null ? certSubject : certInfo.subject"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
