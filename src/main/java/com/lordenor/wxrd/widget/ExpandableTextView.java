/*
 * Shows text clamped to a line limit inside a vertical LinearLayout, with a toggle button that
 * opens or clamps it by animating the layout height. After inflation it finds the child TextView
 * and ImageButton by id. setText flags a remeasure, and the next onMeasure measures the full text.
 * Only if the text exceeds maxCollapsedLines does it record the text's height, show the button and
 * clamp the lines while expanded is true. A click on the text or the button flips expanded and
 * starts ExpandCollapseAnimation, which sets the layout height and the text's max height on each
 * frame while touches are intercepted; bindText restores per-position state from a shared
 * SparseBooleanArray for views reused in a list.
 */
package com.lordenor.wxrd.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;

/**
 * 展开收缩TextView
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * 默认折叠显示的行数
	 */
	private static final int  DEFAULT_MAX_LINES                   = 8;
	
	/**
	 * 动画持续时间
	 */
	private static final int DEFAULT_ANIM_DURATION 			   = 300;
	
	/**
	 * 收缩部分的透明度
	 */
	private static final float  DEFAULT_ALPHA                     = 0.7f;
	
	private static final String TAG = ExpandableTextView.class.getSimpleName();
	
	/**
	 * TextView句柄,用于显示文本
	 */
	protected TextView          textView;
	/**
	 * ImageView句柄,用于显示展开,收缩标志
	 */
	protected ImageButton       toggleButton;
	
	/**
	 * Toggle image while expanded is true, that is, while the text is clamped; collapseDrawable
	 * shows otherwise.
	 */
	private Drawable            expandDrawable;
	/**
	 * 显示收缩标志的Drawable
	 */
	private Drawable            collapseDrawable;
	
	/**
	 * 是否正在执行展开消失动画
	 */
	private boolean             animating;
	
	/**
	 * 收缩状态
	 * <ul>
	 * <li>true:收缩</li>
	 * <li>false:展开</li>
	 * </ul>
	 */
	private boolean             expanded = true;
	
	/**
	 * 是否需要重新测量
	 */
	private boolean             needsRemeasure;
	/**
	 * 收缩状态显示的最大行数
	 */
	private int                 maxCollapsedLines;
	
	/**
	 * 展开消失动画持续时间
	 */
	private int                 animationDuration;
	/**
	 * 收缩状态下TextView的透明度
	 */
	private float               textAlpha;
	
	/**
	 * 收缩时view的高度
	 */
	private int                 expandedHeight;
	/**
	 * 全部文本显示时的TextView高度
	 */
	private int                 fullTextHeight;
	/**
	 * TextView 与 LinearLayout之间的间距
	 */
	private int                 textPaddingHeight;
	
	/**
	 * 展开状态监听
	 */
	private OnExpandStateChangeListener stateChangeListener;
	/**
	 * 收缩状态Map,其中Key为文本所在的position,value为是否收缩
	 */
	private SparseBooleanArray          collapsedStates;
	/**
	 * 文本在ListView中的位置,用于保持状态
	 */
	private int                         position;
	
	public ExpandableTextView(Context context) {
		this(context, null);
	}
	
	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}
	
	@Override
	public void setOrientation(int orientation) {
		if (LinearLayout.HORIZONTAL == orientation) {
			throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
		}
		super.setOrientation(orientation);
	}
	
	@Override
	public void onClick(View view) {
		// The button is visible only when the text needs more lines than the limit, so clicks on
		// short text do nothing.
		if (toggleButton.getVisibility() != View.VISIBLE) {
			return;
		}
		expanded = !expanded;
		toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
		// collapsedStates is null until bindText supplies it, so standalone views keep no saved
		// state.
		if (null != collapsedStates) {
			collapsedStates.put(position, expanded);
		}
		
		animating = true;
		
		Animation animation;
		if (expanded) {
			// Becoming clamped animates back to expandedHeight, the height measured with the line
			// limit applied.
			animation = new ExpandCollapseAnimation(this, getHeight(), expandedHeight);
		} else {
			// Opening grows by the hidden text: the current height plus the full text height minus
			// the text view's height. Example: layout 300, text view 240 and full text 600 give
			// 660.
			animation = new ExpandCollapseAnimation(this, getHeight(), getHeight() + fullTextHeight - textView.getHeight());
		}
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The text dims to textAlpha at the start; applyTransformation then ramps it back
				// to 1.
				applyAlphaAnimation(textView, textAlpha);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				clearAnimation();
				animating = false;
				
				if (null != stateChangeListener) {
					// The listener gets !expanded, which is true once the full text is shown.
					stateChangeListener.onExpandStateChanged(textView, !expanded);
				}
			}
		});
		// Clearing first stops any running animation before the new one starts from the current
		// height.
		clearAnimation();
		startAnimation(animation);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While an animation runs this layout takes every touch, so children get no clicks until
		// it ends.
		return animating;
	}
	
	@Override
	protected void onFinishInflate() {
		// Child lookups need the inflated children, so they run here rather than in the
		// constructor.
		initViews();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 需要重新测量时,先按全部行数测量
		if (needsRemeasure && this.getVisibility() != View.GONE) {
			needsRemeasure = false;
			// Button hidden and lines unlimited first, so the measured line count covers the whole
			// text.
			toggleButton.setVisibility(View.GONE);
			textView.setMaxLines(Integer.MAX_VALUE);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			// 如果行数大于收缩后的行数，显示切换
			if (textView.getLineCount() > maxCollapsedLines) {
				// Height of all lines, used as the opening target in onClick.
				fullTextHeight = getTextHeight(textView);
				if (expanded) {
					textView.setMaxLines(maxCollapsedLines);
				}
				toggleButton.setVisibility(View.VISIBLE);
				
				// 此处进行第二次measure,需要重新设置默认需要展示的行数
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				if (expanded) {
					// Posted because getHeight only holds the laid-out size after this pass; the
					// difference is the space outside the text, such as the button.
					textView.post(new Runnable() {
						@Override
						public void run() {
							textPaddingHeight = getHeight() - textView.getHeight();
						}
					});
					// Measured height with the line limit, used as the target when clamping.
					expandedHeight = getMeasuredHeight();
				}
			}
			// Returns without the final measure below, since this branch has already measured.
			return;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 设置展开/收缩状态的监听
	 * 
	 * @param listener
	 */
	public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
		stateChangeListener = listener;
	}
	
	/**
	 * 设置显示文本,设置后需要重新测量
	 * 
	 * @param text
	 */
	public void setText(@Nullable CharSequence text) {
		needsRemeasure = true;
		textView.setText(text);
		// Empty or null text hides the whole view.
		this.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * For list items: reads the saved state of position, defaulting to true (clamped) for new
	 * positions. It clears any leftover animation and resets to WRAP_CONTENT the fixed height an
	 * earlier animation may have left in the layout params; the view must already have layout
	 * params.
	 */
	public void bindText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedStatus, int position) {
		collapsedStates = collapsedStatus;
		this.position = position;
		boolean isExpanded = collapsedStatus.get(position, true);
		this.clearAnimation();
		expanded = isExpanded;
		toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
		setText(text);
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
	}
	
	/**
	 * 获取TextView显示的文本
	 * 
	 * @return 文本
	 */
	@Nullable
	public CharSequence getText() {
		// Returns "" before the children are found.
		return textView == null ? "" : textView.getText();
	}
	
	/**
	 * Reads attributes by index, with defaults of 8 lines, 300 ms and 0.7 alpha, and falls back to
	 * bundled drawables when none are given. The view starts GONE until setText receives non-empty
	 * text.
	 */
	private void initAttributes(AttributeSet attrs) {
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		maxCollapsedLines = typedArray.getInt(0, DEFAULT_MAX_LINES);
		animationDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
		textAlpha = typedArray.getFloat(2, DEFAULT_ALPHA);
		expandDrawable = typedArray.getDrawable(3);
		collapseDrawable = typedArray.getDrawable(4);
		
		if (expandDrawable == null) {
			expandDrawable = getDrawableCompat(getContext(), R.drawable.ic_expand_small_holo_light);
		}
		if (collapseDrawable == null) {
			collapseDrawable = getDrawableCompat(getContext(), R.drawable.ic_collapse_small_holo_light);
		}
		typedArray.recycle();
		
		setOrientation(LinearLayout.VERTICAL);
		setVisibility(View.GONE);
	}
	
	private void initViews() {
		// The layout must contain children with these ids; clicks on either the text or the button
		// toggle the state.
		textView = (TextView) findViewById(R.id.expandable_text);
		textView.setOnClickListener(this);
		toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
		toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
		toggleButton.setOnClickListener(this);
	}
	
	private static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	private static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyAlphaAnimation(View view, float alpha) {
		// Below Honeycomb there is no setAlpha, so a zero-length AlphaAnimation with fill-after
		// holds the alpha instead.
		if (hasHoneycomb()) {
			view.setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int drawableRes) {
		final Resources resources = context.getResources();
		// From Lollipop the theme-aware overload is used.
		if (hasLollipop()) {
			return resources.getDrawable(drawableRes, context.getTheme());
		} else {
			return resources.getDrawable(drawableRes);
		}
	}
	
	/**
	 * 获取TextView文本控件的高度
	 * 
	 * @param textView
	 * @return
	 */
	private static int getTextHeight(@NonNull TextView textView) {
		Layout layout = textView.getLayout();
		
		// getLineTop of the line count is the bottom of the last line, so this is the height of
		// all the text. It needs a laid-out Layout, so it is called after measuring.
		int textHeight = layout.getLineTop(textView.getLineCount());
		
		return textHeight + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
	}
	
	/**
	 * Interpolates the layout height from startHeight to endHeight; the duration comes from the
	 * outer animationDuration.
	 */
	class ExpandCollapseAnimation extends Animation {
		private final View view;
		private final int  startHeight;
		private final int  endHeight;
		
		public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
			this.view = view;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animationDuration);
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			// Example: 300 to 660 at interpolated time 0.5 gives 480, and the text's max height
			// becomes 480 minus textPaddingHeight.
			int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
			textView.setMaxHeight(newHeight - textPaddingHeight);
			// Alpha runs from textAlpha to 1, for example 0.7 + 0.3 × 0.5 = 0.85 at interpolated
			// time 0.5; this is skipped when textAlpha is exactly 1.
			if (Float.compare(textAlpha, 1.0f) != 0) {
				applyAlphaAnimation(textView, textAlpha + (1 - textAlpha) * interpolatedTime);
			}
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}
		
		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
	
	public interface OnExpandStateChangeListener {
		/**
		 * 展开收缩状发生变化时的回调
		 * 
		 * @param textView 文字控件
		 * @param isExpanded 展开状态
		 */
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}
}
