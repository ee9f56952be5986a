package fr.m6.m6replay.tv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.enums.ProfileCells;
import fr.m6.m6replay.tv.model.HistoryCell;
import fr.m6.m6replay.tv.widget.HistoryTotemCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The row presenters of the TV screens bind their items to cards. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPresentersTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Screens);
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void profileCardShowsItsCellAndSwapsToTheFocusedIconWhenSelected() {
        ProfilePresenter presenter = new ProfilePresenter(context, 0xFF000000);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, ProfileCells.LOGOUT);

        ImageCardView card = (ImageCardView) holder.view;
        assertEquals("Se déconnecter", card.getTitleText());
        Drawable unfocused = card.getMainImageView().getDrawable();
        card.setSelected(true);
        assertNotSame(unfocused, card.getMainImageView().getDrawable());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) card.getMainImageView().getBackground()).getColor());
    }

    @Test
    public void historyCellGetsAFocusableHistoryCard() {
        HistoryItemPresenter presenter = new HistoryItemPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, new HistoryCell());

        assertTrue(holder.view instanceof HistoryTotemCardView);
        assertTrue(holder.view.isFocusable());
    }
}
