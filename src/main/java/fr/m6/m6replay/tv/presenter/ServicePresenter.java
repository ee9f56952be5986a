/*
 * Presents services as logo tiles in a list. Generic-template services show the small header logo,
 * tinted with the selected service's H1 color, above a visible separator. Other services show
 * their own logo, normal for the selected service and white opaque for the rest, with the
 * separator hidden. Each tile's logo goes to full alpha when the tile gains focus and to 0.65 when
 * it loses focus.
 */
package fr.m6.m6replay.tv.presenter;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.drawable.HeaderLogo;
import fr.m6.m6replay.drawable.HeaderLogoHandler;
import fr.m6.m6replay.drawable.HeaderLogoType;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.widget.HeaderLogoImageView;

public class ServicePresenter extends Presenter {

    private Context mContext;
    private Service mSelectedService = null;
    /**
     * Holds the drawable built by the latest bind; it is overwritten on every bind and cleared by
     * any unbind, so it is not tied to one holder.
     */
    private BundleDrawable mImageDrawable;

    public ServicePresenter(Context context, Service selectedService) {
        mContext = context;
        mSelectedService = selectedService;
    }

    static class ViewHolder extends Presenter.ViewHolder {
        private HeaderLogoImageView mHeaderLogoImageView;
        private View separatorView;

        public ViewHolder(View view) {
            super(view);
            mHeaderLogoImageView = (HeaderLogoImageView) view.findViewById(R.id.img_service);
            separatorView = view.findViewById(R.id.separator);
            // Focus only changes the logo's alpha; the tile itself is not scaled or recolored
            // here.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mHeaderLogoImageView.setAlpha(hasFocus ? 1f : 0.65f);
                }
            });
        }
    }

    @Override
    public ServicePresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View listServiceView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_item, parent, false);

        listServiceView.setFocusable(true);
        listServiceView.setFocusableInTouchMode(true);
        return new ServicePresenter.ViewHolder(listServiceView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        Service service = (Service) item;
        ServicePresenter.ViewHolder viewHolderService = (ServicePresenter.ViewHolder) viewHolder;
        if (Service.getTemplate(service) == Service.Template.GENERIC) {
            HeaderLogo headerSmallLogo = HeaderLogoHandler.INSTANCE.createHeaderLogo(mContext,
                    HeaderLogoType.TYPE_SMALL);
            // The image is cleared when no small header logo could be created.
            viewHolderService.mHeaderLogoImageView.setImageDrawable(
                    headerSmallLogo != null ? headerSmallLogo.getDrawable() : null);
            // The tint comes from the selected service, not from the bound one.
            viewHolderService.mHeaderLogoImageView.setStartColor(Service.getTheme(mSelectedService).getH1Color());
            viewHolderService.separatorView.setVisibility(View.VISIBLE);
        } else {
            // Equality with the selected service picks between the normal logo path and the white
            // opaque one.
            boolean isSelectedService = service.equals(mSelectedService);
            mImageDrawable = new BundleDrawable.Builder(mContext)
                    .path(isSelectedService ? Service.getLogoNormalPath(service, true) : Service.getLogoNormalWhiteOpaquePath(service))
                    .create();
            viewHolderService.mHeaderLogoImageView.setImageDrawable(mImageDrawable);
            viewHolderService.separatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        mImageDrawable = null;
        // Clearing the image lets the recycled tile drop its logo until the next bind.
        holder.mHeaderLogoImageView.setImageDrawable(null);
    }
}
