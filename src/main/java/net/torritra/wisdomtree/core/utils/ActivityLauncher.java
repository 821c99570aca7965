/*
 * Starts screens from a Context, an Activity or a support Fragment, with optional flags, a JSON
 * parameter bundle or a request code. Every entry point first checks whether the target is a
 * support Fragment subclass. If it is, the launcher starts FragmentSingleAct and passes it the
 * fragment class through a static setter; otherwise it starts the target class directly. The short
 * start, startForResult and startFrg methods at the bottom only forward to the longer methods.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.torritra.wisdomtree.core.act.FragmentSingleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 用来启动各种Activity或Fragment
 */
public class ActivityLauncher {

    /**
     * Plain launch with no extras or flags; from a non-Activity Context the platform normally
     * needs FLAG_ACTIVITY_NEW_TASK, which this method does not add, so use startActivityWithFlags
     * for that case.
     */
    public static void startActivity(Context context, Class targetClass) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            // The fragment class is not carried in the Intent; it is stored on FragmentSingleAct
            // before the launch, so this setter must run before startActivity.
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        context.startActivity(intent);
    }

    public static void startActivityWithFlags(Context context, Class targetClass, int flags) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        // -1 is the sentinel for no flags; any other value is set as given, so combine several
        // flags with bitwise OR before calling.
        if (flags != -1) {
            intent.setFlags(flags);
        }

        context.startActivity(intent);
    }

    public static void startActivityWithParams(Context context, Class targetClass, BundleParamsBean paramsBean) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        // The bundle is attached even when paramsBean is null, so the target then receives empty
        // extras with no json_params key.
        Bundle bundle = new Bundle();
        if (paramsBean != null) {
            // Parameters travel as one string from the bean's toString under the key json_params,
            // and the receiving screen must read that same key.
            bundle.putString("json_params", paramsBean.toString());
        }

        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void startActivityWithParamsAndFlags(Context context, Class targetClass, BundleParamsBean paramsBean, int flags) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        Bundle bundle = new Bundle();
        if (paramsBean != null) {
            bundle.putString("json_params", paramsBean.toString());
        }

        intent.putExtras(bundle);

        if (flags != -1) {
            intent.setFlags(flags);
        }

        context.startActivity(intent);
    }

    /**
     * context must be an Activity, or the cast fails with ClassCastException; the result comes
     * back to that Activity's onActivityResult with requestCode.
     */
    public static void startActivityForResult(Context context, Class targetClass, int requestCode) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithParams(Context context, Class targetClass, BundleParamsBean paramsBean, int requestCode) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(context, FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(context, targetClass);
        }

        Bundle bundle = new Bundle();
        if (paramsBean != null) {
            bundle.putString("json_params", paramsBean.toString());
        }

        intent.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the Intent from the fragment's host Activity but starts it through the fragment, so
     * the result goes to the fragment's onActivityResult; the fragment must be attached so
     * getActivity() is non-null.
     */
    public static void startFragmentForResult(Fragment fragment, Class targetClass, int requestCode) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(fragment.getActivity(), FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(fragment.getActivity(), targetClass);
        }

        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFragmentForResultWithParams(Fragment fragment, Class targetClass, BundleParamsBean paramsBean, int requestCode) {

        Intent intent;

        if (isFragmentClass(targetClass)) {
            intent = new Intent(fragment.getActivity(), FragmentSingleAct.class);
            FragmentSingleAct.setFragmentClass(targetClass);
        } else {
            intent = new Intent(fragment.getActivity(), targetClass);
        }

        Bundle bundle = new Bundle();
        if (paramsBean != null) {
            bundle.putString("json_params", paramsBean.toString());
        }

        intent.putExtras(bundle);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * This overload and the aliases below add no behaviour; each forwards its arguments unchanged
     * to one of the methods above.
     */
    public static void startActivity(Context context, Class targetClass, BundleParamsBean paramsBean) {
        startActivityWithParams(context, targetClass, paramsBean);
    }

    public static void start(Context context, Class targetClass) {
        startActivity(context, targetClass);
    }

    public static void start(Context context, Class targetClass, BundleParamsBean paramsBean) {
        startActivityWithParams(context, targetClass, paramsBean);
    }

    public static void startForResult(Activity activity, Class targetClass, int requestCode) {
        startActivityForResult(activity, targetClass, requestCode);
    }

    public static void startForResult(Activity activity, Class targetClass, BundleParamsBean paramsBean, int requestCode) {
        startActivityForResultWithParams(activity, targetClass, paramsBean, requestCode);
    }

    public static void startForResult(Fragment fragment, Class targetClass, BundleParamsBean paramsBean, int requestCode) {
        startFragmentForResultWithParams(fragment, targetClass, paramsBean, requestCode);
    }

    /**
     * Takes an Activity, so the result returns to that Activity even when targetClass is a
     * fragment hosted by FragmentSingleAct.
     */
    public static void startFrgForResult(Activity activity, Class targetClass, int requestCode) {
        startActivityForResult(activity, targetClass, requestCode);
    }

    public static void startFrgWithParamsForResult(Activity activity, Class targetClass, BundleParamsBean paramsBean,
                                                   int requestCode) {
        startActivityForResultWithParams(activity, targetClass, paramsBean, requestCode);
    }

    /**
     * Only android.support.v4.app.Fragment subclasses count, so a platform android.app.Fragment
     * subclass or an Activity gives false; any Throwable from the check, such as one caused by a
     * null targetClass, also gives false.
     */
    private static boolean isFragmentClass(Class targetClass) {
        try {
            if (Fragment.class.isAssignableFrom(targetClass)) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }
}
