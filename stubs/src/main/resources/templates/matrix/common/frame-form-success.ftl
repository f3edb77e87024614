<#-- Stand-in for the platform's form success page (stubs/). -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${successMsg!}</title></head>
<body>
<p id="successMsg">${successMsg!}</p>
<p><a href="javascript:history.go(-2)">返回</a> | <a href="/">首页</a></p>
</body></html>
