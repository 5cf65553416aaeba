/*
 * Builds and runs a single splash-slot ad request and starts display once the ad loads. The
 * constructor fills a SplashRequestInfo with size, placement id, page index 0, a count of one ad,
 * an image creative type and a comma-joined list of action types. request() prepares and hands
 * that object to loadAd, and doRequest sends it through the proxy with the given timeout. When a
 * load arrives before the ad is marked shown, onAdLoaded starts it and posts a start task and a
 * delayed timeout task to the main thread; reportShown sets the flag and reports the primary ad
 * instance.
 */
package com.baidu.mobads.production.splash;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.baidu.mobads.core.AdConstants;
import com.baidu.mobads.core.BitmapDecoderFactory;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContainer;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.interfaces.IXAdRequestInfo;
import com.baidu.mobads.interfaces.IXAdResponseInfo;
import com.baidu.mobads.interfaces.utils.IXAdLogger;
import com.baidu.mobads.openad.net.UrlLoader;
import com.baidu.mobads.production.AdProductionBase;
import com.baidu.mobads.production.RequestProxy;
import com.baidu.mobads.vo.AdRequestInfo;

import java.util.HashMap;

public class SplashAd2 extends AdProductionBase {
    private Context context;
    private SplashRequestInfo requestInfo;
    /**
     * Set only by reportShown; once true, later onAdLoaded calls skip starting and scheduling.
     */
    private boolean shown = false;
    protected final IXAdLogger logger = BitmapDecoderFactory.getInstance().getLogger();

    @Override
    public IXAdRequestInfo getAdRequestInfo() {
        return getRequestInfo();
    }

    public SplashAd2(Context context, RelativeLayout container, String apId, boolean isActionPreferedOverride,
                     int width, int height) {
        super(context);
        setId(apId);
        setActivity(context);
        setAdSlotBase(container);
        slotType = IXAdConstants4PDK.SlotType.SLOT_TYPE_SPLASH;
        this.context = context;
        requestInfo = new SplashRequestInfo(getApplicationContext(), this.slotType);
        requestInfo.setActionOverride(isActionPreferedOverride);
        AdConstants vps = BitmapDecoderFactory.getInstance().getAdConstants();
        String actType = vps.getSupportedActionType4RequestingNone();
        // With the override off only the none action type is requested; with it on, the
        // landing-page, download and extra types are appended in that order, each preceded by a
        // comma.
        if (isActionPreferedOverride) {
            actType += "," + vps.getSupportedActionType4RequestingLandingPage();
            actType += "," + vps.getSupportedActionType4RequestingDownload();
            actType += "," + vps.getExtraSupportedActionType();
        }
        requestInfo.setSupportedActionType(actType);
        requestInfo.setWidth(width);
        requestInfo.setHeight(height);
        requestInfo.setPageIndex(0);
        requestInfo.setApId(apId);
        requestInfo.setAdType(8);
        requestInfo.setAdCount(1);
        requestInfo.setCreativeType(vps.getAdCreativeTypeImage());
        initAdPlacement(apId);
        
    }

    @Override
    protected void initRequestTimeout() {
        // Fixed request timeout for this slot, replacing whatever the base class would set.
        requestTimeout = 4200;
    }

    @Override
    public void request() {
        prepareRequest();
        loadAd(requestInfo);
    }

    @Override
    protected void doRequest(UrlLoader loader, RequestProxy proxy, int timeout) {
        proxy.sendRequest(loader, timeout);
    }

    @Override
    protected void onAdLoaded(IXAdContainer container, HashMap<String, Object> eventParams) {
        if (!shown) {
            start();
            // The Handler is bound to the main looper so both runnables run on the UI thread
            // whatever thread delivers the load callback; the timeout task runs 5000 ms after
            // posting.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new StartRunnable(this));
            mainHandler.postDelayed(new TimeoutRunnable(this), 5000L);
        }
    }

    @Override
    public void reportShown() {
        shown = true;
        // The flag is set before reporting, so it stays true even when fetching the response or
        // reporting throws; such failures are only logged.
        try {
            IXAdInstanceInfo adInstance = getAdResponseInfo().getPrimaryAdInstanceInfo();
            com.baidu.mobads.report.AdReporter.getInstance().report(this.context, "382", adInstance,
                    this.requestInfo.getApId(), null);
        } catch (Exception e) {
            logger.d(e);
        }
    }

    @Override
    public void onResponseReceived(IXAdResponseInfo response) {
    }

    @Override
    protected void onAdStarted(IXAdContainer container, HashMap<String, Object> eventParams) {
    }

    public AdRequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    @Override
    public void loadContainer() {
        // Without a container there is nothing to load, so the call only logs an error.
        if (this.adContainer != null) {
            this.adContainer.load();
        } else {
            this.logger.e("container is null");
        }
    }

}
