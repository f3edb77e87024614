<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>参数设置</title></head>
<body>
<h1>参数设置</h1>
<div style="display:flex;gap:2em">
<ul id="tree"></ul>
<div>
    <p>当前节点: <b id="node"></b> <a id="add" href="#">添加</a> <a href="/wb/settings/import">导入</a> <span id="msg" style="color:red"></span></p>
    <form id="search"><input name="keywords" placeholder="值或名称"> <button>查询</button></form>
    <table border="1">
        <thead><tr><th>id</th><th>编码</th><th>名称</th><th>值</th><th>类型</th><th>状态</th><th>操作</th></tr></thead>
        <tbody id="rows"></tbody>
    </table>
    <form id="move">移动 id <input name="id" size="4"> 到节点 <input name="targetNodeId" size="4">
        <select name="moveType"><option value="prev">之前</option><option value="next">之后</option><option value="inner">之内</option></select>
        <button>移动</button></form>
</div>
</div>
<script>
let current = '0';
const $ = id => document.getElementById(id), esc = s => { const e = document.createElement('span'); e.textContent = s == null ? '' : s; return e.innerHTML; };
const json = (url, init) => fetch(url, init).then(r => r.json()).then(r => { $('msg').textContent = r.success ? (r.msg || '') : r.msg; return r; });
function tree(id, ul) {
    json('/wb/setting/tree/list.json?id=' + id).then(r => r.data.forEach(n => {
        const li = document.createElement('li');
        li.innerHTML = '<a href="#">' + esc(n.name) + '</a> <small>' + n.id + '</small><ul></ul>';
        li.firstChild.onclick = e => { e.preventDefault(); $('node').textContent = n.name; show(n.id); if (n.isParent && !li.lastChild.hasChildNodes()) tree(n.id, li.lastChild); };
        ul.appendChild(li);
    }));
}
function show(id) {
    current = id;
    $('add').href = '/wb/settings/add.page?treeNodeId=' + id;
    json('/wb/settings.json?length=100&treeNodeId=' + id + '&keywords=' + encodeURIComponent($('search').keywords.value)).then(r => $('rows').innerHTML = r.data.data.map(s =>
        '<tr><td>' + s.settingId + '</td><td>' + esc(s.code) + '</td><td>' + esc(s.name) + '</td><td>' + esc(s.value) + '</td><td>' + s.type
        + '</td><td>' + (s.status ? s.status.desc : '') + '</td><td><a href="/wb/settings/' + s.settingId + '">查看</a> <a href="/wb/settings/update/'
        + s.settingId + '.page">编辑</a> <a href="#" onclick="del(' + s.settingId + ')">删除</a> <a href="/wb/settings/' + esc(s.code)
        + '/values">子项取值</a> <a href="/wb/settings/export/' + s.settingId + '">导出</a></td></tr>').join(''));
}
function del(id) { if (confirm('删除该参数及其下级?')) json('/wb/settings/' + id + '.json', {method: 'DELETE'}).then(() => show(current)); }
$('search').onsubmit = e => { e.preventDefault(); show(current); };
$('move').onsubmit = e => { e.preventDefault(); json('/wb/setting/tree/drag.json', {method: 'POST', body: new URLSearchParams(new FormData($('move')))}).then(() => show(current)); };
tree('', $('tree'));
show('0');
</script>
</body></html>
