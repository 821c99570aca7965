package net.torritra.wisdomtree.attendance;

import android.app.Activity;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class CardTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void parentBindsACardThenReportsItLost() {
        BackendServer.get().reset();
        Activity page = Nav.openTile(driver, 12);
        State st = BackendServer.get().state();

        bind(page, "");
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        bind(page, "12AB");
        assertTrue(st.cards.isEmpty());

        bind(page, "1234 ABCD");
        State.Card card = st.cards.get("1234ABCD");
        assertNotNull(card);
        assertEquals(301, card.childId);
        assertTrue(AppDriver.visibleText(page).contains("1234ABCD"));
        Nav.clickInDialog(driver, page, R.id.dialog_ok);
        Activity done = driver.follow();
        assertTrue(AppDriver.shownFragment(done) instanceof net.torritra.wisdomtree.core.frg.GeTieCardSucFrg);

        Nav.tap(driver, page, "挂失");
        Nav.clickInDialog(driver, page, R.id.dialog_yes_or_no_ok);
        assertEquals(2, card.status);
        // the guardian's page (bind type 1001) lists bound cards only: the lost one leaves it
        assertFalse(Nav.shown(page).contains("1234ABCD"));
        assertFalse(Nav.shown(page).contains("已挂失的卡"));
    }

    private void bind(Activity page, String no) {
        if (page.findViewById(R.id.ll_input_bind).getVisibility() != android.view.View.VISIBLE) {
            driver.click(page.findViewById(R.id.ll_input_card));
        }
        AppDriver.type(page.findViewById(R.id.et_input_card), no);
        driver.click(page.findViewById(R.id.tv_bind_button));
        if (!no.isEmpty()) {
            Nav.clickInDialog(driver, page, R.id.dialog_yes_or_no_ok);
        }
    }
}
