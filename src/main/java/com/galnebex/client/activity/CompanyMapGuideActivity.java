/*
 * Shows where a company is. onCreate reads the LATLNG and ADDRESS intent extras, puts the address
 * in a text view, drops one marker on an AMap map and centres the camera there at zoom 15. The
 * resume, pause and destroy callbacks each pass the matching call on to the MapView, which must
 * follow the activity's lifecycle.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galnebex.client.R;

/**
 * 公司地址：在地图上标出公司的位置，并显示地址
 * 传入 LATLNG（公司坐标）与 ADDRESS（公司地址）
 */
public class CompanyMapGuideActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_map_guide);
        initToolBar();
        setToolbarTitle("公司地址");

        LatLng latLng = getIntent().getParcelableExtra("LATLNG");
        String address = getIntent().getStringExtra("ADDRESS");

        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(address);

        mMapView = (MapView) findViewById(R.id.mv_companyMap);
        // The MapView has to receive onCreate with the saved state before getMap is called on it
        // below.
        mMapView.onCreate(savedInstanceState);
        // Without a LATLNG extra no marker is added and the camera stays where it starts. The
        // address text is still shown, empty if ADDRESS was missing.
        if (latLng != null) {
            AMap aMap = mMapView.getMap();
            aMap.addMarker(new MarkerOptions().position(latLng));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
