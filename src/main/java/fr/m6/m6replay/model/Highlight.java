/*
 * Models a highlighted item with images, titles and an action, and delegates premium product and
 * pack data to a helper object. It is built through setters, through the factory for a connect
 * prompt from a TV program, or from a Parcel. Title and subtitle getters prefer the long forms
 * when these are non-empty. The parcel format writes the base class's image data first, then every
 * field in a fixed order that the parcel constructor reads back.
 */
package fr.m6.m6replay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.helper.PremiumContentHelper;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.live.TvProgram;
import fr.m6.m6replay.model.premium.Pack;
import fr.m6.m6replay.model.premium.Product;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.ConfigProvider;

import java.util.List;

public class Highlight extends ImageItem implements Parcelable, PremiumContent
{
    /**
     * Builds a CONNECT highlight whose id, service, titles and first images come from the TV
     * program, with the label read from the config key connectHighlightPunchline. The program's
     * images are put after the TV program's, so for a role both provide, the program's image is
     * written last.
     */
    public static Highlight createConnectHighlight(Context context, TvProgram tvProgram, Program program)
    {
        Highlight highlight = new Highlight();

        highlight.setActionType(ActionType.CONNECT);
        highlight.setActionLabel(ConfigProvider.getInstance().get("connectHighlightPunchline"));
        highlight.setId(tvProgram.getProgramId());
        highlight.setService(tvProgram.getService());
        highlight.setProgram(program);
        highlight.setTitle(tvProgram.getTitle());
        highlight.setSubTitle(tvProgram.getSubTitle());
        highlight.addImages(tvProgram.getImages());
        highlight.getImages().putAll(program.getImages());

        return highlight;
    }

    /**
     * Rebuilds a Highlight through the private parcel constructor.
     */
    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>()
    {
        public Highlight createFromParcel(Parcel in)
        {
            return new Highlight(in);
        }

        public Highlight[] newArray(int size)
        {
            return new Highlight[size];
        }
    };

    /**
     * The action a highlight performs, each paired with the string type used to look it up and a
     * drawable resource.
     */
    public enum ActionType
    {
        REPLAY("replay", R.drawable.ico_highlight_play),
        SITE("site", 0),
        CONNECT("connect", R.drawable.ico_highlight_connect),
        PROGRAM("program", R.drawable.ico_highlight_play),
        LIVE("direct", R.drawable.ico_highlight_play);

        private String mType;
        private int mLogoResId;

        ActionType(String type, int logoResId)
        {
            mType = type;
            mLogoResId = logoResId;
        }

        /**
         * Finds the action whose type equals the given string, ignoring case; for example,
         * "DIRECT" gives LIVE. An unknown or null type gives null, so callers must handle a
         * missing action.
         */
        public static ActionType fromType(String type)
        {
            for (ActionType actionType : values())
            {
                if (actionType.mType.equalsIgnoreCase(type))
                {
                    return actionType;
                }
            }

            return null;
        }
    }

    private long mId;
    private Service mService;
    private Service mDisplayService;
    private Program mProgram;
    private String mTitleLong;
    private String mTitle;
    private String mSubTitleLong;
    private String mSubTitle;
    private String mActionLabel;
    private ActionType mActionType;
    private String mUrl;
    private String mDeepLink;
    private Media mMedia;
    /**
     * Holds products and packs. Every PremiumContent method delegates to it, so each constructor
     * must set it.
     */
    private PremiumContentHelper mPremiumContentHelper;

    /**
     * Public constructor
     */
    public Highlight()
    {
        // Created here so that the premium getters work on a highlight built through setters.
        mPremiumContentHelper = new PremiumContentHelper();
    }

    public void setId(long id)
    {
        mId = id;
    }

    public void setService(Service service)
    {
        mService = service;
    }

    public Service getDisplayService()
    {
        return mDisplayService;
    }

    public void setDisplayService(Service displayService)
    {
        mDisplayService = displayService;
    }

    public Program getProgram()
    {
        return mProgram;
    }

    public void setProgram(Program program)
    {
        mProgram = program;
    }

