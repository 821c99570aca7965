package net.torritra.qupai.sdk.editvideo.effects.control;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 特效资源：应用私有目录 qupai/filter、qupai/music 下的每个子目录（或文件）是一个特效，
 * 并记住每类特效上次应用的 id（编辑草稿时从编辑器同步）
 */
public class EffectStore {
    private final Map<EffectType, Long> lastApplyIds = new EnumMap<>(EffectType.class);
    private boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setLastApplyId(EffectType type, long id) {
        lastApplyIds.put(type, id);
    }

    public long getLastApplyId(EffectType type) {
        Long id = lastApplyIds.get(type);
        return id == null ? 0 : id;
    }

    public List<EffectInfo> loadEffects(Context context, EffectType type) {
        List<EffectInfo> list = new ArrayList<>();
        EffectInfo none = new EffectInfo();
        none.id = 0;
        none.type = type;
        none.name = "无";
        list.add(none);
        File dir = new File(context.getFilesDir(), type == EffectType.FILTER_EFFECT ? "qupai/filter" : "qupai/music");
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                EffectInfo info = new EffectInfo();
                info.id = i + 1;
                info.type = type;
                info.name = files[i].getName();
                info.setPath(files[i].getAbsolutePath());
                list.add(info);
            }
        }
        return list;
    }
}
