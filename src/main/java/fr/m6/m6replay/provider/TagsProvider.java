/*
 * Collects a service's tag folders into one list through PageHelper. Its getPage callback
 * downloads the requested page from the tags web service and parses it with a PageParser that
 * wraps a TagFoldersParser.
 */
package fr.m6.m6replay.provider;

import fr.m6.m6replay.helper.PageHelper;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.TagFolder;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.parser.PageParser;
import fr.m6.m6replay.parser.TagFoldersParser;

import java.util.List;

public class TagsProvider {
    public static List<TagFolder> getTagFolders(final Service service, final boolean onlyMenu) {
        return new PageHelper<TagFolder>() {
            @Override
            public Page<TagFolder> getPage(int currentPage, int pageSize) throws Exception {
                // The page number and page size come from PageHelper, and onlyMenu is passed
                // through to the web service call together with the service code.
                return DataProvider.downloadAndParse(WebServices.getTags(
                        Service.getCode(service), currentPage, pageSize, onlyMenu),
                        new PageParser<>(new TagFoldersParser(service)));
            }
        }.getList();
    }
}
