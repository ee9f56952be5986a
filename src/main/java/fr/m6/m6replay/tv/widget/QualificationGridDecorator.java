/*
 * Draws a horizontal divider below each RecyclerView row whose card asks for one. onDraw walks the
 * attached children and reads the card wrapped inside each one. The divider spans the parent width
 * inside its left and right padding and starts a fixed 20 dp below the child's bottom edge.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ShadowOverlayContainer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class QualificationGridDecorator extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable mDivider;
    private final int mMarginDivider;

    public QualificationGridDecorator(Context context, int divider) {
        mDivider = ContextCompat.getDrawable(context, divider);
        // The margin is converted once, here. For example, 20 dp at 320 dpi gives 40 px.
        mMarginDivider = (int) convertDpToPixel(20, context);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Each child must be a ShadowOverlayContainer whose first child is an
            // InterestCardView, otherwise these casts throw.
            InterestCardView card = (InterestCardView) ((ShadowOverlayContainer) child).getChildAt(0);

            // Draw the divider only if needed
            if (card.hasDividerBelow()) {

                final int top = child.getBottom() + mMarginDivider;
                // The divider's height is taken from the drawable's intrinsic height.
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    // convert from dp to equivalent pixels
    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels scale from the 160 dpi baseline. Example: 20 dp × (480 / 160) = 60 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
