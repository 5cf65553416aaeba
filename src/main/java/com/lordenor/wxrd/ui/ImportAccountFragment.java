/*
 * Runs a two-phase import driven by the list of photos passed in under "items". Phase one uploads
 * each photo in turn to "upload_account_image". Each response may add server-listed accounts to
 * mSubscribeItems and may name accounts whose pages must be fetched, which cacheHtmlSource
 * downloads one by one before handing control back for the next photo. Phase two, started by
 * startImportAccount, sends each collected account that has page source to "import_account" and
 * gathers the server's answers in mImportAccounts. Each step starts the next only from its
 * callback, so requests run strictly one at a time, and a callback that finds the fragment
 * detached ends the chain.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.PhotoItem;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.MusicProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class ImportAccountFragment extends ProgressFragment {

    /**
     * Photos to upload, read from the arguments in onCreate; uploadItems calls size() on it
     * without a null check.
     */
    ArrayList<PhotoItem> mItems;
    /**
     * Accounts for phase two: entries from each upload response's "lists", followed by
     * mUploadItems once phase one ends.
     */
    ArrayList<SubscribeItem> mSubscribeItems;
    /**
     * Accounts the server returned from import_account; as a set, an account equal to one already
     * held is not added twice.
     */
    HashSet<SubscribeItem> mImportAccounts;
    /**
     * Accounts flagged is_import == 1 by an upload response; their page source is fetched into the
     * item before they join mSubscribeItems.
     */
    private ArrayList<SubscribeItem> mUploadItems;

    @ID(id = R.id.progressbar)
    MusicProgressBar mProgressBar;
    @ID(id = R.id.info)
    TextView mInfo;
    /**
     * mIcon1 and mIcon2 mark the two phases: preAnimator hides mIcon2 and startImportAccount swaps
     * them.
     */
    @ID(id = R.id.icon1)
    private ImageView mIcon1;
    @ID(id = R.id.icon2)
    ImageView mIcon2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mItems stays null.
        Bundle args = getArguments();
        if (args != null) {
            mItems = args.getParcelableArrayList("items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContainer = inflater.inflate(R.layout.progressbar, container, false);
        ViewHelper.init(this, mViewContainer);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleShown(true);
        mTitleBar.setDisplayHome(true);
        mTitleBar.setTitle(R.string.common_import_title);
        setTitleBarBackListener();
        // Created before uploadItems starts, since the upload callbacks append to these
        // collections.
        mUploadItems = new ArrayList<>();
        mSubscribeItems = new ArrayList<>();
        mImportAccounts = new HashSet<>();

        // Null mItems counts as zero here; with 5 photos the bar max is 5 and the text is built
        // from 0 and 5.
        int count = mItems != null ? mItems.size() : 0;
        mProgressBar.setMax(count);
        mInfo.setText(App.getStr(R.string.common_randar_info, 0, count));
        mTitleBar.setProgressVisible(true);

        // 开始上传图片
        uploadItems(0);
        // Runs after the first upload request is issued; the icon offset itself is applied on a
        // later layout pass.
        preAnimator();
    }

    /**
     * Puts the phase-one look in place: above HONEYCOMB mIcon2 is shifted up by its own height
     * once layout gives it one, otherwise the icons are simply shown and hidden.
     */
    private void preAnimator() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mIcon2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int offset = mIcon2.getHeight();
                    // Height is 0 before the first measure, so the listener stays registered until
                    // a real height arrives and is then removed so the shift happens once; a 48 px
                    // icon moves to -48.
                    if (offset != 0) {
                        mIcon2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewCompat.setTranslationY(mIcon2, -offset);
                    }
                }
            });
        } else {
            mIcon1.setVisibility(View.VISIBLE);
            mIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads photo index and, through its callbacks, continues with index + 1; past the end it
     * starts phase two. With 3 photos the calls run 0, 1, 2, then 3 reaches the else branch.
     */
    final void uploadItems(final int index) {
        if (index < mItems.size()) {
            Loger.d(this, "开始上传图片:" + index);
            // The screen size in pixels, e.g. 1080 by 1920 gives "1080x1920".
            final String dimension = App.screenWidth + "x" + App.screenHeight;
            final PhotoItem item = mItems.get(index);
            final File file = new File(item.data);
            // A missing file is skipped with no request and no progress update.
            if (file.exists()) {
                HttpManager.requestWithFiles(this, "upload_account_image", new HttpManager.ResponseParamsListener() {
                    @Override
                    public void onSuccess(final boolean isFinal, final int flag, final Map<String, String> params, final String body) {
                        // A detached fragment stops the chain here, so no later photo or import
                        // step runs.
                        if (getActivity() != null) {
                            // JSON parsing runs off the main thread; the results are then posted
                            // to mInfo so list and view changes happen on the UI thread.
                            RunUtils.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> items = JsonUtils.toMap(params.get("items"));
                                    if (items != null) {
                                        final ArrayList<SubscribeItem> uploadAccounts = JsonUtils.toList(items.get("accounts"), SubscribeItem.class);
                                        final ArrayList<SubscribeItem> responseAccounts = JsonUtils.toList(items.get("lists"), SubscribeItem.class);
                                        mInfo.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (responseAccounts != null && !responseAccounts.isEmpty()) {
                                                    // Server-listed accounts are appended in response
                                                    // order, ahead of the fetched accounts added later.
                                                    mSubscribeItems.addAll(responseAccounts);
                                                }
                                                if (uploadAccounts != null && !uploadAccounts.isEmpty()) {
                                                    Loger.d(this, "上传图片成功,有需要下载源码的公众号:开始缓存源码");
                                                    // Fetches pages for this photo's accounts;
                                                    // cacheHtmlSource resumes the photo chain at index +
                                                    // 1 when done.
                                                    cacheHtmlSource(uploadAccounts, index, 0);
                                                } else {
                                                    Loger.d(this, "上传图片成功,无需要上传公众号,开始上传下一张");
                                                    uploadItems(index + 1);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(boolean isFinal, Exception e) {
                        if (getActivity() != null) {
                            // A failed upload still counts toward the bar, so failing photo 1 of 4
                            // shows 2 of 4, and the chain moves on.
                            mProgressBar.setProgress(index + 1);
                            mInfo.setText(App.getStr(R.string.common_randar_info, index + 1, mItems.size()));
                            Loger.d(this, "上传图片失败:" + index);
                            uploadItems(index + 1);
                        }
                    }
                }, new Object[]{dimension, Build.MODEL}, new File[]{file});
            } else {
                uploadItems(index + 1);
            }
        } else {
            mProgressBar.setProgress(index + 1);
            // The flushing text stays shown while phase two is prepared.
            mInfo.setText(App.getStr(R.string.common_randar_flush));
            Loger.d(this, "上传图片完成,导入公众号");
            startImportAccount();
        }
    }

    /**
     * Walks uploadAccounts from index, fetching the page at item.url for each is_import == 1
     * account, then calls uploadItems(position + 1); position is the photo the accounts came from.
     * For accounts [A(1), B(0)] from photo 2, A is queued and fetched, B is skipped, then photo 3
     * starts.
     */
    final void cacheHtmlSource(final ArrayList<SubscribeItem> uploadAccounts, final int position, final int index) {
        if (index < uploadAccounts.size()) {
            Loger.d(this, "开始缓存源码:" + index);
            final SubscribeItem item = uploadAccounts.get(index);
            if (1 == item.is_import) {
                // Queued before the fetch, so the account joins phase two even if the fetch fails;
                // startUpload then skips it for lack of source.
                mUploadItems.add(item);
                HttpManager.get("缓存导入公众号源码", item.url, null, new HttpManager.ResponseResultListener() {
                    @Override
                    public void onResult(String body) {
                        if (getActivity() != null) {
                            // The raw response body becomes the account's source, which
                            // startUpload later sends to the server.
                            item.source = body;
                            Loger.d(this, "缓存源码完成" + index);
                            cacheHtmlSource(uploadAccounts, position, index + 1);
                        }
                    }

                    @Override
                    public void onFail(boolean isPing, Exception e) {
                        if (getActivity() != null) {
                            Loger.d(this, "缓存源码失败:" + index);
                            // A failed fetch leaves source as it was and moves on to the next
                            // account.
                            cacheHtmlSource(uploadAccounts, position, index + 1);
                        }
                    }
                });
            } else {
                cacheHtmlSource(uploadAccounts, position, index + 1);
            }
        } else {
            Loger.d(this, "缓存源码完成,继续上传");
            uploadItems(position + 1);
        }
    }


    /**
     * Switches to phase two: swaps the icons (animated above HONEYCOMB, by visibility otherwise),
     * appends the queued accounts and resets the bar to count accounts instead of photos.
     */
    private void startImportAccount() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            int offset = mIcon1.getHeight();
            // mIcon1 slides down by its height while mIcon2 slides back from the offset
            // preAnimator gave it.
            ViewCompat.animate(mIcon1).translationY(offset);
            ViewCompat.animate(mIcon2).translationY(0);
        } else {
            mIcon1.setVisibility(View.GONE);
            mIcon2.setVisibility(View.VISIBLE);
        }
        // Queued accounts follow the server-listed ones, so startUpload handles the server entries
        // first.
        mSubscribeItems.addAll(mUploadItems);
        mProgressBar.setProgress(0.0f);
        mProgressBar.setMax(mSubscribeItems.size());
        startUpload(0);
    }

    /**
     * Imports account index and continues with index + 1 from either callback; accounts without
     * source skip the request but still advance the bar. Once index passes the end, the collected
     * results go to ImportAccountListFragment.
     */
    final void startUpload(final int index) {
        if (index < mSubscribeItems.size()) {
            Loger.d(this, "开始导入公众号:" + index);
            final SubscribeItem items = mSubscribeItems.get(index);
            // Only non-null accounts with non-empty source are sent; others are counted and
            // skipped.
            if (items != null && !TextUtils.isEmpty(items.source)) {
                final String dimension = App.screenWidth + "x" + App.screenHeight;
                HttpManager.requestWithListener(this, "import_account", new HttpManager.ResponseListener() {
                    @Override
                    public void onSuccess2(boolean isFinal, int flag, String body) {
                        if (getActivity() != null) {
                            Loger.d(this, "导入公众号成功:" + index);
                            // Only a final, non-empty body other than "[]" is parsed as one
                            // imported account.
                            if (isFinal && !TextUtils.isEmpty(body) && !"[]".equals(body)) {
                                SubscribeItem items = JsonUtils.fromJson(body, SubscribeItem.class);
                                if (items != null) {
                                    mImportAccounts.add(items);
                                }
                            }
                            mProgressBar.setProgress(index + 1);
                            mInfo.setText(App.getStr(R.string.common_import_account_info, index + 1, mSubscribeItems.size()));
                            startUpload(index + 1);
                        }
                    }

                    @Override
                    public void onFail(boolean isFinal, Exception e) {
                        if (getActivity() != null) {
                            Loger.d(this, "导入公众号失败:" + index);
                            mProgressBar.setProgress(index + 1);
                            mInfo.setText(App.getStr(R.string.common_import_account_info, index + 1, mSubscribeItems.size()));
                            startUpload(index + 1);
                        }
                    }
                }, items.name, dimension, Build.MODEL, items.source);
            } else {
                mProgressBar.setProgress(index + 1);
                mInfo.setText(App.getStr(R.string.common_import_account_info, index + 1, mSubscribeItems.size()));
                startUpload(index + 1);
            }

        } else {
            mProgressBar.setProgress(index + 1);
            mInfo.setText(App.getStr(R.string.common_import_account_info, index + 1, mSubscribeItems.size()));
            mTitleBar.setProgressVisible(false);
            // Copies the set into a list for the bundle; its order follows the HashSet, not the
            // order of import.
            ArrayList<SubscribeItem> result = new ArrayList<>(mImportAccounts);
            Bundle args = new Bundle();
            args.putParcelableArrayList("items", result);
            // Opens the result screen with the imported accounts, then finishes this activity if
            // it is still attached.
            MoreActivity.startWithFragmentClass(getActivity(), ImportAccountListFragment.class, args);
            if (getActivity() != null)
                getActivity().finish();
        }
    }

}
