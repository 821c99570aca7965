package com.torvetia.publicmodule.nearby.act;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.widget.uipickerview.CityPicker;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchReq;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 附近家长筛选：选一个省市，按该城市的位置查附近家长，以 "req" 带回 NearbyPatriarchReq
 */
public class ScreenNearbyPatriarchAct extends BaseFragAct {
    private CityPicker cityPicker;

    @Override
    public int contentView() {
        return R.layout.act_screen_nearby_patriarch;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.screen_nearby_title), true);
        cityPicker = (CityPicker) findViewById(R.id.cp_screen_nearby_city);
        findViewById(R.id.btn_screen_nearby_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_screen_nearby_ok) {
            final String city = cityPicker.getCity_string().replace("-", "");
            // The geocoder looks the city up over the network, so the lookup runs off the main
            // thread and its answer is handled back on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Address address = locate(city);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (address == null || App.getUserInfo() == null) {
                                Toast.makeText(mContext, R.string.screen_nearby_city_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            NearbyPatriarchReq req = new NearbyPatriarchReq();
                            req.user_id = App.getUserInfo().user_id;
                            req.style = App.getUserInfo().style;
                            req.lat = String.valueOf(address.getLatitude());
                            req.lng = String.valueOf(address.getLongitude());
                            req.page = 1;
                            req.size = 20;
                            Intent data = new Intent();
                            data.putExtra("req", req);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    private Address locate(String city) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocationName(city, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
