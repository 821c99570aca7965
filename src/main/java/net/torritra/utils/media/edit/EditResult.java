/*
 * Wraps the nested Bundle that an editor result Intent carries under "qupai.edit.result", reading
 * the video path from "path" and the thumbnail paths from "thumbnail". The extra names are aliases
 * of those two getters.
 */
package net.torritra.utils.media.edit;

import android.content.Intent;
import android.os.Bundle;

public class EditResult {
    public final Bundle bundle;

    public EditResult(Intent data){
        bundle=data.getBundleExtra("qupai.edit.result");
    }

    public String getPath(){
        return  bundle.getString("path");
    }

    public String[] getThumbnails(){
        return bundle.getStringArray("thumbnail");
    }

    // 调用方用到的另一些名字，与上面的方法相同

    public String getVideoPath() {
        return getPath();
    }

    public String[] getThumbnailPaths() {
        return getThumbnails();
    }

    /**
     * Despite the name, returns the thumbnail paths, not the video path.
     */
    public String[] getPaths() {
        return getThumbnails();
    }
}
