package net.torritra.wisdomtree.family;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.start.AppDriver;

import java.util.List;

import backend.State;

/** Shared navigation of the child & family tests. */
final class Nav {

    private Nav() {
    }

    /** Logs the demo parent in and opens the Me tab; returns MainActivity. */
    static Activity meTab(AppDriver d) {
        return meTab(d, d.loginAsDemoParent());
    }

    static Activity meTab(AppDriver d, Activity main) {
        d.click(main.findViewById(R.id.rb_main_tab_me));
        d.await(() -> false, 1500);
        return main;
    }

    static Fragment tab(Activity main, MainActivity.MainTab t) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(t.name());
    }

    /** Clicks the view, waits for the screen the app starts and returns it. */
    static Activity open(AppDriver d, View v) {
        d.click(v);
        d.await(d::startedNext, 4000);
        Activity a = d.follow();
        d.await(() -> false, 1000);
        return a;
    }

    static void type(Activity a, int id, String text) {
        AppDriver.type(a.findViewById(id), text);
    }

    static String text(Activity a) {
        return String.join("|", AppDriver.visibleText(a));
    }

    /** The first visible view under root whose text is the given one. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    static void tap(AppDriver d, Activity a, String text) {
        d.click(clickable(a, text));
    }

    static View clickable(Activity a, String text) {
        View v = withText(a, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + text(a));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** A further child of the demo parent (his own, main guardian as 爸爸). */
    static State.Child addChild(State st, int id, String name, int classId) {
        State.Child ch = new State.Child();
        ch.id = id;
        ch.name = name;
        ch.classId = classId;
        st.children.put(ch.id, ch);
        State.Member m = new State.Member();
        m.childId = id;
        m.userId = 202;
        m.call = "爸爸";
        m.subtype = 2;
        m.admin = true;
        st.members.add(m);
        return ch;
    }

    /** The root view of the shown dialog fragment of that class (in the activity or its fragments). */
    static View dialog(AppDriver d, Activity a, Class<?> cls) {
        d.await(() -> find(((FragmentActivity) a).getSupportFragmentManager(), cls) != null, 3000);
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                find(((FragmentActivity) a).getSupportFragmentManager(), cls);
        if (f == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " shown");
        }
        return f.getView() != null ? f.getView() : f.getDialog().getWindow().getDecorView();
    }

    private static Fragment find(android.support.v4.app.FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return f;
            }
            Fragment in = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /** Answers the picker the screen started for a result (album, crop) as the picker would. */
    static void answer(AppDriver d, Activity host, String pickerClass, android.content.Intent data) {
        org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(host);
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        while ((r = sa.getNextStartedActivityForResult()) != null && !(r.intent.getComponent() != null
                ? r.intent.getComponent().getClassName().endsWith(pickerClass) : pickerClass.equals(r.intent.getAction()))) {
        }
        if (r == null) {
            throw new AssertionError(pickerClass + " not started");
        }
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        sa.receiveResult(r.intent, Activity.RESULT_OK, data);
        d.settle();
    }

    /** A small JPEG in the app's files dir, as a photo of the gallery. */
    static String photo(Activity a) throws java.io.IOException {
        java.io.File f = new java.io.File(a.getFilesDir(), "photo.jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3399cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Picks a photo through the screen's avatar dialog: album, then crop. */
    static void pickAvatar(AppDriver d, Activity host, View avatar) throws java.io.IOException {
        // the app's own album (PhotoSelectActivity) or the system's (GET_CONTENT)
        pickAvatar(d, host, avatar, host.getClass().getSimpleName().equals("FragmentSingleAct") ? "PhotoSelectActivity" : android.content.Intent.ACTION_GET_CONTENT);
    }

    static void pickAvatar(AppDriver d, Activity host, View avatar, String album) throws java.io.IOException {
        d.click(avatar);
        d.click(withText(dialog(d, host, net.torritra.wisdomtree.core.dialog.ChoosePicDialog.class), "从相册选择"));
        String path = photo(host);
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        list.add(path);
        answer(d, host, album, new android.content.Intent().putStringArrayListExtra("imageFileList", list)
                .setData(android.net.Uri.fromFile(new java.io.File(path))));
        answer(d, host, "CropImage", new android.content.Intent().putExtra("image-path", path));
    }

    /** Waits (under load too) until the uploader reports the picked file uploaded. */
    static void awaitUpload(AppDriver d) {
        d.await(() -> String.valueOf(AppDriver.lastToast()).endsWith("100%"), 10000);
        d.settle(); // the result comes right after its last progress
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void giveBack(AppDriver d, Activity parent, Activity child) {
        org.robolectric.shadows.ShadowActivity sc = org.robolectric.Shadows.shadowOf(child);
        org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(parent).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(parent).receiveResult(r.intent, sc.getResultCode(), sc.getResultIntent());
        d.settle();
    }

    /** Logs in on the login screen; returns the screen the app then shows. */
    static Activity login(AppDriver d, Activity login, String phone, String password) {
        type(login, R.id.et_v7_mobile, phone);
        type(login, R.id.et_v7_pwd, password);
        d.click(login.findViewById(R.id.btn_v7_login));
        d.await(d::startedNext, 8000);
        Activity a = d.follow();
        d.await(() -> false, 1000);
        return a;
    }

    /** A layout pass of the window, as a device's next frame would do (fills list views). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static List<String> log() {
        return backend.BackendServer.get().state().log;
    }
}
