/*
 * Fetches replay catalogue data (programs, related programs, next videos, media pages and single
 * medias) by building a request with WebServices and passing it, with either a parser class or a
 * parser instance, to DataProvider.downloadAndParse. The paged methods wrap the parsed page in a
 * Pair whose first value tells the caller which list it came from: the subcategory id for
 * categorized lists, or a fixed negative key for each uncategorized list. Player asset
 * configurations are parsed once from the "playerParameters" config value and cached in a static
 * field that getAssetConfig and filter both read.
 */
package fr.m6.m6replay.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.AssetConfig;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.NextMedia;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.parser.AssetConfigsParser;
import fr.m6.m6replay.parser.replay.MediaListParser;
import fr.m6.m6replay.parser.replay.MediaPageParser;
import fr.m6.m6replay.parser.replay.MediaParser;
import fr.m6.m6replay.parser.replay.NextVideosParser;
import fr.m6.m6replay.parser.replay.ProgramParser;
import fr.m6.m6replay.parser.replay.ProgramsParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplayProvider {
    /**
     * Cached asset configs keyed by asset type. The field is volatile so the unlocked first check
     * in getAssetConfigs sees a map published by another thread. It stays null until parsing
     * produces a map.
     */
    private static volatile Map<String, AssetConfig> sAssetConfigs;
    private static final Object sAssetConfigsLock = new Object();

    public static NextMedia getNextMedias(String id) {
        return DataProvider.downloadAndParse(WebServices.getNextVideos(id), NextVideosParser.class);
    }

    public static Program getProgram(@NonNull String serviceCode, long id) {
        return DataProvider.downloadAndParse(WebServices.getProgram(serviceCode, id),
                ProgramParser.class);
    }

    public static List<Program> getRelatedPrograms(@NonNull String serviceCode, long id) {
        return DataProvider.downloadAndParse(WebServices.getProgramRecommendations(serviceCode, id),
                ProgramsParser.class);
    }

    public static Pair<Long, Page<Media>> getCategorizedProgramMediaPage(@NonNull String serviceCode,
                                                                         @NonNull Program program,
                                                                         long subcategoryId,
                                                                         int offset,
                                                                         int limit) {
        // A null page from the download is returned as null rather than as a Pair. The subcategory
        // id is sent as a string but comes back as the long key.
        Page<Media> page = DataProvider.downloadAndParse(WebServices.getCategorizedProgramMediaList(serviceCode, program.getId(),
                String.valueOf(subcategoryId), offset, limit), new MediaPageParser(program));
        if (page != null) {
            return Pair.create(subcategoryId, page);
        }

        return null;
    }

    public static Pair<Long, Page<Media>> getUnCategorizedProgramLongMediaPage(@NonNull String serviceCode,
                                                                               @NonNull Program program,
                                                                               int offset,
                                                                               int limit) {
        Page<Media> page = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramLongMediaList(serviceCode, program.getId(), offset, limit), new MediaPageParser(program));
        if (page != null) {
            // -1 is the key this provider uses for the uncategorized long-media list.
            // getProgramMediaFirstPages stores that list under the same key, so a later page can
            // be matched to the first one.
            return Pair.create(-1L, page);
        }

        return null;
    }

    public static Pair<Long, Page<Media>> getUnCategorizedProgramShortMediaPage(@NonNull String serviceCode,
                                                                                @NonNull Program program,
                                                                                int offset,
                                                                                int limit) {
        Page<Media> page = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramShortClips(serviceCode, program.getId(), offset, limit), new MediaPageParser(program));
        if (page != null) {
            // -3 marks the short-clips list. getProgramMediaFirstPages never loads it, so pages
            // with this key only come from this method.
            return Pair.create(-3L, page);
        }

        return null;
    }

    public static Pair<Long, Page<Media>> getUnCategorizedProgramPlaylistsPage(@NonNull String serviceCode,
                                                                               @NonNull Program program,
                                                                               int offset,
                                                                               int limit) {
        Page<Media> page = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramPlaylists(serviceCode, program.getId(), offset, limit), new MediaPageParser(program));
        if (page != null) {
            // -2 marks the playlist list, the same key getProgramMediaFirstPages uses.
            return Pair.create(-2L, page);
        }

        return null;
    }

    public static Pair<Long, Page<Media>> getUnCategorizedProgramMediaPage(@NonNull String serviceCode,
                                                                           @NonNull Program program,
                                                                           int offset,
                                                                           int limit) {
        Page<Media> page = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramMediaList(serviceCode, program.getId(), offset, limit), new MediaPageParser(program));
        if (page != null) {
            // -4 marks the mixed uncategorized list, which getProgramMediaFirstPages loads only
            // when at least one subcategory had medias.
            return Pair.create(-4L, page);
        }

        return null;
    }

    /**
     * Loads the first page (offset 0) of each list and returns the pages keyed as in the
     * single-page methods above. Failed or empty pages are left out, so the map may be empty but
     * is never null. Example: subcategories 10 and 11, where 11 comes back empty, give keys {10,
     * -4} after three requests. A program with no subcategories, or whose subcategory pages are
     * all empty, gives at most {-1, -2}.
     */
    public static Map<Long, Page<Media>> getProgramMediaFirstPages(@NonNull String serviceCode,
                                                                    @NonNull Program program,
                                                                    int limit) {
        // Container used to hold all hits
        Map<Long, Page<Media>> mediasMap = new HashMap<>();

        // First fetch all categorized medias
        if (program.hasSubCategories()) {
            for (Program.Extra.SubCategory subCategory : program.getExtra().getSubCategories()) {
                Page<Media> subCategoryPage = DataProvider.downloadAndParse(WebServices.getCategorizedProgramMediaList(serviceCode, program.getId(), String.valueOf(subCategory.getId()), 0, limit), new MediaPageParser(program));
                if (subCategoryPage != null && !subCategoryPage.isEmpty()) {
                    mediasMap.put(subCategory.getId(), subCategoryPage);
                }
            }
        }

        // If empty fetch uncategorized medias
        if (mediasMap.isEmpty()) {
            Page<Media> longMediaPage = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramLongMediaList(serviceCode, program.getId(), 0, limit), new MediaPageParser(program));
            Page<Media> playlistPage = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramPlaylists(serviceCode, program.getId(), 0, limit), new MediaPageParser(program));

            if (longMediaPage != null && !longMediaPage.isEmpty()) {
                mediasMap.put(-1L, longMediaPage);
            }

            if (playlistPage != null && !playlistPage.isEmpty()) {
                mediasMap.put(-2L, playlistPage);
            }

        } else {
            Page<Media> page = DataProvider.downloadAndParse(WebServices.getUnCategorizedProgramMediaList(serviceCode, program.getId(), 0, limit), new MediaPageParser(program));
            if (page != null && !page.isEmpty()) {
                mediasMap.put(-4L, page);
            }
        }

        return mediasMap;
    }

    @Nullable
    public static List<Media> getProgramVideos(long programId, int offset, int limit) {
        // Always queries the default service, with a null third argument and the fixed "vi" value.
        // Unlike the other list methods, it takes no service code from the caller.
        return DataProvider.downloadAndParse(WebServices.getProgramMedias(Service.getCode(Service.getDefaultService()), programId, null, offset, limit, "vi"),
                MediaListParser.class);
    }

    @Nullable
    public static Media getMediaFromId(@NonNull String id, @Nullable AuthenticationInfo extraInfo) {
        // Delegates with the default service's code.
        return getMediaFromId(Service.getCode(Service.getDefaultService()), id, extraInfo);
    }

    @Nullable
    public static Media getMediaFromId(@NonNull String serviceCode, @NonNull String id, @Nullable AuthenticationInfo extraInfo) {
        return DataProvider.downloadAndParse(WebServices.getMediaFromId(serviceCode, id, extraInfo), MediaParser.class);
    }

    @Nullable
    public static Media getMediaFromId(@NonNull String serviceCode, @NonNull String id, @Nullable Program program, boolean isPreviewData, @Nullable AuthenticationInfo extraInfo) {
        // Uses a parser instance built with the program (which may be null) instead of the parser
        // class, and forwards the preview flag to the request.
        return DataProvider.downloadAndParse(WebServices.getMediaFromId(serviceCode, id, isPreviewData, extraInfo), new MediaParser(program));
    }

    /**
     * Double-checked locking: the outer check skips the lock once the map exists, and the inner
     * check stops two threads that both saw null from parsing twice. If parsing yields null, the
     * field stays null and every later call tries again.
     */
    public static Map<String, AssetConfig> getAssetConfigs() {
        // Synchronized caching
        if (sAssetConfigs == null) {
            synchronized (sAssetConfigsLock) {
                if (sAssetConfigs == null) {
                    // The configs are parsed from a config string through a StringReader, not
                    // downloaded from a URL.
                    sAssetConfigs = DataProvider.downloadAndParse(new StringReader(ConfigProvider.getInstance().get("playerParameters")), AssetConfigsParser.class);
                }
            }
        }
        return sAssetConfigs;
    }

    @Nullable
    public static AssetConfig getAssetConfig(Asset asset) {
        if (asset != null) {
            return getAssetConfig(asset.getType());
        } else {
            return null;
        }
    }

    @Nullable
    public static AssetConfig getAssetConfig(String type) {
        // Returns null both when no configs are available and when the type has no entry.
        Map<String, AssetConfig> assetConfigs = getAssetConfigs();
        if (assetConfigs != null) {
            return assetConfigs.get(type);
        } else {
            return null;
        }
    }

    /**
     * Returns a new sorted list of the supported assets. When assets or configs are null, the
     * input comes back unchanged, including null.
     */
    public static List<Asset> filter(@Nullable List<Asset> assets) {
        final Map<String, AssetConfig> assetConfigs = getAssetConfigs();

        // Remove non supported assets
        if (assets != null && assetConfigs != null) {
            List<Asset> assetList = new ArrayList<>(assets.size());
            for (Asset asset : assets) {
                AssetConfig assetConfig = null;
                // Subtitles are kept without a config lookup. Any other asset needs a config with
                // both a non-empty asset type and a non-empty player name, otherwise it is
                // dropped.
                if (!asset.isSubtitles()) {
                    assetConfig = assetConfigs.get(asset.getType());
                }
                if (asset.isSubtitles() || assetConfig != null &&
                        !TextUtils.isEmpty(assetConfig.getAssetType()) &&
                        !TextUtils.isEmpty(assetConfig.getPlayerName())) {
                    assetList.add(asset);
                }
            }
            // Subtitle assets sort after all others and keep no order among themselves. The rest
            // go by ascending sort index: indexes 2 and 5 give -3, so the index-2 asset comes
            // first. Every non-subtitle asset left in the list passed the config check, so both
            // lookups find a config whenever the sort index is read.
            Collections.sort(assetList, (asset1, asset2) -> {
                AssetConfig assetConfig1 = assetConfigs.get(asset1.getType());
                AssetConfig assetConfig2 = assetConfigs.get(asset2.getType());
                if (asset1.isSubtitles() && asset2.isSubtitles()) {
                    return 0;
                } else if (asset1.isSubtitles()) {
                    return 1;
                } else if (asset2.isSubtitles()) {
                    return -1;
                }
                return assetConfig1.getSortIndex() - assetConfig2.getSortIndex();
            });
            assets = assetList;
        }

        return assets;
    }

    /**
     * Same value as the default-service code that getMediaFromId and getProgramVideos use.
     */
    public static String getPreferredServiceCode() {
        return Service.getCode(Service.getDefaultService());
    }
}
