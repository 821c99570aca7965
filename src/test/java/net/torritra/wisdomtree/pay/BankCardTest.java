package net.torritra.wisdomtree.pay;

import android.app.Activity;

import backend.BackendServer;
import backend.State;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.circle.classcircle.BankofShanghaiFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.BindBankCardFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.BindFailFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.OpenAccountIntroduceFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.PayFinishFailFrg;
import net.torritra.wisdomtree.start.AppDriver;
import net.torritra.wisdomtree.start.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class BankCardTest {

    private final AppDriver driver = new AppDriver();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The phone's clock in a zone where it is (or is not) the bank's working hours. */
    private static void bankHours(BindBankCardFrg form, boolean open) {
        for (int h = -12; h <= 14; h++) {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", h)));
            if (form.isWithinHours(9, 18) == open && form.isWithinHours(8, 19) == open) {
                return;
            }
        }
    }

    private void submit(Activity form, String name, String idCard, String card, String code) {
        AppDriver.type(form, R.id.et_name, name);
        AppDriver.type(form, R.id.et_card_id, idCard);
        AppDriver.type(form, R.id.et_bank_card, card);
        AppDriver.type(form, R.id.et_obtain_code, code);
        driver.click(form.findViewById(R.id.btn_submit));
    }

    @Test
    public void aBankCardIsBoundWithTheCodeSentToItsMobileAndShownForTuition() {
        BackendServer.get().reset();
        State st = BackendServer.get().state();
        st.schools.get(1).financeType = 1;
        st.schools.get(1).financeStatus = 3;
        State.Tile tile = new State.Tile();
        tile.type = 20;
        tile.title = "园所缴费";
        st.tiles.add(0, tile);
        State.Fee fee = new State.Fee();
        fee.id = 1003;
        fee.childId = 301;
        fee.name = "七月保育费";
        fee.items.put("保育费", "800.00");
        st.fees.put(fee.id, fee);

        Activity main = driver.loginAsDemoParent();
        Activity bills = PayNav.tile(driver, main, 20);
        driver.await(() -> AppDriver.viewWithText(bills.getWindow().getDecorView(), "七月保育费") != null, 3000);
        driver.tapText(bills.getWindow().getDecorView(), "七月保育费");
        Activity detail = driver.follow();
        // 园所改用上海银行收学费：再点缴费入口，应用记下新的支付渠道（此类型不打开页面）
        st.schools.get(1).financeType = 2;
        PayNav.tile(driver, main, 20, false);
        driver.backTo(detail);
        driver.click(detail.findViewById(R.id.rl_button));
        driver.await(driver::startedNext, 3000);
        Activity intro = driver.follow();
        assertTrue(AppDriver.shownFragment(intro) instanceof OpenAccountIntroduceFrg);
        driver.click(intro.findViewById(R.id.btn_submit));
        Activity form = driver.follow();
        BindBankCardFrg frg = (BindBankCardFrg) AppDriver.shownFragment(form);
        State.User me = st.users.get(202);
        assertFalse(AppDriver.visibleText(form).contains("操作超时，请重新获取验证码"));

        bankHours(frg, false);
        submit(form, "李大宝", "110101198001010017", "6222000011112222333", "123456");
        assertEquals("学费通过上海银行支付到幼儿园账户，请于早上八点至晚上七点之间操作", AppDriver.lastToast());
        bankHours(frg, true);
        String[][] refused = {{"", "姓名不能为空"}, {"Li", "姓名必须为全中文"}, {"李大宝", "银行预留手机号码不能为空"}};
        for (String[] r : refused) {
            submit(form, r[0], "110101198001010017", "6222000011112222333", "123456");
            assertEquals(r[1], AppDriver.lastToast());
        }
        driver.click(form.findViewById(R.id.btn_obtain_code));
        assertEquals("请输入手机号", AppDriver.lastToast());
        AppDriver.type(form, R.id.et_pre_phone, me.mobile);
        submit(form, "李大宝", "110101198001010017", "6222000011112222333", "12");
        assertEquals("验证码不能小于6位数字", AppDriver.lastToast());
        driver.click(form.findViewById(R.id.btn_obtain_code));
        String code = st.smsCodes.get(me.mobile).code;
        String wrong = code.equals("000000") ? "111111" : "000000";
        String[][] failed = {{"6222000011112222333", wrong, "验证码错误"}, {"6222-0000", code, "银行卡号有误"}};
        for (String[] f : failed) {
            submit(form, "李大宝", "110101198001010017", f[0], f[1]);
            Activity fail = driver.follow();
            assertTrue(AppDriver.shownFragment(fail) instanceof BindFailFrg);
            assertTrue(AppDriver.visibleText(fail).contains(f[2]));
            driver.close(fail);
        }
        assertEquals("", me.bankCard);

        submit(form, "李大宝", "110101198001010017", "6222000011112222333", code);
        assertEquals("6222000011112222333", me.bankCard);
        assertTrue(form.isFinishing());
        Activity bank = driver.follow();
        assertTrue(AppDriver.shownFragment(bank) instanceof BankofShanghaiFrg);
        driver.await(() -> AppDriver.visibleText(bank).contains("6222  0000  1111  2222  333"), 3000);
        assertTrue(AppDriver.visibleText(bank).toString(), AppDriver.visibleText(bank).contains("800.00元"));

        // paying with the code sent to the card's mobile: the bank takes no money here, the bill stays due
        driver.click(bank.findViewById(R.id.btn_obtain_code));
        AppDriver.type(bank, R.id.et_obtain_code, st.smsCodes.get(me.mobile).code);
        driver.click(bank.findViewById(R.id.btn_submit));
        Activity result = driver.follow();
        assertTrue(AppDriver.shownFragment(result) instanceof PayFinishFailFrg);
        assertTrue(AppDriver.visibleText(result).toString(), AppDriver.visibleText(result).contains("银行未完成扣款，账单仍待缴"));
        assertFalse(fee.paid);
    }
}
