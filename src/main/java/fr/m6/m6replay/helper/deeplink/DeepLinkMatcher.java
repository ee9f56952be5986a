package fr.m6.m6replay.helper.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches URIs against patterns and tells which activity opens them.
 * <p>
 * A pattern is a URI without query in which "{name}" stands for one path component (its value is
 * kept as the parameter "name") and "*" for any text; a trailing "/*" also matches nothing, so
 * "app://programme/{programId}/*" matches "app://programme/42" and "app://programme/42/video/1".
 * The query and fragment of a URI are left out of the match.
 * <p>
 * The first transformer whose pattern matches rewrites the URI once (its parameters are put into
 * its target), then the first rule whose pattern matches gives the deep link. A filter can refuse
 * the parameters of a transformer or rule, which is then skipped.
 */
public class DeepLinkMatcher {

    public interface Filter {
        boolean accept(Map<String, String> params);
    }

    private static final Pattern PARAM_PATTERN = Pattern.compile("\\{([^}/]+)\\}");

    private final List<Transformer> mTransformers = new ArrayList<>();
    private final List<Rule> mRules = new ArrayList<>();
    private int mDefaultFlags;

    /**
     * The flags of the intents created for the rules.
     */
    public DeepLinkMatcher setDefaultFlags(int flags) {
        mDefaultFlags = flags;
        return this;
    }

    public DeepLinkMatcher addTransformer(String from, String to) {
        return addTransformer(from, to, null);
    }

    public DeepLinkMatcher addTransformer(String from, String to, Filter filter) {
        mTransformers.add(new Transformer(new UriPattern(from, filter), to));
        return this;
    }

    public DeepLinkMatcher addRule(String key, String pattern, Class<? extends Activity> activityClass) {
        return addRule(key, pattern, activityClass, null);
    }

    public DeepLinkMatcher addRule(String key, String pattern, Class<? extends Activity> activityClass, Filter filter) {
        mRules.add(new Rule(key, new UriPattern(pattern, filter), activityClass));
        return this;
    }

    /**
     * The deep link of the URI, or null when no rule matches it (or it is null).
     */
    public DeepLink match(Uri originalUri) {
        if (originalUri == null) {
            return null;
        }

        Uri uri = originalUri;
        for (Transformer transformer : mTransformers) {
            Map<String, String> params = transformer.from.match(uri);
            if (params != null) {
                uri = Uri.parse(transformer.apply(params));
                break;
            }
        }

        for (Rule rule : mRules) {
            Map<String, String> params = rule.pattern.match(uri);
            if (params != null) {
                return new DeepLink(rule.key, originalUri, uri, params, rule.activityClass.getName(), mDefaultFlags);
            }
        }
        return null;
    }

    private static class UriPattern {
        private final Pattern mPattern;
        private final List<String> mNames = new ArrayList<>();
        private final Filter mFilter;

        UriPattern(String pattern, Filter filter) {
            mFilter = filter;

            StringBuilder regex = new StringBuilder();
            int i = 0;
            while (i < pattern.length()) {
                char c = pattern.charAt(i);
                if (c == '{' && pattern.indexOf('}', i) > i) {
                    int end = pattern.indexOf('}', i);
                    mNames.add(pattern.substring(i + 1, end));
                    regex.append("([^/]+)");
                    i = end + 1;
                } else if (c == '/' && pattern.startsWith("/*", i) && i + 2 == pattern.length()) {
                    regex.append("(?:/.*)?");
                    i += 2;
                } else if (c == '*') {
                    regex.append(".*");
                    i++;
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                    i++;
                }
            }
            mPattern = Pattern.compile(regex.toString());
        }

        /**
         * The parameters of the URI, or null when it does not match or the filter refuses it.
         */
        Map<String, String> match(Uri uri) {
            Matcher matcher = mPattern.matcher(withoutQuery(uri));
            if (!matcher.matches()) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < mNames.size(); i++) {
                params.put(mNames.get(i), Uri.decode(matcher.group(i + 1)));
            }
            return mFilter == null || mFilter.accept(params) ? params : null;
        }

