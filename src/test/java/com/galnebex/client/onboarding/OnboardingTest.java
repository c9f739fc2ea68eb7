/*
 * Drives the onboarding screens under Robolectric against the test server that `server` exposes,
 * and checks both what the screens show and what lands in the server's store. Each test begins
 * with roleChoice, which signs in a new account and picks a role, then walks the steps by clicking
 * and typing. Results are passed between screens by hand with receiveResult, and crop does this
 * for the photo crop screen. stepOne and stepTwo replay the earlier steps to produce the intent
 * for a later one. field and popupView read private fields by reflection to reach the popups, and
 * options and option read the server's reference lists so that expected values come from the same
 * answers the app gets.
 */
package com.galnebex.client.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.BossInfoStepActivity;
import com.galnebex.client.activity.DDAllJobTypeActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDSelectJobPositionActivity;
import com.galnebex.client.activity.DDSelectSkillActivity;
import com.galnebex.client.activity.DDSelectVersionActivity;
import com.galnebex.client.activity.FinderIntoStep1Activity;
import com.galnebex.client.activity.FinderIntoStep2Activity;
import com.galnebex.client.activity.FinderIntoStep3Activity;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** A new job seeker's three onboarding steps, the skill tags of a job category and a new employer's step. */
public class OnboardingTest extends AppTest {

