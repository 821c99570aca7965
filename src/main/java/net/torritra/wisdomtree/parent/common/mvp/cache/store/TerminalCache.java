/*
 * Caches one terminal's device list in MemoryCache and in a preference file named after the
 * terminal id plus "_u", storing the list as Gson JSON. Reads try memory first and fall back to
 * the saved JSON.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;
import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminallistResult;

/**
 * 设备列表的缓存
 */
public class TerminalCache {
    private final String terminalId;
    private final PreferenceHelper prefs;

    public TerminalCache(String terminalId) {
        this.terminalId = terminalId;
        this.prefs = GeApp.getInstance().getSharedPrefsHelper(terminalId + "_u");
    }

    /**
     * 保存设备列表，列表为空时清除
     */
    public void saveTerminals(List<TerminallistResult.Terminal> list) {
        // Memory is updated even for null or empty lists. An empty list stays in memory but is
        // removed from disk, so after a restart getTerminals returns null instead of an empty
        // list.
        MemoryCache.put("20001" + terminalId, list);
        if (list != null && list.size() != 0) {
            Gson gson = GsonHolder.getGson();
            String json = gson.toJson(list);
            prefs.putString("20001", json);
        } else {
            prefs.remove("20001");
        }
    }

    public List<TerminallistResult.Terminal> getTerminals() {
        // The memory key carries the terminal id because MemoryCache is shared by all terminals.
        List<TerminallistResult.Terminal> list = (List<TerminallistResult.Terminal>) MemoryCache.get("20001" + terminalId);
        if (list == null) {
            String json = prefs.getString("20001", null);
            if (json != null) {
                Gson gson = GsonHolder.getGson();
                list = gson.fromJson(json, new TypeToken<List<TerminallistResult.Terminal>>() {
                }.getType());
                MemoryCache.put("20001" + terminalId, list);
            }
        }
        return list;
    }
}
