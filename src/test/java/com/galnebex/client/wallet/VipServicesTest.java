/*
 * Robolectric tests of the employer's main screen opened on its second tab, run against a stub
 * server whose store the tests change directly. The helpers cooperate: `page` finds the fragment
 * shown in the tab's container, `services` waits until that fragment's grid has an adapter, and
 * `service` and `level` then read texts from the grid's items and the pager's levels. The first
 * test opens and dismisses the certification benefits dialog. The second buys the member level:
 * first refused on an empty wallet, then paid from a recharged balance, then checked after the
 * activity is rebuilt and after it is stopped early.
 */
package com.galnebex.client.wallet;

import static com.galnebex.client.wallet.WalletTest.latestOrder;
import static com.galnebex.client.wallet.WalletTest.recharged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDRechargeActivity;
import com.galnebex.client.activity.VipServicePaymentActivity;
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.fragment.DDMainBossPrivilegeFragment;
import com.galnebex.client.fragment.VipServicesFragment;
import com.galnebex.im.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.Store;

/** The employer's privilege tab: VIP services and prices, buying one from the wallet or through Alipay. */
public class VipServicesTest extends AppTest {

    /** The privilege tab as the chat's "upgrade" opens it. */
    private static DDBossMainActivity privilegeTab() {
        // Index 1 of SELECT_INDEX selects the privilege tab, so each call opens a fresh main
        // activity already on that tab.
        return launch(DDBossMainActivity.class, new Intent().putExtra("SELECT_INDEX", 1));
    }

