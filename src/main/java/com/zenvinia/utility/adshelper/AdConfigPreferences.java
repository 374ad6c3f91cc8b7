package com.zenvinia.utility.adshelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ads number from the ads config: the position of the ads type in AdManager.AdsType.
 */
public class AdConfigPreferences {
    private static final String PREFERENCES_NAME = "AdConfigPreferences";
    private static final String KEY_ADS_NUMBER = "adsNumber";
    private static AdConfigPreferences instance;
    private SharedPreferences mPreferences;

    private AdConfigPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AdConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigPreferences(context);
        }
        return instance;
    }

    public void setAdsNumber(int number) {
        mPreferences.edit().putInt(KEY_ADS_NUMBER, number).apply();
    }

    /**
     * Before any config is loaded, the first type (START_APP) is used.
     */
    public AdManager.AdsType getAdsType() {
        return AdManager.AdsType.values()[mPreferences.getInt(KEY_ADS_NUMBER, 0)];
    }
}
