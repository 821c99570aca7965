/*
 * Plays one audio clip per list item through a single MediaPlayer that all instances share, so
 * starting one clip first stops the instance recorded as current. Each instance is given a play
 * button, two wave images, a progress bar, a loading spinner and a time label. When its tag
 * matches the loaded item, its constructor restores those views from the shared player. A click
 * calls play, pause or resume. play prepares the player asynchronously, onPrepared starts it and
 * shows the playing UI, and onCompletion calls stop, which releases the player. While a clip
 * plays, a shared Timer posts progress updates to the UI thread every 200 ms.
 */
package net.torritra.wisdomtree.core.circle_common.actions;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 播放声音listener
 */

public class AudioPlayClickListener implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener {

	/**
	 * Static, so only one clip can be loaded app-wide. Null means nothing is loaded, which onClick
	 * treats as needing a fresh play.
	 */
	public static MediaPlayer mediaPlayer = null;
	private Activity activity;
	private String url;
	private int duration;
	/**
	 * The instance that last called play without an exception; onClick stops it before another
	 * clip starts.
	 */
	public static AudioPlayClickListener currentPlayer = null;
	/**
	 * Holds the tag of the loaded item, because play assigns tag here and not url. stop clears it,
	 * and the constructors and the progress task compare tags against it.
	 */
	public static String currentUrl = null;
	private ImageView button;
	private ImageView leftWave;
	private ImageView rightWave;
	private AudioManager audioManager;
	private ProgressBar progress;
	/**
	 * The playing* statics are the views that resetUi and the progress task write to when
	 * useLocalViews is false. A constructor or play re-points them, so a recycled row picks up the
	 * live state.
	 */
	public static ProgressBar playingProgress;
	private ProgressBar loading;
	private TextView timeText;
	public static TextView playingTime;
	private final Animation leftAnim;
	private final Animation rightAnim;
	private String tag;

	public static ImageView playingButton;
	public static ImageView playingLeftWave;
	public static ImageView playingRightWave;

	/**
	 * Created in play and cancelled and nulled in stop; the null check in play keeps a second
	 * timer from starting.
	 */
	public static Timer progressTimer;
	public static TimerTask progressTask;

	// 为 true 时只更新本实例的控件，不使用静态的播放控件
	private boolean useLocalViews = false;

