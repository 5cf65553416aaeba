/*
 * Shows a Baidu offers wall under the title bar and tells the user about point updates.
 * createContent inflates the layout and binds the @ID fields; onActivityCreated then uses them to
 * set the title, reveal the frame's container and call initData. initData registers the current
 * user and a points listener with OffersManager, then adds an OffersView that fills rl_baidu_wall.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;

public class BaiduWallFragment extends TitleBarFragment {


    /**
     * Filled by ViewHelper.init in createContent and null until then, so initData must run only
     * after the view has been created.
     */
    @ID(id = R.id.rl_baidu_wall)
    private RelativeLayout rl_baidu_wall;
    @ID(id = R.id.frameView)
    private FrameView mFrameView;


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View createContent(Context context,LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clearcache, container,
				false);
		ViewHelper.init(this,rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.baidu_wall);
        mFrameView.setContainerShown(true);
        initData();
	}

    private void initData() {
        // The user id is set on the SDK before the listener and the wall view are set up.
        OffersManager.setUserName(App.getAppContext(),App.getUid());
        OffersManager.setPointsUpdateListener(App.getAppContext(),new PointsUpdateListener() {
            @Override
            public void onPointsUpdateSuccess(final int points) {
                // The callback is handled inside runOnUiThread because it posts to the bus and
                // shows a prompt; only a positive point count triggers the event and the prompt,
                // so zero or negative updates do nothing.
                runOnUiThread(() -> {
                        if (points > 0) {
                            InitUserDataEvent event = new InitUserDataEvent();
                            BusProvider.post(event);
                            ToastUtils.showInfoPrompt(App.getStr(R.string.baidu_fin, points));
                        }
                });
            }

            @Override
            public void onPointsUpdateFailed(String errorMsg) {
                // Failures are logged with the SDK message and show a generic failure toast.
                runOnUiThread(() ->   {
                        Loger.d("百度积分墙下载："+"onPointsUpdateFailed:"+errorMsg);
                        ToastUtils.showToast(App.getStr(R.string.baidu_fin_failed));
                });
            }
        });

        OffersView offersView = new OffersView(App.getAppContext(),false,"2010264");
        // -1 by -1 is MATCH_PARENT on both axes, and the BELOW rule places the wall beneath the
        // sibling view with id 100.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.BELOW, 100);
        rl_baidu_wall.addView(offersView, layoutParams);
    }
}
