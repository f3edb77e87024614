/* Host stand-in (stubs/): the platform's own pages: sign-in through UserAuthenticationProvider, the start page and
 * the refusal page. */
package com.dorbevan.matrix.host;

import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.Result;
import com.dorbevan.matrix.tile.user.provider.UserAuthenticationProvider;
import com.dorbevan.matrix.tile.user.provider.UserToken;
import com.dorbevan.matrix.tile.user.vo.AbstractLoginUser;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class HostController {

    @GetMapping("/user/login")
    public String loginPage() {
        return "matrix/login";
    }

    /**
     * Signs in, then gives the login user its permission urls.
     */
    @PostMapping("/user/login")
    @ResponseBody
    public Result<LoginUser> login(String username, String password) {
        UserAuthenticationProvider provider = PlatformContextHolder.getServiceBean(UserAuthenticationProvider.class);
        LoginUser loginUser = provider.login(new UserToken(username, password));
        ((AbstractLoginUser) loginUser).setPermRestUrls(provider.getPermRestUrls());
        provider.updateLoginUser(loginUser);
        return Result.successResult(loginUser);
    }

    @GetMapping({"/", "/wb/index"})
    public String index(Model model) {
        model.addAttribute("loginUser", PlatformContextHolder.getLoginUser());
        return "matrix/index";
    }

    @RequestMapping("/error/403")
    public String forbidden(HttpServletResponse response, Model model) {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        model.addAttribute("errorMsg", "没有权限");
        return "matrix/common/error";
    }
}
