/*
 * Starts the Mobile Ads SDK during app startup through androidx.startup and mutes ad audio. It
 * runs after PromotionNativeInitializer. When AdsEnvironment.requiresCheck is true, the SDK is
 * started only if AdsPreferences does not report ads as disabled. create returns true in every
 * case.
 */
package net.fenvaro.android.xmlparser.initializer;

import android.content.Context;

import androidx.startup.Initializer;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;
import java.util.List;

import unnamed.AdsEnvironment;
import unnamed.AdsPreferences;

public class MobileAdsInitializer implements Initializer<Boolean> {


    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Listing it here makes androidx.startup run PromotionNativeInitializer's create first.
        return Collections.singletonList(PromotionNativeInitializer.class);
    }

    @Override
    public Boolean create(Context context) {

        if (AdsEnvironment.requiresCheck(context)) {
            if (!AdsPreferences.isAdsDisabled(context)) {
                MobileAds.initialize(context);
                MobileAds.setAppMuted(true);
            }
        } else {
            MobileAds.initialize(context);
            MobileAds.setAppMuted(true);
        }

        return true;
    }
}
