/*
 * Reads one JSON object into an Operator, mapping the code, login_url and logos_path keys onto its
 * setters and keeping the active flag in a local. The operator is returned only when it is active
 * and has a non-empty code. Otherwise, or when the reader does not open an object, the result is
 * null, which OperatorListParser uses to drop entries.
 */
package fr.m6.m6replay.feature.sso.data.parser;

import android.text.TextUtils;

import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

/**
 * Parser used to parse an operator entry
 */
public class OperatorParser extends AbstractJsonPullParser<Operator> {
    private static final String NAME_CODE = "code";
    private static final String NAME_LOGIN_URL = "login_url";
    private static final String NAME_ACTIVE = "active";
    private static final String NAME_LOGOS_PATH = "logos_path";

    @Override
    public Operator parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseOperator(reader);
    }


    public static Operator parseOperator(SimpleJsonReader reader) throws Exception {
        Operator operator = null;
        if (reader.optBeginObject()) {
            operator = new Operator();
            // Defaults to false, so an object with no active key is treated as inactive and
            // discarded.
            boolean active = false;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case NAME_CODE:
                        operator.setCode(reader.optString());
                        break;
                    case NAME_ACTIVE:
                        active = reader.optBoolean(false);
                        break;
                    case NAME_LOGIN_URL:
                        operator.setLoginUrl(reader.optString());
                        break;
                    case NAME_LOGOS_PATH:
                        operator.setLogosPath(reader.optString());
                        break;
                    default:
                        // Unknown keys are skipped so the reader stays positioned on the next
                        // name.
                        reader.skipValue();
                }
            }
            reader.endObject();
            // This check runs after endObject, so a rejected object is still fully consumed and
            // the next array element stays readable. Example: {"code":"","active":true} is read
            // completely, then discarded for its empty code.
            if (!active || TextUtils.isEmpty(operator.getCode())) {
                operator = null;
            }
        }
        return operator;
    }
}
