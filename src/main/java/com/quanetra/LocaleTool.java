package com.quanetra;

import android.util.Log;

import java.util.Locale;

// Maps the Hong Kong and Taiwan Chinese locales to zh_Hant; any other locale is returned as is.
class LocaleTool
{
    public static String GetLocale()
    {
        String locale=Locale.getDefault().toString();

        // The full locale string is lowercased and matched, so forms such as zh_HK_#Hant also map
        // to zh_Hant.
        if(locale.toLowerCase().contains("zh_hk"))
        {
            Log.d("My","zh_HK->zh_Hant");
            return "zh_Hant";
        }

        if(locale.toLowerCase().contains("zh_tw"))
        {
            Log.d("My","zh_TW->zh_Hant");
            return "zh_Hant";
        }


        return locale;
    }
}
