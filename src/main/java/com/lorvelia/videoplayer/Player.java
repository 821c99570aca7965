/*
 * Hosts a VideoView and a MediaController overlay in one FrameLayout and drives playback through
 * the MediaPlayer callbacks the VideoView forwards to it. Call initPlayerViews once, after any
 * setController; it registers those callbacks and adds both child views. While playing, a
 * background Timer posts ticks to a Handler, which pushes position and percent progress to the
 * controller. A seek whose target percent is past the buffered percent is stored and retried from
 * onBufferingUpdate. Drags on the right or left edge change stream volume or window brightness, a
 * single tap shows or hides the controller, and setOrientation switches between fullscreen
 * landscape and a fixed-ratio portrait box.
 */
package com.lorvelia.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.lorvelia.videoplayer.anim.AnimatorFactory;
import com.lorvelia.videoplayer.controller.DefaultMediaController;
import com.lorvelia.videoplayer.controller.MediaController;
import com.lorvelia.videoplayer.log.Logger;
import com.lorvelia.videoplayer.widget.VideoView;
import com.lorvelia.videoplayer.widget.listener.OnPlayStateListener;
import com.anim.view.BaseAnimator;
import com.anim.view.PropertyAnimator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the MediaPlayer and play-state callbacks itself, so initPlayerViews can hand this
 * instance to the VideoView for every callback.
 */
public final class Player extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        OnPlayStateListener {

    private static final String TAG = Player.class.getSimpleName();

    /**
     * Per instance, so each Player has its own timer and task; starting or stopping
     * progress updates in one player does not affect the others.
     */
    private Timer progressTimer = null;
    private TimerTask progressTask = null;

    /**
     * Set by onDown and cleared at the end of the first onScroll, so the gesture mode is chosen
     * only from the first scroll step of a drag.
     */
    private boolean touchDown;

    /**
     * 1 is a horizontal drag, 2 a vertical drag starting in the right fifth (volume), 3 one
     * starting in the left fifth (brightness); it is not reset between drags.
     */
    private int gestureMode;

    private MediaController<? extends MediaController> controller;

    private LoadingListener loadingListener;
    private VolumeListener volumeListener;
    private BrightnessListener brightnessListener;
    private CompletionListener completionListener;
    private OrientationChangeListener orientationListener;

    private VideoView videoView;
    /**
     * Buffered share of the media in percent (0..100), written by onBufferingUpdate; seekTo
     * compares the target percent against it.
     */
    public int bufferPercent = 0;
    public int seekWhenPrepared; // recording the seek position while preparing
    /**
     * Percent progress of the pending seek; while it is non-zero, onBufferingUpdate retries the
     * seek once buffering reaches it.
     */
    public int seekWhenProgress;
    /**
     * Position and percent of the last seek that actually ran; onError turns them back into the
     * pending seek so playback can return there.
     */
    public int lastSeekPosition;
    public int lastSeekProgress;
    /**
     * Set by onError; the next resume() restarts with startPlayback instead of videoView.resume()
     * and then clears it.
     */
    private boolean resumeAfterError = false;

    /**
     * Refreshed from AudioManager on every volume scroll step, so volume changed elsewhere is
     * picked up.
     */
    private int currentVolume = -1;
    /**
     * Negative means the window brightness has not been read for the current drag; onDown sets it
     * back to -1.
     */
    private float currentBrightness = -1;
    private TouchGestureListener gestureListener;
    private AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC index; the ceiling for gesture volume steps and the divisor for the
     * volume fraction.
     */
    private int maxVolume;

    //用于屏幕宽高调节
    private int scaleHeight = 1;
    /**
     * Portrait height is width * scaleHeight / scaleWidth, so scaleWidth must be non-zero; e.g.
     * 1080 px wide at 16:10 gives 675 px. Attribute-reading constructors default to 16:10, the
     * context-only one keeps 1:1.
     */
    private int scaleWidth = 1;
    private boolean baseAsWidth = true; //用于宽度和高度计算方式选择，即是用宽度直接计算高度还是用高度直接计算宽度

