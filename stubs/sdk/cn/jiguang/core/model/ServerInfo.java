// Stand-in for the JCore SDK (cn.jiguang.core.model): a SIS reply (JSON: "ip", "port", "ips" as "host:port").
package cn.jiguang.core.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo {
    private String ip;
    private int port;
    private final List<String> backupIps = new ArrayList<String>();
    private final List<Integer> backupPorts = new ArrayList<Integer>();

    public void parseServer(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        ip = json.optString("ip", null);
        port = json.optInt("port");
    }

    public void parseBackups(String reply) throws JSONException {
        JSONArray ips = new JSONObject(reply).optJSONArray("ips");
        if (ips == null) {
            return;
        }
        for (int i = 0; i < ips.length(); i++) {
            String[] hostPort = ips.getString(i).split(":");
            if (hostPort.length == 2) {
                backupIps.add(hostPort[0]);
                backupPorts.add(Integer.valueOf(hostPort[1]));
            }
        }
    }

    public boolean isInvalid() {
        return (TextUtils.isEmpty(ip) || port == 0) && backupIps.isEmpty();
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public List<String> getBackupIps() {
        return backupIps;
    }

    public List<Integer> getBackupPorts() {
        return backupPorts;
    }
}
