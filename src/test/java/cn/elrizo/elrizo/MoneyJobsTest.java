/*
 * Robolectric tests of the account tab, withdrawal, recharge and paid-notice flows, each run
 * against the server and its Store from ServerTestBase. Each test sets fields on a logged-in
 * Store.User, starts a screen through driver and acts on its views. It then polls with
 * AppDriver.waitFor until the screen or the store shows the server's answer. certifiedUser
 * supplies the pay password, identity and bound card that the money screens check. openCash and
 * openRecharge return only once the screen's submit button is visible. Several checks read
 * Robolectric's latest toast or dialog, so submitCash clears the toast before each attempt.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.AutoTenderCardListActivity;
import cn.elrizo.elrizo.activity.CashActivity;
import cn.elrizo.elrizo.activity.CertificationActivity;
import cn.elrizo.elrizo.activity.ExperienceMoneyActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.MsgActivity;
import cn.elrizo.elrizo.activity.RechargeActivity;
import cn.elrizo.elrizo.activity.SettingActivity;
import cn.elrizo.elrizo.view.CustomLoadingDialog;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.Md5Algorithm;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import lendingserver.Reply;
import lendingserver.Store;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyJobsTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountTabShowsTheAccountAndOpensItsScreens() {
        // The user's usable balance starts at 20000, as the withdrawal hint shows, so 500 of
        // noUseMoney gives the 20500.00 total asserted below. The stored message and the virtual
        // card handed to this user light the two red dots.
        Store.User u = loginAs("demo_user");
        u.noUseMoney = new BigDecimal("500");
        u.integral = 120;
        // Grade LV3 must map to the ic_lv_3 drawable, and vip "1" makes iv_vip visible.
        u.grade = "LV3";
        u.vip = "1";
        server.store.message(u, "欢迎", "欢迎加入");
        server.store.virtualCards.get(0).userid = u.userid;
        MainActivity main = driver.start(new Intent(app, MainActivity.class));
        AppDriver.click(main, R.id.rl_my_account);
        View tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_ACCOUNT).getView();
        // Polls until the usable amount and both red dots are on screen, that is, until the
        // account reply has been applied to the tab.
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("￥20000.00")
                && tab.findViewById(R.id.iv_redpoint).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.iv_my_reward_redpoint).getVisibility() == View.VISIBLE);
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.containsAll(List.of("demo_user", "120积分", "￥20500.00", "￥500.00", "投资排名：1")));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(R.drawable.ic_lv_3,
                shadowOf(((ImageView) tab.findViewById(R.id.iv_rank)).getDrawable()).getCreatedFromResId());
        // The avatar URL is saved in the "lock" preferences and built from the user id.
        assertTrue(app.getSharedPreferences("lock", 0).getString("headUrl", "").endsWith("/data/avatar/" + u.userid + "_avatar_middle.jpg"));
        ImageView head = tab.findViewById(R.id.iv_head);
        // Until the avatar has loaded, the head image holds the ic_head_bg placeholder.
        AppDriver.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_head_bg);
        // One second later the refreshing label must be gone, so the first load must not leave the
        // pull-to-refresh indicator running.
        AppDriver.advance(Duration.ofSeconds(1));
        assertFalse(AppDriver.visibleTexts(main).contains("正在刷新…"));
        // A change made in the store shows only after a pull-down refresh asks the server again.
        u.useMoney = new BigDecimal("18000");
        pullDown(tab.findViewById(R.id.refresh_view));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("￥18000.00"));
        // Each button is paired by index with the screen it must start.
        int[] buttons = {R.id.btn_cash, R.id.btn_recharge, R.id.ll_auto_tender, R.id.ll_msg, R.id.ll_my_reward, R.id.ll_setting};
        Class<?>[] screens = {CashActivity.class, RechargeActivity.class, AutoTenderCardListActivity.class,
                MsgActivity.class, ExperienceMoneyActivity.class, SettingActivity.class};
        // Drains the intents started earlier, so each getNextStartedActivity below returns the one
        // the click just made.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The cash screen receives the refreshed usable amount as a two-decimal string, 18000.00
        // rather than the first 20000.00.
        tab.findViewById(R.id.btn_cash).performClick();
        assertEquals("18000.00", shadowOf(app).getNextStartedActivity().getStringExtra("user_money"));
    }

    @Test
    public void accountReplyWithoutItsUserStillShowsTheAmounts() {
        loginAs("demo_user");
        Map<String, Object> account = Map.of("total", "300.00", "use_money", "200.00", "no_use_money", "100.00");
        // The account reply carries no user object, yet the tab must still show the three amounts
        // and the rank taken from "order".
        server.method("account.do", "loadAccountInfo", true, c -> Reply.ok(Map.of("account", account, "order", "2")));
        MainActivity main = driver.start(new Intent(app, MainActivity.class));
        AppDriver.click(main, R.id.rl_my_account);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).containsAll(List.of("￥300.00", "￥200.00", "￥100.00", "投资排名：2")));
    }

    @Test
    public void withdrawalLowersTheBalance() {
        Store.User u = certifiedUser();
        CashActivity cash = openCash();
        EditText money = cash.findViewById(R.id.et_money);
        // The hint's withdrawable amount is certifiedUser's usable balance of 20000.
        assertEquals("可提现金额20000.00", money.getHint().toString());
        assertTrue(AppDriver.visibleTexts(cash).containsAll(List.of("今日剩余免费提现次数：3次", "今日免费提现额度：5000.00元")));
        // The test waits for the code button to turn disabled before reading, below, the code that
        // was sent to the phone.
        AppDriver.click(cash, R.id.btn_verification_code);
        AppDriver.waitFor(() -> !cash.findViewById(R.id.btn_verification_code).isEnabled());
        // The fee preview is computed when focus leaves the amount field. The amount is therefore
        // typed while that field has focus, and focus then moves on.
        money.requestFocus();
        money.setText("6000");
        cash.findViewById(R.id.et_verification_code).requestFocus();
        // 6000 against the 5000 free amount leaves 1000 above it, which previews as a fee of 5.0.
        assertTrue(AppDriver.visibleTexts(cash).contains("提现手续费：5.0元"));
        type(cash, R.id.et_verification_code, server.store.lastSmsCode(u.phone));
        type(cash, R.id.et_cash_password, "pay12345");
        AppDriver.click(cash, R.id.btn_submit);
        AppDriver.waitFor(cash::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // 20000 minus 6000 leaves 14000.00; the 5.00 fee is not taken from useMoney.
        assertEquals("14000.00", Store.money(u.useMoney));
        // The notice names the last four digits of the bound card, 3445, from certifiedUser's
        // account number.
        assertEquals("您申请提现6000.00元，手续费5.00元，款项将转入您尾号3445的中国工商银行银行卡。", lastMessage(u));
    }

    @Test
    public void withdrawalIsCheckedOnTheScreenThenByTheServer() {
        Store.User u = certifiedUser();
        CashActivity cash = openCash();
        // Each case holds the amount, code, pay password and expected toast. The first five are
        // refused in this order, and the sixth fails on the code because none has been requested
        // yet.
        String[][] cases = {{"", "", "", "请输入提现金额"}, {"49.9", "", "", "单笔提现金额不能少于50元"},
                {"100", "", "", "请输入验证码"}, {"100", "12345", "", "验证码应为6位数字"}, {"100", "123456", "", "请输入支付密码"},
                {"100", "123456", "pay12345", "验证码错误"}};
        for (String[] c : cases) {
            submitCash(cash, c[0], c[1], c[2], c[3]);
        }
        AppDriver.click(cash, R.id.btn_verification_code);
        AppDriver.waitFor(() -> !cash.findViewById(R.id.btn_verification_code).isEnabled());
        String code = server.store.lastSmsCode(u.phone);
        // With a real code, a wrong pay password is refused, and so is 0.01 over the 20000
        // balance; the balance stays untouched.
        submitCash(cash, "100", code, "abc12345", "支付密码错误");
        submitCash(cash, "20000.01", code, "pay12345", "可用余额不足");
        assertEquals("20000.00", Store.money(u.useMoney));
        // With the card unbound, the next submit asks for certification instead of withdrawing,
        // and confirming opens CertificationActivity.
        u.bankStatus = "0";
        AppDriver.click(cash, R.id.btn_submit);
        AppDriver.waitFor(() -> dialogText().equals("您还未完成安全认证（实名认证和绑定银行卡），是否现在去完善？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_confirm).performClick();
        assertEquals(CertificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feePreviewChargesWhatPassesTodaysFreeAmount() {
        Store.User u = certifiedUser();
        // An earlier withdrawal of 4000 takes one of the three free withdrawals and 4000 of the
        // 5000 free amount. That leaves 2 free withdrawals and 1000.00.
        Store.Cash earlier = new Store.Cash();
        earlier.userid = u.userid;
        earlier.money = new BigDecimal("4000");
        server.store.cashes.add(earlier);
        CashActivity cash = openCash();
        assertTrue(AppDriver.visibleTexts(cash).containsAll(List.of("今日剩余免费提现次数：2次", "今日免费提现额度：1000.00元")));
        // The most button fills in 1000.00, the same figure as the remaining free amount and not
        // the 20000 balance.
        AppDriver.click(cash, R.id.btn_most);
        assertEquals("1000.00", ((EditText) cash.findViewById(R.id.et_money)).getText().toString());
        // 3000 is 2000 above the 1000 free amount and previews 10.0, the same rate as 1000 over
        // costing 5.0 in the withdrawal test. 800 stays within the free amount and costs 0.0.
        String[][] cases = {{"3000", "提现手续费：10.0元"}, {"800", "提现手续费：0.0元"}};
        for (String[] c : cases) {
            cash.findViewById(R.id.et_money).requestFocus();
            type(cash, R.id.et_money, c[0]);
            cash.findViewById(R.id.et_cash_password).requestFocus();
            assertTrue(AppDriver.visibleTexts(cash).contains(c[1]));
        }
    }

    @Test
    public void rechargeEndsUnpaidUnlessThePaymentIsMade() {
        Store.User u = certifiedUser();
        RechargeActivity recharge = openRecharge();
        type(recharge, R.id.et_recharge_money, "100");
        // The payer answers with a cancelled payment by default, so the first try ends in an alert
        // and the balance stays 20000.00.
        AppDriver.click(recharge, R.id.btn_recharge);
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用户中途取消支付，交易状态码:1006", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("20000.00", Store.money(u.useMoney));
        // The paid answer is static state in MobileSecurePayer, and the finally block restores it
        // so a failing wait cannot carry a paid default into later tests.
        MobileSecurePayer.answerPaidForTest(true);
        try {
            AppDriver.click(recharge, R.id.btn_recharge);
            AppDriver.waitFor(() -> dialogText().equals("充值成功，资金已进入您的账户"));
        } finally {
            MobileSecurePayer.answerPaidForTest(false);
        }
        // 100 is credited on top of 20000.
        assertEquals("20100.00", Store.money(u.useMoney));
        assertTrue(lastMessage(u).startsWith("您的充值100.00元已到账"));
        // Confirming the success dialog closes the recharge screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_confirm).performClick();
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void rechargeAmountStaysAMoneyAmount() {
        certifiedUser();
        RechargeActivity recharge = openRecharge();
        EditText money = recharge.findViewById(R.id.et_recharge_money);
        // Each pair is the text set and the text the field then holds. The field keeps at most
        // seven integer digits and two decimals. A lone dot becomes 0., and a digit after a
        // leading 0 is dropped.
        String[][] typed = {{"1234567", "1234567"}, {"12345678", "1234567"}, {"1.234", "1.23"}, {".", "0."}, {"05", "0"}};
        for (String[] t : typed) {
            money.setText(t[0]);
            assertEquals(t[1], money.getText().toString());
        }
        // The clear icon empties the field.
        AppDriver.click(recharge, R.id.iv_recharge_money);
        assertEquals("", money.getText().toString());
    }

    @Test
    public void paidNoticeCreditsAnOrderOnlyWithItsSignAndOnce() throws Exception {
        Store.User u = certifiedUser();
        Store.Order order = new Store.Order();
        order.no = "CZ1";
        order.userid = u.userid;
        order.money = new BigDecimal("100.00");
        // The order key is what the notice must be signed with, and the notice amount matches
        // order.money.
        order.key = "order-key";
        server.store.orders.put(order.no, order);
        PayOrder notice = new PayOrder();
        notice.setNo_order("CZ1");
        notice.setOid_partner("201510201000001001");
        notice.setMoney_order("100.00");
        // Signs the sorted parameters with MD5 and the order key, as the payment service would.
        notice.setSign(Md5Algorithm.getInstance().sign(BaseHelper.sortParam(notice), "order-key"));
        String genuine = BaseHelper.toJSONString(notice);
        // Changing the amount inside the signed JSON breaks the sign, so the server answers 9999
        // and credits nothing.
        assertEquals("9999", postNotice(genuine.replace("100.00", "1000.00")));
        assertEquals("20000.00", Store.money(u.useMoney));
        // The genuine notice is accepted each time it is posted, but posting it twice credits 100
        // only once, giving 20100.00.
        assertEquals("0000", postNotice(genuine));
        assertEquals("0000", postNotice(genuine));
        assertEquals("20100.00", Store.money(u.useMoney));
    }

    @Test
    public void refusedRepliesCloseTheLoadingDialog() {
        certifiedUser();
        // Each service is made to refuse with code 500. The screen must toast the server's message
        // and still dismiss its loading dialog.
        server.method("money.do", "getFreeCashInfo", true, c -> Reply.fail(500, "系统维护中"));
        Activity cash = driver.start(new Intent(app, CashActivity.class));
        AppDriver.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        // RechargeActivity loads both the bank card and the certification info, and each refusal
        // is checked on its own.
        server.method("appApi.do", "getUserBankById", true, c -> Reply.fail(500, "银行系统维护中"));
        driver.start(new Intent(app, RechargeActivity.class));
        AppDriver.waitFor(() -> "银行系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        server.method("auth.do", "getCertifyInfo", true, c -> Reply.fail(500, "认证系统维护中"));
        driver.start(new Intent(app, RechargeActivity.class));
        AppDriver.waitFor(() -> "认证系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        // a reply whose result has another shape than the screen reads
        server.method("money.do", "getFreeCashInfo", true, c -> new Reply(500, "系统繁忙", "busy"));
        driver.start(new Intent(app, CashActivity.class));
        // A result of another shape ends in the generic network-error toast, again with the
        // loading dialog closed.
        AppDriver.waitFor(() -> "网络异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
    }

    /** The demo user with a pay password, a real name and a bound card. */
    private Store.User certifiedUser() {
        // Logs in and sets the pay password as its MD5 hash, the identity and the card, with both
        // status flags at "1". Tests that need an uncertified user change these fields afterwards.
        Store.User u = loginAs("demo_user");
        u.payPwd = Store.md5("pay12345");
        u.realName = "张三";
        u.idCard = "11010519491231002X";
        u.realStatus = "1";
        u.card = new Store.BankCard();
        u.card.account = "6222020200112233445";
        u.card.bankId = "1";
        u.card.bankName = "中国工商银行";
        u.bankStatus = "1";
        return u;
    }

    private CashActivity openCash() {
        CashActivity cash = driver.start(new Intent(app, CashActivity.class));
        // A visible submit button is taken as the sign that the screen's data has loaded.
        AppDriver.waitFor(() -> cash.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        return cash;
    }

    private RechargeActivity openRecharge() {
        RechargeActivity recharge = driver.start(new Intent(app, RechargeActivity.class));
        AppDriver.waitFor(() -> recharge.findViewById(R.id.btn_recharge).getVisibility() == View.VISIBLE);
        return recharge;
    }

    private void submitCash(Activity cash, String money, String code, String password, String toast) {
        type(cash, R.id.et_money, money);
        type(cash, R.id.et_verification_code, code);
        type(cash, R.id.et_cash_password, password);
        // Clearing the last toast stops an identical message from an earlier attempt from
        // satisfying the wait.
        ShadowToast.reset();
        AppDriver.click(cash, R.id.btn_submit);
        AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        // Returns "" when there is no dialog, the dialog has no message view, or it is no longer
        // showing, so callers can poll it without null checks.
        Dialog d = ShadowDialog.getLatestDialog();
        View message = d == null ? null : d.findViewById(R.id.view_dialog_message);
        return message != null && d.isShowing() ? ((TextView) message).getText().toString() : "";
    }

    private static boolean loadingShown() {
        // Only a CustomLoadingDialog that is still showing counts; other dialogs are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomLoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private String lastMessage(Store.User u) {
        // Keeps overwriting with each matching message, so it returns the content of the user's
        // last stored message, or null if there is none.
        String content = null;
        for (Store.Message m : server.store.messages) {
            if (m.userid.equals(u.userid)) {
                content = m.content;
            }
        }
        return content;
    }

    /** Sends a paid notice as the payment service does; gives the ret_code of the answer. */
    private static String postNotice(String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://mobile.p2pfinance.example/notify.do").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the body and waits for the answer, whose JSON ret_code is
        // returned.
        String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getString("ret_code");
    }

    /** A finger pulling the view down from its top, as a user refreshes. */
    private static void pullDown(View v) {
        // All events share one down time, and their event times rise by 100 ms for every 100
        // pixels of travel.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Seven moves from y 100 to 700 drag the finger up to 650 pixels below the point where it
        // touched down at y 50.
        for (int y = 100; y <= 700; y += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
