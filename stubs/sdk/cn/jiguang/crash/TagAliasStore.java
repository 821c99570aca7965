// Stand-in for the JCore SDK (cn.jiguang.crash): reads the alias and tags the push stand-in (JPushInterface) keeps in "jpush_tagalias".
package cn.jiguang.crash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

final class TagAliasStore {
    private TagAliasStore() {
    }

    static ArrayList<TagAliasEntry> getEntries(Context context, boolean withAlias) {
        ArrayList<TagAliasEntry> list = new ArrayList<TagAliasEntry>();
        SharedPreferences sp = context.getSharedPreferences("jpush_tagalias", Context.MODE_PRIVATE);
        Set<String> tags = sp.getStringSet("tags", null);
        if (tags != null) {
            for (String tag : tags) {
                list.add(new TagAliasEntry(tag, false));
            }
        }
        String alias = sp.getString("alias", null);
        if (withAlias && alias != null && alias.length() > 0) {
            list.add(new TagAliasEntry(alias, true));
        }
        return list;
    }
}
