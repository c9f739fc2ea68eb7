/*
 * Drives the wallet screens under Robolectric against the server replacement held in the inherited
 * server field, and checks balances, recharge results, the money details list and shared accounts.
 * Payments go through the Alipay and WeChat classes, whose static test answers a test may switch
 * to paid; the @After method switches them back. A recharge credits the balance only after
 * WalletApi.gatewayPaidForTests, so the recharged helper chains the on-screen payment with that
 * call. The signIn, auth and latestOrder helpers read the server's store directly to sign in,
 * build request bodies and check orders.
 */
package com.galnebex.client.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDAddShareActivity;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDMoneyDetailedActivity;
import com.galnebex.client.activity.DDRechargeActivity;
import com.galnebex.client.activity.DDShareAccountsActivity;
import com.galnebex.client.activity.InvoiceActivity;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.WalletApi;

/** Wallet, recharge and the money details, against the server replacement. */
public class WalletTest extends AppTest {

    /**
     * Both payment classes keep their answer in static state, so it is reset after every test,
     * whether or not that test switched it on.
     */
    @After
    public void unpaid() {
        PayTask.setTestAnswer(false);
        WXAPIFactory.setTestAnswer(false);
    }

    /** The wallet screen once its answer is shown. */
    static DDBalanceActivity wallet() {
        DDBalanceActivity wallet = launch(DDBalanceActivity.class, null);
        // Waits until the share account count has text, which this helper takes as the sign that
        // the server's answer is on screen, so callers can read the balances at once.
        waitFor("the wallet", () -> !text(wallet, R.id.tv_shareAccountCount).isEmpty());
        return wallet;
    }

    /** Recharges through the screen with Alipay, and lets the gateway's notification mark the order paid. */
    static void recharged(String mobile, int position) {
        // Switched on before the click so that payV2 answers 9000 (paid) for this order, and
        // switched off right after so that later clicks in the same test see cancelled.
        PayTask.setTestAnswer(true);
        DDRechargeActivity recharge = launch(DDRechargeActivity.class, null);
        ListView prices = (ListView) recharge.findViewById(R.id.lv_price);
        // The screen offers five amounts, and a click made before they arrive would choose
        // nothing. In detailsListIncomeAndSpendingByType, positions 0 and 4 end up as +50.00 and
        // +1000.00, and position 1 makes a 100.0 order.
        waitFor("the amounts", () -> prices.getAdapter() != null && prices.getAdapter().getCount() == 5);
        prices.performItemClick(null, position, position);
        // Clears earlier toasts so that the wait below cannot match a 支付成功 left by an earlier
        // recharge in the same test.
        ShadowToast.reset();
        click(recharge, R.id.dd_recharge_btn);
        waitFor("Alipay's answer", () -> "支付成功".equals(latestToast()));
        PayTask.setTestAnswer(false);
        // This call marks the order paid, as the gateway's notification would; the screen's own
        // success leaves the order unpaid. A null result fails the recharge.
        assertNotNull(WalletApi.gatewayPaidForTests(server, mobile));
    }

    /**
     * Returns the last order of the account in the store's iteration order, or null when the
     * account has none. mobile must be a registered account, because its id is read with no null
     * check.
     */
    static Map<String, Object> latestOrder(String mobile) {
        Map<String, Object> latest = null;
        for (Map<String, Object> order : server.store.orders.values()) {
            if (order.get("account_id").equals(server.store.accounts.get(mobile).id)) {
                latest = order;
            }
        }
        return latest;
    }

    @Test
    public void walletOfANewUserHoldsNothingAndOpensItsEntries() {
        signedInUser(0);
        DDBalanceActivity wallet = wallet();
        assertEquals("0.00", text(wallet, R.id.tv_banlance));
        assertEquals("0个", text(wallet, R.id.tv_shareAccountCount));
        assertEquals("0个", text(wallet, R.id.tv_invoice));
        // The share money line stays empty for an account nobody shares with; once someone shares,
        // it shows 额外可用共享金额 text, as in shareAccountsAreCheckedAddedChangedAndSlidAway.
        assertEquals("", text(wallet, R.id.tv_shareMoney));
        // The four entries are clicked in turn on the same wallet, and each is checked only by the
        // activity it starts.
        click(wallet, R.id.dd_rel_recharge);
        waitForStart(wallet, DDRechargeActivity.class);
        click(wallet, R.id.dd_rel_share_p);
        waitForStart(wallet, DDShareAccountsActivity.class);
        click(wallet, R.id.dd_rel_address);
        waitForStart(wallet, InvoiceActivity.class);
        click(wallet, R.id.topRightLayout);
        waitForStart(wallet, DDMoneyDetailedActivity.class);
    }

