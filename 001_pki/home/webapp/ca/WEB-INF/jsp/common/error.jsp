<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>错误</title></head>
<body>
<h3>错误</h3>
<%@ include file="/WEB-INF/jsp/common/messages.jspf"%>
<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>
