/*
 * Holds an image path, a caption and a list of operators, each operator being an image path, a
 * title and a link, and carries them across Parcels. Instances come only from the Builder or from
 * a Parcel. The Builder creates an instance on the first setter, fills its fields directly and
 * hands it over on create. Both classes read their strings back in the order they wrote them, and
 * the operators travel as a typed list.
 */
package fr.m6.m6replay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OperatorsChannels implements Parcelable {

    public static final Parcelable.Creator<OperatorsChannels> CREATOR = new Parcelable.Creator<OperatorsChannels>() {
        public OperatorsChannels createFromParcel(Parcel in) {
            return new OperatorsChannels(in);
        }

        public OperatorsChannels[] newArray(int size) {
            return new OperatorsChannels[size];
        }
    };

    private String mImagePath;
    private String mCaption;
    private List<Operator> mOperatorList;

    /**
     * Private constructor, instances are created through the {@link Builder}
     */
    private OperatorsChannels()
    {
        // Starts with an empty list, so an instance built without setOperatorList has no null
        // list.
        mOperatorList = new ArrayList<>();
    }

    public static class Operator implements Parcelable
    {
        public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
            public Operator createFromParcel(Parcel in) {
                return new Operator(in);
            }

            public Operator[] newArray(int size) {
                return new Operator[size];
            }
        };

        private String mImagePath;
        private String mTitle;
        private String mLink;

        /**
         * Public constructor
         */
        public Operator() {

        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setLink(String link) {
            mLink = link;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mImagePath);
            out.writeString(mTitle);
            out.writeString(mLink);
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them: image path, title, link.
         */
        protected Operator(Parcel in)
        {
            mImagePath = in.readString();
            mTitle = in.readString();
            mLink = in.readString();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Implementation of Parcelable
    //----------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(mImagePath);
        out.writeString(mCaption);
        // Each operator is written with its own writeToParcel and rebuilt in the same order by
        // createTypedArrayList with Operator.CREATOR.
        out.writeTypedList(mOperatorList);
    }

    protected OperatorsChannels(Parcel in)
    {
        mImagePath = in.readString();
        mCaption = in.readString();
        mOperatorList = in.createTypedArrayList(Operator.CREATOR);
    }

    //----------------------------------------------------------------------------------------------
    // Builder
    //----------------------------------------------------------------------------------------------

    public static class Builder
    {
        /**
         * The instance under construction; null before the first setter and again after create.
         */
        private OperatorsChannels mOperatorsChannels;

        public void setImagePath(String imagePath)
        {
            createOperatorsChannelsIfNeeded();
            mOperatorsChannels.mImagePath = imagePath;
        }

        public void setCaption(String caption)
        {
            createOperatorsChannelsIfNeeded();
            mOperatorsChannels.mCaption = caption;
        }

        public void setOperatorList(List<Operator> operatorList)
        {
            createOperatorsChannelsIfNeeded();
            // Stores the given list itself, replacing the empty default; a null list is stored as
            // null.
            mOperatorsChannels.mOperatorList = operatorList;
        }

        /**
         * Clearing the field after handing the instance over makes the next setter or create start
         * a new instance. One builder can thus produce several objects that share no state.
         * Calling create with no setters yields an empty instance.
         */
        public OperatorsChannels create()
        {
            createOperatorsChannelsIfNeeded();
            OperatorsChannels operatorsChannels = mOperatorsChannels;
            mOperatorsChannels = null;
            return operatorsChannels;
        }

        private void createOperatorsChannelsIfNeeded()
        {
            if (mOperatorsChannels == null)
            {
                mOperatorsChannels = new OperatorsChannels();
            }
        }
    }
}
