/*
 * Shows the user's invoice entries from the server and hands the tapped one back to whichever
 * screen started this one. onCreate builds the list with an empty adapter. Each onResume posts the
 * getInvoiceList request, and its response comes back through callback into handleInvoiceList.
 * That method checks for an error, parses the JSON and swaps the new entries into both the field
 * and the adapter. Tapping a row returns that entry as a result with RESULT_OK and closes the
 * screen. The title-bar image opens InvoiceSettingActivity, and the reload on every onResume picks
 * up any changes made there.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDInvoiceList;
import com.galnebex.client.bean.gson.DDInvoiceListData;
import com.galnebex.client.bean.gson.DDInvoiceListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectActivity extends BaseActivity {


    /**
     * Log tag under which handleInvoiceList writes each raw response body.
     */
    private static final String TAG = "InvoiceSelectActivity";

    /**
     * Tag sent with the list request and matched in callback to route the response; it is the only
     * request this screen sends.
     */
    private static final int REQUEST_TAG_INVOICE_LIST = 0;
    /**
     * The row click listener indexes this field, so it must hold the same list the adapter draws;
     * handleInvoiceList assigns both from one value to keep them in step.
     */
    private List<DDInvoiceListItem> invoiceListItems;
    private InvoiceAdapter invoiceListViewAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_select);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the screen returns to
        // the front, including after coming back from InvoiceSettingActivity.
        requestInvoiceList();
    }

    private void requestInvoiceList() {
        RequestParams params = new RequestParams();
        // The params are empty, so the request carries no fields of its own; the answer arrives
        // later in callback with tag REQUEST_TAG_INVOICE_LIST.
        DDHttpUtils.postHttp("money.php?act=getInvoiceList", params, REQUEST_TAG_INVOICE_LIST,
                this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the searchImageView id is handled; any other id falls through the switch with
        // nothing done here.
        switch (v.getId()) {
            case R.id.searchImageView:
                gotoInvoiceSettingActivity();
                break;
        }
    }

    private void gotoInvoiceSettingActivity() {
        // Started with startActivity, not for a result, because nothing comes back from the
        // settings screen; the onResume reload is what reflects its changes.
        Intent intent = new Intent(this, InvoiceSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void callback(ResponseData response, int tag) {
        super.callback(response, tag);
        switch (tag) {
            case REQUEST_TAG_INVOICE_LIST:
                handleInvoiceList(response);
                break;
        }
    }

    /**
     * Three failure paths each show a toast and leave the current rows as they are: a caught
     * request error, an empty body and a JsonSyntaxException. Any code other than 0 counts as
     * success; a body with code 1 and two entries in data.list replaces the rows with those two.
     */
    private void handleInvoiceList(ResponseData response) {
        if (response.isErrorCaught()) {
            showToast(response.getErrorMessage());
        } else {
            String responseData = response.getResult();
            DDLog.i(TAG, responseData);

            if (!TextUtils.isEmpty(responseData)) {
                try {
                    Gson gson = new Gson();
                    // The body is parsed twice: first into DDBaseBean only to read the code and
                    // message, then, on success, the same text into DDInvoiceList for the entries.
                    DDBaseBean baseData = gson.fromJson(responseData, DDBaseBean.class);
                    int code = baseData.getCode();
                    // code 0 means the server rejected the request
                    if (code == 0) {
                        showToast(baseData.getMsg());
                    } else {
                        DDInvoiceList list = gson.fromJson(responseData, DDInvoiceList.class);
                        DDInvoiceListData invoiceListData = list.getData();
                        invoiceListItems = invoiceListData.getList();
                        // setList only swaps the reference, so notifyDataSetChanged is needed
                        // before the ListView redraws with the new rows.
                        invoiceListViewAdapter.setList(invoiceListItems);
                        invoiceListViewAdapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
            } else {
                // TextUtils.isEmpty is true for both null and "", so either kind of body ends here
                // with this fixed message.
                showToast("服务端返回数据为空");
            }

        }
    }



    private void initView() {
        // getTopView is called before the title-bar fields mCenter, mRightLayout and mRightImg are
        // used, so keep it ahead of them.
        getTopView();
        mCenter.setText("选择开票信息");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setOnClickListener(this);

        ListView invoiceListView = (ListView) findViewById(R.id.invoiceListView);

        // Starting with an empty list makes getCount return 0 until the first response arrives,
        // instead of calling size() on null.
        invoiceListItems = new ArrayList<>();
        invoiceListViewAdapter = new InvoiceAdapter(this, invoiceListItems);
        invoiceListView.setAdapter(invoiceListViewAdapter);
        invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller must read the tapped entry from the result Intent under this same
                // key, "DDInvoiceListItem".
                data.putExtra("DDInvoiceListItem", invoiceListItems.get(position));
                // setResult comes before finish so that the result is in place when the screen
                // closes.
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }


    /**
     * Adapter over the invoice entries that reuses recycled rows through a ViewHolder kept in each
     * row's tag.
     */
    private class InvoiceAdapter extends BaseAdapter {
        private final Context context;
        private List<DDInvoiceListItem> list;

        public List<DDInvoiceListItem> getList() {
            return list;
        }

        public void setList(List<DDInvoiceListItem> list) {
            this.list = list;
        }

        InvoiceAdapter(Context context, List<DDInvoiceListItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Called on every layout pass, so the list must never be null.
            return list.size();
        }


        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so an id refers to a different entry after
            // a reload that changes the order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflating and finding child views happen only when no recycled row is given; reused
            // rows get their cached holder back from the tag.
            if (convertView == null) {
               holder = new ViewHolder();
               convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_info,parent,false);
               holder.invoiceInfoHintTextView = (TextView) convertView.findViewById(R.id.invoiceInfoHintTextView);
               holder.defaultInvoiceInfoHintTextView = (TextView) convertView.findViewById(R.id.defaultInvoiceInfoHintTextView);
               holder.invoiceInfoImageView = (ImageView) convertView.findViewById(R.id.invoiceInfoImageView);
               holder.invoiceTitleTextView = (TextView) convertView.findViewById(R.id.invoiceTitleTextView);
               holder.contactTextView = (TextView) convertView.findViewById(R.id.contactTextView);
               holder.contactInfoTextView = (TextView) convertView.findViewById(R.id.contactInfoTextView);
               holder.locationTextView = (TextView) convertView.findViewById(R.id.locationTextView);
               holder.locationDetailTextView = (TextView) convertView.findViewById(R.id.locationDetailTextView);
               holder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
               convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            DDInvoiceListItem invoiceListItem = list.get(position);

            String address = invoiceListItem.getAddress();
            String city = invoiceListItem.getCity();
            String dist = invoiceListItem.getDist();
            String linkName = invoiceListItem.getLink_name();
            String linkMobile = invoiceListItem.getLink_mobile();
            String name = invoiceListItem.getName();
            String province = invoiceListItem.getProvince();
            String title = invoiceListItem.getTitle();
            int state = invoiceListItem.getState();

            holder.invoiceInfoHintTextView.setText(name);
            // State 1 shows the defaultInvoiceInfoHintTextView label; any other value hides it,
            // which a recycled row needs in case it was shown before.
            if (state == 1) {
                holder.defaultInvoiceInfoHintTextView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultInvoiceInfoHintTextView.setVisibility(View.GONE);
            }
            // In this picking screen the image is GONE, freeing its space, while the delete button
            // below is INVISIBLE and keeps its space.
            holder.invoiceInfoImageView.setVisibility(View.GONE);
            holder.invoiceTitleTextView.setText(title);
            holder.contactTextView.setText(linkName);
            holder.contactInfoTextView.setText(linkMobile);
            // Province, city and dist are joined with no separator, so "A", "B" and "C" show as
            // "ABC".
            holder.locationTextView.setText(province+city+dist);
            holder.locationDetailTextView.setText(address);
            holder.deleteButton.setVisibility(View.INVISIBLE);

            return convertView;
        }

        /**
         * Child views of one row, looked up once at inflation and reused each time that row is
         * rebound.
         */
        class ViewHolder{
            TextView invoiceInfoHintTextView;
            TextView defaultInvoiceInfoHintTextView;
            ImageView invoiceInfoImageView;
            TextView invoiceTitleTextView;
            TextView contactTextView;
            TextView contactInfoTextView;
            TextView locationTextView;
            TextView locationDetailTextView;
            Button deleteButton;

        }

    }
}
