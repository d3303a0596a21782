<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>AddKeyEscrowOperAction input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>addKeyEscrowOper</h4>
<s:form action="addKeyEscrowOper" namespace="/" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>description</th><td><s:textarea name="description" cols="60" rows="4"/></td></tr>
<tr><th>certFile</th><td><s:file name="certFile"/></td></tr>
<tr><td colspan="2"><s:submit value="addKeyEscrowOper" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
