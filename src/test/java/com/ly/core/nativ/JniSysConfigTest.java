/*
 * Checks JniSysConfig's device property map and network state under Robolectric. Between calls it
 * changes the granted permissions and the telephony shadow, and it calls initProperties again
 * after each change, so each map reflects the state at the time of that call.
 */
package com.ly.core.nativ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JniSysConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void propertiesFollowThePermissions() {
        // Without the phone state permission, the imei and imsi keys are left out entirely, while
        // the package name, device id, app name and version are still filled.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        HashMap<String, String> properties = JniSysConfig.initProperties();
        assertFalse(properties.containsKey("imei"));
        assertFalse(properties.containsKey("imsi"));
        assertEquals(app.getPackageName(), properties.get("packageName"));
        assertTrue(properties.containsKey("deviceId"));
        assertEquals("LY Game", properties.get("appName"));
        assertEquals("1.0", properties.get("versionName"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's device id is returned as imei once the permission is granted.
        shadowOf(telephony).setDeviceId("860000000000001");
        properties = JniSysConfig.initProperties();
        assertEquals("860000000000001", properties.get("imei"));
        // Never null once the permission is granted, whichever source gave it.
        assertTrue(properties.get("imsi") != null);

        // Android 10 and later refuse the ids even with the permission: the rest still comes back.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // With the shadow refusing the phone state read, imei is present but empty, and the other
        // keys are still filled.
        properties = JniSysConfig.initProperties();
        assertEquals("", properties.get("imei"));
        assertTrue(properties.get("imsi") != null);
        assertEquals("1.0", properties.get("versionName"));
    }

    @Test
    public void netStateIsTheActiveNetworkTypeOrMinusOne() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity has an active network, so the result is its type;
        // with no active network the method returns -1.
        assertEquals(connectivity.getActiveNetworkInfo().getType(), JniSysConfig.getNetState());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, JniSysConfig.getNetState());
    }
}
