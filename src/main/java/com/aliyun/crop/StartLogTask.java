/*
 * Builds a string map about the input file and the crop settings and pushes it with code 8001.
 * Input facts such as size, paths, duration and dimensions are read with the cropper's
 * MediaMetadataRetriever inside try. The crop settings are filled in finally, so they are logged
 * even when reading the input fails. A missing input file skips logging entirely.
 */
package com.aliyun.crop;

import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.log.core.Logger;
import com.aliyun.log.core.LoggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Reports the input media and crop parameters when a crop starts (event 8001).
class StartLogTask implements Runnable {

    final VideoCropper cropper;
    final String videoPath;
    final String audioPath;

    StartLogTask(VideoCropper cropper, String videoPath, String audioPath) {
        this.cropper = cropper;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
    }

    @Override
    public void run() {
        File file = new File(cropper.params.getInputPath());
        if (!file.exists()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        try {
            map.put("sz", String.valueOf(file.length()));
            map.put("ip", cropper.params.getInputPath());
            map.put("vf", videoPath);
            map.put("af", audioPath);
            // A failure in setDataSource or extractMetadata lands in the catch, which overwrites
            // vf and af with unknown even though they were already set from the constructor
            // arguments.
            cropper.retriever.setDataSource(file.getPath());
            map.put("dr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            map.put("wd", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            map.put("ht", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        } catch (Exception e) {
            map.put("dr", "0");
            map.put("wd", "0");
            map.put("ht", "0");
            map.put("vf", "unknown");
            map.put("af", "unknown");
            Log.e("AliYunLog", "capture start crop log error", e);
        } finally {
            // cw and ch start as the output size and are overwritten by the crop rectangle's width
            // and height when one is set, e.g. output 720x1280 with a 400x300 rect logs cw=400,
            // ch=300.
            map.put("cw", String.valueOf(cropper.params.getOutputWidth()));
            map.put("ch", String.valueOf(cropper.params.getOutputHeight()));
            // Start and span times are multiplied by 1000, so start 2 and end 7 log cs=2000 and
            // cd=5000.
            map.put("cs", String.valueOf(cropper.params.getStartTime() * 1000L));
            map.put("cd", String.valueOf((cropper.params.getEndTime() - cropper.params.getStartTime()) * 1000L));
            map.put("cm", String.valueOf(cropper.params.getScaleMode()));
            Rect cropRect = cropper.params.getCropRect();
            if (cropRect != null) {
                map.put("rx", String.valueOf(cropRect.left));
                map.put("ry", String.valueOf(cropRect.top));
                map.put("cw", String.valueOf(cropRect.width()));
                map.put("ch", String.valueOf(cropRect.height()));
            }
            map.put("qa", String.valueOf(cropper.params.getQuality()));
            map.put("fps", String.valueOf(cropper.params.getFrameRate()));
            map.put("gop", String.valueOf(cropper.params.getGop()));
            map.put("br", String.valueOf(cropper.params.getvideobitrate()));
        }
        Logger logger = LoggerManager.getLogger(VideoCropper.class.getName());
        if (logger != null) {
            logger.pushLog(map, "debug", "svideo_pro", "cut", 8001);
        }
    }

}
