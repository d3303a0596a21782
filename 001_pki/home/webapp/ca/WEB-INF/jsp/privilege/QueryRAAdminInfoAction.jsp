<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>QueryRAAdminInfoAction</title></head>
<body>
<h3>QueryRAAdminInfoAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>adminSn</th><td><v:show name="adminSn"/></td></tr>
<tr><th>basedn</th><td><v:show name="basedn"/></td></tr>
<tr><th>certStatus</th><td><v:show name="certStatus"/></td></tr>
<tr><th>certTemplateInfoList</th><td><v:show name="certTemplateInfoList"/></td></tr>
<tr><th>endFlag</th><td><v:show name="endFlag"/></td></tr>
<tr><th>isanshen</th><td><v:show name="isanshen"/></td></tr>
<tr><th>isself</th><td><v:show name="isself"/></td></tr>
<tr><th>raBaseDn_T</th><td><v:show name="raBaseDn_T"/></td></tr>
<tr><th>raDescription</th><td><v:show name="raDescription"/></td></tr>
<tr><th>raName</th><td><v:show name="raName"/></td></tr>
<tr><th>rabasedn</th><td><v:show name="rabasedn"/></td></tr>
<tr><th>roleList</th><td><v:show name="roleList"/></td></tr>
<tr><th>subject</th><td><v:show name="subject"/></td></tr>
<tr><th>submitSrc</th><td><v:show name="submitSrc"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/queryRAAdminInfoAction.action" method="post">
<table>
<tr><th>adminSn</th><td><input type="text" name="adminSn" value="<s:property value="adminSn"/>"/></td></tr>
<tr><th>basedn</th><td><input type="text" name="basedn" value="<s:property value="basedn"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>endFlag</th><td><input type="text" name="endFlag" value="<s:property value="endFlag"/>"/></td></tr>
<tr><th>isanshen</th><td><input type="text" name="isanshen" value="<s:property value="isanshen"/>"/></td></tr>
<tr><th>isself</th><td><input type="text" name="isself" value="<s:property value="isself"/>"/></td></tr>
<tr><th>raBaseDn_T</th><td><input type="text" name="raBaseDn_T" value="<s:property value="raBaseDn_T"/>"/></td></tr>
<tr><th>raDescription</th><td><input type="text" name="raDescription" value="<s:property value="raDescription"/>"/></td></tr>
<tr><th>raName</th><td><input type="text" name="raName" value="<s:property value="raName"/>"/></td></tr>
<tr><th>rabasedn</th><td><input type="text" name="rabasedn" value="<s:property value="rabasedn"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
