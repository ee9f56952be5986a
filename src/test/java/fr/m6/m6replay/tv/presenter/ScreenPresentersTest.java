/*
 * Binds each TV row presenter into a plain FrameLayout parent and checks the card it produces:
 * title, images, focus and text. The shared context wraps the application in the screens theme so
 * the card layouts can resolve their themed attributes. The paging test drives the main looper by
 * hand, because the page load runs on a background thread and posts its result back.
 */
package fr.m6.m6replay.tv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.paging.PageLoadManager;
import fr.m6.m6replay.paging.model.PagingList;

import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.enums.ProfileCells;
import fr.m6.m6replay.tv.model.HistoryCell;
import fr.m6.m6replay.tv.model.PageLoadCell;
import fr.m6.m6replay.tv.widget.HistoryTotemCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The row presenters of the TV screens bind their items to cards. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPresentersTest {
    /**
     * Presenters inflate their cards through this themed context, not the bare application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Screens);
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void profileCardShowsItsCellAndSwapsToTheFocusedIconWhenSelected() {
        ProfilePresenter presenter = new ProfilePresenter(context, 0xFF000000);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        // The LOGOUT cell, whose card must show the title "Se déconnecter".
        presenter.onBindViewHolder(holder, ProfileCells.LOGOUT);

        ImageCardView card = (ImageCardView) holder.view;
        assertEquals("Se déconnecter", card.getTitleText());
        Drawable unfocused = card.getMainImageView().getDrawable();
        card.setSelected(true);
        // assertNotSame proves only that the drawable is a different object after selection, not
        // what it looks like.
        assertNotSame(unfocused, card.getMainImageView().getDrawable());
        // The selected card's background is white (0xFFFFFFFF), even though the presenter was
        // given 0xFF000000.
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

    @Test
    public void pagingCardLoadsTheFirstPageThenOffersRetryAfterAFailedPage() throws InterruptedException {
        // A page getter that fails: the card must turn into a focusable retry action.
        PageLoadManager<Media> manager = new PageLoadManager<>(20, new PagingList<Media>(), (offset, limit) -> null);
        PageLoadingPresenter presenter = new PageLoadingPresenter(manager);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, new PageLoadCell());
        TextView text = (TextView) ((ViewGroup) holder.view).getChildAt(0);
        assertEquals("Chargement…", text.getText().toString());
        // The card cannot be focused while it shows the loading text.
        assertFalse(holder.view.isFocusable());

        // Polls up to 200 times. Each pass sleeps 5 ms and then runs 10 ms of main-looper tasks,
        // and polling stops once the loading state reaches 2, the state in which the retry text is
        // asserted.
        for (int i = 0; i < 200 && manager.getLoadingState() != 2; i++) {
            Thread.sleep(5); // the page is asked for on a background thread
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("Réessayer", text.getText().toString());
        assertTrue(holder.view.isFocusable());

        // Clicking the retry card starts a new load at once, so the loading text returns and focus
        // is lost before the looper runs again.
        holder.view.performClick();
        assertEquals("Chargement…", text.getText().toString());
        assertFalse(holder.view.isFocusable());
    }
}
