/*
 * Holds parallel lookup tables for role, live-status and media-type tags, where one index picks a
 * text, its drawable and, for statuses, its color. Arrays in a group must keep the same length and
 * order. A helper also requests transient audio focus for the music stream.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.media.AudioManager;

import net.torritra.wisdomtree.core.R;

/**
 * 功能：角色标签、直播类标签、多媒体类型标签
 * 
 */
public class TagConfig {

	/**
	 * Index i here matches roleTagIcons[i]; indexes 1, 3 and 4 share the organization icon.
	 */
	public static final String[] roleTexts = { "专家", "机构", "达人", "商家", "培训" };

	// 角色标签ICON
	public static final int[] roleTagIcons = {
			R.drawable.zhh_circle_head_tag_expert, // 专家
			R.drawable.zhh_circle_head_tag_organization, // 机构
			R.drawable.zhh_circle_head_tag_talent, // 达人
			R.drawable.zhh_circle_head_tag_organization, // 商家
			R.drawable.zhh_circle_head_tag_organization // 培训
	};

	// 直播类标签
	// 如果要添加新的直播类标签则在该数组的路径添加
	public static final String[] statusTexts = { "直播", "预告", "回顾" };

	// 直播类标签icon
	public static final int[] statusTagIcons = {
			R.drawable.zhh_live_tag_now, // 直播
			R.drawable.zhh_live_tag_future, // 预告
			R.drawable.zhh_live_tag_before // 回顾
	};

	// 直播类标签颜色
	public static final int[] statusColors = { R.color.color_ffaebf,
			R.color.color_f7c584, R.color.color_aedb7d };
	
	//多媒体类型标签
	public static final String[] mediaTypeTexts = { "视频", "音频"};
	
	// 多媒体类型标签icon
	public static final int[] mediaTagIcons = {
			R.drawable.zhh_album_tag_move, // 视频
			R.drawable.zhh_album_tag_audio // 音频
	};

	/**
	 * Stops as soon as focus is granted and returns nothing, so callers cannot tell whether all
	 * tries failed. Each try passes a new empty listener, so later focus changes are ignored.
	 */
	public static void requestAudioFocus(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int res = 0;
		int tryTime = 0;
		// 最多尝试10次获取音频焦点
		do {
			res = am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {

				}
			}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			++tryTime;
		} while (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && tryTime < 10);
	}

}
