/*
 * Robolectric tests of the main screen's my-investment tab, its five sub-tabs, and the repayment
 * detail screens its rows open. Before each test, investments stores three investments whose
 * repayment plans are built by invest, and the totals, rows and dates asserted all come from that
 * data. Lists are found by searching the view tree for the ListView whose wrapped adapter has a
 * given class. Paging is driven by clicking the list footer and watching the server's log lines
 * for the page requested. A list's adapter count includes its header and footer.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.LoginActivity;
import cn.elrizo.elrizo.activity.MainActivity;
import cn.elrizo.elrizo.activity.PayingBackProjectDetailActivity;
import cn.elrizo.elrizo.activity.adapter.BidingAdapter;
import cn.elrizo.elrizo.activity.adapter.ReturnedMoneyDetailAdapter;
import cn.elrizo.elrizo.activity.adapter.ReturnedingAdapter;
import cn.elrizo.elrizo.activity.myinvest.HuikuanmingxiDetailActivity;
import cn.elrizo.elrizo.entity.MoneyBackDetail;

import java.math.BigDecimal;
import java.util.List;

import lendingserver.Reply;
import lendingserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My investments (five tabs) and the repayment and repaying-project detail screens. */
public class MyInvestTest extends ServerTestBase {

    /**
     * Fixed base time in milliseconds for every repayment date, so the first repayment day is
     * known in advance.
     */
    private static final long DAY0 = 1800000000000L;
    private Store.User demo;
    private String firstDay;

    @Before
    public void investments() {
        demo = loginAs("demo_user");
        // Loan 102 gets 1000 in two unpaid periods. Loan 103 is marked fully raised, then gets 500
        // in three periods: repaid, late and unpaid. Loan 104 gets 2000 in one repaid period.
        invest("102", "1000", "doing", "doing");
        Store.Loan full = server.store.loan("103");
        full.accountYes = full.account;
        invest("103", "500", "repaid", "late", "doing");
        invest("104", "2000", "repaid");
        // The first repayment day, shared by all three investments and formatted as the store
        // formats dates; the by-date tab shows it once loaded.
        firstDay = Store.date(DAY0);
    }

