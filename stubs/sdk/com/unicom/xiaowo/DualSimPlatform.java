// Stand-in for the Unicom dual-SIM helper (com.unicom.xiaowo.DualSimPlatform): SIM slots read from TelephonyManager.
package com.unicom.xiaowo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DualSimPlatform {
    private static final DualSimPlatform instance = new DualSimPlatform();

    public enum OperatorType {
        ChinaMobile, ChinaUnicom, ChinaTelecom, Unknown
    }

    public static class SimInfo {
        private final int simState;
        private final OperatorType operatorType;
        private final String imsi;

        SimInfo(int simState, OperatorType operatorType, String imsi) {
            this.simState = simState;
            this.operatorType = operatorType;
            this.imsi = imsi;
        }

        public int getSimState() {
            return simState;
        }

        public OperatorType getOperatorType() {
            return operatorType;
        }

        public String getImsi() {
            return imsi;
        }
    }

    public static DualSimPlatform getInstance() {
        return instance;
    }

    public boolean isDualSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tm != null && tm.getPhoneCount() > 1;
    }

    public SimInfo getSimInfo(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return new SimInfo(TelephonyManager.SIM_STATE_UNKNOWN, OperatorType.Unknown, "");
        }
        int state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getSimState(slot) : (slot == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_ABSENT);
        String imsi = "";
        try {
            if (slot == 0 && tm.getSubscriberId() != null) {
                imsi = tm.getSubscriberId();
            }
        } catch (SecurityException e) {
            // no permission
        }
        return new SimInfo(state, operatorOf(slot == 0 ? tm.getSimOperator() : null), imsi);
    }

    // MCC+MNC of the SIM.
    private static OperatorType operatorOf(String mccMnc) {
        if (mccMnc == null) {
            return OperatorType.Unknown;
        }
        if (mccMnc.equals("46001") || mccMnc.equals("46006") || mccMnc.equals("46009")) {
            return OperatorType.ChinaUnicom;
        }
        if (mccMnc.equals("46000") || mccMnc.equals("46002") || mccMnc.equals("46007")) {
            return OperatorType.ChinaMobile;
        }
        if (mccMnc.equals("46003") || mccMnc.equals("46005") || mccMnc.equals("46011")) {
            return OperatorType.ChinaTelecom;
        }
        return OperatorType.Unknown;
    }
}
