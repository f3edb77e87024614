<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>导入参数</title></head>
<body>
<h1>导入参数</h1>
<form id="import" method="post" action="/wb/settings/import.json" enctype="multipart/form-data">
    <p><input type="file" name="file" accept=".json"> <button>导入</button> <span id="msg" style="color:red"></span></p>
    <p><a href="/wb/settings">返回</a></p>
</form>
<script>
document.getElementById('import').onsubmit = function (e) {
    e.preventDefault();
    fetch(this.action, {method: 'POST', body: new FormData(this)}).then(r => r.json()).then(r => document.getElementById('msg').textContent = r.msg);
};
</script>
</body></html>
