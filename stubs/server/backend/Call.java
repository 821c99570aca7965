// Stand-in of the app's backend: one call as the routes see it (the unwrapped request and its caller).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Call {

    /** A refusal: answered as BaseResult (errcode/error_code/message) and BaseResultV2 (code/msg) read it. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        JsonObject json() {
            return Json.o("errcode", code, "error_code", code, "message", getMessage(),
                    "code", String.valueOf(code), "msg", getMessage());
        }
    }

    public final String path;
    public final JsonObject in;
    public final Map<String, State.StoredFile> files;
    final BackendServer server;
    final State st;

    Call(BackendServer server, String path, JsonObject in, Map<String, State.StoredFile> files) {
        this.server = server;
        this.path = path;
        this.in = in;
        this.files = files;
        this.st = server.state();
    }

    /** A field by name; "a.b" reads a nested one. Null when absent. */
    JsonElement get(String name) {
        JsonElement e = in;
        for (String part : name.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            e = e.getAsJsonObject().get(part);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    public boolean has(String name) {
        JsonElement e = get(name);
        return e != null && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    /** String field, "" when absent. */
    public String s(String name) {
        JsonElement e = get(name);
        if (e == null) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** First non-empty of several field names. */
    public String s(String... names) {
        for (String n : names) {
            if (has(n)) {
                return s(n);
            }
        }
        return "";
    }

    /** Int field (numbers or numeric strings), 0 when absent. */
    public int i(String... names) {
        for (String n : names) {
            String v = s(n).trim();
            if (!v.isEmpty()) {
                try {
                    return (int) Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    // not a number: try the next name
                }
            }
        }
        return 0;
    }

    /** Refuses an empty field, as the server checks required fields. */
    public String need(String name, String what) {
        String v = s(name).trim();
        if (v.isEmpty()) {
            throw new Fail(10010, what + "不能为空");
        }
        return v;
    }

    /** The caller: the user of curr.user_id (BaseRequest), else of user_id / uid; null if none. */
    public State.User user() {
        int id = i("curr.user_id", "user_id", "uid", "userId");
        return id > 0 ? st.users.get(id) : null;
    }

    /** The caller, who must be logged in. */
    public State.User me() {
        State.User u = user();
        if (u == null) {
            throw new Fail(10100, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The child the call is about: child_id, else curr.child_id, else the caller's first child. */
    public State.Child child() {
        int id = i("child_id", "curr.child_id", "childId", "baby_id");
        State.Child c = id > 0 ? st.children.get(id) : null;
        if (c == null && user() != null) {
            c = st.childrenOf(user()).stream().findFirst().orElse(null);
        }
        if (c == null) {
            throw new Fail(10020, "孩子不存在");
        }
        return c;
    }

    /** Base URL of the stand-in, for links and uploaded files. */
    public String base() {
        return server.url();
    }

    /** Paging: page (1-based) and size with the given default size. */
    public <T> java.util.List<T> page(java.util.List<T> all, int defaultSize) {
        int size = i("size", "page_size", "pageSize", "limit", "rows", "count");
        if (size <= 0) {
            size = defaultSize;
        }
        int page = Math.max(1, i("page", "pageNo", "page_no", "pageNum", "p", "pageIndex"));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
