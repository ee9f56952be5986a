/*
 * Reads a JSON object of string values into an EStatInfo, which Asset parsing uses for its "estat"
 * key. Each known key goes to one field: "nv1" to "nv16" fill level1 to level16 in turn, and seven
 * other keys fill broadcast, domain, genre, stream, mediaDiffusion, mediaContentId and
 * mediaChannel. Unknown keys are skipped. A value that is not an object gives null rather than an
 * empty EStatInfo.
 */
package fr.m6.m6replay.parser.replay;

import fr.m6.m6replay.model.replay.EStatInfo;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

public class EstatParser extends AbstractJsonPullParser<EStatInfo> {
    @Override
    public EStatInfo parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseEStatInfo(reader);
    }

    public static EStatInfo parseEStatInfo(SimpleJsonReader reader) throws Exception {
        // Stays null unless an object is actually opened. Callers then receive null for a missing
        // or non-object value.
        EStatInfo eStatInfo = null;

        // Any fields whose keys are absent from the object keep EStatInfo's default values.
        if (reader.optBeginObject()) {
            eStatInfo = new EStatInfo();

            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    // Each "nvN" key fills levelN with the same number, so adding a level means
                    // adding a matching case and field.
                    case "nv1":
                        eStatInfo.level1 = reader.optString();
                        break;
                    case "nv2":
                        eStatInfo.level2 = reader.optString();
                        break;
                    case "nv3":
                        eStatInfo.level3 = reader.optString();
                        break;
                    case "nv4":
                        eStatInfo.level4 = reader.optString();
                        break;
                    case "nv5":
                        eStatInfo.level5 = reader.optString();
                        break;
                    case "nv6":
                        eStatInfo.level6 = reader.optString();
                        break;
                    case "nv7":
                        eStatInfo.level7 = reader.optString();
                        break;
                    case "nv8":
                        eStatInfo.level8 = reader.optString();
                        break;
                    case "nv9":
                        eStatInfo.level9 = reader.optString();
                        break;
                    case "nv10":
                        eStatInfo.level10 = reader.optString();
                        break;
                    case "nv11":
                        eStatInfo.level11 = reader.optString();
                        break;
                    case "nv12":
                        eStatInfo.level12 = reader.optString();
                        break;
                    case "nv13":
                        eStatInfo.level13 = reader.optString();
                        break;
                    case "nv14":
                        eStatInfo.level14 = reader.optString();
                        break;
                    case "nv15":
                        eStatInfo.level15 = reader.optString();
                        break;
                    case "nv16":
                        eStatInfo.level16 = reader.optString();
                        break;
                    // The rest of the keys map to named fields one for one, with no conversion
                    // beyond optString.
                    case "diffusion":
                        eStatInfo.broadcast = reader.optString();
                        break;
                    case "domaine":
                        eStatInfo.domain = reader.optString();
                        break;
                    case "gnr":
                        eStatInfo.genre = reader.optString();
                        break;
                    case "flux":
                        eStatInfo.stream = reader.optString();
                        break;
                    case "msDm":
                        eStatInfo.mediaDiffusion = reader.optString();
                        break;
                    case "msCid":
                        eStatInfo.mediaContentId = reader.optString();
                        break;
                    case "msCh":
                        eStatInfo.mediaChannel = reader.optString();
                        break;
                    default:
                        // Unknown keys are skipped so the reader stays aligned for the next
                        // nextName().
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }

        return eStatInfo;
    }
}
