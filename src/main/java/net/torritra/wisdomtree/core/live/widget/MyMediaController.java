package net.torritra.wisdomtree.core.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

import net.torritra.widget.DensityUtils;

/**
 * 回放的控制条：播放/暂停、进度、时长，以及“讲解”按钮（打开商品列表）
 */
public class MyMediaController extends FrameLayout implements IMediaController {

    public interface ShowProductListListener {
        void showProductListView();
    }

    private static final int SHOW_TIME = 3000;

    private MediaPlayerControl player;
    private ShowProductListListener productListListener;
    private final boolean disableProgress;
    private final LinearLayout bar;
    private final TextView playButton, timeText, buyButton;
    private final SeekBar seekBar;
    private boolean showing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing) {
                handler.postDelayed(this, 500);
            }
        }
    };
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MyMediaController(Context context, boolean useFastForward, boolean disableProgress) {
        super(context);
        this.disableProgress = disableProgress;
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x88000000);
        int padding = DensityUtils.dip2px(context, 8);
        bar.setPadding(padding, padding, padding, padding);
        playButton = newText(context, "暂停");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(player.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                handler.removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                show();
            }
        });
        seekBar.setEnabled(!disableProgress);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = newText(context, "00:00/00:00");
        bar.addView(timeText);
        buyButton = newText(context, "讲解");
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productListListener != null) {
                    productListListener.showProductListView();
                }
            }
        });
        bar.addView(buyButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.setVisibility(GONE);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xffffffff);
        int padding = DensityUtils.dip2px(context, 6);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setBuyVisible(int visibility) {
        buyButton.setVisibility(visibility);
    }

    public void setShowProductListViewListenenr(ShowProductListListener listener) {
        this.productListListener = listener;
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateProgress();
        show();
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration > 0 && !disableProgress) {
            seekBar.setProgress((int) (position * 1000 / duration));
        }
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        timeText.setText(format(position) + "/" + format(duration));
        playButton.setText(player.isPlaying() ? "暂停" : "播放");
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updateProgress();
    }

    /**
     * 把控制条放到播放器上方，点击播放器显示/隐藏
     */
    @Override
    public void setAnchorView(View view) {
        if (getParent() == null && view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled && !disableProgress);
    }

    public void show() {
        showing = true;
        bar.setVisibility(VISIBLE);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_TIME);
    }

    public void hide() {
        showing = false;
        bar.setVisibility(GONE);
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideTask);
    }

    public boolean isShowing() {
        return showing;
    }
}
