/*
 * Click handler that plays a local voice recording for a question or reply and animates its icon
 * while it plays. The static isPlaying and currentPlayer fields let one recording play at a time:
 * a click first stops whatever is playing, and a click on the item already playing only stops it.
 * When the activity is a ProblemInfoAct, its problemDesc field holds the file of the current
 * recording; play sets it, stop clears it, and onClick uses it to spot a second click on the same
 * item. stop resets the audio mode and refreshes the adapter so rows redraw.
 */
package net.torritra.wisdomtree.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

import com.torritra.torvetia.huanxin.utils.HuanXinManager;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.core.bean.ProblemInfoResult.ResultData.DetailInfo;

/**
 * 语音播放监听类
 */
public class VoicePlayListener implements View.OnClickListener {
    
	/**
	 * 表示是否有语音播放。
	 */
	public static boolean isPlaying =false;
	
	/**
	 * 当前或上一次开始播放语音的监听器。
	 */
	public static VoicePlayListener currentPlayer = null;
	
	/**
	 * 帧动画播放器。
	 */
	private AnimationDrawable animation = null;
	
	/**
	 * Created in play and released either by the completion listener or by stop.
	 */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * 父Activity
	 */
	Activity activity;
	
	/**
	 * 当前的问题或回复详细信息。
	 */
	DetailInfo detailInfo;
	
	/**
	 * 语音对应的本地文件路径。
	 */
	private String filePath;
	
	/**
	 * 图片视图。
	 */
	ImageView imageView;
	
	private BaseAdapter adapter = null;
	
	/**
	 * 构造方法
	 * @param info 语音对应的问题或回复的详细
	 * @param aduio 语音图标视图
	 * @param filePaht  语音对应的本地文件路径
	 */
	public VoicePlayListener(DetailInfo info,ImageView aduio,
			String filePaht,BaseAdapter adapter,Activity activity){
		detailInfo = info;
		this.adapter = adapter;
		filePath = filePaht;
		imageView = aduio;
		this.activity = activity;
	}
	
	/**
	 * 停止播放语音动画。
	 */
	public void stop(){
		// Requires a prior successful play, since animation is assigned only in startAnimation.
		animation.stop();
		if (detailInfo.contentType == 1){
		    imageView.setImageResource(R.drawable.icon_interrogation_voice3);
		}
		if(null !=mediaPlayer){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		
		isPlaying = false;
		if (activity instanceof ProblemInfoAct){
			((ProblemInfoAct) activity).problemDesc = null;
		}
		
		// Redraws the list so rows rebuild their icons once playback ends.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 播放语音
	 * @param path 语音本地文件路径。
	 */
	public void play(String path){
		
		File file = new File(path);
		// If the file is missing, play does nothing and no shared state changes.
		if (file.exists()){
			
			// 设置当前要播放的语音ID或URL。
			if (activity instanceof ProblemInfoAct){
				((ProblemInfoAct) activity).problemDesc = detailInfo.content.file;
			}
			
		    AudioManager audioManager =(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		    mediaPlayer = new MediaPlayer();
			// When HuanXinManager reports the network ready, sound goes through the speaker on the
			// ring stream; otherwise it goes through the earpiece in call mode on the voice-call
			// stream.
			if(HuanXinManager.getInstance().isNetworkReady()){				
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			}else{
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			
			try {
			    mediaPlayer.setDataSource(path);
			    mediaPlayer.prepare();
			    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The player is released and nulled before stop(), so stop's null
							// check skips stopping or releasing it a second time.
							mediaPlayer.release();
							mediaPlayer=null;
							stop();
						}
					});
				// The shared state is set only after setDataSource and prepare succeed; if either
				// throws, isPlaying and currentPlayer stay as they were and nothing starts.
				isPlaying = true;
				VoicePlayListener.currentPlayer = this;
				mediaPlayer.start();
				startAnimation();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 开始播放动画。
	 */
	private void startAnimation() {
		if (detailInfo.contentType == 1) {
			// The animated drawable is swapped in only for contentType 1; the cast below then
			// needs the icon's drawable to be an AnimationDrawable.
			imageView.setImageResource(R.anim.voice_from_icon_v2);
		}
		animation = (AnimationDrawable) imageView.getDrawable();
		animation.start();
	}

	@Override
	public void onClick(View v) {

		//已经有语音在播放。
		if (VoicePlayListener.isPlaying == true){
		    //假使当前语音与正在播放的语音一致，则只停止播放。
		    if (activity instanceof ProblemInfoAct && null != ((ProblemInfoAct) activity).problemDesc && ((ProblemInfoAct) activity).problemDesc.equals(detailInfo.content.file)){
		        // A second click on the recording that is playing stops it and returns before
		        // starting it again.
		        VoicePlayListener.currentPlayer.stop();	
		        return;
		    }else {
		        VoicePlayListener.currentPlayer.stop();
		    }
		}
		
		
		// Only contentType 1 starts playback; for other types the click just stops any recording
		// already playing.
		if (detailInfo.contentType == 1) {
			play(filePath);
		}
	}
}
