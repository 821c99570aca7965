/*
 * Keeps a user's per-terminal info, a header value and an icon value. Each is held in MemoryCache
 * under a key ending with the terminal id and in a preference file named after the terminal id
 * plus "_ut". Writes update memory first, then persist the value or, for null, remove the
 * preference; reads check memory and fall back to preferences.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache.store;

import com.google.gson.Gson;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryUserTerminalInfoResult;

public class UserTerminalStore {
    private final String terminalId;
    private final PreferenceHelper prefs;

    public UserTerminalStore(String terminalId) {
        this.terminalId = terminalId;
        this.prefs = GeApp.getInstance().getSharedPrefsHelper(terminalId + "_ut");
    }

    /**
     * 保存用户的终端信息
     */
    public void saveInfo(QueryUserTerminalInfoResult.Data data) {
        MemoryCache.put("40001" + terminalId, data);
        if (data != null) {
            Gson gson = GsonHolder.getGson();
            String json = gson.toJson(data);
            prefs.putString("40001", json);
        } else {
            prefs.remove("40001");
        }
    }

    public QueryUserTerminalInfoResult.Data getInfo() {
        // On a memory miss the stored JSON is parsed with the shared Gson and cached, so later
        // calls return the same object.
        QueryUserTerminalInfoResult.Data data = (QueryUserTerminalInfoResult.Data) MemoryCache.get("40001" + terminalId);
        if (data == null) {
            String json = prefs.getString("40001", null);
            if (json != null) {
                Gson gson = GsonHolder.getGson();
                data = gson.fromJson(json, QueryUserTerminalInfoResult.Data.class);
                MemoryCache.put("40001" + terminalId, data);
            }
        }
        return data;
    }

    public void setHeader(String value) {
        // The memory key differs from the icon's, so setHeader does not change what getIcon
        // returns.
        MemoryCache.put("40002" + terminalId, value);
        if (value != null) {
            prefs.putString("40002", value);
        } else {
            prefs.remove("40002");
        }
    }

    public String getIcon() {
        // A missing preference gives null, which is cached but still counts as a miss, so the next
        // call reads preferences again.
        String value = (String) MemoryCache.get("40003" + terminalId);
        if (value == null) {
            value = prefs.getString("40003", null);
            MemoryCache.put("40003" + terminalId, value);
        }
        return value;
    }

    public void setIcon(String value) {
        MemoryCache.put("40003" + terminalId, value);
        if (value != null) {
            prefs.putString("40003", value);
        } else {
            prefs.remove("40003");
        }
    }
}
