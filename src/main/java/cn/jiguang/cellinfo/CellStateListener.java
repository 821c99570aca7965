package cn.jiguang.cellinfo;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import cn.jiguang.log.Logger;

import org.json.JSONArray;

final class CellStateListener extends PhoneStateListener
{
    private static final String[] strings;

    final CellInfoCollector collector;

    public CellStateListener(final CellInfoCollector collector) {
        super();
        this.collector = collector;
    }

    @Override
    public final void onSignalStrengthsChanged(final SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        this.collector.gsmSignalStrength = signalStrength.getGsmSignalStrength();
        final JSONArray jsonArray = new JSONArray();
        CellInfoCollector.collectCellLocation(this.collector, jsonArray);
        Logger.warn(CellStateListener.strings[0], new StringBuilder(CellStateListener.strings[1]).append(this.collector.gsmSignalStrength).toString());
        this.collector.stopListening();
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
                return 68;
            case 1:
                return 105;
            case 2:
                return 77;
            case 3:
                return 73;
            default:
                return 70;
        }
    }

    static {
        final String[] encoded = { "", "" };
        final String[] array = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            array[index] = decode(encoded[index]);
        }
        strings = array;
    }
}
