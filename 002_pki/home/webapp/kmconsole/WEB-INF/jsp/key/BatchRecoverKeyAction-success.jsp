<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>BatchRecoverKeyAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>faileTotalCount</th><td><s:property value="faileTotalCount"/></td></tr>
<tr><th>successTotalCount</th><td><s:property value="successTotalCount"/></td></tr>
</table>
<h4>batchRecoverKey</h4>
<s:form action="batchRecoverKey" namespace="/" method="post" theme="simple">
<table border="1">
<tr><td colspan="2"><s:submit value="batchRecoverKey" theme="simple"/></td></tr>
</table>
</s:form>
<h4>batchRecoverKeySaveLog</h4>
<s:form action="batchRecoverKeySaveLog" namespace="/" method="post" theme="simple">
<table border="1">
<tr><td colspan="2"><s:submit value="batchRecoverKeySaveLog" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
