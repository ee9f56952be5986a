package fr.m6.m6replay.media.anim.bounds;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import fr.m6.m6replay.animation.BetterAnimation;
import fr.m6.m6replay.util.ViewUtils;

/**
 * A {@link fr.m6.m6replay.animation.BetterAnimation} that animates the bounds of a view,
 * including its children
 */
public class BoundsAnimation extends BetterAnimation {
    /**
     * The view to animate
     */
    private View mView;

    /**
     * Position of the top-left corner of the view at the start of the animation
     */
    private int startLeft;
    private int startTop;
    /**
     * Position of the bottom-right corner of the view at the start of the animation
     */
    private int startRight;
    private int startBottom;
    /**
     * Position of the top-left corner of the view at the end of the animation
     */
    private int endLeft;
    private int endTop;
    /**
     * Position of the bottom-right corner of the view at the end of the animation
     */
    private int endRight;
    private int endBottom;

    private boolean mSetInitialValues;

    /**
     * Start bounds are read from the view at construction, so building this before a layout pass
     * records the pre-layout position. End bounds are absolute positions in the parent.
     */
    public BoundsAnimation(View view, int endLeft, int endTop, int endRight, int endBottom, boolean setInitialValues) {
        mView = view;
        startLeft = view.getLeft();
        startTop = view.getTop();
        startRight = view.getRight();
        startBottom = view.getBottom();

        this.endLeft = endLeft;
        this.endTop = endTop;
        this.endRight = endRight;
        this.endBottom = endBottom;

        mSetInitialValues = setInitialValues;
        if (mSetInitialValues) {
            setViewBoundsRecursive(view, endLeft, endTop, endRight, endBottom);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The Transformation is never used. The view is moved by rewriting its layout bounds, and
        // only while the animation reports itself running.
        if (!isRunning()) {
            return;
        }

        applyTransformation(interpolatedTime);
    }

    /**
     * Each edge is interpolated on its own between its start and end value. Public so a caller can
     * drive frames with its own fraction.
     */
    public void applyTransformation(float interpolatedTime) {
        int animatedLeft = ViewUtils.lerp(getStartLeft(), getEndLeft(), interpolatedTime);
        int animatedTop = ViewUtils.lerp(getStartTop(), getEndTop(), interpolatedTime);
        int animatedRight = ViewUtils.lerp(getStartRight(), getEndRight(), interpolatedTime);
        int animatedBottom = ViewUtils.lerp(getStartBottom(), getEndBottom(), interpolatedTime);

        setViewBoundsRecursive(getView(), animatedLeft, animatedTop, animatedRight, animatedBottom);
    }

    protected View getView() {
        return mView;
    }

    protected int getStartLeft() {
        return startLeft;
    }

    protected int getStartTop() {
        return startTop;
    }

    protected int getStartRight() {
        return startRight;
    }

    protected int getStartBottom() {
        return startBottom;
    }

    protected int getEndLeft() {
        return endLeft;
    }

    protected int getEndTop() {
        return endTop;
    }

    protected int getEndRight() {
        return endRight;
    }

    protected int getEndBottom() {
        return endBottom;
    }

    /**
     * Sets a view bounds and recursively applies the transformation to the first child
     *
     * @param view      {@link android.view.View} to set
     * @param left      new left position of the view
     * @param top       new Top position of the view
     * @param right     new Right position of the view
     * @param bottom    new Bottom position of the view
     */
    public static void setViewBoundsRecursive(View view, int left, int top, int right, int bottom) {
        // The view's own bounds must be set first, because the loop rebases on view.getLeft() and
        // view.getTop().
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);

        // Only the first child at each level follows, and it gets the parent's box in local
        // coordinates. A view set to (100,50,400,250) gives its first child (0,0,300,200). Deeper
        // first children get the same box, since left and top are already 0.
        do {
            View firstChild = null;

            if ((view instanceof ViewGroup) &&
                    (((ViewGroup) view).getChildCount() > 0)) {
                firstChild = ((ViewGroup) view).getChildAt(0);

                left -= view.getLeft();
                top -= view.getTop();
                right -= view.getLeft();
                bottom -= view.getTop();

                firstChild.setLeft(left);
                firstChild.setTop(top);
                firstChild.setRight(right);
                firstChild.setBottom(bottom);
            }

            view = firstChild;
        } while (view != null);

    }
}
