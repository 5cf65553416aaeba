/*
 * Static helpers that start short view effects: fades, scales, translations and rotations,
 * drawable colour transitions, and ValueAnimator-driven text colour and number counters. Each call
 * builds a fresh animation, sets its duration, interpolator and repeat, and starts it on the given
 * view at once.
 */
package com.lordenor.wxrd.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.solvatia.core.listener.Task;

public class AnimationUtils {

	/**
	 * 透明度渐变动画
	 */
	public static void fade(View view, float fromFade, float fToFade) {
		// Fixed at 500 ms; fadeWithDuration is the same with the length supplied by the caller.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(fromFade, fToFade);
		// 设置动画时间
		mAlphaAnimation.setDuration(500);
		// 动画执行完毕，View保持动画完毕的状态，false：View会恢复到初始状态
		mAlphaAnimation.setFillAfter(true);
		view.startAnimation(mAlphaAnimation);
	}

	public static void fadeWithDuration(View view, float fromFade, float fToFade,long duration) {
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(fromFade, fToFade);
		// 设置动画时间
		mAlphaAnimation.setDuration(duration);
		// 动画执行完毕，View保持动画完毕的状态，false：View会恢复到初始状态
		mAlphaAnimation.setFillAfter(true);
		view.startAnimation(mAlphaAnimation);
	}

	/**
	 * 缩放
	 */
	public static void scale(View view, float fromx, float tox, float fromy, float toy) {
		// The pivot is the view's top-left corner, so the view grows or shrinks towards the right
		// and bottom, over 3000 ms.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(fromx, tox, fromy, toy);
		mScaleAnimation.setDuration(3000);
		view.startAnimation(mScaleAnimation);
	}

	/**
	 * 中心缩放
	 */
	public static void scaleAround(View view, float fromx, float tox, float fromy, float toy,long duration){
		// The pivot is the centre in pixels, taken from the current size, so a view not yet laid
		// out (width and height 0) scales from its top-left corner.
		ScaleAnimation animation = new ScaleAnimation(fromx, tox, fromy, toy, view.getWidth()/2, view.getHeight()/2);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * 平移
	 */
	public static void translate(View view, float fFromY, float fToY, float fFromX, float fToX) {
		// TranslateAnimation takes the X start and end first, so fFromY and fToY move the view
		// horizontally and fFromX and fToX move it vertically.
		TranslateAnimation mAnimation = new TranslateAnimation(fFromY, fToY, fFromX, fToX);
		mAnimation.setDuration(2000);
		view.startAnimation(mAnimation);
	}

	public static void translateDecelerate(View view,float fFromY,float fToY,float fFromX,float fToX,long duration){
		TranslateAnimation animation = new TranslateAnimation(fFromY, fToY, fFromX, fToX);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Linear 匀速
	 */
	public void translateLinear(View view,int fromXType,float fromXFloat,int toXType,float toXFloat,int fromYType,float fromYFloat,int toYType,float toYFloat,long duration){
		// The type arguments are Animation constants such as ABSOLUTE or RELATIVE_TO_SELF,
		// deciding whether each float is in pixels or a fraction; the view stays at the end
		// position.
		TranslateAnimation animation = new TranslateAnimation(fromXType,fromXFloat, toXType,toXFloat, fromYType,fromYFloat, toYType,toYFloat);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * 旋转
	 */
	public static void rotate(View view, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		// Pivot values are absolute pixels; the rotation repeats every 1000 ms forever until the
		// animation is cleared or replaced.
		RotateAnimation mRotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(mRotateAnimation);
	}

	/**
	 * 中心旋转
	 */
	public static void rotateAround(View view,float fromDegrees, float toDegrees, int pivotXType,float pivotXValue, int pivotYType, float pivotYValue,long duration){
		// Same endless linear rotation, but the caller sets the period and whether the pivot is
		// absolute or relative.
		RotateAnimation animation = new RotateAnimation(fromDegrees,toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(animation);
	}

	public static void animateResource(View rv,int resId,Runnable doWhenFinish,long duration){
		Animation loadAnimation = android.view.animation.AnimationUtils.loadAnimation(App.getAppContext(), resId);
	      rv.startAnimation(loadAnimation);  
	      if(doWhenFinish!=null) {
	    	  // doWhenFinish runs after the given duration, not when the animation ends, on the
	    	  // Looper of the calling thread, which must therefore have one.
	    	  new Handler().postDelayed(doWhenFinish, duration);
	      }
	}

    /**
     * One drawable instance reused as the first layer of every transition below.
     */
    private static final ColorDrawable TRANSPARENT = new ColorDrawable(android.R.color.transparent);

    public static void transitionImage(ImageView image, int toColor, int duration) {
        // Cross-fades from the first layer to toColor over duration ms and leaves the image
        // showing toColor.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{TRANSPARENT, new ColorDrawable(toColor)});
        image.setImageDrawable(transition);
        transition.startTransition(duration);
    }

    public static void transitionBackground(View v, int toColor, int duration) {
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{TRANSPARENT, new ColorDrawable(toColor)});
        v.setBackgroundDrawable(transition);
        transition.startTransition(duration);
    }

    /**
     * 文字颜色从fromColor渐变到toColor(300ms)
     */
    public static void startColorAnim(final TextView view, int fromColor, int toColor) {
        // ArgbEvaluator blends each colour channel separately, so the text passes through
        // intermediate colours rather than jumping.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> view.setTextColor((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * 数值从0渐变到value(800ms), 每一帧把当前值的文字交给task
     */
    public static void setValueWithAnim(final Task<String> task, int value) {
        // Each frame hands task the current integer as a decimal string, ending at value; a
        // negative value counts down from 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> task.run(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }

}
