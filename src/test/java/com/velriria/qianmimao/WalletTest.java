/*
 * Drives the app's wallet screens under Robolectric against the shared server state. Each test
 * seeds or edits server.state, starts a screen, types into and clicks its views, and then waits
 * for a toast, a dialog or a started activity. It ends by checking the balance, orders and
 * withdrawals the server recorded. The @Before step logs in user 10001 and keeps that user's
 * record in me, so tests set up and assert through the same object the screens change. The balance
 * checks show this user starts at 500: withdrawing 100 leaves 400, and 20 leaves 480.
 */
package com.velriria.qianmimao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.velriria.qianmimao.me.*;
import com.velriria.qianmimao.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {
    /**
     * The logged-in user's record in the server state. Tests write to it to set up a case and read
     * balance, bindings, VIP level and diamonds from it afterwards.
     */
    State.User me;

    @Before
    public void logInPublisher() {
        logIn(10001);
        me = server.state.user(10001);
    }

    /**
     * Extras come as key, value pairs, and the k + 1 bound drops a trailing key with no value:
     * three strings put only the first pair. setup() takes the activity to the resumed state
     * before it is returned.
     */
    private <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Clicks and waits for the toast. */
    private static void clickFor(Activity a, int id, String toast) {
        // Clearing the last toast first keeps a toast with the same text from an earlier click
        // from satisfying the wait at once.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the view has a click listener. Tests call it on the withdraw button before
     * typing, so their clicks reach a bound handler.
     */
    private static void loaded(Activity a, int id) { waitFor(() -> a.findViewById(id).hasOnClickListeners()); }

    private static void pick(Activity a, int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        // Both the adapter count and the laid-out children must exceed the position, because
        // getChildAt indexes views already laid out, not adapter items.
        waitFor(() -> rv.getAdapter().getItemCount() > position && rv.getChildCount() > position);
        rv.getChildAt(position).performClick();
        settle();
    }

    /**
     * stripTrailingZeros and toPlainString make the scale irrelevant: 400.00 and 4E+2 both become
     * "400", so callers pass plain whole numbers.
     */
    private void assertBalance(String want) { assertEquals(want, me.balance.stripTrailingZeros().toPlainString()); }

    private Intent next(Activity a, Class<?> c) {
        // Pops the next started activity. If none was started this is null, and the next line
        // fails with a NullPointerException instead of an assertion message.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void walletDetailTabsShowRecords() {
        // Moves the task reward 2 × 86,400,000 ms, two days, into the past. The other records keep
        // the current time.
        server.state.record(10001, State.TASK_REWARD, new BigDecimal("2"), "完成任务").time -= 2 * 86_400_000L;
        server.state.record(10001, State.TEAM_REWARD, new BigDecimal("1"), "团队奖励");
        server.state.record(10001, State.WITHDRAW, new BigDecimal("-10"), "提现到银行卡");
        State.VipOrder o = new State.VipOrder();
        o.uid = 10001; o.amount = new BigDecimal("30"); o.paid = true; o.time = System.currentTimeMillis();
        server.state.vipOrders.add(o);
        WalletDetailActivity a = start(WalletDetailActivity.class);
        // Each row lists the texts that one tab must show, by fragment index 0 to 4. The last row
        // comes from the VIP order added above, not from a record.
        String[][] want = {{"团队奖励", "提现到银行卡", "完成任务"}, {"团队奖励"}, {"完成任务"}, {"团队奖励"}, {"会员购买"}};
        for (int i = 0; i < 5; i++) {
            // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" +
            // position, so this finds each tab's fragment by position.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            int tab = i;
            // Reads the tab only once it shows more than one text.
            waitFor(() -> texts(f.getView()).size() > 1);
            List<String> t = texts(f.getView());
            for (String w : want[i]) assertTrue(tab + " " + t, t.contains(w));
            // Amounts are matched by an optional sign and two decimals, such as "-10.00" or
            // "30.00". Their count must equal the expected labels, so a tab may show no rows
            // beyond those listed.
            assertEquals(tab + " " + t, want[i].length, t.stream().filter(s -> s.matches("[+-]?\\d+\\.\\d\\d")).count());
        }
    }

    @Test
    public void walletDetailClosedBeforeTheRecordsArrive() {
        // Requests to these two paths are held back until release(). The held object's asked and
        // answered counters track them.
        Held held = hold(false, "index/consume_detail", "index/goumai");
        ActivityController<WalletDetailActivity> c = Robolectric.buildActivity(WalletDetailActivity.class).setup();
        waitFor(() -> held.asked.get() == 5);  // the four record tabs and the VIP purchase tab
        // The screen is destroyed while all five requests are still unanswered, so the answers
        // arrive after the fragments' views are gone.
        c.pause().stop().destroy();
        held.release();
        waitFor(() -> held.answered.get() == 5);
        settle();  // the answers reach the fragments whose views are gone: no crash
    }

    @Test
    public void bindAlipayAndBankCardStoreAndPrefill() {
        BindAlipayActivity a = start(BindAlipayActivity.class);
        // With the form empty, the click must give the account prompt.
        clickFor(a, R.id.btNext, "请输入支付宝账号");
        type(a, R.id.etAlipayAccount, "pay@example.com");
        type(a, R.id.etAlipayName, "张三");
        click(a, R.id.btNext);
        waitFor(a::isFinishing);
        assertEquals("张三", me.alipayName);
        // A second start of the screen must show the stored account, proving the binding is read
        // back.
        a = start(BindAlipayActivity.class);
        // A final copy for the lambda, since a is reassigned above and so is not effectively
        // final.
        Activity fa = a;
        waitFor(() -> texts(fa).contains("pay@example.com"));

        BindBankCardActivity b = start(BindBankCardActivity.class);
        type(b, R.id.etBankAccount, "6222000011112222");
        // With only the card number typed, the missing holder name is reported.
        clickFor(b, R.id.btNext, "请输入持卡人姓名");
        type(b, R.id.etUserName, "张三");
        type(b, R.id.etBankName, "工商银行");
        click(b, R.id.btNext);
        waitFor(b::isFinishing);
        assertTrue(me.bankBound);
        // Kept in a local that is never reassigned, so the lambda below can capture it.
        Activity fb = start(BindBankCardActivity.class);
        waitFor(() -> texts(fb).containsAll(List.of("6222000011112222", "张三", "工商银行")));
    }

    @Test
    public void withdrawToBankCardIsSignedAndChecked() {
        // Binds a bank card straight in the state, while Alipay stays unbound.
        me.bankBound = true; me.bankCard = "6222000011112222"; me.bankOwner = "张三";
        SWithdrawActivity a = start(SWithdrawActivity.class);
        loaded(a, R.id.btWithdraw);
        // Each amount trips one check in turn: 0 is zero, 15 is not a multiple of 10, and 510
        // exceeds the 500 balance.
        type(a, R.id.etWithdraw, "0");
        clickFor(a, R.id.btWithdraw, "金额不能为零");
        type(a, R.id.etWithdraw, "15");
        clickFor(a, R.id.btWithdraw, "请输入10的整数倍");
        type(a, R.id.etWithdraw, "510");
        clickFor(a, R.id.btWithdraw, "余额不足");
        click(a, R.id.btAlipay);  // no Alipay bound: the screen asks to bind first, the server refuses
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先绑定支付宝"));
        ShadowDialog.getLatestDialog().dismiss();
        type(a, R.id.etWithdraw, "100");
        // 100 passes the amount checks, so the refusal now comes from the missing Alipay binding.
        clickFor(a, R.id.btWithdraw, "请先绑定支付宝");
        click(a, R.id.btBank);
        // Switching to the bank card lets the same 100 through, leaving the 400 checked below.
        clickFor(a, R.id.btWithdraw, "提现成功，等等待审核到账");
        assertTrue(a.isFinishing());
        assertBalance("400");
        // The first recorded withdrawal keeps the way that was chosen.
        assertEquals("bank", server.state.withdrawals.get(0).way);
    }

    @Test
    public void otherWithdrawScreensWithdraw() {
        me.alipayAccount = "pay@example.com"; me.alipayName = "张三";
        WithdrawActivity a = start(WithdrawActivity.class);
        loaded(a, R.id.btWithdraw);
        // The bound Alipay name is shown on the screen.
        assertTrue(texts(a).contains("张三"));
        type(a, R.id.etWithdraw, "20");
        clickFor(a, R.id.btWithdraw, "提现成功，等等待审核到账");
        // 500 − 20 = 480.
        assertBalance("480");

        WithdrawSelectActivity s = start(WithdrawSelectActivity.class);
        loaded(s, R.id.btWithdraw);
        // The balance is shown with two decimals.
        assertTrue(texts(s).contains("480.00"));
        pick(s, R.id.rvWithdrawMoney, 5);  // 2000
        // 2000 exceeds the 480 left.
        clickFor(s, R.id.btWithdraw, "余额不足");
        pick(s, R.id.rvWithdrawMoney, 1);  // 30
        clickFor(s, R.id.btWithdraw, "提现成功，等等待审核到账");
        // 480 − 30 = 450. This is the second withdrawal, index 1, after the 20 above.
        assertBalance("450");
        assertEquals("alipay", server.state.withdrawals.get(1).way);
    }

    @Test
    public void rechargeStaysUnpaidOrOpensThePage() {
        RechargetActivity a = start(RechargetActivity.class);
        clickFor(a, R.id.btCommit, "请输入充值金额");
        type(a, R.id.etMoney, "50");
        click(a, R.id.btCommit);
        // The first commit, before any way is picked, opens WebUrlActivity on a URL carrying
        // money=50 and uid=10001.
        assertTrue(next(a, WebUrlActivity.class).getStringExtra("URL").contains("task/wxpay?money=50&uid=10001"));
        click(a, R.id.btAlipay);
        clickFor(a, R.id.btCommit, "充值失败(未支付)");
        click(a, R.id.btWechat);
        click(a, R.id.btCommit);
        // The WeChat path starts its activity only after a delay, so the test waits before popping
        // it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, WXPayEntryActivity.class);
        // Neither attempt adds to the balance, which stays at 500.
        assertBalance("500");
    }

    @Test
    public void vipBoughtWithBalance() {
        VipActivity v = start(VipActivity.class);
        waitFor(() -> texts(v).contains("尚未开通") && texts(v).contains("高级VIP"));
        pick(v, R.id.rvVip, 1);
        click(v, R.id.btCommit);
        waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        // Robolectric does not launch the next activity itself, so the order id is taken from the
        // intent and a fresh PayVipActivity is started with it.
        String order = next(v, PayVipActivity.class).getStringExtra("order_id");

        PayVipActivity p = start(PayVipActivity.class, "order_id", order);
        waitFor(() -> texts(p).contains("普通VIP") && texts(p).contains("¥500.00"));
        click(p, R.id.btAlipay);
        clickFor(p, R.id.btCommit, "开通失败");
        click(p, R.id.btBalance);
        clickFor(p, R.id.btCommit, "余额支付成功");
        // Paying from the balance took 68: 500 − 68 = 432.
        assertBalance("432");
        assertEquals(2, me.vipLevel);
        // A second commit on the same order is refused as already paid.
        clickFor(p, R.id.btCommit, "订单已支付");

        // With the balance cut to 10, the next plan cannot be paid from it.
        me.balance = BigDecimal.TEN;
        pick(v, R.id.rvVip, 2);
        click(v, R.id.btCommit);
        waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        PayVipActivity p2 = start(PayVipActivity.class, "order_id", next(v, PayVipActivity.class).getStringExtra("order_id"));
        waitFor(() -> texts(p2).contains("高级VIP"));
        clickFor(p2, R.id.btCommit, "余额不足");
        // Only the first order is paid; the refused one stays unpaid.
        assertEquals(1, server.state.vipOrders.stream().filter(o -> o.paid).count());
    }

    @Test
    public void vipScreenWithoutPlans() {
        // With no plans, a commit must neither start the payment screen nor create an order.
        server.state.vipPlans.clear();
        VipActivity v = start(VipActivity.class);
        waitFor(() -> texts(v).contains("尚未开通"));
        settle();
        click(v, R.id.btCommit);
        settle();
        assertNull(shadowOf(v).getNextStartedActivity());
        assertTrue(server.state.vipOrders.isEmpty());
    }

    @Test
    public void teamCardBoughtWithBalanceOnce() {
        ChushiActivity a = start(ChushiActivity.class);
        waitFor(() -> texts(a).contains("￥99.00"));
        click(a, R.id.btAlipay);
        clickFor(a, R.id.btCommit, "开通失败(未支付)");
        click(a, R.id.btBalance);
        clickFor(a, R.id.btCommit, "余额支付成功");
        // The card shown at 99.00 is paid from the balance: 500 − 99 = 401.
        assertBalance("401");
        // A second purchase is refused because the team is already open.
        clickFor(a, R.id.btCommit, "您已开通团队");
    }

    @Test
    public void platformRewardClaimedOnceAndDiamondsBought() {
        PlatformBackActivity a = start(PlatformBackActivity.class);
        waitFor(() -> texts(a).containsAll(List.of("200", "1%", "可领取的回馈:2")));
        clickFor(a, R.id.btLingqu, "领取成功");
        // The claim of 2 moves into the coin count and drops the claimable amount to 0.
        waitFor(() -> texts(a).contains("我的赏金币:2") && texts(a).contains("可领取的回馈:0"));
        // A second claim on the same day is refused.
        clickFor(a, R.id.btLingqu, "今日回馈已领取");
        click(a, R.id.btRecharge);
        // Only checks that the button starts the diamond screen. The screen is then started fresh
        // below, because Robolectric does not launch it.
        next(a, PlatformRechrgeActivity.class);

        PlatformRechrgeActivity r = start(PlatformRechrgeActivity.class);
        waitFor(() -> texts(r).contains("500.00"));
        pick(r, R.id.rvWithdrawMoney, 1);
        clickFor(r, R.id.btCommit, "余额支付成功");
        // Row 1 costs 50 (500 − 50 = 450) and adds 500 diamonds to the 200 the user starts with,
        // giving 700.
        assertBalance("450");
        assertEquals(700, me.diamonds);
    }

    @Test
    public void diamondCommitWithoutPackages() {
        server.state.diamondPackages.clear();
        PlatformRechrgeActivity r = start(PlatformRechrgeActivity.class);
        waitFor(() -> texts(r).contains("500.00"));
        settle();
        click(r, R.id.btCommit);
        settle();
        // Without packages, commit changes nothing: the balance stays at 500 and the diamonds at
        // 200.
        assertBalance("500");
        assertEquals(200, me.diamonds);
    }
}