    @Test
    public void fiveTabsShowTheInvestments() {
        MainActivity main = openMyInvest();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains(firstDay));
        assertShows(main, "3", "￥2020.00", "￥2030.00", "￥2000.00", "￥30.00");
        ListView byDate = listWith(main.getWindow().getDecorView(), ReturnedMoneyDetailAdapter.class);
        assertEquals("下拉刷新", ((TextView) byDate.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
        // the tab asks for its first page twice when shown; let both replies land before paging
        AppDriver.waitFor(() -> server.store.logLines.stream().filter(l -> l.contains("ByDate") && l.contains("page=0")).count() == 2);
        AppDriver.settle();
        // Each footer click must request the next page, which is seen in the log. The footer label
        // must return to its idle text before the next click.
        for (String page : List.of("page=1", "page=2")) {
            TextView footer = byDate.findViewById(R.id.xlistview_footer_hint_textview);
            AppDriver.waitFor(() -> footer.getText().toString().equals("查看更多"));
            byDate.findViewById(R.id.xlistview_footer_content).performClick();
            AppDriver.waitFor(() -> server.store.logLines.stream().anyMatch(l -> l.contains("ByDate") && l.contains(page)));
        }

        // btn2 shows loan 102, btn3 loan 103 and btn4 loan 104, where 2010.00 is its 2000 plus one
        // 10.00 interest. btn5 sums interest over the six periods at 10.00 each: 60.00, of which
        // 20.00 is repaid and 40.00 is left.
        AppDriver.click(main, R.id.btn2);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("房产抵押-浦东"));
        assertShows(main, "￥1000.00", "10.50%", "6个月");
        AppDriver.click(main, R.id.btn3);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("工薪贷-王先生"));
        assertShows(main, "￥500.00", "￥520.00", "13.20%");
        AppDriver.click(main, R.id.btn4);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("新手体验标"));
        assertShows(main, "￥2000.00", "￥2010.00", "￥10.00", "15.00%");
        AppDriver.click(main, R.id.btn5);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("13.46%"));
        assertShows(main, "￥60.00", "￥20.00", "￥40.00");
    }

    @Test
    public void byDateRowOpensItsRepayments() {
        MainActivity main = openMyInvest();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains(firstDay));
        // Position 1 is the first row after the header, the row for the first repayment day.
        listWith(main.getWindow().getDecorView(), ReturnedMoneyDetailAdapter.class).performItemClick(null, 1, 0);
        Activity detail = driver.next();
        assertTrue(detail instanceof HuikuanmingxiDetailActivity);
        AppDriver.settle();
        assertShows(detail, "房产抵押-浦东", "工薪贷-王先生", "￥10.00", "1");
        // Each investment's period 0 falls on the first day, so three repayments remain once
        // header and footer are taken off the count.
        assertEquals(3, ((ListView) detail.findViewById(R.id.xlv_details)).getAdapter().getCount() - 2);

        // A detail screen with the same class name in the activity package, started with no
        // extras, must show the same loans and figures.
        Activity copy = driver.start(new Intent(RuntimeEnvironment.getApplication(),
                cn.elrizo.elrizo.activity.HuikuanmingxiDetailActivity.class));
        AppDriver.settle();
        assertShows(copy, "房产抵押-浦东", "工薪贷-王先生", "￥10.00", "1");
    }

    @Test
    public void repayingRowOpensItsPeriodsWithTheirState() {
        MainActivity main = openMyInvest();
        AppDriver.click(main, R.id.btn3);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(main).contains("工薪贷-王先生"));
        listWith(main.getWindow().getDecorView(), ReturnedingAdapter.class).performItemClick(null, 1, 0);
        Activity detail = driver.next();
        assertTrue(detail instanceof PayingBackProjectDetailActivity);
        // The plan has three periods, so the last reads 3/3, and repaid, late and unpaid each show
        // their own label.
        AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("3/3"));
        assertShows(detail, "工薪贷-王先生", "￥520.00", "1/3", "已回款", "2/3", "已逾期", "待回款", "500.00");

        // The copied intent reuses the opened detail's extras for the same-named screen in the
        // myinvest package.
        Activity copy = driver.start(new Intent(detail.getIntent()).setClass(RuntimeEnvironment.getApplication(),
                cn.elrizo.elrizo.activity.myinvest.PayingBackProjectDetailActivity.class));
        assertShows(copy, "工薪贷-王先生", "500.00", "520.00", "13.20%");
    }

    @Test
    public void loadMoreAddsTheNextPageAndTheTabShownAgainStartsAtTheFirst() {
        // Adds twenty investments in loan 102 with one unpaid period each, moved k days later so
        // that their repayment days differ.
        for (int k = 1; k <= 20; k++) {
            invest("102", "100", "doing");
            server.store.investments.get(server.store.investments.size() - 1).plan.get(0).repayTime += k * 86400000L;
        }
        MainActivity main = openMyInvest();
        ListView byDate = listWith(main.getWindow().getDecorView(), ReturnedMoneyDetailAdapter.class);
        AppDriver.waitFor(() -> server.store.logLines.stream().filter(l -> l.contains("ByDate") && l.contains("page=0")).count() == 2);
        AppDriver.settle();
        // 22 fits a first page of 20 rows plus the header and footer.
        assertEquals(22, byDate.getAdapter().getCount());
        loadMore(byDate, 25);
        // Leaving the tab and coming back requests page 0 a third time, and the list is back to
        // its first page.
        AppDriver.click(main, R.id.rl_index);
        AppDriver.click(main, R.id.rl_my_invest);
        AppDriver.waitFor(() -> server.store.logLines.stream().filter(l -> l.contains("ByDate") && l.contains("page=0")).count() == 3);
        AppDriver.settle();
        assertEquals(22, byDate.getAdapter().getCount());

        AppDriver.click(main, R.id.btn2);
        ListView bidding = listWith(main.getWindow().getDecorView(), BidingAdapter.class);
        // Loan 102 now has 21 investments. The first page holds 20, which with header and footer
        // makes 22, and the next page adds the 21st for 23.
        AppDriver.waitFor(() -> bidding.getAdapter().getCount() == 22);
        loadMore(bidding, 23);
    }

    @Test
    public void byDateWithoutRowsSaysSoAndItsErrorIsShown() {
        ReturnedMoneyDetailAdapter adapter = new ReturnedMoneyDetailAdapter(RuntimeEnvironment.getApplication());
        // An adapter given empty data still has one row, the no-record view.
        adapter.setData(new MoneyBackDetail());
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.common_xlistview_no_record).getVisibility());

        // A refused by-date request shows the server's message as a toast.
        server.method("account.do", "listCollectionByDate", true, c -> Reply.fail(500, "系统繁忙"));
        openMyInvest();
        AppDriver.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lostSessionOpensLogin() {
        // Dropping all server sessions makes the tab's requests fail as logged out, which opens
        // the login screen.
        server.store.sessions.clear();
        openMyInvest();
        assertTrue(driver.next() instanceof LoginActivity);
    }

    private MainActivity openMyInvest() {
        MainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.click(main, R.id.rl_my_invest);
        AppDriver.waitFor(() -> main.findViewById(R.id.btn3).isShown());
        return main;
    }

    /**
     * Builds one investment with one period per state. Only the last period carries the capital,
     * each period has 10.00 interest, and period k is due k times 30 days after DAY0. "repaid"
     * sets status 1 and "late" sets isLate 1; any other state leaves both at 0.
     */
    private void invest(String loanId, String money, String... states) {
        Store.Investment inv = new Store.Investment();
        inv.id = server.store.newId();
        inv.userid = demo.userid;
        inv.loanId = loanId;
        inv.money = new BigDecimal(money);
        for (int k = 0; k < states.length; k++) {
            Store.Repayment r = new Store.Repayment();
            r.order = k;
            r.capital = k == states.length - 1 ? inv.money : BigDecimal.ZERO;
            r.interest = new BigDecimal("10.00");
            r.repayTime = DAY0 + k * 30L * 86400000L;
            r.status = states[k].equals("repaid") ? "1" : "0";
            r.isLate = states[k].equals("late") ? "1" : "0";
            inv.plan.add(r);
        }
        server.store.investments.add(inv);
    }

    /**
     * count is the adapter total expected after the footer click, with header and footer included.
     */
    private static void loadMore(ListView list, int count) {
        list.findViewById(R.id.xlistview_footer_content).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == count);
    }

    /**
     * Depth-first search of the view tree that returns null when nothing matches. Each ListView it
     * meets must wrap its adapter in a HeaderViewListAdapter, as the cast requires.
     */
    private static ListView listWith(View v, Class<?> adapter) {
        if (v instanceof ListView && adapter.isInstance(((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter())) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) v).getChildAt(i), adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertShows(Activity a, String... texts) {
        List<String> shown = AppDriver.visibleTexts(a);
        // The shown texts serve as the failure message, so a miss lists what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
    }
}
