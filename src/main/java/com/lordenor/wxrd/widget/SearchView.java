/*
 * A search box widget that inflates its own layout and styles it from XML attributes. Text typed
 * into the editor is debounced and then drives the submit button's enabled state, the clear
 * button's icon or visibility, and the search listener's onTextChanged. Search requests reach the
 * listener from the submit button and the keyboard's search action. Focus changes on the editor
 * post work that refreshes the container background's focused state and shows or hides the soft
 * keyboard. The back key closes the keyboard before it reaches the window.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;

public class SearchView extends LinearLayout {

    @ID(id = R.id.et_content_editor)
    private EditText editor;

    @ID(id = R.id.rl_container)
    private View container;

    @ID(id = R.id.iv_clear_btn)
    private ImageView clearButton;
    @ID(id = R.id.iv_hint_icon)
    private ImageView hintIcon;
    /**
     * Receives debounced text changes and search requests; every call site checks it for null, so
     * having no listener is allowed.
     */
    private OnSearchListener searchListener;
    @ID(id = R.id.tv_submit_btn)
    private TextView submitButton;

    public SearchView(final Context context) {
        this(context, null);
    }

    /**
     * In the layout editor this returns before inflation, so the view fields stay null and the
     * setters must not be called there.
     */
    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
        // attribute indices within R.styleable.SearchView
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        // This must run before setHintIcon, because setHintIcon tints the icon with
        // iconFilterColor; if the order were swapped, the tint would use 0.
        setIconFilter(ta.getColor(29, 0xFFFFFFFF));
        setHintIconShow(ta.getBoolean(18, true));
        setSupportHotSearch(ta.getBoolean(28, false));
        setHintIcon(ta.getResourceId(17, R.drawable.dy_search_icon));
        setHintText(ta.getString(22));
        setHintColor(ta.getColor(23, Color.GRAY));
        setTextColor(ta.getColor(24, Color.BLACK));
        // getDimensionPixelSize returns pixels, which matches setTextSize applying
        // COMPLEX_UNIT_PX; the default of 14sp is converted to pixels first.
        setTextSize(ta.getDimensionPixelSize(25, UnitUtils.spToPx(context, 14)));
        setDeleteIcon(ta.getResourceId(19, R.drawable.clear_icon));
        setDeleteBackground(ta.getResourceId(21,R.drawable.titlebar_textselector));
        setDeleteHintIcon(ta.getResourceId(20, -1));
        setEditPadding((int) ta.getDimension(26, UnitUtils.dipToPx(context, 15)));
        setSubmitShow(ta.getBoolean(27, true));
        ta.recycle();
    }

    /**
     * When true, submitting with empty text is allowed, so the submit button stays enabled and no
     * shake happens.
     */
    private boolean supportHotSearch;
    private void setHintIconShow(boolean hintIconShow) {
        hintIcon.setVisibility(hintIconShow?VISIBLE:GONE);
    }

    private void setSupportHotSearch(boolean supportHotSearch) {
        this.supportHotSearch = supportHotSearch;
    }

    public EditText getmEditor() {
        return editor;
    }

    private String text;

    /**
     * Passing false makes the editor unfocusable and hides its cursor; passing true restores that
     * and also requests focus. A click on the editor calls this with true.
     */
    public void setEditTextFocus(boolean focus) {
        editor.setCursorVisible(focus);
        editor.setFocusable(focus);
        editor.setFocusableInTouchMode(focus);
        if (focus)
            editor.requestFocus();
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_view_layout, this, true);
        // The listeners below use editor, submitButton and clearButton, so these fields must
        // already be set at this point.
        ViewHelper.init(this);
        // Debouncing by 400 ms collapses a quick burst of keystrokes into one event carrying the
        // latest text, so typing "abc" quickly yields one call with "abc". Debounce emits on a
        // background scheduler, so observeOn brings the event back to the main thread before any
        // view is touched.
        WidgetObservable.text(editor).debounce(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OnTextChangeEvent>() {
            @Override
            public void call(OnTextChangeEvent onTextChangeEvent) {
                final CharSequence textChange = onTextChangeEvent.text();
                boolean isTextEmpty = TextUtils.isEmpty(textChange);
                // Example: with supportHotSearch false and empty text, the button is disabled; any
                // non-empty text, or hot search on, enables it.
                submitButton.setEnabled(supportHotSearch||!isTextEmpty);
                // A value of -1 means no empty-state icon: the clear button then shows only while
                // there is text. Otherwise the button is always shown and swaps between the
                // empty-state icon and the delete icon.
                if (-1 == deleteHintIconRes) {
                    clearButton.setVisibility(isTextEmpty ? GONE : VISIBLE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                    clearButton.setImageResource(isTextEmpty ? deleteHintIconRes : deleteIconRes);
                }
                if (null != searchListener)
                    searchListener.onTextChanged(textChange);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logError(throwable);
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSubmitClick(v);
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onClearClick(v);
            }
        });
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                return SearchView.this.onEditorAction(v, actionId, event);
            }
        });
        editor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onEditClick(v);
            }
        });
        editor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                onEditFocusChange(v, hasFocus);
            }
        });
    }


    private static void logError(final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * This does nothing without a listener. With empty text and hot search off, it shakes the
     * editor instead of searching.
     */
    final void onSubmitClick(View v) {
        if (null != searchListener) {
            Editable editContent = editor.getText();
            if (!supportHotSearch && TextUtils.isEmpty(editContent)) {
                AnimationUtils.shake(getContext(), editor);
            } else {
                searchListener.onSearch(editContent);
            }
        }
    }

    /**
     * Clearing the text also fires the debounced text-change pipeline, which updates the buttons
     * about 400 ms later.
     */
    private void onClearClick(final View v) {
        editor.setText(null);
        if (null != clearListener)
            clearListener.onClear();
    }

    /**
     * Returning false leaves the IME action to the default handling, even after the search has
     * been dispatched.
     */
    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            if (null != searchListener) {
                searchListener.onSearch(editor.getText());
            }
        }
        return false;
    }

    private void onEditClick(final View v) {
        setEditTextFocus(true);
    }

    /**
     * The focus refresh is posted so that it reads the editor's focus after the change has
     * settled.
     */
    final void onEditFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            scheduleFocusRefresh();
            post(showImeRunnable);
        } else {
            scheduleFocusRefresh();
            post(hideImeRunnable);
        }
    }

    public void setHintIcon(final int drawable) {
        hintIcon.setImageResource(drawable);
        // getDrawable is assumed non-null here, so the resource must resolve to a drawable.
        hintIcon.getDrawable().setColorFilter(iconFilterColor, PorterDuff.Mode.MULTIPLY);
    }

    public void setHintText(final String hint) {
        editor.setHint(hint);
    }

    public void setHintText(@StringRes int hint) {
        editor.setHint(hint);
    }

    /**
     * Moves the cursor to the end of the new text; null or empty text skips setSelection.
     */
    public void setEditText(final String text) {
        editor.setText(text);
        if (!TextUtils.isEmpty(text)) {
            editor.setSelection(text.length());
        }
    }

    public void setHintColor(int hintColor) {
        editor.setHintTextColor(hintColor);
    }

    public void setTextColor(int textColor) {
        editor.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Only the left padding is set; the top, right and bottom are reset to 0.
     */
    public void setEditPadding(final int editPadding) {
        container.setPadding(editPadding, 0, 0, 0);
    }

    public void setDeleteBackground(@DrawableRes int res) {
        clearButton.setBackgroundResource(res);
    }

    private int deleteIconRes;

    public void setDeleteIcon(@DrawableRes int deleteIcon) {
        deleteIconRes = deleteIcon;
        clearButton.setImageResource(deleteIconRes);
        hintIcon.getDrawable().setColorFilter(iconFilterColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * -1 is the marker for no empty-state clear icon, matching the default the constructor reads
     * from the attributes.
     */
    private int deleteHintIconRes = -1;

    /**
     * With no icon given, the clear button starts hidden until text appears; with one, it starts
     * visible, showing that icon.
     */
    private void setDeleteHintIcon(final int deleteHintIcon) {
        if (-1 != deleteHintIcon) {
            deleteHintIconRes = deleteHintIcon;
            clearButton.setImageResource(deleteHintIconRes);
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    public void setSubmitShow(final boolean isShow) {
        synchronized (SearchView.class) {
            submitButton.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    private int iconFilterColor;

    /**
     * Only stores the color; it takes effect on the next setHintIcon or setDeleteIcon call.
     */
    public void setIconFilter(int iconFilterColor) {
        this.iconFilterColor = iconFilterColor;
    }

    public String getText() {
        return editor.getText().toString();
    }

    public void showIme() {
        post(showImeRunnable);
    }

    /**
     * Focus is requested before showing the keyboard so that the editor is the view that receives
     * input.
     */
    private Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                editor.requestFocus();
                // Passes flag 0 to the hidden showSoftInputUnchecked by reflection. Any exception,
                // such as the method being absent, falls back to the public showSoftInput.
                showSoftInputCompat(editor, imm, 0);
            }
        }
    };

    private Runnable hideImeRunnable = new Runnable() {
        @Override
        public void run() {
            hideIme();
        }
    };

    /**
     * This only acts when the input method service is available; setImeVisibility looks the
     * service up again itself.
     */
    final void hideIme() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            setImeVisibility(false);
        }
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Keeps the container background in step when this layout's own focus changes, not just
        // the editor's.
        scheduleFocusRefresh();
    }

    private void scheduleFocusRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshFocusState();
            }
        });
    }

    final void refreshFocusState() {
        final boolean hasFocus = editor.hasFocus();
        // The container's background must be non-null, and it should be a state-aware drawable for
        // the focused and empty states to look different.
        container.getBackground().setState(hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        container.getBackground().setState(hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
        invalidate();
    }

    private void setImeVisibility(boolean visible) {
        if (visible) {
            post(showImeRunnable);
            setBackgroundResource(R.drawable.textfield_multiline_activated);
        } else {
            // Pending show requests are removed first, so that a show posted earlier cannot reopen
            // the keyboard after this hide.
            removeCallbacks(showImeRunnable);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    private void showSoftInputCompat(View view, InputMethodManager imm, int flag) {
        try {
            Method method = imm.getClass().getMethod("showSoftInputUnchecked", new Class[]{Integer.TYPE, ResultReceiver.class});
            method.setAccessible(true);
            method.invoke(imm, flag, null);
        } catch (Exception e) {
            imm.showSoftInput(view, flag);
        }

    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // A first BACK press is tracked and consumed. The matching release, if it is still tracked
        // and not cancelled, clears the editor's focus, hides the keyboard and is consumed too. A
        // repeated press, or a release that is not tracked, goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.handleUpEvent(event);
                }
                if (event.isTracking() && !event.isCanceled()) {
                    editor.clearFocus();
                    setImeVisibility(false);
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    //搜索接口
    public interface OnSearchListener {
        /**
         * Called on the main thread with the debounced text, which may be empty.
         */
        void onTextChanged(final CharSequence newText);

        /**
         * Called by the submit button and by the keyboard's search action; the keyboard path calls
         * it even when the query is empty.
         */
        void onSearch(final CharSequence query);
    }

    //清除接口
    public interface OnClearListener {
        void onClear();
    }

    /**
     * Notified after the clear button has emptied the editor; it may be null.
     */
    private OnClearListener clearListener;

    public void setOnSearchListener(final OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnClearListener(final OnClearListener listener) {
        clearListener = listener;
    }
}
