/*
 * Receives a loaded list of archive results together with the position they belong to.
 */
package net.torritra.wisdomtree.core.callback;

import java.util.List;

import net.torritra.wisdomtree.net.bean.oa.ArchivesResult;

public interface ArchivesLoadListener {

    void onArchivesLoaded(List<ArchivesResult.Result> archives, int position);

}
