<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>编辑参数</title></head>
<body>
<h1>编辑参数</h1>
<form action="/wb/settings/${settingId}.json" data-method="PUT">
    <input type="hidden" name="settingId" value="${settingId}">
    <#include "setting-fields.ftl">
</form>
</body></html>
