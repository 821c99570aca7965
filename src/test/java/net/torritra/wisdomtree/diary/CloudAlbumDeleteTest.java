package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.me.CloudAlbumFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class CloudAlbumDeleteTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentBrowsesTheCloudAlbumAndDeletesAPhoto() {
        Activity diary = Nav.openDiary(driver);
        State st = BackendServer.get().state();
        State.Photo gone = photo(st, "2024-03-05 10:00:00");
        State.Photo kept = photo(st, "2024-03-04 09:00:00");

        driver.click(diary.findViewById(R.id.tv_cloud_album));
        Activity album = driver.follow();
        assertTrue(AppDriver.shownFragment(album) instanceof CloudAlbumFrg);
        driver.await(() -> Nav.shown(album).contains("2024-03-05"), 4000);
        assertTrue(Nav.shown(album).toString(), Nav.shown(album).containsAll(java.util.List.of("云相册", "2024-03-05", "2024-03-04")));

        driver.click(album.findViewById(R.id.iv_manage));
        assertTrue(AppDriver.visibleText(album).contains("管理照片"));
        // 什么都没选：删除不动
        driver.click(album.findViewById(R.id.dele_rl));
        assertEquals(2, st.photos.size());

        driver.click(photoIn(album, 0).findViewById(R.id.select_iv));
        driver.click(album.findViewById(R.id.dele_rl));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_cancel);
        assertEquals(2, st.photos.size());
        driver.click(album.findViewById(R.id.dele_rl));
        driver.clickInLatestDialog(R.id.dialog_yes_or_no_ok);
        driver.await(() -> !Nav.shown(album).contains("2024-03-05"), 4000);
        assertFalse(st.photos.containsKey(gone.id));
        assertTrue(st.photos.containsKey(kept.id));
        assertFalse(Nav.shown(album).contains("2024-03-05"));
        assertTrue(Nav.shown(album).containsAll(java.util.List.of("云相册", "2024-03-04")));
    }

    @Test
    public void parentSelectsAPhotoAndUnselectsItAgain() {
        BackendServer.get().reset();
        photo(BackendServer.get().state(), "2024-03-05 10:00:00");
        // the other case of the class may have logged in already
        Activity main = driver.mainAsDemoParent();
        driver.click(main.findViewById(R.id.rb_main_tab_me));
        driver.await(() -> main.findViewById(R.id.ll_child_info) != null && main.findViewById(R.id.ll_child_info).isShown(), 4000);
        driver.click(main.findViewById(R.id.ll_child_info));
        Activity diary = driver.follow();
        driver.click(diary.findViewById(R.id.tv_cloud_album));
        Activity album = driver.follow();
        driver.await(() -> Nav.shown(album).contains("2024-03-05"), 4000);
        driver.click(album.findViewById(R.id.iv_manage));

        driver.click(photoIn(album, 0).findViewById(R.id.select_iv));
        assertTrue(Nav.shown(album).toString(), Nav.shown(album).contains("取消全选"));
        driver.click(photoIn(album, 0).findViewById(R.id.select_iv));
        assertFalse(Nav.shown(album).toString(), Nav.shown(album).contains("取消全选"));
        assertTrue(Nav.shown(album).contains("全选"));
    }

    private static State.Photo photo(State st, String time) {
        State.Photo p = new State.Photo();
        p.id = st.newId();
        p.childId = 301;
        p.userId = 202;
        p.url = "http://127.0.0.1/none-" + p.id + ".jpg";
        p.time = time;
        st.photos.put(p.id, p);
        return p;
    }

    /** The first photo of the album's group at the position. */
    private static View photoIn(Activity album, int group) {
        ListView list = album.findViewById(R.id.lv_time);
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + group);
        return ((ViewGroup) row.findViewById(R.id.gv_album)).getChildAt(0);
    }
}
