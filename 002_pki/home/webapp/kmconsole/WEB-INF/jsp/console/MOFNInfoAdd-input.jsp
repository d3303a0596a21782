<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>MOFNInfoAdd input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<h4>mofnInfoAdd</h4>
<s:form action="mofnInfoAdd" namespace="/console" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>certFile</th><td><s:file name="certFile"/></td></tr>
<tr><td colspan="2"><s:submit value="mofnInfoAdd" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
