<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>KeyDetailViewAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>actionType</th><td><s:property value="actionType"/></td></tr>
<tr><th>archivedKeyBean.keyCount</th><td><s:property value="archivedKeyBean.keyCount"/></td></tr>
<tr><th>archivedKeyBean.applicant</th><td><s:property value="archivedKeyBean.applicant"/></td></tr>
<tr><th>archivedKeyBean.caId</th><td><s:property value="archivedKeyBean.caId"/></td></tr>
<tr><th>archivedKeyBean.certSn</th><td><s:property value="archivedKeyBean.certSn"/></td></tr>
<tr><th>archivedKeyBean.genTime</th><td><s:property value="archivedKeyBean.genTime"/></td></tr>
<tr><th>archivedKeyBean.keyAlg</th><td><s:property value="archivedKeyBean.keyAlg"/></td></tr>
<tr><th>archivedKeyBean.keyId</th><td><s:property value="archivedKeyBean.keyId"/></td></tr>
<tr><th>archivedKeyBean.keySize</th><td><s:property value="archivedKeyBean.keySize"/></td></tr>
<tr><th>archivedKeyBean.remark</th><td><s:property value="archivedKeyBean.remark"/></td></tr>
<tr><th>archivedKeyBean.status</th><td><s:property value="archivedKeyBean.status"/></td></tr>
<tr><th>archivedKeyBean.subject</th><td><s:property value="archivedKeyBean.subject"/></td></tr>
<tr><th>archivedKeyBean.useTime</th><td><s:property value="archivedKeyBean.useTime"/></td></tr>
<tr><th>archivedKeyBean.archiveTime</th><td><s:property value="archivedKeyBean.archiveTime"/></td></tr>
<tr><th>archivedKeyBean.totalCount</th><td><s:property value="archivedKeyBean.totalCount"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>currentKeyBean.totalCount</th><td><s:property value="currentKeyBean.totalCount"/></td></tr>
<tr><th>currentKeyBean.keyCount</th><td><s:property value="currentKeyBean.keyCount"/></td></tr>
<tr><th>currentKeyBean.applicant</th><td><s:property value="currentKeyBean.applicant"/></td></tr>
<tr><th>currentKeyBean.caId</th><td><s:property value="currentKeyBean.caId"/></td></tr>
<tr><th>currentKeyBean.certSn</th><td><s:property value="currentKeyBean.certSn"/></td></tr>
<tr><th>currentKeyBean.genTime</th><td><s:property value="currentKeyBean.genTime"/></td></tr>
<tr><th>currentKeyBean.keyAlg</th><td><s:property value="currentKeyBean.keyAlg"/></td></tr>
<tr><th>currentKeyBean.keyId</th><td><s:property value="currentKeyBean.keyId"/></td></tr>
<tr><th>currentKeyBean.keySize</th><td><s:property value="currentKeyBean.keySize"/></td></tr>
<tr><th>currentKeyBean.remark</th><td><s:property value="currentKeyBean.remark"/></td></tr>
<tr><th>currentKeyBean.status</th><td><s:property value="currentKeyBean.status"/></td></tr>
<tr><th>currentKeyBean.subject</th><td><s:property value="currentKeyBean.subject"/></td></tr>
<tr><th>currentKeyBean.useTime</th><td><s:property value="currentKeyBean.useTime"/></td></tr>
<tr><th>keyId</th><td><s:property value="keyId"/></td></tr>
</table>

</body>
</html>
