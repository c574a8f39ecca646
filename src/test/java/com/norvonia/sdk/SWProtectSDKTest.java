/*
 * Tests the protection SDK's Java API against the native library loaded in the test JVM. A second
 * Init or InitEx must not change what the first Init set, and cookie and sign values depend on the
 * key and the current user info and come back the same for the same info. GetSecInfo reports the
 * set fields in a fixed order. Because the state is static for the whole run, @Before always calls
 * Init with the same INFO.
 */
package com.norvonia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs against the stand-in libFairGuard.so built from stubs/native/fairguard.c. */
@RunWith(RobolectricTestRunner.class)
public class SWProtectSDKTest {
    // The SDK and the native library keep static state for the whole sandbox,
    // so every test initialises with the same info.
    private static final String INFO = "game-info";

    @Before
    public void init() {
        SWProtectSDK.Init(INFO);
    }

    @Test
    public void secondInitDoesNotReinitialise() {
        // The cookie is taken first, so the later equality shows that the second Init and InitEx
        // left it unchanged.
        String cookie = SWProtectSDK.getCookie("k");
        SWProtectSDK.Init("other-info");
        SWProtectSDK.InitEx();
        assertEquals(cookie, SWProtectSDK.getCookie("k"));
        assertTrue(SWProtectSDK.GetSecInfo().startsWith("info=" + INFO + ";"));
    }

    @Test
    public void cookieAndSignFollowTheUserInfo() {
        SWProtectSDK.setUserInfo("a@mail", "111", "acc1");
        String cookie = SWProtectSDK.getCookie("k");
        String sign = SWProtectSDK.getSign("k");
        // For one key the cookie and the sign differ, and the sign also changes with the key.
        assertNotEquals(cookie, sign);
        assertNotEquals(sign, SWProtectSDK.getSign("other-key"));

        SWProtectSDK.setUserInfo("b@mail", "222", "acc2");
        assertNotEquals(cookie, SWProtectSDK.getCookie("k"));
        assertNotEquals(sign, SWProtectSDK.getSign("k"));

        // Setting the first user info again brings back both earlier values, so they follow only
        // the info and key, not time or call count.
        SWProtectSDK.setUserInfo("a@mail", "111", "acc1");
        assertEquals(cookie, SWProtectSDK.getCookie("k"));
        assertEquals(sign, SWProtectSDK.getSign("k"));
    }

    @Test
    public void secInfoReportsWhatWasSet() {
        SWProtectSDK.setUserInfoEx("c@mail", "333", "acc3", "vip", "lock@mail", "1");
        // The output order differs from the argument order: remark and customer come before
        // lockContact, which is last.
        assertEquals("info=" + INFO + ";contact=c@mail;phone=333;account=acc3;remark=vip;customer=1;lockContact=lock@mail",
                SWProtectSDK.GetSecInfo());
    }
}