    @Test
    public void rechargeIsPaidOnlyByTheGatewayNotification() {
        String mobile = signedInUser(1);
        DDRechargeActivity recharge = launch(DDRechargeActivity.class, null);
        ListView prices = (ListView) recharge.findViewById(R.id.lv_price);
        waitFor("the amounts", () -> prices.getAdapter() != null && prices.getAdapter().getCount() == 5);
        click(recharge, R.id.dd_recharge_btn);
        // Asserted without waiting, because with no amount chosen the refusal toast is already
        // there when the click returns.
        assertEquals("请选择充值金额", latestToast());
        prices.performItemClick(null, 1, 1);

        // Alipay and WeChat answer cancelled: the screen says so, the order stays unpaid
        click(recharge, R.id.dd_recharge_btn);
        // PayTask's default answer is 6001 (cancelled), which the screen reports as 支付失败; the
        // order it created stays unpaid at 100.0.
        waitFor("Alipay's answer", () -> "支付失败".equals(latestToast()));
        assertEquals(false, latestOrder(mobile).get("paid"));
        assertEquals(100.0, latestOrder(mobile).get("money"));
        click(recharge, R.id.rl_weChatPay);
        click(recharge, R.id.dd_recharge_btn);
        // Robolectric only records started activities, so the WeChat result screen is launched by
        // hand with the intent the recharge screen started.
        WXPayEntryActivity result = launch(WXPayEntryActivity.class, waitForStart(recharge, WXPayEntryActivity.class));
        assertEquals("您已取消充值", text(result, R.id.tv_rechargeResult));

        // paid answers: the screens show success, yet nothing tells the server (the gateway's notification would)
        WXAPIFactory.setTestAnswer(true);
        click(recharge, R.id.dd_recharge_btn);
        result = launch(WXPayEntryActivity.class, waitForStart(recharge, WXPayEntryActivity.class));
        assertEquals("支付成功", text(result, R.id.tv_rechargeResult));
        PayTask.setTestAnswer(true);
        click(recharge, R.id.rl_alipay);
        click(recharge, R.id.dd_recharge_btn);
        waitFor("Alipay's answer", () -> "支付成功".equals(latestToast()));
        assertEquals(false, latestOrder(mobile).get("paid"));
        assertEquals("0.00", text(wallet(), R.id.tv_banlance));

        WalletApi.gatewayPaidForTests(server, mobile);
        // One paid 100.0 order gives 100.00. Each wallet() call launches a new screen, so the
        // balance is read fresh from the server.
        assertEquals("100.00", text(wallet(), R.id.tv_banlance));

        // the mine tab of either role shows the wallet's balance
        DDBossMainActivity boss = launch(DDBossMainActivity.class, null);
        click(boss, R.id.main_mine_layout);
        // The employer's tab formats the balance with two decimals and the job seeker's tab as
        // 100.0, so the same balance has two expected texts.
        waitFor("the employer's balance", () -> "余额 ¥ 100.00".equals(text(boss, R.id.tv_banlance)));
        PreferencesUtils.saveVersionForClient(0);
        DDMainActivity seeker = launch(DDMainActivity.class, null);
        click(seeker, R.id.main_mine_layout);
        waitFor("the job seeker's balance", () -> "余额 ¥ 100.0".equals(text(seeker, R.id.tv_banlance)));
    }

