<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="v" tagdir="/WEB-INF/tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>PollGetCertAction</title></head>
<body>
<h3>PollGetCertAction</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<form action="/pmi/pollGetCertAction.action" method="post">
<table>
</table>
<input type="submit" name="method:execute" value="execute"/>
</form>
</body>
</html>
