/*
 * Feeds the theme and store parsers input with unknown keys, values of the wrong kind and a null
 * array entry, and checks that parsing goes on and which values they fall back to.
 */
package fr.m6.m6replay.parser;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.model.premium.Store;
import fr.m6.m6replay.parser.inapp.StoresParser;

@RunWith(RobolectricTestRunner.class)
public class ParserErrorPathTest {
    @Test
    public void aThemeKeepsItsColoursPastUnknownKeysAndUnreadableValues() throws Exception {
        // The input mixes a valid colour, an unknown key holding a nested object, a string that is
        // no colour, a number, and a valid white.
        Theme theme = new PackThemeParser().parse(new StringReader(
                "{\"C1\":\"#102030\",\"logo\":{\"a\":[1]},\"H1\":\"pas une couleur\",\"H2\":7,\"T1\":\"#FFFFFF\"}"), null);
        assertEquals(Color.parseColor("#102030"), theme.getC1Color());
        // Both unreadable colours read back as 0 rather than stopping the parse.
        assertEquals(0, theme.getH1Color());
        assertEquals(0, theme.getH2Color());
        // T1 comes after the bad values and is still read, so the parser went on past them.
        assertEquals(Color.WHITE, theme.getT1Color());
    }

    @Test
    public void aStoreWithAnUnreadableMinimumVersionIsOutOfReach() throws Exception {
        List<Store> stores = new StoresParser().parse(new StringReader(
                "[{\"code\":\"google\",\"store_product_id\":\"sku\",\"app_min_version\":\"12a\"},null]"), null);
        // The null element still counts, giving a list of two.
        assertEquals(2, stores.size());
        // An unreadable minimum version becomes Integer.MAX_VALUE, which no app version can reach;
        // the store's other fields are still read.
        assertEquals(Integer.MAX_VALUE, stores.get(0).getAppMinVersion());
        assertEquals("sku", stores.get(0).getStoreProductId());
    }
}
