package fr.m6.m6replay.plugin.googleanalytics;

public final class R {
    public static final class xml {
        public static final int global_tracker = 2131951616;
        public static final int network_security_config = 2131951617;
    }
}
