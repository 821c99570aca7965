/*
 * Keeps IM group switch settings in memory, keyed by object id, with a second map from IM group id
 * to object id. load merges school groups and then class groups, either from a given result or,
 * when that is null, from the per-user cache. Each getter loads lazily while its map is empty and
 * returns 0 for an unknown group; getClassSwitch falls back to 1 instead when a load saw no class
 * groups. No shown code clears the maps, so repeated loads add entries or overwrite them.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.IMGroupListResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * IM群组开关缓存
 */
public class SchoolGroupCache {

    private static SchoolGroupCache instance = new SchoolGroupCache();

    public static SchoolGroupCache getInstance() {
        return instance;
    }

    private HashMap<Integer, IMGroupListResult.school_group> schoolGroupsById = new HashMap<>();
    private HashMap<String, Integer> groupIdToObjId = new HashMap<>();
    /**
     * Starts true and turns false only when a load sees an empty class group list; no shown code
     * sets it back.
     */
    private boolean hasClassGroups = true;

    public void load(Context context, IMGroupListResult result) {
        if (result == null) {
            // Per-user cache key, or "IMList" alone when there is no user info.
            final String cacheKey = App.getUserInfo() != null
                    ? "IMList" + App.getUserInfo().user_id : "IMList";
            result = CacheUtils.loadCache(context, cacheKey, IMGroupListResult.class);
        }

        if (result != null) {
            int size = ListUtils.size(result.school_group);
            for (int i = 0; i < size; i++) {
                IMGroupListResult.school_group item = result.school_group.get(i);
                schoolGroupsById.put(item.obj_id, item);
                groupIdToObjId.put(item.im_group_id, item.obj_id);
            }

            size = ListUtils.size(result.class_group);
            if (size == 0) {
                hasClassGroups = false;
            }

            for (int i = 0; i < size; i++) {
                IMGroupListResult.school_group item = result.class_group.get(i);
                // Class groups are merged after school groups, so a class group with the same
                // obj_id replaces the school group entry.
                schoolGroupsById.put(item.obj_id, item);
                groupIdToObjId.put(item.im_group_id, item.obj_id);
            }

            // When App.getCacheSize() is 2 and the user's class has no entry, an entry carrying
            // the list-level switches is added under class_id. It has no IM group id mapping, so
            // only the int-keyed getters can find it.
            if (App.getCacheSize() == 2 && App.getUserInfo() != null
                    && !schoolGroupsById.containsKey(App.getUserInfo().class_id)) {
                IMGroupListResult.school_group mainClass = result.new school_group();
                // 复制列表级别的开关
                mainClass.teacher_switch = result.teacher_switch;
                mainClass.class_group_switch = result.class_group_switch;
                mainClass.pers_to_pers_switch = result.pers_to_pers_switch;
                mainClass.school_group_switch = result.school_group_switch;
                schoolGroupsById.put(App.getUserInfo().class_id, mainClass);
            }
        }
    }

    public int getClassSwitch(Context context, String imGroupId) {
        // If the cache is empty too, the map stays empty and the load is tried again on the next
        // call.
        if (groupIdToObjId.isEmpty()) {
            load(context, null);
        }

        if (groupIdToObjId != null && groupIdToObjId.containsKey(imGroupId)) {
            final int objId = groupIdToObjId.get(imGroupId);

            if (schoolGroupsById != null) {
                IMGroupListResult.school_group group = schoolGroupsById.get(objId);
                if (group != null) {
                    return group.class_group_switch;
                }
            }
        }

        // For an unknown IM group this returns 0 while class groups exist and 1 once a load has
        // found none.
        return hasClassGroups ? 0 : 1;
    }

    public int getPersToPersSwitch(Context context, int schoolGroupId) {
        if (schoolGroupsById.isEmpty()) {
            load(context, null);
        }

        if (schoolGroupsById != null) {
            IMGroupListResult.school_group group = schoolGroupsById.get(schoolGroupId);
            if (group != null) {
                return group.pers_to_pers_switch;
            }
        }
        // Returns 0 both for a missing group and when nothing could be loaded.
        return 0;
    }

    public int getPersToTeacherSwitch(Context context, int schoolGroupId) {
        if (schoolGroupsById.isEmpty()) {
            load(context, null);
        }

        if (schoolGroupsById != null) {
            IMGroupListResult.school_group group = schoolGroupsById.get(schoolGroupId);
            if (group != null) {
                return group.pers_to_teacher_switch;
            }
        }
        return 0;
    }

    public int getTeacherSwitch(Context context, int schoolGroupId) {
        if (schoolGroupsById.isEmpty()) {
            load(context, null);
        }

        if (schoolGroupsById != null) {
            IMGroupListResult.school_group group = schoolGroupsById.get(schoolGroupId);
            if (group != null) {
                return group.teacher_switch;
            }
        }
        return 0;
    }
}
