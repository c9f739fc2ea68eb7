/*
 * Drives the invoice screens under Robolectric against the stub server, checking on-screen text,
 * toasts and server replies. The first test adds a title and meets each validation toast in turn,
 * then edits the title, makes it the default and deletes it. The second test seeds two titles by
 * posting forms and builds up spending through a recharge and a wallet-paid VIP order. It then
 * checks that the quota shrinks when an invoice is requested and grows back when the request is
 * deleted. Sign-in, recharge and order helpers come from WalletTest, and each screen is reached by
 * clicking and then launching the intent that the click started.
 */
package com.galnebex.client.wallet;

import static com.galnebex.client.wallet.WalletTest.auth;
import static com.galnebex.client.wallet.WalletTest.latestOrder;
import static com.galnebex.client.wallet.WalletTest.recharged;
import static com.galnebex.client.wallet.WalletTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.InvoiceActivity;
import com.galnebex.client.activity.InvoiceAddActivity;
import com.galnebex.client.activity.InvoiceHistoryActivity;
import com.galnebex.client.activity.InvoiceHistoryDetailActivity;
import com.galnebex.client.activity.InvoiceModifyActivity;
import com.galnebex.client.activity.InvoiceSelectActivity;
import com.galnebex.client.activity.InvoiceSettingActivity;
import com.galnebex.client.activity.WantInvoiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Invoice titles, asking for an invoice (only up to what was spent) and the invoice history. */
public class InvoiceTest extends AppTest {

    /**
     * Clicks the control, waits for the intent it starts, then launches the target screen from
     * that intent. The returned activity therefore gets exactly the extras the app passed.
     */
    private static <T extends Activity> T open(Activity from, int control, Class<T> screen) {
        click(from, control);
        return launch(screen, waitForStart(from, screen));
    }

    /**
     * Only waits for the latest toast to equal the given message, so it also serves for success
     * toasts such as "保存发票成功".
     */
    private static void refused(Activity activity, int button, String message) {
        click(activity, button);
        waitFor(message, () -> message.equals(latestToast()));
    }

    /**
     * The quota text is filled in once loading finishes, so it is read only after it is non-empty.
     * Reading earlier would return "".
     */
    private static String quota(WantInvoiceActivity want) {
        waitFor("the quota", () -> !text(want, R.id.quotaTextView).isEmpty());
        return text(want, R.id.quotaTextView);
    }