    @Test
    public void detailsListIncomeAndSpendingByType() {
        String mobile = signedInUser(1);
        DDMoneyDetailedActivity empty = launch(DDMoneyDetailedActivity.class, null);
        // Before any payment, the details list is empty and shows its no-data layout.
        waitFor("no records", () -> empty.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        // Two recharges of 50.00 and 1000.00 follow, then an order for product 201 paid with
        // account_pay.php, whose JSON answer must hold code 1.
        recharged(mobile, 0);
        recharged(mobile, 4);
        post("user_create_order.php", auth(mobile) + "&payment=3&type=1&product_id=201");
        assertTrue(post("account_pay.php", auth(mobile) + "&order_id=" + latestOrder(mobile).get("order_id")).contains("\"code\":1"));

        DDMoneyDetailedActivity details = launch(DDMoneyDetailedActivity.class, null);
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor("three records", () -> rows(list).getCount() == 3);
        // The list is newest first: the 998.00 spending, then the two recharges. The balance ends
        // at 50 + 1000 - 998 = 52.00, which is checked below.
        assertEquals("-998.00", money(list, 0));
        assertEquals("+1000.00", money(list, 1));
        assertEquals("+50.00", money(list, 2));

        click(details, R.id.center_textview);
        // The type menu opens as a popup window, so its list is found in the content view of the
        // latest popup, not in the activity.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.first_listView);
        // Position 2 of the menu filters to income, titled 收入明细; the 998.00 spending drops out and
        // the two recharges remain.
        types.performItemClick(null, 2, 2);
        waitFor("the income", () -> rows(list).getCount() == 2);
        assertEquals("收入明细", text(details, R.id.center_textview));
        assertEquals("+1000.00", money(list, 0));
        assertEquals("52.00", text(wallet(), R.id.tv_banlance));
    }

    @Test
    public void shareAccountsAreCheckedAddedChangedAndSlidAway() {
        String other = signedInUser(0);
        String mobile = signedInUser(1);
        DDShareAccountsActivity accounts = launch(DDShareAccountsActivity.class, null);
        waitFor("no accounts", () -> accounts.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        click(accounts, R.id.topRightLayout);
        DDAddShareActivity add = launch(DDAddShareActivity.class, waitForStart(accounts, DDAddShareActivity.class));
        assertEquals("新增共享账户", text(add, R.id.center_textview));
        // Each row is a name, a phone and the toast expected for that input. The rows are typed in
        // order, so the form ends up holding 小王.
        String[][] refusals = {{"", "", "请输入姓名"}, {"小王", "", "请输入联系电话"}, {"小王", "1234", "手机号格式输入不正确"},
                {"小王", mobile, "不能共享给自己"}, {"小王", "13700000000", "该手机号尚未注册"}};
        for (String[] refusal : refusals) {
            type(add, R.id.dd_et_name, refusal[0]);
            type(add, R.id.phoneEditText, refusal[1]);
            click(add, R.id.registerButton);
            waitFor(refusal[2], () -> refusal[2].equals(latestToast()));
        }
        // Only the phone is retyped, so the name 小王 left by the last refusal is the one that gets
        // saved.
        type(add, R.id.phoneEditText, other);
        click(add, R.id.registerButton);
        waitFor("the saving", () -> add.isFinishing() && "保存成功".equals(latestToast()));

        DDShareAccountsActivity list = launch(DDShareAccountsActivity.class, null);
        ListView items = (ListView) list.findViewById(R.id.xSlideListView);
        // The wrapped adapter counts 2 here for one saved account, and 1 after its deletion below,
        // when the no-data layout shows.
        waitFor("one account", () -> rows(items).getCount() == 2);
        View row = rows(items).getView(0, null, items);
        assertEquals("小王", ((TextView) row.findViewById(R.id.tv_nickName)).getText().toString());
        assertEquals("1个", text(wallet(), R.id.tv_shareAccountCount));

        // Clicking list position 1 opens the saved account in change mode, prefilled with its
        // phone.
        items.performItemClick(null, 1, 1);
        DDAddShareActivity change = launch(DDAddShareActivity.class, waitForStart(list, DDAddShareActivity.class));
        assertEquals("修改共享账户", text(change, R.id.center_textview));
        assertEquals(other, text(change, R.id.phoneEditText));
        type(change, R.id.dd_et_name, "王经理");
        click(change, R.id.registerButton);
        waitFor("the saving", () -> change.isFinishing());

        // The account that was shared with sees the share money line at 0.00; signing back in as
        // mobile restores the owner.
        signIn(other);
        assertEquals("额外可用共享金额:0.00元", text(wallet(), R.id.tv_shareMoney));
        signIn(mobile);
        DDShareAccountsActivity again = launch(DDShareAccountsActivity.class, null);
        ListView slid = (ListView) again.findViewById(R.id.xSlideListView);
        waitFor("the changed account", () -> rows(slid).getCount() == 2
                && "王经理".equals(((TextView) rows(slid).getView(0, null, slid).findViewById(R.id.tv_nickName)).getText().toString()));
        // Clicks the delete control of a freshly built row view for position 0; both the toast and
        // the row count confirm the removal.
        rows(slid).getView(0, null, slid).findViewById(R.id.tv_delete).performClick();
        waitFor("the deletion", () -> "删除成功".equals(latestToast()) && rows(slid).getCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.noDataLayout).getVisibility());
    }

    /** Signs the app in as an existing account. */
    static void signIn(String mobile) {
        // Writes only preferences and makes no request, so the account must already exist in the
        // store; screens launched afterwards use it.
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveHashedPassword(server.store.accounts.get(mobile).hashedPassword);
    }

    static String auth(String mobile) {
        // Form fields that identify the account to the server's php endpoints, put at the front of
        // each post body in these tests.
        return "mobile=" + mobile + "&hashedpassword=" + server.store.accounts.get(mobile).hashedPassword;
    }

    /** The list's own adapter (without the pull-to-refresh footer). */
    static Adapter rows(ListView list) {
        // When the list has headers or footers, such as the pull-to-refresh footer, getAdapter
        // returns a HeaderViewListAdapter. Unwrapping it keeps those rows out of counts and
        // positions.
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String money(ListView list, int position) {
        // Builds a new row view from the adapter instead of reading a laid-out child, so it also
        // works for rows that are not on screen.
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.money_tv)).getText().toString();
    }
}
