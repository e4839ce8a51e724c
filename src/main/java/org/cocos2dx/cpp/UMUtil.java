/*
 * Forwards game events to the Umeng analytics SDK. initSDK sets the session timeout and the game
 * scenario type, and while the debug flag is on it also enables SDK logging, logs device
 * identifiers and turns on encryption. The payment, role, registration and login methods each read
 * string fields from a JSON object, copy them into an attribute map under SDK-side names, and
 * report one named event. Every method passes the static AppActivity.appActivity as context, so it
 * must be set before any call.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMUtil {
    /**
     * Gates SDK logging, device-info logging and encryption in initSDK; it starts out true.
     */
    static boolean bDebug = true;
    public static void initSDK(){
        // A return within 30*1000 = 30000 ms continues the previous session instead of starting a
        // new one.
        MobclickAgent.setSessionContinueMillis(30*1000);
        MobclickAgent.setScenarioType(AppActivity.appActivity, MobclickAgent.EScenarioType.E_UM_GAME);

        if (bDebug) {
            UMConfigure.setLogEnabled(true);

            // The returned array is discarded; the call is made only for its log output.
            getTestDeviceInfo();

            UMConfigure.setEncryptEnabled(true);
        }
    }

    /**
     * Slot 0 holds the general device id and slot 1 the MAC. If a lookup throws, the exception is
     * swallowed and any slot not yet filled stays null.
     */
    public static String[] getTestDeviceInfo() {
        String[] deviceInfo = new String[2];
        try {
            deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(AppActivity.appActivity);
            deviceInfo[1] = DeviceConfig.getMac(AppActivity.appActivity);

            Log.d("UMENG", "getTestDeviceInfo: deviceInfo[0] = {device_id:\""+deviceInfo[0]);
            Log.d("UMENG", "getTestDeviceInfo: deviceInfo[1] = "+deviceInfo[1]);
        } catch (Exception e) {
        }
        return deviceInfo;
    }

    public static void submitPay(JSONObject json) {
        Log.d("UMENG", "pay: ");

        // If any of the four keys is missing, getString throws, the catch prints the trace, and no
        // event is sent.
        try {
            String userId = json.getString("userId");
            String orderId = json.getString("orderid");
            String productName = json.getString("productName");
            String productPrice = json.getString("productPrice");

            // The JSON keys are renamed here: userId becomes userid, productName becomes item and
            // productPrice becomes amount.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("orderid", orderId);
            map.put("item", productName);
            map.put("amount", productPrice);

            MobclickAgent.onEvent(AppActivity.appActivity, "__submit_payment",  map);

            Log.d("UMENG", "__submit_payment compelte " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields with the same renaming as submitPay, but reports __finish_payment.
     */
    public static void finishPay(JSONObject json) {
        Log.d("UMENG", "pay: ");

        try {
            String userId = json.getString("userId");
            String orderId = json.getString("orderid");
            String productName = json.getString("productName");
            String productPrice = json.getString("productPrice");

            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("orderid", orderId);
            map.put("item", productName);
            map.put("amount", productPrice);

            MobclickAgent.onEvent(AppActivity.appActivity, "__finish_payment",  map);

            Log.d("UMENG", "__finish_payment compelte " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void newRole(JSONObject json) {
        Log.d("UMENG", "newRole: ");

        try {
            // The roleName value is sent as the attribute role.
            String roleName = json.getString("roleName");

            Map<String, String> map = new HashMap<String, String>();
            map.put("role", roleName);

            MobclickAgent.onEvent(AppActivity.appActivity, "__create_role",  map);

            Log.d("UMENG", "__create_role compelte " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void register(JSONObject json) {
        Log.d("UMENG", "register");
        try {
            // The userName value is sent under the attribute userid.
            String userName = json.getString("userName");

            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userName);

            MobclickAgent.onEvent(AppActivity.appActivity, "__register",  map);

            Log.d("UMENG", "__register compelte " + json.toString());
        } catch (JSONException e) {
             e.printStackTrace();
        }
    }

    /**
     * Works like register, but reports the event __login.
     */
    public static void login(JSONObject json) {
        Log.d("UMENG", "enterGame");
        try {
            String userName = json.getString("userName");

            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userName);

            MobclickAgent.onEvent(AppActivity.appActivity, "__login",  map);

            Log.d("UMENG", "__login compelte " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void exitGame() {
        // Tells the SDK that the process is about to end.
        MobclickAgent.onKillProcess(AppActivity.appActivity);
    }

    /**
     * Pair this with onPause from the activity's lifecycle so the SDK can track session time.
     */
    public static void onResume() {
        MobclickAgent.onResume(AppActivity.appActivity);
    }

    public static void onPause() {
        MobclickAgent.onPause(AppActivity.appActivity);
    }
}
