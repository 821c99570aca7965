/*
 * Hosts a single fragment whose class is chosen through the static setFragmentClass before the
 * activity starts. onCreate takes the instance from the OssUploader cache or creates it, passes
 * the launch intent's extras as its arguments, and places it in root_layout. A static stack tracks
 * hosted fragments: attaching pushes, finish removes the top one, and onActivityResult forwards
 * results to the top fragment before normal handling. dispatchTouchEvent lets an optional
 * TouchListener see each touch first.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import java.util.Stack;

import net.torritra.utils.OssUploader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 只显示一个fragment
 */
public class FragmentSingleAct extends BaseFragAct {

    /**
     * Static, so setFragmentClass must be called before the activity starts; onCreate reads it,
     * and it stays set for later launches.
     */
    private static Class<?> fragmentClass;
    /**
     * Static and so shared by every instance of this activity: each open pushes one fragment, and
     * each finish removes only the current top.
     */
    private static Stack<Fragment> fragmentStack;
    private TouchListener touchListener;

    public static void setFragmentClass(Class<?> c) {
        fragmentClass = c;
    }

    @Override
    public int contentView() {
        return R.layout.act_fragment;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    private void initFragment() {
        attachFragment();
    }

    // 绑定fragment
    private void attachFragment() {
        FragmentTransaction mFragmentTransaction;
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        try {
            if (fragmentClass != null) {
                String key = fragmentClass.getName() + "_fragment";
                // Fragments are cached under "<class name>_fragment" with expire 0, so the entry is
                // stale by a later open and each open makes a new instance.
                fragment = (Fragment) OssUploader.getInstance().get(key);
                if (fragment == null) {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // exception is caught below and fragment stays null.
                    fragment = (Fragment) fragmentClass.newInstance();
                    OssUploader.getInstance().put(key, fragment, 0);
                }
                pushFragment(fragment);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // With no class set or a failed instantiation, nothing is committed and root_layout stays
        // empty.
        if (fragment != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Intent extras become the fragment's arguments only when there are any; otherwise
                // existing arguments are left as they are.
                fragment.setArguments(bundle);
            }
            mFragmentTransaction.replace(R.id.root_layout, fragment);
            // The fragment is kept off the back stack, so Back finishes the activity rather than
            // popping it; commitAllowingStateLoss lets the commit proceed even after state was
            // saved.
            mFragmentTransaction.disallowAddToBackStack();
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees each event before normal dispatch, and its boolean result is not used.
        if (touchListener != null) {
            touchListener.handleTouch(event);
        }
        // Any exception during dispatch is caught and the event is reported as handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top of the stack gets the result first, then the default handling runs.
        Fragment currentFragment = getTopFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void removeFragment(Fragment f) {
        // Stack.remove drops the first matching element wherever it sits, and does nothing when f
        // is not present.
        if (f != null && fragmentStack != null) {
            fragmentStack.remove(f);
        }
    }

    public Fragment getTopFragment() {
        Fragment topFragment = null;
        if (fragmentStack != null && !fragmentStack.empty()) {
            // An absent or empty stack yields null, which callers treat as no fragment.
            topFragment = fragmentStack.lastElement();
        }
        return topFragment;
    }

    public void pushFragment(Fragment f) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        fragmentStack.add(f);
    }

    @Override
    public void finish() {
        // Finishing removes the top fragment, so an outer instance's fragment becomes the top
        // again.
        removeFragment(getTopFragment());
        super.finish();
    }

    public interface TouchListener {
        boolean handleTouch(MotionEvent ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
