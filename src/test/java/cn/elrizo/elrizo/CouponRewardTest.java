/*
 * Robolectric tests of the coupon screens against the in-process server: redeeming a cash coupon
 * code, choosing a coupon for an investment, and opening the reward and rule pages. Coupons are
 * given to the user by editing the server store's coupon records before a screen opens.
 * UseCouponActivity's adapters and pages are read by field name through reflection. A chosen
 * coupon is checked through UseCouponActivity's static cardNum and selectWord, which keep their
 * values after the screen finishes.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.elrizo.elrizo.activity.CashCouponGetActivity;
import cn.elrizo.elrizo.activity.MyRewardActivity;
import cn.elrizo.elrizo.activity.MyRewardRuleActivity;
import cn.elrizo.elrizo.activity.UseCouponActivity;

import lendingserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CouponRewardTest extends ServerTestBase {

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Gives every store coupon with this card number to the user; a card given with lockTenderId
     * "7" is listed, marked locked, only when the screen is opened with autoTenderId "7" (see the
     * third test).
     */
    private void give(Store.User u, String cardNo, String lockTenderId) {
        for (Store.Coupon k : server.store.coupons) {
            if (k.cardNo.equals(cardNo)) {
                k.userid = u.userid;
                k.lockTenderId = lockTenderId;
            }
        }
    }

    /**
     * A renamed field fails here when the test runs, not when it compiles.
     */
    private static ListAdapter list(UseCouponActivity a, String field) {
        return ReflectionHelpers.getField(a, field);
    }

    @Test
    public void redeemedCashCouponIsOfferedForAnInvestment() {
        loginAs("demo_user");
        CashCouponGetActivity get = driver.start(intent(CashCouponGetActivity.class));
        ((EditText) get.findViewById(R.id.couponInput)).setText("XJ20260001");
        AppDriver.click(get, R.id.usecoupon);
        AppDriver.waitFor(get::isFinishing);
        assertEquals(get.getString(R.string.couponget_success), ShadowToast.getTextOfLatestToast());

        UseCouponActivity use = driver.start(intent(UseCouponActivity.class).putExtra("limitCash", "2000"));
        // The redeemed card sits at position 1, so the list is expected to hold one row before it.
        AppDriver.waitFor(() -> list(use, "cashAdapter").getCount() == 2);
        ListView cashList = (ListView) ((View) ReflectionHelpers.getField(use, "cashPage"))
                .findViewById(R.id.coupon_listview);
        // Clicking the card chooses it and finishes the screen at once.
        cashList.performItemClick(null, 1, 1);
        assertTrue(use.isFinishing());
        assertEquals("XJ20260001", UseCouponActivity.cardNum);
        assertEquals("50元现金券,投资大于1000元可用", UseCouponActivity.selectWord);
    }

    @Test
    public void redeemRefusesAnEmptyCodeAndAUsedOne() {
        Store.User u = loginAs("demo_user");
        give(u, "XJ20260002", null);
        CashCouponGetActivity get = driver.start(intent(CashCouponGetActivity.class));
        AppDriver.click(get, R.id.usecoupon);
        // An empty code is refused on the device: no coupon.do request shows up in the server log.
        assertEquals(get.getString(R.string.couponget_mes), ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.logLines.stream().anyMatch(l -> l.startsWith("coupon.do")));

        ((EditText) get.findViewById(R.id.couponInput)).setText("XJ20260002");
        // A code the user already holds is refused by the server, and the screen stays open for
        // another try.
        AppDriver.click(get, R.id.usecoupon);
        AppDriver.waitFor(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(get.isFinishing());
    }

    @Test
    public void cardsAboveTheInvestmentAreLeftOutAndTheRuleLockedCardIsMarked() {
        Store.User u = loginAs("demo_user");
        give(u, "XJ20260001", null);
        give(u, "XJ20260002", "7");
        give(u, "JX20260001", null);
        give(u, "JX20260002", null);

        // With 6000 and tender 7 the lists are expected to hold three cash rows and two interest
        // rows, the card locked to tender 7 among the cash rows.
        UseCouponActivity use = driver.start(intent(UseCouponActivity.class)
                .putExtra("limitCash", "6000").putExtra("autoTenderId", "7"));
        AppDriver.waitFor(() -> list(use, "cashAdapter").getCount() == 3);
        assertEquals(2, list(use, "interestAdapter").getCount());
        ListAdapter cash = list(use, "cashAdapter");
        // getView builds a fresh row; position 1 is an unlocked card and position 2 the locked
        // one.
        assertEquals(View.GONE, cash.getView(1, null, null).findViewById(R.id.view_coupon_locked).getVisibility());
        assertEquals(View.VISIBLE, cash.getView(2, null, null).findViewById(R.id.view_coupon_locked).getVisibility());

        // Without autoTenderId the card locked to tender 7 drops out, leaving two cash rows.
        UseCouponActivity plain = driver.start(intent(UseCouponActivity.class).putExtra("limitCash", "6000"));
        AppDriver.waitFor(() -> list(plain, "cashAdapter").getCount() == 2);
    }

    @Test
    public void rewardPagesOpenAndTheRulesStartOnTheirFirstPage() {
        Store.User u = loginAs("demo_user");
        give(u, "XJ20260001", null);
        give(u, "JX20260001", null);
        MyRewardActivity reward = driver.start(intent(MyRewardActivity.class));
        AppDriver.waitFor(() -> AppDriver.visibleTexts(reward).contains("新手现金券")
                && AppDriver.visibleTexts(reward).contains("新手加息券"));
        // Both reward requests must reach the server before the pager's item is read.
        AppDriver.waitFor(() -> server.store.logLines.stream().anyMatch(l -> l.startsWith("virtual.do/myVirtualCash"))
                && server.store.logLines.stream().anyMatch(l -> l.startsWith("virtual.do/getProfit")));
        // The reward pager, and the rules pager opened from it, are each expected at item 1.
        assertEquals(1, ((ViewPager) reward.findViewById(R.id.pager)).getCurrentItem());

        AppDriver.click(reward, R.id.rewardRuleLayout);
        MyRewardRuleActivity rules = (MyRewardRuleActivity) driver.next();
        assertEquals(1, ((ViewPager) rules.findViewById(R.id.pager)).getCurrentItem());
    }
}
