<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>CertStatusStatAction</title></head>
<body>
<h3>CertStatusStatAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>asking</th><td><v:show name="asking"/></td></tr>
<tr><th>certCtmlName</th><td><v:show name="certCtmlName"/></td></tr>
<tr><th>certCtmlNameview</th><td><v:show name="certCtmlNameview"/></td></tr>
<tr><th>certType</th><td><v:show name="certType"/></td></tr>
<tr><th>certTypeList</th><td><v:show name="certTypeList"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>ifHidden</th><td><v:show name="ifHidden"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>operDN</th><td><v:show name="operDN"/></td></tr>
<tr><th>operDNview</th><td><v:show name="operDNview"/></td></tr>
<tr><th>resultDisp</th><td><v:show name="resultDisp"/></td></tr>
<tr><th>resultMap</th><td><v:show name="resultMap"/></td></tr>
<tr><th>statAllHits</th><td><v:show name="statAllHits"/></td></tr>
<tr><th>statHoldCount</th><td><v:show name="statHoldCount"/></td></tr>
<tr><th>statInvalidCount</th><td><v:show name="statInvalidCount"/></td></tr>
<tr><th>statOverdueCount</th><td><v:show name="statOverdueCount"/></td></tr>
<tr><th>statRevokeCount</th><td><v:show name="statRevokeCount"/></td></tr>
<tr><th>statUndownCount</th><td><v:show name="statUndownCount"/></td></tr>
<tr><th>statUndownRevokeCount</th><td><v:show name="statUndownRevokeCount"/></td></tr>
<tr><th>statUseCount</th><td><v:show name="statUseCount"/></td></tr>
<tr><th>statValidCount</th><td><v:show name="statValidCount"/></td></tr>
</table>
<form action="/certStatusStatAction.action" method="post">
<table>
<tr><th>certCtmlName</th><td><input type="text" name="certCtmlName" value="<s:property value="certCtmlName"/>"/></td></tr>
<tr><th>certType</th><td><input type="text" name="certType" value="<s:property value="certType"/>"/></td></tr>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>operDN</th><td><input type="text" name="operDN" value="<s:property value="operDN"/>"/></td></tr>
<tr><th>statAllHits</th><td><input type="text" name="statAllHits" value="<s:property value="statAllHits"/>"/></td></tr>
<tr><th>statHoldCount</th><td><input type="text" name="statHoldCount" value="<s:property value="statHoldCount"/>"/></td></tr>
<tr><th>statInvalidCount</th><td><input type="text" name="statInvalidCount" value="<s:property value="statInvalidCount"/>"/></td></tr>
<tr><th>statOverdueCount</th><td><input type="text" name="statOverdueCount" value="<s:property value="statOverdueCount"/>"/></td></tr>
<tr><th>statRevokeCount</th><td><input type="text" name="statRevokeCount" value="<s:property value="statRevokeCount"/>"/></td></tr>
<tr><th>statUndownCount</th><td><input type="text" name="statUndownCount" value="<s:property value="statUndownCount"/>"/></td></tr>
<tr><th>statUseCount</th><td><input type="text" name="statUseCount" value="<s:property value="statUseCount"/>"/></td></tr>
<tr><th>statValidCount</th><td><input type="text" name="statValidCount" value="<s:property value="statValidCount"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
</form>
</body>
</html>
