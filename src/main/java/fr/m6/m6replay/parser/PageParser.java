package fr.m6.m6replay.parser;

import fr.m6.m6replay.paging.model.Page;

import java.io.Reader;
import java.util.List;

/**
 * Parser which delegate parsing to another parser and expects paging data in headers.
 */
public class PageParser<T> implements Parser<Page<T>> {
    private Parser<? extends List<T>> mParser;

    /**
     * Constructor
     *
     * @param parserClass The parser to use internally
     *
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public PageParser(Class<? extends Parser<List<T>>> parserClass) throws IllegalAccessException, InstantiationException {
        this(parserClass.newInstance());
    }

    /**
     * Constructor
     *
     * @param parser The parser to use internally
     */
    public PageParser(Parser<? extends List<T>> parser) {
        mParser = parser;
    }

    @Override
    public Page<T> parse(Reader in, HttpResponse response) throws Exception {
        // Stays null when the delegate returns null, so callers must handle a null page.
        Page<T> page = null;

        List<T> items = mParser.parse(in, response);

        if (items != null) {
            if (response != null) {
                // Absent or non-numeric headers yield -1, so any of these three values may be -1.
                int offset = ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Offset");
                int limit = ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Limit");
                int total = ParsingHelper.parseResponseHeaderValueAsInt(response, "X-Rest-Collection-Count");
                page = Page.create(items, offset, limit, total);
            } else {
                // Create a fake page if we do not have an HTTP response
                int count = items.size();
                // A page without a response spans the whole list: 12 items give offset 0, limit
                // 12, total 12.
                page = Page.create(items, 0, count, count);
            }
        }

        return page;
    }
}
