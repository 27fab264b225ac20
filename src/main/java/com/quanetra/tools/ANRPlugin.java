/*
 * Detects a stalled main thread and reports it to Firebase Analytics. A watchdog thread repeatedly
 * posts a flag-setting task to the main looper and checks after TIMEOUT whether the task has run.
 * If it has not, the thread logs an event that carries every key/value pair set through setParam,
 * plus memory figures. The parameter map is concurrent because callers and the watchdog thread may
 * use it at the same time.
 */
package com.quanetra.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ConcurrentHashMap;

public class ANRPlugin
{
    private Context _context;
    private FirebaseAnalytics firebase;

    private static final String TAG = "ANRPlugin";
    private static final int TIMEOUT = 5000;

    private ConcurrentHashMap<String,String> stateParams;

    /**
     * Volatile so the main thread's write is seen by the watchdog thread.
     */
    private volatile boolean responded = true;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ANRPlugin is a class that provides functionality to set and remove parameters
     * for tracking state information. These parameters are stored in a concurrent hash map
     * and can be removed by key.
     */
    public ANRPlugin(Context context)
    {
        super();
        stateParams=new ConcurrentHashMap<>();
        _context=context;
        firebase=FirebaseAnalytics.getInstance(context);

    }

    /**
     * 在主线程上阻塞10秒，用于测试ANR
     */
    public void triggerANR()
    {
        // Sleeping 10000 ms on the main thread is longer than the 5000 ms TIMEOUT, so a running
        // watchdog fails at least one check and reports it.
        new Handler(Looper.getMainLooper()).post(() -> {
            try
            {
                Thread.sleep(10000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        });
    }

    //--------------------------
    public void setParam(String key, String value)
    {
        // Null keys and values are dropped, because ConcurrentHashMap rejects null.
        if (key != null && value != null)
        {
            stateParams.put(key,value);
        }
    }

    //--------------
    public void clearParams()
    {
        stateParams.clear();
    }

    public void removeParam(String key)
    {
        stateParams.remove(key);
    }

    /**
     * 开始监听ANR
     */
    public void startWatchdog()
    {
        // Each call starts another watchdog thread. Its loop ends only when the sleep is
        // interrupted.
        new Thread(() ->
        {
            while (true)
            {
                responded = false;

                mainHandler.post(() ->
                {
                    //在主线程中，如果接收到该runnable，以为UI主线程收到响应，反之，则存在ANR
                    responded = true;
                });

                try
                {
                    Thread.sleep(TIMEOUT);//TIMEOUT=5000ms
                }
                catch (InterruptedException e)
                {
                    return;
                }

                // A false flag means the posted task did not run within 5000 ms, because the main
                // thread was busy or blocked.
                if (!responded)
                {
                    onANRDetected();
                }
            }
        }).start();
    }


    private void addMemoryInfo(Context context, Bundle bundle)
    {
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null)
            {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // totalMem is in bytes, so dividing by 1048576 gives MB; for example, 4294967296
                // bytes becomes 4096.
                long totalMemoryMB = memoryInfo.totalMem / 1048576L;

                Debug.MemoryInfo debugInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(debugInfo);

                // Total PSS is in kilobytes, so 524288 KB becomes 512 MB.
                long usedMemoryKB = debugInfo.getTotalPss();
                long usedMemoryMB = usedMemoryKB / 1024;

                bundle.putLong("memory_used", usedMemoryMB);
                bundle.putLong("memory_total", totalMemoryMB);
            }
        } catch (Exception e)
        {
            // A failure here only leaves out the memory fields; the event is still logged.
            Log.e(TAG, "Failed to get memory info: " + e);
        }
    }

    private void onANRDetected()
    {
        if(firebase!=null)
        {
            Bundle bundle=new Bundle();

            for(String key:stateParams.keySet())
            {
                bundle.putString(key,stateParams.get(key));
            }

            // 添加内存信息
            addMemoryInfo(_context, bundle);

            firebase.logEvent("test_anr_catched",bundle);
        }
    }



}
