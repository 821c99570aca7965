/*
 * Maps ScaleMode and MediaType constants, by ordinal, to fixed small numbers (LB 1, PS 2; image 1,
 * audio 2, video 3) so switch code can branch on them; any constant not listed stays 0.
 */
package com.aliyun.crop;

import com.aliyun.common.project.MediaType;
import com.aliyun.struct.common.ScaleMode;

class EnumSwitchMap {

    static final int[] SCALE_MODE = new int[ScaleMode.values().length];
    static final int[] MEDIA_TYPE;

    static {
        // Each assignment is guarded, so a constant absent from the enum at runtime throws a
        // NoSuchFieldError that is swallowed and the rest of the table is still filled.
        try {
            SCALE_MODE[ScaleMode.LB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            SCALE_MODE[ScaleMode.PS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        MEDIA_TYPE = new int[MediaType.values().length];
        try {
            MEDIA_TYPE[MediaType.ANY_IMAGE_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            MEDIA_TYPE[MediaType.ANY_AUDIO_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            MEDIA_TYPE[MediaType.ANY_VIDEO_TYPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
    }

}
