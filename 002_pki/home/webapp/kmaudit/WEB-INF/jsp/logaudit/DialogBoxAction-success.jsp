<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>DialogBoxAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>name</th><td><s:property value="name"/></td></tr>
<tr><th>value</th><td><s:property value="value"/></td></tr>
<tr><th>values</th><td><s:iterator value="values"><s:property/><br/></s:iterator></td></tr>
<tr><th>work</th><td><s:property value="work"/></td></tr>
</table>
<table border="1">
<s:iterator value="resultMap"><tr><td><s:property value="key.name"/></td><td><s:property value="key.value"/></td><td><s:property value="value"/></td></tr></s:iterator>
</table>

</body>
</html>
