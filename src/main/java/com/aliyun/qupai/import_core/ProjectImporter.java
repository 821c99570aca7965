/*
 * Collects videos and images into an ordered list of media items and turns that list into a
 * project file on disk. The constructor must succeed first: it creates the logger, checks the
 * license and creates a project. The add, removeMedia and swap methods then edit the list, using
 * ids from a recycling IdAllocator. setVideoParam stores output settings, which
 * generateProjectConfigure copies into the project along with one clip per item on the primary
 * track. Each successful add and each generation queues a log task on the logger's executor.
 */
package com.aliyun.qupai.import_core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.license.LicenseImpl;
import com.aliyun.common.license.LicenseInterface;
import com.aliyun.common.project.Clip;
import com.aliyun.common.project.MediaType;
import com.aliyun.common.project.Project;
import com.aliyun.common.project.ProjectUtil;
import com.aliyun.common.project.Track;
import com.aliyun.jasonparse.JSONSupport;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LogExecutor;
import com.aliyun.log.core.LoggerManager;
import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ProjectImporter implements AliyunIImport {

    private LicenseInterface license;
    private Project project;
    /**
     * List order, changed only by swap, becomes the clip order in the generated project.
     */
    private ArrayList<MediaItem> items = new ArrayList();
    private boolean initialized = false;
    private JSONSupport jsonSupport;
    private IdAllocator idPool = new IdAllocator();
    /**
     * While null, generateProjectConfigure leaves the project's encoding settings untouched.
     */
    private AliyunVideoParam videoParam;

    /**
     * For videos, startTime and endTime bound the clip and duration is 0; for images, both times
     * are 0 and duration holds the display length.
     */
    class MediaItem {
        String path;
        long fadeDuration;
        long startTime;
        long endTime;

        int displayMode;
        MediaType mediaType;
        long duration;
        int mediaId;

        public MediaItem(String path
                , long fadeDuration
                , long startTime
                , long endTime
                , int displayMode
                , MediaType mediaType
                , long duration, int id) {
            this.path = path;
            this.fadeDuration = fadeDuration;
            this.startTime = startTime;
            this.endTime = endTime;
            this.displayMode = displayMode;
            this.mediaType = mediaType;
            this.duration = duration;
            this.mediaId = id;
        }
    }

    public ProjectImporter(Context cxt) {
        jsonSupport = new JSONSupportImpl();
        initialize(cxt);
    }

    protected void initialize(Context context) {
        if (context == null) {
            throw new RuntimeException("AliyunIImport init failed,because context is invalid");
        }

        // Registered under this class name because every report method and log task looks the
        // logger up by that name.
        LoggerManager.createLogger(context, ProjectImporter.class.getName());

        license = LicenseImpl.getInstance(context.getApplicationContext());
        license.checkLicense(context.getApplicationContext());

        // A workspace and project are created only if none exists yet; the next check turns a null
        // result into an init failure.
        if (project == null) {
            String workspace = ProjectUtil.newWorkspace(context);
            this.project = ProjectUtil.newProject(workspace);
        }
        if (project == null) {
            throw new RuntimeException("AliyunIImport init failed");
        }
        initialized = true;
    }

    @Override
    public int addVideo(String path, long startTime, long endTime, long fadeTime,
                        AliyunDisplayMode displayMode) {
        // Only an end before the start is rejected. An endTime of 0 with startTime 0 makes
        // generateProjectConfigure use the file's full duration instead.
        if (endTime < startTime) {
            throw new RuntimeException("video duration invalid");
        }

        int mediaId = idPool.allocate();
        // A null displayMode is stored as ordinal 0, and duration stays 0 because the video length
        // is read again at generation time.
        items.add(
                new MediaItem(path
                        , fadeTime
                        , startTime
                        , endTime
                        , displayMode == null ? 0 : displayMode.ordinal()
                        , MediaType.ANY_VIDEO_TYPE
                        , 0
                        , mediaId
                )
        );

        reportAddVideo();

        return mediaId;
    }

    private void reportAddVideo() {
        AliyunLogger logger = LoggerManager.getLogger(ProjectImporter.class.getName());
        if (logger != null) {
            LogExecutor provider = logger.getLogExecutor();
            if (provider != null) {
                // Logging runs on the logger's executor, so adding does not wait for it; nothing
                // is queued if the logger or executor is missing.
                provider.execute(new AddVideoLogTask(this));
            }
        }
    }

    /**
     * Adds the whole video using its metadata duration in milliseconds. Any failure, including a
     * missing duration that makes parseLong throw, returns -100002 instead of an exception.
     */
    @Override
    public int addVideo(String path, long fadeTime, AliyunDisplayMode displayMode) {
        int mediaId;
        MediaMetadataRetriever retr;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            mediaId = addVideo(path
                    , 0
                    , Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    , fadeTime
                    , displayMode
            );
        } catch (Exception e) {
            Log.e("AliYunLog", "Imported video file is invalid!");
            mediaId = -100002;
        }
        return mediaId;
    }

    @Override
    public int addImage(String path, long fadeTime, long duration, AliyunDisplayMode displayMode) {
        int mediaId;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);

        if (option.outWidth < 2
                || option.outHeight < 2
                || TextUtils.isEmpty(option.outMimeType)
                || !option.outMimeType.startsWith("image")) {
            Log.e("AliYunLog", "Not supported image for path '" + path + "'");
            mediaId = -100004;
        } else {
            mediaId = idPool.allocate();
            items.add(
                    new MediaItem(path
                            , fadeTime
                            , 0
                            , 0
                            , displayMode == null ? 0 : displayMode.ordinal()
                            , MediaType.ANY_IMAGE_TYPE
                            , duration
                            , mediaId
                    )
            );
            reportAddImage();
        }

        return mediaId;
    }

    private void reportAddImage() {
        AliyunLogger logger = LoggerManager.getLogger(ProjectImporter.class.getName());
        if (logger != null) {
            LogExecutor provider = logger.getLogExecutor();
            if (provider != null) {
                provider.execute(new AddImageLogTask(this));
            }
        }
    }

    @Override
    public void removeMedia(int mediaId) {
        // 1 search target item
        MediaItem targetItem = null;
        // Linear search by id; an unknown id leaves both the list and the pool unchanged.
        for (MediaItem item : items) {
            if (item.mediaId == mediaId) {
                targetItem = item;
                break;
            }
        }

        // 2 if found, remove it from item list and recycle it's id
        if (targetItem != null) {
            items.remove(targetItem);
            idPool.release(mediaId);
        }
    }

    @Override
    public void removeVideo(String path) throws IllegalAccessException {
        throw new IllegalAccessException("This function is deprecated");
    }

    /**
     * Hands out ids 0, 1, 2 and so on, reusing released ids first in release order. Example: after
     * allocating 0, 1 and 2, then releasing 1 and 0, the next allocations are 1, 0 and then 3.
     */
    public static class IdAllocator {

        private List<Integer> recycledIds = new ArrayList<>();
        private int nextId = 0;

        public synchronized int allocate() {
            int id = 0;

            if (recycledIds.size() == 0) {
                id = nextId++;
            }
            else {
                id = recycledIds.remove(0);
            }

            return id;
        }

        public synchronized void release(int id) {
            // Ids at or above nextId were never handed out and are ignored.
            if (isIssued(id)) {
                recycledIds.add(id);
            }
        }

        private boolean isIssued(int id) {
            return id < nextId;
        }
    }

    /**
     * Width and height must be multiples of 16. With hardware auto size on, they are rounded down
     * in the passed object (1080 becomes 1072); otherwise IllegalArgumentException is thrown after
     * videoParam has already been stored.
     */
    @Override
    public void setVideoParam(AliyunVideoParam videoParam) {
        this.videoParam = videoParam;
        int width = videoParam.getOutputWidth(),
            height = videoParam.getOutputHeight();
        if (width % 16 != 0) {
            if(!videoParam.isHWAutoSize()) {
                throw new IllegalArgumentException("The width must be multiple of 16");
            }else {
                videoParam.setOutputWidth(width - width % 16);
            }
        }

        if(height % 16 != 0) {
            if(!videoParam.isHWAutoSize()) {
                throw new IllegalArgumentException("The height must be multiple of 16");
            }else {
                videoParam.setOutputHeight(height - height % 16);
            }
        }
    }

    @Override
    public void swap(int indexFrom, int indexTo) {
        // Indices are list positions, not media ids; equal or out-of-range indices are ignored
        // silently.
        if(indexFrom == indexTo || indexFrom >= items.size() ||
                indexTo >= items.size() || indexFrom < 0 || indexFrom >= items.size() ||
                indexTo < 0 || indexTo >= items.size())
            return;
        Collections.swap(items, indexFrom, indexTo);
    }

    @Override
    public String generateProjectConfigure() {
        // With no items, no file is written.
        if (items.size() == 0) {
            return null;
        }

        Track track = project.findOrCreateTrack("primary");
        Clip clip;
        // Clearing the track first means a repeated call rebuilds it from the current list instead
        // of appending.
        track.removeAllClip();

        for (MediaItem item : items) {
            clip = new Clip();
            clip.setPath(item.path);
            clip.setFadeDuration(item.fadeDuration);
            clip.setDisplayMode(item.displayMode);
            clip.setDuration(item.duration);
            clip.setMediaType(item.mediaType);

            if (item.mediaType == MediaType.ANY_VIDEO_TYPE) {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    // A video that can no longer be opened aborts the whole generation with null.
                    retr.setDataSource(item.path);
                } catch (IllegalArgumentException e) {
                    Log.e("AliYunLog", "Imported video file is invalid!");
                    return null;
                }
                try {
                    // A non-zero endTime keeps the trimmed range. Otherwise the clip ends at the
                    // file's metadata duration and its start is not set, and a parse failure is
                    // only printed.
                    if (item.endTime != 0) {
                        clip.setStartTime(item.startTime);
                        clip.setEndTime(item.endTime);
                    } else {
                        long dur = Long.parseLong(retr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        clip.setEndTime(dur);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // set image duration
                clip.setEndTime(item.duration);
            }

            // add clip to track
            track.addClip(clip);

            // add track to project
            project.addTrack(track);
        }

        // Only applied when setVideoParam was called.
        if (videoParam != null) {
            //Only deal with user setttings
            project.setCanvasSize(videoParam.getOutputWidth(), videoParam.getOutputHeight());
            project.setGop(videoParam.getGop());
            project.setFps(videoParam.getFrameRate());
            project.setBps(videoParam.getBitrate());
            project.setScaleMode(videoParam.getScaleMode().ordinal());
            project.setVideoQuality(videoParam.getVideoQuality().ordinal());
        }

        reportGenerateConfig();

        // add request id to the project
        AliyunLogger logger = LoggerManager.getLogger(ProjectImporter.class.getName());
        // The current request id is stamped on the project, then refreshed for the next
        // generation.
        if (logger != null) {
            project.setRequestID(logger.getRequestId());
            logger.refreshRequestId();
        }

        // Serialised with the JSON support created in the constructor; the returned path is that
        // of the written file.
        ProjectUtil.writeProject(project, project.getProjectFile(), jsonSupport);

        return project.getProjectFile().getAbsolutePath();
    }

    private void reportGenerateConfig() {
        AliyunLogger logger = LoggerManager.getLogger(ProjectImporter.class.getName());
        if (logger != null) {
            LogExecutor provider = logger.getLogExecutor();
            if (provider != null) {
                provider.execute(new GenerateConfigLogTask(this));
            }
        }
    }
}
