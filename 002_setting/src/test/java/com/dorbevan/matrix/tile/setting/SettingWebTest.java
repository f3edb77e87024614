/*
 * Drives the setting web endpoints over HTTP against a host that runs only the setting activator.
 * Data is seeded through SettingServiceTest.add as the non-admin reader. One HttpClient with a
 * CookieManager is shared by every test, so cookies set by one response are sent with the next.
 * The alone-settings test's save, redirect and reload sequence runs on that shared client.
 * Responses are checked as raw text: tree JSON, row JSON, HTML forms, download headers and
 * redirect targets.
 */
package com.dorbevan.matrix.tile.setting;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.host.Host;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.setting.service.SettingService;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.dorbevan.matrix.tile.setting.SettingServiceTest.OTHER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingWebTest {

    static final HttpClient CLIENT = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    static Host host;
    static SettingService settingService;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(0, List.of(new SettingActivator()));
        settingService = PlatformContextHolder.getServiceBean(SettingService.class);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Returns the whole response for checks on headers or status; a null body sends none.
     */
    static HttpResponse<String> send(String method, String path, String contentType, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.getPort() + path)).header("Content-Type", contentType)
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Form-encoded shortcut that returns only the body text.
     */
    static String send(String method, String path, String form) throws Exception {
        return send(method, path, "application/x-www-form-urlencoded", form).body();
    }

    /**
     * BUSINESS type keeps these adds allowed for the non-admin user; each value is the code plus "
     * value".
     */
    static Long add(Long parentId, String code) {
        return SettingServiceTest.add(parentId, code, code + " value", SettingType.BUSINESS, OTHER);
    }

    @Test
    void treeAndListPage() throws Exception {
        // Without an id, the tree endpoint answers the single root node "0", flagged as a parent.
        assertTrue(send("GET", "/wb/setting/tree/list.json", null).contains("{\"id\":\"0\",\"name\":\"参数设置\",\"isParent\":true}"));
        Long root = add(null, "web_tree");
        // Nested add: branch goes under root, and leaf under branch, so branch has a child.
        add(add(root, "branch"), "leaf");
        add(root, "other");
        // branch is flagged isParent because it holds leaf, and the following "},{" shows another
        // sibling listed after it.
        assertTrue(send("GET", "/wb/setting/tree/list.json?id=" + root, null).contains("\"name\":\"branch name\",\"isParent\":true},{"));
        assertTrue(send("GET", "/wb/settings", null).contains("/wb/setting/tree/list.json"));
        // treeNodeId scopes the rows to root, and keywords narrows them so only other matches.
        String rows = send("GET", "/wb/settings.json?treeNodeId=" + root + "&keywords=other", null);
        assertTrue(rows.contains("\"recordsTotal\":1") && rows.contains("other value"), rows);
    }

    @Test
    void viewAddEditAndDelete() throws Exception {
        Long root = add(null, "web_crud");
        // The add page pre-fills the parent field from treeNodeId.
        assertTrue(send("GET", "/wb/settings/add.page?treeNodeId=" + root, null).contains("name=\"parentId\" value=\"" + root + "\""));
        String form = "parentId=" + root + "&code=c&name=n&value=v&type=BUSINESS&status=NORMAL&autoLoad=true";
        assertTrue(send("POST", "/wb/settings.json", form).contains("添加成功"));
        // Posting the same form again answers success false with the duplicate-code message as
        // JSON.
        assertTrue(send("POST", "/wb/settings.json", form).contains("{\"success\":false,\"msg\":\"参数编码已存在\""));
        Long id = settingService.getByCode("web_crud", "c").getSettingId();
        assertTrue(send("GET", "/wb/settings/" + id, null).contains("<td>v</td>"));
        // The edit page preselects the stored type.
        assertTrue(send("GET", "/wb/settings/update/" + id + ".page", null).contains("value=\"BUSINESS\" selected"));
        // The PUT sends neither parentId nor status and still succeeds.
        assertTrue(send("PUT", "/wb/settings/" + id + ".json", "code=c&name=n&value=v2&type=BUSINESS").contains("修改成功"));
        assertEquals("v2", settingService.get(id).getValue());
        // Comma-joined ids delete c and its parent root in one request.
        assertTrue(send("DELETE", "/wb/settings/" + id + "," + root + ".json", null).contains("删除成功"));
        assertNull(settingService.get(root));
    }

    @Test
    void dragReordersSiblings() throws Exception {
        Long root = add(null, "web_drag");
        Long first = add(root, "first");
        Long second = add(root, "second");
        // Dropping second "prev" of first moves it ahead of first in the tree listing.
        assertTrue(send("POST", "/wb/setting/tree/drag.json", "id=" + second + "&targetNodeId=" + first + "&moveType=prev").contains("调整成功"));
        // The listing is fetched twice, once for each indexOf; nothing changes between the two
        // fetches.
        assertTrue(send("GET", "/wb/setting/tree/list.json?id=" + root, null).indexOf("second") < send("GET", "/wb/setting/tree/list.json?id=" + root, null).indexOf("first"));
        // An unknown moveType is answered with the unknown-move message.
        assertTrue(send("POST", "/wb/setting/tree/drag.json", "id=" + second + "&targetNodeId=" + first + "&moveType=sideways").contains("未知的移动方式"));
    }

    @Test
    void exportedFileImportsBack() throws Exception {
        Long root = add(null, "web_export");
        add(add(root, "branch"), "leaf");
        // The export comes back as a download named settings.json, and its body is reused as the
        // file to import.
        HttpResponse<String> export = send("GET", "/wb/settings/export/" + root, "text/plain", null);
        assertTrue(export.headers().firstValue("Content-Disposition").orElse("").contains("settings.json"));
        settingService.delete(new Long[]{root}, OTHER);
        assertTrue(send("GET", "/wb/settings/import", null).contains("multipart/form-data"));
        // Hand-built multipart body with boundary "b" that wraps the exported JSON as a part named
        // file.
        String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"settings.json\"\r\nContent-Type: application/json\r\n\r\n"
                + export.body() + "\r\n--b--\r\n";
        assertTrue(send("POST", "/wb/settings/import.json", "multipart/form-data; boundary=b", body).body().contains("导入成功"));
        assertEquals("leaf value", settingService.getByCode("web_export", "branch", "leaf").getValue());
    }

    @Test
    void aloneSettingsSaveTheChildrenAndRedirectBack() throws Exception {
        Long root = add(null, "web_alone");
        add(root, "a");
        add(root, "b");
        // The alone page is addressed by the root's code and renders each child's value in an
        // input.
        assertTrue(send("GET", "/wb/settings/web_alone/values", null).contains("value=\"b value\""));
        // Repeated code and value fields are paired by position. The PUT answers with a redirect
        // back to the alone page.
        HttpResponse<String> saved = send("PUT", "/wb/settings/" + root + "/values", "application/x-www-form-urlencoded", "aloneCode=web_alone&code=a&code=b&value=1&value=2");
        assertTrue(saved.headers().firstValue("Location").orElse("").endsWith("/wb/settings/web_alone/values"));
        String page = send("GET", "/wb/settings/web_alone/values", null);
        // The page loaded after the redirect shows the save message and the new value 2 for b.
        assertTrue(page.contains("保存成功") && page.contains("value=\"2\""), page);
        // An unknown child code is reported by name in the not-found message.
        assertTrue(send("PUT", "/wb/settings/" + root + "/values", "aloneCode=web_alone&code=z&value=1").contains("z不存在"));
    }
}
