/*
 * Checks that a stalled main thread makes ANRPlugin log an analytics event named test_anr_catched.
 * The event is expected to carry the params left standing plus memory_used and memory_total. The
 * analytics client is made to work under Robolectric by granting its permissions, binding
 * AppMeasurementService and making the FA tag verbose, so the logged event text can be searched.
 */
package com.quanetra.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.measurement.AppMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ANRPluginTest {

    @Test
    public void stalledMainThreadLogsTheEventWithTheParamsSetAndMemory() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As Android does: the install-time permissions, and the analytics service bound when asked for
        Application app = activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        Intent measurement = new Intent("com.google.android.gms.measurement.START").setClass(app, AppMeasurementService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(measurement.getComponent(),
                Robolectric.setupService(AppMeasurementService.class).onBind(measurement));
        ShadowLog.setLoggable("FA", Log.VERBOSE);

        ANRPlugin anrPlugin = new ANRPlugin(activity);
        anrPlugin.setParam("cleared", "1");
        // clearParams is expected to drop "cleared", which was set before it.
        anrPlugin.clearParams();
        anrPlugin.setParam("level", "12");
        anrPlugin.setParam("removed", "2");
        // removeParam drops just that one key, leaving level in place.
        anrPlugin.removeParam("removed");
        // A null key or a null value is expected to leave no trace; the event must contain no
        // "null" text.
        anrPlugin.setParam(null, "3");
        anrPlugin.setParam("nullValue", null);
        anrPlugin.startWatchdog();
        // The game runs on for half a watchdog period, then its main thread stalls
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        anrPlugin.triggerANR();

        String event = null;
        // Up to 400 rounds of 50 ms, about 20 s, idling the main looper so the analytics client
        // can get to logging.
        for (int i = 0; i < 400 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            event = ShadowLog.getLogsForTag("FA").stream().map(log -> log.msg)
                    .filter(msg -> msg.startsWith("Logging event") && msg.contains("name=test_anr_catched")).findFirst().orElse(null);
        }
        assertNotNull(event);
        assertTrue(event.contains("level=12"));
        assertTrue(event.contains("memory_used="));
        assertTrue(event.contains("memory_total="));
        assertFalse(event.contains("cleared"));
        assertFalse(event.contains("removed"));
        assertFalse(event.contains("null"));
    }
}
