/*
 * Checks that a request posted through DDHttpUtils is answered while the saved credentials are
 * present, and is refused with the login message once the hashed password is cleared.
 */
package com.galnebex.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.app.http.util.ResponseData;
import com.galnebex.client.AppTest;
import com.galnebex.client.util.PreferencesUtils;
import com.loopj.android.http.RequestParams;

import org.junit.Test;

/** DDHttpUtils signs every request with the saved mobile and hashed password; the server checks the pair. */
public class DDHttpUtilsTest extends AppTest {

    /**
     * The one-element array lets the callback lambda store the reply, and waitFor blocks until
     * that slot is filled, so the asynchronous reply comes back as a plain return value; params
     * are empty and the same api name labels the wait.
     */
    private ResponseData post(String api) {
        final ResponseData[] answer = new ResponseData[1];
        DDHttpUtils.postHttp(api, new RequestParams(), 0, false, (data, tag) -> answer[0] = data);
        waitFor(api, () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aSignedInRequestIsAnsweredAndASignedOutOneRefused() {
        signedInUser(0);
        ResponseData signedIn = post("query_info_completeness.php");
        assertFalse(signedIn.isErrorCaught());
        assertEquals(0, signedIn.getJsonResult().optInt("state"));

        // Only the hashed password is cleared, and the mobile stays saved, yet that alone turns
        // the same call into an error.
        PreferencesUtils.saveHashedPassword("");
        ResponseData signedOut = post("query_info_completeness.php");
        assertTrue(signedOut.isErrorCaught());
        assertEquals("请先登录", signedOut.getErrorMessage());
    }
}
