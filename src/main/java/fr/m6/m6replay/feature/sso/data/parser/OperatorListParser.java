/*
 * Parses a JSON array of operator objects into a list, handing each element to
 * OperatorParser.parseOperator and keeping only non-null results. The result is never null: when
 * the reader does not open an array, an empty list is returned.
 */
package fr.m6.m6replay.feature.sso.data.parser;

import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser used to parse operators list
 */
public class OperatorListParser extends AbstractJsonPullParser<List<Operator>> {

    @Override
    public List<Operator> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseOperatorList(reader);
    }

    private static List<Operator> parseOperatorList(SimpleJsonReader reader) throws Exception {
        List<Operator> operatorList = new ArrayList<>();
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                // Inactive or invalid operators are parsed as null and skipped
                Operator currentOperator = OperatorParser.parseOperator(reader);
                if (currentOperator != null) {
                    operatorList.add(currentOperator);
                }
            }
            // Runs only after hasNext reports no more elements, leaving the reader past the
            // closing bracket.
            reader.endArray();
        }
        return operatorList;
    }
}
