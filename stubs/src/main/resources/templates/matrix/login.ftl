<#-- Stand-in for the platform's sign-in page (stubs/). -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>登录</h1>
<form id="login" method="post" action="/user/login">
    <p><label>用户名或邮箱 <input name="username"></label></p>
    <p><label>密码 <input name="password" type="password"></label></p>
    <p><button>登录</button> <span id="msg"></span></p>
</form>
<script>
document.getElementById('login').onsubmit = function (e) {
    e.preventDefault();
    fetch('/user/login', {method: 'POST', body: new URLSearchParams(new FormData(this))}).then(r => r.json())
        .then(r => r.success ? location.href = '/' : document.getElementById('msg').textContent = r.msg);
};
</script>
</body></html>
