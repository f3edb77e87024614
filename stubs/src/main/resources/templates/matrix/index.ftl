<#-- Stand-in for the platform's start page (stubs/). -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>工作台</title></head>
<body>
<p>${(loginUser.realName)!} (${(loginUser.username)!}) | <a href="/user/logout">退出</a></p>
<ul>
    <li><a href="/wb/dicts">数据字典</a></li>
    <li><a href="/wb/settings">参数设置</a></li>
</ul>
</body></html>
