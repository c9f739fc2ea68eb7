/*
 * Lists the user's invoice entries and manages them. From here the user can open the add screen,
 * open the modify screen for a tapped entry, or delete an entry with the button on its row. Both
 * network requests report back through one callback and are told apart by tag. A delete disables
 * the tapped button and stores it in currentClickButton. The callback re-enables that button and,
 * if the delete succeeded, requests the list again. Each onResume also reloads the list, so
 * changes made on the add or modify screens appear on return.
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

public class InvoiceSettingActivity extends BaseActivity {


    private static final String TAG = "InvoiceSettingActivity";

    /**
     * Tag for the list request; callback routes it to handleInvoiceList.
     */
    private static final int REQUEST_TAG_INVOICE_LIST = 0;
    /**
     * Tag for the delete request; callback re-enables the pressed button and then routes the
     * response to handleDelInvoice.
     */
    private static final int REQUEST_TAG_DEL_INVOICE = 1;
    /**
     * Both the row click handler and the delete handler look entries up by position, so this must
     * stay the same list the adapter draws.
     */
    private List<DDInvoiceListItem> invoiceListItems;
    private InvoiceAdapter invoiceListViewAdapter;
    /**
     * The delete button whose request is still running; it is set and disabled on tap, then
     * re-enabled and cleared when the delete response arrives.
     */
    private View currentClickButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_setting);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows entries added or changed on InvoiceAddActivity or
        // InvoiceModifyActivity once the user comes back.
        requestInvoiceList();
    }

    private void requestInvoiceList() {
        RequestParams params = new RequestParams();
        // Empty params; the response comes back in callback with tag REQUEST_TAG_INVOICE_LIST.
        DDHttpUtils.postHttp("money.php?act=getInvoiceList", params, REQUEST_TAG_INVOICE_LIST,
                this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar image, turned into an add button in initView, opens the add screen.
            case R.id.searchImageView:
                gotoInvoiceAddActivity();
                break;
        }
    }

    private void gotoInvoiceAddActivity() {
        Intent intent = new Intent(this, InvoiceAddActivity.class);
        startActivity(intent);
    }

    @Override
    public void callback(ResponseData response, int tag) {
        super.callback(response, tag);
        switch (tag) {
            case REQUEST_TAG_INVOICE_LIST:
                handleInvoiceList(response);
                break;
            case REQUEST_TAG_DEL_INVOICE:
                // re-enable the delete button that was disabled while the request ran
                if (null != currentClickButton) {
                    currentClickButton.setEnabled(true);
                    currentClickButton = null;
                }
                // The button is re-enabled before the body is parsed, so it comes back even on an
                // error, an empty body or bad JSON.
                handleDelInvoice(response);
                break;
        }
    }

    /**
     * Follows the same checks as handleInvoiceList. On success it shows a fixed message and
     * fetches the whole list again instead of removing the row locally, so the rows match what the
     * server holds; that reload arrives later under tag REQUEST_TAG_INVOICE_LIST.
     */
    private void handleDelInvoice(ResponseData response) {
        if (response.isErrorCaught()) {
            showToast(response.getErrorMessage());
        } else {
            String responseData = response.getResult();
            DDLog.i(TAG, responseData);

            if (!TextUtils.isEmpty(responseData)) {
                try {
                    Gson gson = new Gson();
                    // Only the code and message are read here, because a delete response needs no
                    // payload.
                    DDBaseBean baseData = gson.fromJson(responseData, DDBaseBean.class);
                    int code = baseData.getCode();
                    if (code == 0) {
                        showToast(baseData.getMsg());
                    } else {
                        showToast("删除成功");
                        requestInvoiceList();
                    }
                } catch (JsonSyntaxException e) {
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
            } else {
                showToast("服务端返回数据为空");
            }

        }
    }

    /**
     * Any code other than 0 counts as success; for example, code 1 with three entries in data.list
     * replaces the rows with those three. A caught error, an empty body or a JsonSyntaxException
     * each show a toast and leave the rows as they are.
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
                    DDBaseBean baseData = gson.fromJson(responseData, DDBaseBean.class);
                    int code = baseData.getCode();
                    if (code == 0) {
                        showToast(baseData.getMsg());
                    } else {
                        DDInvoiceList list = gson.fromJson(responseData, DDInvoiceList.class);
                        DDInvoiceListData invoiceListData = list.getData();
                        // The field and the adapter are both given the new list so that positions
                        // used by the click and delete handlers match the rows on screen;
                        // notifyDataSetChanged then redraws.
                        invoiceListItems = invoiceListData.getList();
                        invoiceListViewAdapter.setList(invoiceListItems);
                        invoiceListViewAdapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
            } else {
                // TextUtils.isEmpty treats null and "" alike, so either kind of body shows this
                // fixed message.
                showToast("服务端返回数据为空");
            }

        }
    }



    private void initView() {
        getTopView();
        mCenter.setText("发票信息设置");

        mRightLayout.setVisibility(View.VISIBLE);
        // The title-bar image and its label are set up as an add action, which onClick maps to
        // gotoInvoiceAddActivity.
        mRightImg.setImageResource(R.drawable.img_setting_add);
        mFilterTv.setText("添加");
        mRightImg.setOnClickListener(this);

        ListView invoiceListView = (ListView) findViewById(R.id.invoiceListView);

        // An empty start list keeps getCount at 0 until the first response instead of calling
        // size() on null.
        invoiceListItems = new ArrayList<>();
        invoiceListViewAdapter = new InvoiceAdapter(this, invoiceListItems);
        invoiceListView.setAdapter(invoiceListViewAdapter);

        invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                gotoInvoiceModifyActivity(position);
            }
        });

    }

    private void gotoInvoiceModifyActivity(int position) {
        Intent intent = new Intent(this, InvoiceModifyActivity.class);
        // The tapped entry travels under the key "bean", which InvoiceModifyActivity must read
        // with the same key.
        intent.putExtra("bean", invoiceListItems.get(position));
        startActivity(intent);
    }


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
            return list.size();
        }


        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
            if (state == 1) {
                holder.defaultInvoiceInfoHintTextView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultInvoiceInfoHintTextView.setVisibility(View.GONE);
            }
            // Unlike the picking screen, the image is shown here; the delete button's visibility
            // is left as the layout sets it.
            holder.invoiceInfoImageView.setVisibility(View.VISIBLE);
            holder.invoiceTitleTextView.setText(title);
            holder.contactTextView.setText(linkName);
            holder.contactInfoTextView.setText(linkMobile);
            holder.locationTextView.setText(province+city+dist);
            holder.locationDetailTextView.setText(address);
            // A new listener is set on every bind, replacing the one on a recycled button, so each
            // tap acts on the row currently bound to that view.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the button and disabling it blocks a second delete from the same
                    // button until callback re-enables it.
                    currentClickButton = v;
                    v.setEnabled(false);
                    // The entry is read from the adapter's list when the button is tapped, and its
                    // id is the value sent to the server.
                    DDInvoiceListItem invoiceListItem = list.get(position);
                    int id = invoiceListItem.getId();
                    requestDelInvoice(id);
                }
            });

            return convertView;
        }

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
    /**
     * Posts delInvoice with the entry's id as the "id" field; the answer comes back in callback
     * under tag REQUEST_TAG_DEL_INVOICE.
     */
    private void requestDelInvoice(int id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        DDHttpUtils.postHttp("money.php?act=delInvoice", params, REQUEST_TAG_DEL_INVOICE,
                this);
        }

}
