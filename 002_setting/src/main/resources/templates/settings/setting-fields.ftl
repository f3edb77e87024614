<#-- The form fields shared by the add and edit pages, and the script that sends the form and shows the answer. -->
<p id="msg" style="color:red"></p>
<input type="hidden" name="parentId" value="${parentId!}">
<p><label>编码 <input name="code" value="${code!}"></label></p>
<p><label>名称 <input name="name" value="${name!}"></label></p>
<p><label>值 <input name="value" value="${value!}"></label></p>
<p><label>类型 <select name="type"><#list settingType as t><option value="${t.name()}"<#if (type.name())! == t.name()> selected</#if>>${t.desc}</option></#list></select></label></p>
<p><label>状态 <select name="status"><#list settingStatus as s><option value="${s.name()}"<#if (status.name())! == s.name()> selected</#if>>${s.desc}</option></#list></select></label></p>
<p><label>自动加载 <select name="autoLoad"><option value="true">是</option><option value="false"<#if (autoLoad?c)! == 'false'> selected</#if>>否</option></select></label></p>
<p><label>描述 <input name="description" value="${description!}"></label></p>
<p><button>保存</button> <a href="/wb/settings">返回</a></p>
<script>
document.forms[0].onsubmit = function (e) {
    e.preventDefault();
    fetch(this.action, {method: this.dataset.method, body: new URLSearchParams(new FormData(this))}).then(r => r.json())
        .then(r => document.getElementById('msg').textContent = r.msg);
};
</script>
