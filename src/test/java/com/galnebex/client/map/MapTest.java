/*
 * Drives the job map, the typed-address screen, the company map and the city picker against the
 * server's store of accounts, jobs and companies. Before each test the device location is set
 * through amap.location system properties, and it is cleared after. Expected markers are never
 * hard-coded: near() filters the stored jobs by category, city and haversine distance, and the
 * result is compared with the sorted job ids read from the map's markers. Drags and marker taps
 * are synthesised as touch events, with positions converted by a Web Mercator projection around
 * the camera. Each test first makes the signed-in user a complete seeker, then launches screens
 * and waits on asynchronous results with waitFor.
 */
package com.galnebex.client.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.CompanyMapGuideActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDMainFindMapActivity;
import com.galnebex.client.activity.DDMapByHandsActivity;
import com.galnebex.client.activity.DDSelectCityActivity;
import com.galnebex.client.bean.DDCity;
import com.galnebex.client.bean.DDProvince;
import com.galnebex.client.util.DDUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Jobs on the map, the address typed by hand, the company on the map and the city choice. */
public class MapTest extends AppTest {
    /** 科苑路15号 in the seed's place list. */
    private static final double LAT = 22.5431, LNG = 113.9520;

    /**
     * Runs before each test so the located point, city and street come from these properties; the
     * address that openMap waits for depends on them.
     */
    @Before
    public void locateAtKeyuanRoad() {
        System.setProperty("amap.location.lat", String.valueOf(LAT));
        System.setProperty("amap.location.lng", String.valueOf(LNG));
        System.setProperty("amap.location.city", "深圳市");
        System.setProperty("amap.location.district", "南山区");
        System.setProperty("amap.location.street", "科苑路");
        System.setProperty("amap.location.streetNum", "15号");
    }

    /**
     * Clears the same six keys so one test's location doesn't carry into later tests in the same
     * JVM.
     */
    @After
    public void forgetLocation() {
        for (String key : new String[]{"amap.location.lat", "amap.location.lng", "amap.location.city",
                "amap.location.district", "amap.location.street", "amap.location.streetNum"}) {
            System.clearProperty(key);
        }
    }

    /** A job seeker expecting Java (current) and Android jobs in Shenzhen. */
    private static Store.Account seeker() {
        // The profile is marked complete with expected job 901 (category 101) current and 902
        // (category 111) as the second; the expected jobs are copied into HashMap and ArrayList
        // because Map.of and Arrays.asList results can't be modified, and the test later reads
        // current_expectedjob_id after the server changes it.
        Store.Account account = server.store.accounts.get(signedInUser(0));
        account.jobfinder.putAll(Map.of("name", "林晓", "sex_id", "1", "experience_id", "4", "edu_id", "3", "status_id", "1",
                "complete", true, "current_expectedjob_id", "901"));
        account.jobfinder.put("expectedjobs", new ArrayList<>(Arrays.asList(
                new HashMap<>(Map.of("id", "901", "category_id", "101", "salary_id", "5", "city_id", "121")),
                new HashMap<>(Map.of("id", "902", "category_id", "111", "salary_id", "6", "city_id", "121")))));
        return account;
    }

