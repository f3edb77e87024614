<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>编辑字典</title></head>
<body>
<h1>编辑字典</h1>
<#assign id = (dictId!RequestParameters.dictId)!>
<form method="post" action="/wb/dicts/${id}">
    <input type="hidden" name="_method" value="PUT">
    <input type="hidden" name="dictId" value="${id}">
    <#include "dicts-fields.ftl">
    <p><button>保存</button> <a href="/wb/dicts">返回列表</a></p>
</form>
</body></html>
