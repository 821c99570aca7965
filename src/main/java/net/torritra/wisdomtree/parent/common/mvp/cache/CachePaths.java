/*
 * Fixed cache folder paths under a "Kids" folder on external storage, resolved once when the
 * interface is first loaded.
 */
package net.torritra.wisdomtree.parent.common.mvp.cache;

import android.os.Environment;

public interface CachePaths {
    String rootDir = Environment.getExternalStorageDirectory() + "/Kids";
    String iconDir = rootDir + "/icon";
    String tempDir = rootDir + "/temp";
    String chatDir = rootDir + "/chat";
    String imgDir = rootDir + "/img";
}
