/*
 * Shows the next clip as a card with a seconds countdown. While the card has focus, a Handler
 * ticks once a second and subtracts 1000 ms from the NextClip item's remaining duration. Once that
 * duration is no longer positive, a tick sends a local ACTION_NEXT_CLIP broadcast. Screens receive
 * it by passing a receiver to registerNextClipBroadcast and remove it with
 * unregisterNextClipBroadcast. The remaining time is stored in the item rather than in the view,
 * so losing focus pauses the countdown instead of resetting it.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.widget.NextClip;

import java.util.concurrent.TimeUnit;

public class NextClipPresenter extends Presenter {

    /**
     * The countdown's sender and the shared filter both use this action. Both go through
     * LocalBroadcastManager, so the broadcast stays inside the app process.
     */
    private static final String ACTION_NEXT_CLIP = "ACTION_NEXT_CLIP";

    /**
     * A single filter instance is reused for every registration.
     */
    private static final IntentFilter sNextClipFilter = new IntentFilter(ACTION_NEXT_CLIP);

    public static void registerNextClipBroadcast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, sNextClipFilter);
    }

    public static void unregisterNextClipBroadcast(Context context, BroadcastReceiver receiver) {
        // LocalBroadcastManager removes the receiver from every filter it was registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.next_clip, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus pads the details frame by 2 dp and starts or resumes the ticks;
                // losing focus removes the padding and any pending tick.
                if (hasFocus) {
                    // 2 dp becomes 2 px at density 1 and 4 px at density 2; the cast truncates any
                    // fraction.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                            view.getResources().getDisplayMetrics());

                    viewHolder.mOverviewFrame.setPadding(padding, padding, padding, padding);
                    viewHolder.startCountdown();
                } else {
                    viewHolder.mOverviewFrame.setPadding(0, 0, 0, 0);
                    viewHolder.pauseCountdown();
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder holder, Object item) {
        final NextClip nextClip = (NextClip) item;
        final ViewHolder viewHolder = (ViewHolder) holder;
        ImageView imageView = viewHolder.mImage;

        Media media = nextClip.getMedia();
        // The service may be null; in that case the logo path below is null.
        Service service = media.getService();

        Drawable placeHolderDrawable = Service.getPlaceHolder(imageView.getContext(), service);

        if (media.getProgram() != null) {
            // The program title is shown in upper case, and cleared when the media has no program.
            viewHolder.mTitle.setText(media.getProgram().getTitle().toUpperCase());
        } else {
            viewHolder.mTitle.setText(null);
        }
        viewHolder.mSubtitle.setText(media.getTitle());
        viewHolder.mLogo.setImageDrawable(
                new BundleDrawable.Builder(viewHolder.mLogo.getContext())
                        .path(service != null ? Service.getLogoSmallPath(service, false) : null)
                        .create());
        // The first text is shown before any tick; toSeconds truncates, so 9500 ms shows 9.
        viewHolder.mCountdown.setText(holder.view.getResources().getString(R.string.player_clipCountdown_text, TimeUnit.MILLISECONDS.toSeconds(nextClip.getDuration())));
        viewHolder.mCountdownUpdate = new Runnable() {
            @Override
            public void run() {
                // Each tick shows the current seconds, subtracts 1000 and posts itself again. With
                // 3000 ms the ticks show 3, 2 and 1; the fourth tick sees 0, shows 0, broadcasts
                // and stops posting. With 2500 ms the ticks show 2, 1 and 0, then the fourth tick
                // sees -500 and broadcasts.
                if (nextClip.getDuration() > 0) {
                    viewHolder.mCountdown.setText(holder.view.getResources().getString(R.string.player_clipCountdown_text, TimeUnit.MILLISECONDS.toSeconds(nextClip.getDuration())));
                    nextClip.setDuration(nextClip.getDuration() - 1000);
                    viewHolder.mCountdownHandler.postDelayed(viewHolder.mCountdownUpdate, 1000);
                } else {
                    viewHolder.mCountdown.setText(holder.view.getResources().getString(R.string.player_clipCountdown_text, 0));
                    // Only receivers registered with the same LocalBroadcastManager through
                    // registerNextClipBroadcast get this intent.
                    LocalBroadcastManager.getInstance(viewHolder.view.getContext()).sendBroadcast(new Intent(ACTION_NEXT_CLIP));
                }
            }
        };

        // The image is chosen in this order: the media's main image, then the program's VIGNETTE
        // image, then the placeholder.
        Image image = media.getMainImage();

        if (image != null) {
            // The URL is built from the key alone, with no size or format options.
            String imageUrl = ImageUri.key(image.getKey()).toString();
            Picasso.with(imageView.getContext()).load(imageUrl).placeholder(placeHolderDrawable).into(imageView);

        } else {
            // Cancels any earlier Picasso load into this view, so it cannot overwrite the fallback
            // image set below.
            Picasso.with(imageView.getContext()).cancelRequest(imageView);
            Program program = nextClip.getMedia().getProgram();

            if (program != null) {
                image = program.getImages().get(Image.Role.VIGNETTE);
                if (image != null) {
                    String imageUrl = ImageUri.key(image.getKey()).toString();
                    Picasso.with(imageView.getContext()).load(imageUrl).placeholder(placeHolderDrawable).into(imageView);

                } else {
                    imageView.setImageDrawable(placeHolderDrawable);
                }


            } else {
                imageView.setImageDrawable(placeHolderDrawable);
            }


        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Clears the image and logo from the view before it is reused.
        viewHolder.mImage.setImageBitmap(null);
        viewHolder.mLogo.setImageBitmap(null);
    }

    /**
     * Inner class holding the card's views and its countdown state; the Handler is bound to the
     * looper of the thread that creates the holder, and ticks run on that thread.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        final ImageView mImage;
        final View mOverviewFrame;
        final TextView mTitle;
        final TextView mSubtitle;
        final ImageView mLogo;
        final TextView mCountdown;
        private Handler mCountdownHandler = new Handler();
        private Runnable mCountdownUpdate;

        public ViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.image);
            mOverviewFrame = view.findViewById(R.id.details_frame);
            mTitle = (TextView) view.findViewById(R.id.title);
            mSubtitle = (TextView) view.findViewById(R.id.subtitle);
            mLogo = (ImageView) view.findViewById(R.id.service_logo);
            mCountdown = (TextView) view.findViewById(R.id.countdown);
        }

        /**
         * Posts only the first tick, one second later; after that each tick posts the next one
         * itself.
         */
        public void startCountdown() {
            mCountdownHandler.postDelayed(mCountdownUpdate, 1000);
        }

        /**
         * Removes pending ticks; the remaining time stays in the NextClip item, so a later start
         * carries on from there.
         */
        public void pauseCountdown() {
            mCountdownHandler.removeCallbacks(mCountdownUpdate);
        }
    }
}
