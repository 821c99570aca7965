package net.torritra.wisdomtree.circle;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 0's teachers' reviews of the parent's child (not of other children; the parent answers one) and the class ranking. */
@RunWith(net.torritra.wisdomtree.start.AppRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolReviewRankingTest {

    @Test
    public void reviewsAndRanking() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        CircleNav.tiles(st, 7, 17);
        State.Child other = new State.Child();
        other.id = 302;
        other.name = "王朵朵";
        other.classId = 101;
        st.children.put(other.id, other);
        State.Post review = new State.Post();
        review.id = 1302;
        review.circleId = "CHILD_302";
        review.authorId = 201;
        review.text = "王朵朵午睡很安静";
        st.reviews.add(review);
        AppDriver d = new AppDriver();
        Activity main = CircleNav.main(d);

        Activity reviews = CircleNav.openTile(d, main, 7);
        assertEquals("ReviewFrg", CircleNav.opened(reviews));
        assertTrue(CircleNav.awaitText(d, reviews, "李小宝这周主动帮助小朋友收拾玩具，真棒！"));
        assertFalse(CircleNav.shows(reviews, "王朵朵午睡很安静"));
        // the parent answers the review: an empty comment is refused on the screen
        CircleNav.tap(d, reviews, "评论");
        d.click(CircleNav.dialog().findViewById(R.id.comment_content_publish));
        assertEquals(reviews.getString(R.string.comment_cant_be_null), ShadowToast.getTextOfLatestToast());
        AppDriver.type(CircleNav.edit(CircleNav.dialog()), "谢谢王老师");
        d.click(CircleNav.dialog().findViewById(R.id.comment_content_publish));
        State.Post mine = st.reviews.get(0);
        assertTrue("commented", d.await(() -> mine.comments.size() == 1, 10000));
        assertEquals(202, mine.comments.get(0).authorId);
        assertTrue(CircleNav.awaitText(d, reviews, "谢谢王老师"));
        d.close(reviews);

        Activity ranking = CircleNav.openTile(d, main, 17);
        assertEquals("RankingSingleFrg", CircleNav.opened(ranking));
        assertTrue(CircleNav.awaitText(d, ranking, "王朵朵"));
        assertTrue(CircleNav.shows(ranking, "第1名"));
    }
}
