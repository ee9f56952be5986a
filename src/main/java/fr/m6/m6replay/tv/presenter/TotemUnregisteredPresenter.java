/*
 * Presenter for a fixed unregistered-user card: it inflates one focusable layout per view holder
 * and ignores the bound item, so binding and unbinding do nothing.
 */
package fr.m6.m6replay.tv.presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.tv.R;

public class TotemUnregisteredPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching to the parent so the list can add the view itself.
        View unregisteredView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unregistered_card_totem, parent, false);
        unregisteredView.setFocusable(true);
        unregisteredView.setFocusableInTouchMode(true);

        return new ViewHolder(unregisteredView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
