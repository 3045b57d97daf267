/*
 * Exercises the home tab, the loan list, loan detail and the vote (investing) screen through the
 * inherited driver against the fake server's Store. Each test checks both visible texts and Store
 * state afterwards. Tests change server data directly (users, investments, a loan's accountYes,
 * extra loans) before or between UI steps, then wait for the screens to show it. logged() counts
 * request log lines by path prefix and is used to wait until expected fetches have finished.
 * carouselThreads() counts live threads running FirstFragment code, to check that the banner
 * thread starts once per home screen and ends with it. The @Before clears cached home data so the
 * home tab fetches from the server.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.AdvertiseDetailActivity;
import cn.elrizo.elrizo.activity.InvestDetailActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.RechargeActivity;
import cn.elrizo.elrizo.activity.VoteActivity;
import cn.elrizo.elrizo.utils.sp.HomeSP;
import cn.elrizo.elrizo.view.XListView;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import lendingserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab, loan list, loan detail and investing, through the screens against the server replacement. */
public class LoansTest extends ServerTestBase {

    @Before
    public void noCachedHome() {
        HomeSP.getHomeSP(RuntimeEnvironment.getApplication()).clearHomeSP();
    }

    @Test
    public void homeLoggedOutShowsBannersAndPlatformTotals() {
        // The baseline is taken before start, so threads still alive from earlier tests do not
        // affect the later check.
        long carousels = carouselThreads();
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View home = tab(main, "TAB_FIRST").getView();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_viewpage);
        // Totals are shown in units of 万 (ten thousand) with two decimals, so ￥7.00万 means 70,000.
        AppDriver.waitFor(() -> text(home, R.id.tv_all_money).equals("￥7.00万"));
        assertEquals("￥125.00万", text(home, R.id.tv_provisions_of_risk));
        AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Banner images are requested twice before the thread count is checked, and the settle
        // lets those replies finish.
        AppDriver.waitFor(() -> logged("appApi.do/appHomeImg") == 2);
        AppDriver.settle();
        // Two banner loads still leave exactly one extra carousel thread.
        assertEquals(carousels + 1, carouselThreads());

        // Tapping the first banner page opens the detail screen with that banner's link in the
        // linkUri extra.
        pager.getChildAt(0).performClick();
        Activity ad = driver.next();
        assertTrue(ad instanceof AdvertiseDetailActivity);
        assertEquals("http://mobile.p2pfinance.example/mobileApp/anniversary.html", ad.getIntent().getStringExtra("linkUri"));