    /** The page in the privilege tab's container, which the tab holds in its own fragment manager. */
    private static Fragment page(DDBossMainActivity boss) {
        // The tab lives in the activity's support fragment manager, but its page lives in the
        // tab's child manager, so only this two-step lookup finds it. The method returns null
        // while the tab is not attached yet, which callers' instanceof checks treat as not ready.
        for (Fragment tab : boss.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DDMainBossPrivilegeFragment) {
                return tab.getChildFragmentManager().findFragmentById(R.id.fl_container);
            }
        }
        return null;
    }

    private static void services(DDBossMainActivity boss) {
        // The adapter check matters because `service` calls `getAdapter().getView`, which would
        // throw a NullPointerException before the data has been bound.
        waitFor("the VIP services", () -> page(boss) instanceof VipServicesFragment
                && ((GridView) boss.findViewById(R.id.gv_vipServices)).getAdapter() != null);
    }

    /** The top view of a level ("会员用户", …) in the pager. */
    private static View level(DDBossMainActivity boss, String name) {
        ViewGroup pager = (ViewGroup) boss.findViewById(R.id.vp_vipServices);
        // Pager children are only added once the levels arrive, so this waits for a child with the
        // name before the second loop returns it.
        waitFor(name, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (name.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_vipName)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (name.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_vipName)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static String textIn(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String service(DDBossMainActivity boss, int position, int id) {
        GridView grid = (GridView) boss.findViewById(R.id.gv_vipServices);
        // Passing null as convertView makes the adapter build and bind a fresh item view, so the
        // text can be read even for a position the grid has not laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void unauthenticatedEmployerSeesTheBenefitsOfAuthentication() {
        signedInUser(1);
        DDBossMainActivity boss = privilegeTab();
        waitFor("the certify view", () -> boss.findViewById(R.id.btn_certify_benefit) != null);
        click(boss, R.id.btn_certify_benefit);
        // The benefits dialog is a platform DialogFragment, so it is looked up in
        // `getFragmentManager`, not the support manager. Its view must also exist before
        // `btn_know` can be clicked.
        waitFor("the benefits", () -> boss.getFragmentManager().findFragmentByTag("benefit_tag") != null
                && boss.getFragmentManager().findFragmentByTag("benefit_tag").getView() != null);
        DialogFragment benefit = (DialogFragment) boss.getFragmentManager().findFragmentByTag("benefit_tag");
        benefit.getView().findViewById(R.id.btn_know).performClick();
        waitFor("the dismissal", () -> boss.getFragmentManager().findFragmentByTag("benefit_tag") == null);
    }

    @Test
    public void vipIsBoughtFromTheWalletOnlyWhenTheBalanceCovers() {
        String mobile = signedInUser(1);
        // An auth_status of 2 in the stub store makes this employer authenticated, unlike the
        // first test's, so the tab shows the services instead of the certify view.
        server.store.accounts.get(mobile).employer.put("auth_status", 2);
        // one new job seeker talked to today
        Store.Account talked = server.store.accounts.values().stream().filter(a -> Boolean.TRUE.equals(a.jobfinder.get("complete"))).findFirst().get();
        post("employer_set_talk.php", WalletTest.auth(mobile) + "&jobfinder_id=" + talked.id);
        DDBossMainActivity boss = privilegeTab();
        services(boss);
        assertEquals("剩余9人次", service(boss, 0, R.id.tv_val));
        ((GridView) boss.findViewById(R.id.gv_vipServices)).performItemClick(null, 0, 0);
        assertEquals("主动沟通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_serviceTitle)).getText().toString());
        // a service not held: 咨询购买 opens the customer-service chat, without the interview bar
        ShadowDialog.getLatestDialog().dismiss();
        ((GridView) boss.findViewById(R.id.gv_vipServices)).performItemClick(null, 1, 1);
        TextView consult = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_serviceBtn);
        assertEquals("咨询购买", consult.getText().toString());
        consult.performClick();
        // The started intent is only recorded, not run, so the chat activity has to be launched
        // from it by hand.
        ConversationActivity service = launch(ConversationActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.GONE, service.findViewById(R.id.ll_interview).getVisibility());
        View member = level(boss, "会员用户");
        assertEquals("升级服务:¥ 998", textIn(member, R.id.tv_vipOpenVal));
        member.findViewById(R.id.tv_vipPay).performClick();
        Intent buy = waitForStart(boss, VipServicePaymentActivity.class);
        // The member level's price carries vip_id "201", which the payment screen receives as the
        // serialized VIP_PRICE extra.
        assertEquals("201", ((VipServicePriceBean) buy.getSerializableExtra("VIP_PRICE")).getVip_id());

        // the wallet is empty: refused, with the way to recharge; Alipay answers cancelled
        VipServicePaymentActivity pay = launch(VipServicePaymentActivity.class, buy);
        waitFor("the balance", () -> "当前余额: ¥0.00".equals(text(pay, R.id.tv_currentBalance)));
        click(pay, R.id.tv_immediatelyPay);
        waitFor("the refusal", () -> "余额不足，请先充值".equals(latestToast()));
        click(pay, R.id.tv_gotoRecharge);
        waitForStart(pay, DDRechargeActivity.class);
        click(pay, R.id.rl_alipay);
        click(pay, R.id.tv_immediatelyPay);
        waitFor("Alipay's answer", () -> "支付失败".equals(latestToast()));
        // A cancelled Alipay answer must leave the order unpaid on the server.
        assertEquals(false, latestOrder(mobile).get("paid"));

        recharged(mobile, 4);
        VipServicePaymentActivity paid = launch(VipServicePaymentActivity.class, buy);
        // After the recharge the balance is ¥1000.00. Paying the ¥998 upgrade leaves 1000.00 − 998
        // = 2.00, which the wallet check below expects.
        waitFor("the balance", () -> "当前余额: ¥1000.00".equals(text(paid, R.id.tv_currentBalance)));
        click(paid, R.id.rl_balancePay);
        click(paid, R.id.tv_immediatelyPay);
        waitFor("the payment", () -> "余额支付成功".equals(latestToast()) && paid.isFinishing());
        assertEquals("2.00", text(WalletTest.wallet(), R.id.tv_banlance));

        DDBossMainActivity after = privilegeTab();
        services(after);
        // The VIP level lifts the limit of contact attempts shown earlier as "剩余9人次".
        assertEquals("无限人次", service(after, 0, R.id.tv_val));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The expected expiry is now plus 365 days of milliseconds, formatted in Asia/Shanghai so
        // the day does not depend on the test machine's default zone.
        String end = day.format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        assertEquals("到期时间: " + end, textIn(level(after, "会员用户"), R.id.tv_expireDate));
        // The raw API call confirms the level was also stored on the server, not only shown.
        assertTrue(post("employer_query_vip_services.php", WalletTest.auth(mobile)).contains("\"vip_level\":2"));

        // the screen recreated (rotation, a restored process): the services come back from the fragment's arguments
        ActivityController<DDBossMainActivity> recreated = Robolectric.buildActivity(DDBossMainActivity.class,
                new Intent().putExtra("SELECT_INDEX", 1)).setup();
        services(recreated.get());
        // `recreate()` destroys and rebuilds the activity, and the item is read without waiting
        // again, so the count must come back from the restored fragment rather than from a new
        // request.
        assertEquals("无限人次", service(recreated.recreate().get(), 0, R.id.tv_val));

        // the user leaves before the prices come: they are handed on all the same, and shown on the way back
        ActivityController<DDBossMainActivity> left = Robolectric.buildActivity(DDBossMainActivity.class,
                new Intent().putExtra("SELECT_INDEX", 1)).setup().pause().saveInstanceState(new Bundle()).stop();
        waitFor("the services page", () -> page(left.get()) instanceof VipServicesFragment);
        services(left.start().resume().get());
    }
}
