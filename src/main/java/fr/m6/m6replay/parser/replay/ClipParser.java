/*
 * Turns one JSON clip object into a Clip, sending each key to a field setter or a helper, and can
 * also fill a caller's map with a ClipTimecode (id, duration, last position seen) for that clip,
 * keyed by clip id. After the object ends, assets go through ReplayProvider.filter, the given
 * program is attached, the timecode is stored, and chapters are reduced to playlist chapters with
 * back-to-back time ranges. These steps come after reading because they depend on several keys,
 * which can arrive in any order. Keys not listed are offered to ExtraDataParserHelper or skipped.
 * A clip whose type is not recognised comes back as null.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.replay.Asset;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Clip.Chapter;
import fr.m6.m6replay.model.replay.ExtraDataInfo;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.provider.ReplayProvider;
import fr.m6.m6replay.util.IntArrayBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ClipParser extends AbstractJsonPullParser<Clip> {
    /**
     * Program that parse() hands to parseClip. Clips with no program of their own, or with one of
     * the same id, are linked to it.
     */
    private Program mProgram;


    @Override
    public Clip parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        // The response is not used for clips; only the reader and mProgram matter.
        return parseClip(reader, mProgram);
    }


    public static Clip parseClip(SimpleJsonReader reader, Program program) throws Exception {
        // A null map turns off timecode collection, so "lasttcseen" values are skipped.
        return parseClip(reader, program, null);
    }

    /**
     * The reader must be at the start of a clip object, and the object is fully consumed. If
     * outClipTimecodes is not null, the clip's timecode is put into it under the clip id,
     * replacing any entry already there for that id.
     */
    public static Clip parseClip(SimpleJsonReader reader, Program program, Map<Long, ClipTimecode> outClipTimecodes) throws Exception {
        Clip clip = new Clip();
        ClipTimecode clipTimecode = null;
        // The timecode object exists only when the caller collects timecodes. Each helper that
        // takes it checks for null.
        if (outClipTimecodes != null) {
            clipTimecode = new ClipTimecode();
        }

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    parseId(clip, clipTimecode, reader);
                    break;
                case "title":
                    clip.setTitle(reader.optString());
                    break;
                case "description":
                    clip.setDescription(reader.optString());
                    break;
                case "type":
                    // The type decides at the end whether the clip is returned at all.
                    clip.setType(Clip.Type.fromCode(reader.optString()));
                    break;
                case "advertising": {
                    int value = reader.optInt();
                    // Only exactly 1 gives true. A 0, a 2 or an absent value all give false.
                    clip.setAdvertising(value == 1);
                    break;
                }
                case "duration":
                    parseDuration(reader, clip, clipTimecode);
                    break;
                case "assets":
                    parseAssets(reader, clip);
                    break;
                case "csa":
                    clip.setRating(ParsingHelper.parseContentRating(reader));
                    break;
                case "twitter_hashtags":
                    clip.setTwitterHashtag(reader.optString());
                    break;
                case "video_id":
                    // Media.NO_ID is used when the value is absent.
                    clip.setMediaId(reader.optString(Media.NO_ID));
                    break;
                case "chapters":
                    parseChapters(reader, clip);
                    break;
                case "program":
                    clip.setProgram(ProgramParser.parseProgram(reader));
                    break;
                case "images":
                    ParsingHelper.parseImages(reader, clip);
                    break;
                case "code":
                    clip.setCode(reader.optString());
                    break;
                case "product":
                    parseProduct(reader, clip);
                    break;
                case "lasttcseen":
                    parseLastTcSeen(reader, clipTimecode);
                    break;
                case "areas":
                    // The result is null when the value is not an array, and then the clip's areas
                    // stay as they were.
                    int[] areas = parseAreas(reader);
                    if (areas != null) {
                        clip.setAreas(areas);
                    }
                    break;
                case "extra_datas":
                    // Entries inside "extra_datas" are parsed with metaTag true. Top-level unknown
                    // keys use false.
                    parseExtraData(reader, clip.getExtraDataInfo(), true);
                    break;
                default:
                    // Every unhandled key must still be consumed, or the next nextName() call
                    // would land on a value.
                    parseExtraData(name, reader, clip.getExtraDataInfo(), false);
                    break;
            }
        }

        reader.endObject();

        // Filter assets
        filterAssets(clip);

        // Set clip program if undefined or matching the given program
        if (program != null && (clip.getProgram() == null || clip.getProgram().getId() == program.getId())) {
            clip.setProgram(program);
        }

        // Add clip timecode
        if (clipTimecode != null && clipTimecode.getId() != 0) {
            // An id of 0, which means "id" was absent or zero, stores nothing. A later clip with
            // the same id overwrites the earlier entry.
            outClipTimecodes.put(clipTimecode.getId(), clipTimecode);
        }

        // This runs after reading because it uses the duration, which may come after "chapters" in
        // the JSON.
        sanitizeChapters(clip);

        // The list parsers drop null clips, so an unrecognised type removes the clip from results.
        return clip.getType() != null ? clip : null;
    }

    /**
     * Swaps the list's contents in place, so the Clip keeps the same list object. A null result
     * from the filter leaves the assets untouched.
     */
    private static void filterAssets(Clip clip) {
        List<Asset> filteredAssets = ReplayProvider.filter(clip.getAssets());
        if (filteredAssets != null) {
            clip.getAssets().clear();
            clip.getAssets().addAll(filteredAssets);
        }
    }

    private static void parseId(Clip clip, ClipTimecode clipTimecode, SimpleJsonReader reader) throws Exception {
        clip.setId(reader.optLong());
        if (clipTimecode != null) {
            // The timecode id mirrors the clip id, and that id is the map key used at the end.
            clipTimecode.setId(clip.getId());
        }
    }

    private static void parseDuration(SimpleJsonReader reader, Clip clip, ClipTimecode clipTimecode) throws Exception {
        // The JSON gives whole seconds and the model holds milliseconds: 90 becomes 90000.
        clip.setDuration(TimeUnit.SECONDS.toMillis(reader.optLong()));
        if (clipTimecode != null) {
            clipTimecode.setDuration(clip.getDuration());
        }
    }

    /**
     * Stores the last position seen in milliseconds (30 becomes 30000) when timecodes are
     * collected. Otherwise it still consumes the value to keep the reader aligned.
     */
    private static void parseLastTcSeen(SimpleJsonReader reader, ClipTimecode clipTimecode) throws Exception {
        if (clipTimecode != null) {
            clipTimecode.setTimecode(TimeUnit.SECONDS.toMillis(reader.optLong()));
        } else {
            reader.skipValue();
        }
    }

    /**
     * Collects each "zone_id" from an array of objects, in order. Entries without the key, or with
     * -1, add nothing. Example: [{"zone_id":3},{"name":"x"},{"zone_id":8}] gives [3, 8]. Returns
     * null when the value is not an array.
     */
    public static int[] parseAreas(SimpleJsonReader reader) throws Exception {
        int[] areas = null;
        if (reader.optBeginArray()) {
            IntArrayBuilder areasBuilder = new IntArrayBuilder();
            while (reader.hasNext()) {
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "zone_id":
                            int id = reader.optInt(-1);
                            if (id != -1) {
                                areasBuilder.add(id);
                            }
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
            }
            reader.endArray();
            areas = areasBuilder.build();
        }
        return areas;
    }

    /**
     * Appends to outAssets without clearing it. A value that is not an array adds nothing.
     */
    public static void parseAssets(SimpleJsonReader reader, List<Asset> outAssets) throws Exception {
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                outAssets.add(parseAsset(reader));
            }
            reader.endArray();
        }
    }

    public static void parseAssets(SimpleJsonReader reader, Clip clip) throws Exception {
        parseAssets(reader, clip.getAssets());
    }

    /**
     * The reader must be at the start of an asset object. Keys not listed below go into the
     * asset's own ExtraDataInfo.
     */
    public static Asset parseAsset(SimpleJsonReader reader) throws Exception {
        reader.beginObject();

        Asset asset = new Asset();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "physical":
                    asset.setPhysical(reader.optString());
                    break;
                case "type":
                    asset.setType(reader.optString());
                    break;
                case "video_container":
                    asset.setVideoContainer(Asset.VideoContainer.fromCode(reader.optString()));
                    break;
                case "video_quality":
                    asset.setQuality(Asset.Quality.fromCode(reader.optString()));
                    break;
                case "estat":
                    asset.setEStatInfo(EstatParser.parseEStatInfo(reader));
                    break;
                case "full_physical_path":
                    asset.setFullPhysical(reader.optString());
                    break;
                default:
                    parseExtraData(name, reader, asset.getExtraDataInfo(), false);
                    break;
            }
        }

        reader.endObject();

        return asset;
    }

    /**
     * Keeps only PLAYLIST chapters and makes their ranges contiguous. The first starts at 0, each
     * ends where the next begins, and the last ends at the clip duration. Example: tcIn 5000,
     * 120000 and 300000 with a duration of 600000 give [0,120000], [120000,300000] and
     * [300000,600000]. With no playlist chapters, the list is left unchanged.
     */
    private static void sanitizeChapters(Clip clip) {
        // Keep only playlist chapters
        List<Chapter> chapters = new ArrayList<>();
        Chapter currentChapter;
        Chapter nextChapter;
        for (Chapter chapter : clip.getChapters()) {
            // Chapters whose type is null or another value are dropped.
            if (chapter.getType() == Chapter.Type.PLAYLIST) {
                chapters.add(chapter);
            }
        }

        // Adjust TC values
        int chapCount = chapters.size();
        if (chapCount > 0) {
            currentChapter = chapters.get(0);
            currentChapter.setTcIn(0);

            int index = 1;
            while (index < chapCount) {
                nextChapter = chapters.get(index);
                // The tc_out values parsed from JSON are replaced here by the next chapter's
                // tc_in.
                currentChapter.setTcOut(nextChapter.getTcIn());
                currentChapter = nextChapter;
                index++;
            }
            currentChapter.setTcOut(clip.getDuration());

            // The list is refilled in place so the Clip keeps the same list instance.
            clip.getChapters().clear();
            clip.getChapters().addAll(chapters);
        }
    }

    /**
     * Appends parsed chapters to the clip's list. Non-array values add nothing.
     */
    private static void parseChapters(SimpleJsonReader reader, Clip clip) throws Exception {
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                clip.getChapters().add(parseChapter(reader));
            }
            reader.endArray();
        }
    }

    private static Chapter parseChapter(SimpleJsonReader reader) throws Exception {
        reader.beginObject();

        Chapter chapter = new Chapter();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "id":
                    chapter.setId(reader.optLong());
                    break;
                case "title":
                    chapter.setTitle(reader.optString());
                    break;
                case "chapter_type":
                    chapter.setType(Chapter.Type.fromValue(reader.optString()));
                    break;
                case "tc_in":
                    // Fractional seconds become milliseconds, with the fraction cut off: 12.3456
                    // becomes 12345.
                    chapter.setTcIn((long) (reader.optDouble() * 1000));
                    break;
                case "tc_out":
                    chapter.setTcOut((long) (reader.optDouble() * 1000));
                    break;
                case "images":
                    ParsingHelper.parseImages(reader, chapter);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        return chapter;
    }

    private static void parseProduct(SimpleJsonReader reader, Clip clip) throws Exception {
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps date parsing the same on every device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        reader.beginObject();

        Clip.Product product = new Clip.Product();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "id":
                    product.setId(reader.optLong());
                    break;
                case "prid":
                    product.setPrid(reader.optString());
                    break;
                case "season":
                    product.setSeason(reader.optInt());
                    break;
                case "episode":
                    product.setEpisode(reader.optInt());
                    break;
                case "title":
                    product.setTitle(reader.optString());
                    break;
                case "copyright":
                    product.setCopyright(reader.optString());
                    break;
                case "summary":
                    product.setSummary(reader.optString());
                    break;
                case "first_diffusion":
                    product.setFirstAirDate(ParsingHelper.parseDate(reader, dateFormat));
                    break;
                case "last_diffusion":
                    product.setLastAirDate(ParsingHelper.parseDate(reader, dateFormat));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // A Product is set even when the object has none of the known keys.
        clip.setProduct(product);

        reader.endObject();
    }


    /**
     * Parse all extra data entries of a JSON object.
     *
     * @param reader        The {@link SimpleJsonReader} where the extra data are read from.
     * @param extraDataInfo The {@link ExtraDataInfo} where extra data are stored.
     * @param metaTag       Whether the entries come from the "extra_datas" object.
     * @throws Exception
     */
    public static void parseExtraData(SimpleJsonReader reader, ExtraDataInfo extraDataInfo, boolean metaTag) throws Exception {
        // Entries are read only when the value is an object. Each one is handed to the
        // two-argument overload below with the given metaTag.
        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                String name = reader.nextName();
                parseExtraData(name, reader, extraDataInfo, metaTag);
            }

            reader.endObject();
        }
    }

    /**
     * Parse extra data information for the key-value pair, skipping the value if it is not handled.
     *
     * @param name          The extra data name.
     * @param reader        The {@link SimpleJsonReader} where the extra data are read from.
     * @param extraDataInfo The {@link ExtraDataInfo} where extra data are stored.
     * @param metaTag       Whether the entry comes from the "extra_datas" object.
     * @throws Exception
     */
    public static void parseExtraData(String name, SimpleJsonReader reader, ExtraDataInfo extraDataInfo, boolean metaTag) throws Exception {
        // The helper returns false when it did not consume the value, so it is skipped here to
        // keep the reader in step.
        if (!ExtraDataParserHelper.parseExtraData(extraDataInfo, name, reader, metaTag)) {
            reader.skipValue();
        }
    }
}
