/*
 * Keeps app services in a static, insertion-ordered registry and exposes them through id and code
 * lookups, predicate filters, and static getters that accept null and fall back to a default
 * service. The default is built from resources by initDefaultService and is replaced whenever a
 * GENERIC-template service is added, so one of the two must happen before any static getter
 * receives null. Themes and operator channel maps live in static maps where the first value stored
 * for a key wins. Instances are built through Builder, sorted by priority, identified by id alone,
 * and parcelled as that id, so unparcelling resolves against the receiving process's registry.
 */
package fr.m6.m6replay.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fr.m6.m6replay.drawable.ServicePlaceHolderDrawable;
import fr.m6.m6replay.helper.BundlePath;
import fr.m6.m6replay.helper.Predicate;
import fr.m6.m6replay.helper.PremiumContentHelper;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class Service implements Parcelable, PremiumContent, Comparable<Service> {

    /**
     * Fallback used by sanitize for null arguments; stays null until initDefaultService runs or a
     * GENERIC service is added.
     */
    private static Service sDefaultService;

    /**
     * Built with EnumSet.complementOf, so it matches every template except GENERIC.
     */
    public static final TemplatesPredicate NOT_GENERIC_PREDICATE =
            new TemplatesPredicate(EnumSet.complementOf(EnumSet.of(Template.GENERIC)));

    /**
     * A service counts only when it has a Channel and the LIVE feature; both checks go through the
     * static getters, so a null item is judged as the default service.
     */
    public static final Predicate<Service> ACTIVE_CHANNEL_PREDICATE = new Predicate<Service>() {
        @Override
        public boolean test(Service item) {
            return getChannel(item) != null && hasFeatures(item, Feature.LIVE);
        }
    };

    /**
     * Needs the DIGITAL template and a loop video id that TextUtils.isEmpty rejects as neither
     * null nor empty.
     */
    public static final Predicate<Service> BARKER_PREDICATE = new Predicate<Service>() {
        @Override
        public boolean test(Service item) {
            return getTemplate(item) == Template.DIGITAL
                    && !TextUtils.isEmpty(getLoopVideoId(item));
        }
    };

    /**
     * Used by hasLive to find any service that is either an active channel or a barker.
     */
    public static final Predicate<Service> LIVE_PREDICATE = ACTIVE_CHANNEL_PREDICATE.or(BARKER_PREDICATE);

    /**
     * Registry in registration order; duplicates are detected through equals and hashCode, which
     * compare ids only, so two services with the same id count as one.
     */
    private static final LinkedHashSet<Service> sValues = new LinkedHashSet<>();
    /**
     * Keyed by service code and read by the instance getTheme.
     */
    private static final Map<String, Theme> sThemes = new HashMap<>();
    private static final Map<String, OperatorsChannels> sOperatorsChannelsMap = new HashMap<>();

    /**
     * Adds Theme.DEFAULT_THEME under the default code unless a theme already exists there, then
     * builds a GENERIC service with no products or packs from resources. That service is not put
     * into sValues, so fromId and values never return it. Calling this after a GENERIC service was
     * added replaces that default.
     */
    public static void initDefaultService(Context context) {
        String code = context.getString(R.string.default_service_code);
        addTheme(code, Theme.DEFAULT_THEME);
        sDefaultService = new Service.Builder()
                .setId(context.getResources().getInteger(R.integer.default_service_id))
                .setCode(code)
                .setCodeUrl(context.getString(R.string.default_service_code_url))
                .setTitle(context.getString(R.string.default_service_title))
                .setProducts(Collections.<Product>emptyList())
                .setPacks(Collections.<Pack>emptyList())
                .setTemplate(Template.GENERIC)
                .setPlayerBreakvertisingEnabled(false)
                .create();
    }

    public static Service getDefaultService() {
        return sDefaultService;
    }

    /**
     * Adds in the collection's iteration order; ids already present are skipped one by one.
     */
    public static void add(Collection<Service> services) {
        for (Service service : services) {
            add(service);
        }
    }

    /**
     * A service whose id is already registered is ignored and the first instance stays. A new one
     * gets mOrdinal equal to its insertion index, e.g. the third added service gets 2. The last
     * GENERIC service added becomes the default.
     */
    public static void add(Service value) {
        if (!sValues.contains(value)) {
            sValues.add(value);
            value.mOrdinal = sValues.size() - 1;
            if (value.getTemplate() == Template.GENERIC) {
                sDefaultService = value;
            }
        }
    }

    /**
     * Each entry goes through addTheme, so themes already stored are not overwritten.
     */
    public static void addThemes(Map<String, Theme> themes) {
        for (String key : themes.keySet()) {
            addTheme(key, themes.get(key));
        }
    }

    /**
     * The first theme stored per key wins; a later call with the same key changes nothing unless
     * the stored value is null.
     */
    public static void addTheme(String key, Theme theme) {
        if (sThemes.get(key) == null) {
            sThemes.put(key, theme);
        }
    }

    /**
     * Asks for more than one theme because initDefaultService already stores one; with that
     * default and one more theme the size is 2 and this returns true.
     */
    public static boolean hasTheme() {
        return sThemes.size() > 1;
    }

    public static void addOperatorsChannels(Map<String, OperatorsChannels> operatorsChannelsItems) {
        for (String key : operatorsChannelsItems.keySet()) {
            addOperatorsChannelsItem(key, operatorsChannelsItems.get(key));
        }
    }

    /**
     * Same first-value-wins rule as addTheme.
     */
    public static void addOperatorsChannelsItem(String key, OperatorsChannels value) {
        if (sOperatorsChannelsMap.get(key) == null) {
            sOperatorsChannelsMap.put(key, value);
        }
    }

    /**
     * Returns a new array in registration order, so changing it leaves the registry untouched.
     */
    public static Service[] values() {
        Service[] services = new Service[sValues.size()];
        return sValues.toArray(services);
    }

    /**
     * Stops at the first match; returns false on an empty registry.
     */
    public static boolean has(Predicate<Service> predicate) {
        for (Service service : sValues) {
            if (predicate.test(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches keep registration order; the result is an empty array when nothing matches.
     */
    public static Service[] values(Predicate<Service> predicate) {
        List<Service> services = new ArrayList<>(sValues.size());
        for (Service service : sValues) {
            if (predicate.test(service)) {
                services.add(service);
            }
        }
        return services.toArray(new Service[services.size()]);
    }

    public static Service[] valuesNotGeneric() {
        return values(NOT_GENERIC_PREDICATE);
    }

    public static Service[] valuesWithActiveChannel() {
        return values(ACTIVE_CHANNEL_PREDICATE);
    }

    /**
     * A service matches only when it has every given feature; with no features every service
     * matches, because hasFeatures loops over nothing and returns true.
     */
    public static Service[] values(Feature... features) {
        return values(new FeaturesPredicate(features));
    }

    public static Service[] values(Template template) {
        return values(EnumSet.of(template));
    }

    public static Service[] values(EnumSet<Template> templates) {
        return values(new TemplatesPredicate(templates));
    }

    public static boolean hasLive() {
        return has(LIVE_PREDICATE);
    }

    public static boolean hasService() {
        return sValues.size() > 0;
    }

    /**
     * Linear scan; returns null when no registered service has this id.
     */
    public static Service fromId(int id) {
        for (Service service : sValues) {
            if (service.getId() == id) {
                return service;
            }
        }
        return null;
    }

    /**
     * Case-insensitive match. A registered service with a null code URL makes the scan throw
     * NullPointerException once it is reached. Returns null when nothing matches.
     */
    public static Service fromCodeUrl(String codeUrl) {
        for (Service service : sValues) {
            if (service.getCodeUrl().equalsIgnoreCase(codeUrl)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Services without a channel are skipped; the channel code is compared case-insensitively.
     */
    public static Service fromChannelCode(String code) {
        for (Service service : sValues) {
            if (service.getChannel() != null && service.getChannel().getCode().equalsIgnoreCase(code)) {
                return service;
            }
        }
        return null;
    }

    /**
     * These static getters read from the default service when given null, and throw
     * NullPointerException if no default exists yet.
     */
    public static Theme getTheme(Service item) {
        return sanitize(item).getTheme();
    }

    public static int getId(Service item) {
        return sanitize(item).getId();
    }

    public static String getTitle(Service item) {
        return sanitize(item).getTitle();
    }

    public static String getCode(Service item) {
        return sanitize(item).getCode();
    }

    public static String getCodeUrl(Service item) {
        return sanitize(item).getCodeUrl();
    }

    public static Template getTemplate(Service item) {
        return sanitize(item).getTemplate();
    }

    public static Channel getChannel(Service item) {
        return sanitize(item).getChannel();
    }

    /**
     * Null when the resolved service has no channel.
     */
    public static String getChannelCode(Service item) {
        item = sanitize(item);
        return item.getChannel() != null ? item.getChannel().getCode() : null;
    }

    public static String getLoopVideoId(Service item) {
        return sanitize(item).getLoopVideoId();
    }

    public static boolean hasFeatures(Service item, Feature... features) {
        return sanitize(item).hasFeatures(features);
    }

    private static Service sanitize(Service item) {
        return item == null ? sDefaultService : item;
    }

    /**
     * Falls back to DEFAULT_THEME when no theme is stored for this code.
     */
    private Theme getTheme() {
        final Theme theme = sThemes.get(mCode);
        if (theme != null) {
            return theme;
        }
        return Theme.DEFAULT_THEME;
    }

    private int getId() {
        return mId;
    }

    private String getTitle() {
        return mTitle;
    }

    private String getCode() {
        return mCode;
    }

    private String getCodeUrl() {
        return mCodeUrl;
    }

    private Template getTemplate() {
        return mTemplate;
    }

    private Channel getChannel() {
        return mChannel;
    }

    private String getLoopVideoId() {
        return mLoopVideoId;
    }

    /**
     * All-of test that returns false at the first missing feature.
     */
    private boolean hasFeatures(Feature... features) {
        for (Feature feature : features) {
            if (!mFeatures.contains(feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The premium queries below are answered by the helper filled through Builder.setProducts and
     * setPacks.
     */
    @Override
    public List<Product> getProducts() {
        return mPremiumContentHelper.getProducts();
    }

    @Override
    public List<Pack> getPacks() {
        return mPremiumContentHelper.getPacks();
    }

    @Override
    public boolean isPremium() {
        return mPremiumContentHelper.isPremium();
    }

    @Override
    public boolean isPurchased() {
        return mPremiumContentHelper.isPurchased();
    }

    @Override
    public boolean isUnlocked() {
        return mPremiumContentHelper.isUnlocked();
    }

    /**
     * A null service resolves to the default's template, so this is true for null when the default
     * is GENERIC, as initDefaultService builds it.
     */
    public static boolean isBrandable(Service service) {
        return getTemplate(service) == Template.GENERIC || getTemplate(service) == Template.BROADCAST || getTemplate(service) == Template.RADIO;
    }

    /**
     * The path helpers pass the service to BundlePath as given, without sanitize.
     */
    public static String getJinglePath(Service service) {
        return BundlePath.getServiceJinglePath(service);
    }

    public static String getLogoBigPath(Service service) {
        return BundlePath.getServiceLogoBigPath(service);
    }

    public static String getLogoNormalPath(Service service, boolean forceFallback) {
        return BundlePath.getServiceLogoNormalPath(service, forceFallback);
    }

    public static String getLogoMediumPath(Service service, boolean forceFallback) {
        return BundlePath.getServiceLogoMediumPath(service, forceFallback);
    }

    public static String getLogoSmallPath(Service service, boolean forceFallback) {
        return BundlePath.getServiceLogoSmallPath(service, forceFallback);
    }

    public static String getLogoNormalWhiteOpaquePath(Service service) {
        return BundlePath.getServiceLogoNormalWhiteOpaque(service);
    }

    public static Drawable getPlaceHolder(Context applicationContext, Service service, String url) {
        return new ServicePlaceHolderDrawable.Builder(applicationContext)
                .service(service)
                .path(url)
                .create();
    }

    /**
     * Uses the normal-size logo path with forceFallback set to true.
     */
    public static Drawable getPlaceHolder(Context applicationContext, Service service) {
        return getPlaceHolder(applicationContext, service, getLogoNormalPath(service, true));
    }

    /**
     * Ascending priority: priorities 1 and 3 give 1 - 3 = -2, so the priority-1 service sorts
     * first. Two services with different ids but equal priority compare as 0 while equals reports
     * them different.
     */
    @Override
    public int compareTo(Service another) {
        return mPriority - another.mPriority;
    }

    /**
     * Only the id is written; CREATOR turns it back into a service through fromId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
    }

    /**
     * Identity rests on id alone; the getClass check means an instance never equals one of a
     * subclass.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Service service1 = (Service) o;

        return mId == service1.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return "Service{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mCodeUrl='" + mCodeUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            // Returns the registered instance for the id, or null if that id is not registered in
            // this process.
            return fromId(in.readInt());
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * Channel attached to a service; fromChannelCode and getChannelCode read its code.
     */
    public static class Channel implements Comparable<Channel> {

        private String mCode;
        private int mId;
        private String mTitle;
        private int mPriority;
        private String mCodeUrl;
        private int mCodeCivolution;

        private Channel() {
        }

        public String getCode() {
            return mCode;
        }

        /**
         * Uses instanceof, so subclass instances with the same id are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Channel)) {
                return false;
            }

            Channel channel = (Channel) o;

            return mId == channel.mId;
        }

        @Override
        public int hashCode() {
            return mId;
        }

        @Override
        public int compareTo(Channel another) {
            return mPriority - another.mPriority;
        }

        /**
         * Setters return nothing and create the channel lazily; create returns the same instance
         * on every call, so setters called after create change the channel already handed out.
         */
        public static class Builder {

            private Channel mChannel;

            public void setId(int id) {
                createChannelIfNeeded();
                mChannel.mId = id;
            }

            public void setTitle(String title) {
                createChannelIfNeeded();
                mChannel.mTitle = title;
            }

            public void setCode(String code) {
                createChannelIfNeeded();
                mChannel.mCode = code;
            }

            public void setCodeUrl(String codeUrl) {
                createChannelIfNeeded();
                mChannel.mCodeUrl = codeUrl;
            }

            public void setCodeCivolution(int codeCivolution) {
                createChannelIfNeeded();
                mChannel.mCodeCivolution = codeCivolution;
            }

            public Channel create() {
                createChannelIfNeeded();
                return mChannel;
            }

            private void createChannelIfNeeded() {
                if (mChannel == null) {
                    mChannel = new Channel();
                }
            }
        }
    }

    public enum Feature {
        MEA, AD_SKIN, EMC, LIVE, REPLAY
    }

    public enum Template {
        GENERIC("generic"), BROADCAST("broadcast"), DIGITAL("digital"), LIVE("live"), PARKING("parking"), RADIO("radio");

        private final String mCode;

        Template(String code) {
            mCode = code;
        }

        /**
         * Case-insensitive; returns null for unknown codes and for null, since
         * equalsIgnoreCase(null) is false.
         */
        public static Template fromCode(String code) {
            for (Template value : Template.values()) {
                if (value.mCode.equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Every setter writes into one lazily created Service, and create returns that same object, so
     * calling setters after create changes a service that may already be registered.
     */
    public static class Builder {

        private Service mService;

        public Builder setId(int id) {
            createServiceIfNeeded();
            mService.mId = id;
            return this;
        }

        public Builder setTitle(String title) {
            createServiceIfNeeded();
            mService.mTitle = title;
            return this;
        }

        public Builder setCodeUrl(String codeUrl) {
            createServiceIfNeeded();
            mService.mCodeUrl = codeUrl;
            return this;
        }

        public Builder setPriority(int priority) {
            createServiceIfNeeded();
            mService.mPriority = priority;
            return this;
        }

        public Builder setLoopVideoId(String loopVideoId) {
            createServiceIfNeeded();
            mService.mLoopVideoId = loopVideoId;
            return this;
        }

        public Builder setFacebookId(String facebookId) {
            createServiceIfNeeded();
            mService.mFacebookId = facebookId;
            return this;
        }

        public Builder setTwitterHashtag(String twitterHashtag) {
            createServiceIfNeeded();
            mService.mTwitterHashtag = twitterHashtag;
            return this;
        }

        public Builder setUrlPromo(String urlPromo) {
            createServiceIfNeeded();
            mService.mUrlPromo = urlPromo;
            return this;
        }

        public Builder setUrl(String url) {
            createServiceIfNeeded();
            mService.mUrl = url;
            return this;
        }

        public Builder setCode(String code) {
            createServiceIfNeeded();
            mService.mCode = code;
            return this;
        }

        /**
         * Creates the service if needed, so reading before any setter returns null.
         */
        public String getCode() {
            createServiceIfNeeded();
            return mService.mCode;
        }

        public Builder setChannel(Channel channel) {
            createServiceIfNeeded();
            mService.mChannel = channel;
            return this;
        }

        public Builder setPurchaseUri(Uri purchaseUri) {
            createServiceIfNeeded();
            mService.mPurchaseUri = purchaseUri;
            return this;
        }

        public Builder setPurchaseImage(Uri purchaseImage) {
            createServiceIfNeeded();
            mService.mPurchaseImage = purchaseImage;
            return this;
        }

        /**
         * Adds the feature to the EnumSet or removes it; removing one that is absent changes
         * nothing.
         */
        public Builder setHasFeature(Feature feature, boolean hasFeature) {
            createServiceIfNeeded();
            if (hasFeature) {
                mService.mFeatures.add(feature);
            } else {
                mService.mFeatures.remove(feature);
            }
            return this;
        }

        public Builder setTemplate(Template template) {
            createServiceIfNeeded();
            mService.mTemplate = template;
            return this;
        }

        /**
         * Stored through the premium helper that answers getProducts.
         */
        public Builder setProducts(List<Product> products) {
            createServiceIfNeeded();
            mService.mPremiumContentHelper.setProducts(products);
            return this;
        }

        public Builder setPacks(List<Pack> packs) {
            createServiceIfNeeded();
            mService.mPremiumContentHelper.setPacks(packs);
            return this;
        }

        public Builder setPlayerBreakvertisingEnabled(boolean enabled) {
            createServiceIfNeeded();
            mService.mPlayerBreakvertisingEnabled = enabled;
            return this;
        }

        public Service create() {
            createServiceIfNeeded();
            return mService;
        }

        private void createServiceIfNeeded() {
            if (mService == null) {
                mService = new Service();
            }
        }
    }

    /**
     * Calls the instance hasFeatures directly without sanitize, so a null item throws
     * NullPointerException.
     */
    public static class FeaturesPredicate extends Predicate<Service> {
        private final Feature[] mFeatures;

        public FeaturesPredicate(Feature... features) {
            mFeatures = features;
        }

        @Override
        public boolean test(Service item) {
            return item.hasFeatures(mFeatures);
        }
    }

    /**
     * Tests the raw template field; EnumSet.contains returns false for null, so a service without
     * a template never matches.
     */
    public static class TemplatesPredicate extends Predicate<Service> {
        private final EnumSet<Template> mTemplates;

        public TemplatesPredicate(EnumSet<Template> templates) {
            mTemplates = templates;
        }

        @Override
        public boolean test(Service item) {
            return mTemplates.contains(item.mTemplate);
        }
    }

    /**
     * One helper per instance, backing the PremiumContent methods.
     */
    private PremiumContentHelper mPremiumContentHelper = new PremiumContentHelper();
    private String mFacebookId;
    private String mTwitterHashtag;
    private String mUrlPromo;
    private String mUrl;
    private String mTitle;
    private String mCode;
    private String mCodeUrl;
    private String mLoopVideoId;
    /**
     * The service's identity for equals, hashCode, parcelling and fromId.
     */
    private int mId;
    /**
     * Insertion index written by add.
     */
    private int mOrdinal;
    /**
     * Sort key for compareTo; stays 0 unless setPriority is called.
     */
    private int mPriority;
    private Channel mChannel;
    private Uri mPurchaseUri;
    private Uri mPurchaseImage;
    /**
     * Starts empty; only setHasFeature changes it.
     */
    private EnumSet<Feature> mFeatures = EnumSet.noneOf(Feature.class);
    /**
     * Null unless setTemplate is called.
     */
    private Template mTemplate;
    private boolean mPlayerBreakvertisingEnabled = false;
}
