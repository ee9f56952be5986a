/*
 * Leanback presenter for AddSubProgramsCell items. Each holder wraps a focusable
 * AddSubProgramsTotemCardView. Binding hands the cell to the card, then asks the card to render
 * it. Unbinding does nothing.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.model.AddSubProgramsCell;
import fr.m6.m6replay.tv.widget.AddSubProgramsTotemCardView;

public class AddSubProgramsPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        AddSubProgramsTotemCardView cardView = new AddSubProgramsTotemCardView(parent.getContext());
        // Both focus flags are set so the card can take focus in row navigation as well as in
        // touch mode.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new AddSubProgramsPresenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        AddSubProgramsTotemCardView cardView = ((AddSubProgramsPresenter.ViewHolder) viewHolder).getCardView();
        // The item must be an AddSubProgramsCell, or the cast throws; display() runs after the
        // cell is set, so it renders the new data.
        cardView.setAddSubProgramCell((AddSubProgramsCell)item);
        cardView.display();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    static class ViewHolder extends Presenter.ViewHolder {
        private AddSubProgramsTotemCardView mCardView;

        public ViewHolder(View view) {
            super(view);
            // The holder only works with the view built in onCreateViewHolder, which is always
            // this card type.
            mCardView = (AddSubProgramsTotemCardView) view;
        }

        public AddSubProgramsTotemCardView getCardView() {
            return mCardView;
        }
    }
}
