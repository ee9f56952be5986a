/*
 * Supplies one Page of up to limit items beginning at offset.
 */
package fr.m6.m6replay.paging;

import fr.m6.m6replay.paging.model.Page;

public interface PageGetter<T> {
    Page<T> getPage(int offset, int limit);
}
