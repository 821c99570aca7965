package com.android.volley.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 手表后台的服务器列表，保存在文件里（应用 files/server_config），每行一个 "主机:端口"，第一行为当前使用的服务器。
 * getCurrent() 取当前服务器；refresh() 刷新：重新读文件，逐个探测，把第一个连得上的服务器排到最前并写回。
 */
public class ServerConfigStore {

    private static final int PROBE_TIMEOUT = 3000;

    private final File file;

    public ServerConfigStore(String path) {
        this.file = new File(path);
    }

    /** 当前服务器，列表为空时为 null */
    public ServerAddress getCurrent() {
        List<ServerAddress> list = read();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 刷新服务器列表 */
    public void refresh() {
        List<ServerAddress> list = read();
        for (int i = 0; i < list.size(); i++) {
            ServerAddress addr = list.get(i);
            if (reachable(addr)) {
                if (i > 0) {
                    list.remove(i);
                    list.add(0, addr);
                    write(list);
                }
                return;
            }
        }
    }

    /** 把 "主机:端口" 设为当前服务器（排到最前）并写回 */
    public void setCurrent(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        ServerAddress addr = new ServerAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1).trim()));
        List<ServerAddress> list = read();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).toString().equals(addr.toString())) {
                list.remove(i);
            }
        }
        list.add(0, addr);
        write(list);
    }

    private static boolean reachable(ServerAddress addr) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(addr.host, addr.port), PROBE_TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private synchronized List<ServerAddress> read() {
        List<ServerAddress> list = new ArrayList<ServerAddress>();
        if (!file.exists()) {
            return list;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int colon = line.lastIndexOf(':');
                if (colon <= 0) {
                    continue;
                }
                try {
                    list.add(new ServerAddress(line.substring(0, colon), Integer.parseInt(line.substring(colon + 1).trim())));
                } catch (NumberFormatException e) {
                    // 跳过格式不对的行
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private synchronized void write(List<ServerAddress> list) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (ServerAddress addr : list) {
                writer.write(addr.host + ":" + addr.port + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
