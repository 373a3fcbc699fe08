package net.fenvaro.android.xmlparser.widget.view;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import unnamed.BannerAdsCallback;
import unnamed.ComponentLifecycle;
import unnamed.LifecycleWatcher;
import unnamed.OnLifecycleChange;

/**
 * Receives lifecycle events and forwards destroy, pause and resume to the ad view.
 */
public class BannerAdLayout extends FrameLayout implements LifecycleWatcher {


    public AdView adView;

    protected BannerAdLayout() {
        super(null);
    }


    /**
     * Destroys the ad once and clears the reference, so later pause and resume calls do nothing.
     * Errors are only logged.
     */
    @OnLifecycleChange(ComponentLifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
                removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleChange(ComponentLifecycle.Event.ON_PAUSE)
    private void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @OnLifecycleChange(ComponentLifecycle.Event.ON_RESUME)
    private void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void setOnBannerAdsCallBack(BannerAdsCallback callBack) {

    }
}
