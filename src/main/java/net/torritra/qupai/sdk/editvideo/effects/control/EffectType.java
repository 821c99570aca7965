package net.torritra.qupai.sdk.editvideo.effects.control;

/**
 * 编辑特效类型
 */
public enum EffectType {
    /** 滤镜 */
    FILTER_EFFECT,
    /** 背景音乐（混音） */
    AUDIO_MIX
}
