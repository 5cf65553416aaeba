/*
 * Builds a title bar as a relative layout with a back container holding an arrow icon on the left,
 * a centered home title, an optional centered page title, and a right-side menu container that
 * starts with a hidden progress spinner. readAttributes creates these children in a fixed order
 * and then applies each styled attribute through the public setters, which assume the children
 * already exist. Later calls add text, icon or custom views to the right container. The selector
 * background and icon filter color kept in fields are reused for views created afterwards.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.util.DrawableFilterUtils;
import com.lordenor.wxrd.util.CompatUtils;
import com.solvatia.core.control.util.UnitUtils;

/**
 * 标题栏
 */
public class TitleBar extends DivideRelativeLayout {

    /**
     * Text size in sp for every text view built by createStyledTextView.
     */
    private static final int DEFAULT_TITLE_SIZE = 18;

    /**
     * A color resource id, not a color value; it is resolved with getColor before use.
     */
    private static final int DEFAULT_TEXT_COLOR = R.color.white;

    /**
     * Used in dp as both the width and the height of default menu items.
     */
    private static final int DEFAULT_ICON_WIDTH = 60;

    /**
     * Padding in dp; addGreenButton uses 3 less for vertical padding.
     */
    private static final int DEFAULT_PADDING = 10;

    /**
     * Sentinel meaning no resource, id, size or flag was given, across the setters and helper
     * methods.
     */
    private static final int NOT_SET = -1;

    /**
     * 右侧按钮容器
     */
    private DivideLinearLayout menuLayout;

    private DivideLinearLayout backContainer;

    private TextView titleView;

    private TextView pageTitleView;

    private ImageView backIcon;

    private ProgressBar progressBar;

    private boolean displayHome;

    /**
     * Read each time a view is created, so views built before setItemSelector keep the value that
     * was current at their creation.
     */
    private int itemSelectorRes = R.drawable.title_item_selector_filter;

    /**
     * Applied to icons added later by addIconButton; it stays zero until readAttributes calls
     * setIconFilter.
     */
    private int iconFilterColor;

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // In the layout editor no children are built, so the view fields stay null.
        if (isInEditMode()) return;

