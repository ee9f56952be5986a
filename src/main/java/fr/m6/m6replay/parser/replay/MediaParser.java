/*
 * Turns one JSON media object into a Media, sending each key to a setter or a sub-parser and
 * skipping unknown keys. After the object is closed, three steps run in order: linking the program
 * if one is given, recording the "lasttcseen" position into the caller's clip timecode map, and
 * deriving the expiration, authorized and available state from the HTTP response. The timecode map
 * is changed in place and shared with the clip parser. The result is null for input that is not an
 * object or for media that PremiumProvider says to ignore.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.account.ClipTimecode;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.parser.inapp.PacksParser;
import fr.m6.m6replay.parser.inapp.ProductsParser;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.provider.TimeProvider;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaParser extends AbstractJsonPullParser<Media> {
    /**
     * Program passed to every parseMedia call; null when the no-argument constructor is used.
     */
    private Program mProgram;

    public MediaParser() {
        this(null);
    }

    public MediaParser(Program program) {
        mProgram = program;
    }

    @Override
    public Media parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parseMedia(jsonReader, mProgram, response);
    }

    public static Media parseMedia(SimpleJsonReader jsonReader, Program program, HttpResponse response) throws Exception {
        // Passes a null timecode map, so the clip parser gets no map and the last-seen position
        // step below is skipped.
        return parseMedia(jsonReader, program, null, response);
    }

    public static Media parseMedia(SimpleJsonReader jsonReader, Program program, Map<Long, ClipTimecode> clipTimecodeMap, HttpResponse response) throws Exception {
        if (jsonReader.optBeginObject()) {
            Media media = new Media();
            // The position is kept aside because "lasttcseen" may appear before "clips"; it can
            // only be tied to a clip once the whole object has been read.
            long timecode = 0;
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "id":
                        media.setId(jsonReader.optString());
                        break;

                    case "images":
                        ParsingHelper.parseImages(jsonReader, media);
                        break;

                    case "display_image":
                        ParsingHelper.parseImage(jsonReader, media, false);
                        break;

                    case "csa":
                        media.setRating(ParsingHelper.parseContentRating(jsonReader));
                        break;

                    case "code":
                        media.setCode(jsonReader.optString());
                        break;

                    case "title":
                        media.setTitle(jsonReader.optString());
                        break;

                    case "description":
                        media.setDescription(jsonReader.optString());
                        break;

                    case "type":
                        media.setType(Media.Type.fromCode(jsonReader.optString()));
                        break;

                    case "service_display":
                        media.setDisplayService(ParsingHelper.parseService(jsonReader));
                        break;

                    case "services":
                        media.getServices().addAll(ParsingHelper.parseServiceList(jsonReader));
                        break;

                    case "clips":
                        // The program and the timecode map are passed on, so clip parsing can use
                        // the same map that is updated below.
                        media.getClips().addAll(ClipsParser.parseClipList(jsonReader, program, clipTimecodeMap));
                        break;

                    case "program":
                        media.setProgram(ProgramParser.parseProgram(jsonReader));
                        break;

                    case "lasttcseen":
                        // The server value is in seconds; for example, 90 becomes 90000 ms.
                        timecode = TimeUnit.SECONDS.toMillis(jsonReader.optLong());
                        break;

                    case "duration":
                        // Duration is converted from seconds to milliseconds in the same way as
                        // the position.
                        media.setDuration(TimeUnit.SECONDS.toMillis(jsonReader.optLong()));
                        break;

                    case "related_content":
                        media.setRelatedContent(RelatedContentParser.parse(jsonReader, response));
                        break;

                    case "freemium_products":
                        media.setProducts(ProductsParser.parseProducts(jsonReader));
                        break;

                    case "freemium_packs":
                        media.setPacks(PacksParser.parsePacks(jsonReader));
                        break;

                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();

            if (program != null) {
                // Runs only after every key is read, so the program is applied to a fully
                // populated media regardless of key order.
                MediaExtension.updateProgramIfNeeded(media, program);
            }

            // A position is applied only with a map, exactly one clip and a positive value; with
            // two clips it cannot be attributed, so it is discarded.
            if (clipTimecodeMap != null && media.getClips().size() == 1 && timecode > 0L) {
                // If there is only one clip, then the timecode is related to it
                Clip clip = media.getFirstClip();
                if (clip != null) {
                    ClipTimecode clipTimecode = clipTimecodeMap.get(clip.getId());
                    // When the clip has no entry yet, one is created with the clip's id and
                    // duration and stored; an existing entry only has its timecode overwritten.
                    if (clipTimecode == null) {
                        clipTimecode = new ClipTimecode(clip.getId(), clip.getDuration());
                        clipTimecodeMap.put(clip.getId(), clipTimecode);
                    }
                    clipTimecode.setTimecode(timecode);
                }
            }

            if (response != null) {
                // Compute expiration date
                long maxAge = response.maxAgeSeconds();
                // A max-age of zero or less falls back to 600 seconds. Example: with max-age 300
                // and server time T, expiration is T + 300000 ms; without max-age it is T + 600000
                // ms.
                if (maxAge <= 0) {
                    maxAge = TimeUnit.MINUTES.toSeconds(10);
                }
                long expirationDate = TimeProvider.serverTimeNow() + TimeUnit.SECONDS.toMillis(maxAge);
                media.setExpirationDate(expirationDate);

                // the media is not authorized if the response code is 206 (partial content)
                media.setAuthorized(response.code() != 206);
                // the media is no more available if the response code is 410 (gone)
                media.setAvailable(response.code() != 410);
            }

            // This check runs last, so a media dropped here may already have updated the timecode
            // map above.
            if (PremiumProvider.ignorePremiumContent(media)) {
                return null;
            }
            return media;
        }
        // Reached when the reader reports no object at this position.
        return null;
    }
}
