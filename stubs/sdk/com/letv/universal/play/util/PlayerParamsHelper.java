// Stand-in for the LeTV/LeCloud player SDK (com.letv.universal.play.util): tells the player the size of its view.
package com.letv.universal.play.util;

import android.os.Bundle;

import com.letv.universal.iplay.ISplayer;

public class PlayerParamsHelper {
    public static void setViewSizeChange(ISplayer player, int width, int height) {
        Bundle b = new Bundle();
        b.putInt("viewWidth", width);
        b.putInt("viewHeight", height);
        player.setParameter(player.getPlayerId(), b);
    }
}