    @Test
    public void stepOneTakesACroppedPhotoNameAndSex() {
        // Pressing next with no photo must not advance, and the edit hint over the avatar stays
        // visible.
        FinderIntoStep1Activity step1 = launch(FinderIntoStep1Activity.class, roleChoice(R.id.rl_jobfinder, FinderIntoStep1Activity.class));
        click(step1, R.id.tv_step1Next);
        assertNoStart(FinderIntoStep2Activity.class);
        assertEquals(View.VISIBLE, step1.findViewById(R.id.tv_userPhotoEdit).getVisibility());

        // 拍照 → 截图
        click(step1, R.id.riv_userPhoto);
        // The popup's content is its private mView, so the camera entry is clicked through it.
        popupView(step1, "choosePhotoPop").findViewById(R.id.tv_camera).performClick();
        // The camera would write to the popup's Uri, so that Uri is made to read back as a real
        // PNG, and the result comes back with null data, as a camera result does.
        Intent camera = shadowOf(step1).getNextStartedActivityForResult().intent;
        Uri photo = ((ChoosePhotoPop) field(step1, "choosePhotoPop")).getUri();
        byte[] png = png();
        shadowOf(step1.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        shadowOf(step1).receiveResult(camera, Activity.RESULT_OK, null);
        // Once the crop is confirmed, the hint is hidden, which shows a photo has been set.
        crop(step1);
        assertEquals(View.GONE, step1.findViewById(R.id.tv_userPhotoEdit).getVisibility());

        // A name alone is still refused; a sex must be chosen as well.
        type(step1, R.id.et_userName, "张三");
        click(step1, R.id.tv_step1Next);
        assertNoStart(FinderIntoStep2Activity.class);
        click(step1, R.id.tv_sexMan);
        click(step1, R.id.tv_step1Next);
        // The next step receives a serialized bean under "USER_INFO". Choosing man sets sex id
        // "1", and the local URL points at the cropped file on disk.
        StepUserInfoBean info = (StepUserInfoBean) waitForStart(step1, FinderIntoStep2Activity.class).getSerializableExtra("USER_INFO");
        assertEquals("张三", info.getName());
        assertEquals("1", info.getSex_id());
        assertTrue(new File(info.getLocalUrl()).exists());
    }

    @Test
    public void stepTwoTakesTheExperienceFromTheServersOptions() {
        // The city is fixed: its label is preset and tapping it only shows a toast. Next with no
        // experience chosen is refused.
        FinderIntoStep2Activity step2 = launch(FinderIntoStep2Activity.class, stepOne());
        assertEquals("深圳", ((TextView) step2.findViewById(R.id.tv_expectCityVal)).getText().toString());
        click(step2, R.id.tv_expectCityVal);
        assertEquals("工作城市只能为深圳", latestToast());
        click(step2, R.id.tv_step2Next);
        assertNoStart(FinderIntoStep3Activity.class);

        click(step2, R.id.tv_workYearValue);
        ListView options = spinner(step2, "spinerPopuwindow");
        // The experience list must show exactly the server's options in order. Clicking position 3
        // shows data[3]'s text and stores data[3]'s id in the bean, with city id "121".
        JsonArray experiences = options("query_experience_for_edit.php");
        assertEquals(experiences.size(), options.getAdapter().getCount());
        assertEquals(option(experiences, 0, "experience_text"), ((DDValue) options.getAdapter().getItem(0)).getValue());
        options.performItemClick(null, 3, 3);
        assertEquals(option(experiences, 3, "experience_text"), ((TextView) step2.findViewById(R.id.tv_workYearValue)).getText().toString());
        click(step2, R.id.tv_step2Next);
        StepUserInfoBean info = (StepUserInfoBean) waitForStart(step2, FinderIntoStep3Activity.class).getSerializableExtra("USER_INFO");
        assertEquals(option(experiences, 3, "experience_id"), info.getExperience_id());
        assertEquals("121", info.getExpect_city_id());
    }

    @Test
    public void stepThreeCompletesTheProfileAndOpensTheMainPage() {
        Intent toStep3 = stepTwo(stepOne());
        String mobile = PreferencesUtils.getMobilePhone();
        FinderIntoStep3Activity step3 = launch(FinderIntoStep3Activity.class, toStep3);
        // With the form empty, completing must not send any request, so the server log keeps its
        // size.
        int requests = server.getLog().size();
        click(step3, R.id.tv_step3Complete);
        assertEquals(requests, server.getLog().size());

        click(step3, R.id.tv_eduVal);
        spinner(step3, "eduSpinner").performItemClick(null, 3, 3);
        click(step3, R.id.tv_expectMoneyVal);
        spinner(step3, "moneySpinner").performItemClick(null, 2, 2);
        // Position 3 of the education list and position 2 of the salary list must match the same
        // entries of the server's answers.
        JsonArray edus = options("query_edu_for_edit.php"), salaries = options("query_salary.php");
        assertEquals(option(edus, 3, "edu_text"), ((TextView) step3.findViewById(R.id.tv_eduVal)).getText().toString());
        assertEquals(option(salaries, 2, "salary_text"), ((TextView) step3.findViewById(R.id.tv_expectMoneyVal)).getText().toString());

        // 期望职位：一级 → 二级、三级
        click(step3, R.id.tv_expectJobVal);
        // The job category chain: wait for the 5 first-level categories, open the first, pick the
        // second title, then the first flex item. That last click finishes the position screen,
        // and its OK is handed back up, position to all, then all to step three.
        Intent toAll = waitForStart(step3, DDAllJobTypeActivity.class);
        DDAllJobTypeActivity all = launch(DDAllJobTypeActivity.class, toAll);
        ListView level1 = (ListView) all.findViewById(R.id.listview);
        waitFor("the job categories", () -> level1.getAdapter().getCount() == 5);
        level1.performItemClick(null, 0, 0);
        Intent toPosition = waitForStart(all, DDSelectJobPositionActivity.class);
        DDSelectJobPositionActivity position = launch(DDSelectJobPositionActivity.class, toPosition);
        ((ListView) position.findViewById(R.id.jobTitleListView)).performItemClick(null, 1, 1);
        flexItem(position, 0).performClick();
        assertTrue(position.isFinishing());
        shadowOf(all).receiveResult(toPosition, Activity.RESULT_OK, null);
        shadowOf(step3).receiveResult(toAll, Activity.RESULT_OK, null);
        assertEquals("Android", ((TextView) step3.findViewById(R.id.tv_expectJobVal)).getText().toString());

        // Completing opens the main page. The stored profile must hold every choice. The logo is
        // stored as "uploads/<key>", and that key must exist among the uploads. The completeness
        // query, signed with the account's hashed password, must answer state 1.
        click(step3, R.id.tv_step3Complete);
        waitForStart(step3, DDMainActivity.class);
        Store.Account account = server.store.accounts.get(mobile);
        Map<String, Object> profile = account.jobfinder;
        assertEquals("张三", profile.get("name"));
        assertEquals(option(options("query_experience_for_edit.php"), 3, "experience_id"), profile.get("experience_id"));
        assertEquals(option(edus, 3, "edu_id"), profile.get("edu_id"));
        assertEquals(option(salaries, 2, "salary_id"), profile.get("salary_id"));
        assertEquals("111", ((Map<?, ?>) ((List<?>) profile.get("expectedjobs")).get(0)).get("category_id"));
        String logo = (String) profile.get("logo");
        assertTrue(server.store.uploads.containsKey(logo.substring("uploads/".length())));
        assertTrue(post("query_info_completeness.php", "mobile=" + mobile + "&hashedpassword=" + account.hashedPassword)
                .contains("\"state\":1"));
    }

    @Test
    public void skillsOfACategoryAreChosenUpToThreeAndHandedBack() {
        // The skill screen is started with an empty list under the transfer-cache key from which
        // its choice is later read.
        signedInUser(1);
        DDUtils.saveTransferCache("intent_selectskill_info", new ArrayList<DDValue>());
        DDSelectSkillActivity skills = launch(DDSelectSkillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DDSelectSkillActivity.class).putExtra("level2_id", "2"));
        AdapterView<?> grid = (AdapterView<?>) skills.findViewById(R.id.skill_gv);
        waitFor("the skill tags", () -> grid.getAdapter().getCount() == 4);
        // With four tags, the fourth click is refused with the toast, so only three are selected.
        // Clicking position 1 again deselects it, leaving two, as the button's count shows.
        for (int i = 0; i < 4; i++) {
            skillButton(grid, i).performClick();
        }
        assertEquals("对不起,技能最多选择三个", latestToast());
        skillButton(grid, 1).performClick();
        assertEquals("完成(2)", ((TextView) skills.findViewById(R.id.filter_textView)).getText().toString());
        // The top-right action ends with RESULT_OK and leaves the chosen tags, positions 0 and 2,
        // in the transfer cache.
        click(skills, R.id.topRightLayout);
        assertEquals(Activity.RESULT_OK, shadowOf(skills).getResultCode());
        @SuppressWarnings("unchecked")
        List<DDValue> chosen = (List<DDValue>) DDUtils.removeTransferCache("intent_selectskill_info");
        assertEquals("Java", chosen.get(0).getValue());
        assertEquals("Objective-C", chosen.get(1).getValue());

        DDUtils.saveTransferCache("intent_selectskill_info", new ArrayList<DDValue>());
        // A level-2 id with no skills must end in the empty-data message.
        DDSelectSkillActivity none = launch(DDSelectSkillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DDSelectSkillActivity.class).putExtra("level2_id", "99"));
        TextView empty = (TextView) none.findViewById(R.id.skillerror_tv);
        waitFor("the empty answer", () -> "暂无技能数据".equals(empty.getText().toString()));
    }

    @Test
    public void employerStepCreatesTheCompanyAfterARefusal() throws Exception {
        // The employer step takes its photo from the album: a PNG written to a temp file comes
        // back as the result's data Uri, then goes through the crop screen.
        BossInfoStepActivity boss = launch(BossInfoStepActivity.class, roleChoice(R.id.rl_boss, BossInfoStepActivity.class));
        String mobile = PreferencesUtils.getMobilePhone();
        // 相册 → 截图
        click(boss, R.id.riv_userPhoto);
        popupView(boss, "choosePhotoPop").findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(boss).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        shadowOf(boss).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(boss);

        // Name and position without a company name are refused, and the company check mark stays
        // invisible.
        type(boss, R.id.et_userName, "李四");
        type(boss, R.id.et_userPosition, "技术总监");
        click(boss, R.id.tv_stepNext);
        assertNoStart(DDBossMainActivity.class);
        assertEquals(View.INVISIBLE, boss.findViewById(R.id.iv_companyComplete).getVisibility());
        // A short company name is refused by the server with the toast, and the employer record
        // gets no "complete" entry.
        type(boss, R.id.et_companyName, "腾讯");
        click(boss, R.id.tv_stepNext);
        waitFor("the refusal", () -> "请填写公司全称".equals(latestToast()));
        assertNull(server.store.accounts.get(mobile).employer.get("complete"));

        // The full name goes through. The store then holds a company whose employer id is this
        // account's id, an uploaded logo, and an employer completeness answer of state 1.
        type(boss, R.id.et_companyName, "深圳市腾讯计算机系统有限公司");
        click(boss, R.id.tv_stepNext);
        waitForStart(boss, DDBossMainActivity.class);
        Store.Account account = server.store.accounts.get(mobile);
        assertEquals("技术总监", account.employer.get("position_customized_text"));
        Map<String, Object> company = server.store.companies.get((Integer) account.employer.get("company_id"));
        assertEquals("深圳市腾讯计算机系统有限公司", company.get("company_fullname"));
        assertEquals(account.id, company.get("employer_id"));
        assertNotNull(server.store.uploads.get(((String) account.employer.get("logo")).substring("uploads/".length())));
        assertTrue(post("query_employer_completeness.php", "mobile=" + mobile + "&hashedpassword=" + account.hashedPassword)
                .contains("\"state\":1"));
    }

    /** A new account chooses its role; returns the intent that starts its onboarding step. */
    private static Intent roleChoice(int role, Class<?> step) {
        // A freshly signed-in account lands on the role screen. Clicking a role starts that role's
        // first step, and that intent is returned.
        signedInUser(-1);
        DDSelectVersionActivity choice = launch(DDSelectVersionActivity.class, null);
        click(choice, role);
        Intent intent = waitForStart(choice, step);
        // The loop body is empty: it only drains the other activity starts still queued, so that a
        // later assertNoStart sees only starts made after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 清掉之前启动的页面
        }
        return intent;
    }

    /** Step one with a default avatar; returns the intent of step two. */
    private static Intent stepOne() {
        // The default-icon path avoids the camera and crop: icon position 2, then name, woman,
        // next.
        FinderIntoStep1Activity step1 = launch(FinderIntoStep1Activity.class, roleChoice(R.id.rl_jobfinder, FinderIntoStep1Activity.class));
        click(step1, R.id.riv_userPhoto);
        popupView(step1, "choosePhotoPop").findViewById(R.id.tv_defaultIcon).performClick();
        ChoosePhotoPop pop = (ChoosePhotoPop) field(step1, "choosePhotoPop");
        assertTrue(pop.getDefaultIconPop().isShowing());
        ((AdapterView<?>) pop.getDefaultIconPop().getContentView().findViewById(R.id.gv_defaultIcon)).performItemClick(null, 2, 2);
        type(step1, R.id.et_userName, "张三");
        click(step1, R.id.tv_sexWoman);
        click(step1, R.id.tv_step1Next);
        return waitForStart(step1, FinderIntoStep2Activity.class);
    }

    private static Intent stepTwo(Intent intent) {
        // Fills step two with experience position 3 and returns the intent of step three.
        FinderIntoStep2Activity step2 = launch(FinderIntoStep2Activity.class, intent);
        click(step2, R.id.tv_workYearValue);
        spinner(step2, "spinerPopuwindow").performItemClick(null, 3, 3);
        click(step2, R.id.tv_step2Next);
        return waitForStart(step2, FinderIntoStep3Activity.class);
    }

    /** The options the server answers for a reference list. */
    private static JsonArray options(String api) {
        // Posts an empty body to the API and returns the "data" array of its JSON answer.
        return JsonParser.parseString(post(api, "")).getAsJsonObject().getAsJsonArray("data");
    }

    private static String option(JsonArray options, int index, String field) {
        return options.get(index).getAsJsonObject().get(field).getAsString();
    }

    /** The crop screen the activity opened: confirmed, its result handed back. */
    private static void crop(Activity activity) {
        // The crop screen is launched from the intent the activity started. After confirm, its own
        // result code and intent are handed back to the activity.
        Intent toClip = waitForStart(activity, ClipImageActivity.class);
        ClipImageActivity clip = launch(ClipImageActivity.class, toClip);
        click(clip, R.id.tv_confirm);
        shadowOf(activity).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /** The screen did not go on to that next one. */
    private static void assertNoStart(Class<?> next) {
        // Drains every queued start and fails if any targets `next`. Starts with no component,
        // such as the camera intent, pass. The queue is left empty.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(next.getName()));
        }
    }

    /** The option list of a spinner the activity keeps in a field, once the server's options arrived. */
    private static ListView spinner(Activity activity, String name) {
        // The spinner field is null until the server's options arrive, so this waits for it before
        // reading the list from the popup's view.
        waitFor(name, () -> field(activity, name) != null);
        return (ListView) popupView(activity, name).findViewById(R.id.lv_listSpinner);
    }

    private static View popupView(Activity activity, String name) {
        // Reads the named popup from the activity, then that popup's mView.
        return (View) field(field(activity, name), "mView");
    }

    private static View skillButton(AdapterView<?> grid, int position) {
        // The view is built by the adapter with no convertView, so every call returns a fresh item
        // view for that position.
        return grid.getAdapter().getView(position, null, (android.view.ViewGroup) grid).findViewById(R.id.btn);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 120 by 90 blank ARGB bitmap, encoded as PNG at quality 100, gives decodable image
        // bytes.
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Object field(Object owner, String name) {
        // Walks up the class chain because the field may be declared in a superclass. If no class
        // declares it, the search fails with an AssertionError.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // 父类中再找
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static View flexItem(Activity activity, int index) {
        // Returns the text of the index-th child of the activity's flow layout, which is the one
        // that takes the click.
        android.view.ViewGroup flow = (android.view.ViewGroup) activity.findViewById(R.id.flowLayout);
        return flow.getChildAt(index).findViewById(R.id.tv_flexItem);
    }
}
