package fr.evdevio.estat.library;

/**
 * Tagger state covers identity (id and serial), media content id, channel, diff mode and new
 * levels 1 to 11. Each of these, except id and serial, has a setter. Net measurement and custom
 * data are read-only through this interface.
 */
public interface Tagger {
    /**
     * @return the id of this tagger
     */
    int getId();

    /**
     * @return the serial of this tagger
     */
    String getSerial();

    /**
     * @return the media content id of this tagger
     */
    String getMediaContentId();

    /**
     * @param value the media content id to set for this tagger
     */
    void setMediaContentId(final String value);

    /**
     * @return the media channel of this tagger
     */
    String getMediaChannel();

    /**
     * @param value the media channel to set for this tagger
     */
    void setMediaChannel(final String value);


    /**
     * @return the media diff mode of this tagger
     */
    String getMediaDiffMode();

    /**
     * @param value the media diff mode to set for this tagger
     */
    void setMediaDiffMode(final String value);

    /**
     * @return the new media level 1 value for this tracker
     */
    String getNewLevel1();

    /**
     * @return the new media level 2 value for this tracker
     */
    String getNewLevel2();

    /**
     * @return the new media level 3 value for this tracker
     */
    String getNewLevel3();

    /**
     * @return the new media level 4 value for this tracker
     */
    String getNewLevel4();

    /**
     * @param value the new media level 1 value for this tracker
     */
    void setNewLevel1(String value);

    /**
     * @param value the new media level 2 value for this tracker
     */
    void setNewLevel2(String value);

    /**
     * @param value the new media level 3 value for this tracker
     */
    void setNewLevel3(String value);

    /**
     * @param value the new media level 4 value for this tracker
     */
    void setNewLevel4(String value);

    /**
     * @return the new media level 5 value for this tracker
     */
    String getNewLevel5();

    /**
     * @param value the new media level 5 value for this tracker
     */
    void setNewLevel5(String value);

    /**
     * @return the new media level 6 value for this tracker
     */
    String getNewLevel6();

    /**
     * @param value the new media level 6 value for this tracker
     */
    void setNewLevel6(String value);

    /**
     * @return the new media level 7 value for this tracker
     */
    String getNewLevel7();

    /**
     * @param value the new media level 7 value for this tracker
     */
    void setNewLevel7(String value);

    /**
     * @return the new media level 8 value for this tracker
     */
    String getNewLevel8();

    /**
     * @param value the new media level 8 value for this tracker
     */
    void setNewLevel8(String value);

    /**
     * @return the new media level 9 for this tracker
     */
    String getNewLevel9();

    /**
     * @param value the new media level 9 for this tracker
     */
    void setNewLevel9(String value);

    /**
     * @return the new media level 10 for this tracker
     */
    String getNewLevel10();

    /**
     * @param value the new media level 10 for this tracker
     */
    void setNewLevel10(String value);

    /**
     * @return the new media level 11 for this tracker
     */
    String getNewLevel11();

    /**
     * @param value the new media level 11 for this tracker
     */
    void setNewLevel11(String value);

    /**
     * @return the net measurement id for this tracker
     */
    String getNetMeasurement();

    /**
     * @return the custom data set for this tracker
     */
    String getCustomData();
}
