/*
 * Fetches two device identifiers through Google Play services: the advertising ID, either
 * asynchronously or by blocking the caller's thread, and the app set ID. The asynchronous paths
 * pass the result to a QuanetraIdCallback. GetGAID always delivers on the main thread, including a
 * null result, while GetQuanetraId delivers only when its task succeeds. Every call uses
 * UnityPlayer.currentActivity as the context.
 */
package com.quanetra.id;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供GAID和AppSetId
 */
public class QuanetraIdTool
{

    //在后台线程获取GAID，结果在主线程回调
    public static void GetGAID(QuanetraIdCallback callback)
    {
        // getAdvertisingIdInfo blocks and may not run on the main thread, so each call gets its
        // own single-thread executor, shut down once its one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so the callback runs on the main thread and not on the
        // executor's worker.
        final Handler  handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                AdvertisingIdClient.Info advertisingIdInfo = null;
                try
                {
                    advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
                }
                catch (GooglePlayServicesNotAvailableException e)
                {
                    e.printStackTrace();
                }
                catch (GooglePlayServicesRepairableException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // If the lookup above failed, advertisingIdInfo is still null and getId throws.
                // That exception is caught here, so the callback receives null.
                String advertId = null;
                try
                {
                    advertId = advertisingIdInfo.getId();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                final String finalAdvertId = advertId;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onResult(finalAdvertId);
                    }
                });
            }
        });
        // shutdown accepts no new tasks but lets the already queued lookup finish, after which the
        // worker thread ends.
        executor.shutdown();


    }

    /**
     * Blocks the calling thread on getAdvertisingIdInfo. Returns the ID, or null when the info is
     * null or any exception is thrown.
     */
    public static String GetGAIDSync()
    {
        try
        {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
            String advertId = null;
            try
            {
                if(idInfo!=null)
                    advertId = idInfo.getId();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return advertId;
        }
        catch (GooglePlayServicesNotAvailableException e)
        {
            e.printStackTrace();
        }
        catch (GooglePlayServicesRepairableException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;



    }



    public  static void GetQuanetraId(final QuanetraIdCallback callback)
    {
        // With no callback, nothing is requested.
        if(callback==null) return;

        // Only a success listener is attached, so the callback is not called if the task fails.
        AppSet.getClient(UnityPlayer.currentActivity).getAppSetIdInfo()
                 .addOnSuccessListener(
                        /* on below line we are adding on success listener to our task. */
                                new OnSuccessListener<AppSetIdInfo>(){
                                    @Override
                                    public void onSuccess(AppSetIdInfo appSetInfo)
                                    {
                                      String id=appSetInfo.getId();
                                      callback.onResult(id);
                                    }
                                });

    }


}