        // The ll_tender shortcut on home switches to the invest tab.
        AppDriver.click(main, R.id.ll_tender);
        AppDriver.waitFor(() -> tab(main, "TAB_INVEST").isVisible());
    }

    @Test
    public void carouselEndsWithTheHomeScreen() {
        long carousels = carouselThreads();
        // The activity is built directly instead of through the driver, so the test can run its
        // lifecycle down to destroy.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.waitFor(() -> carouselThreads() == carousels + 1);
        home.pause().stop().destroy();
        // Destroying the activity ends its carousel thread, returning the count to the baseline.
        AppDriver.waitFor(() -> carouselThreads() == carousels);
    }

    @Test
    public void homeShownAgainAfterLoginShowsTheUserPanel() {
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View home = tab(main, "TAB_FIRST").getView();
        AppDriver.waitFor(() -> text(home, R.id.tv_all_money).startsWith("￥"));
        // Moving to the invest tab first means the later tap on rl_index shows home again and
        // makes it fetch with the new session.
        AppDriver.click(main, R.id.rl_invest);
        AppDriver.settle();

        Store.User demo = loginAs("demo_user");
        // A second user with no earnings gives the ranking two users to compare.
        server.store.addUser("other_user", "13900139000", Store.md5("abc12345"));
        Store.Investment inv = new Store.Investment();
        inv.id = "1";
        inv.userid = demo.userid;
        inv.loanId = "101";
        inv.money = new BigDecimal("1000");
        Store.Repayment paid = new Store.Repayment();
        paid.capital = BigDecimal.ZERO;
        paid.interest = new BigDecimal("10");
        paid.status = "1";
        // One repayment with status "1", zero capital and interest 10 makes the user's earnings
        // ￥10.00 on the panel.
        inv.plan.add(paid);
        server.store.investments.add(inv);
        AppDriver.click(main, R.id.rl_index);

        AppDriver.waitFor(() -> text(home, R.id.tv_user_all_money).equals("￥10.00"));
        // With two users, and the logged-in one ahead, the panel shows 50% of users and rank 1.
        assertEquals("50%的用户", text(home, R.id.tv_user_apr));
        assertEquals("1", text(home, R.id.tv_user_ranking));
        // After login, the user panel replaces the platform-totals panel.
        assertTrue(home.findViewById(R.id.layout_user_money).isShown());
        assertFalse(home.findViewById(R.id.layout_total_money).isShown());
    }

    @Test
    public void loanListRowOpensItsDetail() {
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.click(main, R.id.rl_invest);
        ListView list = (ListView) tab(main, "TAB_INVEST").getView().findViewById(R.id.xlv_listview);
        // Six adapter rows are awaited before reading the texts, so the list has been filled from
        // the server.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 6);
        List<String> texts = AppDriver.visibleTexts(main);
        // The texts include the list's pull-down refresh label along with one loan's title, rate,
        // amount, progress and newbie tag.
        assertTrue(texts.toString(), texts.containsAll(List.of("下拉刷新", "车辆抵押标", "12.00%", "100000.00", "40%", "新手专享")));

        // The click targets adapter position 2 with no view; the detail it opens is for the loan
        // titled 房产抵押-浦东.
        list.performItemClick(null, 2, 0);
        Activity detail = driver.next();
        assertTrue(detail instanceof InvestDetailActivity);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("房产抵押-浦东"));
        assertTrue(AppDriver.visibleTexts(detail).containsAll(List.of("10.50%", "6个月", "￥200000.00", "等额本息", "新手专享")));

        AppDriver.click(detail, R.id.btn_tender);
        // Logged out, the tender button asks whether to log in instead of opening the vote screen.
        assertEquals("您还未登录，是否现在去登录？", dialogMessage());
    }

    @Test
    public void investingMovesTheMoneyIntoTheLoan() {
        Store.User demo = certifiedDemo();
        // borrowType "0" opens loan 101 as an open loan, whose remaining amount shows as
        // ￥60000.00.
        Activity detail = driver.start(detailIntent("101", "0"));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("￥60000.00"));
        AppDriver.click(detail, R.id.btn_tender);
        Activity vote = driver.next();
        assertTrue(vote instanceof VoteActivity);
        // The vote screen shows the certified user's available balance of ￥20000.00.
        AppDriver.waitFor(() -> AppDriver.visibleTexts(vote).contains("￥20000.00"));

        type(vote, R.id.et_tender_money, "1000");
        type(vote, R.id.et_password, "pay123456");
        AppDriver.click(vote, R.id.btn_purchase);
        // A successful purchase finishes the vote screen and returns to MainActivity with the TAB
        // extra naming the invest tab.
        Activity main = driver.next();

        assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
        assertTrue(vote.isFinishing());
        assertEquals("TAB_INVEST", main.getIntent().getStringExtra("TAB"));
        assertEquals("19000.00", Store.money(demo.useMoney));
        // A 1000 bid moves balance 20000 to 19000 and the loan's remaining amount 60000 to 59000.
        assertEquals("59000.00", Store.money(server.store.loan("101").left()));
        Store.Investment inv = server.store.investments.get(0);
        // The investment gets a three-entry repayment plan: the whole 1000 capital is in the last
        // entry, and the first entry has 10.00 interest.
        assertEquals(3, inv.plan.size());
        assertEquals("1000.00", Store.money(inv.plan.get(2).capital));
        assertEquals("10.00", Store.money(inv.plan.get(0).interest));
        assertEquals(1, server.store.messages.size());
    }

    @Test
    public void voteChecksTheAmountAndPasswords() {
        certifiedDemo();
        // tp_status "true" adds a tender-password check after the pay password, and the money
        // extra of 100 caps what can be bid.
        Activity vote = driver.start(voteIntent("100", "true"));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(vote).contains("￥20000.00"));
        assertPurchaseToast(vote, "", "", "请输入投标金额");
        // The checks run in order: empty amount, above the balance (20000.01 is one cent over
        // ￥20000.00), below 50, above the remaining 100, missing pay password, missing tender
        // password.
        assertPurchaseToast(vote, "20000.01", "", "投标金额不能大于账户可用余额");
        assertPurchaseToast(vote, "49", "", "单笔投标金额不能少于50元");
        assertPurchaseToast(vote, "101", "", "投标金额不能大于剩余可投金额");
        assertPurchaseToast(vote, "100", "", "请输入支付密码");
        assertPurchaseToast(vote, "100", "pay123456", "请输入投标密码");

        // With only 20 left, which is under the 50 minimum, the bid must take the whole remainder.
        Activity last = driver.start(voteIntent("20", "false"));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(last).contains("￥20"));
        assertPurchaseToast(last, "50", "pay123456", "剩余可投金额不足50元，须全额投标");
        // The rejected 50 is replaced by the full remaining 20, so the next tap buys it.
        assertEquals("20", ((EditText) last.findViewById(R.id.et_tender_money)).getText().toString());
        AppDriver.click(last, R.id.btn_purchase);
        AppDriver.waitFor(() -> "投标成功".equals(ShadowToast.getTextOfLatestToast()));
        // Buying the last 20 leaves loan 103 with nothing remaining.
        assertEquals(0, server.store.loan("103").left().signum());
    }

    @Test
    public void voteWithoutCertificationAsksToCompleteIt() {
        // The user is logged in without the bank status and pay password that certifiedDemo sets.
        loginAs("demo_user");
        Activity vote = driver.start(voteIntent("100", "false"));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_message) != null);
        assertEquals("您还未完成安全认证（实名认证和绑定银行卡），是否现在去完善？", dialogMessage());
        // The account info request is never made for an uncertified user.
        assertEquals(0, logged("account.do/appAccountInfo"));
        ShadowDialog.getLatestDialog().dismiss();
        // with no balance read, the most button and the purchase check take it as 0
        AppDriver.click(vote, R.id.btn_most_money);
        assertPurchaseToast(vote, "100", "", "投标金额不能大于账户可用余额");
        AppDriver.click(vote, R.id.btn_recharge);
        assertTrue(driver.next() instanceof RechargeActivity);
    }

    @Test
    public void fullLoansAreListedWhenNoneIsOpen() {
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.click(main, R.id.rl_invest);
        XListView list = (XListView) tab(main, "TAB_INVEST").getView().findViewById(R.id.xlv_listview);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 6);
        // Both list requests are awaited and settled before the data changes, so the refresh below
        // is the only fetch that sees the filled loans.
        AppDriver.waitFor(() -> logged("borrow.do/list") == 2);
        AppDriver.settle();
        // every loan fills up; the next pull-down refresh finds none open and lists the full ones
        for (Store.Loan l : server.store.loans) {
            // Setting accountYes to account marks a loan fully funded.
            l.accountYes = l.account;
        }
        list.autoRefresh();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("100%"));
        assertEquals(6, list.getAdapter().getCount());

        list.performItemClick(null, 1, 0);
        Activity detail = driver.next();
        // A full loan opens its detail with borrowType "101", where an open one uses "0"; its
        // tender button is disabled and it shows the repaying status.
        assertEquals("101", detail.getIntent().getStringExtra("borrowType"));
        assertFalse(detail.findViewById(R.id.btn_tender).isEnabled());
        assertTrue(AppDriver.visibleTexts(detail).contains("还款中"));

        // a loan opens again; the tab shown again lists it as an open one
        server.store.loan("102").accountYes = BigDecimal.ZERO;
        AppDriver.click(main, R.id.rl_index);
        AppDriver.click(main, R.id.rl_invest);
        // With one open loan, the reshown tab goes back to listing open loans, and the row count
        // drops from 6 to 3.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        assertEquals("0", driver.next().getIntent().getStringExtra("borrowType"));
    }

    @Test
    public void loadMoreAddsTheNextPageAndTheTabShownAgainStartsAtTheFirst() {
        Gson gson = new Gson();
        for (int i = 0; i < 20; i++) {
            // A Gson round trip gives each added loan its own copy of loan 101, so changing the id
            // does not touch the original; the ids run from 200 to 219.
            Store.Loan l = gson.fromJson(gson.toJson(server.store.loan("101")), Store.Loan.class);
            l.id = String.valueOf(200 + i);
            server.store.loans.add(l);
        }
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.click(main, R.id.rl_invest);
        XListView list = (XListView) tab(main, "TAB_INVEST").getView().findViewById(R.id.xlv_listview);
        AppDriver.waitFor(() -> logged("borrow.do/list") == 2);
        AppDriver.settle();
        assertEquals(22, list.getAdapter().getCount());

        // Tapping the footer loads the next page, taking the adapter from 22 to 26 rows, and hides
        // the footer's progress bar once done.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

        AppDriver.click(main, R.id.rl_index);
        AppDriver.click(main, R.id.rl_invest);
        // Showing the tab again makes two more list requests (4 in all) and resets the list to the
        // first page's 22 rows.
        AppDriver.waitFor(() -> logged("borrow.do/list") == 4);
        AppDriver.settle();
        assertEquals(22, list.getAdapter().getCount());
    }

    /**
     * Bank status "1" and a pay-password hash are what let the vote screen pass its certification
     * check; without them it shows the completion dialog.
     */
    private Store.User certifiedDemo() {
        Store.User demo = loginAs("demo_user");
        demo.bankStatus = "1";
        demo.payPwd = Store.md5("pay123456");
        return demo;
    }

    private static Intent detailIntent(String id, String borrowType) {
        return new Intent(RuntimeEnvironment.getApplication(), InvestDetailActivity.class).putExtra("id", id)
                .putExtra("borrowType", borrowType).putExtra("user_group", "0").putExtra("channel", "0");
    }

    /**
     * A remaining amount of "20" selects loan 103; any other value selects loan 101. The money
     * extra is the remaining amount the vote screen enforces.
     */
    private static Intent voteIntent(String left, String tpStatus) {
        String loan = left.equals("20") ? "103" : "101";
        return new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class).putExtra("borrow_catid", loan)
                .putExtra("money", left).putExtra("tp_status", tpStatus);
    }

    /**
     * Both fields are overwritten on each call, so earlier entries never carry into the next
     * check.
     */
    private static void assertPurchaseToast(Activity vote, String money, String payPwd, String toast) {
        type(vote, R.id.et_tender_money, money);
        type(vote, R.id.et_password, payPwd);
        AppDriver.click(vote, R.id.btn_purchase);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private long logged(String prefix) {
        // This counts every request logged by the server since it started, not just those in the
        // current step.
        return server.store.logLines.stream().filter(l -> l.startsWith(prefix)).count();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_message)).getText().toString();
    }

    private static long carouselThreads() {
        // A thread counts if any frame of its current stack is in FirstFragment or one of its
        // nested classes, since the match is a class-name prefix.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith("cn.elrizo.elrizo.activity.fragment.FirstFragment"))).count();
    }

    private static Fragment tab(MainActivity main, String tag) {
        // Tabs are found by tag (TAB_FIRST, TAB_INVEST); the result is null if that tab's fragment
        // has not been added.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
