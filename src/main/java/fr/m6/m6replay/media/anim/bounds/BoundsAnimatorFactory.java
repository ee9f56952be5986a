package fr.m6.m6replay.media.anim.bounds;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.m6.m6replay.util.ViewUtils;

import java.util.ArrayList;

/**
 * A factory class to create bounds animations
 * (see {@link BoundsAnimation})
 */
public class BoundsAnimatorFactory {

    /**
     * ImageViews get an ImageBoundsAnimation and every other view a plain BoundsAnimation, with
     * the same end bounds.
     */
    public static BoundsAnimation createLayoutBoundsAnimation(View view, int left, int top, int right, int bottom,
                                                              boolean setInitialValues) {
        if (view instanceof ImageView) {
            return new ImageBoundsAnimation((ImageView)view, left, top, right, bottom, setInitialValues);
        } else {
            return new BoundsAnimation(view, left, top, right, bottom, setInitialValues);
        }
    }

    /**
     * Creates an animation that scales the image matrix of an {@link android.widget.ImageView}
     *
     * @param imageView     {@link android.widget.ImageView} to animate
     * @param endWidth      width of the ImageView at the end of the animation
     * @param endHeight     height of the ImageView at the end of the animation
     *
     * @return animation created
     */
    private static ObjectAnimator createImageViewBoundsMatrixAnimator(ImageView imageView,
                                                                      int endWidth, int endHeight) {
        // Both matrices are copies, so postScale leaves the view's live matrix untouched until the
        // animator sets it.
        Matrix startMatrix = new Matrix(imageView.getImageMatrix());

        Matrix endMatrix = new Matrix(imageView.getImageMatrix());

        // The scale is the end size over the current size: 300 to 600 pixels wide gives 2.0. A
        // view with a width or height of 0 keeps its matrix unscaled.
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            endMatrix.postScale((float)endWidth / imageView.getWidth(), (float)endHeight / imageView.getHeight());
        }

        // "imageMatrix" resolves to the ImageView's getter and setter; each frame is blended by a
        // new MatrixEvaluator.
        return ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofObject("imageMatrix", new MatrixEvaluator(), startMatrix, endMatrix));
    }

    /**
     * Creates an animation that animates the bounds of a {@link android.view.View} and its children
     *
     * @param view    {@link android.view.View} to animate
     * @param left    left position of the view at the end of the animation
     * @param top     top position of the view at the end of the animation
     * @param right   right position of the view at the end of the animation
     * @param bottom  bottom position of the view at the end of the animation
     *
     * @return {@link android.animation.AnimatorSet} that animates the different views
     */
    public static AnimatorSet createLayoutBoundsAnimator(View view, int left, int top, int right, int bottom, boolean setInitialValues) {
        // Every animator built here, for the view and each first child, plays together in one set.
        AnimatorSet animator = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        if (view instanceof ImageView) {
            animators.add(createImageViewBoundsMatrixAnimator((ImageView) view, right - left, bottom - top));
        }

        // Start values come from the current bounds and must be read before setInitialValues
        // overwrites them. Otherwise start would equal end.
        animators.add(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofInt("left", view.getLeft(), left),
                PropertyValuesHolder.ofInt("top", view.getTop(), top),
                PropertyValuesHolder.ofInt("right", view.getRight(), right),
                PropertyValuesHolder.ofInt("bottom", view.getBottom(), bottom)));

        // The view jumps to its final bounds at once; the animator's explicit start values take it
        // back when the set starts.
        if (setInitialValues) {
            view.setLeft(left);
            view.setTop(top);
            view.setRight(right);
            view.setBottom(bottom);
        }

        do {
            View firstChild = null;

            if ((view instanceof ViewGroup) &&
                    (((ViewGroup) view).getChildCount() > 0)) {
                firstChild = ((ViewGroup) view).getChildAt(0);

                // The child box is the parent's size at origin 0: (100,50,400,250) becomes
                // (0,0,300,200). It stays that way on deeper levels.
                right = right - left;
                bottom = bottom - top;
                left = 0;
                top = 0;

                // As for the parent, the child's current bounds are captured before
                // setInitialValues changes them.
                animators.add(ObjectAnimator.ofPropertyValuesHolder(firstChild,
                        PropertyValuesHolder.ofInt("left", firstChild.getLeft(), left),
                        PropertyValuesHolder.ofInt("top", firstChild.getTop(), top),
                        PropertyValuesHolder.ofInt("right", firstChild.getRight(), right),
                        PropertyValuesHolder.ofInt("bottom", firstChild.getBottom(), bottom)));

                if (setInitialValues) {
                    firstChild.setLeft(left);
                    firstChild.setTop(top);
                    firstChild.setRight(right);
                    firstChild.setBottom(bottom);
                }
            }

            view = firstChild;
        } while (view != null);

        animator.playTogether(animators);
        return animator;
    }

    private static class MatrixEvaluator implements TypeEvaluator<Matrix> {

    /**
     * One tmp matrix is passed to every evaluate call of this evaluator.
     */
    private final Matrix tmp = new Matrix();

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
            return ViewUtils.lerp(startValue, endValue, fraction, tmp);
        }
    }
}