    /**
     * A Handler built with no Looper binds to the thread that constructs the view, normally the UI
     * thread, so ticks posted from the Timer thread are handled where controller views may be
     * touched.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress tick: e.g. position 30000 ms of 120000 ms gives 25.0, matching the
                // 0..100 range set in initPlayerViews. Skipped while the user drags the seek bar
                // so the thumb is not moved under the finger.
                case 100:
                    int mCurrentPosition = getCurrentPosition();
                    int duration = getDuration();
                    if (controller != null && !controller.isDragging()) {
                        controller.setCurrentPosition(mCurrentPosition);
                        if (controller != null) {
                            controller.setProgress(duration == 0 ? 0 : mCurrentPosition * 100.0f / (float) duration);
                            Logger.log(false, TAG,
                                    "Current progress:" + (duration == 0 ? 0 : mCurrentPosition * 100.0f / (float) duration));
                        }
                    }
                    break;
                // A what of 101 drops any ticks still queued.
                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    private final int STATE_PREPARING = 1;
    private final int STATE_STARTED = 2;
    private final int STATE_PAUSED = 3;
    private final int STATE_STOPPED = 3;

    private int orientationState = 0;

    private final int MAX_ERROR_COUNT = 5;

    /**
     * Attribute-reading constructor: readAttributes runs before the VideoView is created and
     * receives the same attrs and style.
     */
    public Player(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Constructors that take attrs read the aspect ratio and install the touch listener; the
        // context-only constructor does neither, so gestureListener stays null there.
        videoView = new VideoView(context, attrs, defStyleAttr);
    }

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        videoView = new VideoView(context, attrs);
    }

    /**
     * Context-only constructor: only the AudioManager and maximum volume are set up; there is no
     * touch handling and the ratio stays 1:1.
     */
    public Player(Context context) {
        super(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        videoView = new VideoView(context);
    }

    /**
     * 对比例的设置
     */
    public int getScale_height() {
        return scaleHeight;
    }

    public int getScale_width() {
        return scaleWidth;
    }

    /**
     * Only stores the ratio; it takes effect the next time setOrientation or adjustVideoSize
     * computes a portrait size.
     */
    public void setScale(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
    }


    /**
     * Reads the aspect ratio (default 16:10) and base-as-width flag from the VideoView styleable,
     * looks up the music-stream range, and routes every touch on this view into the gesture
     * detector.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoView);
        scaleWidth = a.getInt(R.styleable.VideoView_vv_scale_width, 16);
        scaleHeight = a.getInt(R.styleable.VideoView_vv_scale_height, 10);
        baseAsWidth = a.getBoolean(R.styleable.VideoView_vv_base_as_width, true);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        gestureListener = new TouchGestureListener(getContext());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's verdict; because onDown returns true, the down event is
                // consumed and later scroll and tap events of the same gesture keep arriving.
                return gestureListener.getGestureDetector().onTouchEvent(event);
            }
        });
    }

    /**
     * Takes effect only if called before initPlayerViews, which adds the controller's view.
     * Passing null hides the current controller's view but leaves it in the layout.
     */
    public Player setController(MediaController<? extends MediaController> mediaController) {
        if (mediaController == null && controller != null) {
            controller.getView().setVisibility(View.GONE);
        }
        this.controller = mediaController;
        return this;
    }


    /**
     * Throws if no VideoView exists. The video is added centred and the controller pinned to the
     * bottom; each call adds the views again.
     */
    public Player initPlayerViews(Context context) {
        if (videoView == null) {
            throw new IllegalArgumentException("Video View doesn't Create");
        }

        videoView.setOnPreparedListener(this);
        videoView.setOnPlayStateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnErrorListener(this);


        addView(videoView);
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // createView is called on a supplied controller as part of this check; a controller whose
        // createView returns null is replaced by a DefaultMediaController.
        if (this.controller == null || controller.createView(context) == null) {
            this.controller = new DefaultMediaController(context);
        }

        // The controller gets its player reference before its view is added, so it can call back
        // into this Player from the start.
        this.controller.setPlayer(this);
        addView(controller.getView());
        controller.getView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (controller != null) {
            // Progress is always reported as a percent, so the bar's maximum is 100.
            controller.setMaxProgress(100);
        }
        return this;
    }

    /* MediaPPlayer.readyTOPlay */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // With no pending seek, listeners are told loading is done and playback resumes; otherwise
        // the stored seek runs and either plays at once or keeps waiting for buffering. Exceptions
        // from either path are caught and logged.
        try {
            if (mp != null) {
                if (seekWhenPrepared == 0) {
                    if (loadingListener != null) {
                        loadingListener.onLoadingPrepared(mp);
                    }
                    try {
                        resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    seekTo(seekWhenPrepared, seekWhenProgress);
                }
                if (controller != null) {
                    // Read after the seek branch, so when seekTo has already run the stored seek
                    // and cleared it, the controller is shown position 0.
                    controller.setCurrentPosition(seekWhenPrepared);
                    controller.setDuration(getDuration());
                }
                final int videoHeight = mp.getVideoHeight();
                final int videoWidth = mp.getVideoWidth();

                // Fits the VideoView into the current box using the stream's own dimensions.
                adjustVideoSize(videoWidth, videoHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* VideoView.StartPlay,StopPlay Callback */
    @Override
    public void onPlayStateChanged(boolean isStartPlay) {

    }

    /* MediaPlayer.Playend */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops progress ticks only when a controller exists, since the timer is only started
        // alongside one in resume().
        if (controller != null) {
            controller.setPlaying(false);
            updateProgressTimer(false);
        }
        if (completionListener != null) {
            completionListener.onPlaybackCompleted();
        }

    }

    /* Methods */
    @Override
    public final View getChildAt(int index) {
        return super.getChildAt(index);
    }

    @Override
    public final int getChildCount() {
        return super.getChildCount();
    }

    /**
     * Clears buffer and progress before loading a new source; the pending seek is cleared only
     * when a controller is set. Listeners hear loading started after the path is handed to the
     * VideoView.
     */
    public Player setVideoPath(String uriPath) {
        if (videoView != null) {
            bufferPercent = 0;
            if (controller != null) {
                controller.setCurrentPosition(0);
                controller.setDuration(0);
                controller.setProgress(0.0f);
                controller.setBufferProgress(0.0f);
                seekWhenPrepared = 0;
                seekWhenProgress = 0;
            }
            videoView.setVideoPath(uriPath);
            if (loadingListener != null) {
                loadingListener.onLoadingStarted();
            }
        }
        return this;
    }

    public int getVideoWidth() {
        return videoView == null ? 0 : videoView.getVideoWidth();
    }

    public int getVideoHeight() {
        return videoView == null ? 0 : videoView.getVideoHeight();
    }


    /**
     * Starts the VideoView directly and begins progress ticks, even when no controller is set.
     */
    public void startPlayback() {
        if (videoView != null) {
            videoView.start();
            updateProgressTimer(true);
        }
    }

    public int getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    /**
     * After an error playback restarts from scratch; otherwise it resumes, except while the
     * VideoView reports STATE_PREPARING, where nothing happens and onPrepared calls resume later.
     */
    public void resume() {
        if (resumeAfterError) {
            if (loadingListener != null) {
                loadingListener.onLoadingStarted();
            }
            startPlayback();
            resumeAfterError = false;
        } else {
            if (videoView != null && videoView.getVideoCurState() != STATE_PREPARING) {
                videoView.resume();
                if (controller != null) {
                    updateProgressTimer(true);
                    controller.setPlaying(true);
                }
            }
        }
    }

    /**
     * Progress ticks stop before the VideoView pauses, and the controller then shows the paused
     * state.
     */
    public void pause() {
        if (videoView != null) {
            if (controller != null) {
                updateProgressTimer(false);
            }
            videoView.pause();
            if (controller != null) {
                controller.setPlaying(false);
            }
        }
    }

    /**
     * vol is an index in 0..maxVolume of the music stream; listeners get the fraction, e.g. 7 of
     * 15 gives about 0.467. The value is also passed on to the VideoView.
     */
    public void setVolume(int vol) {
        if (videoView != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
            if (volumeListener != null && maxVolume != 0) {
                volumeListener.onVolumeChanged((vol * 1.0f) / (maxVolume));
            }
            videoView.setVolume(vol);
        }
    }

    public void setLooping(boolean looping) {
        if (videoView != null) {
            videoView.setLooping(looping);
        }
    }


    /**
     * Takes a position in ms and a percent. The seek runs now only when the VideoView is in a
     * playback state and the percent is already buffered, e.g. 30% with 40% buffered; at 60% with
     * 40% buffered playback pauses and the target is stored for onBufferingUpdate.
     */
    public void seekTo(int mSeekWhenPrepared, int mSeekWhenProgress) {
        if (videoView != null) {
            if (videoView.isInPlaybackState() && mSeekWhenProgress <= bufferPercent) {
                lastSeekPosition = mSeekWhenPrepared;
                lastSeekProgress = mSeekWhenProgress;
                seekWhenPrepared = 0;
                seekWhenProgress = 0;
                // Playback is resumed before seeking, and listeners then get onLoadingPrepared
                // with a null MediaPlayer.
                resume();
                videoView.seekTo(mSeekWhenPrepared);
                if (loadingListener != null) {
                    loadingListener.onLoadingPrepared(null);
                }
            } else {
                // Pausing also stops ticks, so the bar stays put while the target loads.
                pause();
                seekWhenPrepared = mSeekWhenPrepared;
                seekWhenProgress = mSeekWhenProgress;
                if (loadingListener != null) {
                    loadingListener.onLoadingStarted();
                }
            }
        }
    }

    public int getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            if (controller != null) {
                updateProgressTimer(false);
                controller.setPlaying(false);
            }
        }
    }

    /**
     * Only VISIBLE and GONE are handled; a controller view that is INVISIBLE is left as it is.
     */
    private void toggleController() {
        if (controller != null && controller.getView() != null) {
            switch (controller.getView().getVisibility()) {
                case VISIBLE:
                    hideController();
                    break;
                case GONE:
                    showController();
                    break;
            }
        }
    }

    /**
     * Chooses pause or resume from the VideoView's own playing state.
     */
    public void togglePlayPause() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * The view becomes GONE only when the 300 ms animation ends, so until then toggleController
     * still sees it as VISIBLE.
     */
    private void hideController() {
        if (controller != null) {
            PropertyAnimator animator = AnimatorFactory.getInstance().createHideAnimator(controller.getView());
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setListener(new BaseAnimator.Listener() {
                @Override
                public void onAnimationStart(BaseAnimator animation) {

                }

                @Override
                public void onAnimationEnd(BaseAnimator animation) {
                    if (controller != null) {
                        controller.getView().setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(BaseAnimator animation) {

                }

                @Override
                public void onAnimationRepeat(BaseAnimator animation) {

                }
            });
            animator.start();
        }
    }

    private void showController() {
        if (controller != null) {
            // Made VISIBLE before the show animation starts, so the animation can be seen.
            controller.getView().setVisibility(VISIBLE);
            PropertyAnimator animator = AnimatorFactory.getInstance().createShowAnimator(controller.getView());
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }


    /**
     * true restarts a 300 ms repeating task on this player's timer, cancelling any previous task
     * first; false cancels both timer and task and drops them, so the next start builds a new
     * Timer.
     */
    private void updateProgressTimer(boolean autoStart) {
        // Any exception from scheduling or cancelling is caught and logged, so starting or
        // stopping ticks never throws to the caller.
        try {
            if (autoStart) {
                if (progressTimer == null) {
                    progressTimer = new Timer();
                }
                if (progressTask != null) {
                    // The earlier task is cancelled so only one tick stream runs on the timer at a
                    // time.
                    progressTask.cancel();
                    progressTask = null;
                }
                if (progressTask == null) {
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread and only posts message 100; all view work
                            // happens in progressHandler on its own thread.
                            if (videoView != null && videoView.isPlaying()) {
                                Message msg = progressHandler.obtainMessage(100);
                                msg.what = 100;
                                progressHandler.sendMessage(msg);
                            }
                        }
                    };
                }
                // First tick immediately, then every 300 ms.
                progressTimer.schedule(progressTask, 0, 300);
            } else {
                if (progressTimer != null) {
                    // A cancelled java.util.Timer ends its thread and cannot schedule again, so
                    // the field is dropped and the next start creates a new one.
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The context is cast to Activity. If landscape is not requested, it goes fullscreen landscape
     * filling the display; otherwise it returns to portrait with the configured ratio. Both
     * branches resize this view, refit the video and then notify the listener.
     */
    public void setOrientation() {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                int w = getVideoWidth();
                int h = getVideoHeight();
                // Metrics may still reflect the old orientation right after
                // setRequestedOrientation, since the rotation is applied asynchronously; the
                // larger side is therefore taken as the landscape width.
                int activityWidth = Math.max(getDisplayMetrics(activity).widthPixels, getDisplayMetrics(activity).heightPixels);
                int activityHeight = Math.min(getDisplayMetrics(activity).widthPixels, getDisplayMetrics(activity).heightPixels);
                final ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = activityWidth;
                lp.height = activityHeight;

                adjustVideoSize(w, h);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                int activityWidth = getDisplayMetrics(activity).widthPixels;
                // e.g. a 1080 px wide display at 16:10 gives a 675 px tall player.
                int activityHeight = getDisplayMetrics(activity).widthPixels * scaleHeight / scaleWidth;

                int w = getVideoWidth();
                int h = getVideoHeight();
                final ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = activityWidth;
                lp.height = activityHeight;

                adjustVideoSize(w, h);

            }
            if (orientationListener != null) {
                orientationListener.onOrientationChanged();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent * 100 / 100;
        if (controller != null) {
            controller.setBufferProgress((float) (percent * 100 / 100));
        }
        // A pending seek is retried as soon as buffering reaches it: with 60% pending and 65%
        // buffered, seekTo runs again and, if in a playback state, executes and clears the target.
        if (seekWhenProgress != 0) {
            if (bufferPercent >= seekWhenProgress) {
                seekTo(seekWhenPrepared, seekWhenProgress);
            }
        }
        Logger.log(false, TAG, "onBufferingUpdate:" + percent + "mSeekWhenProgress" + seekWhenProgress);
    }


    /**
     * Fits the video inside the landscape box or the portrait ratio box. targetWidth is the height
     * needed at full box width, targetHeight the width needed at full box height. For a 1920x1080
     * box and 640x480 video: 1440 > 1080, so width becomes 1440 and height stays 1080; a 1280x720
     * video gives exactly 1920x1080.
     */
    private void adjustVideoSize(int w, int h) {
        Activity activity = (Activity) getContext();
        // A zero width means the stream size is unknown, so the layout is left unchanged.
        if (activity != null && w > 0) {
            int activityWidth, activityHeight;
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activityWidth = Math.max(getDisplayMetrics(activity).widthPixels, getDisplayMetrics(activity).heightPixels);
                activityHeight = Math.min(getDisplayMetrics(activity).widthPixels, getDisplayMetrics(activity).heightPixels);
            } else {
                activityWidth = getDisplayMetrics(activity).widthPixels;
                activityHeight = getDisplayMetrics(activity).widthPixels * scaleHeight / scaleWidth;
            }
            float targetWidth = activityWidth * h * 1.0f / w;
            float targetHeight = activityHeight * w * 1.0f / h;

            if (targetWidth > activityHeight) {
                activityWidth = (int) targetHeight;
            } else {
                activityHeight = (int) targetWidth;
            }
            videoView.getLayoutParams().height = activityHeight;
            videoView.getLayoutParams().width = activityWidth;
        }
    }

    /**
     * Uses the Activity's window manager when given one, otherwise the window service of the
     * application context.
     */
    public static DisplayMetrics getDisplayMetrics(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }


    /**
     * Stops playback and makes the last executed seek the pending one. resumeAfterError makes the
     * next resume() restart from there, once buffering allows. Returning false reports the error
     * as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        seekWhenPrepared = lastSeekPosition;
        seekWhenProgress = lastSeekProgress;

        resumeAfterError = true;

        if (loadingListener != null) {
            loadingListener.onLoadingError();
        }
        Logger.log(false, TAG, "onError:"
                + what + "mSeekWhenPrepared" + seekWhenPrepared +
                "mSeekWhenProgress" + seekWhenProgress);


        return false;
    }

    public void setOnVideoLoadingListener(LoadingListener videoLoadingListener) {
        this.loadingListener = videoLoadingListener;
    }

    public void setOnVideoVolumeListener(VolumeListener videoVolumeListener) {
        this.volumeListener = videoVolumeListener;
    }

    public void setOnVideoBrightListener(BrightnessListener videoBrightnessListener) {
        this.brightnessListener = videoBrightnessListener;
    }

    public void setVideoOrientationChangeListener(OrientationChangeListener videoOrientationChangeListener) {
        this.orientationListener = videoOrientationChangeListener;
    }


    public void setOnCompletionListener(CompletionListener videoCompletionListener) {
        this.completionListener = videoCompletionListener;
    }

    /**
     * e.g. 3 dp on a display with density 2.0 gives 6 px.
     */
    public static int dipToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        return pxValue;
    }

    /**
     * Listeners
     */
    public interface LoadingListener {
        void onLoadingStarted();

        void onLoadingPrepared(MediaPlayer mp);

        void onLoadingError();
    }

    /**
     * Receives the new volume as a fraction of the stream maximum, 0..1.
     */
    public interface VolumeListener {
        void onVolumeChanged(float percent);
    }

    /**
     * Receives the window brightness actually set, between 0.01 and 1.0.
     */
    public interface BrightnessListener {
        void onBrightnessChanged(float percent);
    }

    public interface CompletionListener {
        void onPlaybackCompleted();
    }

    public interface OrientationChangeListener {
        void onOrientationChanged();
    }

    /**
     * Inner class working directly on the Player's gesture, volume and brightness fields.
     * readAttributes drives it through getGestureDetector rather than through its own onTouch.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
        private GestureDetector gestureDetector;

        public TouchGestureListener(Context context) {
            this(context, null);
        }

        public TouchGestureListener(Context context, GestureDetector gestureDetector) {
            this.gestureDetector = (gestureDetector == null ? new GestureDetector(context, this) : gestureDetector);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Starts a new drag: the next scroll picks the mode and brightness is read from the
            // window again. Returning true is what lets the detector report scrolls and taps.
            touchDown = true;
            currentBrightness = -1;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the drag's down event and e2 the current one, both relative to this view.
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getY();
            int windowHeight = getMeasuredHeight();
            int windowWidth = getMeasuredWidth();
            if (touchDown) {
                // A horizontal-dominant first step selects mode 1. A vertical one selects an edge
                // mode by start x: at width 1000, x 850 (> 800) means volume and x 150 (< 200)
                // means brightness.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = 1;
                } else { // right edge of the screen
                    if (mOldX > windowWidth * 4.0 / 5) {
                        gestureMode = 2;
                    } else if (mOldX < windowWidth / 5.0) { // left edge of the screen
                        gestureMode = 3;
                    }
                }
            }

            if (gestureMode == 1) {

            } else if (gestureMode == 2) { // right edge of the screen
                if (Math.abs(distanceY) > Math.abs(distanceX)) {// volume
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // distanceY is previous minus current y, so positive means the finger moved
                    // up. Each scroll event moving at least 3 dp changes the volume by one step,
                    // clamped to 0..maxVolume.
                    if (distanceY >= dipToPx(getContext(), 3)) { // volume inc A junp
                        if (currentVolume < maxVolume) { // can add
                            currentVolume++;
                        }
                    } else if (distanceY <= -dipToPx(getContext(), 3)) { // volume dec
                        if (currentVolume > 0) {
                            currentVolume--;
                        }
                    }

                    // Applied on every vertical step, even when the volume did not change.
                    setVolume(currentVolume);
                }
            } else if (gestureMode == 3) { // left edge of the screen
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    // Brightness is read from the window once per drag; a negative value means
                    // not yet read. An unset window value (negative, or 0) is treated as 0.5.
                    if (currentBrightness < 0) {
                        currentBrightness = activity.getWindow().getAttributes().screenBrightness;
                        if (currentBrightness <= 0.00f)
                            currentBrightness = 0.50f;
                        if (currentBrightness < 0.01f)
                            currentBrightness = 0.01f;
                    }
                    WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
                    // mOldY and y are both relative to the view. The result is clamped to
                    // 0.01..1.0, and 0.01 keeps the screen from going fully dark.
                    lpa.screenBrightness = currentBrightness + ((mOldY - y) / windowHeight);

                    if (lpa.screenBrightness > 1.0f) {
                        lpa.screenBrightness = 1.0f;
                    } else if (lpa.screenBrightness < 0.01f) {
                        lpa.screenBrightness = 0.01f;
                    }
                    activity.getWindow().setAttributes(lpa);
                    if (brightnessListener != null) {
                        brightnessListener.onBrightnessChanged(lpa.screenBrightness);
                    }
                }
            }
            // Cleared after the first step, so the mode chosen there holds for the rest of the
            // drag.
            touchDown = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the tap is known not to start a double tap, then shows or hides the
            // controller.
            toggleController();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are reported as consumed and trigger nothing.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lets this object be installed as an OnTouchListener itself, with the same effect as
            // the listener set in readAttributes.
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        public GestureDetector getGestureDetector() {
            return gestureDetector;
        }
    }

}
