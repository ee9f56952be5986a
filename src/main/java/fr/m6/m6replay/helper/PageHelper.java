/*
 * Collects a whole list by calling the subclass's getPage repeatedly, moving the offset forward by
 * each page's size.
 */
package fr.m6.m6replay.helper;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.paging.model.Page;

import java.util.ArrayList;
import java.util.List;

public abstract class PageHelper<T> {

    public List<T> getList(int offset, int limit) {
        List<T> pageList = new ArrayList<>();
        Page<T> page;
        // Stops on a null, empty or short page, or once a known total is reached. With limit 99,
        // pages of 99, 99 and 40 give 238 items. Any exception returns null and discards the items
        // gathered so far.
        do {
            try {
                page = getPage(offset, limit);
                if (page != null) {
                    pageList.addAll(page.getItems());
                }
                offset += Page.size(page);
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
                pageList = null;
                page = null;
            }
        } while (page != null && !page.isEmpty() && Page.size(page) == limit &&
                (!page.hasTotalCount() || pageList.size() < page.getTotalCount()));

        return pageList;
    }

    public List<T> getList() {
        return getList(0, 99);
    }

    public abstract Page<T> getPage(int position, int limit) throws Exception;

}
