package fr.m6.m6replay.parser;

/**
 * Reads the server time answer {"timestamp": epoch ms}. Returns null when the answer has none.
 */
public class TimeParser extends AbstractJsonPullParser<Long> {
    @Override
    public Long parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        Long timestamp = null;
        reader.beginObject();
        while (reader.hasNext()) {
            if ("timestamp".equals(reader.nextName())) {
                long value = reader.optLong(0L);
                timestamp = value > 0 ? value : null;
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return timestamp;
    }
}
