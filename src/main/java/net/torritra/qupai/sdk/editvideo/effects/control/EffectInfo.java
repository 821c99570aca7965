package net.torritra.qupai.sdk.editvideo.effects.control;

/**
 * 一个滤镜或一段音乐；id 0 表示“无”
 */
public class EffectInfo {
    public long id;
    public EffectType type;
    public String name;
    /** 音乐音量权重（0-100） */
    public int musicWeight;
    /** 只调整音量，不重新应用音乐 */
    public boolean weightOnly;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
