/*
 * Shows a screen where the user picks interest labels arranged around a circle and posts the
 * chosen ids to the server. When the activity is created it reads the "interest" config text from
 * the database, or from a bundled asset if that text is empty. It parses the JSON map in order of
 * each key's leading number and turns each entry's list into a group of LabelItems. The current
 * group and the shared selectedLabels list go to CircleLayout, whose center item cycles through
 * the groups. Submitting joins the selected ids with commas and posts them; on success the
 * activity finishes.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Interest;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.RemoveInterestItemEvent;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.model.LabelItem;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.CircleLayout;
import com.lordenor.wxrd.widget.WaveImageView;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class InterestFragment extends MyFragment {
    private static final int MAX_SELECTED = 7;
    private static final int DEFAULT_COUNT = 3;
    @ID(id = R.id.cl_layout)
    private CircleLayout circleLayout;
    /**
     * Only ever incremented, so readers take it modulo the group count instead of using it
     * directly.
     */
    private int groupIndex; //当前展示第几组数据
    /**
     * Also handed to CircleLayout, and its order matters: the last entry decides the center view's
     * border color after a deselect.
     */
    private ArrayList<LabelItem> selectedLabels;//用户选择的标签
    private ArrayList<LabelItem> allLabels;//所有的标签
    /**
     * Keys run 0..n-1 with no gaps, in the sorted order of the config's keys.
     */
    private SparseArray<ArrayList<LabelItem>> groupedLabels;//分为好几个组的标签
    private MyProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest, container, false);
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.tv_choice).setOnClickListener(this::onChoiceClick);
    }

    private void onCloseClick(View v) {
        getActivity().finish();
    }

    private void onChoiceClick(View v) {
        submitInterests(v);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These collections must exist before the config subscription below, because its callbacks
        // fill them.
        groupedLabels = new SparseArray<>();
        allLabels = new ArrayList<>();
        selectedLabels = new ArrayList<>();

        UserServerUtils.requestInterestList();

        progressDialog = new MyProgressDialog(getActivity(), R.string.updating_interest);

        int[] colors = App.getIntArray(R.array.guide_colors);
        Observable<String> interestDB = DbHelper.queryConfig("interest");
        interestDB.subscribe(
                s -> loadInterestConfig(interestDB, colors, s),
                InterestFragment::logDbError);

        // The theme color is applied only when the host is a MyActivity; other hosts are left
        // unchanged.
        FragmentActivity activity = getActivity();
        if (activity instanceof MyActivity) {
            int color = ThemeUtils.getColor("color_white", App.getResourcesColor(R.color.white));
            ((MyActivity) activity).setThemeColor(color);
        }
    }

    /**
     * When the database text is non-empty, the same observable is subscribed a second time and
     * that emission is parsed, rather than the string already received. Otherwise the asset
     * config/interest.json is read synchronously inside the new subscription and emitted once.
     */
    private void loadInterestConfig(Observable<String> interestDB, int[] colors, String s) {
        if (!TextUtils.isEmpty(s)) {//有数据
            buildInterestGroups(interestDB, colors);
        } else {
            buildInterestGroups(Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber subscriber) {
                    emitConfig(subscriber);
                }

                public void emitConfig(Subscriber subscriber) {
                    subscriber.onNext(FileUtils.readAssetText(App.getAppResource(), "config/interest.json"));
                    subscriber.onCompleted();
                }
            }), colors);
        }
    }

    private static void logDbError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Both map steps run on whatever thread the source emits on; only delivery moves to the main
     * thread, because populateCircles touches views.
     */
    private void buildInterestGroups(Observable<String> interestDB, int[] colors) {
        interestDB.map(this::parseInterestMap)
                .map(InterestFragment::parseInterestGroups)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sparseArray -> populateCircles(colors, sparseArray),
                        InterestFragment::logLoadError);
    }

    private Map parseInterestMap(String s) {
        return sortByNumericKey(JsonUtils.toMap(s));
    }

    /**
     * The index advances only for entries whose value parses to a non-null list, so keys stay
     * consecutive: with keys "1","2","3" where "2" fails to parse, the result holds groups 0 and
     * 1. A null map yields an empty array.
     */
    private static SparseArray parseInterestGroups(Map map) {
        SparseArray sparseArray = new SparseArray();
        if (null != map) {
            int index = 0;
            for (Map.Entry<String, String> entry : (Set<Map.Entry>) map.entrySet()) {
                ArrayList<Interest> array = JsonUtils.toList(entry.getValue(), Interest.class);
                if (null != array) {
                    sparseArray.put(index++, array);
                }
            }
        }
        return sparseArray;
    }

    /**
     * get(i) relies on the consecutive keys produced by parseInterestGroups. setupCircle runs even
     * when no group was added.
     */
    private void populateCircles(int[] colors, SparseArray sparseArray) {
        if (null != sparseArray) {
            for (int i = 0; i < sparseArray.size(); i++) {
                addGroup(i, (ArrayList<Interest>) sparseArray.get(i), colors);
            }
        }
        setupCircle();
    }

    private static void logLoadError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Returns null for a null or empty map; parseInterestGroups treats null as having no groups.
     * Keys are ordered by their leading integer, so "1", "2a", "10" sort in that order rather than
     * as strings. Keys with equal leading numbers compare as equal, and a key without leading
     * digits counts as 0. The TreeMap therefore keeps one key for each number, holding the value
     * from the last such entry added.
     */
    public Map<String, String> sortByNumericKey(Map<String, String> map) {
        if (map == null) return null;

        if (!map.isEmpty()) {
            // 创建自定义排序 TreeMap
            Map<String, String> sortedMap = new TreeMap<>(new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByNumber((String) o1, (String) o2);
                }

                public int compareByNumber(String key1, String key2) {
                    try {
                        int num1 = parseLeadingNumber(key1);
                        int num2 = parseLeadingNumber(key2);
                        return num1 - num2;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            sortedMap.putAll(map);
            return sortedMap;
        }
        return null;
    }

    /**
     * A digit run too long for an int makes Integer.valueOf throw NumberFormatException, and the
     * key then counts as 0, the same as a key with no leading digits.
     */
    private int parseLeadingNumber(String key) {
        try {
            // 从开头提取连续数字
            Pattern pattern = Pattern.compile("^\\d+");
            Matcher matcher = pattern.matcher(key);
            if (matcher.find()) {
                return Integer.valueOf(matcher.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void setupCircle() {
        //添加中间标签
        int color = App.getResourcesColor(R.color.brown);
        int centerSize = App.getInteger(R.integer.center_size);
        LabelItem centerItem = new LabelItem(
                -1, centerSize, "换一批", color, 15, null, 0);
        // setLabels receives the very same selectedLabels list that onLabelSelected edits later.
        circleLayout.setCenterItem(centerItem);
        circleLayout.setLabels(groupedLabels.get(groupIndex), selectedLabels);
        circleLayout.setCenterListener(new OnDelayedClickListener(this::showNextBatch));
        circleLayout.setOnLabelSelectListener(this::onLabelSelected);
        // The listener removes itself on the first layout pass, so the wave level is set once,
        // after the center view has been laid out. The level is selected/14 + 0.1: three
        // preselected labels give about 0.314.
        circleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                circleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float waveLevel = selectedLabels.size() / 14.0F + 0.1F;
                circleLayout.getCenterView().setWaveLevelAnim(waveLevel);
            }
        });
    }

    /**
     * Pre-increment then modulo: with 3 groups, indexes 1, 2, 3 map to groups 1, 2 and 0, so the
     * batches wrap around.
     */
    private void showNextBatch(View view) {
        circleLayout.startEntryAnimation(groupedLabels.get(++groupIndex % groupedLabels.size()), selectedLabels);
    }

    /**
     * Selecting adds a label only once and takes its color for the border. Deselecting falls back
     * to the color of the most recent remaining label, and leaves the border unchanged when none
     * remain. The wave level uses the same formula as setupCircle.
     */
    private void onLabelSelected(LabelItem label, boolean isSelected) {
        WaveImageView view = circleLayout.getCenterView();
        if (isSelected) {
            if (!selectedLabels.contains(label)) {
                selectedLabels.add(label);
            }
            view.setBorderColor(label.color);
        } else {
            selectedLabels.remove(label);
            if (!selectedLabels.isEmpty()) {
                LabelItem lastSelected = selectedLabels.get(selectedLabels.size() - 1);
                view.setBorderColor(lastSelected.color);
            }
        }

        float waveLevel = selectedLabels.size() / (float) 14 + 0.1f;
        view.setWaveLevelAnim(waveLevel);
    }

    /**
     * @param id    分组组号
     * @param infos 分组内标签数据
     * @param color 分组内标签app自定义颜色
     */
    private void addGroup(int id, ArrayList<Interest> infos, int[] color) {

        // color[i] is indexed by position within the group, so each group needs no more entries
        // than the colors array holds. Text size is the base size plus a random 0 to 19.
        ArrayList<LabelItem> group = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < infos.size(); i++) {
            Interest t = infos.get(i);
            int base = App.getInteger(R.integer.label_size);
            int text_size = base + random.nextInt(20);
            LabelItem item = new LabelItem(t.id, text_size, t.name, color[i], 15, t.res, t.pic, t.selected);
            // Items marked selected == 1 in the config start out preselected, so an existing
            // choice can be resubmitted unchanged.
            if (null != item && 1 == item.selected) {
                selectedLabels.add(item);//添加选中状态的标签至已选标签
            }
            group.add(item);
        }
        allLabels.addAll(group);
        groupedLabels.append(id, group);
    }

    /**
     * Ids are joined without a trailing comma: 4, 9, 12 become "4,9,12". An empty selection only
     * shakes the button and shows a toast, and sends nothing.
     */
    public void submitInterests(View v) {
        StringBuilder json = new StringBuilder();
        if (!selectedLabels.isEmpty()) {
            int count = selectedLabels.size();
            for (int i = 0; i < count; i++) {
                LabelItem label = selectedLabels.get(i);
                json.append(label.id).append(i == count - 1 ? "" : ",");
            }
            // The dialog is shown before the request, and both result callbacks dismiss it.
            progressDialog.show();
            RxHttp.call("post_interest", this::onSubmitSuccess, this::onSubmitFailed, json);
        } else {
            AnimationUtils.shake(getContext(), v);
            ToastUtils.showToast(R.string.no_select_interest);
        }
    }

    /**
     * If the fragment is already detached, nothing here runs; onDestroy has dismissed the dialog
     * by then. Otherwise it sets preference flag 74, requests the interest list again, posts
     * RemoveInterestItemEvent on the bus and finishes the activity.
     */
    private void onSubmitSuccess(HttpResponse response) {
        if (null != getActivity()) {
            progressDialog.dismiss();
            PrefernceUtils.putBoolean(74, true);
            ToastUtils.showSuccessPrompt(R.string.update_interest_complete);
            UserServerUtils.requestInterestList();
            BusProvider.post(new RemoveInterestItemEvent());
            getActivity().finish();
        }
    }

    /**
     * The null check is needed because onDestroy clears progressDialog, and a failure can arrive
     * after that.
     */
    private void onSubmitFailed(boolean noNet, HttpException e) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        onSubmitError(noNet, e);
    }

    /**
     * The noNet flag chooses between a network toast and a failure toast that is also reported
     * through ExceptionUtils.
     */
    static void onSubmitError(boolean noNet, HttpException e) {
        if (noNet) {
            ToastUtils.showToast(R.string.no_network);
        } else {
            ToastUtils.showToast(R.string.init_interest_fail);
            ExceptionUtils.error("用户初始化兴趣失败了");
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field lets late request callbacks see that the dialog is already gone.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
