/*
 * Lists the places a navigation can start from. Each constant carries the fixed string that
 * getValue returns.
 */
package fr.m6.m6replay.util;

public enum Origin {
    DEEPLINK("deeplink"),
    HP_6PLAY("hp_6play"),
    HP_OTHERS("hp_chaine"),
    PROGRAM_PAGE("programme"),
    LIVE("live"),
    SEARCH("recherche"),
    HISTORY("historique"),
    SETTINGS("settings"),
    SPONSOR("bouton_parrain");

    private String mValue;

    Origin(String value) {
        mValue = value;

    }

    public String getValue() {
        return mValue;
    }
}
