/*
 * Collects size, elapsed time, path, metadata read through the cropper's MediaMetadataRetriever,
 * frame rate and a CRC64 checksum into a string map; a missing output file means nothing is
 * logged.
 */
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.checksum.Crc64Util;
import com.aliyun.log.core.Logger;
import com.aliyun.log.core.LoggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Reports the produced output file when a crop completes (event 8004).
class OutputLogTask implements Runnable {

    final VideoCropper cropper;
    final long startTime;

    OutputLogTask(VideoCropper cropper, long startTime) {
        this.cropper = cropper;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        File file = new File(cropper.params.getOutputPath());
        if (!file.exists()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        try {
            map.put("sz", String.valueOf(file.length()));
            // startTime is subtracted from System.nanoTime() and the difference divided by 1000,
            // so 2,500,000,000 ns gives tc=2500000.
            map.put("tc", String.valueOf(((System.nanoTime() - startTime) / 1000L)));
            map.put("op", cropper.params.getOutputPath());
            // The retriever is a cropper field that StartLogTask also uses, so it is pointed at
            // the output file before any metadata read.
            cropper.retriever.setDataSource(file.getPath());
            // Three zeros are appended to the duration text rather than multiplied in, so "4200"
            // becomes "4200000".
            map.put("dr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            map.put("wd", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            map.put("ht", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            map.put("cc", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            map.put("fm", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            map.put("br", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            map.put("fps", String.valueOf(MediaUtil.getFrameRate(cropper.params.getOutputPath())));
            map.put("adr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            map.put("vdr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
        } catch (Exception e) {
            map.put("dr", "0");
            map.put("wd", "0");
            map.put("ht", "0");
            map.put("cc", "unknown");
            map.put("fm", "unknown");
            map.put("br", "0");
            map.put("fps", "0");
            map.put("adr", "0");
            map.put("vdr", "0");
        } finally {
            // The checksum is computed in finally, so it is added after success and after failure
            // alike.
            map.put("crc64", Crc64Util.fileCrc64(cropper.params.getOutputPath()));
        }
        // Without a registered logger the map is built and then dropped.
        Logger logger = LoggerManager.getLogger(VideoCropper.class.getName());
        if (logger != null) {
            logger.pushLog(map, "debug", "svideo_pro", "cut", 8004);
        }
    }

}
