/*
 * Drives the app's start-up and sign-in screens under Robolectric as a user would, and checks each
 * outcome against the stub server's store and the saved preferences. Each test seeds what it
 * needs, either a fresh mobile or a user from signedInUser. It then launches a screen, acts on its
 * views and waits for the next screen to be started. Timed steps such as the splash delay are
 * advanced by idling the main looper, not by sleeping. Order matters inside a test: later launches
 * see the preferences that earlier steps saved.
 */
package com.galnebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galnebex.client.activity.BossInfoStepActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDGuideActivity;
import com.galnebex.client.activity.PasswordLoginActivity;
import com.galnebex.client.activity.SettingActivity;
import com.galnebex.client.activity.UpdatePasswordActivity;
import com.galnebex.client.activity.DDSplashActivity;
import com.galnebex.client.activity.DDSelectVersionActivity;
import com.galnebex.client.activity.FinderIntoStep1Activity;
import com.galnebex.client.activity.LoginActivity;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start (splash, guide) and the SMS sign-in of a new user, as a user goes through them. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        DDSplashActivity splash = launch(DDSplashActivity.class, null);
        // Idling three seconds of looper time lets the splash's delayed move to the next screen
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(splash, DDGuideActivity.class);

        DDGuideActivity guide = launch(DDGuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        // Jumps to the last page (count minus one, e.g. page 3 of 4), then idles so the page
        // change is handled before the enter image is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enterImageView).performClick();
        waitForStart(guide, LoginActivity.class);

        // A second start, after the guide was left through its enter image, goes straight to
        // login, so the guide shows only on the first start.
        DDSplashActivity second = launch(DDSplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(second, LoginActivity.class);
    }

    @Test
    public void smsSignInOfANewUserGoesToRoleChoice() {
        LoginActivity login = launch(LoginActivity.class, null);
        // Input is checked before any request: an empty phone and then a five-digit number are
        // each answered only by a toast.
        click(login, R.id.getCodeTextView);
        assertEquals("请输入手机号", latestToast());
        type(login, R.id.phoneEditText, "12345");
        click(login, R.id.getCodeTextView);
        assertEquals("手机号格式输入不正确", latestToast());

        String mobile = newMobile();
        type(login, R.id.phoneEditText, mobile);
        // The returned code is the one that later signs in; after the tap the label turns into a
        // count-down in seconds (秒).
        String code = codeAfterClick(login, R.id.getCodeTextView, mobile);
        waitFor("the count-down", () -> ((TextView) login.findViewById(R.id.getCodeTextView)).getText().toString().contains("秒"));

        // Picks a code that surely differs from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        type(login, R.id.codeEditText, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.submitButton);
        waitFor("the refusal", () -> "验证码错误".equals(latestToast()));

        type(login, R.id.codeEditText, code);
        click(login, R.id.submitButton);
        // A new user has no role yet, so a correct code leads to the role choice, and the mobile
        // is saved in the preferences.
        waitForStart(login, DDSelectVersionActivity.class);
        assertEquals(mobile, PreferencesUtils.getMobilePhone());
    }

    @Test
    public void roleChoiceLeadsAnIncompleteProfileToOnboarding() {
        signedInUser(-1);
        DDSelectVersionActivity choice = launch(DDSelectVersionActivity.class, null);
        click(choice, R.id.rl_jobfinder);
        Intent step1 = waitForStart(choice, FinderIntoStep1Activity.class);
        assertNotNull(step1.getSerializableExtra("USER_INFO"));
        // Choosing job seeker sets client version 0 and gives the saved user id the _jobfinder
        // suffix; choosing boss below gives version 1.
        assertEquals(0, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_jobfinder"));

        // A fresh choice screen is launched because the first one has already started its next
        // screen.
        DDSelectVersionActivity again = launch(DDSelectVersionActivity.class, null);
        click(again, R.id.rl_boss);
        waitForStart(again, BossInfoStepActivity.class);
        assertEquals(1, DDUtils.getVersionForClient());
    }

    @Test
    public void returningUserWithACompleteProfileGoesFromTheSplashToTheMainPage() {
        String mobile = signedInUser(1);
        // Marks the employer profile complete straight in the store, so the splash sends this user
        // to the boss main page instead of onboarding.
        server.store.accounts.get(mobile).employer.put("complete", true);
        DDSplashActivity splash = launch(DDSplashActivity.class, null);
        waitForStart(splash, DDBossMainActivity.class);
        assertTrue(PreferencesUtils.getUserId().endsWith("_employer"));
    }

    @Test
    public void returningUserOfflineGoesFromTheSplashToLogin() {
        signedInUser(1);
        // With no active network the splash shows 没有网络 at once and, after its delay, falls back to
        // login.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DDSplashActivity splash = launch(DDSplashActivity.class, null);
        assertEquals("没有网络", latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(splash, LoginActivity.class);
    }

    @Test
    public void resetPasswordThenSignInWithIt() {
        String mobile = signedInUser(0);
        // Kept before the reset so the old password can be shown to be refused afterwards.
        String oldPassword = newUserPassword;
        UpdatePasswordActivity reset = launch(UpdatePasswordActivity.class, null);
        type(reset, R.id.codeEditText, codeAfterClick(reset, R.id.codeButton, mobile));
        type(reset, R.id.newPasswordEditText, "new_pass1");
        type(reset, R.id.newPasswordConfirmEditText, "new_pass1");
        click(reset, R.id.submitButton);
        waitFor("the reset", () -> "密码重置成功".equals(latestToast()));

        PasswordLoginActivity wrong = launch(PasswordLoginActivity.class, null);
        type(wrong, R.id.phoneEditText, mobile);
        type(wrong, R.id.codeEditText, oldPassword);
        click(wrong, R.id.submitButton);
        waitFor("the refusal", () -> "密码错误".equals(latestToast()));

        // Clears the hash the preferences hold before the second login, so that login starts
        // without a stored value.
        PreferencesUtils.saveHashedPassword("");
        PasswordLoginActivity right = launch(PasswordLoginActivity.class, null);
        type(right, R.id.phoneEditText, mobile);
        type(right, R.id.codeEditText, "new_pass1");
        click(right, R.id.submitButton);
        waitForStart(right, FinderIntoStep1Activity.class);
        // After a good login the saved hash equals the hash the server stores for the new
        // password.
        assertEquals(server.store.accounts.get(mobile).hashedPassword, PreferencesUtils.getHashedPassword());
        // the password goes in the form body, not in the address that logs and proxies keep
        assertTrue(server.getLog().contains("POST login.php -> 1") && !server.getLog().contains("GET login.php -> 1"));
    }

    @Test
    public void logOutClearsTheSignInAndReturnsToLogin() {
        signedInUser(0);
        SettingActivity settings = launch(SettingActivity.class, null);
        click(settings, R.id.logoutLayout);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(settings, LoginActivity.class);
        // Both the sign-in state and the saved hash must be cleared.
        assertTrue(!DDUtils.isLogin());
        assertEquals("", PreferencesUtils.getHashedPassword());
    }
}
