/*
 * Shows a screen with a map button and a sleep button. On creation it asks for the two location
 * permissions on Android 6.0 and later, then reads the cached terminal list for the current
 * account. Each button opens its screen for the first cached terminal, passing it as the
 * "terminal" extra. When the cache holds no terminal, neither button does anything.
 */
package net.torritra.wisdomtree.parent.common.mvp.activties;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torritra.wisdomtree.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.TerminalCache;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminallistResult;

import rx.functions.Action1;

public class WristbandMainAct extends BaseFragAct {

    private Button mapButton,sleepButton;

    //用于存储手表终端信息
    List<TerminallistResult.Terminal> terminals;
    /**
     * Set to the first cached terminal each time a button opens a screen; no other terminal is
     * ever chosen here.
     */
    TerminallistResult.Terminal selectedTerminal;
    private DeviceInfo userConfig;
    private TerminalCache terminalCache;
    @Override
    public int contentView() {
        return R.layout.act_wristband_main;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("地图相关",true);
        mapButton = (Button) findViewById(R.id.bt_map);
        sleepButton = (Button) findViewById(R.id.bt_sleep);
        mapButton.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        // The permission request does not block: loadTerminals runs right after it is issued, so
        // terminals load whether or not the permission is granted.
        requestLocationPermission();
        loadTerminals();
    }

    /**
     * Builds a new DeviceInfo and TerminalCache on each call, so the list is whatever the cache
     * holds for the account id read at that moment; it may be null or empty, which onClick checks
     * before using it.
     */
    private void loadTerminals() {
        userConfig = new DeviceInfo();
        String accountId = userConfig.getAccountId();
        terminalCache = new TerminalCache(accountId);
        terminals = terminalCache.getTerminals();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestLocationPermission() {
        // Runtime permission prompts exist only from API 23 (M); older devices are asked nothing
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>()
            {
                @Override
                public void call(Boolean aBoolean) {
                    onLocationPermission(aBoolean);
                }

                public void onLocationPermission(Boolean hasPermission) {

                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // The base class sees the click first; the view id then picks which screen to start.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.bt_map) {
            // Opens only when at least one cached terminal exists.
            if (terminals != null && !terminals.isEmpty()) {
                selectedTerminal = terminals.get(0);
                Intent intent = new Intent(this, AMapActivity.class);
                intent.putExtra("terminal", selectedTerminal);
                startActivity(intent);
            }

        } else if (id == R.id.bt_sleep) {
            // Same guard as the map branch: a null or empty list makes the tap do nothing.
            if (terminals != null && !terminals.isEmpty()) {
                selectedTerminal = terminals.get(0);
                Intent intent = new Intent(this, SleepMonitorActivity.class);
                intent.putExtra("terminal",selectedTerminal);
                startActivity(intent);
            }
        }
    }
}
