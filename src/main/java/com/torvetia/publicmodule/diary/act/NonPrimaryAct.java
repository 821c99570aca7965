/*
 * An activity on BaseFragAct that reports layout id 0, hides the title bar and adds nothing else.
 */
package com.torvetia.publicmodule.diary.act;

import net.torritra.wisdomtree.core.base.BaseFragAct;

public class NonPrimaryAct extends BaseFragAct {

    @Override
    public int contentView() {
        return 0;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }
}