    private static AMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /** The job ids of the map's markers. */
    private static List<String> markers(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map(activity, R.id.mv_jobMap).getMapScreenMarkers()) {
            // The snippet is comma-separated and its third field is taken as the job id; sorting
            // makes the list comparable with near() whatever the marker order.
            ids.add(marker.getSnippet().split(",")[2]);
        }
        Collections.sort(ids);
        return ids;
    }

    /** The stored jobs of a category in Shenzhen within radius metres of the point. */
    private static List<String> near(String category, LatLng at, double radius) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> j : server.store.jobs.values()) {
            // Only jobs in city 121 that have a latitude can match, so jobs without coordinates
            // never count as near.
            if (category.equals(String.valueOf(j.get("category_id"))) && "121".equals(String.valueOf(j.get("city_id")))
                    && j.get("lat") != null && meters(at, (Number) j.get("lat"), (Number) j.get("lng")) <= radius) {
                ids.add(String.valueOf(j.get("id")));
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Haversine distance on a sphere of radius 6,371,000 m; for example 0.001° of latitude gives
     * 0.001·π/180·6,371,000 ≈ 111 m.
     */
    private static double meters(LatLng a, Number lat, Number lng) {
        double dLat = Math.toRadians(lat.doubleValue() - a.latitude), dLng = Math.toRadians(lng.doubleValue() - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(lat.doubleValue())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean same(LatLng a, Object b) {
        // Compares text forms instead of doubles, so two points match when LatLng prints them
        // alike; null or any non-LatLng gives false.
        return b instanceof LatLng && a.toString().equals(b.toString());
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Where a point lies on the map view (the stand-in's Web Mercator around the camera). */
    private static PointF onScreen(View mapView, AMap map, LatLng p) {
        // world is the map's full pixel width at this zoom: 256 density-scaled pixels doubled per
        // zoom level, e.g. density 1 at zoom 10 gives 262,144 px.
        double world = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng c = map.getCameraPosition().target;
        // x is the longitude offset as a fraction of 360° of world; y uses mercatorY, which grows
        // southward, so points north of the camera get a smaller y, as screen coordinates do.
        return new PointF((float) (mapView.getWidth() / 2.0 + (p.longitude - c.longitude) / 360 * world),
                (float) (mapView.getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(c.latitude)) * world));
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        // Gives 0.5 at the equator, less than 0.5 to the north and more to the south.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The map screen as the jobs tab opens it, located and showing its first markers. */
    private DDMainFindMapActivity openMap() {
        DDMainActivity main = launch(DDMainActivity.class, null);
        // Waits for the current expected job label first, so the map opens with that job's
        // category.
        waitFor("the expected job", () -> "Java".equals(text(main, R.id.findTextView)));
        click(main, R.id.mapImageView);
        // The click only records the started intent, so waitForStart fetches it and launch
        // actually runs the map screen with it.
        DDMainFindMapActivity mapScreen = launch(DDMainFindMapActivity.class, waitForStart(main, DDMainFindMapActivity.class));
        LatLng here = new LatLng(LAT, LNG);
        // Ready only when the markers equal the 10 km category-101 set around the located point
        // and the reverse-geocoded address is shown.
        waitFor("the jobs near the location", () -> markers(mapScreen).equals(near("101", here, 10000))
                && "深圳市南山区科技园科苑路15号".equals(text(mapScreen, R.id.tv_address)));
        return mapScreen;
    }

    @Test
    public void mapShowsTheNearJobsOfTheExpectedJobFollowsTheMapSwitchesTheJobAndOpensAJob() {
        Store.Account account = seeker();
        DDMainFindMapActivity screen = openMap();
        AMap map = map(screen, R.id.mv_jobMap);
        assertTrue(same(new LatLng(LAT, LNG), map.getCameraPosition().target));
        // circle is read by reflection from a field of the screen; its 10,000 m radius matches the
        // 10 km used by near().
        Circle circle = ReflectionHelpers.getField(screen, "circle");
        assertTrue(same(new LatLng(LAT, LNG), circle.getCenter()));
        assertEquals(10000, circle.getRadius(), 0);
        assertFalse(markers(screen).contains("113")); // 北京的 Java 职位不在附近
        assertEquals("Java", text(screen, R.id.findTextView));

        // 向东拖动地图: 重新查询新中心附近的职位和地址
        View mapView = screen.findViewById(R.id.mv_jobMap);
        // Pixels to drag so the centre moves from LNG to 114.0230: the 0.0710° difference over
        // 360°, times the world width; dragging left by that amount moves the view east.
        double pixels = (114.0230 - LNG) / 360 * 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        // The drag goes down, two moves in halves, then up at the end point.
        touch(mapView, MotionEvent.ACTION_DOWN, 400, 300);
        touch(mapView, MotionEvent.ACTION_MOVE, (float) (400 - pixels / 2), 300);
        touch(mapView, MotionEvent.ACTION_MOVE, (float) (400 - pixels), 300);
        touch(mapView, MotionEvent.ACTION_UP, (float) (400 - pixels), 300);
        LatLng moved = map.getCameraPosition().target;
        assertEquals(114.0230, moved.longitude, 0.001);
        // Guards that the new centre selects a different job set, otherwise the next wait could
        // pass without any new query.
        assertFalse(near("101", moved, 10000).equals(near("101", new LatLng(LAT, LNG), 10000)));
        waitFor("the jobs near the new centre", () -> markers(screen).equals(near("101", moved, 10000))
                && "深圳市福田区深南大道6008号".equals(text(screen, R.id.tv_address)));

        // 切换期望工作: Android, 范围放大到 50 公里
        click(screen, R.id.findLayout);
        // The expected-job picker opens as a popup; clicking row 1 selects the second expected
        // job, 902.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.first_listView)).performItemClick(null, 1, 1);
        // Switching also stores 902 as the current expected job and widens the filter to 50 km of
        // the moved centre.
        waitFor("the Android jobs", () -> markers(screen).equals(near("111", moved, 50000)) && "902".equals(account.jobfinder.get("current_expectedjob_id")));
        assertEquals("Android", text(screen, R.id.findTextView));

        // 点标记: 信息窗显示公司、职位、薪资; 点信息窗打开该职位
        Marker top = map.getMapScreenMarkers().get(map.getMapScreenMarkers().size() - 1);
        // Taps the last screen marker at its projected point, half a pixel up.
        PointF at = onScreen(mapView, map, top.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, at.x, at.y - 0.5f);
        touch(mapView, MotionEvent.ACTION_UP, at.x, at.y - 0.5f);
        String[] job = top.getSnippet().split(",");
        // job[2] is the job id, parsed to the Integer key of the store's jobs.
        Map<String, Object> stored = server.store.jobs.get(Integer.parseInt(job[2]));
        // The info window is expected to be the map view's last child.
        View window = ((MapView) mapView).getChildAt(((MapView) mapView).getChildCount() - 1);
        assertEquals(stored.get("jobtitle"), ((TextView) window.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(server.store.companies.get(((Number) stored.get("company_id")).intValue()).get("company_shortname"),
                ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        window.performClick();
        // Clicking the window must start the job screen with that id as job_id.
        assertEquals(job[2], waitForStart(screen, DDFindTouristJobInfoActivity.class).getStringExtra("job_id"));

        // 距离: 3km 以内
        click(screen, R.id.rl_distance);
        // The distance popup's grid may appear after the click, so wait for it before picking.
        waitFor("the distances", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dgv_singleFilter) != null);
        View distances = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.GridView) distances.findViewById(R.id.dgv_singleFilter)).performItemClick(null, 0, 0);
        // Row 0 is picked and confirmed; the label must read 3km, the circle radius 3000 and the
        // markers those of category 111 within 3 km.
        distances.findViewById(R.id.tv_sureSelect).performClick();
        // The centre is read after confirming so near() uses the centre the screen filters around.
        LatLng centre = map.getCameraPosition().target;
        waitFor("the jobs within 3 km", () -> "3km".equals(text(screen, R.id.tv_distance)) && circle.getRadius() == 3000
                && markers(screen).equals(near("111", centre, 3000)));
    }

    @Test
    public void addressByHandShowsTipsGeocodesTheTextRefusesAnEmptyOneAndMovesTheMap() {
        seeker();
        DDMainFindMapActivity screen = openMap();
        click(screen, R.id.tv_getByHand);
        // The typed-address screen receives the located address and city as extras.
        Intent byHand = waitForStart(screen, DDMapByHandsActivity.class);
        assertEquals("深圳市南山区科苑路15号", byHand.getStringExtra("SELECT_ADDRESS"));
        assertEquals("深圳市", byHand.getStringExtra("SELECT_CITY"));

        DDMapByHandsActivity hands = launch(DDMapByHandsActivity.class, byHand);
        // Confirming with no text is refused with a toast, and tapping the city only says that
        // search is limited to Shenzhen.
        click(hands, R.id.topRightLayout);
        assertEquals("地址输入不合法", latestToast());
        click(hands, R.id.tv_city);
        assertEquals("搜索城市只能为深圳", latestToast());

        // 输入提示: 深圳的地点; 选中一个, 完成时交回它的坐标
        type(hands, R.id.et_address, "深圳湾");
        ListView tips = (ListView) hands.findViewById(R.id.lv_address);
        // Typing the text brings two tips from Shenzhen places.
        waitFor("the tips", () -> tips.getAdapter() != null && tips.getAdapter().getCount() == 2);
        assertEquals("深圳湾公园", ((com.amap.api.services.help.Tip) tips.getAdapter().getItem(0)).getName());
        // Picking tip 1 fills the field with its name, and confirming finishes with that tip's
        // point under LATING.
        tips.performItemClick(null, 1, 1);
        assertEquals("深圳湾体育中心", text(hands, R.id.et_address));
        click(hands, R.id.topRightLayout);
        assertTrue(hands.isFinishing());
        assertTrue(same(new LatLng(22.519, 113.943), shadowOf(hands).getResultIntent().getParcelableExtra("LATING")));

        // 选了提示又改了文字: 按文字地理编码; 找不到的地址提示不合法
        DDMapByHandsActivity typed = launch(DDMapByHandsActivity.class, byHand);
        // On a fresh screen a tip is picked and then the text replaced, so confirming geocodes the
        // text instead of using the tip's point; an unknown place is refused and the screen stays
        // open.
        type(typed, R.id.et_address, "深圳湾");
        ListView typedTips = (ListView) typed.findViewById(R.id.lv_address);
        waitFor("the tips", () -> typedTips.getAdapter() != null && typedTips.getAdapter().getCount() == 2);
        typedTips.performItemClick(null, 0, 0);
        type(typed, R.id.et_address, "火星基地");
        click(typed, R.id.topRightLayout);
        waitFor("the refusal", () -> "地理位置输入不合法".equals(latestToast()));
        type(typed, R.id.et_address, "腾讯大厦");
        click(typed, R.id.topRightLayout);
        // Geocoding answers asynchronously, so the wait is for the screen to finish.
        waitFor("the geocoded point", typed::isFinishing);
        LatLng tencent = new LatLng(22.5404, 113.9345);
        assertTrue(same(tencent, shadowOf(typed).getResultIntent().getParcelableExtra("LATING")));

        // 地图移到交回的位置
        shadowOf(screen).receiveResult(byHand, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
        // After the result is handed to the map screen, the main looper is advanced a second so
        // posted or delayed work can run before polling.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the map at the typed address", () -> same(tencent, map(screen, R.id.mv_jobMap).getCameraPosition().target)
                && "深圳市南山区深南大道10000号".equals(text(screen, R.id.tv_address)) && markers(screen).equals(near("101", tencent, 10000)));
    }

    @Test
    public void jobShowsItsCompanysAreaAndOpensTheCompanyOnTheMap() {
        seeker();
        DDFindTouristJobInfoActivity job = launch(DDFindTouristJobInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DDFindTouristJobInfoActivity.class).putExtra("job_id", "108"));
        // The job screen shows the company's business area once the job has loaded.
        waitFor("the business area", () -> "科技园".equals(text(job, R.id.tv_map_address)));
        click(job, R.id.rl_companyAddress);
        // Tapping the company address starts the guide with the full address and its coordinates
        // as extras.
        Intent guide = waitForStart(job, CompanyMapGuideActivity.class);
        assertEquals("深圳市南山区粤海街道高新南一道9号", guide.getStringExtra("ADDRESS"));
        LatLng company = new LatLng(22.539, 113.947);
        assertTrue(same(company, guide.getParcelableExtra("LATLNG")));

        CompanyMapGuideActivity shown = launch(CompanyMapGuideActivity.class, guide);
        assertEquals("深圳市南山区粤海街道高新南一道9号", text(shown, R.id.tv_address));
        AMap map = map(shown, R.id.mv_companyMap);
        // The company map puts its first marker and the camera on those coordinates.
        assertTrue(same(company, map.getMapScreenMarkers().get(0).getPosition()));
        assertTrue(same(company, map.getCameraPosition().target));

        // 地址不在地点表中: 没有坐标, 不打开地图
        DDFindTouristJobInfoActivity unknown = launch(DDFindTouristJobInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DDFindTouristJobInfoActivity.class).putExtra("job_id", "400"));
        waitFor("the job", () -> "杭州某路1号".equals(text(unknown, R.id.gsaddress_tv)));
        // A second of idling lets pending work on the looper run before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(unknown, R.id.rl_companyAddress);
        assertEquals("正在获取坐标值", latestToast());
    }

    @Test
    public void cityChoiceHandsBackTheProvinceAndCityPicked() {
        seeker();
        DDSelectCityActivity select = launch(DDSelectCityActivity.class, null);
        ListView provinces = (ListView) select.findViewById(R.id.province_listview);
        ListView cities = (ListView) select.findViewById(R.id.city_listview);
        // Four provinces are loaded; row 2 is the one whose four cities have 深圳 at row 1.
        waitFor("the provinces", () -> provinces.getAdapter().getCount() == 4);
        assertEquals("北京", ((DDProvince) provinces.getAdapter().getItem(0)).getProvince_name());
        provinces.performItemClick(null, 2, 2);
        assertEquals(4, cities.getAdapter().getCount());
        assertEquals("深圳", ((DDCity) cities.getAdapter().getItem(1)).getCity_name());
        cities.performItemClick(null, 1, 1);
        // Picking a city finishes with RESULT_OK, and the choice is read back from DDUtils'
        // transfer cache under the two keys; city 121 is the Shenzhen id used by near().
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("广东", ((DDProvince) DDUtils.getTransferCache("intent_selectprovince_info")).getProvince_name());
        assertEquals("121", ((DDCity) DDUtils.getTransferCache("intent_selectcity_info")).getCity_id());
    }
}
