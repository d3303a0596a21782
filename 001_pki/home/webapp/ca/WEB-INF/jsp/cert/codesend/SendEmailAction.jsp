<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SendEmailAction</title></head>
<body>
<h3>SendEmailAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>admin</th><td><v:show name="admin"/></td></tr>
<tr><th>adminEmail</th><td><v:show name="adminEmail"/></td></tr>
<tr><th>authCode</th><td><v:show name="authCode"/></td></tr>
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>certSubject</th><td><v:show name="certSubject"/></td></tr>
<tr><th>specity</th><td><v:show name="specity"/></td></tr>
<tr><th>specityEmail</th><td><v:show name="specityEmail"/></td></tr>
<tr><th>user</th><td><v:show name="user"/></td></tr>
<tr><th>userEmail</th><td><v:show name="userEmail"/></td></tr>
</table>
<form action="/sendEmailAction.action" method="post">
<%-- those posted, or, on the page sendCodesModeChoiceAction serves (sendmail), the chosen certificate's: its serial
     number, subject and code, and whether the administrator's and the user's DN hold a mailbox --%>
<table>
<tr><th>admin</th><td><input type="text" name="admin" value="<s:property value="certInfo != null ? adminEmail : admin"/>"/></td></tr>
<tr><th>authCode</th><td><input type="text" name="authCode" value="<s:property value="authCode != null ? authCode : certInfo.authCode"/>"/></td></tr>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN != null ? certSN : certInfo.certSN"/>"/></td></tr>
<tr><th>certSubject</th><td><input type="text" name="certSubject" value="<s:property value="certSubject != null ? certSubject : certInfo.subject"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>specity</th><td><input type="text" name="specity" value="<s:property value="specity"/>"/></td></tr>
<tr><th>specityEmail</th><td><input type="text" name="specityEmail" value="<s:property value="specityEmail"/>"/></td></tr>
<tr><th>user</th><td><input type="text" name="user" value="<s:property value="certInfo != null ? userEmail : user"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
