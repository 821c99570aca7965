package net.torritra.qupai.sdk.editvideo.effects.control;

public interface EffectSelectListener {
    void onEffectSelected(EffectInfo effectInfo);
}
