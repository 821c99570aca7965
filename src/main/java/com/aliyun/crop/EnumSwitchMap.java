package com.aliyun.crop;

import com.aliyun.common.project.MediaType;
import com.aliyun.struct.common.ScaleMode;

/**
 * Maps enum ordinals to switch case numbers, so switches keep working if the enum order changes.
 */
class EnumSwitchMap {

    static final int[] $SwitchMap$com$aliyun$struct$common$ScaleMode = new int[ScaleMode.values().length];
    static final int[] $SwitchMap$com$aliyun$common$project$MediaType;

    static {
        // NoSuchFieldError is ignored so that a constant absent at runtime leaves its slot at 0,
        // which matches no case, instead of failing class initialisation.
        try {
            $SwitchMap$com$aliyun$struct$common$ScaleMode[ScaleMode.LB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            $SwitchMap$com$aliyun$struct$common$ScaleMode[ScaleMode.PS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        // Each array is sized from the enum at runtime, so ordinals of constants added later stay
        // in bounds.
        $SwitchMap$com$aliyun$common$project$MediaType = new int[MediaType.values().length];
        try {
            $SwitchMap$com$aliyun$common$project$MediaType[MediaType.ANY_IMAGE_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            $SwitchMap$com$aliyun$common$project$MediaType[MediaType.ANY_AUDIO_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
        try {
            $SwitchMap$com$aliyun$common$project$MediaType[MediaType.ANY_VIDEO_TYPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Intentionally ignored
        }
    }

}
