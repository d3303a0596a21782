<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ page import="cn.com.talvevo.pki.web.km.console.servercontrol.SystemBackUpAndResumeAction" %>
<%-- the action keeps the backups in a static list, which OGNL does not see as a property --%>
<% request.setAttribute("directoryList", SystemBackUpAndResumeAction.getDirectoryList()); %>
<html>
<head><title>SystemBackUpAndResumeAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>directoryList</th><td><table border="1"><tr><th>resumeName</th><th>fullPath</th><th>backUpTime</th><th></th></tr>
<s:iterator value="#request.directoryList">
<tr><td><s:property value="resumeName"/></td><td><s:property value="fullPath"/></td><td><s:property value="backUpTime"/></td><td><s:url var="u" action="systemBackUpAndResumeResume" namespace="/console" escapeAmp="false"><s:param name="fileName" value="fullPath"/><s:param name="resumeName" value="resumeName"/></s:url><a href="<s:property value="#u"/>">resume</a> <s:url var="u" action="systemBackUpAndResumeDel" namespace="/console" escapeAmp="false"><s:param name="fileName" value="fullPath"/><s:param name="resumeName" value="resumeName"/></s:url><a href="<s:property value="#u"/>">delete</a></td></tr>
</s:iterator></table></td></tr>
<tr><th>success</th><td><s:property value="success"/></td></tr>
</table>
<h4>systemBackUpAndResume</h4>
<s:form action="systemBackUpAndResume" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><td colspan="2"><s:submit value="systemBackUpAndResume" theme="simple"/></td></tr>
</table>
</s:form>
<h4>systemBackUpAndResumeDel</h4>
<s:form action="systemBackUpAndResumeDel" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>fileName</th><td><s:textfield name="fileName"/></td></tr>
<tr><th>resumeName</th><td><s:textfield name="resumeName"/></td></tr>
<tr><td colspan="2"><s:submit value="systemBackUpAndResumeDel" theme="simple"/></td></tr>
</table>
</s:form>
<h4>systemBackUpAndResumeResume</h4>
<s:form action="systemBackUpAndResumeResume" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>fileName</th><td><s:textfield name="fileName"/></td></tr>
<tr><th>resumeName</th><td><s:textfield name="resumeName"/></td></tr>
<tr><td colspan="2"><s:submit value="systemBackUpAndResumeResume" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
