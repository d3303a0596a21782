<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ArchiveKeyAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>count</th><td><s:property value="count"/></td></tr>
<tr><th>status</th><td><s:property value="status"/></td></tr>
</table>
<h4>archiveKey</h4>
<s:form action="archiveKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><th>proposer</th><td><s:select name="proposer" list="applicants"/></td></tr>
<tr><td colspan="2"><s:submit value="archiveKey" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
