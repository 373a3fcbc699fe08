/*
 * A FrameLayout holding an AdView that follows its lifecycle owner once registered as an observer.
 * It pauses the ad on ON_PAUSE, resumes it on ON_RESUME, and destroys it and removes child views
 * on ON_DESTROY.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdView;

import unnamed.BannerAdsCallback;

public class BannerAdLayout extends FrameLayout implements LifecycleObserver {


    public AdView adView;

    protected BannerAdLayout() {
        super(null);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            // Destroy clears adView, so later pause and resume calls do nothing and a repeated
            // ON_DESTROY is a no-op.
            if (adView != null) {
                adView.destroy();
                adView = null;
                removeAllViews();
            }
        } catch (Throwable e) {
            // Any Throwable from destroying the ad or removing views is only printed, so the
            // lifecycle callback never throws.
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void setOnBannerAdsCallBack(BannerAdsCallback callBack) {

    }
}
