/*
 * Bridges the Reader-based parse entry point to the SimpleJsonReader overload that each subclass
 * implements. The JSON reader is closed afterwards whether or not parsing succeeded.
 */
package fr.m6.m6replay.parser;

import com.sollevia.common.util.DebugLog;

import java.io.IOException;
import java.io.Reader;

public abstract class AbstractJsonPullParser<T> implements JsonPullParser<T>, Parser<T> {
    @Override
    public T parse(Reader reader, HttpResponse httpResponse) throws Exception {
        T result;
        SimpleJsonReader jsonReader = null;
        try {
            jsonReader = new SimpleJsonReader(
                             reader
            );
            result = parse(jsonReader, httpResponse);
        } finally {
            if (jsonReader != null) {
                // A close failure is only logged, so it never hides the parsed result or an
                // exception thrown by parsing.
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    DebugLog.printStackTrace(e);
                }
            }
        }
        return result;
    }
}
