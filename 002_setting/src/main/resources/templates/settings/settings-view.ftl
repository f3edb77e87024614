<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${setting.code}</title></head>
<body>
<h1>参数</h1>
<table border="1">
    <tr><th>id</th><td>${setting.settingId}</td></tr>
    <tr><th>编码</th><td>${setting.code}</td></tr>
    <tr><th>名称</th><td>${setting.name}</td></tr>
    <tr><th>值</th><td>${setting.value!}</td></tr>
    <tr><th>类型</th><td>${(setting.type.desc)!}</td></tr>
    <tr><th>状态</th><td>${(setting.status.desc)!}</td></tr>
    <tr><th>自动加载</th><td>${(setting.autoLoad?c)!}</td></tr>
    <tr><th>上级id</th><td>${setting.parentId}</td></tr>
    <tr><th>排序</th><td>${setting.orderNo!}</td></tr>
    <tr><th>描述</th><td>${setting.description!}</td></tr>
</table>
<p><a href="/wb/settings/update/${setting.settingId}.page">编辑</a> <a href="/wb/settings">返回</a></p>
</body></html>
