<#-- The form fields shared by the add and edit pages: the entry's own values, else the values just sent. -->
<#assign p = RequestParameters>
<#if errorMsg??><p id="errorMsg" style="color:red">${errorMsg}</p></#if>
<input type="hidden" name="parentId" value="${(parentId!p.parentId)!}">
<p><label>key <input name="dicKey" value="${(dicKey!p.dicKey)!}"></label></p>
<p><label>值 <input name="dicValue" value="${(dicValue!p.dicValue)!}"></label></p>
<p><label>描述 <input name="description" value="${(description!p.description)!}"></label></p>
<p><label>排序 <input name="orderNo" value="${(orderNo!p.orderNo)!}"></label></p>
<#assign load = ((autoLoad?c)!p.autoLoad)!'true'>
<p><label>自动加载 <select name="autoLoad"><option value="true">是</option><option value="false"<#if load == 'false'> selected</#if>>否</option></select></label></p>
<#assign current = ((status.name())!p.status)!''>
<p><label>状态 <select name="status"><#list defStatus as s><option value="${s.name()}"<#if current == s.name()> selected</#if>>${s.desc}</option></#list></select></label></p>
