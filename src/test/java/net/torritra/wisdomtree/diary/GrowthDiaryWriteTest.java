package net.torritra.wisdomtree.diary;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class GrowthDiaryWriteTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentWritesInTheGrowthDiary() {
        Activity diary = Nav.openDiary(driver);
        driver.click(diary.findViewById(R.id.iv_publish));
        Activity publish = driver.follow();
        AppDriver.type(publish.findViewById(R.id.et_publish_content), "宝宝今天学会了骑车");
        driver.click(publish.findViewById(R.id.btn_right_v7));
        driver.await(publish::isFinishing, 5000);
        assertTrue(BackendServer.get().state().posts.values().stream()
                .anyMatch(p -> "宝宝今天学会了骑车".equals(p.text) && "CHILD_301".equals(p.circleId)));
        driver.backTo(diary);
        driver.pullDown(diary.findViewById(R.id.main_pull_refresh_view));
        driver.await(() -> shown(diary).contains("宝宝今天学会了骑车"), 4000);
        java.util.List<String> rows = shown(diary);
        // a text-only post: no voice player, no placeholder counts in its row
        assertTrue(rows.toString(), rows.contains("宝宝今天学会了骑车") && !rows.contains("语音时长") && !rows.contains("评论赞数量"));
    }


    /** Lays the screen out (lists make their rows) and returns its visible text. */
    private static java.util.List<String> shown(Activity screen) {
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return AppDriver.visibleText(screen);
    }
}
