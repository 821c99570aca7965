/*
 * Stores mention state in a private SharedPreferences file through a lazily created singleton. It
 * keeps one string set of group ids under AT_GROUPS and one boolean flag per conversation, with
 * the conversation id used directly as the key. Every write reuses the single shared editor and
 * finishes with apply, so writes are asynchronous.
 */
package com.torritra.torvetia.huanxin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 保存被@的信息和群
 */
public class AtMessagePrefs {

    /**
     * 被@的群组的SP的key
     */
    public static final String AT_GROUPS = "AT_GROUPS";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static AtMessagePrefs instance;

    @SuppressLint("CommitPrefEdits")
    private AtMessagePrefs(Context context) {
        prefs = context.getSharedPreferences("EM_SP_AT_MESSAGE", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public synchronized static AtMessagePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AtMessagePrefs(context);
        }

        return instance;
    }

    public void saveAtGroups(Set<String> groups) {
        editor.remove(AT_GROUPS);
        editor.putStringSet(AT_GROUPS, groups);
        editor.apply();
    }

    public Set<String> getAtGroups() {
        // Returns null, not an empty set, when nothing has been saved yet.
        return prefs.getStringSet(AT_GROUPS, null);
    }

    public void setAtFlag(String conversation, boolean flag) {
        editor.remove(conversation);
        editor.putBoolean(conversation, flag);
        editor.apply();
    }

    public boolean getAtFlag(String conversation) {
        return prefs.getBoolean(conversation, false);
    }

}
