/*
 * Robolectric tests that start the market agent named in the app's metadata through the SDK
 * managers and compare the calls NativeCalls records on the game's native side with expected
 * strings. setUp writes the agent name, an app secret and a debug pay URL aimed at a local
 * PayBackend into the app's metadata, marks the app debuggable, inits MarketManager and builds an
 * activity; each test then calls startGame before using the managers. GameCenterSDK.answerNext
 * queues a stub answer for the next call of the named method, so it sits just before the action it
 * answers. Pay results arrive asynchronously and are awaited by polling.
 */
package com.ly.plugins.market;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ly.child.ActivityRequestCode;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.SdkManager;
import com.ly.core.account.AccountManager;
import com.ly.core.market.MarketManager;
import com.ly.core.nativ.NativeCalls;
import com.ly.core.pay.PayManager;
import com.ly.stubs.paybackend.PayBackend;
import com.nearme.game.sdk.GameCenterSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OppoMarketTest {
    private Application app;
    private Bundle settings;
    private Activity activity;
    private PayBackend backend;
    private HttpServer statusServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The internal mutable package info lets keys be written straight into the app's metadata;
        // settings is kept so a test can change a key after setUp, as
        // initNeedsAppSecretAndThenLogsIn does before its second startGame.
        settings = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        backend = new PayBackend(0);
        settings.putString("ly_plugins_market", "OppoMarketAgent");
        settings.putString("Oppo_appSecret", "secret");
        // Order requests made by pay go to the local backend through this URL;
        // payOrderHttpStatusErrors swaps it for its own server.
        settings.putString("Oppo_payDebugUrl", backend.getUrl());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MarketManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops anything recorded during init so each test's assertions start from an empty list.
        NativeCalls.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Only payOrderHttpStatusErrors creates statusServer, so in the other tests it stays null.
        if (statusServer != null) {
            statusServer.stop(0);
        }
    }

    /** The game's activity hands itself to the SDK, which inits the market agent. */
    private void startGame() {
        SdkManager.getInstance().activityOnCreate(activity);
    }

    /**
     * What reached the game's native side, less the ad agents' source loads, which the game's
     * activity also starts.
     */
    private static List<String> marketCalls() {
        List<String> calls = NativeCalls.all();
        // Assertions compare whole lists, so these unrelated loads would otherwise make them fail.
        calls.removeIf(call -> call.startsWith("nativeOnAdSource"));
        return calls;
    }

    @Test
    public void initNeedsAppSecretAndThenLogsIn() {
        startGame();
        // Init succeeds and is followed at once by a login success with a null argument.
        assertEquals(asList("nativeOnInitFinish(true)", "nativeOnLoginSuccess(null)"), marketCalls());

        NativeCalls.clear();
        // The secret is read when the game starts, not in setUp's init: an empty value now makes
        // init report false, and no login follows.
        settings.putString("Oppo_appSecret", "");
        startGame();
        assertEquals(asList("nativeOnInitFinish(false)"), marketCalls());
    }

    @Test
    public void jumpToAppStore() {
        startGame();
        ShadowActivity shadowActivity = shadowOf(activity);
        assertTrue(MarketManager.getInstance().jumpToAppStore("1", false));
        // An id of "1" is accepted yet starts no activity for result.
        assertNull(shadowActivity.getNextStartedActivityForResult());

        assertTrue(MarketManager.getInstance().jumpToAppStore("com.example.game", false));
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertEquals("market://details?id=com.example.game", started.intent.getDataString());
        assertEquals(ActivityRequestCode.JumpMarketCenter, started.requestCode);
        // With no store package installed the market URI has no target package, so any app that
        // handles it may open it.
        assertNull(started.intent.getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.oppo.market";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // Once the store package is installed, the next jump pins the intent to that package.
        shadowOf(app.getPackageManager()).installPackage(store);
        assertTrue(MarketManager.getInstance().jumpToAppStore("com.example.game", false));
        assertEquals("com.oppo.market", shadowActivity.getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void exitConfirmEndsTheGame() {
        startGame();
        NativeCalls.clear();
        assertTrue(MarketManager.getInstance().hasExitAppInterface());
        MarketManager.getInstance().openExitInterface();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button and idling the main looper lets the exit callback run,
        // which reports nativeOnExitApp(true) and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("nativeOnExitApp(true)"), NativeCalls.all());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFailsWhenRefusedOrWithoutTokenAndSsoid() {
        startGame();
        NativeCalls.clear();
        AccountManager.getInstance().login();
        // The first login above uses the stub's default answers and succeeds; each queued failure
        // below is consumed by the next login, and its message becomes the nativeOnLoginFail
        // argument.
        GameCenterSDK.answerNext("doGetTokenAndSsoid", 1, "token expired");
        AccountManager.getInstance().login();
        GameCenterSDK.answerNext("doLogin", 1, "login cancelled");
        AccountManager.getInstance().login();
        assertEquals(asList("nativeOnLoginSuccess(null)", "nativeOnLoginFail(token expired)",
                "nativeOnLoginFail(login cancelled)"), NativeCalls.all());
    }

    @Test
    public void antiAddictionInfoAndItsErrors() {
        startGame();
        NativeCalls.clear();
        // Result codes map to failure kinds: code 0 with "18" gives the success string ",18", 1012
        // gives 2, 1013 gives 3 and code 1 gives 2 again.
        GameCenterSDK.answerNext("doGetVerifiedInfo", 0, "18");
        AccountManager.getInstance().getAntiAddictionInfo();
        for (int code : new int[]{1012, 1013, 1}) {
            GameCenterSDK.answerNext("doGetVerifiedInfo", code, "no info");
            AccountManager.getInstance().getAntiAddictionInfo();
        }
        assertEquals(asList("nativeOnAntiAddictionInfoSuccess(,18)", "nativeOnAntiAddictionInfoFail(2)",
                "nativeOnAntiAddictionInfoFail(3)", "nativeOnAntiAddictionInfoFail(2)"), NativeCalls.all());
    }

    private static PayRequest request(String productId) {
        PayRequest request = new PayRequest();
        request.setProductId(productId);
        request.setProductName("Gems");
        request.setProductDesc("100 gems");
        request.setPrice(600);
        request.setUserData("player-7");
        return request;
    }

    /** Pays through PayManager and waits for the result the game receives. */
    private JSONObject pay(PayRequest request) throws Exception {
        // Clears first so the single call left afterwards is this payment's result.
        NativeCalls.clear();
        PayManager.getInstance().pay(request);
        // Polls for up to 10 seconds, idling the main looper every 10 ms so posted callbacks run,
        // until any call is recorded.
        long end = System.currentTimeMillis() + 10000;
        while (NativeCalls.all().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> calls = NativeCalls.all();
        assertEquals(1, calls.size());
        String call = calls.get(0);
        assertTrue(call, call.startsWith("nativeOnPayFinish("));
        // Strips the prefix and the trailing parenthesis, so "nativeOnPayFinish({...})" becomes
        // "{...}", which is parsed as the payment result.
        return new JSONObject(call.substring("nativeOnPayFinish(".length(), call.length() - 1));
    }

    @Test
    public void payOrdersFromBackendThenPaysWithSdk() throws Exception {
        startGame();
        // A success answer pays an order the backend created; its number starts with "G" and the
        // stub's message comes back as sdkMsg.
        GameCenterSDK.answerNext("doSinglePay", 0, "paid");
        JSONObject paid = pay(request("gems100"));
        assertEquals(PayResponse.RESULT_SUCCESS, paid.getInt("result"));
        assertEquals("gems100", paid.getString("productId"));
        assertEquals("player-7", paid.getString("userData"));
        assertTrue(paid.getString("orderNum").startsWith("G"));
        assertEquals("paid", paid.getString("sdkMsg"));

        // Code 1004 maps to a cancel, and each pay gets a fresh order number.
        GameCenterSDK.answerNext("doSinglePay", 1004, "cancelled");
        JSONObject cancelled = pay(request("gems100"));
        assertEquals(PayResponse.RESULT_CANCEL, cancelled.getInt("result"));
        assertEquals(1004, cancelled.getInt("sdkCode"));
        assertFalse(cancelled.getString("orderNum").equals(paid.getString("orderNum")));

        // With no answer queued the stub reports GameCenterSDK.FAIL, which maps to
        // ERROR_SDK_PAY_FAIL.
        JSONObject unpaid = pay(request("gems100"));
        assertEquals(PayResponse.RESULT_FAIL, unpaid.getInt("result"));
        assertEquals(PayResponse.ERROR_SDK_PAY_FAIL, unpaid.getInt("errorCode"));
        assertEquals(GameCenterSDK.FAIL, unpaid.getInt("sdkCode"));

        // An empty product id fails at the order step with ERROR_ORDER_NUM_PARAM_ERROR, so no
        // order number is returned.
        JSONObject refused = pay(request(""));
        assertEquals(PayResponse.RESULT_FAIL, refused.getInt("result"));
        assertEquals(PayResponse.ERROR_ORDER_NUM_PARAM_ERROR, refused.getInt("errorCode"));
        assertFalse(refused.has("orderNum"));
    }

    @Test
    public void payOrderHttpStatusErrors() throws Exception {
        final AtomicInteger status = new AtomicInteger();
        statusServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request's body is drained, then answered with the status held in status and no body
        // (length -1).
        statusServer.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        statusServer.start();
        // Points the pay URL at this server before startGame, like the other metadata keys.
        settings.putString("Oppo_payDebugUrl", "http://127.0.0.1:" + statusServer.getAddress().getPort() + "/pay");
        startGame();

        // 408 and 504 count as order timeouts, and 500 as a network error.
        int[][] cases = {{408, PayResponse.ERROR_ORDER_NUM_TIMEOUT}, {504, PayResponse.ERROR_ORDER_NUM_TIMEOUT},
                {500, PayResponse.ERROR_ORDER_NUM_NET_ERROR}};
        for (int[] c : cases) {
            status.set(c[0]);
            JSONObject result = pay(request("gems100"));
            assertEquals(PayResponse.RESULT_FAIL, result.getInt("result"));
            assertEquals("status " + c[0], c[1], result.getInt("errorCode"));
        }
    }
}
