<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QuerySystemModuleEditionAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>KMVersion</th><td><s:property value="KMVersion"/></td></tr>
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>systemModuleVersionMap</th><td><s:iterator value="systemModuleVersionMap"><s:property value="key"/> = <s:property value="value"/><br/></s:iterator></td></tr>
</table>

</body>
</html>
