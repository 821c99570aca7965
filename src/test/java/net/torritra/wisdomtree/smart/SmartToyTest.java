package net.torritra.wisdomtree.smart;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.im.VoiceChatActivity;
import net.torritra.wisdomtree.parent.find.BindResultFrg;
import net.torritra.wisdomtree.parent.find.SmartBindFrg;
import net.torritra.wisdomtree.parent.find.SmartFunnyFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SmartToyTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void aScannedToyIsBoundToTheChildThenItsAlbumsAndIntercomOpen() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        State.Link menu = new State.Link();
        menu.type = 5;
        menu.name = "聪明逗";
        st.findMenu.add(menu);
        State.Toy toy = new State.Toy();
        toy.deviceNo = "CMD0001";
        toy.name = "小聪";
        toy.online = true;
        State.ToyAlbum album = new State.ToyAlbum();
        album.classify = "儿歌";
        album.name = "小星星";
        toy.albums.add(album);
        st.toys.put(toy.deviceNo, toy);

        Activity main = driver.loginAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "聪明逗") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "聪明逗");
        Activity home = driver.follow();
        assertTrue(AppDriver.shownFragment(home) instanceof SmartFunnyFrg);
        android.view.View bar = home.findViewById(R.id.rl_title_bar);
        assertTrue("the title bar is at the top: " + bar.getTop(), bar.getHeight() > 0 && bar.getTop() == 0);
        String bind = home.getString(R.string.smart_bind);
        assertTrue(driver.await(() -> AppDriver.visibleText(home).contains(bind), 3000));

        driver.click(home.findViewById(R.id.ll_bind));
        Activity scan = driver.follow();
        assertTrue(AppDriver.shownFragment(scan) instanceof SmartBindFrg);
        // the camera finds no code: nothing is asked; then it reads the toy's QR code
        scan(scan, "");
        assertEquals("不是聪明逗的二维码", AppDriver.lastToast());
        scan(scan, "{\"deviceNo\":\"CMD0001\",\"deviceVersion\":\"1.0\"}");
        driver.await(scan::isFinishing, 3000);
        Activity result = driver.follow();
        assertTrue(AppDriver.shownFragment(result) instanceof BindResultFrg);
        assertTrue(AppDriver.visibleText(result).contains("小聪"));
        driver.click(result.findViewById(R.id.btn_ok));
        driver.await(result::isFinishing, 3000);
        assertEquals(301, toy.childId);

        driver.backTo(home);
        String look = home.getString(R.string.smart_look);
        assertTrue(driver.await(() -> AppDriver.visibleText(home).contains(look), 3000));
        // pulled down: the toy's albums, by classify
        driver.pullDown(home.findViewById(R.id.pull_to_refresh_view));
        assertTrue(driver.await(() -> SmartNav.laidOutText(home, "儿歌") != null, 3000));
        // the row's album shows and opens its page
        android.view.View star = SmartNav.laidOutText(home, "小星星");
        assertTrue(AppDriver.visibleText(home).toString(), star != null);
        android.view.View rows = star;
        while (!(rows instanceof android.widget.ListView)) {
            rows = (android.view.View) rows.getParent();
        }
        int row = ((android.widget.ListView) rows).getPositionForView(star);
        home.getWindow().getDecorView().requestLayout();
        ((android.widget.ListView) rows).setSelection(row); // the user scrolls down to the row
        driver.settle();
        driver.tapText(home.getWindow().getDecorView(), "小星星");
        Activity albumPage = driver.follow();
        assertTrue(albumPage instanceof WebViewDetailAct);
        String url = String.valueOf(((com.tencent.smtt.sdk.WebView) albumPage.findViewById(R.id.web_view_detail)).getUrl());
        assertTrue(url, url.contains("h5/toy_album?name=小星星"));
        driver.close(albumPage);
        driver.backTo(home);
        driver.tapText(home.getWindow().getDecorView(), "对讲");
        Activity chat = driver.follow();
        assertTrue(chat instanceof VoiceChatActivity);
        assertEquals("toy_CMD0001", chat.getIntent().getStringExtra("cmdHXUserKey"));
    }

    @Test
    public void aScannedWebAddressIsNotTakenForAToy() {
        BackendServer.get().reset();
        State.Link menu = new State.Link();
        menu.type = 5;
        menu.name = "聪明逗";
        BackendServer.get().state().findMenu.add(menu);

        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_find));
        driver.await(() -> AppDriver.viewWithText(main.getWindow().getDecorView(), "聪明逗") != null, 3000);
        driver.tapText(main.getWindow().getDecorView(), "聪明逗");
        Activity home = driver.follow();
        driver.click(home.findViewById(R.id.ll_bind));
        Activity scan = driver.follow();
        scan(scan, "http://www.example.com/");
        assertEquals("不是聪明逗的二维码", AppDriver.lastToast());
        assertTrue(AppDriver.shownFragment(scan) instanceof SmartBindFrg);
    }

    /** The camera of the scan page reads this text (a QR code's content). */
    private void scan(Activity scan, String text) {
        driver.click(scan.findViewById(R.id.btn_scan));
        Intent camera = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", text));
        driver.settle();
    }
}
