/*
 * Shows jobs on a map around the camera centre and lets the user filter them by expected job,
 * salary, experience, company size and distance. Each onResume posts a profile request (flag 1);
 * its reply either sets the current expected job directly or first confirms one with a flag 2
 * request, and both paths end in loadJob. After the first location fix the camera moves, and every
 * camera stop stores centLatLng, reverse-geocodes the address and calls loadJob again. Job replies
 * (flag 0) are drawn as markers only when their request matches jobParams, and markerList holds
 * every marker so each redraw removes the old ones first.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.MapJobBean;
import com.galnebex.client.bean.MapJobListBean;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.business.BusinessResult;
import com.galnebex.client.business.CommonBusiness;
import com.galnebex.client.dialog.FindSingleFilterPop;
import com.galnebex.client.dialog.JobFilterPop;
import com.galnebex.client.dialog.OnSingleClickListener;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DDMainFindMapActivity extends CheckPermissionsActivity implements LocationSource,
    AMapLocationListener, AMap.InfoWindowAdapter {

  private static final String TAG = "DDMainFindMapActivity";
  private AMap aMap;
  private MapView mMapView;
  private LocationSource.OnLocationChangedListener mListener;
  private AMapLocationClient mlocationClient;
  private AMapLocationClientOption mLocationOption;
  /**
   * One CircleOptions is reused: each camera change updates its centre and radius before the
   * circle is created or moved.
   */
  private CircleOptions circleOptions;
  /**
   * Null until the first camera change adds the circle; later changes only move and resize this
   * one circle.
   */
  private Circle circle;

  private JobFilterPop jobFilterPop;
  /**
   * Filled by the profile reply; JobFilterPop item positions index straight into this list.
   */
  private List<DDJobfinderQueryProfileDataExpectedJob> jobfinderQueryProfileDataExpectedJobs;
  /**
   * Set before setExpectJob is posted, because the flag 2 reply reads its id and the title is
   * taken from it.
   */
  private DDJobfinderQueryProfileDataExpectedJob selectExpectJob;

  private RelativeLayout findLayout;
  private TextView findTextView;
  private ImageView iv_dataList;
  private TextView tv_address;
  private TextView tv_getByHand;
  private TextView tv_monthlySalary;
  private TextView tv_experience;
  private TextView tv_companySize;
  private TextView tv_distance;
  private ImageView iv_filterLine;

  /**
   * Built from city, district, street and number of the first location fix, then passed to
   * DDMapByHandsActivity.
   */
  private String currentAddress;
  private String currentCity;
  /**
   * Updated on every camera stop and by the hand-picked point; loadJob treats null or latitude 0
   * as "no centre yet".
   */
  private LatLng centLatLng;
  /**
   * Zoom level used whenever the camera is moved to a point; it starts from zoomMap and follows
   * the user's own zooming.
   */
  private float currentZoom;
  /**
   * Maps a search radius in metres, as a string, to a zoom level; for example radius 10000 gives
   * "11", which parses to 11f.
   */
  private Map<String, String> zoomMap = new HashMap<>();
  /**
   * Written on the OkHttp callback thread and shown later through handler message 2.
   */
  private String currLocation;

  private FindSingleFilterPop monthFilterPop;
  private FindSingleFilterPop expFilterPop;
  private FindSingleFilterPop companyFilterPop;
  private FindSingleFilterPop instanceFilterPop;

  /**
   * Empty until the profile reply or the flag 2 reply sets it, and loadJob does nothing while it
   * is empty.
   */
  private String selectJobId = "";

  /**
   * 相互关联
   * circleOptions.radius(radius)  circle.setRadius(radius);
   */
  private int radius = 10000;

  /**
   * Covers only the radii 3, 5, 10, 15, 20 and 50 km; initLocation and the distance filter look up
   * the current radius here.
   */
  private void initZommMap() {
    zoomMap.put("50000", "9");
    zoomMap.put("3000", "13");
    zoomMap.put("5000", "12");
    zoomMap.put("10000", "11");
    zoomMap.put("15000", "10.6");
    zoomMap.put("20000", "10");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ddmain_find_map);
    // Must run before initLocation, which reads the zoom for the starting radius from zoomMap.
    initZommMap();
    initView(savedInstanceState);
    // Runs after initView because it needs mMapView to get the AMap instance.
    initLocation();
  }

  private void initView(Bundle savedInstanceState) {
    findLayout = (RelativeLayout) findViewById(R.id.findLayout);
    findTextView = (TextView) findViewById(R.id.findTextView);
    iv_dataList = (ImageView) findViewById(R.id.iv_dataList);
    tv_address = (TextView) findViewById(R.id.tv_address);
    tv_getByHand = (TextView) findViewById(R.id.tv_getByHand);
    tv_monthlySalary = (TextView) findViewById(R.id.tv_monthlySalary);
    tv_experience = (TextView) findViewById(R.id.tv_experience);
    tv_companySize = (TextView) findViewById(R.id.tv_companySize);
    tv_distance = (TextView) findViewById(R.id.tv_distance);
    iv_filterLine = (ImageView) findViewById(R.id.iv_filterLine);

    findTextView.setOnClickListener(this);
    iv_dataList.setOnClickListener(this);
    tv_getByHand.setOnClickListener(this);

    findViewById(R.id.findLayout).setOnClickListener(this);
    findViewById(R.id.rl_monthlySalary).setOnClickListener(this);
    findViewById(R.id.rl_experience).setOnClickListener(this);
    findViewById(R.id.rl_companySize).setOnClickListener(this);
    findViewById(R.id.rl_distance).setOnClickListener(this);

    mMapView = (MapView) findViewById(R.id.mv_jobMap);
    // MapView needs each lifecycle call forwarded; onResume, onPause, onSaveInstanceState and
    // onDestroy below do the same.
    mMapView.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    startProgressDialog();
    // The profile is fetched again on every resume, so returning from another screen reloads the
    // expected jobs and the job markers.
    loadData();
    mMapView.onResume();
  }

  /**
   * 初始化条件
   */
  private void loadData() {
    startProgressDialog();
    RequestParams params = new RequestParams();
    params.put("city_id", 121);
    // Flag 1 sends the reply to case 1 of callback.
    DDHttpUtils.postHttp("jobfinder_query_profile.php", params, 1, true, this);
  }

  private void setExpectJob(String expectJobid) {
    RequestParams params = new RequestParams();
    params.put("expectjob_id", expectJobid);
    // Flag 2 sends the reply to case 2 of callback, which then applies selectExpectJob.
    DDHttpUtils.postHttp("jobfinder_set_current_expectedjob.php", params, 2, this);
  }

  private void loadJob() {
    // Skips the query until a map centre and an expected job id are both known; the camera stop
    // and the profile reply each call this, and whichever comes second starts the query.
    if (centLatLng == null || centLatLng.latitude == 0 || DDStringUtils.isNull(selectJobId)) {
      return;
    }
    // Clears the old markers at once, so no pins from the previous query stay on the map while the
    // new one runs.
    cleanMarker();
    RequestParams params = new RequestParams();
    params.put("hashedpassword", PreferencesUtils.getHashedPassword());
    params.put("company_size_id", company_size_id);
    params.put("experience_id", experience_id);
    params.put("lat", centLatLng.latitude);
    params.put("lng", centLatLng.longitude);
    params.put("mobile", PreferencesUtils.getMobilePhone());
    params.put("red", radius);
    params.put("salary_id", salary_id);
    // 注明是哪个期望工作的职位：切换期望工作后的查询不会被当作切换前尚未返回的同一查询
    params.put("expectjob_id", selectJobId);
    // Kept so callback can tell this request's reply from replies to older queries.
    jobParams = params;
    DDHttpUtils.postHttp("jobfinder_geohash.php", params, 0, this);
  }

  /** 最近一次查询职位的参数 */
  private RequestParams jobParams;

  @Override
  public void callback(ResponseData responseData, int flag) {
    super.callback(responseData, flag);
    // Every reply closes the progress dialog, whether it is an error or not.
    stopProgressDialog();
    if (responseData.isErrorCaught()) {
      showToast(responseData.getErrorMessage());
    } else {
      Gson gson = new Gson();
      String serviceStr = responseData.getResult();
      switch (flag) {
        // Flag 0 is a job query from loadJob.
        case 0:
          // 先后几次查询的结果会陆续返回：只显示最近一次查询的结果，并替换地图上的标记而不是叠加
          if (!String.valueOf(responseData.getmRequestParams()).equals(String.valueOf(jobParams))) {
            break;
          }
          // Unparsable JSON is logged and handled like a null result: the reply is ignored and the
          // current markers stay.
          MapJobListBean data;
          try {
            data = gson.fromJson(serviceStr, MapJobListBean.class);
          } catch (JsonSyntaxException e) {
            e.printStackTrace();
            data = null;
          }
          if (data == null) {
            break;
          }
          cleanMarker();
          mapJobList = data.getData();
          if (mapJobList != null && mapJobList.size() != 0) {
            LatLng latLng;
            for (MapJobBean mapJobBean : mapJobList) {
              // Coordinates come as strings; a value that does not parse throws
              // NumberFormatException from here.
              latLng = new LatLng(Double.parseDouble(mapJobBean.getLatitude()),
                  Double.parseDouble(mapJobBean.getLongitude()));
              // The snippet packs title, salary and job id in this order, separated by commas;
              // render and the info window click split it on commas again.
              addMarker(latLng, mapJobBean.getCompany_shortname(), mapJobBean.getJob_title() + ","
                  + mapJobBean.getSalary_text() + "," + mapJobBean.getJob_id());
            }
          }
          break;
        case 1:
          // Flag 1 is the expected-job profile.
          if (TextUtils.isEmpty(serviceStr)) {
            showToast("服务端返回数据为空");
            return;
          }
          try {
            DDBaseBean baseBean = gson.fromJson(serviceStr, DDBaseBean.class);
            // Code 0 means the server refused the request; its message is shown and nothing else
            // changes.
            if (baseBean.getCode() == 0) {
              showToast(baseBean.getMsg());
              return;
            }
            DDJobfinderQueryProfile profile = gson.fromJson(serviceStr,
                DDJobfinderQueryProfile.class);
            DDJobfinderQueryProfileData profileData = profile.getData();
            jobfinderQueryProfileDataExpectedJobs = profileData.getExpectedjobs();
            selectJobId = profileData.getExpectjobid();
            // With no current expected job, the first one in the list is picked and confirmed with
            // the server first; the markers load only after the flag 2 reply.
            if (DDStringUtils.isNull(selectJobId)) {
              if (jobfinderQueryProfileDataExpectedJobs == null
                  || jobfinderQueryProfileDataExpectedJobs.isEmpty()) {
                break;
              }
              selectExpectJob = jobfinderQueryProfileDataExpectedJobs.get(0);
              showTitle = selectExpectJob.getExpectjobcategory_name();
              setExpectJob(selectExpectJob.getExpectjobid());
            } else {
              // A current expected job already exists, so its category is shown as the title and
              // jobs are queried at once.
              findTextView.setText(profileData.getExpectjobcategory());
              loadJob();
            }
          } catch (JsonSyntaxException e) {
            showToast(getString(R.string.service_response_is_not_json));
            e.printStackTrace();
          }

          break;
        case 2:
          // Flag 2 confirms the choice made by the profile reply or by the job pop; only then does
          // selectJobId change and the query run with the new id.
          selectJobId = selectExpectJob.getExpectjobid();
          findTextView.setText(showTitle);
          loadJob();
          break;
      }
    }
  }

  private void initPopupWindowView() {
    // A new pop is built only when none is showing, so a second click while it is open does
    // nothing.
    if (jobFilterPop == null || !jobFilterPop.isShowing()) {
      jobFilterPop = new JobFilterPop(jobfinderQueryProfileDataExpectedJobs,
          this, new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          jobFilterPop.dismiss();
          // The adapter position indexes the same list the pop was built from.
          selectExpectJob = jobfinderQueryProfileDataExpectedJobs.get(position);
          showTitle = selectExpectJob.getExpectjobcategory_name();
          // Resets all four filters by faking an empty pick of each type; type 3 with "不限" has no
          // "KM", so the radius becomes 50000. Each call also runs loadJob with the old
          // selectJobId, and the flag 0 check later drops their replies once a newer query
          // replaces jobParams.
          onSingleClickListener.onClick("",  "0",  "");
          onSingleClickListener.onClick("",  "1",  "");
          onSingleClickListener.onClick("",  "2",  "");
          onSingleClickListener.onClick("",  "3",  "不限");
          // 筛选弹窗在首次打开时才创建
          if (monthFilterPop != null) monthFilterPop.cleanSelected();
          if (expFilterPop != null) expFilterPop.cleanSelected();
          if (companyFilterPop != null) companyFilterPop.cleanSelected();
          if (instanceFilterPop != null) instanceFilterPop.cleanSelected();
          radius = 50000;
          setExpectJob(selectExpectJob.getExpectjobid());
        }
      }, this, selectJobId);
      // 显示popupwindow
      int[] location = new int[2];
      findLayout.getLocationOnScreen(location);
      int y = location[1];
      // The y offset is the top of findLayout on screen plus its height, so the pop opens just
      // below the title bar.
      jobFilterPop.showAtLocation(findLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
          findLayout.getMeasuredHeight() + y);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // Both the title bar and its text open the expected-job pop.
      case R.id.findLayout:
      case R.id.findTextView:
        initPopupWindowView();
        break;
      case R.id.iv_dataList:
        finish();
        break;
      case R.id.tv_getByHand:
        Intent intent = new Intent(DDMainFindMapActivity.this , DDMapByHandsActivity.class);
        intent.putExtra("SELECT_ADDRESS", currentAddress);
        intent.putExtra("SELECT_CITY" , currentCity);
        // The result comes back in onActivityResult under request code 1111.
        startActivityForResult(intent, 1111);
        break;
      // The index passed for each filter (0 to 3) matches the type numbers used by
      // onSingleClickListener.
      case R.id.rl_monthlySalary:
        showFilterPop(monthFilterPop , 0);
        break;
      case R.id.rl_experience:
        showFilterPop(expFilterPop , 1);
        break;
      case R.id.rl_companySize:
        showFilterPop(companyFilterPop , 2);
        break;
      case R.id.rl_distance:
        showFilterPop(instanceFilterPop , 3);
        break;
    }
  }

  private void showFilterPop(FindSingleFilterPop filterPop , int what){
    // The first open of each filter only loads its options; the handler builds the pop from the
    // result and shows it, and later opens reuse that pop.
    if (filterPop == null) {
      // 首次打开时先加载筛选数据
      startProgressDialog();
      switch (what) {
        case 0:
          CommonBusiness.getAllSalary(handler, 1);
          break;
        case 1:
          CommonBusiness.getAllExp(handler, 3);
          break;
        case 2:
          CommonBusiness.getCompanySize(handler, 6);
          break;
        case 3:
          CommonBusiness.getAllDistance(handler, 15);
          break;
      }
    } else {
      // 显示
      filterPop.showAsDropDown(iv_filterLine , 0, 0);
    }
  }

  /**
   * Marks a filter as set: its text becomes the picked value, shown in the primary colour with the
   * green arrow.
   */
  private void setTvSelected(TextView textView, String content) {
    textView.setText(content);
    ViewUtils.setTextColor(this, textView, R.color.colorPrimary);
    ViewUtils.setDrawableRight(this, textView, R.drawable.img_green_bottom);
  }

  /**
   * Returns a filter to its default label, in the tip colour with the gray arrow.
   */
  private void cleanTvSelected(TextView textView, String content) {
    textView.setText(content);
    ViewUtils.setTextColor(this, textView, R.color.dd_font_tip);
    ViewUtils.setDrawableRight(this, textView, R.drawable.img_gray_bottom);
  }

  private void initLocation() {
    // The radius starts at 10000, so the first zoom is 11.
    String val = zoomMap.get("" + radius);
    currentZoom = Float.valueOf(val.trim());
    if (aMap == null) {
      aMap = mMapView.getMap();
    }
    aMap.setInfoWindowAdapter(this);
    aMap.setLocationSource(this);
    // Turning on my-location makes the map call activate, which starts the location client.
    aMap.setMyLocationEnabled(true);
    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    circleOptions = new CircleOptions();
    circleOptions.strokeColor(Color.argb(170, 255, 255, 255));
    circleOptions.fillColor(Color.argb(170, 255, 255, 255));
    circleOptions.strokeWidth(5);
    UiSettings mUiSettings = aMap.getUiSettings();
    mUiSettings.setScaleControlsEnabled(true);
    // While the camera moves, the circle follows the centre and the markers are cleared; the query
    // only runs when the move finishes.
    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {
        circleOptions.center(cameraPosition.target);
        circleOptions.radius(radius);
        // The circle is created lazily here because the first camera position is its first known
        // centre.
        if (circle == null) {
          circle = aMap.addCircle(circleOptions);
        }
        circle.setRadius(radius);
        circle.setCenter(cameraPosition.target);
        cleanMarker();
      }

      @Override
      public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Keeping the user's zoom means later camera moves, such as to a hand-picked point, keep
        // this zoom level.
        currentZoom = cameraPosition.zoom;
        centLatLng = cameraPosition.target;
        Log.e("JJY", "" + centLatLng.latitude);
        // The address lookup and the job query both start from the new centre on each camera stop.
        loadAddressByLatlng();
        loadJob();
      }
    });

    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true opens the info window instead of the map's default marker-click handling.
        return true;
      }
    });
    aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
      @Override
      public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        // Index 2 is the job id packed into the snippet by callback.
        String[] value = marker.getSnippet().split(",");
        Intent intent = new Intent(DDMainFindMapActivity.this, DDFindTouristJobInfoActivity.class);
        intent.putExtra("job_id", value[2]);
        startActivity(intent);
      }
    });
  }

  /**
   * Every marker added by addMarker, so cleanMarker can remove them all before the next redraw.
   */
  private final List<Marker> markerList = new ArrayList<>();

  private void addMarker(LatLng latlng, String title, String position) {
    MarkerOptions markerOption = new MarkerOptions().draggable(true);
    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
    markerOption.title(title);
    markerOption.snippet(position);
    markerOption.infoWindowEnable(true);
    Marker marker = aMap.addMarker(markerOption);
    marker.setPosition(latlng);
    // The marker turns 90 degrees into its final angle over 800 ms.
    RotateAnimation rotateAnimation = new RotateAnimation(marker.getRotateAngle() - 90,
        marker.getRotateAngle(), 0, 0, 0);
    long duration = 800L;
    rotateAnimation.setDuration(duration);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    marker.setAnimation(rotateAnimation);
    marker.startAnimation();
    // Tracked so it can be removed on the next camera move or result.
    markerList.add(marker);
  }

  private void cleanMarker() {
    // Returns early when there is nothing to remove.
    if (markerList.size() == 0) {
      return;
    }
    for (Marker marker : markerList) {
      marker.remove();
    }
    markerList.clear();
  }


  @Override
  public void activate(OnLocationChangedListener onLocationChangedListener) {
    mListener = onLocationChangedListener;
    // The client is built only once; deactivate sets it back to null, so the next activate builds
    // a new one.
    if (mlocationClient == null) {
      mLocationOption = new AMapLocationClientOption();
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      mLocationOption.setNeedAddress(true);
      mLocationOption.setMockEnable(true);
      mlocationClient = new AMapLocationClient(this);
      mlocationClient.setLocationListener(this);
      mlocationClient.setLocationOption(mLocationOption);
      // Mock locations are accepted and the address is requested, so the fix carries the city and
      // street used below.
      mlocationClient.startLocation();
    }
  }

  @Override
  public void deactivate() {
    mListener = null;
    if (mlocationClient != null) {
      mlocationClient.stopLocation();
      mlocationClient.onDestroy();
    }
    // Nulling the client lets activate make a fresh one and stops onDestroy from destroying it
    // twice.
    mlocationClient = null;
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    if (mListener != null && aMapLocation != null) {
      if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
        // Location stops after the first good fix, so later fixes do not pull the camera back
        // after the user has panned.
        mlocationClient.stopLocation();
        currentCity = aMapLocation.getCity();
        currentAddress = aMapLocation.getCity() + aMapLocation.getDistrict() +
            aMapLocation.getStreet() + aMapLocation.getStreetNum();
        tv_address.setText(currentAddress);
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // The camera move ends in onCameraChangeFinish, which stores the centre and starts the
        // first job query.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, currentZoom));
      } else {
        String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation
            .getErrorInfo();
        Log.e("AmapErr", errText);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The location client is destroyed here too, in case deactivate was never called.
    mMapView.onDestroy();
    if (null != mlocationClient) {
      mlocationClient.onDestroy();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }

  /**
   * Holds only a weak reference so pending delayed messages do not keep a finished activity in
   * memory.
   */
  private static class DDMainFindMapActivityHandler extends Handler {

    private final WeakReference<DDMainFindMapActivity> activityWeakReference;

    DDMainFindMapActivityHandler(DDMainFindMapActivity baseActivity) {
      this.activityWeakReference = new WeakReference<>(baseActivity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DDMainFindMapActivity activity = activityWeakReference.get();
      if (activity != null) {
        List<DDValue> ddValueList;
        switch (msg.what) {
          // Message 1 comes from onActivityResult and moves the camera to the hand-picked point;
          // it returns before any filter result handling.
          case 1:
            activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(activity.centLatLng, activity.currentZoom));
            return;
          // Message 2 comes from loadAddressByLatlng; it shows the address on the main thread,
          // then falls through, and with an empty data bundle there is no RESULT to handle.
          case 2:
            activity.tv_address.setText(activity.currLocation);
            Log.e("JJY",activity.currLocation);
            break;
        }
        // 处理筛选数据的加载结果
        activity.stopProgressDialog();
        // The filter loaders put their BusinessResult in the message data under "RESULT".
        BusinessResult baseResult = (BusinessResult) msg.getData().getSerializable("RESULT");
        if (baseResult != null) {
          // Status 0 means the load worked; any other status shows the result's message.
          if (baseResult.getStatus() == 0) {
            ddValueList = (List<DDValue>) baseResult.getObj();
            // The tags match those passed in showFilterPop: 1 salary, 3 experience, 6 company
            // size, 15 distance.
            switch (baseResult.getTag()) {
              case 1:
                activity.monthFilterPop = new FindSingleFilterPop(activity, activity.onSingleClickListener, ddValueList, 0);
                activity.monthFilterPop.showAsDropDown(activity.iv_filterLine, 0, 0);
                break;
              case 15:
                activity.instanceFilterPop = new FindSingleFilterPop(activity, activity.onSingleClickListener, ddValueList, 3);
                activity.instanceFilterPop.showAsDropDown(activity.iv_filterLine, 0, 0);
                break;
              case 3:
                activity.expFilterPop = new FindSingleFilterPop(activity, activity.onSingleClickListener, ddValueList, 1);
                activity.expFilterPop.showAsDropDown(activity.iv_filterLine, 0, 0);
                break;
              case 6:
                activity.companyFilterPop = new FindSingleFilterPop(activity, activity.onSingleClickListener, ddValueList, 2);
                activity.companyFilterPop.showAsDropDown(activity.iv_filterLine, 0, 0);
                break;
            }
          } else {
            activity.showToast(baseResult.getMessage());
          }
        }
      } else {
        // The activity is gone, so the message is only logged.
        DDLog.i(TAG, "DDMainFindMapActivity is null");
      }
    }
  }

  /**
   * Created on the main thread with the activity, so its messages run where views may be touched.
   */
  private final DDMainFindMapActivityHandler handler = new DDMainFindMapActivityHandler(this);

  private final OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
    @Override
    public void onClick(String... arg) {
      // The arguments are id, filter type and display text; an empty id means the filter is
      // cleared.
      String id = arg[0];
      int type = Integer.parseInt(arg[1]);
      String value = arg[2];
      switch (type) {
        case 0:
          salary_id = id;
          if (DDStringUtils.isNull(id)) {
            cleanTvSelected(tv_monthlySalary, "月薪");
          } else {
            setTvSelected(tv_monthlySalary, value);
          }
          break;
        case 1:
          experience_id = id;
          if (DDStringUtils.isNull(id)) {
            cleanTvSelected(tv_experience, "经验");
          } else {
            setTvSelected(tv_experience, value);
          }
          break;
        case 2:
          company_size_id = id;
          if (DDStringUtils.isNull(id)) {
            cleanTvSelected(tv_companySize, "公司规模");
          } else {
            setTvSelected(tv_companySize, value);
          }
          break;
        case 3:
          if (DDStringUtils.isNull(id)) {
            cleanTvSelected(tv_distance, "距离");
          } else {
            setTvSelected(tv_distance, value);
          }
          // A value such as "5KM" gives 5 and a radius of 5000; any value without "KM" or "km"
          // falls back to 50000.
          if (value.contains("KM") || (value.contains("km"))){
            int redInt = Integer.parseInt(value.replace("KM", "").replace("km", ""));
            if (radius != (redInt * 1000)){
              radius = redInt * 1000;
            }
          } else {
            if (radius != 50000) {
              radius = 50000;
            }
          }
          // The new radius picks its zoom from zoomMap; for example 5000 gives "12".
          currentZoom = Float.valueOf(zoomMap.get("" + radius));
          // Moving the camera also triggers onCameraChangeFinish, so the query runs again from
          // there with the new zoom.
          aMap.moveCamera(CameraUpdateFactory.zoomTo(currentZoom));
          break;
      }
      // Every filter change, including the distance change above, queries again with the current
      // filters.
      loadJob();
    }
  };

  private String salary_id;
  private String experience_id;
  private String company_size_id;
  /**
   * Title waiting to be shown until the flag 2 reply confirms the chosen expected job.
   */
  private String showTitle = "";
  /**
   * These three views are looked up once from infoWindow and reused on every render.
   */
  private TextView tv_title ;
  private TextView tv_position ;
  private TextView tv_salary ;
  private View infoWindow ;

  private void loadAddressByLatlng() {
    // Reverse geocoding takes the location as longitude first, then latitude.
    String url = IDDFieldConstants.AMAP_REST_URL + "v3/geocode/regeo?location=" + centLatLng.longitude + "," + centLatLng.latitude + "&key=YOUR_AMAP_KEY";
    OkHttpClient mOkHttpClient = new OkHttpClient();
    final Request request = new Request.Builder()
        .url(url)
        .build();
    final Call mcall = mOkHttpClient.newCall(request);
    // The callback runs on an OkHttp worker thread, not on the main thread.
    mcall.enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        showToast("地理位置输入不合法");
      }
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The body is read once as a string and parsed as JSON; any parse error is only logged.
        String urlString = response.body().string();
        try {
          BaseJSONObject jsonObject = new BaseJSONObject(urlString);
          int status = jsonObject.optInt("status");
          // A status of 0 in the reply means the lookup failed.
          if (status == 0) {
            showToast("地理位置不合法");
          } else {
            BaseJSONObject jsonItem = jsonObject.optBaseJSONObject("regeocode");
            currLocation = jsonItem.optString("formatted_address");
            // The address is sent to the main thread through the handler, 200 ms later, as message
            // 2.
            handler.sendEmptyMessageDelayed(2, 200);
          }
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public View getInfoWindow(Marker marker) {
    // One info window view is inflated and reused for every marker; render fills it each time.
    if (infoWindow == null){
      infoWindow = View.inflate(this ,R.layout.custom_info_window , null);
    }
    render(marker, infoWindow);
    return infoWindow;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // getInfoWindow always returns a view, so the map does not use this method.
    return null;
  }

  private void render(Marker marker, View view) {
    String title = marker.getTitle() ;
    // Index 0 is the job title and index 1 the salary, in the order callback packed them.
    String[] value = marker.getSnippet().split(",");
    if (tv_title == null){
      tv_title = (TextView) view.findViewById(R.id.tv_title) ;
      tv_position = (TextView) view.findViewById(R.id.tv_position) ;
      tv_salary = (TextView) view.findViewById(R.id.tv_salary) ;
    }
    tv_title.setText(title);
    tv_position.setText(value[0]);
    tv_salary.setText(value[1]);
  }


  /**
   * Last drawn job list; each valid flag 0 reply replaces it.
   */
  private List<MapJobBean> mapJobList ;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the hand-picked location result with RESULT_OK moves the map.
    if (requestCode == 1111 && resultCode == RESULT_OK){
      centLatLng = data.getParcelableExtra("LATING");
      // After 800 ms handler message 1 moves the camera to this point at the current zoom; the
      // camera stop that follows runs the address lookup and the job query.
      handler.sendEmptyMessageDelayed(1 , 800) ;
    }
  }
}