        private static String withoutQuery(Uri uri) {
            String text = uri.toString();
            int end = text.length();
            int query = text.indexOf('?');
            int fragment = text.indexOf('#');
            if (query >= 0) {
                end = query;
            }
            if (fragment >= 0 && fragment < end) {
                end = fragment;
            }
            text = text.substring(0, end);
            // "app://m6/" is matched as "app://m6"
            if (text.endsWith("/") && !text.endsWith("://")) {
                text = text.substring(0, text.length() - 1);
            }
            return text;
        }
    }

    private static class Transformer {
        final UriPattern from;
        final String to;

        Transformer(UriPattern from, String to) {
            this.from = from;
            this.to = to;
        }

        String apply(Map<String, String> params) {
            Matcher matcher = PARAM_PATTERN.matcher(to);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String value = params.get(matcher.group(1));
                matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? Uri.encode(value) : matcher.group()));
            }
            matcher.appendTail(result);
            return result.toString();
        }
    }

    private static class Rule {
        final String key;
        final UriPattern pattern;
        final Class<? extends Activity> activityClass;

        Rule(String key, UriPattern pattern, Class<? extends Activity> activityClass) {
            this.key = key;
            this.pattern = pattern;
            this.activityClass = activityClass;
        }
    }

    /**
     * A matched URI: the key of its rule, its parameters and the activity that opens it. It
     * travels in the extras of the intent it creates.
     */
    public static class DeepLink implements Parcelable {
        private static final String EXTRA_DEEP_LINK = "fr.m6.m6replay.helper.deeplink.EXTRA_DEEP_LINK";
        public static final String EXTRA_COMING_FROM_NATIVE = "fr.m6.m6replay.helper.deeplink.EXTRA_COMING_FROM_NATIVE";

        private final String mKey;
        private final Uri mOriginalUri;
        private final Uri mUri;
        private final Bundle mParams;
        private final String mActivityClassName;
        private final int mFlags;

        DeepLink(String key, Uri originalUri, Uri uri, Map<String, String> params, String activityClassName, int flags) {
            mKey = key;
            mOriginalUri = originalUri;
            mUri = uri;
            mParams = new Bundle();
            for (Map.Entry<String, String> param : params.entrySet()) {
                mParams.putString(param.getKey(), param.getValue());
            }
            mActivityClassName = activityClassName;
            mFlags = flags;
        }

        private DeepLink(Parcel in) {
            mKey = in.readString();
            mOriginalUri = in.readParcelable(Uri.class.getClassLoader());
            mUri = in.readParcelable(Uri.class.getClassLoader());
            mParams = in.readBundle(getClass().getClassLoader());
            mActivityClassName = in.readString();
            mFlags = in.readInt();
        }

        public static boolean isDeepLink(Intent intent) {
            return intent != null && intent.hasExtra(EXTRA_DEEP_LINK);
        }

        public static DeepLink getDeepLink(Intent intent) {
            return intent != null ? intent.<DeepLink>getParcelableExtra(EXTRA_DEEP_LINK) : null;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * The URI as received, before any transformer.
         */
        public Uri getOriginalUri() {
            return mOriginalUri;
        }

        /**
         * The URI the rule matched.
         */
        public Uri getUri() {
            return mUri;
        }

        public String getStringParam(String name) {
            return mParams.getString(name);
        }

        public long getLongParam(String name, long defaultValue) {
            String value = getStringParam(name);
            try {
                return value != null ? Long.parseLong(value) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * An intent for the rule's activity carrying this deep link and the matched URI as data.
         */
        public Intent createIntent(Context context, boolean isComingFromNative) {
            return new Intent()
                    .setClassName(context, mActivityClassName)
                    .setData(mUri)
                    .addFlags(mFlags)
                    .putExtra(EXTRA_DEEP_LINK, this)
                    .putExtra(EXTRA_COMING_FROM_NATIVE, isComingFromNative);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            dest.writeParcelable(mOriginalUri, flags);
            dest.writeParcelable(mUri, flags);
            dest.writeBundle(mParams);
            dest.writeString(mActivityClassName);
            dest.writeInt(mFlags);
        }

        public static final Creator<DeepLink> CREATOR = new Creator<DeepLink>() {
            @Override
            public DeepLink createFromParcel(Parcel in) {
                return new DeepLink(in);
            }

            @Override
            public DeepLink[] newArray(int size) {
                return new DeepLink[size];
            }
        };
    }
}