    @Test
    public void invoiceTitlesAreAddedChangedAndDeleted() {
        String mobile = signedInUser(1);
        InvoiceActivity invoice = launch(InvoiceActivity.class, null);
        InvoiceSettingActivity titles = open(invoice, R.id.invoiceSettingLayout, InvoiceSettingActivity.class);
        InvoiceAddActivity add = open(titles, R.id.searchImageView, InvoiceAddActivity.class);
        // The fields are checked in order: title, then area, then detailed address. Each submit is
        // refused with the first missing field before the next one is filled in.
        refused(add, R.id.submitButton, "发票抬头不能为空");
        type(add, R.id.invoiceTitleEditText, "杭州某某科技有限公司");
        type(add, R.id.contactEditText, "张三");
        type(add, R.id.contactInfoEditText, "13800000000");
        refused(add, R.id.submitButton, "所在区域不能为空");
        click(add, R.id.locationLayout);
        // The area picker is a dialog. button1 is its positive button, and accepting it untouched
        // gives province, city and district joined as "北京市北京市东城区".
        waitFor("the area picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("北京市北京市东城区", text(add, R.id.locationValueTextView));
        refused(add, R.id.submitButton, "详细地址不能为空");
        type(add, R.id.locationDetailEditText, "长安街1号");
        refused(add, R.id.submitButton, "保存发票成功");

        // The title list is opened fresh so that it shows what the server saved.
        InvoiceSettingActivity list = launch(InvoiceSettingActivity.class, null);
        ListView items = (ListView) list.findViewById(R.id.invoiceListView);
        waitFor("the title", () -> items.getAdapter().getCount() == 1);
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("杭州某某科技有限公司", ((TextView) row.findViewById(R.id.invoiceTitleTextView)).getText().toString());
        // A title added without the default toggle shows no default hint.
        assertEquals(View.GONE, row.findViewById(R.id.defaultInvoiceInfoHintTextView).getVisibility());

        items.performItemClick(null, 0, 0);
        InvoiceModifyActivity modify = launch(InvoiceModifyActivity.class, waitForStart(list, InvoiceModifyActivity.class));
        type(modify, R.id.invoiceTitleEditText, "杭州某某网络有限公司");
        ((ToggleButton) modify.findViewById(R.id.defaultInvoiceToggleButton)).setChecked(true);
        refused(modify, R.id.submitButton, "保存发票成功");
        InvoiceSettingActivity changed = launch(InvoiceSettingActivity.class, null);
        ListView again = (ListView) changed.findViewById(R.id.invoiceListView);
        // Waits until the single row shows the edited title, so the assertions below read the
        // saved version.
        waitFor("the default title", () -> again.getAdapter().getCount() == 1 && ((TextView) again.getAdapter()
                .getView(0, null, again).findViewById(R.id.invoiceTitleTextView)).getText().toString().contains("网络"));
        row = again.getAdapter().getView(0, null, again);
        assertEquals(View.VISIBLE, row.findViewById(R.id.defaultInvoiceInfoHintTextView).getVisibility());
        assertEquals("北京市北京市东城区", ((TextView) row.findViewById(R.id.locationTextView)).getText().toString());

        row.findViewById(R.id.deleteButton).performClick();
        waitFor("the deletion", () -> "删除成功".equals(latestToast()) && again.getAdapter().getCount() == 0);
        // The server's own list confirms that the row's delete button removed the title.
        assertTrue(post("money.php?act=getInvoiceList", auth(mobile)).contains("\"list\":[]"));
    }

    @Test
    public void invoicesAreAskedOnlyUpToTheSpendingAndCanBeWithdrawn() {
        String mobile = signedInUser(1);
        String form = auth(mobile) + "&name=发票信息&link_name=李四&link_mobile=13900000000&province=浙江省&city=杭州市"
                + "&dist=西湖区&address=文三路1号";
        // A state of 1 marks a title as default and 0 does not. The screen therefore preselects
        // "默认抬头".
        String id = post("money.php?act=setInvoiceDefault", form + "&title=默认抬头&state=1").replaceAll(".*\"data\":(\\d+).*", "$1");
        post("money.php?act=setInvoiceDefault", form + "&title=另一抬头&state=0");
        InvoiceActivity invoice = launch(InvoiceActivity.class, null);
        WantInvoiceActivity want = open(invoice, R.id.wantInvoiceLayout, WantInvoiceActivity.class);
        // With nothing spent the quota is ¥0.0, so a request for 10 is refused.
        assertEquals("¥0.0", quota(want));
        waitFor("the default title", () -> "默认抬头".equals(text(want, R.id.invoiceTitleTextView)));
        type(want, R.id.amountEditText, "10");
        refused(want, R.id.submitButton, "可开票金额不足");

        // spending: 1000 recharged (paid by the gateway's notification), 998 paid from the wallet for a VIP
        recharged(mobile, 4);
        post("user_create_order.php", auth(mobile) + "&payment=3&type=1&product_id=201");
        post("account_pay.php", auth(mobile) + "&order_id=" + latestOrder(mobile).get("order_id"));
        WantInvoiceActivity spent = launch(WantInvoiceActivity.class, null);
        // The quota is 998, the amount paid from the wallet, not the 1000 recharged.
        assertEquals("¥998.0", quota(spent));
        InvoiceSelectActivity select = open(spent, R.id.invoiceBlockLayout, InvoiceSelectActivity.class);
        ListView titles = (ListView) select.findViewById(R.id.invoiceListView);
        waitFor("two titles", () -> titles.getAdapter().getCount() == 2);
        // Picks the second title. Robolectric does not deliver activity results by itself, so the
        // picker's result intent is handed back to the request screen by hand.
        titles.performItemClick(null, 1, 1);
        shadowOf(spent).receiveResult(new Intent(spent, InvoiceSelectActivity.class), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        assertEquals("另一抬头", text(spent, R.id.invoiceTitleTextView));
        type(spent, R.id.amountEditText, "999");
        // 999 exceeds the 998 quota, while 500 fits.
        refused(spent, R.id.submitButton, "开票金额不能大于可开票金额");
        type(spent, R.id.amountEditText, "500");
        refused(spent, R.id.submitButton, "开票申请成功");
        // 998 − 500 leaves ¥498.0.
        assertEquals("¥498.0", quota(launch(WantInvoiceActivity.class, null)));

        InvoiceHistoryActivity history = open(invoice, R.id.invoiceHistoryLayout, InvoiceHistoryActivity.class);
        ListView applies = ((com.app.pullrefresh_library.PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        waitFor("one application", () -> rows(applies).getCount() == 1);
        assertEquals("500.00", ((TextView) rows(applies).getView(0, null, applies).findViewById(R.id.invoiceAmountTextView)).getText().toString());
        // List positions include header views, so the first data row sits at
        // getHeaderViewsCount().
        applies.performItemClick(null, applies.getHeaderViewsCount(), 0);
        InvoiceHistoryDetailActivity detail = launch(InvoiceHistoryDetailActivity.class,
                waitForStart(history, InvoiceHistoryDetailActivity.class));
        waitFor("the detail", () -> "另一抬头".equals(text(detail, R.id.invoiceTitleTextView)));
        assertEquals("浙江省杭州市西湖区", text(detail, R.id.locationTextView));
        // The amount is shown with two decimals.
        assertEquals("500.00", text(detail, R.id.invoiceAmountTimeTextView));
        refused(detail, R.id.submitButton, "删除成功");
        // Deleting the request returns its 500 to the quota.
        assertEquals("¥998.0", quota(launch(WantInvoiceActivity.class, null)));
    }
}
