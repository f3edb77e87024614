<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>数据字典</title></head>
<body>
<h1>数据字典</h1>
<form method="get" action="/wb/dicts">
    <input type="hidden" name="parentId" value="${(RequestParameters.parentId)!}">
    <input name="keywords" value="${(RequestParameters.keywords)!}" placeholder="key或值"> <button>查询</button>
    <a href="/wb/dicts.postpage?parentId=${(RequestParameters.parentId)!}">添加</a>
    <#if (RequestParameters.parentId)?has_content><a href="/wb/dicts">返回顶层</a></#if>
</form>
<table border="1">
    <thead><tr><th>key</th><th>值</th><th>排序</th><th>状态</th><th>自动加载</th><th>操作</th></tr></thead>
    <tbody id="rows"></tbody>
</table>
<p id="pager"></p>
<script>
function load() {
    fetch('/wb/dicts.json' + location.search).then(r => r.json()).then(r => {
        document.getElementById('rows').innerHTML = r.data.data.map(d => '<tr><td>' + esc(d.dicKey) + '</td><td>' + esc(d.dicValue)
            + '</td><td>' + d.orderNo + '</td><td>' + d.status + '</td><td>' + d.autoLoad + '</td><td><a href="/wb/dicts/' + d.dictId
            + '">查看</a> <a href="/wb/dicts?parentId=' + d.dictId + '">下级</a> <a href="/wb/dicts/' + d.dictId + '.putpage">编辑</a> '
            + '<a href="#" onclick="del(' + d.dictId + ')">删除</a></td></tr>').join('');
        const q = new URLSearchParams(location.search), start = +(q.get('start') || 0), page = s => (q.set('start', s), '?' + q);
        document.getElementById('pager').innerHTML = '共 ' + r.data.recordsTotal + ' 条 '
            + (start > 0 ? '<a href="' + page(Math.max(start - r.data.length, 0)) + '">上一页</a> ' : '')
            + (start + r.data.length < r.data.recordsTotal ? '<a href="' + page(start + r.data.length) + '">下一页</a>' : '');
    });
}
function esc(s) { const e = document.createElement('span'); e.textContent = s == null ? '' : s; return e.innerHTML; }
function del(id) { if (confirm('删除该项及其下级?')) fetch('/wb/dicts/' + id + '.json', {method: 'DELETE'}).then(load); }
load();
</script>
</body></html>
