<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>参数取值</title></head>
<body>
<h1>参数取值</h1>
<#if successMsg??><p id="successMsg">${successMsg}</p></#if>
<#if errorMsg??><p id="errorMsg" style="color:red">${errorMsg}</p></#if>
<#assign code = (aloneCode!RequestParameters.aloneCode)!''>
<#if (settings![])?has_content>
<form method="post" action="/wb/settings/${parentId}/values">
    <input type="hidden" name="_method" value="PUT">
    <input type="hidden" name="aloneCode" value="${code}">
    <table border="1">
        <tr><th>编码</th><th>名称</th><th>值</th></tr>
        <#list settings as s>
        <tr><td>${s.code}<input type="hidden" name="code" value="${s.code}"></td><td>${s.name}</td><td><input name="value" value="${s.value!}"></td></tr>
        </#list>
    </table>
    <p><button>保存</button></p>
</form>
</#if>
<p><a href="/wb/settings/${code}/values">刷新</a> <a href="/wb/settings">返回</a></p>
</body></html>
