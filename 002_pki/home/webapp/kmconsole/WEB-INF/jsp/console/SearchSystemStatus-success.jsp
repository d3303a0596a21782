<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>SearchSystemStatus success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>adminInfoList</th><td><table border="1"><tr><th>isOver</th><th>certSN</th><th>certDN</th><th>notBefore</th><th>notAfter</th></tr>
<s:iterator value="adminInfoList">
<tr><td><s:property value="isOver"/></td><td><s:property value="certSN"/></td><td><s:property value="certDN"/></td><td><s:property value="notBefore"/></td><td><s:property value="notAfter"/></td></tr>
</s:iterator></table></td></tr>
<tr><th>auditCertEndTime</th><td><s:property value="auditCertEndTime"/></td></tr>
<tr><th>auditCertRed</th><td><s:property value="auditCertRed"/></td></tr>
<tr><th>commCertEndTime</th><td><s:property value="commCertEndTime"/></td></tr>
<tr><th>commCertRed</th><td><s:property value="commCertRed"/></td></tr>
<tr><th>errorList</th><td><s:iterator value="errorList"><s:property/><br/></s:iterator></td></tr>
<tr><th>isGen</th><td><s:property value="isGen"/></td></tr>
<tr><th>sm2SignedDataCertEndTime</th><td><s:property value="sm2SignedDataCertEndTime"/></td></tr>
<tr><th>sm2SignedDataCertRed</th><td><s:property value="sm2SignedDataCertRed"/></td></tr>
<tr><th>superCertEndTime</th><td><s:property value="superCertEndTime"/></td></tr>
<tr><th>superCertRed</th><td><s:property value="superCertRed"/></td></tr>
</table>

</body>
</html>
