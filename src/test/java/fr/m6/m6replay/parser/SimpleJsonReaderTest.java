/*
 * Walks SimpleJsonReader through a small object, checking that tryBeginObject enters objects and
 * consumes a value of another kind.
 */
package fr.m6.m6replay.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleJsonReaderTest {
    @Test
    public void readsAnObjectAndSkipsAValueOfTheWrongKind() throws Exception {
        SimpleJsonReader reader = new SimpleJsonReader(new StringReader("{\"a\":\"text\",\"b\":{\"c\":true}}"));
        // The next value is an object, so tryBeginObject enters it and returns true.
        assertTrue(reader.tryBeginObject());
        assertEquals("a", reader.nextName());
        // a string where an object is wanted is consumed, and reading goes on at the next name
        assertFalse(reader.tryBeginObject());
        assertEquals("b", reader.nextName());
        assertTrue(reader.tryBeginObject());
        assertEquals("c", reader.nextName());
        // optBoolean reads the nested value as true.
        assertTrue(reader.optBoolean());
    }
}
