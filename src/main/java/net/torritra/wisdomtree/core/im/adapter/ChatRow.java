package net.torritra.wisdomtree.core.im.adapter;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ChatRow extends LinearLayout {
    
    protected ChatRow(){
        super((Context)null);
    }
}
