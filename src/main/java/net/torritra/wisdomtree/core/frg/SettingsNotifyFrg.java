package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 提醒设置：新消息通知、声音、震动，开关保存在本地缓存
 */
public class SettingsNotifyFrg extends BaseFrg implements CompoundButton.OnCheckedChangeListener {

    public static final String KEY_RECEIVE = "notify_receive";
    public static final String KEY_SOUND = "notify_sound";
    public static final String KEY_VIBRATE = "notify_vibrate";

    private CheckBox receiveBox, soundBox, vibrateBox;

    @Override
    public int contentView() {
        return R.layout.frg_settings_notify;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("提醒设置", true);
        receiveBox = (CheckBox) findViewById(R.id.cb_notify_receive);
        soundBox = (CheckBox) findViewById(R.id.cb_notify_sound);
        vibrateBox = (CheckBox) findViewById(R.id.cb_notify_vibrate);
        receiveBox.setChecked(CacheUtils.getBoolean(mContext, KEY_RECEIVE, true));
        soundBox.setChecked(CacheUtils.getBoolean(mContext, KEY_SOUND, true));
        vibrateBox.setChecked(CacheUtils.getBoolean(mContext, KEY_VIBRATE, true));
        updateEnabled();
        receiveBox.setOnCheckedChangeListener(this);
        soundBox.setOnCheckedChangeListener(this);
        vibrateBox.setOnCheckedChangeListener(this);
        SCHelperUtil.getInstance().track_app_browse(mContext, "提醒设置", "", "", "", "");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == receiveBox) {
            CacheUtils.putBoolean(mContext, KEY_RECEIVE, isChecked);
            updateEnabled();
        } else if (buttonView == soundBox) {
            CacheUtils.putBoolean(mContext, KEY_SOUND, isChecked);
        } else if (buttonView == vibrateBox) {
            CacheUtils.putBoolean(mContext, KEY_VIBRATE, isChecked);
        }
    }

    /**
     * 关闭新消息通知后，声音和震动不可设置
     */
    private void updateEnabled() {
        soundBox.setEnabled(receiveBox.isChecked());
        vibrateBox.setEnabled(receiveBox.isChecked());
    }
}
