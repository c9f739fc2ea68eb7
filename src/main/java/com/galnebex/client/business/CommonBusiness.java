/*
 * Fetches a lookup list from a server endpoint and delivers it to a caller's Handler. Each public
 * method passes its own fixed endpoint name and the caller's initYear to one shared routine. That
 * routine's callback caches the raw reply in preferences when there is no error. It then sends a
 * BusinessResult in the message bundle: status 0 with a list of DDValue, or status -1 with the
 * error text.
 */
package com.galnebex.client.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonBusiness {
    /**
     * initYear is sent as the request tag, and it comes back as tag in the callback.
     */
    private static void getAllInfo(final String api, final Handler handler, final int initYear) {
	DDHttpUtils.postHttp(api, new RequestParams(), initYear, new IRequestCallback() {
	    @Override
	    public void callback(ResponseData responseData, int tag) {
		if(!responseData.isErrorCaught()){
		    // Caching happens only on success, keyed by endpoint and request parameters, before
		    // the reply is parsed.
		    PreferencesUtils.saveApiData(responseData.getmApi(),responseData.getResult(),responseData.getmRequestParams().toString());
		}
		BusinessResult result = new BusinessResult();
		// Takes the message from the handler, so sendMessage later delivers it to that same
		// handler.
		Message message = handler.obtainMessage();
		// The tag is set on error and on success, so a receiver can match the reply to its request
		// either way.
		result.setTag(tag);
		if (responseData.isErrorCaught()) {
		    result.setStatus(-1);
		    result.setMessage(responseData.getErrorMessage());
		} else {
		    BaseJSONArray educationArr = responseData.getJsonResult().optBaseJSONArray("data");
		    List<DDValue> values = new ArrayList<DDValue>();
		    // An empty data array still gives status 0, with an empty list.
		    for (int i = 0; i < educationArr.length(); i++) {
			// Each DDValue also keeps the tag.
			values.add(new DDValue(tag, educationArr.getJSONObject(i)));
		    }
		    result.setStatus(0);
		    result.setObj(values);
		}
		Bundle data = new Bundle();
		// Receivers read the result under the "RESULT" key.
		data.putSerializable("RESULT", result);
		message.setData(data);
		handler.sendMessage(message);
	    }
	});
    }

    public static void getAllEducation(final Handler handler, final int initYear) {
	getAllInfo("query_edu_for_filter.php", handler, initYear);
    }

    public static void getAllSalary(final Handler handler, final int initYear) {
	getAllInfo("query_salary_for_filter.php", handler, initYear);
    }
    
    public static void getAllExp(final Handler handler, final int initYear) {
	getAllInfo("query_experience_for_filter_for_employer.php", handler, initYear);
    }
    
    public static void getCompanySize(final Handler handler, final int initYear) {
	getAllInfo("query_companysize.php", handler, initYear);
    }
    
    public static void getAllDistance(final Handler handler, final int initYear) {
	getAllInfo("query_distance_for_filter.php", handler, initYear);
    }
}
