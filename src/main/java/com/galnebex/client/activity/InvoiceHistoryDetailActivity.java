/*
 * Shows the details of one invoice application and lets the user delete it. onCreate takes the
 * list entry passed in the intent extra "bean" and either builds the view or finishes the screen.
 * Each onResume then posts the entry's id to the invoiceApplyDetail action. callback sends each
 * reply, by its request tag, to the detail handler or the delete handler. The detail handler fills
 * the text views from the first returned item, while the submit button posts the same id to
 * delInvoiceApply and closes the screen once the server reports success. invoiceApplyListItem is
 * the shared state: every request reads its id.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDInvoiceApplyDetail;
import com.galnebex.client.bean.gson.DDInvoiceApplyDetailData;
import com.galnebex.client.bean.gson.DDInvoiceApplyDetailDataItem;
import com.galnebex.client.bean.gson.DDInvoiceApplyListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;

import java.io.Serializable;
import java.util.List;

public class InvoiceHistoryDetailActivity extends BaseActivity{

    private static final String TAG = "InvoiceHistoryDetailActivity";
    /**
     * Tags passed to postHttp and handed back to callback, so one callback can tell the detail
     * reply from the delete reply.
     */
    private static final int REQUEST_TAG_INVOICE_APPLY_DETAIL = 0;
    private static final int REQUEST_TAG_DELETE_INVOICE_APPLY = 1;
    /**
     * Entry received from the intent; it is null unless onCreate accepts a DDInvoiceApplyListItem,
     * and both requests read their id from it.
     */
    private DDInvoiceApplyListItem invoiceApplyListItem;
    private TextView invoiceIdTextView;
    private TextView invoiceTitleTextView;
    private TextView contactTextView;
    private TextView contactInfoTextView;
    private TextView locationTextView;
    private TextView locationDetailTextView;
    private TextView applyTimeTextView;
    private TextView invoiceTimeTextView;
    private TextView invoiceAmountTimeTextView;
    private TextView invoiceCountTextView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_detail);
        Serializable bean=getIntent().getSerializableExtra("bean");
        // Reset so that the null checks in onResume and onClick find no entry unless the extra is
        // accepted.
        invoiceApplyListItem=null;
        if (bean==null){
            DDLog.e(TAG,"没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }else if (bean instanceof DDInvoiceApplyListItem){
            invoiceApplyListItem =(DDInvoiceApplyListItem)bean;
            initView();
        }else {
            DDLog.e(TAG,"没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }
    }

    /**
     * Reloads the detail on every resume, not only on creation, so the fields are refreshed each
     * time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (invoiceApplyListItem!=null){
            requestInvoiceApplyDetail();
        }
    }

    private void requestInvoiceApplyDetail() {
        RequestParams params=new RequestParams();
        params.put("id", invoiceApplyListItem.getId());
        DDHttpUtils.postHttp("money.php?act=invoiceApplyDetail",
                params,REQUEST_TAG_INVOICE_APPLY_DETAIL, this );
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag){
            case REQUEST_TAG_INVOICE_APPLY_DETAIL:
                handleInvoiceApplyDetail(data);
                break;
            case REQUEST_TAG_DELETE_INVOICE_APPLY:
                // Re-enabled before the reply is handled, whatever the outcome, because onClick
                // disabled it to block a second delete while this one was pending.
                submitButton.setEnabled(true);
                handleDeleteInvoiceApply(data);
                break;
        }
    }

    /**
     * Parses the delete reply. A transport error shows its message, an empty body shows a toast,
     * and a body that is not JSON is caught and reported with the string resource.
     */
    private void handleDeleteInvoiceApply(ResponseData data) {
        if (data.isErrorCaught()){
            showToast(data.getErrorMessage());
        }else {
            String result = data.getResult();
            DDLog.i(TAG,result);
            if (TextUtils.isEmpty(result)){
                showToast("服务端返回数据为空");
            }else {
                try {
                    Gson gson=new Gson();
                    DDBaseBean bean=gson.fromJson(result, DDBaseBean.class);
                    // A code of 0 is treated as failure and its msg is shown; any other code
                    // counts as success and closes the screen.
                    if (bean.getCode()==0){
                        showToast(bean.getMsg());
                    }else {
                        showToast("删除成功");
                        finish();
                    }
                }catch (JsonSyntaxException e){
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the reply twice with one Gson. It first reads it as DDBaseBean to get the code, then,
     * on a nonzero code, as DDInvoiceApplyDetail to reach the item list.
     */
    private void handleInvoiceApplyDetail(ResponseData data) {
        if (data.isErrorCaught()){
            showToast(data.getErrorMessage());
        }else {
            String result = data.getResult();
            DDLog.i(TAG,result);
            if (TextUtils.isEmpty(result)){
                showToast("服务端返回数据为空");
            }else {
                try {
                    Gson gson=new Gson();
                    DDBaseBean bean=gson.fromJson(result, DDBaseBean.class);
                    if (bean.getCode()==0){
                        showToast(bean.getMsg());
                    }else {
                        DDInvoiceApplyDetail invoiceApplyDetail=gson.fromJson(result, DDInvoiceApplyDetail.class);
                        DDInvoiceApplyDetailData invoiceApplyDetailData=invoiceApplyDetail.getData();
                        List<DDInvoiceApplyDetailDataItem> invoiceApplyListItemList=
                                invoiceApplyDetailData.getList();
                        // Only the first item is shown; an empty list leaves the fields blank, as
                        // clearFieldText set them in initView.
                        if (invoiceApplyListItemList.size()>0){
                            DDInvoiceApplyDetailDataItem item=invoiceApplyListItemList.get(0);
                            setFieldText(item);
                        }
                    }
                }catch (JsonSyntaxException e){
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the views, sets the title bar text through the mCenter view prepared by getTopView,
     * and blanks every field so the fields stay empty until the detail reply fills them.
     */
    private void initView() {
        getTopView();
        mCenter.setText("开票历史记录");

        invoiceIdTextView = (TextView) findViewById(R.id.invoiceIdTextView);
        invoiceTitleTextView = (TextView) findViewById(R.id.invoiceTitleTextView);
        contactTextView = (TextView) findViewById(R.id.contactTextView);
        contactInfoTextView = (TextView) findViewById(R.id.contactInfoTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        locationDetailTextView = (TextView) findViewById(R.id.locationDetailTextView);
        applyTimeTextView = (TextView) findViewById(R.id.applyTimeTextView);
        invoiceTimeTextView = (TextView) findViewById(R.id.invoiceTimeTextView);
        invoiceAmountTimeTextView = (TextView) findViewById(R.id.invoiceAmountTimeTextView);
        invoiceCountTextView = (TextView) findViewById(R.id.invoiceCountTextView);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        clearFieldText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitButton:
                // Ignores the click when no entry was received; the button stays disabled until
                // callback re-enables it.
                if (invoiceApplyListItem!=null){
                    submitButton.setEnabled(false);
                    requestDeleteInvoiceApply();
                }
                break;
        }
    }

    private void requestDeleteInvoiceApply() {
        RequestParams params=new RequestParams();
        params.put("id", invoiceApplyListItem.getId());
        DDHttpUtils.postHttp("money.php?act=delInvoiceApply",
                params,REQUEST_TAG_DELETE_INVOICE_APPLY, this );
    }

    private void clearFieldText(){
        invoiceIdTextView.setText("");
        invoiceTitleTextView.setText("");
        contactTextView.setText("");
        contactInfoTextView.setText("");
        locationTextView.setText("");
        locationDetailTextView.setText("");
        applyTimeTextView.setText("");
        invoiceTimeTextView.setText("");
        invoiceAmountTimeTextView.setText("");
        invoiceCountTextView.setText("");
    }

    private void setFieldText(DDInvoiceApplyDetailDataItem item){
        invoiceIdTextView.setText(item.getNo());
        invoiceTitleTextView.setText(item.getTitle());
        contactTextView.setText(item.getLink_name());
        contactInfoTextView.setText(item.getLink_mobile());
        String province=item.getProvince();
        String city=item.getCity();
        String dist=item.getDist();
        // Province, city and district are joined with no separator, so parts A, B and C display as
        // ABC.
        locationTextView.setText(province+city+dist);
        locationDetailTextView.setText(item.getAddress());
        applyTimeTextView.setText(item.getDt());
        invoiceTimeTextView.setText(item.getDealdt());
        invoiceAmountTimeTextView.setText(item.getMoney());
        invoiceCountTextView.setText(item.getNumber());
    }
}