	public AudioPlayClickListener(Activity activity, CircleV7Article.Audio audio, ImageView button, ProgressBar progress, ProgressBar loading, ImageView leftWave, ImageView rightWave, TextView text, String tag, boolean useLocalViews) {
		this.useLocalViews = useLocalViews;
		this.activity = activity;
		this.url = audio.url;
		// audio_time is in seconds, so 30 becomes 30000 ms for formatDuration and the progress
		// bar.
		this.duration = audio.audio_time * 1000;
		this.button = button;
		this.leftWave = leftWave;
		this.rightWave = rightWave;
		this.progress = progress;
		this.loading = loading;
		this.timeText = text;
		this.tag = tag;

		leftAnim = AnimationUtils.loadAnimation(this.activity, R.anim.set_left_bg);
		rightAnim = AnimationUtils.loadAnimation(this.activity, R.anim.set_right_bg);
		// Tags the button with the loaded item's tag first; the fresh-item branch below overwrites
		// it with this item's tag.
		button.setTag(AudioPlayClickListener.currentUrl);
		// The first branch covers this item being the loaded one: playing, paused past zero, or
		// still preparing. The second covers another item being current. If the tag matches but no
		// player exists, only the button tag is set.
		if (TextUtils.equals(tag, AudioPlayClickListener.currentUrl)
				&& mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				button.setImageResource(R.drawable.icon_audio_pause);
				leftWave.startAnimation(leftAnim);
				rightWave.startAnimation(rightAnim);
			} else if (mediaPlayer.getCurrentPosition() > 0) {
				// 已经播放完一次，但是仍然在当前页面,重置动画
				button.setImageResource(R.drawable.icon_audio_play);

				leftWave.clearAnimation();
				rightWave.clearAnimation();

				progress.setMax(mediaPlayer.getDuration());
				progress.setProgress(mediaPlayer.getCurrentPosition());
				// Shows the time remaining: a duration of 60000 and a position of 15000 give
				// formatDuration(45000).
				timeText.setText(DateUtils2.formatDuration((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
			} else {
				// 刚刚切换到当前页面
				loading.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
			}

		} else if (!TextUtils.equals(AudioPlayClickListener.currentUrl, tag)){
			// 列表中新到当前页面
			button.setTag(tag);
			// A row for an item that is not loaded shows the full clip length and an empty
			// progress bar.
			timeText.setText(DateUtils2.formatDuration(duration));
			button.setImageResource(R.drawable.icon_audio_play);
			progress.setMax(0);
			progress.setProgress(0);
			leftWave.clearAnimation();
			rightWave.clearAnimation();
			loading.setVisibility(View.GONE);
			timeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the views like the other constructor, leaving useLocalViews false. When this item is
	 * current, it also re-points the static playing* views to this row, so later updates reach the
	 * visible views.
	 */
	public AudioPlayClickListener(Activity activity, CircleV7Article.Audio audio, ImageView button, ProgressBar progress, ProgressBar loading, ImageView leftWave, ImageView rightWave, TextView text, String tag) {
		this.activity = activity;
		this.url = audio.url;
		this.duration = audio.audio_time * 1000;
		this.button = button;
		this.leftWave = leftWave;
		this.rightWave = rightWave;
		this.progress = progress;
		this.loading = loading;
		this.timeText = text;
		this.tag = tag;

		leftAnim = AnimationUtils.loadAnimation(this.activity, R.anim.set_left_bg);
		rightAnim = AnimationUtils.loadAnimation(this.activity, R.anim.set_right_bg);
		button.setTag(AudioPlayClickListener.currentUrl);
		if (TextUtils.equals(tag, AudioPlayClickListener.currentUrl)
				&& mediaPlayer != null) {
			playingButton = button;
			playingLeftWave = leftWave;
			playingRightWave = rightWave;
			playingProgress = progress;
			playingTime = text;
			if (mediaPlayer.isPlaying()) {
				button.setImageResource(R.drawable.icon_audio_pause);
				leftWave.startAnimation(leftAnim);
				rightWave.startAnimation(rightAnim);
			} else if (mediaPlayer.getCurrentPosition() > 0) {
				// 已经播放完一次，但是仍然在当前页面,重置动画
				button.setImageResource(R.drawable.icon_audio_play);

				leftWave.clearAnimation();
				rightWave.clearAnimation();

				progress.setMax(mediaPlayer.getDuration());
				progress.setProgress(mediaPlayer.getCurrentPosition());
				timeText.setText(DateUtils2.formatDuration((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
			} else {
				// 刚刚切换到当前页面
				loading.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
			}

		} else if (!TextUtils.equals(AudioPlayClickListener.currentUrl, tag)){
			// 列表中新到当前页面
			button.setTag(tag);
			timeText.setText(DateUtils2.formatDuration(duration));
			button.setImageResource(R.drawable.icon_audio_play);
			progress.setMax(0);
			progress.setProgress(0);
			leftWave.clearAnimation();
			rightWave.clearAnimation();
			loading.setVisibility(View.GONE);
			timeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With the same tag and no player (released after completion), the current instance is stopped
	 * and the clip replayed; with a player, the click toggles pause and resume. With a different
	 * tag, the current instance is stopped before this one plays.
	 */
	@Override
	public void onClick(View v) {
		// 播放完再播放同一个，currentPlayer已经新建了
		if (TextUtils.equals(AudioPlayClickListener.currentUrl, tag)) {
			if (mediaPlayer == null) {
				// 在不同页面播放同一个，继续播放
				if (currentPlayer != null) {
					currentPlayer.stop();
				}
				play(url);
			} else if (mediaPlayer.isPlaying()) {
				pause();
			} else {
				resume();
			}
		} else {
			// 播放下一个，停掉上一个，currentPlayer存的还是上一个，点击事件发生在button(tag)上
			if (currentPlayer != null) {
				currentPlayer.stop();
			}
			play(url);

		}

	}

	/**
	 * Puts currentUrl back on the button before starting, because the progress task only updates
	 * when the button's tag equals currentUrl.
	 */
	public void resume() {
		if (mediaPlayer != null) {
			if (useLocalViews) {
				this.button.setTag(currentUrl);
			} else {
				playingButton.setTag(currentUrl);
			}
			showPlayingUi();
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			showPaused();
			mediaPlayer.pause();
		}
	}

	/**
	 * Cancels the shared timer first, so no update runs against a released player. It resets the
	 * UI while the player still exists, then releases the player and clears currentUrl so the next
	 * click replays.
	 */
	public void stop() {
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (mediaPlayer != null) {
			resetUi();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentUrl = null;
		}
	}

	/**
	 * Returns -1 if creating or configuring the player throws, with currentPlayer and currentUrl
	 * left unchanged. Returns 100 once preparation has been requested; the clip only starts later,
	 * in onPrepared.
	 */
	public int play(String url) {
		try {
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// Prepares in the background; onPrepared or onError follows later.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (SecurityException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		currentPlayer = this;
		currentUrl = tag;

		if (!useLocalViews) {
			playingButton = button;
			playingLeftWave = leftWave;
			playingRightWave = rightWave;
			playingProgress = progress;
			playingTime = timeText;
		}
		// The spinner replaces the time label until onPrepared calls showPlaying.
		loading.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		// A timer left running from an earlier play is reused, so its task stays bound to the
		// instance that created it.
		if(progressTimer==null) {
			progressTimer = new Timer();
			progressTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so the UI work is posted to the UI thread. The
					// player is checked again there, since stop may run in between.
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mediaPlayer!=null&&mediaPlayer.isPlaying()) {
									String tag_temp;
									if (useLocalViews) {
										tag_temp = (String) button.getTag();
									} else {
										tag_temp = (String) playingButton.getTag();
									}
									// Skips the update unless the bound button still carries the
									// current tag and this instance owns that tag, so a recycled
									// row showing another item is not overwritten.
									if(!TextUtils.isEmpty(tag_temp) && TextUtils.equals(tag_temp, AudioPlayClickListener.currentUrl)
											&& TextUtils.equals(AudioPlayClickListener.currentUrl, tag)) {
									}else {
										return;
									}
									if(progressTimer==null) {
										return;
									}
									// Overwrites duration with the player's own value; resetUi
									// later shows it.
									duration = mediaPlayer.getDuration();
									int position = mediaPlayer.getCurrentPosition();
									if (useLocalViews) {
										progress.setMax(mediaPlayer.getDuration());
										progress.setProgress(position);
										timeText.setText(DateUtils2.formatDuration(duration - position));
									} else {
										playingProgress.setMax(mediaPlayer.getDuration());
										playingProgress.setProgress(position);
										playingTime.setText(DateUtils2.formatDuration(duration - position));
									}
								}
							}
						});
					}
				}
			};
			if(progressTimer!=null){
				// The first run happens at once, then one every 200 ms.
				progressTimer.schedule(progressTask, 0, 200);
			}
		}

		return 100;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		showPlaying();
	}

	/**
	 * Stops and releases the player, so replaying the same item goes through play again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion, which runs stop.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * Uses the player's duration in ms as the progress maximum, for example 60000, starting from
	 * 0.
	 */
	private void showPlaying() {
		button.setImageResource(R.drawable.icon_audio_pause);
		duration = mediaPlayer.getDuration();
		timeText.setText(DateUtils2.formatDuration(duration));
		progress.setMax(duration);
		progress.setProgress(0);

		leftWave.startAnimation(leftAnim);
		rightWave.startAnimation(rightAnim);
		loading.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes to the static views unless useLocalViews is set; the spinner hidden is always this
	 * instance's own.
	 */
	private void resetUi() {

		if (useLocalViews) {
			button.setImageResource(R.drawable.icon_audio_play);
			progress.setMax(duration);
			progress.setProgress(0);
			leftWave.clearAnimation();
			rightWave.clearAnimation();
			timeText.setText(DateUtils2.formatDuration(duration));
			loading.setVisibility(View.GONE);
			timeText.setVisibility(View.VISIBLE);

		} else {
			playingButton.setImageResource(R.drawable.icon_audio_play);
			playingProgress.setMax(duration);
			playingProgress.setProgress(0);
			playingLeftWave.clearAnimation();
			playingRightWave.clearAnimation();

			playingTime.setText(DateUtils2.formatDuration(duration));
			loading.setVisibility(View.GONE);
			playingTime.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * showPaused and showPlayingUi change only this instance's views, not the static ones.
	 */
	private void showPaused() {
		button.setImageResource(R.drawable.icon_audio_play);
		leftWave.clearAnimation();
		rightWave.clearAnimation();
	}

	private void showPlayingUi() {
		button.setImageResource(R.drawable.icon_audio_pause);
		leftWave.startAnimation(leftAnim);
		rightWave.startAnimation(rightAnim);
	}
}
