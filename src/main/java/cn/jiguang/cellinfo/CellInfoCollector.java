package cn.jiguang.cellinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jiguang.core.data.Timestamps;
import cn.jiguang.log.Logger;
import cn.jiguang.util.NetworkTypes;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
    private static final String[] strings;

    private Context context;

    TelephonyManager telephonyManager;

    private CellInfoCallback callback;

    private CellStateListener listener;

    private JSONArray cells;

    private int mcc = -1;

    private String networkType;

    private String accessType;

    private int mnc = -1;

    private String operatorName;

    int gsmSignalStrength;

    public CellInfoCollector(Context context, CellInfoCallback callback) {
        this.networkType = "";
        this.accessType = "";
        this.operatorName = "";
        this.telephonyManager = null;
        this.context = null;
        this.gsmSignalStrength = 0;
        this.cells = null;
        this.context = context;
        try {
            this.telephonyManager = (TelephonyManager)context.getSystemService(strings[2]);
        }
        catch (Exception ex) {
            Logger.debug(strings[1], strings[3], ex);
            return;
        }
        this.callback = callback;
    }

    private static int parseMnc(final String str) {
        int intValue = -1;
        try {
            if (str.length() <= 6) {
                intValue = Integer.parseInt(str.substring(3, str.length()));
            }
        }
        catch (Exception ex) {
            Logger.info(strings[1], strings[4], ex);
        }
        return intValue;
    }

    final JSONObject createCellObject(final int signal, final int cellId, final int areaCode) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(strings[11], this.mnc);
            jsonObject.put(strings[12], cellId);
            jsonObject.put(strings[13], this.networkType);
            jsonObject.put(strings[7], signal);
            jsonObject.put(strings[14], this.mcc);
            jsonObject.put(strings[16], this.operatorName);
            jsonObject.put(strings[9], areaCode);
            jsonObject.put(strings[10], this.accessType);
            final String key = strings[15];
            final long timestamp = Timestamps.getTimestamp();
            Logger.debug(strings[1], new StringBuilder(strings[8]).append(timestamp).toString());
            jsonObject.put(key, timestamp);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    // Types 0 (LTE) and 3 (WCDMA) allow 28-bit cell ids, types 1 (GSM) and 2 (CDMA) 16-bit ones.
    private JSONObject createCellObjectForType(final int signal, final int cellId, final int areaCode, final int type) {
        JSONObject jsonObject = null;
        if (cellId < 268435455 && (type == 0 || type == 3)) {
            jsonObject = this.createCellObject(signal, cellId, areaCode);
        }
        else if (cellId < 65535 && (type == 1 || type == 2)) {
            jsonObject = this.createCellObject(signal, cellId, areaCode);
        }
        return jsonObject;
    }

    static void collectCellLocation(final CellInfoCollector cellInfoCollector, final JSONArray jsonArray) {
        CellLocation cellLocation;
        try {
            cellLocation = cellInfoCollector.telephonyManager.getCellLocation();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            cellLocation = null;
        }
        if (cellLocation != null) {
            try {
                if (cellLocation instanceof GsmCellLocation) {
                    final GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                    final int cid = gsmCellLocation.getCid();
                    final int lac = gsmCellLocation.getLac();
                    jsonArray.put(cellInfoCollector.createCellObject(cellInfoCollector.gsmSignalStrength, cid, lac));
                }
                else if (cellLocation instanceof CdmaCellLocation) {
                    final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    final int baseStationId = cdmaCellLocation.getBaseStationId();
                    final int networkId = cdmaCellLocation.getNetworkId();
                    jsonArray.put(cellInfoCollector.createCellObject(cellInfoCollector.gsmSignalStrength, baseStationId, networkId));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            final List<NeighboringCellInfo> neighboringCellInfo = cellInfoCollector.telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfo != null) {
                for (final NeighboringCellInfo neighbor : neighboringCellInfo) {
                    // RSSI is reported in ASU; dBm = 2 * ASU - 113
                    final int signal = neighbor.getRssi() * 2 - 113;
                    final int cid = neighbor.getCid();
                    final int lac = neighbor.getLac();
                    if (cid < 65535) {
                        jsonArray.put(cellInfoCollector.createCellObject(signal, cid, lac));
                    }
                }
            }
            cellInfoCollector.dedupeCells(jsonArray);
            cellInfoCollector.notifyCallback();
        }
    }

    private void dedupeCells(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        final JSONArray cells = new JSONArray();
        try {
            int index = 0;
            while (index < jsonArray.length()) {
                final JSONObject jsonObject = jsonArray.getJSONObject(index);
                if (!cells.toString().contains(jsonObject.toString())) {
                    cells.put(jsonObject);
                }
                ++index;
            }
            this.cells = cells;
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    final void notifyCallback() {
        Logger.debug(strings[1], strings[6]);
        if (this.callback != null) {
            this.callback.onComplete();
            return;
        }
        Logger.warn(strings[1], strings[5]);
    }

    private void startListening() {
        try {
            this.listener = new CellStateListener(this);
            this.telephonyManager.listen(this.listener, 256);
        }
        catch (Exception ex) {
            Logger.warn(strings[1], new StringBuilder(strings[0]).append(ex.getMessage()).toString());
            this.notifyCallback();
        }
    }

    public final void collect() {
        if (this.callback == null) {
            Logger.warn(strings[1], strings[20]);
            this.notifyCallback();
        }
        else {
            CellLocation cellLocation;
            try {
                cellLocation = this.telephonyManager.getCellLocation();
            }
            catch (Exception ex) {
                Logger.info(strings[1], strings[22], ex);
                cellLocation = null;
            }
            if (cellLocation == null) {
                Logger.warn(strings[1], strings[21]);
                this.notifyCallback();
            }
            else {
                this.mcc = -1;
                this.mnc = -1;
                this.networkType = "";
                this.accessType = "";
                this.operatorName = "";
                this.operatorName = this.telephonyManager.getNetworkOperatorName();
                final int networkType = this.telephonyManager.getNetworkType();
                Logger.verbose(strings[18], new StringBuilder(strings[24]).append(networkType).toString());
                String networkClass;
                if (networkType == 4 || networkType == 7 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 14) {
                    networkClass = strings[30];
                }
                else if (networkType == 13) {
                    networkClass = strings[26];
                }
                else {
                    networkClass = strings[31];
                }
                Logger.verbose(strings[18], new StringBuilder(strings[29]).append(networkClass).toString());
                this.networkType = networkClass;
                this.accessType = NetworkTypes.getTypeName(this.context, this.telephonyManager.getNetworkType());
                Logger.verbose(strings[1], new StringBuilder(strings[23]).append(this.networkType).append(strings[19]).append(this.operatorName).append(strings[28]).append(this.accessType).toString());
                try {
                    final String networkOperator = this.telephonyManager.getNetworkOperator();
                    if (networkOperator.length() > 3) {
                        this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        this.mnc = parseMnc(networkOperator);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                List<CellInfo> allCellInfo = null;
                final JSONArray jsonArray = new JSONArray();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        allCellInfo = this.telephonyManager.getAllCellInfo();
                    }
                    catch (Exception ex) {
                        Logger.error(strings[1], new StringBuilder(strings[27]).append(ex).toString());
                    }
                    StringBuilder sb = new StringBuilder(strings[17]);
                    int size;
                    if (allCellInfo != null) {
                        size = allCellInfo.size();
                    }
                    else {
                        size = 0;
                    }
                    Logger.verbose(strings[1], sb.append(size).toString());
                    if (allCellInfo == null || allCellInfo.size() == 0) {
                        this.startListening();
                        return;
                    }
                    for (final CellInfo cellInfo : allCellInfo) {
                        if (cellInfo == null) {
                            Logger.warn(strings[1], strings[25]);
                        }
                        if (cellInfo instanceof CellInfoLte) {
                            final CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                final CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                                final CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                                final int dbm = cellSignalStrength.getDbm();
                                final int ci = cellIdentity.getCi();
                                final int tac = cellIdentity.getTac();
                                final JSONObject cellObject = this.createCellObjectForType(dbm, ci, tac, 0);
                                if (cellObject == null) {
                                    continue;
                                }
                                jsonArray.put(cellObject);
                            }
                        }
                        else if (cellInfo instanceof CellInfoGsm) {
                            final CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                final CellSignalStrengthGsm cellSignalStrength = cellInfoGsm.getCellSignalStrength();
                                final CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                                final int dbm = cellSignalStrength.getDbm();
                                final int cid = cellIdentity.getCid();
                                final int lac = cellIdentity.getLac();
                                final JSONObject cellObject = this.createCellObjectForType(dbm, cid, lac, 1);
                                if (cellObject == null) {
                                    continue;
                                }
                                jsonArray.put(cellObject);
                            }
                        }
                        else if (cellInfo instanceof CellInfoCdma) {
                            final CellInfoCdma cellInfoCdma = (CellInfoCdma)cellInfo;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                final CellSignalStrengthCdma cellSignalStrength = cellInfoCdma.getCellSignalStrength();
                                final CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
                                final int dbm = cellSignalStrength.getDbm();
                                final int basestationId = cellIdentity.getBasestationId();
                                final int networkId = cellIdentity.getNetworkId();
                                final JSONObject cellObject = this.createCellObjectForType(dbm, basestationId, networkId, 2);
                                if (cellObject == null) {
                                    continue;
                                }
                                jsonArray.put(cellObject);
                            }
                        }
                        else if (cellInfo instanceof CellInfoWcdma) {
                            final CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                final CellSignalStrengthWcdma cellSignalStrength = cellInfoWcdma.getCellSignalStrength();
                                final CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                                final int dbm = cellSignalStrength.getDbm();
                                final int cid = cellIdentity.getCid();
                                final int lac = cellIdentity.getLac();
                                final JSONObject cellObject = this.createCellObjectForType(dbm, cid, lac, 3);
                                if (cellObject == null) {
                                    continue;
                                }
                                jsonArray.put(cellObject);
                            }
                        }
                    }
                    this.dedupeCells(jsonArray);
                    this.notifyCallback();
                }
                else {
                    this.startListening();
                }
            }
        }
    }

    public final JSONArray getCells() {
        return this.cells;
    }

    public final void stopListening() {
        Logger.debug(strings[1], strings[32]);
        try {
            if (this.telephonyManager != null && this.listener != null) {
                this.telephonyManager.listen(this.listener, 0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Each character is XORed with a five-character rolling key; the first character is always decoded.
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        int index = 0;
        do {
            chars[index] = (char)(keyAt(index) ^ chars[index]);
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(final int index) {
        switch (index % 5) {
            case 0:
                return 4;
            case 1:
                return 109;
            case 2:
                return 112;
            case 3:
                return 85;
            default:
                return 123;
        }
    }

    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        final String[] array = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            array[index] = decode(encoded[index]);
        }
        strings = array;
    }
}
