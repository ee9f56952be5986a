/*
 * Leanback presenter that shows each Program in a focusable ProgramItemCardView: the view holder
 * keeps the card already cast, binding hands the program to the card and calls display, and
 * unbinding leaves the card as it is.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.widget.ProgramItemCardView;

public class ProgramItemPresenter extends Presenter {

    static class ViewHolder extends Presenter.ViewHolder {
        private ProgramItemCardView mCardView;

        public ViewHolder(View view) {
            super(view);
            // The cast only holds for ProgramItemCardView roots, which onCreateViewHolder always
            // creates.
            mCardView = (ProgramItemCardView) view;
        }

        public ProgramItemCardView getCardView() {
            return mCardView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ProgramItemCardView cardView = new ProgramItemCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder vh = (ViewHolder) viewHolder;
        Program program = (Program) item;

        ProgramItemCardView cardView = vh.getCardView();
        // The program is set before display() so the card renders the item just bound.
        cardView.setProgram(program);
        cardView.display();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Nothing to do
    }

}
