/*
 * Edits a saved invoice profile and posts the changes back to the server. onCreate needs a
 * DDInvoiceListItem in the intent extra "bean". initView copies that item's values into the form
 * and keeps its id, province, city and district in fields. Tapping the location row loads
 * place.json through OkHttpUtils and opens a three-column picker whose choice replaces those three
 * region fields. Submit checks that each shown field is filled, then posts the form with the
 * stored region to the setInvoiceDefault action; callback re-enables the button, and the screen
 * closes when the server reports success.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.app.http.util.ResponseData;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDCityOfPlace;
import com.galnebex.client.bean.gson.DDInvoiceListItem;
import com.galnebex.client.bean.gson.DDPlace;
import com.galnebex.client.bean.gson.DDProvinceOfPlace;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceModifyActivity extends BaseActivity{

    private static final String TAG = "InvoiceModifyActivity";
    private static final int REQUEST_TAG_PUT_INVOICE = 1;
    /**
     * Id of the profile being edited, sent with the update; it stays 0 if initView never runs.
     */
    private int invoiceId=0;
    private EditText invoiceTitleEditText;
    private EditText contactEditText;
    private EditText contactInfoEditText;
    private TextView locationValueTextView;
    private EditText locationDetailEditText;
    private Button submitButton;
    private ToggleButton defaultInvoiceToggleButton;
    /**
     * Region parts sent with the update; they are seeded from the passed item and overwritten only
     * by a picker selection.
     */
    private String provinceItem;
    private String cityItem;
    private String areaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_modify);
        Serializable bean=getIntent().getSerializableExtra("bean");
        if (bean==null){
            DDLog.e(TAG,"没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }else if (bean instanceof DDInvoiceListItem){
            DDInvoiceListItem invoiceListItem=(DDInvoiceListItem)bean;
            initView(invoiceListItem);
        }else {
            DDLog.e(TAG,"参数类型错误");
            showToast("参数类型错误");
            finish();
        }
    }

    private void initView(DDInvoiceListItem invoiceListItem) {
        getTopView();
        mCenter.setText("修改发票信息");
        invoiceTitleEditText = (EditText) findViewById(R.id.invoiceTitleEditText);
        contactEditText = (EditText) findViewById(R.id.contactEditText);
        contactInfoEditText = (EditText) findViewById(R.id.contactInfoEditText);
        RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        locationDetailEditText = (EditText) findViewById(R.id.locationDetailEditText);
        submitButton = (Button) findViewById(R.id.submitButton);
        locationValueTextView = (TextView) findViewById(R.id.locationValueTextView);
        defaultInvoiceToggleButton = (ToggleButton) findViewById(R.id.defaultInvoiceToggleButton);

        locationLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        int id=invoiceListItem.getId();
        String address=invoiceListItem.getAddress();
        String city=invoiceListItem.getCity();
        String dist=invoiceListItem.getDist();
        String link_name=invoiceListItem.getLink_name();
        String link_mobile=invoiceListItem.getLink_mobile();
        String province=invoiceListItem.getProvince();
        String title=invoiceListItem.getTitle();
        int state=invoiceListItem.getState();

        invoiceId=id;
        // 未重新选择所在区域时，保存原来的省市区
        provinceItem=province;cityItem=city;areaItem=dist;
        invoiceTitleEditText.setText(title);
        contactEditText.setText(link_name);
        contactInfoEditText.setText(link_mobile);
        locationValueTextView.setText(province+city+dist);
        locationDetailEditText.setText(address);
        // A state of 1 marks the profile as the default and checks the toggle; any other value
        // leaves it unchecked.
        defaultInvoiceToggleButton.setChecked(state==1?true:false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String invoiceTitle;
        String contact;
        String contactInfo;
        String locationValue;
        String locationDetail;

        // Checks run in screen order and stop at the first empty field, so each tap shows at most
        // one toast.
        switch (v.getId()){
            case R.id.submitButton:
                invoiceTitle = invoiceTitleEditText.getText().toString();
                if (TextUtils.isEmpty(invoiceTitle)){
                    showToast("发票抬头不能为空");
                    return;
                }

                contact = contactEditText.getText().toString();
                if (TextUtils.isEmpty(contact)){
                    showToast("联系人不能为空");
                    return;
                }

                contactInfo = contactInfoEditText.getText().toString();
                if (TextUtils.isEmpty(contactInfo)){
                    showToast("联系方式不能为空");
                    return;
                }

                // The displayed region is only checked for emptiness; the request sends
                // provinceItem, cityItem and areaItem, not this text.
                locationValue = locationValueTextView.getText().toString();
                if (TextUtils.isEmpty(locationValue)){
                    showToast("所在区域不能为空");
                    return;
                }

                locationDetail = locationDetailEditText.getText().toString();
                if (TextUtils.isEmpty(locationDetail)){
                    showToast("详细地址不能为空");
                    return;
                }

                // Disabled to block duplicate submissions; callback enables it again when the
                // reply arrives.
                submitButton.setEnabled(false);
                requestPutInvoice(invoiceTitle,contact,contactInfo,locationDetail);
                break;
            case R.id.locationLayout:
                requestPlace();
                break;
        }
    }

    /**
     * Builds the update body. The region comes from the fields, not the arguments, and state is 1
     * when the default toggle is on and 0 otherwise.
     */
    private void requestPutInvoice(String invoiceTitle, String contact, String contactInfo, String locationDetail) {
        RequestParams params=new RequestParams();
        params.put("address",locationDetail);
        params.put("city",cityItem);
        params.put("dist",areaItem);
        params.put("id",invoiceId);
        params.put("link_mobile",contactInfo);
        params.put("link_name",contact);
        params.put("name","发票信息");
        params.put("province",provinceItem);
        params.put("state",defaultInvoiceToggleButton.isChecked()?1:0);
        params.put("title",invoiceTitle);


        DDHttpUtils.postHttp("money.php?act=setInvoiceDefault",
                params,REQUEST_TAG_PUT_INVOICE, this );
    }

    private void requestPlace() {
        // 24 * 60 * 60 gives 86400 seconds, passed to OkHttpUtils.get together with the
        // CACHE_OR_NET strategy.
        int second=24 * 60 * 60;
        // A network reply and a cached copy both go to handlePlace; a failure is only logged, so
        // the picker does not open.
        OkHttpUtils.get("place.json", Strategy.CACHE_OR_NET, second, new OkHttpCallback() {
            @Override
            public void ok(Call call, String json) {
                handlePlace(json);
            }

            @Override
            public void error(Call call,Exception e) {
                DDLog.e(TAG,"获取json异常",e);
            }

            @Override
            public void cache(String json) {
                handlePlace(json);
            }
        });
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag){
            case REQUEST_TAG_PUT_INVOICE:
                // Re-enabled before the reply is handled, whatever its outcome, so the user can
                // retry after a failure.
                submitButton.setEnabled(true);
                handlePutInvoice(data);
                break;
        }
    }

    private void handlePutInvoice(ResponseData data) {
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
                    // A code of 0 is treated as failure and its msg is shown; any other code means
                    // the save succeeded and the screen closes.
                    if (bean.getCode()==0){
                        showToast(bean.getMsg());
                    }else {
                        showToast("保存发票成功");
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
     * Turns the place JSON into the picker's three parallel lists and shows the picker. A body
     * that is not JSON is caught and reported with a toast.
     */
    private void handlePlace(String json) {
        DDLog.i(TAG, json);
        try {
            Gson gson=new Gson();
            DDPlace place=gson.fromJson(json, DDPlace.class);
            // Gson returns null for an empty body, and place.getList() below would then fail.
            if (place==null){
                DDLog.i("获取不到省市区数据");
                showToast("获取不到省市区数据");
                return;
            }
            // Declared final because the selection listener below reads it.
            final ArrayList<DDProvinceOfPlace> options1Items=place.getList();

            // options2Items.get(i) is the city list of province i, and options3Items.get(i).get(j)
            // is the area list of city j in that province, so the indices line up with the
            // picker's columns.
            ArrayList<ArrayList<DDCityOfPlace>> options2Items=new ArrayList<ArrayList<DDCityOfPlace>>();

            ArrayList<ArrayList<ArrayList<String>>> options3Items=
                    new ArrayList<ArrayList<ArrayList<String>>>();
            for (DDProvinceOfPlace p:options1Items) {
                ArrayList<DDCityOfPlace> cityOfPlace=p.getCity();
                options2Items.add(cityOfPlace);
                ArrayList<ArrayList<String>> options3Item=new ArrayList<>();
                for (DDCityOfPlace cp:cityOfPlace) {
                    ArrayList<String> area=cp.getArea();
                    options3Item.add(area);
                }
                options3Items.add(options3Item);
            }
            // The picker opens at the first entry of each column, and its columns do not wrap
            // around.
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // The picker reports one index per column. For example, (2, 0, 3)
                            // picks province 2, its first city and that city's fourth area, and
                            // the three names are joined without separators for display.
                            provinceItem=options1Items.get(options1).getPickerViewText();
                            cityItem=options2Items.get(options1).get(options2).getPickerViewText();
                            areaItem=options3Items.get(options1).get(options2).get(options3);
                            String result=provinceItem+cityItem+areaItem;
                            locationValueTextView.setText(result);
                        }
            })
                    .setTitleText("所在区域")
                    .setContentTextSize(16)
                    .setCyclic(false, false, false)
                    .setSelectOptions(0,0,0)
                    .build();
            // The lists must be passed in the same nested order that the listener uses to index
            // them.
            pvOptions.setPicker(options1Items,options2Items,options3Items);
            pvOptions.show();
        } catch (JsonSyntaxException e) {
            showToast(R.string.service_response_is_not_json);
            e.printStackTrace();
        }
    }
}
