// Stand-in for the JCore SDK (cn.jiguang.util): report items for a tag that was added or removed.
package cn.jiguang.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagJson {
    private TagJson() {
    }

    public static JSONObject createAddedItem(String tag) {
        return create(tag, "add");
    }

    public static JSONObject createRemovedItem(String tag) {
        return create(tag, "del");
    }

    private static JSONObject create(String tag, String op) {
        if (StringUtils.isEmpty(tag)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "tag");
            json.put("op", op);
            json.put("value", tag);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
