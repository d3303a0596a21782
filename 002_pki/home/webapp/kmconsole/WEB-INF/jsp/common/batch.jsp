<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Result</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
<p>successNum: <s:property value="successNum"/></p>
<s:if test="batchErrList != null && !batchErrList.isEmpty()">
<table border="1"><tr><th>errId</th><th>errNo</th><th>errMsg</th></tr>
<s:iterator value="batchErrList"><tr><td><s:property value="errId"/></td><td><s:property value="errNo"/></td><td><s:property value="errMsg"/></td></tr></s:iterator>
</table>
</s:if>
</body>
</html>
