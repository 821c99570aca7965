package com.torritra.torvetia.huanxin.voice;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torritra.torvetia.huanxin.bean.IMMsg;

/**
 * 与 VoicePlayListener 是同一个点击播放（语音助手会话的适配器用这个名字），共用播放状态。
 */
public class VoicePlayClickListener extends VoicePlayListener {

    public VoicePlayClickListener(IMMsg message, ImageView voiceIcon, ImageView unreadIcon, BaseAdapter adapter,
                                  Activity activity, String chatId) {
        super(message, voiceIcon, unreadIcon, adapter, activity, chatId);
    }
}
