package net.torritra.wisdomtree.circle;

import android.app.Activity;
import android.widget.GridView;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.adapter.OpusGridAdapter;
import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 0's kids' works (the parent takes down his own work) and the class album (the class circle's photos). */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolWorksAlbumTest {

    @Test
    public void worksAndAlbum() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        CircleNav.tiles(st, 8, 9);
        State.Work mine = new State.Work();
        mine.id = 1103;
        mine.schoolId = 1;
        mine.userId = 202;
        mine.title = "李小宝的画";
        st.works.add(mine);
        State.Post trip = new State.Post();
        trip.id = 905;
        trip.circleId = "CLASS_101";
        trip.authorId = 201;
        trip.text = "春游照片";
        trip.pics.addAll(Arrays.asList("http://127.0.0.1/p/1.jpg", "http://127.0.0.1/p/2.jpg"));
        st.posts.put(trip.id, trip);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        Activity works = CircleNav.openTile(d, main, 8);
        assertEquals("SchoolStudentAct", CircleNav.opened(works));
        GridView grid = works.findViewById(R.id.school_student_list);
        assertTrue(d.await(() -> grid.getAdapter().getCount() == 3, 10000));
        // the newest is his own: its page offers to delete it
        d.click(grid.getChildAt(0));
        Activity detail = d.follow();
        assertEquals("StudentOpusDetailAct", detail.getClass().getSimpleName());
        d.click(detail.findViewById(R.id.btn_right));
        d.click(CircleNav.dialog().findViewById(R.id.dialog_yes_or_no_ok));
        assertTrue("deleted", d.await(() -> st.works.size() == 2, 10000));
        assertTrue(d.await(detail::isFinishing, 5000));
        CircleNav.giveBack(d, works, detail);
        assertEquals(2, grid.getAdapter().getCount());
        // a seeded work's picture is its tile and its link
        assertEquals(BackendServer.get().url() + "files/circle-default.png",
                ((OpusGridAdapter) grid.getAdapter()).getOpus(0).url);
        d.close(works);

        Activity album = CircleNav.openTile(d, main, 9);
        assertEquals("KindergartenAlbumFrg", CircleNav.opened(album));
        GridView pics = album.findViewById(R.id.gv_album);
        assertTrue(d.await(() -> pics.getAdapter().getCount() == 2, 10000));
    }
}
