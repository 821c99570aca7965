/*
 * Caches one terminal's configuration and coordinates. Each value is kept in MemoryCache under a
 * key suffixed with the terminal id and in a preference file named after the terminal id plus
 * "_t". The configuration object is saved as Gson JSON and parsed back on a memory miss, after
 * which it is kept in memory.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache.store;

import com.google.gson.Gson;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminalConfigResult;

/**
 * 设备信息的缓存
 */
public class TerminalInfoCache {
    private final String terminalId;
    private final PreferenceHelper prefs;

    public TerminalInfoCache(String terminalId) {
        this.terminalId = terminalId;
        this.prefs = GeApp.getInstance().getSharedPrefsHelper(terminalId + "_t");
    }

    /**
     * 保存终端的设置
     */
    public void saveConfig(TerminalConfigResult.Data data) {
        // A null config clears both copies, since memory then holds null and the preference entry
        // is removed.
        MemoryCache.put("30001" + terminalId, data);
        if (data != null) {
            Gson gson = GsonHolder.getGson();
            String json = gson.toJson(data);
            prefs.putString("30001", json);
        } else {
            prefs.remove("30001");
        }
    }

    public TerminalConfigResult.Data getConfig() {
        TerminalConfigResult.Data data = (TerminalConfigResult.Data) MemoryCache.get("30001" + terminalId);
        if (data == null) {
            String json = prefs.getString("30001", null);
            if (json != null) {
                Gson gson = GsonHolder.getGson();
                // Parsing happens only when memory has no object, so a process pays the JSON cost
                // once per terminal.
                data = gson.fromJson(json, TerminalConfigResult.Data.class);
                MemoryCache.put("30001" + terminalId, data);
            }
        }
        return data;
    }

    public void setLatitude(String value) {
        // Uses the same memory-then-preference write as saveConfig, with null removing the stored
        // value.
        MemoryCache.put("30008" + terminalId, value);
        if (value != null) {
            prefs.putString("30008", value);
        } else {
            prefs.remove("30008");
        }
    }

    public void setLongitude(String value) {
        MemoryCache.put("30009" + terminalId, value);
        if (value != null) {
            prefs.putString("30009", value);
        } else {
            prefs.remove("30009");
        }
    }
}