        readAttributes(context, attrs);

    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        setDivideGravity(8);
        // An id given in the layout stays, so the screen that declares it can find its bar.
        if (getId() == NO_ID) {
            setId(R.id.titlebar_container);
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Attribute 0x0B decides the back container's width. 0 keeps it wrapped to its content;
        // any other value stretches it from the left edge up to the menu container.
        int pageTitleVisible = ta.getInt(0x0B, 0);
        if (pageTitleVisible == 0) {
            backContainer = new DivideLinearLayout(context);
            addView(backContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            backContainer = new DivideLinearLayout(context);
            // A width argument of 0 differs from NOT_SET, so addRelativeView gives it
            // MATCH_PARENT. The LEFT_OF rule names the menu container id, which is assigned a few
            // lines later and resolved when the layout runs.
            addRelativeView(backContainer, 0, RelativeLayout.LEFT_OF, R.id.titlebar_menu_container);
        }

        pageTitleView = createTextView(R.id.titlebar_page, NOT_SET);
        addRelativeView(pageTitleView, NOT_SET, RelativeLayout.CENTER_HORIZONTAL, NOT_SET);

        // Add Menu Container.
        menuLayout = new DivideLinearLayout(context);
        menuLayout.setId(R.id.titlebar_menu_container);
        // Anchored to the right edge; its id is what the stretched back container aligns against.
        addRelativeView(menuLayout, NOT_SET, RelativeLayout.ALIGN_PARENT_RIGHT, NOT_SET);

        titleView = createTextView(R.id.titlebar_home, NOT_SET);
        // Limits the home title to 12 ems and ends longer text with an ellipsis.
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setBackgroundColor(0x00000000);

        // NOT_SET as the id leaves the icon without an id, and NOT_SET as the flags adds no
        // long-click handler.
        backIcon = createIconView(NOT_SET, R.drawable.ic_gf_back, NOT_SET);
        backIcon.setBackgroundColor(0x00000000);

        // Style TitleBar
        pageTitleView.setBackgroundColor(Color.TRANSPARENT);
        backContainer.setId(R.id.titlebar_back);
        backContainer.setBackgroundResource(itemSelectorRes);
        // The back arrow sits centered inside the back container, which is the view that takes the
        // click listener.
        addViewToLayout(backContainer, backIcon, Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT is a boolean rule, and the -1 passed as its subject counts as set
        // because it is nonzero.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, NOT_SET);
        addView(titleView, layoutParams);

        // Added before any menu buttons, so the spinner stays the leftmost item of the right
        // container.
        addProgressBar();
        setBackgroundResource(R.color.white);

        // Display Home button.
        boolean displayHome = ta.getBoolean(0, true);
        // The attribute defaults to true, so the back arrow shows unless the layout turns it off.
        setDisplayHome(displayHome);

        // Set title.
        int titleRes = ta.getResourceId(1, NOT_SET);
        setTitle(titleRes);

        int homeIconRes = ta.getResourceId(2, NOT_SET);
        setIcon(homeIconRes);

        // Set home text color.
        int textColor = ta.getColor(3, getResources().getColor(DEFAULT_TEXT_COLOR));
        // The plain color is applied first. The state list from the same attribute then replaces
        // it when one is present, because setTextColor(ColorStateList) ignores null.
        setTextColor(textColor);
        setTextColor(ta.getColorStateList(3));

        // Set page title.
        int pageTitleRes = ta.getResourceId(5, NOT_SET);
        setPageTitle(pageTitleRes);

        // Set page text color.
        int pageTextColor = ta.getColor(4, getResources().getColor(DEFAULT_TEXT_COLOR));
        // Same two-step pattern as the home title color, here for the page title.
        setPageTextColor(pageTextColor);
        setPageTextColor(ta.getColorStateList(4));

        // Page title's visibility
        boolean pageTitleVisibility = ta.getBoolean(6, false);
        // The page title stays hidden unless the layout sets attribute 6.
        setPageTitleVisible(pageTitleVisibility);

        boolean menuDividerVisible = ta.getBoolean(7, false);
        setMenuDividerVisible(menuDividerVisible);

        // Item divide color
        setItemDivideColor(ta.getColor(8, getResources().getColor(R.color.menu_line)));
        // At this point the menu container holds only the spinner, which setItemSelector skips, so
        // only the back container changes. Buttons added later read itemSelectorRes when they are
        // created.
        setItemSelector(ta.getResourceId(9, itemSelectorRes));

        // Runs after the back icon exists and stores the color for later icon buttons; the default
        // is white.
        setIconFilter(ta.getColor(10, Color.WHITE));

        ta.recycle();
    }

    public void setItemDivideColor(int color) {
        backContainer.setItemDivideColor(color);
        menuLayout.setItemDivideColor(color);
    }

    /**
     * If display the go back arrow in the left.
     *
     * @param displayHome
     */
    public void setDisplayHome(boolean displayHome) {
        this.displayHome = displayHome;
        backIcon.setVisibility(this.displayHome ? VISIBLE : GONE);
        // Hiding the arrow also drops the back click handler. Showing it again does not restore
        // one, so setBackListener must be called again afterwards.
        if (!displayHome) {
            backContainer.setOnClickListener(null);
        }

    }

    public void setBackListener(OnClickListener onClickListener) {
        // Ignored while the arrow is hidden or when the listener is null, so setDisplayHome(true)
        // has to come first.
        if (displayHome && onClickListener != null) {
            backContainer.setOnClickListener(onClickListener);
        }

    }

    /**
     * title text.
     *
     * @param titleRes
     */
    public void setTitle(int titleRes) {
        if (NOT_SET == titleRes) return;
        titleView.setText(titleRes);
    }

    /**
     * title text.
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty text is ignored, so this overload cannot clear the title.
        if (TextUtils.isEmpty(title)) return;
        titleView.setText(title);
    }

    /**
     * title icon.
     *
     * @param iconRes
     */
    public void setIcon(int iconRes) {
        // Replaces the back arrow image; NOT_SET keeps the default back drawable.
        if (NOT_SET == iconRes) return;
        backIcon.setImageResource(iconRes);
    }

    public void setIconFilter(int iconFilterColor) {
        this.iconFilterColor = iconFilterColor;
        DrawableFilterUtils.setFilterColor(backIcon, iconFilterColor);
        // Icons already in the menu container are re-tinted; the progress spinner is skipped.
        for (int i = 0, count = menuLayout.getChildCount(); i < count; i++) {
            View view = menuLayout.getChildAt(i);
            if (view != progressBar && view instanceof ImageView) {
                DrawableFilterUtils.setFilterColor((ImageView) view, iconFilterColor);
            }
        }
    }

    /**
     * home text color.
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        View view = findViewById(R.id.titlebar_home);
        // Acts only when the lookup by the home id returns titleView itself rather than another
        // descendant reusing that id.
        if (null != view && view == titleView) {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * title text color.
     *
     * @param colors
     */
    public void setTextColor(ColorStateList colors) {
        View view = findViewById(R.id.titlebar_home);
        if (null != view && view == titleView) {
            if (colors != null) {
                titleView.setTextColor(colors);
            }
        }
    }

    /**
     * Page title.
     *
     * @param titleRes
     */
    public void setPageTitle(int titleRes) {
        if (null != pageTitleView && NOT_SET != titleRes) {
            pageTitleView.setText(titleRes);
        }
    }

    /**
     * Page title.
     *
     * @param title
     */
    public void setPageTitle(String title) {
        // Unlike setTitle(String), null or empty text is passed through and clears the page title.
        if (null != pageTitleView) {
            pageTitleView.setText(title);
        }
    }

    /**
     * Set page title text color.
     *
     * @param textColor
     */
    public void setPageTextColor(int textColor) {
        if (null != pageTitleView) {
            pageTitleView.setTextColor(textColor);
        }
    }

    /**
     * Set page title text color.
     *
     * @param colors
     */
    public void setPageTextColor(ColorStateList colors) {
        if (null != pageTitleView && colors != null) {
            pageTitleView.setTextColor(colors);
        }
    }

    public void setPageCompoundDrawables(int left, int right) {
        if (null != pageTitleView) {
            // The arguments are drawable resource ids, with 0 meaning none; the icons sit 2dp from
            // the text.
            pageTitleView.setCompoundDrawablePadding(UnitUtils.dipToPx(getContext(), 2.0F));
            pageTitleView.setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
        }
    }

    public void setPageTitleClickListener(OnClickListener clickListener) {
        if (null != pageTitleView) {
            // Also gives the page title a pressed-state background so it reads as clickable.
            pageTitleView.setBackgroundResource(R.drawable.titlebar_textselector);
            pageTitleView.setOnClickListener(clickListener);
        }
    }

    /**
     * Set page title's visibility.
     *
     * @param visible
     */
    public void setPageTitleVisible(boolean visible) {
        if (null != pageTitleView) {
            pageTitleView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuDividerVisible(boolean visible) {
        menuLayout.setItemDivideVisible(visible);
    }

    /**
     * Set progress bar's visibility.
     *
     * @param visible
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            CompatUtils.setVisibilityCompat(progressBar, visible);
        }
    }

    private void addProgressBar() {
        Context context = getContext();
        // The spinner gets 12dp padding on every side inside its default 60dp square slot, and it
        // starts hidden.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        int padding = UnitUtils.dipToPx(context, 12.0F);
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setVisibility(GONE);
        addMenuViewWithDefaults(progressBar);
    }

    public void setItemSelector(@DrawableRes int itemSelectorRes) {
        this.itemSelectorRes = itemSelectorRes;
        backContainer.setBackgroundResource(itemSelectorRes);
        for (int i = 0, count = menuLayout.getChildCount(); i < count; i++) {
            View view = menuLayout.getChildAt(i);
            // The spinner is left without a selector background.
            if (view != progressBar) {
                view.setBackgroundResource(itemSelectorRes);
            }
        }
    }

    private void addRelativeView(View view, int width, int alignParent, int relativeTo) {
        // Any width other than NOT_SET, including 0, becomes MATCH_PARENT; the height is always
        // MATCH_PARENT.
        RelativeLayout.LayoutParams params = new LayoutParams(NOT_SET == width ? LayoutParams.WRAP_CONTENT
                : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Without an anchor id, the rule is added as a parent-relative boolean rule.
        if (NOT_SET == relativeTo) {
            params.addRule(alignParent);
        } else {
            params.addRule(alignParent, relativeTo);
        }
        addView(view, params);
    }

    private void addViewToLayout(DivideLinearLayout layout, View v, int gravity) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = gravity;
        layout.addView(v, lp);
    }

    /**
     * 添加文本按钮
     *
     * @param id
     * @param textRes
     * @param onClickListener
     * @return
     */
    public TextView addTextButton(int id, @StringRes int textRes, OnClickListener onClickListener) {
        // Starts from the shared text style with 10dp padding, then switches to green 15sp text.
        TextView textView = createTextView(id, textRes);
        textView.setOnClickListener(onClickListener);
        textView.setTextColor(App.getResourcesColor(R.color.green));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        menuLayout.addView(textView, layoutParams);
        return textView;
    }

    /**
     * 添加绿色按钮
     *
     * @param id
     * @param textRes
     * @param onClickListener
     */
    public void addGreenButton(int id, @StringRes int textRes, OnClickListener onClickListener) {
        Context context = getContext();
        int padding = UnitUtils.dipToPx(context, DEFAULT_PADDING);
        // Vertical padding is 7dp against 10dp horizontal, and the button keeps a 15dp gap on its
        // right.
        int vPadding = UnitUtils.dipToPx(context, DEFAULT_PADDING - 3);

        TextView textView = createStyledTextView(id, textRes, padding, vPadding, padding, vPadding);
        textView.setBackgroundResource(R.drawable.green_btn_selector);
        textView.setTextColor(App.getResourcesColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setOnClickListener(onClickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UnitUtils.dipToPx(context, 15.0F);
        menuLayout.addView(textView, layoutParams);
    }

    public void removeMenuView(int resId) {
        // Searches the whole menu container subtree by id; nothing happens when no view matches.
        View view = menuLayout.findViewById(resId);
        if (null != view) {
            menuLayout.removeView(view);
        }
    }

    /**
     * 添加按钮
     *
     * @param id
     * @param iconRes
     * @param buttonFlags
     * @param onClickListener
     * @return
     */
    public ImageView addIconButton(int id, @DrawableRes int iconRes, int buttonFlags, OnClickListener onClickListener) {
        ImageView iconView = createIconView(id, iconRes, buttonFlags);
        // A null listener leaves the icon without a click handler.
        if (null != onClickListener) {
            iconView.setOnClickListener(onClickListener);
        }

        // Uses the filter color stored by the most recent setIconFilter call.
        DrawableFilterUtils.setFilterColor(iconView, iconFilterColor);

        // Each icon slot is 60dp wide and fills the bar's height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UnitUtils.dipToPx(getContext(), DEFAULT_ICON_WIDTH),
                LayoutParams.MATCH_PARENT);
        menuLayout.addView(iconView, layoutParams);
        return iconView;
    }

    /**
     * 添加菜单按钮(容器采用默认短的LayoutParams)
     *
     * @param view
     */
    public void addMenuView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UnitUtils.dipToPx(getContext(), DEFAULT_ICON_WIDTH),
                LayoutParams.MATCH_PARENT);
        menuLayout.addView(view, layoutParams);
    }

    /**
     * 添加按钮
     *
     * @param view
     */
    public void addMenuViewWithDefaults(View view) {
        // A NOT_SET width and height both fall back to 60dp, with the default 5dp right margin.
        addMenuViewWithSize(view, NOT_SET, NOT_SET);
    }

    public void addMenuViewWithSize(View view, int maxWidth, int height) {
        addMenuViewWithMargin(view, maxWidth, height, 5);
    }

    public void addMenuViewWithMargin(View view, int maxWidth, int height, int rightMargin) {
        if (null == view) return;
        // maxWidth, height and rightMargin are all in dp. For a maxWidth of 40 and a height of
        // NOT_SET, the slot is 40dp by 60dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitUtils.dipToPx(getContext(), NOT_SET == maxWidth
                ? DEFAULT_ICON_WIDTH : maxWidth), UnitUtils.dipToPx(getContext(), NOT_SET == height ? DEFAULT_ICON_WIDTH : height));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UnitUtils.dipToPx(getContext(), rightMargin);
        menuLayout.addView(view, layoutParams);
    }

    private ImageView createIconView(int id, @DrawableRes int iconRes, int buttonFlags) {
        ImageView iconView = new ImageView(getContext());
        iconView.setId(id);
        iconView.setImageResource(iconRes);
        iconView.setBackgroundResource(itemSelectorRes);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = UnitUtils.dipToPx(getContext(), 5.0F);
        iconView.setPadding(padding, padding, padding, padding);
        // Any flags value other than NOT_SET installs a long-click handler that returns true,
        // consuming long presses without further action.
        if (NOT_SET != buttonFlags) {
            iconView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        return iconView;
    }

    private TextView createTextView(int id, int titleRes) {
        int padding = UnitUtils.dipToPx(getContext(), DEFAULT_PADDING);
        return createStyledTextView(id, titleRes, padding, padding, padding, padding);
    }

    private TextView createStyledTextView(int id, int titleRes, int left, int top, int right, int bottom) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(left, top, right, bottom);
        // This later call replaces the CENTER gravity set above, so the text is centered
        // vertically only.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setBackgroundResource(itemSelectorRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_SIZE);
        // Every text view starts white at 18sp with the current selector background; callers
        // recolor it as needed.
        textView.setTextColor(getResources().getColor(DEFAULT_TEXT_COLOR));
        // NOT_SET leaves the text empty.
        if (NOT_SET != titleRes) {
            textView.setText(titleRes);
        }
        return textView;
    }

    public String getTitle() {
        // Returns the home title's current text, which is empty if none was set.
        return titleView.getText()
                        .toString();
    }
}
