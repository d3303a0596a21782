<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>Success</title></head>
<body>
<%@ include file="/WEB-INF/jsp/common/messages.jspf" %>
</body>
</html>
