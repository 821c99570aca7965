/*
 * Reuses the sign-in QR scanner screen and only changes its title to the one for joining a circle
 * by scanning.
 */
package net.torritra.wisdomtree.parent.circle;

import android.os.Bundle;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.find.ScanSignInAct;

public class ScanCircleAct extends ScanSignInAct {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getResources().getString(R.string.scan_code_add_circle), true);
    }
}
