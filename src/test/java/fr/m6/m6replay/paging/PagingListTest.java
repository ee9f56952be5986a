/*
 * Feeds a PagingList three pages toward a total of five items and checks its end offset, hasNext
 * and the insertion result, including a page that overlaps items already held.
 */
package fr.m6.m6replay.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import fr.m6.m6replay.paging.model.IPagingList;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.paging.model.PagingList;

public class PagingListTest {
    @Test
    public void pagesAppendNewItemsAndTheEndOffsetStopsAtTheTotal() {
        PagingList<String> list = new PagingList<>();
        assertTrue(list.hasNext());

        // Page.create takes the items, offset, limit and total count, as the end offsets checked
        // below bear out.
        list.addPage(Page.create(Arrays.asList("a", "b"), 0, 2, 5));
        assertEquals(2, list.getEndOffset());
        assertTrue(list.hasNext());

        // an item already held is not added twice; the next request still starts after the page
        IPagingList.InsertionResult result = list.addPage(Page.create(Arrays.asList("b", "c"), 2, 2, 5));
        // Of "b" and "c" only "c" is new, appended at index 2, so the insertion starts at 2 with a
        // count of 1.
        assertEquals(2, result.start);
        assertEquals(1, result.count);
        assertEquals(Arrays.asList("a", "b", "c"), list.getItems());
        // The end offset is the page's offset 2 plus its limit 2, which gives 4, though the list
        // holds only 3 items.
        assertEquals(4, list.getEndOffset());

        list.addPage(Page.create(Arrays.asList("d"), 4, 2, 5));
        // Offset 4 plus limit 2 would give 6, but the end offset stops at the total of 5, so
        // hasNext turns false.
        assertEquals(5, list.getEndOffset());
        assertFalse(list.hasNext());
    }
}
