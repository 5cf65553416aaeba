/*
 * Builds an editable form for the material whose id arrives in the launching Intent, then uploads
 * what the user entered. loadInfo fetches a MaterialInfo with the "drunbee_info" call, and
 * renderForm adds one row per item of type img, text or select to contentLayout, plus a submit
 * button. Each row's field carries its data in view tags: tag_first holds the upload name,
 * tag_second holds a length limit or an image path, and tag_third holds a hint. On submit,
 * traverseFields walks the view tree and collectFields validates each field and collects its
 * value. The "drunbee_upload" call then sends the values and files, and a reply with share data
 * opens MaterialResultActivity.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.MaterialDateItem;
import com.lordenor.wxrd.bean.MaterialInfo;
import com.lordenor.wxrd.bean.MaterialSelectItem;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.CheckableItemAdapter;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MaterialActivity extends MyActivity {

    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;
    @ID(id = R.id.preview_pic_sdv)
    private ImageView previewImage;

    @ID(id = R.id.layout_ll)
    private LinearLayout contentLayout;
    /**
     * Created in loadInfo, replacing any earlier instance. Shown only by uploadForm and dismissed
     * by both upload callbacks and by onDestroy.
     */
    private MyProgressDialog progressDialog;
    /**
     * Read from the "id" extra, with -1 when absent. Sent with both server calls and passed on to
     * the result screen.
     */
    private int materialId;
    private String title;
    /**
     * Read from the "from" extra, with -1 when absent. Only forwarded to the result screen.
     */
    private int fromType;

    private void onSubmitClicked(View v) {
        uploadForm();
    }

    /**
     * Shared builder for the pick dialogs. Every dialog it shows can be cancelled with back or an
     * outside tap, whatever listeners are passed.
     */
    private void showSelectDialog(Holder holder, int gravity,
                                  BaseAdapter adapter, OnItemClickListener itemListener,
                                  com.orhanobut.dialogplus.OnDismissListener dismissListener,
                                  com.orhanobut.dialogplus.OnCancelListener cancelListener, boolean expanded) {
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnItemClickListener(itemListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(expanded)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Crop size comes from the item's w and h. The picked image is handled by an
     * ImageSelectCallback that gets this activity and the tapped ImageView.
     */
    private void showImagePicker(final MaterialDateItem item, final ImageView field, View view) {
        io.github.lijunguan.imgselector.ImageSelector.getInstance().setCropSize(item.w, item.h).startSelect(this, new ImageSelectCallback(this, field));
    }

    /**
     * Only appends rows and never clears contentLayout, so a second call would duplicate the form;
     * onNetEvent reloads only while the layout is empty. A null info or an empty item list adds
     * nothing, not even the submit button.
     */
    private void renderForm(MaterialInfo info) {
        if (info == null) {
            return;
        }
        // The preview image loads even when the form has no items.
        ImageLoaderHelper.getInstance().displayDefaultImage(previewImage,
                info.image);

        ArrayList<MaterialDateItem> list_normal = info.list;
        if (list_normal != null && list_normal.size() > 0) {
            for (Iterator<MaterialDateItem> iterator = list_normal.iterator(); iterator.hasNext(); ) {
                MaterialDateItem item = iterator.next();
                View view_item = null;
                // Image row. Tapping the image opens the picker with this item's crop size.
                if (StringUtils.equals("img", item.type)) {
                    view_item = View.inflate(MaterialActivity.this, R.layout.material_edit_img_item, null);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, UnitUtils.dipToPx(App.getAppContext(), 10));
                    view_item.setLayoutParams(layoutParams);
                    TextView textLabel = (TextView) view_item.findViewById(R.id.label_tv);
                    textLabel.setText(item.title);
                    ImageView imageValue = (ImageView) view_item.findViewById(R.id.icon_sdv);
                    imageValue.setOnClickListener(v -> showImagePicker(item, imageValue, v));
                    // tag_second is left unset here, so a named image field fails validation in
                    // collectFields until a path is stored in that tag.
                    imageValue.setTag(R.id.tag_first, item.name);
                    imageValue.setTag(R.id.tag_third, item.tips);
                }
                if (StringUtils.equals("text", item.type)) {
                    view_item = View.inflate(MaterialActivity.this, R.layout.material_edit_input_item, null);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, UnitUtils.dipToPx(App.getAppContext(), 10));
                    view_item.setLayoutParams(layoutParams);
                    TextView textLabel = (TextView) view_item.findViewById(R.id.label_tv);
                    EditText editText = (EditText) view_item.findViewById(R.id.value_et);
                    // An empty title hides the label; otherwise the title is formatted through the
                    // material_tips string.
                    if (StringUtils.isEmpty(item.title)) {
                        textLabel.setVisibility(View.GONE);
                    } else {
                        textLabel.setVisibility(View.VISIBLE);
                        textLabel.setText(App.getStr(R.string.material_tips, item.title));
                    }
                    editText.setHint(item.tips);
                    editText.setTag(R.id.tag_first, item.name);
                    // collectFields casts this tag back to String and parses it as the maximum
                    // length. A limit of 0 or below turns the length check off.
                    editText.setTag(R.id.tag_second, item.length);
                }
                if (StringUtils.equals("select", item.type)) {
                    ArrayList<MaterialSelectItem> items = item.list;
                    // A select item with a null or empty option list produces no row at all.
                    if (items != null && items.size() > 0) {
                        view_item = View.inflate(MaterialActivity.this, R.layout.material_edit_select_item, null);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, UnitUtils.dipToPx(App.getAppContext(), 10));
                        view_item.setLayoutParams(layoutParams);
                        LinearLayout selectRow = (LinearLayout) view_item.findViewById(R.id.select_row1_ll);
                        LinearLayout defaultValueRow = (LinearLayout) view_item
                                .findViewById(R.id.select_row2_ll);
                        TextView textValue = (TextView) view_item.findViewById(R.id.value_tv);
                        EditText editText = (EditText) view_item.findViewById(R.id.value_et);
                        // The first option sets the starting state. With id "0" its name becomes
                        // the hint, the free-text row stays visible and the field stays empty, so
                        // the user must type a value. With any other id, the field is prefilled
                        // with that option's name and the row is hidden.
                        MaterialSelectItem firstItem = items.get(0);
                        if (firstItem != null) {
                            if (StringUtils.equals("0", firstItem.id)) {
                                textValue.setHint(firstItem.name);
                                defaultValueRow.setVisibility(View.VISIBLE);
                            } else {
                                textValue.setHint(firstItem.name);
                                editText.setText(firstItem.name);
                                defaultValueRow.setVisibility(View.GONE);
                            }
                        }
                        // Each select row gets its own adapter, so a choice made in one dialog
                        // does not affect other rows.
                        CheckableItemAdapter adapter = new CheckableItemAdapter(this, items, R.drawable.selector_checkbox_single);
                        selectRow.setOnClickListener(new DebouncedClickListener(v -> openSelectDialog(adapter, textValue, editText, defaultValueRow, v)));
                        // The submitted value is always read from this EditText, hidden or not. It
                        // holds either the chosen option's name or the text the user typed.
                        editText.setTag(R.id.tag_first, item.name);
                        editText.setTag(R.id.tag_second, item.length);
                    }
                }
                // view_item stays null for an unknown type or a select item without options, and
                // such items are skipped.
                if (view_item != null) {
                    contentLayout.addView(view_item);
                }
            }
            // The submit button goes after all rows, 45dp high, and only when the item list is
            // non-empty.
            Button btn = (Button) View.inflate(this, R.layout.material_edit_btn_item, null);
            if (btn != null) {
                btn.setOnClickListener(new DebouncedClickListener(this::onSubmitClicked));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UnitUtils.dipToPx(this, 45));
                contentLayout.addView(btn, layoutParams);
            }
        }
    }

    /*
     * 加载材料信息
     */
    private void onInfoLoaded(MaterialInfo bean, Map params) {
        // The reply can arrive after the screen has closed; the guard stops views from being
        // touched then.
        if (isActivityFinished()) {
            return;
        }
        titleBar.setProgressVisible(false);
        renderForm(bean);
    }

    /**
     * Opens a centred, non-expanded list dialog over the row's adapter with no dismiss or cancel
     * listener. Picking an entry is handled by onSelectItemChosen.
     */
    final void openSelectDialog(CheckableItemAdapter adapter, TextView textValue, EditText editText, LinearLayout defaultValueRow, View view) {
        showSelectDialog(new ListHolder(), Gravity.CENTER, adapter,
                (dialog, item, itemView, position) -> onSelectItemChosen(adapter, textValue,
                        editText, defaultValueRow, dialog, item, itemView, position), null, null, false);
    }

    /*
     * 上传表单数据响应
     */
    private void onUploadResponse(HttpResponse bean) {
        // Skips all work, including dismissing the dialog, once the activity is finishing.
        if (isActivityFinished()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Navigation happens only when the reply's params hold a non-empty "share" JSON. Otherwise
        // the user stays on the form with the dialog closed.
        if (!TextUtils.isEmpty(bean.params.get("share"))) {
            final ShareInfo info = JsonUtils.fromJson(bean.params.get("share"), ShareInfo.class);
            Intent intent = new Intent(MaterialActivity.this, MaterialResultActivity.class);
            // The share info's id is overwritten with this screen's material id as a string.
            info.id = String.valueOf(materialId);
            if (!TextUtils.isEmpty(info.thumb)) {
                ArticleUtils.downloadCover(info.thumb);
            }
            // These extra keys match the ones MaterialResultActivity.readIntentData reads.
            intent.putExtra("id", materialId);
            intent.putExtra("title", title);
            intent.putExtra("url", bean.params.get("url"));
            intent.putExtra("share_info", info);
            intent.putExtra("from", fromType);
            MaterialActivity.this.startActivity(intent);
        }
    }

    /*
     * 上传材料表单异常
     */
    private void onUploadError(boolean cache, HttpException error) {
        // Only closes the progress dialog; the form stays as filled so the user can submit again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Updates the row the same way renderForm sets its first state: id "0" clears the field and
     * shows the free-text row, while any other id copies the name into the field and hides that
     * row. The dialog is dismissed even if the clicked item is null.
     */
    static void onSelectItemChosen(CheckableItemAdapter adapter, TextView textValue, EditText editText, LinearLayout defaultValueRow, DialogPlus dialog1, Object o1, View view, int position) {
        adapter.select(position);
        MaterialSelectItem selectItem = (MaterialSelectItem) o1;
        if (selectItem != null) {
            if (StringUtils.equals("0", selectItem.id)) {
                textValue.setText(selectItem.name);
                editText.setText("");
                defaultValueRow.setVisibility(View.VISIBLE);
            } else {
                textValue.setText(selectItem.name);
                editText.setText(selectItem.name);
                defaultValueRow.setVisibility(View.GONE);
            }
        }
        dialog1.dismiss();
    }

    /**
     * Only stops the title-bar spinner. The form stays empty, so the next network event triggers
     * loadInfo again.
     */
    final void onInfoError(boolean cache, HttpException error) {
        if (isActivityFinished()) {
            return;
        }
        titleBar.setProgressVisible(false);
    }

    /**
     * Each call builds a fresh progress dialog without showing it; it is shown later by
     * uploadForm.
     */
    private void loadInfo() {
        progressDialog = new MyProgressDialog(this, App.getStr(R.string.building));
        titleBar.setProgressVisible(true);
        RxHttp.callItem(this, "drunbee_info", MaterialInfo.class,
                this::onInfoLoaded,
                this::onInfoError, materialId);
    }

    /*
	 * 验证及表单数据采集
	 */

    /**
     * 上传信息
     */
    private void uploadForm() {
        // values gets name/text pairs from EditText fields and files gets name/path pairs from
        // ImageView fields. filters restricts collection to those two classes.
        ArrayList<Pair<String, String>> values = new ArrayList<Pair<String, String>>();
        ArrayList<Pair<String, String>> files = new ArrayList<Pair<String, String>>();
        ArrayList<Class> filters = new ArrayList<Class>();
        filters.add(EditText.class);
        filters.add(ImageView.class);
        // When validation fails nothing is sent; collectFields has already shown a toast and
        // shaken the failing field.
        if (traverseFields(contentLayout, filters, values,
                files)) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            // keys and uploadFiles are parallel arrays. For two picked images, keys[0] and
            // uploadFiles[0] describe the first image. With no images both arrays have length 0.
            String[] keys = new String[files.size()];
            File[] uploadFiles = new File[files.size()];
            if (files.size() > 0) {
                for (int i = 0; i < keys.length; i++) {
                    Pair<String, String> pairFile = files.get(i);
                    keys[i] = pairFile.first;
                    uploadFiles[i] = new File(pairFile.second);
                }
            }
            // The text values and the material id go with the files in a single "drunbee_upload"
            // request.
            RxHttp.call(MaterialActivity.this, "drunbee_upload",
                    this::onUploadResponse,
                    this::onUploadError, keys,
                    uploadFiles, values, materialId);
        }
    }

    /**
     * 采集控件数据
     */
    public boolean collectFields(View view, ArrayList<Pair<String, String>> keys, ArrayList<Pair<String, String>> files) {
        // A null view counts as valid and adds nothing.
        if (view != null) {
            if (view instanceof EditText) {
                String name = (String) view.getTag(R.id.tag_first);
                String content = ((EditText) view).getText().toString();
                int length = JsonUtils.toInt((String) view.getTag(R.id.tag_second));
                // The empty check runs before the name check, so even an EditText without a name
                // must be filled. For example, with tag_second "10", an 11-character entry fails
                // with the length_error message.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showToast(R.string.data_empty_info);
                    AnimationUtils.shake(this, view);
                    return false;
                }
                if (length > 0) {
                    if (content.length() > length) {
                        ToastUtils.showToast(App.getStr(R.string.length_error, length));
                        AnimationUtils.shake(this, view);
                        return false;
                    }
                }
                // Text is collected only when the field has a name; unnamed filled fields pass
                // without adding a pair.
                if (!StringUtils.isEmpty(name)) {
                    keys.add(new Pair<String, String>(name, content));
                }
            }
            if (view instanceof ImageView) {
                String name = (String) view.getTag(R.id.tag_first);
                String path = (String) view.getTag(R.id.tag_second);
                String tips = (String) view.getTag(R.id.tag_third);
                // A named image without a path fails with its own tips text as the toast. An
                // unnamed ImageView always passes and adds nothing.
                if (!StringUtils.isEmpty(name) && StringUtils.isEmpty(path)) {
                    ToastUtils.showToast(tips);
                    AnimationUtils.shake(this, view);
                    return false;
                } else if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(path)) {
                    files.add(new Pair<String, String>(name, path));
                }
            }
        }
        return true;
    }

    /**
     * 宽度优先遍历
     */
    public boolean traverseFields(View view, ArrayList<Class> filters, ArrayList<Pair<String, String>> keys, ArrayList<Pair<String, String>> files) {
        // A root that is not a ViewGroup goes straight to collectFields without the filter check.
        if (!(view instanceof ViewGroup)) {
            if (view != null && !collectFields(view, keys, files)) {
                return false;
            }
            return true;
        }
        LinkedList<View> deque = new LinkedList<View>();
        deque.add(view);
        while (!deque.isEmpty()) {
            View v = deque.removeFirst();
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0, count = group.getChildCount(); i < count; i++) {
                    deque.add(group.getChildAt(i));
                }
                continue;
            }
            for (Class<?> clazz : filters) {
                // The class must be equal, not a subclass, so only views whose runtime class is
                // exactly EditText or ImageView are collected.
                if (v.getClass() == clazz) {
                    if (!collectFields(v, keys, files)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 设置状态栏颜色
     */
    @Override
    protected void initStatusBar() {
        // Runs only on Lollipop and later. It turns off the translucent status flag so the solid
        // menu_line colour can be drawn behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(App.getResourcesColor(R.color.menu_line));
            // Null when no content view has been set yet; the fitsSystemWindows step is then
            // skipped.
            final View childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (childAt != null) {
                android.support.v4.view.ViewCompat.setFitsSystemWindows(childAt, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here before setContentView.
        initStatusBar();
        setContentView(R.layout.material_edit_activity);
        // Registered so onNetEvent receives NetEvent posts; onDestroy unregisters.
        BusProvider.register(this);
        ViewHelper.init(this);

        final Intent intent = getIntent();
        if (intent != null) {
            materialId = intent.getIntExtra("id", -1);
            title = intent.getStringExtra("title");
            fromType = intent.getIntExtra("from", -1);
            titleBar.setTitle(title);
        }
        titleBar.setBackListener(this::onBackClicked);
        // Runs last, after materialId is read from the Intent, because the info request sends it.
        loadInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching a closing screen. The dialog is
        // dismissed and dropped so its window is not left attached.
        BusProvider.unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        // Reloads only while the form has no rows, that is, after a failed or empty load. This
        // avoids appending a second copy of the form.
        if (RxHttp.checkNetWork()) {
            if (contentLayout != null && contentLayout.getChildCount() == 0)
                loadInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking needs matching onPause and onResume calls.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Applies to every launch from this screen, including the jump to MaterialResultActivity.
        super.startActivity(intent);
        /**
         * 取消动画
         */
        overridePendingTransition(0, 0);
    }

}
