/*
 * Builds a Program from a JSON object. Simple keys go to setters, while nested values
 * (subcategories, functionality rights, links, next broadcasts, attached services, counts and
 * parent context) are handled by private helpers. Those helpers fill a Program.Extra that is
 * created the first time any of them needs it. Subcategories and links are sorted in their natural
 * order and broadcasts by date; links are kept only when their role is CONNEXE and they have a
 * main image, and broadcasts only when they have a service and a positive date. Input that is not
 * an object, and any program without a positive id, yields null.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.parser.account.InterestsParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ProgramParser extends AbstractJsonPullParser<Program> {
    @Override
    public Program parse(SimpleJsonReader jsonReader, HttpResponse response) throws Exception {
        return parseProgram(jsonReader);
    }

    public static Program parseProgram(SimpleJsonReader jsonReader) throws Exception {
        // When the reader reports no object here, null is returned without reading anything.
        if (jsonReader.optBeginObject()) {
            Program program = new Program();
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "id":
                        program.setId(jsonReader.optLong());
                        break;

                    case "title":
                        program.setTitle(jsonReader.optString());
                        break;

                    case "code":
                        program.setCode(jsonReader.optString());
                        break;

                    case "description":
                        program.setDescription(jsonReader.optString());
                        break;

                    case "summary":
                        program.setSummary(jsonReader.optString());
                        break;

                    case "program_subcats":
                        parseSubCategories(jsonReader, program);
                        break;

                    case "twitter_hashtag":
                        program.setTwitterHashtag(jsonReader.optString());
                        break;

                    case "pinterest_link":
                        program.setPinterestLink(jsonReader.optString());
                        break;

                    case "instagram_link":
                        program.setInstagramLink(jsonReader.optString());
                        break;

                    case "facebook_id":
                        program.setFacebookId(jsonReader.optString());
                        break;

                    case "program_has_images":
                    // Both key names carry the same image data and feed the same image parsing.
                    case "images":
                        ParsingHelper.parseImages(jsonReader, program);
                        break;

                    case "functionality_right":
                        parseFunctionalityRight(jsonReader, program);
                        break;

                    case "copyright":
                        program.setCopyright(jsonReader.optString());
                        break;

                    case "links":
                        parseLinks(jsonReader, program);
                        break;

                    case "advertising_share":
                        // A new Program may have no Extra yet, so it is created before getExtra is
                        // used; the same rule holds for every Extra access below.
                        createExtraIfNeeded(program);
                        program.getExtra().setAdvertisingShare(jsonReader.optString());
                        break;

                    case "advertising_pack":
                        createExtraIfNeeded(program);
                        program.getExtra().setAdvertisingPack(jsonReader.optString());
                        break;

                    case "service_display":
                        program.setMainService(ParsingHelper.parseService(jsonReader));
                        break;

                    case "services":
                        parseAttachedServices(jsonReader, program);
                        break;

                    case "next_diffusions":
                        parseNextBroadcasts(jsonReader, program);
                        break;

                    case "count":
                        parseCounts(jsonReader, program);
                        break;

                    case "related_links_position":
                        program.setLinksPosition(Program.LinksPosition.fromCode(jsonReader.optString()));
                        break;

                    case "interests":
                        createExtraIfNeeded(program);
                        InterestsParser.parseInterests(jsonReader, program.getExtra().getInterests());
                        break;

                    case "parent_context":
                        parseParentContext(jsonReader, program);
                        break;

                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();

            // Ignore in case of bad program
            if (program.getId() <= 0) {
                // Example: a missing "id" or an id of 0 leaves the id at zero or less, so all
                // fields read above are thrown away.
                program = null;
            }
            return program;
        }
        return null;
    }

    private static void parseParentContext(SimpleJsonReader jsonReader, Program program) throws Exception {
        // A parent context that is not an object leaves the highlighted flag unchanged.
        if (jsonReader.optBeginObject()) {
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "highlighted":
                        // Only a value of exactly 1 counts as highlighted; 0, 2 or any other value
                        // gives false.
                        program.setHighlighted(jsonReader.optInt() == 1);
                        break;

                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Sub-categories are appended to the Extra's list, so a repeated key adds to the existing
     * entries rather than replacing them.
     */
    private static void parseSubCategories(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            parseSubCategory(jsonReader, program.getExtra().getSubCategories());
        }
        // Sorting runs once after the whole array is read, using the sub-categories' own natural
        // order.
        Collections.sort(program.getExtra().getSubCategories());
        jsonReader.endArray();
    }

    private static void parseSubCategory(SimpleJsonReader jsonReader, List<Program.Extra.SubCategory> subCategories) throws Exception {
        jsonReader.beginObject();
        Program.Extra.SubCategory subCategory = new Program.Extra.SubCategory();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "id":
                    subCategory.setId(jsonReader.optLong());
                    break;

                case "title":
                    subCategory.setTitle(jsonReader.optString());
                    break;

                case "description":
                    subCategory.setDescription(jsonReader.optString());
                    break;

                case "sort_index":
                    // Integer.MAX_VALUE is the fallback passed to optInt for this key.
                    subCategory.setSortIndex(jsonReader.optInt(Integer.MAX_VALUE));
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // Every sub-category object is kept, even one with no id or title.
        subCategories.add(subCategory);
        jsonReader.endObject();
    }

    private static void parseFunctionalityRight(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        Set<Program.Extra.FunctionalityRight> functionalityRights = program.getExtra().getFunctionalityRights();
        // When Extra has no set yet, a new HashSet is filled and then stored by the setter below;
        // an existing set is added to in place.
        if (functionalityRights == null) {
            functionalityRights = new HashSet<>();
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // Each key is mapped to a right by name; a key with no match returns null and has its
            // value skipped.
            Program.Extra.FunctionalityRight right = Program.Extra.FunctionalityRight.fromName(jsonReader.nextName());
            if (right != null) {
                // A known right is added only when its value is 1. Example: {"x": 1, "y": 0} with
                // both names known adds only the right for x, while the 0 is consumed and ignored.
                if (jsonReader.optInt(0) == 1) {
                    functionalityRights.add(right);
                }
            } else {
                jsonReader.skipValue();
            }
        }
        program.getExtra().setFunctionnalityRights(functionalityRights);
        jsonReader.endObject();
    }

    private static void parseLinks(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            parseLink(jsonReader, program.getExtra().getLinks());
        }
        jsonReader.endArray();
        // Only links that passed the filter in parseLink are sorted, using their own natural
        // order.
        Collections.sort(program.getExtra().getLinks());
    }

    private static void parseLink(SimpleJsonReader jsonReader, List<Program.Extra.Link> links) throws Exception {
        // A fresh formatter is made for each link because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the parsing of this fixed pattern independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        jsonReader.beginObject();
        Program.Extra.Link link = new Program.Extra.Link();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "id":
                    link.setId(jsonReader.optInt());
                    break;

                case "title":
                    link.setTitle(jsonReader.optString());
                    break;

                case "url":
                    link.setUrl(jsonReader.optString());
                    break;

                case "deeplink":
                    link.setDeepLink(jsonReader.optString());
                    break;

                case "role":
                    link.setRole(Program.Extra.Link.Role.fromName(jsonReader.optString()));
                    break;

                case "date_start":
                    link.setStartDate(ParsingHelper.parseDate(jsonReader, dateFormat));
                    break;

                case "date_end":
                    link.setEndDate(ParsingHelper.parseDate(jsonReader, dateFormat));
                    break;

                case "sort_index":
                    link.setSortIndex(jsonReader.optInt());
                    break;

                case "images":
                    ParsingHelper.parseImages(jsonReader, link);
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // Links with any other role, or with no main image, are read fully and then dropped, so
        // the array keeps in step while the list holds only usable related links.
        if (link.getRole() == Program.Extra.Link.Role.CONNEXE && link.getMainImage() != null) {
            links.add(link);
        }
        jsonReader.endObject();
    }

    private static void parseNextBroadcasts(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            parseNextBroadcast(jsonReader, program.getExtra().getBroadcasts());
        }
        jsonReader.endArray();
        // Broadcasts are ordered by ascending date, earliest first; Long.compare avoids the
        // overflow that subtracting two long values could cause.
        Collections.sort(program.getExtra().getBroadcasts(), new Comparator<Program.Extra.Broadcast>() {
            @Override
            public int compare(Program.Extra.Broadcast b1, Program.Extra.Broadcast b2) {
                return Long.compare(b1.getDate(), b2.getDate());
            }
        });
    }

    private static void parseNextBroadcast(SimpleJsonReader jsonReader, List<Program.Extra.Broadcast> broadcasts) throws Exception {
        // Same per-call formatter and pattern as in parseLink.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        jsonReader.beginObject();
        Program.Extra.Broadcast broadcast = new Program.Extra.Broadcast();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "channel":
                    broadcast.setService(Service.fromChannelCode(jsonReader.optString()));
                    break;

                case "start_date":
                    broadcast.setDate(ParsingHelper.parseDate(jsonReader, dateFormat));
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }

        // A broadcast is kept only with a recognised channel code and a positive date; anything
        // else is read and dropped.
        if (broadcast.getService() != null && broadcast.getDate() > 0) {
            broadcasts.add(broadcast);
        }
        jsonReader.endObject();
    }

    private static void parseAttachedServices(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            parseAttachedService(jsonReader, program.getExtra().getAttachedServices());
        }
        jsonReader.endArray();
    }

    private static void parseAttachedService(SimpleJsonReader jsonReader, List<Service> services) throws Exception {
        jsonReader.beginObject();
        // Stays null unless an "id" key is read; if "id" appears more than once, the last value
        // wins.
        Service service = null;
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "id":
                    service = Service.fromId(jsonReader.optInt());
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // Service objects whose id yields no Service are not added.
        if (service != null) {
            services.add(service);
        }
        jsonReader.endObject();
    }

    /**
     * Unknown count keys are skipped, and a count that is absent keeps whatever value Extra
     * already held.
     */
    private static void parseCounts(SimpleJsonReader jsonReader, Program program) throws Exception {
        createExtraIfNeeded(program);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "vi":
                    program.getExtra().setViCount(jsonReader.optInt());
                    break;

                case "vc":
                    program.getExtra().setVcCount(jsonReader.optInt());
                    break;

                case "playlist":
                    program.getExtra().setPlaylistCount(jsonReader.optInt());
                    break;

                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
    }

    /**
     * Every helper calls this before using getExtra, so they do not depend on the order in which
     * keys arrive.
     */
    private static void createExtraIfNeeded(Program program) {
        if (program.getExtra() == null) {
            program.setExtra(new Program.Extra());
        }
    }
}
