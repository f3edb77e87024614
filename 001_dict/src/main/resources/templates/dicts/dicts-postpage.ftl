<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>添加字典</title></head>
<body>
<h1>添加字典</h1>
<form method="post" action="/wb/dicts">
    <#include "dicts-fields.ftl">
    <p><button>保存</button> <a href="/wb/dicts">返回列表</a></p>
</form>
</body></html>
