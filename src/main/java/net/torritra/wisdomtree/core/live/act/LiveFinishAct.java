/*
 * Shows a summary of a live stream from a SaveAsResult.ResultInfo passed in the intent under
 * "stream_info": host avatar, name, participant count, praise count and duration. It closes when
 * its finish button is tapped.
 */
package net.torritra.wisdomtree.core.live.act;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.bean.SaveAsResult;

public class LiveFinishAct extends BaseFragAct {

    private ImageView avatarView;
    private Button finishButton;
    private TextView hostNameText;
    private TextView watchCountText;
    private TextView flowerCountText;
    private TextView timeText;
    private Context context;
    private SaveAsResult.ResultInfo streamInfo;

    @Override public boolean titleBarVisible() {
        return false;
    }

    @Override public int contentView() {
        return R.layout.act_live_finish;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        context = this;
        finishButton = (Button) findViewById(R.id.btn_live_finish);
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        hostNameText = (TextView) findViewById(R.id.tv_host_name);
        watchCountText = (TextView) findViewById(R.id.tv_watch_number_of_people);
        flowerCountText = (TextView) findViewById(R.id.tv_flower_num);
        timeText = (TextView) findViewById(R.id.tv_live_time);
        finishButton.setOnClickListener(this);
        // Without the extra, or when its value is null, every view keeps its layout default.
        if (getIntent() != null) {
            streamInfo = (SaveAsResult.ResultInfo) getIntent().getSerializableExtra("stream_info");
            if (streamInfo != null) {
                // The avatar is loaded only for a non-empty URL, and null or empty text fields
                // show as empty strings.
                if (!TextUtils.isEmpty(streamInfo.headSculptureUrl)) {
                    AvatarLoader.displayAvatar(streamInfo.headSculptureUrl, avatarView);
                }
                hostNameText.setText(TextUtils.isEmpty(streamInfo.name) ? "" : streamInfo.name);
                // Both counts print as plain decimal text, so 0 shows "0" and 37 shows "37".
                watchCountText.setText(streamInfo.joinNum == 0 ? "0" : streamInfo.joinNum + "");
                flowerCountText.setText(streamInfo.praiseNum == 0 ? "0" : streamInfo.praiseNum + "");
                timeText.setText(TextUtils.isEmpty(streamInfo.interval) ? "" : streamInfo.interval);
            }
        }
    }

    @Override public void onClick(View v) {
        // The base class's click handling runs first; only the finish button closes the screen.
        super.onClick(v);
        if (v.getId() == R.id.btn_live_finish) {
            finish();
        }
    }
}
