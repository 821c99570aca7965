package net.torritra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频播放控件：play(url) 播放网络/本地音频，播放时画一排跳动的竖线，播完回调 OnCompletionListener。
 */
public class AudioView extends View {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private static final int BAR_COUNT = 20;
    private static final long FRAME_DELAY = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaPlayer player;
    private boolean prepared;
    private boolean playing;
    private OnCompletionListener onCompletionListener;
    private int frame;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /** 从头播放一段音频 */
    public void play(String url) {
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                setPlaying(true);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlaying(false);
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        setPlaying(false);
    }

    /** 暂停后继续 */
    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            setPlaying(true);
        }
    }

    public void release() {
        setPlaying(false);
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        removeCallbacks(ticker);
        if (playing) {
            post(ticker);
        }
        invalidate();
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (playing) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float step = w / (float) BAR_COUNT;
        float centerY = getPaddingTop() + h / 2F;
        for (int i = 0; i < BAR_COUNT; i++) {
            // 播放时每根线的高度随帧变化，停止时是一条短横线
            float ratio = playing ? (float) (0.2 + 0.8 * Math.abs(Math.sin((frame + i * 3) * 0.35))) : 0.1F;
            float half = h * ratio / 2F;
            float x = getPaddingLeft() + step * (i + 0.5F);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
