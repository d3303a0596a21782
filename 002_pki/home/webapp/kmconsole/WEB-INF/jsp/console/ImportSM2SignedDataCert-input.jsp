<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>ImportSM2SignedDataCert input</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>configStatus</th><td><s:property value="configStatus"/></td></tr>
<tr><th>result</th><td><s:property value="result"/></td></tr>
</table>
<h4>importSM2SignedDataCert</h4>
<s:form action="importSM2SignedDataCert" namespace="/console" method="post" theme="simple" enctype="multipart/form-data">
<table border="1">
<tr><th>p7bFile</th><td><s:file name="p7bFile"/></td></tr>
<tr><td colspan="2"><s:if test="certType != null"><s:hidden name="certType"/></s:if><s:if test="fileType != null"><s:hidden name="fileType"/></s:if><s:submit value="importSM2SignedDataCert" theme="simple"/></td></tr>
</table>
</s:form>

</body>
</html>
