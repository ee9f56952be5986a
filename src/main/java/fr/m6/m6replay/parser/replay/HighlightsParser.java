/*
 * Reads a JSON array of highlight objects into Highlight models. parseHighlight dispatches each
 * key, then drops highlights whose action type is missing or unknown, or that PremiumProvider says
 * to ignore. For the highlights it keeps, it fills in data from the linked program. The program's
 * logo image is copied onto the highlight, and the program is attached to the highlight's media
 * when that media has none.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.parser.inapp.PacksParser;
import fr.m6.m6replay.parser.inapp.ProductsParser;
import fr.m6.m6replay.provider.PremiumProvider;

import java.util.ArrayList;
import java.util.List;

public class HighlightsParser extends AbstractJsonPullParser<List<Highlight>> {
    @Override
    public List<Highlight> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseHighlights(reader, response);
    }

    public static List<Highlight> parseHighlights(SimpleJsonReader reader, HttpResponse response) throws Exception {
        reader.beginArray();

        List<Highlight> highlights = new ArrayList<>();
        while (reader.hasNext()) {
            // Null means the highlight was dropped, and it is not added to the list.
            Highlight highlight = parseHighlight(reader, response);
            if (highlight != null) {
                highlights.add(highlight);
            }
        }

        reader.endArray();

        return highlights;
    }

    /**
     * The reader must be at the start of a highlight object. The whole object is consumed even
     * when null is returned.
     */
    public static Highlight parseHighlight(SimpleJsonReader reader, HttpResponse response) throws Exception {
        reader.beginObject();

        Highlight highlight = new Highlight();

        // Kept in a local until the end, so it can decide whether the highlight is kept before
        // being set on it.
        Highlight.ActionType actionType = null;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "mea_id":
                    highlight.setId(reader.optInt());
                    break;
                case "title":
                    highlight.setTitle(reader.optString());
                    break;
                case "title_long":
                    highlight.setTitleLong(reader.optString());
                    break;
                case "subtitle":
                    highlight.setSubTitle(reader.optString());
                    break;
                case "subtitle_long":
                    highlight.setSubTitleLong(reader.optString());
                    break;
                case "action_label":
                    highlight.setActionLabel(reader.optString());
                    break;
                case "action_type":
                    // A null here, from an absent or unrecognised type, later causes the whole
                    // highlight to be dropped.
                    actionType = Highlight.ActionType.fromType(reader.optString());
                    break;
                case "deeplink":
                    highlight.setDeepLink(reader.optString());
                    break;
                case "url":
                    highlight.setUrl(reader.optString());
                    break;
                case "video":
                    // No program is passed in; the highlight's own program is attached afterwards
                    // if the media lacks one.
                    highlight.setMedia(MediaParser.parseMedia(reader, null, response));
                    break;
                case "service":
                    highlight.setService(ParsingHelper.parseService(reader));
                    break;
                case "display_service":
                    highlight.setDisplayService(ParsingHelper.parseService(reader));
                    break;
                case "program":
                    highlight.setProgram(ProgramParser.parseProgram(reader));
                    break;
                case "display_image":
                    ParsingHelper.parseImage(reader, highlight);
                    break;
                case "freemium_products":
                    // Parse products
                    highlight.setProducts(ProductsParser.parseProducts(reader));
                    break;
                case "freemium_packs":
                    // Parse packs
                    highlight.setPacks(PacksParser.parsePacks(reader));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        // Both checks run only after endObject, so the reader is positioned past this element
        // whichever way the method returns.
        if (actionType == null) {
            return null;
        } else if (PremiumProvider.ignorePremiumContent(highlight)) {
            return null;
        }

        highlight.setActionType(actionType);
        if (highlight.getProgram() != null) {
            Program program = highlight.getProgram();
            // The logo is copied only when the program has one, so an existing LOGO on the
            // highlight is not overwritten with null.
            if (program.getImages().containsKey(Image.Role.LOGO)) {
                highlight.getImages().put(Image.Role.LOGO, program.getImages().get(Image.Role.LOGO));
            }

            // A program already set on the media is kept. The highlight's program fills only a
            // missing one.
            if (highlight.getMedia() != null && highlight.getMedia().getProgram() == null) {
                highlight.getMedia().setProgram(program);
            }
        }

        return highlight;
    }
}