    public String getTitle()
    {
        // The long title wins when it is neither null nor empty; otherwise the short title is
        // returned, which may be null.
        return !TextUtils.isEmpty(mTitleLong) ? mTitleLong : mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setTitleLong(String titleLong)
    {
        mTitleLong = titleLong;
    }

    public String getSubTitle()
    {
        // Same rule as getTitle: the long subtitle if it is non-empty, else the short one.
        return !TextUtils.isEmpty(mSubTitleLong) ? mSubTitleLong : mSubTitle;
    }

    public void setSubTitle(String subTitle)
    {
        mSubTitle = subTitle;
    }

    public void setSubTitleLong(String subTitleLong)
    {
        mSubTitleLong = subTitleLong;
    }

    public void setActionLabel(String actionLabel)
    {
        mActionLabel = actionLabel;
    }

    public ActionType getActionType()
    {
        return mActionType;
    }

    public void setActionType(ActionType actionType)
    {
        mActionType = actionType;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String url)
    {
        mUrl = url;
    }

    public String getDeepLink()
    {
        return mDeepLink;
    }

    public void setDeepLink(String deepLink)
    {
        mDeepLink = deepLink;
    }

    public Media getMedia()
    {
        return mMedia;
    }

    public void setMedia(Media media)
    {
        mMedia = media;
    }

    public String getMediaId()
    {
        // Null when no media is attached.
        return mMedia != null ? mMedia.getId() : null;
    }

    public Image getLogoImage()
    {
        return getImage(Image.Role.LOGO);
    }

    @Override
    public Image getMainImage()
    {
        // Uses the MEA image role as the main image, instead of the collection's own main image.
        return getImage(Image.Role.MEA);
    }

    // PremiumContent

    @Override
    public List<Product> getProducts()
    {
        return mPremiumContentHelper.getProducts();
    }

    public void setProducts(List<Product> products)
    {
        mPremiumContentHelper.setProducts(products);
    }

    @Override
    public List<Pack> getPacks()
    {
        return mPremiumContentHelper.getPacks();
    }

    public void setPacks(List<Pack> packs)
    {
        mPremiumContentHelper.setPacks(packs);
    }

    @Override
    public boolean isPremium()
    {
        return mPremiumContentHelper.isPremium();
    }

    @Override
    public boolean isPurchased()
    {
        return mPremiumContentHelper.isPurchased();
    }

    @Override
    public boolean isUnlocked()
    {
        return mPremiumContentHelper.isUnlocked();
    }

    // Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The base class writes its image data first, and the parcel constructor calls super(in)
        // first to read it back from the same place.
        super.writeToParcel(out, flags);

        // The order of these writes must match the reads in the parcel constructor field for
        // field. A new field must be added at the same position on both sides.
        out.writeLong(mId);
        ParcelUtils.writeParcelable(out, flags, mService);
        ParcelUtils.writeParcelable(out, flags, mDisplayService);
        ParcelUtils.writeParcelable(out, flags, mProgram);
        out.writeString(mTitleLong);
        out.writeString(mTitle);
        out.writeString(mSubTitleLong);
        out.writeString(mSubTitle);
        out.writeString(mActionLabel);
        ParcelUtils.writeEnum(out, mActionType);
        out.writeString(mUrl);
        out.writeString(mDeepLink);
        ParcelUtils.writeParcelable(out, flags, mMedia);
        ParcelUtils.writeParcelable(out, flags, mPremiumContentHelper);
    }

    private Highlight(Parcel in)
    {
        super(in);

        mId = in.readLong();
        mService = ParcelUtils.readParcelable(in, Service.CREATOR);
        mDisplayService = ParcelUtils.readParcelable(in, Service.CREATOR);
        mProgram = ParcelUtils.readParcelable(in, Program.CREATOR);
        mTitleLong = in.readString();
        mTitle = in.readString();
        mSubTitleLong = in.readString();
        mSubTitle = in.readString();
        mActionLabel = in.readString();
        mActionType = ParcelUtils.readEnum(in, ActionType.class);
        mUrl = in.readString();
        mDeepLink = in.readString();
        mMedia = ParcelUtils.readParcelable(in, Media.CREATOR);
        // The premium helper comes from the parcel, rather than being created fresh as in the
        // public constructor.
        mPremiumContentHelper = ParcelUtils.readParcelable(in, PremiumContentHelper.CREATOR);
    }
}
