/*
 * Finds a push server, connects to it, registers the device and logs in, keeping shared progress
 * in Timestamps and CoreInfo. discoverServer reuses a cached server answer while the network type
 * is unchanged and the cache is fresh; otherwise it sends a 128-byte UDP query to each host in
 * turn and parses the first valid reply. connect takes that ServerInfo, or null, and tries
 * InitPush against the primary address, then the backups, then a DNS or default fallback, saving
 * whichever address answers. registerDevice and pushDeviceLog each build a length-prefixed binary
 * packet, exchange it through Protocol, and record the reply codes. handleErrorCode turns server
 * codes into notifications or registration resets.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JResponse;
import cn.jiguang.api.SdkType;
import cn.jiguang.api.utils.OutputDataUtil;
import cn.jiguang.api.utils.ProtocolUtil;
import cn.jiguang.core.Config;
import cn.jiguang.core.data.CoreInfo;
import cn.jiguang.core.data.Timestamps;
import cn.jiguang.core.dns.DnsResolver;
import cn.jiguang.core.dns.SrvRecord;
import cn.jiguang.core.executor.ExtraInfoProvider;
import cn.jiguang.core.executor.StatsReporter;
import cn.jiguang.executor.crypto.AesCipher;
import cn.jiguang.core.model.ConnectionState;
import cn.jiguang.core.model.ResponseCodeRecorder;
import cn.jiguang.core.model.ServerInfo;
import cn.jiguang.core.model.SessionController;
import cn.jiguang.core.protocol.packet.LoginResponse;
import cn.jiguang.core.protocol.packet.RegisterResponse;
import cn.jiguang.core.protocol.packet.codec.PacketDecoder;
import cn.jiguang.core.protocol.packet.codec.PacketEncoder;
import cn.jiguang.log.Logger;
import cn.jiguang.service.Protocol;
import cn.jiguang.util.ErrorCodes;
import cn.jiguang.util.NetworkTypes;
import cn.jiguang.util.PushDeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionInitializer {
    /**
     * Table of 88 text constants read by index throughout; strings[5] is the log tag passed to
     * every Logger call in this class.
     */
    private static final String[] strings;
    /**
     * Query hosts for discoverServer, tried in insertion order. A true value makes the lookup use
     * InetAddress.getByName; false routes it through resolveHost and its 3-second limit.
     */
    private static final LinkedHashMap<String, Boolean> hosts;

    static {
        // Every slot is filled once at class load, so every later read by index is a plain array
        // access.
        String[] decoded = new String[88];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
        hosts = new LinkedHashMap<>();
        LinkedHashMap<String, Boolean> hostMap = hosts;
        // Each host is added with false, so discoverServer resolves it through resolveHost rather
        // than the system resolver directly.
        for (int index = 0; index < 3; index++) {
            hostMap.put(decode(""), false);
        }
    }

    // Reverses the XOR scrambling of the string literals, starting at the first character.
    private static String decode(String encoded) {
        // Works in place on a char copy; each character is XORed with the key chosen for its
        // position.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            // The key repeats with period five, so position 7 uses the key for 7 % 5 = 2, which is
            // 55.
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Last-resort connection used by connect, returning 0 on success. It tries SRV records for
     * strings[60] first, or, if there are none, the address of strings[63] on four fixed ports. If
     * neither answers, it tries the default host and port from Timestamps. The winning host and
     * port are saved through Timestamps.saveServer.
     */
    private static int connectFallback(SessionController controller, long prevTimestamp) {
        String host = null;
        int port = 0;
        int result = -1;
        try {
            List<SrvRecord> records = DnsResolver.lookupSrv(strings[60]);
            if (records.size() > 0) {
                for (SrvRecord record : records) {
                    // Records with an empty target are skipped without affecting result.
                    if (!TextUtils.isEmpty(record.getTarget().toString())) {
                        InetAddress address = null;
                        try {
                            address = resolveHost(record.getTarget().toString());
                        } catch (Exception e) {
                            // treated as unresolved
                        }
                        if (address != null) {
                            host = address.getHostAddress();
                            port = record.getPort();
                            Logger.debug(strings[5], new StringBuilder(strings[64]).append(host).append(strings[49]).append(port).toString());
                            // InitPush is only attempted with a non-empty address and a non-zero
                            // port; otherwise result keeps its previous value.
                            if (!StringUtils.isEmpty(host) && port != 0) {
                                result = sendInitPush(controller, prevTimestamp, host, port);
                                // Breaking keeps host and port at the pair that succeeded, so the
                                // save at the end stores that pair.
                                if (result == 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                InetAddress address = resolveHost(strings[63]);
                // A failed resolution here returns -1 at once, so the default host below is not
                // tried on this path.
                if (address == null) {
                    return -1;
                }
                host = address.getHostAddress();
                if (TextUtils.isEmpty(host)) {
                    return -1;
                }
                int[] ports = new int[4];
                ports[0] = 3000;
                ports[1] = 7000;
                ports[2] = 7002;
                ports[3] = 7003;
                // Ports are tried in array order, 3000, 7000, 7002, then 7003, and the first 0
                // stops the loop.
                for (int index = 0; index < 4; index++) {
                    port = ports[index];
                    Logger.debug(strings[5], new StringBuilder(strings[58]).append(host).append(strings[49]).append(port).toString());
                    result = sendInitPush(controller, prevTimestamp, host, port);
                    if (result == 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the SRV lookup or the loop leaves result non-zero, so control
            // falls through to the default host.
            Logger.verbose(strings[5], strings[59]);
        }
        // Reached when every SRV or fixed-port attempt failed; host and port are overwritten with
        // the stored defaults.
        if (result != 0) {
            host = Timestamps.getDefaultHost();
            port = Timestamps.getDefaultPort();
            Logger.debug(strings[5], new StringBuilder(strings[61]).append(host).append(strings[49]).append(port).toString());
            // An empty default host or zero port ends the attempt with -1 and no InitPush call.
            if (StringUtils.isEmpty(host) || port == 0) {
                Logger.debug(strings[5], strings[62]);
                return -1;
            }
            result = sendInitPush(controller, prevTimestamp, host, port);
        }
        if (result == 0) {
            Timestamps.saveServer(host, port);
            Logger.important(strings[5], new StringBuilder(strings[54]).append(host).append(strings[49]).append(port).toString());
        }
        return result;
    }

    /**
     * Single InitPush attempt shared by connect and connectFallback. If the controller is already
     * stopped, it returns -991 without touching the network; otherwise it returns
     * Protocol.InitPush's code, where 0 means connected.
     */
    private static int sendInitPush(SessionController controller, long prevTimestamp, String ip, int port) {
        if (controller.isStopped()) {
            Logger.notice(strings[5], strings[45]);
            return -991;
        }
        int result = Protocol.InitPush(prevTimestamp, ip, port);
        if (result != 0) {
            // A controller stopped during the call lowers the failure log to trace level, since
            // the failure is expected then.
            if (controller.isStopped()) {
                Logger.trace(strings[5], new StringBuilder(strings[44]).append(result).toString());
            } else {
                Logger.debug(strings[5], new StringBuilder(strings[44]).append(result).toString());
            }
        }
        return result;
    }

    /**
     * Returns a parsed ServerInfo, or null when every host fails or the cached answer does not
     * parse. Synchronizing on the class keeps two callers from running the UDP exchange at once.
     */
    public static synchronized ServerInfo discoverServer(Context context) {
        // The cache is used only when the network type has not changed and the cached answer has
        // not expired; either condition forces a fresh query.
        if (!Timestamps.isNetworkChanged(NetworkTypes.getCurrentType(context)) && !Timestamps.isSisExpired()) {
            Logger.info(strings[5], strings[9]);
            return parseServerInfo(Timestamps.getCachedSisResponse());
        }
        DatagramSocket datagramSocket = null;
        String host = "";
        try {
            datagramSocket = new DatagramSocket();
            // The request is built once and resent unchanged to each host.
            byte[] request = buildInitPacket(context, CoreInfo.getAppKey(), CoreInfo.getUid());
            for (Map.Entry<String, Boolean> entry : hosts.entrySet()) {
                host = entry.getKey();
                Logger.debug(strings[5], new StringBuilder(strings[6]).append(host).append(strings[1]).toString());
                InetAddress byName;
                Boolean useSystemDns = entry.getValue();
                if (useSystemDns != null && useSystemDns) {
                    byName = InetAddress.getByName(host);
                } else {
                    byName = resolveHost(host);
                }
                // An unresolved host is logged with a synthetic exception and skipped, so the next
                // host is tried.
                if (byName == null) {
                    Logger.debug(strings[5], new StringBuilder(strings[0]).append(host).toString(), new Exception(new StringBuilder(strings[10]).append(host).toString()));
                    continue;
                }
                // 128 bytes matches the buffer built by buildInitPacket, and 19000 is the fixed
                // query port.
                DatagramPacket datagramPacket = new DatagramPacket(request, 128, byName, 19000);
                String reply;
                try {
                    // Each receive waits at most 6000 ms; a timeout raises an IOException, which
                    // moves on to the next host.
                    datagramSocket.setSoTimeout(6000);
                    datagramSocket.send(datagramPacket);
                    byte[] buffer = new byte[1024];
                    DatagramPacket responsePacket = new DatagramPacket(buffer, 1024);
                    Logger.debug(strings[5], strings[3]);
                    datagramSocket.receive(responsePacket);
                    // Only the received length is copied, so stale bytes past the reply in the
                    // 1024-byte buffer never reach the parser.
                    byte[] byteArray = new byte[responsePacket.getLength()];
                    System.arraycopy(responsePacket.getData(), 0, byteArray, 0, byteArray.length);
                    reply = new String(byteArray);
                    Logger.info(strings[5], new StringBuilder(strings[2]).append(reply).toString());
                } catch (IOException e) {
                    Logger.debug(strings[5], new StringBuilder(strings[4]).append(host).toString(), e);
                    continue;
                }
                ServerInfo serverInfo = parseServerInfo(reply);
                // Only a reply that parses into a valid ServerInfo marks the cache as updated; an
                // invalid reply falls through to the next host.
                if (serverInfo != null) {
                    Logger.important(strings[5], new StringBuilder(strings[8]).append(host).toString());
                    Timestamps.markSisUpdated();
                    return serverInfo;
                }
                Logger.warn(strings[5], new StringBuilder(strings[4]).append(host).toString());
            }
            return null;
        } catch (AssertionError e) {
            Logger.debug(strings[5], new StringBuilder(strings[0]).append(host).toString(), e);
            return null;
        } catch (Exception e) {
            Logger.debug(strings[5], new StringBuilder(strings[0]).append(host).toString(), e);
            return null;
        } finally {
            // The socket is closed on every exit path, including the early returns from inside the
            // loop.
            if (datagramSocket != null) {
                try {
                    datagramSocket.close();
                } catch (AssertionError e) {
                    Logger.error(strings[5], new StringBuilder(strings[7]).append(e.toString()).toString());
                }
            }
        }
    }

    /**
     * Reads the main address and then the backup list from the same text. It returns null when the
     * result is invalid or parsing throws.
     */
    private static ServerInfo parseServerInfo(String serverInfo) {
        try {
            ServerInfo info = new ServerInfo();
            info.parseServer(serverInfo);
            info.parseBackups(serverInfo);
            if (!info.isInvalid()) {
                return info;
            }
        } catch (Exception e) {
            Logger.debug(strings[5], strings[56], e);
        }
        return null;
    }

    /**
     * Reacts to a register or login error code. needNotify only controls the two log lines; the
     * code-specific branch always runs. Codes 1005, 1006 and 1009 show a notification and also
     * clear the stored registration. Codes 1008 and 10001 only notify, and 1007 and any other code
     * are only logged. For example, code 1005 builds a message from Config.appPackage and the app
     * key, then calls clearSession.
     */
    public static void handleErrorCode(Context context, int errorCode, boolean needNotify) {
        if (needNotify) {
            Logger.alert(strings[5], new StringBuilder(strings[17]).append(errorCode).toString());
            String message = ErrorCodes.getMessage(errorCode);
            if (!TextUtils.isEmpty(message)) {
                Logger.warn(strings[5], new StringBuilder(strings[13]).append(message).toString());
            }
        }
        String appKey = CoreInfo.getAppKey();
        if (1006 == errorCode) {
            PushDeviceUtils.showNotification(context, new StringBuilder(strings[14]).append(Config.appPackage).append(strings[11]).toString(), -1);
            clearSession();
        } else if (1007 == errorCode) {
            Logger.info(strings[5], strings[21]);
        } else if (1005 == errorCode) {
            PushDeviceUtils.showNotification(context, new StringBuilder(strings[14]).append(Config.appPackage).append(strings[19]).append(appKey).append(strings[22]).toString(), -1);
            clearSession();
        } else if (1009 == errorCode) {
            PushDeviceUtils.showNotification(context, new StringBuilder(strings[12]).append(appKey).append(strings[16]).toString(), -1);
            clearSession();
        } else if (1008 == errorCode) {
            PushDeviceUtils.showNotification(context, new StringBuilder(strings[12]).append(appKey).append(strings[15]).toString(), -1);
        } else if (10001 == errorCode) {
            PushDeviceUtils.showNotification(context, strings[20], -1);
        } else {
            Logger.info(strings[5], new StringBuilder(strings[18]).append(errorCode).toString());
        }
    }

    public static void updateSdkState(Context context, ConnectionState state) {
        Logger.debug(strings[5], strings[86]);
        // An unchanged state returns early, so repeated calls never produce duplicate broadcasts.
        if (state == CoreInfo.getConnectionState()) {
            Logger.trace(strings[5], new StringBuilder(strings[82]).append(state).toString());
            return;
        }
        // The new state is stored before broadcasting, so receivers that query CoreInfo see the
        // updated value.
        CoreInfo.setConnectionState(state);
        Bundle bundle = new Bundle();
        // The boolean extra is true only when the state's enum name equals strings[84].
        bundle.putBoolean(strings[85], state.name().equals(strings[84]));
        PushDeviceUtils.sendBroadcastAction(context, strings[83], bundle);
    }

    /**
     * Replaces the message's data bundle with one holding prevTimestamp under key strings[57].
     * sendToTarget needs msg to already have a target Handler.
     */
    public static void sendWithTimestamp(Message msg, long prevTimestamp) {
        Bundle bundle = new Bundle();
        bundle.putLong(strings[57], prevTimestamp);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public static boolean isInitialized() {
        return Timestamps.isLoggedIn();
    }

    /**
     * Sends a registration packet and waits for the reply. It returns true only when the reply
     * decodes as command 0 with code 0. The registration IDs are then saved to CoreInfo and
     * PushDeviceUtils and broadcast. Any earlier failure returns false; a non-zero server code is
     * also passed to handleErrorCode.
     */
    public static boolean registerDevice(Context context, long prevTimestamp) {
        byte[] responseBuffer = new byte[128];
        String platform = ExtraInfoProvider.getInstance().getPlatform();
        String apkVersion = ExtraInfoProvider.getInstance().getApkVersion();
        String clientInfo = ExtraInfoProvider.getInstance().getClientInfo();
        String deviceInfo = ExtraInfoProvider.getInstance().getDeviceInfo();
        short registerFlag = DeviceState.getInstance().getRegisterFlag();
        Logger.verbose(strings[5], new StringBuilder(strings[71]).append(platform).append(strings[74]).append(apkVersion).append(strings[81]).append(clientInfo).append(strings[67]).append(deviceInfo).append(strings[78]).append(registerFlag).toString());
        long rid = Timestamps.nextRid();
        // The same random value is handed to AesCipher before encoding and written into the
        // packet, so both sides of the exchange share it.
        int abs = Math.abs(new SecureRandom().nextInt());
        AesCipher.setTimeOffset(abs);
        OutputDataUtil outputDataUtil = new OutputDataUtil(20480);
        // Placeholder for the total length; it is overwritten once all fields are written.
        outputDataUtil.writeU16(0);
        outputDataUtil.writeU8(13);
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU64(rid);
        outputDataUtil.writeU32(abs);
        outputDataUtil.writeU64(0L);
        // Each variable-length string is written with its own length in front, in the order
        // platform, APK version, client info, then device info.
        outputDataUtil.writeByteArrayincludeLength(platform.getBytes());
        outputDataUtil.writeByteArrayincludeLength(apkVersion.getBytes());
        outputDataUtil.writeByteArrayincludeLength(clientInfo.getBytes());
        outputDataUtil.writeU8(0);
        outputDataUtil.writeByteArrayincludeLength(deviceInfo.getBytes());
        DeviceState.getInstance().getLoginFlag();
        outputDataUtil.writeU8(registerFlag);
        // Writes the final byte count into the first two bytes. For example, if 60 bytes were
        // written, the leading U16 becomes 60.
        outputDataUtil.writeU16At(outputDataUtil.current(), 0);
        byte[] request = PacketEncoder.encode(outputDataUtil.toByteArray(), 0);
        if (request == null) {
            return false;
        }
        // Only the -991 result stops here; any other send result still proceeds to wait for a
        // reply.
        if (Protocol.SendData(prevTimestamp, request, 0) == -991) {
            return false;
        }
        int received = Protocol.RecvPush(prevTimestamp, responseBuffer, 30);
        // A zero or negative count from RecvPush means no reply was read into the 128-byte buffer.
        if (received <= 0) {
            Logger.alert(strings[5], new StringBuilder(strings[73]).append(received).toString());
            return false;
        }
        JResponse response = PacketDecoder.decode(responseBuffer);
        if (response == null) {
            Logger.error(strings[5], strings[80]);
            return false;
        }
        Logger.verbose(strings[5], response.toString());
        // Only command 0 is accepted, and it is then treated as a RegisterResponse.
        if (response.getCommand() != 0) {
            Logger.error(strings[5], strings[68]);
            return false;
        }
        RegisterResponse registerResponse = (RegisterResponse) response;
        int code = registerResponse.code;
        // The code is stored in both places before it is checked, so failed registrations are
        // recorded too.
        Timestamps.saveRegisterCode(code);
        ResponseCodeRecorder.getInstance().setRegisterCode(code);
        if (code != 0) {
            handleErrorCode(context, code, true);
            return false;
        }
        long juid = registerResponse.getJuid();
        String credential = registerResponse.getCredential();
        String registrationId = registerResponse.getRegistrationId();
        String deviceId = registerResponse.getDeviceId();
        Logger.important(strings[5], new StringBuilder(strings[72]).append(juid).append(strings[77]).append(registrationId).append(strings[76]).append(deviceId).toString());
        Logger.trace(strings[5], new StringBuilder(strings[79]).append(credential).toString());
        // A missing registration ID or a zero juid is only logged; the values are still saved and
        // true is returned.
        if (StringUtils.isEmpty(registrationId) || 0L == juid) {
            Logger.alert(strings[5], strings[70]);
        }
        PushDeviceUtils.saveId(context, deviceId);
        CoreInfo.saveRegistration(juid, credential, registrationId, deviceId);
        PushDeviceUtils.sendBroadcastWithExtra(context, strings[75], strings[69], registrationId);
        return true;
    }

    /**
     * Returns true once some address accepts InitPush. With null serverInfo, it tries the last
     * saved host and then connectFallback. Otherwise it tries the primary address, each backup in
     * order, and finally connectFallback. A direct hit on the last saved host returns without
     * saving it again.
     */
    public static synchronized boolean connect(SessionController controller, long prevTimestamp, ServerInfo serverInfo) {
        boolean connected;
        if (serverInfo == null) {
            String host = Timestamps.getLastHost();
            int port = Timestamps.getLastPort();
            if (host != null) {
                Logger.debug(strings[5], new StringBuilder(strings[48]).append(host).append(strings[49]).append(port).toString());
                if (sendInitPush(controller, prevTimestamp, host, port) == 0) {
                    return true;
                }
            }
            connected = connectFallback(controller, prevTimestamp) == 0;
        } else {
            String host = serverInfo.getIp();
            int port = serverInfo.getPort();
            Logger.debug(strings[5], new StringBuilder(strings[53]).append(host).append(strings[49]).append(port).toString());
            int result;
            // A null host or zero port skips the primary address and goes straight to the backups.
            if (host != null && port != 0) {
                result = sendInitPush(controller, prevTimestamp, host, port);
            } else {
                result = -1;
                Logger.warn(strings[5], strings[51]);
            }
            if (result != 0) {
                Iterator<String> iterator = serverInfo.getBackupIps().iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    host = iterator.next();
                    // Backup ports are matched to IPs by position, so the backup IP at index 1
                    // uses getBackupPorts().get(1).
                    port = serverInfo.getBackupPorts().get(index);
                    Logger.debug(strings[5], new StringBuilder(strings[50]).append(host).append(strings[49]).append(port).append(strings[52]).append(index).toString());
                    result = sendInitPush(controller, prevTimestamp, host, port);
                    if (result == 0) {
                        break;
                    }
                    index++;
                }
            }
            if (result == 0) {
                Timestamps.saveServer(host, port);
                Logger.important(strings[5], new StringBuilder(strings[54]).append(host).append(strings[49]).append(port).toString());
                connected = true;
            } else if ((result != 0 ? connectFallback(controller, prevTimestamp) : result) == 0) {
                connected = true;
            } else {
                Logger.warn(strings[5], strings[55]);
                connected = false;
            }
        }
        return connected;
    }

    /**
     * Builds the fixed 128-byte UDP query for discoverServer, writing fields at fixed byte
     * offsets. It writes the client tag at 2, the operator code at 34, the session value at 38,
     * the app key at 42, strings[47] at 92, and a zero int at 102.
     */
    private static byte[] buildInitPacket(Context context, String appKey, long sessionId) {
        String networkType = PushDeviceUtils.getNetworkType(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(strings[46]);
        String networkOperator = "";
        try {
            // getNetworkOperator gives the operator's numeric code as a string; a failure leaves
            // it empty.
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag combines DeviceState's prefix with the current network type.
        String clientTag = DeviceState.getInstance().getSisPrefix() + networkType;
        int operatorCode = 0;
        try {
            // A non-numeric or empty operator string leaves the code at 0; for example, "12345"
            // becomes 12345 and "" stays 0.
            operatorCode = Integer.valueOf(networkOperator).intValue();
        } catch (Exception e2) {
            // operator code stays 0
        }
        byte[] packet = new byte[128];
        // Bytes 0 and 1 stay zero.
        System.arraycopy(new byte[2], 0, packet, 0, 2);
        ProtocolUtil.fillStringData(packet, clientTag, 2);
        ProtocolUtil.fillIntData(packet, operatorCode, 34);
        // Only the low 31 bits of sessionId are sent, so the value is never negative. For example,
        // 0x100000005 becomes 5; the string round trip yields the same int.
        ProtocolUtil.fillIntData(packet, Integer.parseInt(new StringBuilder().append("").append((int) (sessionId & 2147483647L)).toString()), 38);
        // Keys longer than 50 characters are cut to their first 49, staying inside the gap between
        // offsets 42 and 92.
        if (appKey.length() > 50) {
            appKey = appKey.substring(0, 49);
        }
        ProtocolUtil.fillStringData(packet, appKey, 42);
        ProtocolUtil.fillStringData(packet, strings[47], 92);
        ProtocolUtil.fillIntData(packet, 0, 102);
        return packet;
    }

    /**
     * Sends the login packet and returns a code, with 0 meaning logged in. A transport failure
     * returns the Protocol code, an undecodable reply returns -1, and server code 10000 becomes
     * -1. Any other server code is returned as is. Each outcome except the undecodable reply is
     * reported once to StatsReporter at the end, with the elapsed time and a failure flag.
     */
    public static int pushDeviceLog(Context context, long prevTimestamp) {
        byte[] responseBuffer = new byte[128];
        long uid = CoreInfo.getUid();
        String credential = StringUtils.digest(CoreInfo.getCredential());
        String appKey = CoreInfo.getAppKey();
        int coreVersion = 0;
        int analyticsVersion = 0;
        int shareVersion = 0;
        int pushVersion = 0;
        SdkIdentity.getInstance();
        // Each of the four SDK versions falls back to 0 when no version name is registered.
        String coreVersionName = SdkIdentity.getVersion(SdkType.JCORE.name(), "");
        if (!TextUtils.isEmpty(coreVersionName)) {
            coreVersion = PushDeviceUtils.parseVersionCode(coreVersionName);
        }
        SdkIdentity.getInstance();
        String analyticsVersionName = SdkIdentity.getVersion(SdkType.JANALYTICS.name(), "");
        if (!TextUtils.isEmpty(analyticsVersionName)) {
            analyticsVersion = PushDeviceUtils.parseVersionCode(analyticsVersionName);
        }
        SdkIdentity.getInstance();
        String shareVersionName = SdkIdentity.getVersion(SdkType.JSHARE.name(), "");
        if (!TextUtils.isEmpty(shareVersionName)) {
            shareVersion = PushDeviceUtils.parseVersionCode(shareVersionName);
        }
        SdkIdentity.getInstance();
        String pushVersionName = SdkIdentity.getVersion(SdkType.JPUSH.name(), "");
        if (!TextUtils.isEmpty(pushVersionName)) {
            pushVersion = PushDeviceUtils.parseVersionCode(pushVersionName);
        }
        byte networkFlag = ExtraInfoProvider.getInstance().getNetworkFlag(context);
        Logger.important(strings[5], new StringBuilder(strings[24]).append(uid).append(strings[30]).append(appKey).append(strings[41]).append(coreVersion).append(strings[26]).append(pushVersion).append(strings[23]).append(analyticsVersion).append(strings[43]).append(shareVersion).append(strings[34]).append(networkFlag).toString());
        // Timing starts before the packet is built, so the reported duration covers building,
        // sending and waiting.
        long startTime = System.currentTimeMillis();
        short loginFlag = DeviceState.getInstance().getLoginFlag();
        Logger.verbose(strings[5], new StringBuilder(strings[37]).append(uid).append(strings[28]).append(loginFlag).toString());
        long rid = Timestamps.nextRid();
        long coreVersionCode = coreVersion;
        long pushVersionCode = pushVersion;
        long analyticsVersionCode = analyticsVersion;
        long shareVersionCode = shareVersion;
        OutputDataUtil outputDataUtil = new OutputDataUtil(20480);
        // Length placeholder, filled in by writeU16At once every field is written.
        outputDataUtil.writeU16(0);
        outputDataUtil.writeU8(17);
        outputDataUtil.writeU8(1);
        outputDataUtil.writeU64(rid);
        outputDataUtil.writeU32(0L);
        outputDataUtil.writeU64(uid);
        outputDataUtil.writeU8(97);
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU16(0);
        outputDataUtil.writeByteArrayincludeLength(credential.getBytes());
        // Version codes go out in the order push, analytics, share, core, which differs from the
        // logging order above.
        outputDataUtil.writeU32(pushVersionCode);
        outputDataUtil.writeU32(analyticsVersionCode);
        outputDataUtil.writeU32(shareVersionCode);
        outputDataUtil.writeU32(coreVersionCode);
        outputDataUtil.writeByteArrayincludeLength(appKey.getBytes());
        outputDataUtil.writeU8(0);
        outputDataUtil.writeU8(loginFlag);
        outputDataUtil.writeU8(networkFlag);
        outputDataUtil.writeU16At(outputDataUtil.current(), 0);
        byte[] request = PacketEncoder.encode(outputDataUtil.toByteArray(), 1);
        if (request == null || request.length <= 0) {
            return -1;
        }
        int code = Protocol.LogPush(prevTimestamp, responseBuffer, request, 0);
        long endTime = System.currentTimeMillis();
        int failed;
        // Code 9999 is treated like 0 here, so the buffer is still decoded and the server's own
        // code replaces it.
        if (code != 0 && code != 9999) {
            failed = 1;
            Logger.warn(strings[5], new StringBuilder(strings[32]).append(code).toString());
        } else {
            JResponse response = PacketDecoder.decode(responseBuffer);
            LoginResponse loginResponse = null;
            if (response instanceof LoginResponse) {
                loginResponse = (LoginResponse) response;
            }
            // An undecodable reply is reported as failed right away and returns -1, skipping the
            // report at the end.
            if (loginResponse == null) {
                Logger.warn(strings[5], new StringBuilder(strings[32]).append(code).append(strings[39]).toString());
                StatsReporter.reportLogin(context, code, endTime - startTime, 1);
                return -1;
            }
            Logger.verbose(strings[5], loginResponse.toString());
            code = loginResponse.code;
            ResponseCodeRecorder.getInstance().setLoginCode(code);
            if (code == 0) {
                int sid = loginResponse.getSid();
                // The server sends seconds, and they are stored as milliseconds; for example, 12
                // becomes 12000.
                long serverTime = loginResponse.getServerTime() * 1000L;
                CoreInfo.setSid(sid);
                Timestamps.setServerTime(serverTime);
                Logger.important(strings[5], new StringBuilder(strings[36]).append(sid).append(strings[27]).append(serverTime).toString());
                Logger.debug(strings[5], strings[33]);
                try {
                    Bundle bundle = new Bundle();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(strings[38], serverTime);
                    jSONObject.put(strings[31], System.currentTimeMillis());
                    bundle.putString(strings[25], jSONObject.toString());
                    PushDeviceUtils.sendBroadcastAction(context, strings[29], bundle);
                    // The login counts as successful even if building the JSON for the broadcast
                    // throws.
                    failed = 0;
                } catch (JSONException e) {
                    Logger.notice(strings[5], new StringBuilder(strings[40]).append(e.getMessage()).toString());
                    failed = 0;
                }
            } else if (code == 10000) {
                Logger.warn(strings[5], new StringBuilder(strings[35]).append(code).toString());
                failed = 1;
                code = -1;
            } else {
                Logger.warn(strings[5], new StringBuilder(strings[42]).append(ErrorCodes.getMessage(code)).toString());
                // Other server codes are reported with failed set to 0 and returned unchanged.
                failed = 0;
            }
        }
        StatsReporter.reportLogin(context, code, endTime - startTime, failed);
        return code;
    }

    /**
     * Resolves a host on a HostResolver thread and waits at most 3000 ms for it. The result is
     * whatever the resolver holds when the wait ends. If the wait is interrupted, null is
     * returned, since inetAddress is assigned only after join.
     */
    private static InetAddress resolveHost(String hostName) {
        InetAddress inetAddress = null;
        HostResolver hostResolver = new HostResolver(hostName);
        try {
            hostResolver.start();
            hostResolver.join(3000L);
            inetAddress = hostResolver.getAddress();
        } catch (InterruptedException e) {
            Logger.error(strings[5], strings[87]);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return inetAddress;
    }

    /**
     * Clears the logged-in state kept by Timestamps, which isInitialized reads.
     */
    public static void resetState() {
        Logger.verbose(strings[5], strings[65]);
        Timestamps.resetLogin();
    }

    /**
     * Removes the stored registration; called by handleErrorCode for codes 1005, 1006 and 1009.
     */
    private static void clearSession() {
        Logger.verbose(strings[5], strings[66]);
        Timestamps.clearRegistration();
    }
}
