// Stand-in of the watch server (the socket side of the smart watch / band): a TCP server on 127.0.0.1
// that speaks the app's framing (com.android.volley.net.FrameCodec: 4-byte big-endian length + UTF-8 JSON), one
// command per frame named by "cmd", answered {code, desc, result} from the backend stand-in's State.
// Only the commands the app sends. code 0 = done; other codes are the refusals the app handles.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class WatchSocketServer {

    private interface Command {
        Object run(Call c, State.User me);
    }

    private final BackendServer backend;
    private final ServerSocket server;
    private final Map<String, Command> commands = new HashMap<>();
    /** userkey issued by loginaccesstoken > the app user it stands for */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    WatchSocketServer(BackendServer backend) throws IOException {
        this.backend = backend;
        register();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "watch-stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** "host:port", as a line of the app's files/server_config. */
    String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** The watch-server key of an app user (the app backend hands it out with manage / home page info). */
    String keyFor(State.User u) {
        for (Map.Entry<String, Integer> e : sessions.entrySet()) {
            if (e.getValue() == u.id) {
                return e.getKey();
            }
        }
        return issue(u);
    }

    private String issue(State.User u) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            key.append(Integer.toHexString(random.nextInt(16)));
        }
        sessions.put(key.toString(), u.id);
        return key.toString();
    }

    private void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "watch-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: frames until the app closes it (InitContextIntentService sends a chain). */
    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int len;
                try {
                    len = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                byte[] body = new byte[len];
                in.readFully(body);
                byte[] reply = answer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    private String answer(String text) {
        JsonObject out;
        State st = backend.state();
        synchronized (st) {
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            Call c = new Call(backend, "socket:" + in.get("cmd").getAsString(), in, Collections.emptyMap());
            Command cmd = commands.get(c.s("cmd"));
            if (cmd == null) {
                out = fail(404, "unknown cmd");
            } else {
                Integer uid = sessions.get(c.s("userkey"));
                if (uid == null && "getfencinglist".equals(c.s("cmd")) && c.s("userkey").startsWith("w")) {
                    uid = Integer.valueOf(c.s("userkey").substring(1));   // FencingListFetcher sends the user id there
                }
                State.User me = uid == null ? null : st.users.get(uid);
                if (me == null && !"loginaccesstoken".equals(c.s("cmd"))) {
                    out = fail(3, "userkey无效");
                } else {
                    Object r = cmd.run(c, me);
                    out = r instanceof JsonObject && ((JsonObject) r).has("code") ? (JsonObject) r
                            : Json.o("code", 0, "desc", "", "result", r);
                }
            }
            st.log.add("SOCKET " + text + " -> " + out);
        }
        return BackendServer.GSON.toJson(out);
    }

    private static JsonObject fail(int code, String desc) {
        return Json.o("code", code, "desc", desc);
    }

    /** The watch the command names by terminalid, if the caller follows it. */
    private static State.Watch watch(Call c, State.User me) {
        String tid = c.s("terminalid");
        for (State.Watch w : c.st.watches.values()) {
            if (tid.equals(w.terminalId) && w.watchers.contains(me.id)) {
                return w;
            }
        }
        return null;
    }

    private interface WatchCommand {
        Object run(Call c, State.User me, State.Watch w);
    }

    private void onWatch(String name, WatchCommand cmd) {
        commands.put(name, (c, me) -> {
            State.Watch w = watch(c, me);
            return w == null ? fail(4, "终端不存在") : cmd.run(c, me, w);
        });
    }

    private static JsonObject phone(String number, String name) {
        return Json.o("phonenumber", number, "phonename", name);
    }

    private void register() {
        // LoginbbtreeParams > LoginResult: the app's user (phone = its mobile) gets a key for the watch server
        commands.put("loginaccesstoken", (c, me) -> {
            State.User u = c.st.userByMobile(c.s("phone"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            return Json.o("userkey", issue(u), "userid", "w" + u.id, "nickname", u.name, "phone", u.mobile,
                    "username", u.mobile, "products", "");
        });
        // TerminalListParams > TerminallistResult: the watches the caller follows
        commands.put("terminallist", (c, me) -> {
            JsonArray list = new JsonArray();
            for (State.Watch w : c.st.watches.values()) {
                if (w.watchers.contains(me.id)) {
                    list.add(Json.o("isowner", w.adminId == me.id ? 1 : 0, "terminalid", w.terminalId,
                            "userterminalid", w.terminalId + "_" + me.id, "msgCount", 0, "chatCount", 0,
                            "icon", Json.o("fencing", 0, "alarm", 0, "silence", w.silences.isEmpty() ? 0 : 1)));
                }
            }
            return list;
        });
        // QueryUserTerminalInfoParams > QueryUserTerminalInfoResult: one entry per "terminalid_user" asked for
        commands.put("queryuserterminainfolist", (c, me) -> {
            JsonArray list = new JsonArray();
            for (String ut : c.s("userterminalid").split(",")) {
                for (State.Watch w : c.st.watches.values()) {
                    if (ut.equals(w.terminalId + "_" + me.id)) {
                        State.Child ch = c.st.children.get(w.childId);
                        list.add(Json.o("name", w.name, "mobile", w.mobile, "areacode", "86", "height", w.height,
                                "weight", w.weight, "gender", ch == null ? 0 : ch.sex, "relation", relation(w, me)));
                    }
                }
            }
            return list;
        });
        // TerminalConfigParams > TerminalConfigResult
        onWatch("terminalconfig", (c, me, w) -> Json.o("imei", w.cid, "mobile", w.mobile, "terminalname", w.name,
                "ring_vol", w.ringVolume, "call_vol", w.callVolume, "volume", 1, "silent", 1, "gps", 1, "relatives", 1,
                "confirmstate", 1, "whitenum", 10, "nfc", 1, "interval", 300));
        // AddTerminalParams > AddTerminalResult: the first to add a registered watch owns it
        commands.put("addterminal", (c, me) -> {
            State.Watch w = c.st.watches.get(c.s("cid"));
            if (w == null) {
                return fail(1, "设备不存在");
            }
            if (w.watchers.contains(me.id)) {
                return fail(5, "重复添加");
            }
            if (!w.watchers.isEmpty()) {
                State.User admin = c.st.users.get(w.adminId);
                return Json.o("code", 0, "desc", "", "result", Json.o("confirmstate", 0, "isOwner", 0,
                        "ownerphone", admin == null ? "" : admin.mobile));
            }
            if (w.terminalId == null) {
                w.terminalId = "T" + w.cid;
            }
            w.adminId = me.id;
            w.watchers.add(me.id);
            w.mobile = c.s("mobile");
            w.name = c.s("terminalname");
            w.height = c.i("height");
            w.weight = c.i("weight");
            State.WatchPhone p = new State.WatchPhone();
            p.id = "p" + nextId++;
            p.number = me.mobile;
            p.name = c.s("relation");
            p.manager = true;
            w.phones.add(p);
            return Json.o("isOwner", 1, "terminalid", w.terminalId, "userterminalid", w.terminalId + "_" + me.id,
                    "relatives", 1, "confirmstate", 1, "gps", 1);
        });
        // QueryWhiteListParams > QueryWhiteListResult: the numbers the watch takes calls from
        onWatch("querywhitelist", (c, me, w) -> Json.arr(w.phones, p -> Json.o("phoneid", p.id, "phone", phone(p.number, p.name))));
        // QueryWatcherListParams > QueryWatcherListResult: the users following the watch
        onWatch("querywatcherlist", (c, me, w) -> Json.arr(w.watchers, id -> {
            State.User u = c.st.users.get(id);
            return Json.o("isowner", id == w.adminId ? 1 : 0, "username", u.mobile, "careuserid", "w" + id,
                    "careuserkey", "", "phone", phone(u.mobile, relation(w, u)));
        }));
        // SaveWhiteListParams: adds a number (a number already listed is refused)
        onWatch("savewhitelist", (c, me, w) -> {
            if (w.adminId != me.id) {
                return fail(9, "只有管理员可以操作");
            }
            String number = c.s("phone.phonenumber");
            for (State.WatchPhone p : w.phones) {
                if (p.number.equals(number)) {
                    return fail(6, "号码已存在");
                }
            }
            State.WatchPhone p = new State.WatchPhone();
            p.id = "p" + nextId++;
            p.number = number;
            p.name = c.s("phone.phonename");
            w.phones.add(p);
            return Json.o("phoneid", p.id);
        });
        // DeleteWhiteListParams
        onWatch("deletewhitelist", (c, me, w) -> {
            if (w.adminId != me.id) {
                return fail(9, "只有管理员可以操作");
            }
            return w.phones.removeIf(p -> p.id.equals(c.s("phoneid"))) ? new JsonObject() : fail(7, "号码不存在");
        });
        // KickTermimalUserParams: the admin removes a follower (username = the follower's mobile)
        onWatch("kickterminaluser", (c, me, w) -> {
            State.User u = c.st.userByMobile(c.s("username"));
            if (w.adminId != me.id || u == null || u.id == me.id || !w.watchers.remove((Integer) u.id)) {
                return fail(9, "不能移除该用户");
            }
            w.phones.removeIf(p -> p.number.equals(u.mobile));
            return new JsonObject();
        });
        // SetWatchVolumeParams
        onWatch("setvolume", (c, me, w) -> {
            w.ringVolume = c.i("ring");
            w.callVolume = c.i("call");
            return new JsonObject();
        });
        // QuerySilenceParams > QuerySilenceResult
        onWatch("querysilence", (c, me, w) -> Json.o("code", 0, "desc", "", "terminalid", w.terminalId,
                "result", Json.arr(w.silences, s -> Json.o("silenceid", s.id, "begintime", s.begin, "endtime", s.end,
                        "week", s.week, "isopen", s.open ? 1 : 0))));
        // SaveSilenceParams: a new class-time silence period
        onWatch("savesilence", (c, me, w) -> {
            State.Silence s = new State.Silence();
            s.id = "s" + nextId++;
            silence(c, s);
            w.silences.add(s);
            return Json.o("silenceid", s.id);
        });
        // UpdateSilenceParams
        onWatch("updatesilence", (c, me, w) -> {
            for (State.Silence s : w.silences) {
                if (s.id.equals(c.s("silenceid"))) {
                    silence(c, s);
                    return new JsonObject();
                }
            }
            return fail(7, "时段不存在");
        });
        // DeleteSilenceParams
        onWatch("deletesilence", (c, me, w) -> w.silences.removeIf(s -> s.id.equals(c.s("silenceid")))
                ? new JsonObject() : fail(7, "时段不存在"));
        // LocationParams > LocationResult: where the watch last reported (none: not located yet)
        onWatch("location", (c, me, w) -> w.located == null ? fail(10, "暂无定位信息")
                : Json.arr(java.util.List.of(w), x -> Json.o("terminalid", x.terminalId, "googleLat", e6(x.lat), "googleLng", e6(x.lng),
                        "origilat", e6(x.lat), "origilng", e6(x.lng), "datetime", x.located, "curdatetime", x.located,
                        "address", x.address, "positiontype", 1, "status", 1, "battery", 80, "batteryBar", 4)));
        // LocusParams > LocusResult: the track between begintime and endtime
        onWatch("locus", (c, me, w) -> {
            JsonArray list = new JsonArray();
            for (State.TrackPoint p : w.track) {
                String time = p.time.replaceAll("\\D", "");   // the app's range is yyyyMMddHHmmss
                if (time.compareTo(c.s("begintime")) >= 0 && time.compareTo(c.s("endtime")) <= 0) {
                    list.add(Json.o("dateTime", p.time, "googleLat", e6(p.lat), "googleLng", e6(p.lng), "origilat", e6(p.lat),
                            "origilng", e6(p.lng), "positiontype", 1, "battery", 80));
                }
            }
            return list;
        });
        // FencingListParams > FencingListResult: the watch's safety fences (circles)
        onWatch("getfencinglist", (c, me, w) -> Json.arr(w.fences, f -> Json.o("fencingid", f.id, "fencingname", f.name,
                "centerLat", f.lat, "centerLng", f.lng, "radius", f.radius, "fencingtype", 1, "maptype", 1, "notice", 1,
                "fencingdesc", e6(f.lat) + "," + e6(f.lng) + "," + f.radius)));
        // SleepCheckInfoGet > SleepCheckInfoGetResult: the night's segments of the date
        onWatch("sleepcheckinfoget", (c, me, w) -> {
            JsonArray list = new JsonArray();
            for (State.SleepSegment x : w.sleeps) {
                if (x.date.equals(c.s("date"))) {
                    list.add(Json.o("begintime", x.begin, "endtime", x.end, "sleepcheckinfo", x.type, "dateinfo", x.date,
                            "datetime", x.date));
                }
            }
            return list;
        });
        // ResetParams: the watch goes back to its factory settings (admin only)
        onWatch("reset", (c, me, w) -> {
            if (w.adminId != me.id) {
                return fail(9, "只有管理员可以操作");
            }
            w.resets++;
            w.ringVolume = 2;
            w.callVolume = 2;
            w.silences.clear();
            w.phones.clear();
            w.watchers.clear();
            w.mobile = "";
            return new JsonObject();
        });
    }

    private static int e6(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }

    private static void silence(Call c, State.Silence s) {
        s.begin = c.s("begintime");
        s.end = c.s("endtime");
        s.week = c.i("week");
        s.open = c.i("isopen") == 1;
    }

    /** What the user is to the watch's child: the name of the user's number in its white list. */
    private static String relation(State.Watch w, State.User u) {
        for (State.WatchPhone p : w.phones) {
            if (p.number.equals(u.mobile)) {
                return p.name;
            }
        }
        return "";
    }
}
