/*
 * Leanback presenter that shows each Selection in a focusable MediaItemTotemCardView. Binding
 * gives the card the selection and its program, marks it as a selection and displays it, with
 * program mode off for suggestions. Unbinding calls the card's unbind.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.model.Selection;
import fr.m6.m6replay.tv.widget.MediaItemTotemCardView;

public class SelectionItemPresenter extends Presenter {

    static class ViewHolder extends Presenter.ViewHolder {
        private MediaItemTotemCardView mCardView;

        public ViewHolder(View view) {
            super(view);
            // The cast only holds for MediaItemTotemCardView roots, which onCreateViewHolder
            // always creates.
            mCardView = (MediaItemTotemCardView) view;
        }

        public MediaItemTotemCardView getCardView() {
            return mCardView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        MediaItemTotemCardView cardView = new MediaItemTotemCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder vh = (ViewHolder) viewHolder;
        Selection selection = (Selection) item;
        Program program = selection.getProgram();
        // Suggestions are displayed in non-program mode, and all other selections in program mode.
        boolean isProgram = !selection.isSuggestion();

        MediaItemTotemCardView cardView = vh.getCardView();
        cardView.setSelection(selection);
        cardView.setProgram(program);
        cardView.setIsSelection(true);
        cardView.display(isProgram);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder vh = (ViewHolder) viewHolder;

        MediaItemTotemCardView cardView = vh.getCardView();
        cardView.unbind();
    }

}
