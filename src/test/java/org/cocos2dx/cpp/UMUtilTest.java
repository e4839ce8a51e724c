/*
 * Robolectric tests that launch AppActivity with MobclickAgent shadowed, so each SDK call is
 * appended in order to one shared static list. Launching records three entries: the session
 * length, the scenario type and a resume. Every test therefore reads its own calls from index 3
 * onward. Payment, role, register and login events also keep their last parameter map, so a test
 * can compare the keys UMUtil derived from its JSON input.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UMUtilTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class UMUtilTest {
    /** Records what reaches the SDK, and any call made with another context than AppActivity.appActivity. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so it outlives each test; launch() clears it before the activity starts.
         */
        static List<Object> calls = new ArrayList<>();
        /**
         * Keeps only the map of the latest onEvent call.
         */
        static Map<String, String> event;

        static void record(Context context, Object call) {
            // Substitutes a marker for a wrong context, so any equality check over the list fails.
            calls.add(context == AppActivity.appActivity ? call : "other context");
        }

        @Implementation
        protected static void setSessionContinueMillis(long millis) { calls.add(millis); }

        @Implementation
        protected static void setScenarioType(Context context, MobclickAgent.EScenarioType type) { record(context, type); }

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            record(context, id);
            event = map;
        }

        @Implementation
        protected static void onResume(Context context) { record(context, "resume"); }

        @Implementation
        protected static void onPause(Context context) { record(context, "pause"); }

        @Implementation
        protected static void onKillProcess(Context context) { record(context, "kill"); }
    }

    ActivityController<AppActivity> host;

    @Before
    public void launch() {
        ShadowLog.stream = System.out;
        // Must run before setup(), because setup() drives onCreate and onResume, which record the
        // three startup entries.
        ShadowMobclickAgent.calls.clear();
        host = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Index 3 is the first slot after the startup entries. Removing it puts the next event at
     * index 3 again.
     */
    private static void assertSent(String id, Map<String, String> map) {
        assertEquals(id, ShadowMobclickAgent.calls.get(3));
        assertEquals(map, ShadowMobclickAgent.event);
        ShadowMobclickAgent.calls.remove(3);
    }

    @Test
    public void start() {
        assertSame(host.get(), AppActivity.appActivity);
        // setSessionContinueMillis records 30000, setScenarioType records the game type, and
        // onResume records "resume", in that order.
        assertEquals(List.of(30000L, MobclickAgent.EScenarioType.E_UM_GAME, "resume"), ShadowMobclickAgent.calls);
        assertTrue(UMConfigure.isDebugLog());
        // Reads the SDK's private static flag by reflection.
        assertEquals(true, ReflectionHelpers.getStaticField(UMSLEnvelopeBuild.class, "isEncryptEnabled"));
        assertEquals(2, ShadowLog.getLogsForTag("UMENG").size());
    }

    @Test
    public void testDeviceInfo() {
        // Drops the startup logs, so entries 0 and 1 come only from getTestDeviceInfo.
        ShadowLog.clear();
        String[] info = UMUtil.getTestDeviceInfo();
        assertEquals(2, info.length);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMENG");
        // The first log ends with the device id, the second with the value after " = ".
        assertTrue(logs.get(0).msg.endsWith("{device_id:\"" + info[0]));
        assertTrue(logs.get(1).msg.endsWith(" = " + info[1]));
    }

    @Test
    public void eventsCarryTheMappedKeys() throws Exception {
        JSONObject pay = new JSONObject(Map.of("userId", "u7", "orderid", "o9", "productName", "gems", "productPrice", "6"));
        // Key mapping traced from the input: userId becomes userid, productName becomes item,
        // productPrice becomes amount, and orderid keeps its name.
        Map<String, String> paid = Map.of("userid", "u7", "orderid", "o9", "item", "gems", "amount", "6");
        UMUtil.submitPay(pay);
        assertSent("__submit_payment", paid);
        UMUtil.finishPay(pay);
        assertSent("__finish_payment", paid);
        UMUtil.newRole(new JSONObject(Map.of("roleName", "knight")));
        assertSent("__create_role", Map.of("role", "knight"));
        UMUtil.register(new JSONObject(Map.of("userName", "ann")));
        assertSent("__register", Map.of("userid", "ann"));
        UMUtil.login(new JSONObject(Map.of("userName", "ann")));
        assertSent("__login", Map.of("userid", "ann"));
    }

    @Test
    public void aMissingKeySendsNoEvent() throws Exception {
        // The payments lack only their last key, so every earlier lookup has passed.
        JSONObject pay = new JSONObject(Map.of("userId", "u7", "orderid", "o9", "productName", "gems"));
        UMUtil.submitPay(pay);
        UMUtil.finishPay(pay);
        UMUtil.newRole(new JSONObject());
        UMUtil.register(new JSONObject());
        UMUtil.login(new JSONObject());
        // Three means only the startup entries exist; no event was sent.
        assertEquals(3, ShadowMobclickAgent.calls.size());
    }

    @Test
    public void sessionFollowsTheLifecycle() {
        host.pause().resume();
        // After the startup entries, pausing and resuming add exactly these two entries.
        assertEquals(List.of("pause", "resume"), ShadowMobclickAgent.calls.subList(3, 5));
    }

    @Test
    public void exitGameKillsTheProcess() {
        UMUtil.exitGame();
        assertEquals(List.of("kill"), ShadowMobclickAgent.calls.subList(3, 4));
    }
}
