<#-- Stand-in for the platform's error page (stubs/). -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${errorMsg!}</title></head>
<body>
<p id="errorMsg">${errorMsg!}</p>
<p><a href="javascript:history.back()">返回</a> | <a href="/">首页</a></p>
</body></html>
