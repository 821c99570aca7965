package net.torritra.qupai.sdk.importvideo.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.qupai.sdk.editvideo.act.AliyunVideoEditAct;
import net.torritra.qupai.sdk.importvideo.act.ImportVideoAct;
import net.torritra.qupai.sdk.importvideo.media.MediaInfo;

/**
 * 导入页的草稿标签：草稿列表（DraftFrg），确认后编辑选中的草稿，或在只选草稿模式下直接返回
 */
public class VideoDraftFrg extends DraftFrg {

    /**
     * 打开编辑页继续编辑选中的草稿
     */
    public void confirmDraft() {
        MediaInfo draft = ImportVideoAct.selectedDraftVideo;
        if (draft == null || getActivity() == null) {
            return;
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Intent intent = new Intent(getActivity(), AliyunVideoEditAct.class);
        intent.putExtra("project_file_path", draft.filePath);
        intent.putExtra("isdraft", true);
        intent.putExtra("video_gop", args.getInt("video_gop", 125));
        intent.putExtra("video_framerate", args.getInt("video_framerate", 25));
        intent.putExtra("video_quality", args.getSerializable("video_quality"));
        intent.putExtra("need_record", args.getBoolean("need_record", false));
        startActivity(intent);
    }

    /**
     * 只选草稿：把选中的草稿视频返回给调用页
     */
    public void confirmDraftOnly() {
        MediaInfo draft = ImportVideoAct.selectedDraftVideo;
        Activity activity = getActivity();
        if (draft == null || activity == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putString("path", draft.filePath);
        result.putStringArray("thumbnail", new String[0]);
        Intent data = new Intent();
        data.putExtra("qupai.edit.result", result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
