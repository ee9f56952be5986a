package fr.m6.m6replay.media.anim.control;

import android.view.View;

import fr.m6.m6replay.media.anim.sideview.SideViewPresenter.Side;
import fr.m6.m6replay.media.control.ControlViews;

/**
 * Drives the right side-view in transition frame by frame: saveInStartValues once, then
 * applyInTransformation with each progress value.
 */
public class AnimationControlAnimator extends AnimatorControlAnimator {
    /**
     * {@link android.view.View}s that must move according to the {@link Side#RIGHT} of the side view
     */
    private View[] mTranslatedViews;
    /**
     * {@link android.view.View}s that should move according to half the displacement according to the {@link Side#RIGHT} of the side view
     */
    private View[] mCenterViews;
    /**
     * {@link android.view.View}s whose right border moves according to the {@link Side#RIGHT} of the side view
     */
    private View[] mBoundedViews;

    /**
     * The resume {@link android.view.View}
     */
    private View mResumeView;
    /**
     * The sharing message {@link android.view.View}
     */
    private View mSharingTextView;

    /**
     * Initial translation X values of the {@link android.view.View}s in {@link #mTranslatedViews} at in animation start
     */
    private float[] mStartInTranslatedViewValues;
    /**
     * Right values of the {@link android.view.View}s in {@link #mBoundedViews} at in animation start
     */
    private int[] mStartInBoundedViewValues;
    /**
     * Right values of the {@link android.view.View}s in {@link #mBoundedViews} at in animation end
     */
    private int[] mEndInBoundedViewValues;
    /**
     * Initial translation X values of the {@link android.view.View}s in {@link #mCenterViews} at in animation start
     */
    private float[] mStartInCenterViewValues;

    /**
     * Initial alpha value of the resume {@link android.view.View} in animation start
     */
    private float mStartInResumeAlpha;
    /**
     * Initial alpha value the sharing {@link android.view.View} in animation start
     */
    private float mStartInSharingTextAlpha;

    /**
     * {@code true} if the resume {@link android.view.View} should be shown
     * at the end of the in animation
     */
    private boolean mInShouldShowResume;
    /**
     * {@code true} if the sharing text {@link android.view.View} should be shown
     * at the end of the in animation
     */
    private boolean mInShouldShowSharingText;

    @Override
    public void setControlViews(ControlViews controlViews) {
        // The parent stores mControlViews first; the other methods check it. Passing null clears
        // every cached view.
        super.setControlViews(controlViews);

        if (controlViews != null) {
            mTranslatedViews = controlViews.getTranslatedViews(Side.RIGHT);
            mCenterViews = controlViews.getCenterViews(Side.RIGHT);
            mBoundedViews = controlViews.getBoundedViews(Side.RIGHT);
            mResumeView = controlViews.getResumeView();
            mSharingTextView = controlViews.getSharingTextView();
        } else {
            mTranslatedViews = null;
            mCenterViews = null;
            mBoundedViews = null;
            mResumeView = null;
            mSharingTextView =null;
        }
    }

    /**
     * Must run before applyInTransformation, whose loops index the saved arrays in parallel with
     * the view arrays. Call again after setControlViews changes them.
     */
    public void saveInStartValues(float distance) {
        if (mControlViews == null) {
            return;
        }

        if (mTranslatedViews != null) {
            mStartInTranslatedViewValues = new float[mTranslatedViews.length];

            for (int i = 0; i < mTranslatedViews.length; i++) {
                mStartInTranslatedViewValues[i] = mTranslatedViews[i].getTranslationX();
            }
        }

        if (mBoundedViews != null) {
            mStartInBoundedViewValues = new int[mBoundedViews.length];
            mEndInBoundedViewValues = new int[mBoundedViews.length];

            for (int i = 0; i < mBoundedViews.length; i++) {
                mStartInBoundedViewValues[i] = mBoundedViews[i].getRight();
                // The border moves left by distance but never right: right 1000 with distance 300
                // ends at 700; with distance -50 it stays at 1000.
                mEndInBoundedViewValues[i] = Math.min(mStartInBoundedViewValues[i], mStartInBoundedViewValues[i] - (int) distance);
            }
        }

        if (mCenterViews != null) {
            mStartInCenterViewValues = new float[mCenterViews.length];

            for (int i = 0; i < mCenterViews.length; i++) {
                mStartInCenterViewValues[i] = mCenterViews[i].getTranslationX();
            }
        }

        // Absent views record alpha 0.
        mStartInResumeAlpha = mResumeView != null ? mResumeView.getAlpha() : 0;
        mStartInSharingTextAlpha = mSharingTextView != null ? mSharingTextView.getAlpha() : 0;

        // Whether each view should stay visible is fixed at start, not rechecked per frame.
        mInShouldShowResume = mControlViews.shouldShowResumeView(true, false);
        mInShouldShowSharingText = mControlViews.shouldShowSharingTextView(true, false);
    }

    public void applyInTransformation(float phasedFactor, int distance) {
        if (mControlViews == null) {
            return;
        }

        if (mTranslatedViews != null) {
            for (int i = 0; i < mTranslatedViews.length; i++) {
                // Translation runs from its saved value toward -distance, with the gap truncated
                // to int. Start 0, distance 300, factor 0.5 gives -150.
                mTranslatedViews[i].setTranslationX(mStartInTranslatedViewValues[i] + ((int)(-distance - mStartInTranslatedViewValues[i]) * phasedFactor));
            }
        }

        if (mCenterViews != null) {
            for (int i = 0; i < mCenterViews.length; i++) {
                // Center views target half the distance with integer division: distance 301 aims
                // at -150.
                mCenterViews[i].setTranslationX(mStartInCenterViewValues[i] + ((int)(-distance / 2 - mStartInCenterViewValues[i]) * phasedFactor));
            }
        }

        if (mBoundedViews != null) {
            for (int i = 0; i < mBoundedViews.length; i++) {
                // Factor 0 gives the saved right and 1 the saved end right.
                mBoundedViews[i].setRight(mStartInBoundedViewValues[i] + (int)((mEndInBoundedViewValues[i] - mStartInBoundedViewValues[i]) * phasedFactor));
            }
        }

        // Alpha falls from 1 at factor 0 to 0 at 0.25 and stays 0: factor 0.1 gives 0.6.
        float alpha = Math.max(0, 1 - phasedFactor / 0.25f);

        // Taking the minimum means a view already partly hidden never brightens. Views meant to
        // stay visible are left alone.
        if (mResumeView != null && !mInShouldShowResume) {
            mResumeView.setAlpha(Math.min(mStartInResumeAlpha, alpha));
        }

        if (mSharingTextView != null && !mInShouldShowSharingText) {
            mSharingTextView.setAlpha(Math.min(mStartInSharingTextAlpha, alpha));
        }
    }
}
