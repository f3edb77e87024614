/*
 * Drives the dictionary web endpoints over real HTTP. Host.start with port 0 lets the system pick
 * a free port, which getPort reads back; only the dict activator is loaded. Each test seeds rows
 * through DictService directly, then sends form-encoded requests and checks the HTML or JSON text
 * that comes back. Edits are sent as POST with a _method=PUT field. Deletes are sent as DELETE on
 * a .json path with comma-joined ids.
 */
package com.dorbevan.matrix.tile.dict;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.host.Host;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.dict.vo.DictVo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DictWebTest {

    static Host host;
    static DictService dictService;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(0, List.of(new DictActivator()));
        dictService = PlatformContextHolder.getServiceBean(DictService.class);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Every request carries the form content type; a null form sends an empty body. A new
     * HttpClient per call means no cookies carry over between requests.
     */
    static HttpResponse<String> send(String method, String path, String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.getPort() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The value is always the key plus " value", which viewShowsOneEntry looks for.
     */
    static Long add(Long parentId, String key) {
        return dictService.insert(DictServiceTest.dict(parentId, key, key + " value"));
    }

    @Test
    void listPageShowsTheRowsOfTheJson() throws Exception {
        Long root = add(null, "web_list");
        // b is inserted before a, so b gets the lower orderNo. The JSON must list rows by that
        // order rather than by key, putting b first.
        add(root, "b");
        add(root, "a");
        // The HTML page only points at the JSON URL; the rows come from the separate .json
        // request.
        assertTrue(send("GET", "/wb/dicts?parentId=" + root, null).body().contains("/wb/dicts.json"));
        String json = send("GET", "/wb/dicts.json?parentId=" + root + "&keywords=", null).body();
        assertTrue(json.indexOf("\"dicKey\":\"b\"") < json.indexOf("\"dicKey\":\"a\""), json);
        // recordsTotal counts every match (2). The paged request with start=1&length=1 must still
        // return a non-empty data array.
        assertTrue(json.contains("\"recordsTotal\":2"));
        assertTrue(send("GET", "/wb/dicts.json?parentId=" + root + "&start=1&length=1", null).body().contains("\"data\":[{"));
    }

    @Test
    void viewShowsOneEntry() throws Exception {
        assertTrue(send("GET", "/wb/dicts/" + add(null, "web_view"), null).body().contains("web_view value"));
        // An id with no row gets status 400 and the not-found message in the body.
        HttpResponse<String> unknown = send("GET", "/wb/dicts/987654", null);
        assertEquals(400, unknown.statusCode());
        assertTrue(unknown.body().contains("内容不存在"));
    }

    @Test
    void addInsertsOrReturnsToTheFormWithTheMessage() throws Exception {
        Long root = add(null, "web_add");
        String form = send("GET", "/wb/dicts.postpage?parentId=" + root, null).body();
        // The add form is pre-filled with the parent id and offers the NORMAL status label.
        assertTrue(form.contains("value=\"" + root + "\"") && form.contains("正常"));
        assertTrue(send("POST", "/wb/dicts", "parentId=" + root + "&dicKey=k&dicValue=v&autoLoad=true").body().contains("添加成功"));
        DictVo added = dictService.getChildByKey(root, "k");
        // The first child of a new root gets orderNo 1 and status NORMAL, although the form sent
        // neither.
        assertEquals(1, added.getOrderNo());
        assertEquals("NORMAL", added.getStatus().name());

        // The same key again under the same parent does not fail the request. The form is rendered
        // again with the duplicate-key message and the status options.
        String taken = send("POST", "/wb/dicts", "parentId=" + root + "&dicKey=k&dicValue=v&autoLoad=true").body();
        assertTrue(taken.contains("字典key已经存在") && taken.contains("正常"));
        // An empty dicKey is refused with the blank-key message.
        assertTrue(send("POST", "/wb/dicts", "parentId=" + root + "&dicKey=&dicValue=v&autoLoad=true").body().contains("字典key不能为空"));
    }

    @Test
    void editUpdatesAndRefusesASiblingsKey() throws Exception {
        Long root = add(null, "web_edit");
        Long first = add(root, "first");
        add(root, "second");
        assertTrue(send("GET", "/wb/dicts/" + first + ".putpage", null).body().contains("value=\"first\""));
        // _method=PUT turns the POST into an update; each use appends the key to try.
        String put = "_method=PUT&parentId=" + root + "&dicValue=changed&dicKey=";
        // Renaming first to an unused key succeeds and stores the new value.
        assertTrue(send("POST", "/wb/dicts/" + first, put + "renamed").body().contains("修改成功"));
        assertEquals("changed", dictService.get(first).getDicValue());
        // Renaming first to its sibling's key is refused, and the edit form is shown again, still
        // posting to first's URL.
        String refused = send("POST", "/wb/dicts/" + first, put + "second").body();
        assertTrue(refused.contains("字典key已经存在") && refused.contains("action=\"/wb/dicts/" + first + "\""));
    }

    @Test
    void deleteRemovesEachSubtree() throws Exception {
        Long one = add(null, "web_del1");
        // The inner add makes child under one, and grandchild under that, so one's subtree is
        // three levels deep.
        Long child = add(add(one, "child"), "grandchild");
        Long two = add(null, "web_del2");
        // Both roots go in one request. Afterwards the grandchild is gone too, so each whole
        // subtree is removed.
        assertTrue(send("DELETE", "/wb/dicts/" + one + "," + two + ".json", null).body().contains("删除成功"));
        // Counting by key (value null) confirms that no web_del2 row remains.
        assertEquals(0, dictService.queryCount(DictServiceTest.dict(null, "web_del2", null)));
        assertTrue(send("GET", "/wb/dicts/" + child, null).body().contains("内容不存在"));
        // Deleting an id that is already gone reports the object-missing message instead of
        // success.
        assertTrue(send("DELETE", "/wb/dicts/" + one + ".json", null).body().contains("对象不存在"));
    }
}
