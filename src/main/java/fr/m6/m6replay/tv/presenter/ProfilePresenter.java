/*
 * Leanback presenter that renders each ProfileCells item as a 156dp square image card with a title
 * of at most two lines and no content text. Binding shows the cell's unfocused image on a grey
 * background and stores both image resource ids on the card. Later selection changes then switch
 * the card between the focused image on white and the unfocused image on grey. Unbinding clears
 * the main image.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.graphics.Color;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.enums.ProfileCells;

public class ProfilePresenter extends Presenter {

    private int mImageWidth;
    private int mImageHeight;
    /**
     * Static so the static nested card class can read it, and every constructor call overwrites
     * it, so the context of the last presenter built decides the grey used by all cards.
     */
    private static int BACKGROUND_COLOR;
    private int mInfosBackgroundColor;

    public ProfilePresenter(Context context, int colorText) {

        // Converts 156dp to pixels for the current density; at density 2.0 this gives 312, and the
        // int cast truncates any fraction.
        mImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                156, context.getResources().getDisplayMetrics());
        mImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156,
                context.getResources().getDisplayMetrics());
        BACKGROUND_COLOR = ContextCompat.getColor(context, R.color.profile_cell_grey);

        // The colorText argument is applied as the background of the info area and of the whole
        // card in onCreateViewHolder.
        mInfosBackgroundColor = colorText;
    }

    private static class ProfileImageCardView extends ImageCardView {
        private int mFocusedId;
        private int mUnfocusedId;

        public ProfileImageCardView(Context context) {
            super(context);
        }

        /**
         * Picks the drawable from the ids stored by setImageIds, so it depends on onBindViewHolder
         * having run for this card before any selection change.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                getMainImageView().setBackgroundColor(Color.WHITE);
                setMainImage(ContextCompat.getDrawable(getContext(), mFocusedId), false);
            } else {
                getMainImageView().setBackgroundColor(BACKGROUND_COLOR);
                setMainImage(ContextCompat.getDrawable(getContext(), mUnfocusedId), false);
            }
            super.setSelected(selected);
        }

        public void setImageIds(int focusedId, int unfocusedId) {
            mFocusedId = focusedId;
            mUnfocusedId = unfocusedId;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        ProfileImageCardView cardView = new ProfileImageCardView(parent.getContext());
        cardView.setMainImageDimensions(mImageWidth, mImageHeight);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        // Hides the content line and limits the title to two lines, leaving only the title in the
        // info area.
        cardView.findViewById(android.support.v17.leanback.R.id.content_text).setVisibility(View.GONE);
        ((TextView) cardView.findViewById(android.support.v17.leanback.R.id.title_text)).setMaxLines(2);
        cardView.setInfoAreaBackgroundColor(mInfosBackgroundColor);
        cardView.setBackgroundColor(mInfosBackgroundColor);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        ProfileCells profileCell = (ProfileCells) item;
        ProfileImageCardView cardView = (ProfileImageCardView) viewHolder.view;

        // getTitle returns a string resource id, resolved here with the card's context.
        cardView.setTitleText(viewHolder.view.getContext().getString(profileCell.getTitle()));

        cardView.setMainImage(ContextCompat.getDrawable(viewHolder.view.getContext(),
                profileCell.getUnfocusedImage()), false);
        // Binding always starts in the same look as setSelected(false): unfocused image on the
        // shared grey.
        cardView.getMainImageView().setBackgroundColor(BACKGROUND_COLOR);

        // Keeps both ids on the card so setSelected can swap images later without access to the
        // bound item.
        cardView.setImageIds(profileCell.getFocusedImage(), profileCell.getUnfocusedImage());

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ProfileImageCardView cardView = (ProfileImageCardView) viewHolder.view;
        cardView.setMainImage(null);
    }

}
