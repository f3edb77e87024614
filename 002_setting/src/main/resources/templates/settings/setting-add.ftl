<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>添加参数</title></head>
<body>
<h1>添加参数</h1>
<form action="/wb/settings.json" data-method="POST">
    <#include "setting-fields.ftl">
</form>
</body></html>
