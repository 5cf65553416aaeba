/*
 * Shows a swipeable pager of web image URLs with a one-based "n/total" counter and an optional
 * save button. onCreateView binds the views. onActivityCreated then reads the "urls", "position"
 * and "show" arguments, builds an ImagePagerAdapter and loads each page when it is selected.
 * saveImage writes the adapter's current bitmap to the app directory. The adapter's click
 * callback, and operation 5, finish the host activity, and onDestroy releases the bindings.
 */
package com.lordenor.wxrd.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.list.adapter.ImagePagerAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

public class ShowWebImageFragment extends MyFragment implements OperatListener {

    @BindView(R.id.vp_pager)
    ViewPager pager;
    @BindView(R.id.tv_count)
    TextView textView;
    @BindView(R.id.tv_down)
    View mSave;
    private Unbinder unbinder;

    /**
     * Zero-based index of the image shown first.
     */
    private int position;
    private String[] imageUrls;
    private ImagePagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_image_pager, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrls = arguments.getStringArray("urls");
            position = arguments.getInt("position");
            // "show" defaults to true, so the save button stays visible unless the argument sets
            // it to false.
            mSave.setVisibility(arguments.getBoolean("show", true) ? View.VISIBLE : View.GONE);
        }
        pager.setAdapter(adapter = new ImagePagerAdapter(getActivity(), imageUrls, position));
        // A click reported by the adapter closes the whole activity through onCloseClick.
        adapter.setOnClickListener(this::onCloseClick);
        pager.setCurrentItem(position);
        // The counter is one-based: with position 0 and three URLs it reads "1/3".
        textView.setText((position + 1) + "/" + imageUrls.length);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are loaded only when they are selected, and the counter is updated to
                // match.
                adapter.loadPage(i);
                textView.setText((i + 1) + "/" + imageUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener was attached after setCurrentItem, so the starting page is loaded here
        // explicitly.
        adapter.loadPage(position);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Swipe-back is turned off while this pager is shown, leaving horizontal swipes to the
            // pager.
            if (activity instanceof SwipeBackActivity) {
                ((SwipeBackActivity) activity).setSwipeBackEnable(false);
            }
            if (activity instanceof MyActivity) {
                ((MyActivity) activity).setStatusBarColor(Color.BLACK);
            }
        }
    }

    private void onCloseClick(View v) {
        getActivity().finish();
    }

    @OnClick(R.id.tv_down)
    public void saveImage(View v) {
        // adapter stays null until onActivityCreated has run, and a click before then does
        // nothing.
        if (adapter != null) {
            Bitmap bitmap = adapter.getCurrentBitmap();
            // A null bitmap means the current image is not yet available, so a toast is shown
            // instead of saving.
            if (bitmap != null) {
                ImageUtils.saveBitmapToAppDir(App.getAppContext(), bitmap, true);
            } else {
                ToastUtils.showToast(R.string.image_loaded);
            }
        }
    }

    @Override
    public void onOperation(int actionID, Bundle params) {
        // Only action ID 5 is handled, and all other actions are ignored.
        if (5 == actionID) {
            if (getActivity() != null && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings. A second call would throw, because the unbinder can
        // be used only once.
        unbinder.unbind();
    }

}
