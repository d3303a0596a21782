<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>SelfExtQueryAction</title></head>
<body>
<h3>SelfExtQueryAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<table border="1">
<tr><th>curPage</th><td><v:show name="curPage"/></td></tr>
<tr><th>currentTime</th><td><v:show name="currentTime"/></td></tr>
<tr><th>encodeTypeList</th><td><v:show name="encodeTypeList"/></td></tr>
<tr><th>excelNull</th><td><v:show name="excelNull"/></td></tr>
<tr><th>impExcel</th><td><v:show name="impExcel"/></td></tr>
<tr><th>lastYear</th><td><v:show name="lastYear"/></td></tr>
<tr><th>name</th><td><v:show name="name"/></td></tr>
<tr><th>pager</th><td><v:show name="pager"/></td></tr>
<tr><th>pagerRow</th><td><v:show name="pagerRow"/></td></tr>
<tr><th>queryOrArc</th><td><v:show name="queryOrArc"/></td></tr>
<tr><th>queryStatus</th><td><v:show name="queryStatus"/></td></tr>
<tr><th>queryType</th><td><v:show name="queryType"/></td></tr>
<tr><th>resultList</th><td><v:show name="resultList"/></td></tr>
<tr><th>selfExt</th><td><v:show name="selfExt"/></td></tr>
<tr><th>selfExtList</th><td><v:show name="selfExtList"/></td></tr>
<tr><th>submitType</th><td><v:show name="submitType"/></td></tr>
<tr><th>type</th><td><v:show name="type"/></td></tr>
</table>
<form action="/SelfExtQueryAction.action" method="post">
<table>
<tr><th>curPath</th><td><input type="text" name="curPath" value="<s:property value="curPath"/>"/></td></tr>
<tr><th>excelNull</th><td><input type="text" name="excelNull" value="<s:property value="excelNull"/>"/></td></tr>
<tr><th>impExcel</th><td><input type="text" name="impExcel" value="<s:property value="impExcel"/>"/></td></tr>
<tr><th>name</th><td><input type="text" name="name" value="<s:property value="name"/>"/></td></tr>
<tr><th>pagerRow</th><td><input type="text" name="pagerRow" value="<s:property value="pagerRow"/>"/></td></tr>
<tr><th>queryOrArc</th><td><input type="text" name="queryOrArc" value="<s:property value="queryOrArc"/>"/></td></tr>
<tr><th>queryStatus</th><td><input type="text" name="queryStatus" value="<s:property value="queryStatus"/>"/></td></tr>
<tr><th>submitType</th><td><input type="text" name="submitType" value="<s:property value="submitType"/>"/></td></tr>
<tr><th>pager.offset</th><td><input type="text" name="pager.offset" value="<s:property value="pager.offset"/>"/></td></tr>
<tr><th>pager.pageRow</th><td><input type="text" name="pager.pageRow" value="<s:property value="pager.pageRow"/>"/></td></tr>
<tr><th>pager.totalRow</th><td><input type="text" name="pager.totalRow" value="<s:property value="pager.totalRow"/>"/></td></tr>
<tr><th>selfExt.createtime</th><td><input type="text" name="selfExt.createtime" value="<s:property value="selfExt.createtime"/>"/></td></tr>
<tr><th>selfExt.errDesc</th><td><input type="text" name="selfExt.errDesc" value="<s:property value="selfExt.errDesc"/>"/></td></tr>
<tr><th>selfExt.selfextDescription</th><td><input type="text" name="selfExt.selfextDescription" value="<s:property value="selfExt.selfextDescription"/>"/></td></tr>
<tr><th>selfExt.selfextEncodetype</th><td><input type="text" name="selfExt.selfextEncodetype" value="<s:property value="selfExt.selfextEncodetype"/>"/></td></tr>
<tr><th>selfExt.selfextName</th><td><input type="text" name="selfExt.selfextName" value="<s:property value="selfExt.selfextName"/>"/></td></tr>
<tr><th>selfExt.selfextOid</th><td><input type="text" name="selfExt.selfextOid" value="<s:property value="selfExt.selfextOid"/>"/></td></tr>
<tr><th>selfExt.selfextStatus</th><td><input type="text" name="selfExt.selfextStatus" value="<s:property value="selfExt.selfextStatus"/>"/></td></tr>
</table>
<input type="submit" name="method:execute" value="execute"/>
<input type="submit" name="method:input" value="input"/>
<input type="submit" name="method:queryDetail" value="queryDetail"/>
</form>
</body>
</html>
