<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>HiddenConfigAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>result</th><td><s:property value="result"/></td></tr>
</table>
<h4>hiddenConfig</h4>
<s:form action="hiddenConfig" namespace="/console" method="post" theme="simple">
<table border="1">
<tr><th>key</th><td><s:iterator value="key"><s:textfield name="key" value="%{top}"/><br/></s:iterator><s:textfield name="key" value=""/></td></tr>
<tr><th>value</th><td><s:iterator value="value"><s:textfield name="value" value="%{top}"/><br/></s:iterator><s:textfield name="value" value=""/></td></tr>
<tr><td colspan="2"><s:submit value="hiddenConfig" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
