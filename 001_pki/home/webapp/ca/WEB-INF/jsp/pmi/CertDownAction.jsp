<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertDownAction</title></head>
<body>
<h3>CertDownAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>certInfo</th><td><v:show name="certInfo"/></td></tr>
<tr><th>certSN</th><td><v:show name="certSN"/></td></tr>
<tr><th>getCertUrl</th><td><v:show name="getCertUrl"/></td></tr>
<tr><th>pageFlag</th><td><v:show name="pageFlag"/></td></tr>
<tr><th>transactionId</th><td><v:show name="transactionId"/></td></tr>
</table>
<form action="/pmi/certDownAction.action" method="post">
<table>
<tr><th>certSN</th><td><input type="text" name="certSN" value="<s:property value="certSN"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>getCertUrl</th><td><input type="text" name="getCertUrl" value="<s:property value="getCertUrl"/>"/></td></tr>
<tr><th>transactionId</th><td><input type="text" name="transactionId" value="<s:property value="transactionId"/>"/></td></tr>
<tr><th>certInfo.certSN</th><td><input type="text" name="certInfo.certSN" value="<s:property value="certInfo.certSN"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
