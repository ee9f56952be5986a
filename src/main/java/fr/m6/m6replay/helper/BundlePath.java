package fr.m6.m6replay.helper;

import fr.m6.m6replay.model.Service;

import java.util.Locale;

/**
 * Holds some useful path of resources in the APK.
 */
public class BundlePath {

    /**
     * Returns service ad jingle image path.
     *
     * @return path
     */
    public static String getServiceAdJinglePath() {
        // The ad jingle always comes from the default service, never from a caller-supplied one.
        return String.format(Locale.US, "images/services/%s/jingle_ad.jpg", Service.getCodeUrl(Service.getDefaultService()));
    }

    /**
     * Returns service jingle image path.
     *
     * @param service service
     * @return path
     */
    public static String getServiceJinglePath(Service service) {
        // The folder is Service.getCodeUrl(service), giving images/services/<codeUrl>/jingle.jpg.
        return String.format(Locale.US, "images/services/%s/jingle.jpg", Service.getCodeUrl(service));
    }

    /**
     * Returns large service logo image path.
     *
     * @param service service
     * @return path
     */
    public static String getServiceLogoBigPath(Service service) {
        return String.format(Locale.US, "images/services/%s/logo_big.png", Service.getCodeUrl(service));
    }

    /**
     * Returns normal service logo image path.
     *
     * @param service     service
     * @param colorFilter true to get the path of a color filter version
     * @return path
     */
    public static String getServiceLogoNormalPath(Service service, boolean colorFilter) {
        // The suffix comes from getServicesColorVariant, e.g. colorFilter true gives
        // logo_normal_color.png and false gives logo_normal_white.png.
        return String.format(Locale.US, "images/services/%s/logo_normal_%s.png", Service.getCodeUrl(service), getServicesColorVariant(colorFilter));
    }

    /**
     * Returns medium service logo image path.
     *
     * @param service     service
     * @param colorFilter true to get the path of a color filter version
     * @return path
     */
    public static String getServiceLogoMediumPath(Service service, boolean colorFilter) {
        return String.format(Locale.US, "images/services/%s/logo_medium_%s.png", Service.getCodeUrl(service), getServicesColorVariant(colorFilter));
    }

    /**
     * Returns small service logo image path.
     *
     * @param service     service
     * @param colorFilter true to get the path of a color filter version
     * @return path
     */
    public static String getServiceLogoSmallPath(Service service, boolean colorFilter) {
        return String.format(Locale.US, "images/services/%s/logo_small_%s.png", Service.getCodeUrl(service), getServicesColorVariant(colorFilter));
    }

    /**
     * Returns white opaque normal service logo image path.
     *
     * @param service service
     * @return path
     */
    public static String getServiceLogoNormalWhiteOpaque(Service service) {
        return String.format(Locale.US, "images/services/%s/logo_normal_white_opaque.png", Service.getCodeUrl(service));
    }

    /**
     * Returns content rating image path.
     *
     * @param code code
     * @return path
     */
    public static String getContentRatingImagePath(String code) {
        // The code is inserted verbatim, so code "12" gives images/content-rating/12.png.
        return String.format(Locale.US, "images/content-rating/%s.png", code);
    }

    /**
     * Returns content rating big image path.
     *
     * @param code code
     * @return path
     */
    public static String getContentRatingBigImagePath(String code) {
        // Same folder as getContentRatingImagePath with a _big suffix, e.g. "12" gives 12_big.png.
        return String.format(Locale.US, "images/content-rating/%s_big.png", code);
    }

    /**
     * Returns operator channels JSON path.
     *
     * @return path
     */
    public static String getOperatorsChannelsPath() {
        return "json/operators_channels.json";
    }

    /**
     * Returns packs config JSON path.
     *
     * @return path
     */
    public static String getPacksConfigPath() {
        return "json/packs_config.json";
    }

    /**
     * Returns post qualification background image path.
     *
     * @return path
     */
    public static String getPostQualificationBackgroundPath() {
        return "images/common/post_qualif_list.jpg";
    }

    /**
     * Maps true to "color" and false to "white". These are the only two logo variants the paths
     * above can name.
     */
    private static String getServicesColorVariant(boolean colorVariant) {
        String suffix;
        if (colorVariant) {
            suffix = "color";
        } else {
            suffix = "white";
        }
        return suffix;
    }

    public static String getThemesPath() {
        return "json/themes.json";
    }

}
