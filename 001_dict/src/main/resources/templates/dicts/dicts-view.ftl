<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${dict.dicKey}</title></head>
<body>
<h1>字典项</h1>
<table border="1">
    <tr><th>id</th><td>${dict.dictId}</td></tr>
    <tr><th>key</th><td>${dict.dicKey}</td></tr>
    <tr><th>值</th><td>${dict.dicValue!}</td></tr>
    <tr><th>描述</th><td>${dict.description!}</td></tr>
    <tr><th>上级id</th><td>${dict.parentId}</td></tr>
    <tr><th>排序</th><td>${dict.orderNo!}</td></tr>
    <tr><th>状态</th><td>${(dict.status.desc)!}</td></tr>
    <tr><th>自动加载</th><td>${(dict.autoLoad?c)!}</td></tr>
    <tr><th>创建时间</th><td>${dict.gmtCreate!}</td></tr>
    <tr><th>修改时间</th><td>${dict.gmtModify!}</td></tr>
</table>
<p><a href="/wb/dicts.postpage?parentId=${dict.dictId}">添加下级</a> <a href="/wb/dicts/${dict.dictId}.putpage">编辑</a>
    <a href="/wb/dicts?parentId=${dict.parentId}">返回列表</a></p>
</body></html>
