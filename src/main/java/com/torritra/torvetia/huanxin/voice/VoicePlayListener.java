package com.torritra.torvetia.huanxin.voice;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torritra.torvetia.huanxin.bean.IMMsg;

import java.io.File;

/**
 * 点击语音消息：播放/停止。同一时间只播一条；正在播放的消息 id 记在 playingMsgId，
 * 适配器刷新时据此显示播放动画。
 */
public class VoicePlayListener implements View.OnClickListener {

    public static boolean isPlaying = false;
    public static VoicePlayListener currentPlayer = null;
    public static String playingMsgId = null;

    private final IMMsg message;
    private final ImageView voiceIcon;
    private final ImageView unreadIcon;
    private final BaseAdapter adapter;
    private final Activity activity;
    /** 所在会话 */
    private final String chatId;
    private MediaPlayer mediaPlayer;

    public VoicePlayListener(IMMsg message, ImageView voiceIcon, ImageView unreadIcon, BaseAdapter adapter,
                             Activity activity, String chatId) {
        this.message = message;
        this.voiceIcon = voiceIcon;
        this.unreadIcon = unreadIcon;
        this.adapter = adapter;
        this.activity = activity;
        this.chatId = chatId;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            boolean same = TextUtils.equals(playingMsgId, message.getMsgId());
            if (currentPlayer != null) {
                currentPlayer.stopPlayVoice();
            }
            if (same) {
                return;
            }
        }
        String local = message.getLocalUrl();
        String source = !TextUtils.isEmpty(local) && new File(local).exists() ? local : message.getRemoteUrl();
        if (!TextUtils.isEmpty(source)) {
            playVoice(source);
        }
    }

    private void playVoice(String source) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(source);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    mp.start();
                }
            }
        });
        isPlaying = true;
        currentPlayer = this;
        playingMsgId = message.getMsgId();
        mediaPlayer.prepareAsync();
        if (unreadIcon != null) {
            unreadIcon.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playingMsgId = null;
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
