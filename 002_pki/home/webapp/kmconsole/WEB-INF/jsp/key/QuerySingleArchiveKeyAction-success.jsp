<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QuerySingleArchiveKeyAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>archivedkey.applicant</th><td><s:property value="archivedkey.applicant"/></td></tr>
<tr><th>archivedkey.caId</th><td><s:property value="archivedkey.caId"/></td></tr>
<tr><th>archivedkey.certSn</th><td><s:property value="archivedkey.certSn"/></td></tr>
<tr><th>archivedkey.genTime</th><td><s:property value="archivedkey.genTime"/></td></tr>
<tr><th>archivedkey.keyAlg</th><td><s:property value="archivedkey.keyAlg"/></td></tr>
<tr><th>archivedkey.keyId</th><td><s:property value="archivedkey.keyId"/></td></tr>
<tr><th>archivedkey.keySize</th><td><s:property value="archivedkey.keySize"/></td></tr>
<tr><th>archivedkey.remark</th><td><s:property value="archivedkey.remark"/></td></tr>
<tr><th>archivedkey.status</th><td><s:property value="archivedkey.status"/></td></tr>
<tr><th>archivedkey.subject</th><td><s:property value="archivedkey.subject"/></td></tr>
<tr><th>archivedkey.useTime</th><td><s:property value="archivedkey.useTime"/></td></tr>
<tr><th>archivedkey.archTime</th><td><s:property value="archivedkey.archTime"/></td></tr>
<tr><th>caId</th><td><s:property value="caId"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>from</th><td><s:property value="from"/></td></tr>
<tr><th>keyid</th><td><s:property value="keyid"/></td></tr>
</table>

</body>
</html>
