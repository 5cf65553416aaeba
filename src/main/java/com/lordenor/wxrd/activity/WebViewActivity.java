/*
 * Hosts a single article-detail fragment in a swipe-back activity. launch and launchForResult set
 * a "class" extra naming either the standard or the X5 fragment. onCreate builds that fragment and
 * gives it the intent extras as arguments. When the intent carries a data URI with both a path and
 * a query, an Article built from that URI is added. Back presses go to the fragment as operation 5
 * while it is attached.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.callerio.news.cons.UMUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.ui.ArticleDetailFragment;
import com.lordenor.wxrd.ui.ArticleDetailX5Fragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.logcat.Logcat;

public class WebViewActivity extends SwipeBackActivity {
    /**
     * The only hosted page; onBackPressed forwards back presses to it.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set on the window before super.onCreate and before the content view is
        // inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initSwipeBack();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = parseArguments(intent);
            // The fragment gets no arguments only when there are no extras and no usable URI.
            if (bundle != null) {
                currentFragment = newPage(intent);
                currentFragment.setArguments(bundle);
            }
            else {
                currentFragment = newPage(intent);
            }
            FragmentUtils.addFragment(this, currentFragment);
        }
        else {
            // With no intent there is nothing to show.
            finish();
        }
    }

    /**
     * The "class" extra names the page: the X5 copy when launchForResult asked for it.
     */
    private static Fragment newPage(Intent intent) {
        // Any other value, or a missing "class" extra, falls back to ArticleDetailFragment.
        if (ArticleDetailX5Fragment.class.getName().equals(intent.getStringExtra("class"))) {
            return new ArticleDetailX5Fragment();
        }
        return new ArticleDetailFragment();
    }

    private Bundle parseArguments(Intent intent) {
        Uri intentUri = intent.getData();
        // Starts from the intent extras, which may be null; URI data is merged into them.
        Bundle bundle = intent.getExtras();
        if (intentUri != null) {
            String path = intentUri.getEncodedPath();
            String queryString = intentUri.getQuery();

            // Both parts are required; otherwise the extras come back unchanged.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(queryString)) {
                if (null == bundle) {
                    bundle = new Bundle();
                }

                // Example: path "/a/b" with query "id=5" gives resolveDefaultUrl("/a/b") +
                // "?id=5"; getQuery returns the decoded query while the path stays encoded.
                String articleUrl = NetUtils.resolveDefaultUrl(path) + "?" + queryString;

                // Query parameters absent from the URI become null fields.
                Article item = new Article(intentUri.getQueryParameter("id"),
                        intentUri.getQueryParameter("title"),
                        intentUri.getQueryParameter("thumb"),
                        articleUrl,
                        intentUri.getQueryParameter("account_id"),
                        23
                );
                // Replaces any "item", "time" or "isRun" extras the intent already carried.
                bundle.putParcelable("item", item);
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putBoolean("isRun", PackageUtils.isAppInForeground());

                Logcat.logFormat("path %s queryString %s url %s", path, queryString, articleUrl);
            }
        }
        return bundle;
    }

    public static void launch(Activity activity, Bundle extras) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Set before the caller's extras are copied, so a "class" key in extras overrides it.
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void launchForResult(Fragment fragment, FragmentActivity activity, Bundle extras, int requestCode) {
        if (null == activity || null == fragment) {
            return;
        }
        // Logged only when both the fragment and the activity are non-null.
        UMUtils.onEvent("home_read");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("class", ArticleDetailX5Fragment.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started from the fragment, so that fragment receives the result for requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // While the fragment is attached, super.onBackPressed is not called, even when the
        // fragment is of neither type.
        if (currentFragment != null && currentFragment.isAdded()) {
            if (currentFragment instanceof ArticleDetailFragment) {
                ((ArticleDetailFragment) currentFragment).onOperation(5, null);
            } else if (currentFragment instanceof ArticleDetailX5Fragment) {
                ((ArticleDetailX5Fragment) currentFragment).onOperation(5, null);
            }
        } else {
            super.onBackPressed();
        }
    }
}
