<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>QuerySingleCurrentKeyAction success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>

<table border="1">
<tr><th>caId</th><td><s:property value="caId"/></td></tr>
<tr><th>certSn</th><td><s:property value="certSn"/></td></tr>
<tr><th>currentkey.applicant</th><td><s:property value="currentkey.applicant"/></td></tr>
<tr><th>currentkey.caId</th><td><s:property value="currentkey.caId"/></td></tr>
<tr><th>currentkey.certSn</th><td><s:property value="currentkey.certSn"/></td></tr>
<tr><th>currentkey.genTime</th><td><s:property value="currentkey.genTime"/></td></tr>
<tr><th>currentkey.keyAlg</th><td><s:property value="currentkey.keyAlg"/></td></tr>
<tr><th>currentkey.keyId</th><td><s:property value="currentkey.keyId"/></td></tr>
<tr><th>currentkey.keySize</th><td><s:property value="currentkey.keySize"/></td></tr>
<tr><th>currentkey.remark</th><td><s:property value="currentkey.remark"/></td></tr>
<tr><th>currentkey.status</th><td><s:property value="currentkey.status"/></td></tr>
<tr><th>currentkey.subject</th><td><s:property value="currentkey.subject"/></td></tr>
<tr><th>currentkey.useTime</th><td><s:property value="currentkey.useTime"/></td></tr>
<tr><th>from</th><td><s:property value="from"/></td></tr>
<tr><th>keyid</th><td><s:property value="keyid"/></td></tr>
</table>

</body>
</html>
