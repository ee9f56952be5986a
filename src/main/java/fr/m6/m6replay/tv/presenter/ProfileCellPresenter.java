/*
 * Presents items as ProfileTotemCardView cards. The bound item is never read: binding only calls
 * the card's display(), and unbinding does nothing.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.widget.ProfileTotemCardView;

public class ProfileCellPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ProfileTotemCardView cellView = new ProfileTotemCardView(parent.getContext());
        // Focusable so that D-pad navigation can select the card.
        cellView.setFocusable(true);
        cellView.setFocusableInTouchMode(true);
        return new ViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object object) {
        ProfileTotemCardView cardView = (ProfileTotemCardView) viewHolder.view;
        cardView.display();
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
