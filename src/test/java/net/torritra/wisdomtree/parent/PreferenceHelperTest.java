package net.torritra.wisdomtree.parent;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.torritra.wisdomtree.parent.common.mvp.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHelperTest {

    @Test
    public void keepsAndRemovesValues() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("watch", Context.MODE_PRIVATE);
        PreferenceHelper helper = new PreferenceHelper(prefs);
        helper.putString2("token", "abc");
        helper.putInt2("volume", 3);
        assertEquals("abc", helper.getString("token", null));
        assertEquals(3, helper.getInt("volume", 0));
        helper.remove2("token");
        assertEquals("none", helper.getString("token", "none"));
    }
}
