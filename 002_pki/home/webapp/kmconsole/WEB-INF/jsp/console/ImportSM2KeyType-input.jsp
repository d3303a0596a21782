<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ImportSM2KeyType input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
</table>
<h4>importSM2KeyType</h4>
<s:form action="importSM2KeyType" namespace="/console" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>filePath</th><td><s:file name="filePath"/></td></tr>
<tr><td colspan="2"><s:submit value="importSM2KeyType" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
