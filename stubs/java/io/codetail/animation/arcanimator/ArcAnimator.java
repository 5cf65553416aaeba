// Stand-in for ArcAnimator (stubs/; com.github.asyl.animation:arcanimator is not served), the members
// material-sheet-fab's FabAnimation calls: moves a view's centre along an arc, bent to one side by the
// given degrees, to an end point in its parent's coordinates.
package io.codetail.animation.arcanimator;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class ArcAnimator {
    private final View view;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final float startX, startY, controlX, controlY, endX, endY;

    private ArcAnimator(View view, float endX, float endY, float degree, Side side) {
        this.view = view;
        this.startX = view.getX() + view.getWidth() / 2f;
        this.startY = view.getY() + view.getHeight() / 2f;
        this.endX = endX;
        this.endY = endY;
        // the control point of a quadratic curve, off the chord's middle by the arc's bend
        float dx = endX - startX, dy = endY - startY;
        double bend = Math.tan(Math.toRadians(degree) / 4) * (side == Side.LEFT ? -1 : 1);
        this.controlX = (float) (startX + dx / 2 - dy * bend);
        this.controlY = (float) (startY + dy / 2 + dx * bend);
        animator.addUpdateListener(a -> moveTo(a.getAnimatedFraction()));
    }

    public static ArcAnimator createArcAnimator(View view, float endX, float endY, float degree, Side side) {
        return new ArcAnimator(view, endX, endY, degree, side);
    }

    private void moveTo(float t) {
        float u = 1 - t;
        float x = u * u * startX + 2 * u * t * controlX + t * t * endX;
        float y = u * u * startY + 2 * u * t * controlY + t * t * endY;
        view.setX(x - view.getWidth() / 2f);
        view.setY(y - view.getHeight() / 2f);
    }

    public ArcAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void start() {
        animator.start();
    }
}
