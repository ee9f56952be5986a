/*
 * Presents folder programs as MediaItemTotemCardView cards. An item is either a plain Program or a
 * ProgramHideLogo wrapper, and the wrapper only changes whether the logo is shown. Each bind
 * installs a click listener that reports the click to analytics and then opens
 * ProgramDetailsActivity for the program's id. Unbinding delegates cleanup to the card's unbind().
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.model.ProgramHideLogo;
import fr.m6.m6replay.tv.widget.MediaItemTotemCardView;

public class FolderItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        MediaItemTotemCardView cardView = new MediaItemTotemCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new FolderItemPresenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        MediaItemTotemCardView cardView = ((FolderItemPresenter.ViewHolder) viewHolder).getCardView();
        final Program program;
        boolean showLogo;
        // A ProgramHideLogo is unwrapped and shown without its logo; any other item must be a
        // Program, or the cast throws.
        if (item instanceof ProgramHideLogo) {
            program = ((ProgramHideLogo) item).getProgram();
            showLogo = false;
        } else {
            program = (Program) item;
            showLogo = true;
        }

        // A fresh listener is set on each bind and captures the program, so a recycled card always
        // opens the program currently bound to it.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before navigation starts, using the program's own service.
                TaggingPlanImpl.getInstance().reportFolderProgramClick(program.getService(), program);

                // start ProgramDetailsActivity
                ProgramDetailsActivity.startActivity(v.getContext(), program.getId());
            }
        });
        cardView.setProgram(program);
        // display() runs after setProgram so it renders the newly bound program.
        cardView.display(showLogo);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((FolderItemPresenter.ViewHolder) viewHolder).getCardView().unbind();
    }

    static class ViewHolder extends Presenter.ViewHolder {
        private MediaItemTotemCardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mCardView = (MediaItemTotemCardView) view;
        }

        public MediaItemTotemCardView getCardView() {
            return mCardView;
        }
    }
}
