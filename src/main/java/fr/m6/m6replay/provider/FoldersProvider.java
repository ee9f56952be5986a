/*
 * Caches, per service code, the folder list of a service, the program lists of its folders and the
 * id of the folder to show by default. Lists are fetched page by page from web services when the
 * cache is skipped or empty. getFolders chooses the folder layout from the service template,
 * caches the result and then re-checks the default folder id. Each ServiceCache is created once
 * per code, and its fields are replaced as whole references, so readers on other threads never see
 * a half-built list.
 */
package fr.m6.m6replay.provider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;

import fr.m6.m6replay.helper.PageHelper;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.folder.HighlightsFolder;
import fr.m6.m6replay.model.folder.LiveFolder;
import fr.m6.m6replay.model.folder.ParkingFolder;
import fr.m6.m6replay.model.folder.ProgramsFolder;
import fr.m6.m6replay.model.folder.SelectionFolder;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.paging.model.Page;
import fr.m6.m6replay.parser.FoldersParser;
import fr.m6.m6replay.parser.PageParser;
import fr.m6.m6replay.parser.replay.ProgramsParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class FoldersProvider {
    /**
     * Taken only when a ServiceCache has to be created, not on cache reads.
     */
    private static final Object sCacheLock = new Object();
    private static Map<String, ServiceCache> sCache = new ConcurrentHashMap<>();

    /**
     * Double-checked creation: the first lookup needs no lock. The second lookup, under the lock,
     * stops two threads from both creating an entry and one overwriting the other's data.
     */
    private static ServiceCache getCache(String serviceCode) {
        ServiceCache serviceCache = sCache.get(serviceCode);

        if (serviceCache == null) {
            // Directly locking here instead of synchronizing the whole class,
            // so that if the service map has already an entry
            // it doesn't have to wait
            synchronized (sCacheLock) {
                // Make sure it hasn't already been created by another thread before ?
                serviceCache = sCache.get(serviceCode);
                if (serviceCache == null) {
                    serviceCache = new ServiceCache();
                    sCache.put(serviceCode, serviceCache);
                }
            }
        }

        return serviceCache;
    }

    public static void clearCache() {
        // The next getCache call for any code starts again from an empty ServiceCache.
        sCache.clear();
    }

    public static Pair<List<Program>, List<Program>> getProgramsFromCache(String serviceCode, long id) {
        // Null when this folder id has no cached programs; the call also creates an empty
        // ServiceCache for the code if none exists.
        return getCache(serviceCode).programsMap.get(id);
    }

    private static void setProgramsInCache(String serviceCode, long id, Pair<List<Program>, List<Program>> programs) {
        getCache(serviceCode).programsMap.put(id, programs);
    }

    private static void setFoldersInCache(String serviceCode, List<Folder> folders) {
        ServiceCache serviceCache = getCache(serviceCode);

        serviceCache.folders = folders;
        // TreeSet orders folders by their natural ordering and drops any that compare equal.
        serviceCache.navigableFolders = new TreeSet<>(folders);
        // Update the map to avoid doing it in the get method
        for (Folder folder : folders) {
            // foldersMap is added to, not cleared, so ids from earlier lists stay in it. For this
            // reason updateDefaultFolderIds also checks the current list.
            serviceCache.foldersMap.put(folder.getId(), folder);
        }
    }

    public static List<Folder> getFoldersFromCache(String serviceCode) {
        return getCache(serviceCode).folders;
    }


    /**
     * The pair holds the folder's programs first and the subfolder programs second; the second is
     * null when parentId is 0.
     */
    public static Pair<List<Program>, List<Program>> getFolderPrograms(
            Service service, long id, long parentId, boolean useCache) {
        String code = Service.getCode(service);
        Pair<List<Program>, List<Program>> result = null;

        if (useCache) {
            result = getProgramsFromCache(code, id);
        }

        if (result == null) {
            List<Program> programs = getFolderPrograms(code, id);
            // parentId is passed as the subfolder id.
            List<Program> subPrograms = parentId == 0 ? null : getSubFolderPrograms(id, parentId);

            // A pair is built and cached only when the main program list was fetched. A null
            // result is not cached, so the next call tries the network again.
            if (programs != null) {
                result = Pair.create(programs, subPrograms);
            }
            if (result != null) {
                setProgramsInCache(code, id, result);
            }
        }

        return result;
    }

    /**
     * Method to retrieve the {@link List} of {@link Program} from {@link Service}
     * from a Web service.
     *
     * @param code The code of the {@link Service}
     * @param id The id of the Folder
     * @return The {@link List} of {@link Program}
     */
    private static List<Program> getFolderPrograms(final String code, final long id) {
        // PageHelper calls getPage with offset and limit. A failed page download is logged by
        // DataProvider and comes back as null.
        return new PageHelper<Program>() {
            @Override
            public Page<Program> getPage(int offset, int limit) throws Exception {
                return DataProvider.downloadAndParse(
                        WebServices.getFolderPrograms(code, id, offset, limit),
                        new PageParser<>(ProgramsParser.class));
            }
        }.getList();
    }

    private static List<Program> getSubFolderPrograms(final long folderId, final long subfolderId) {
        return new PageHelper<Program>(){
            @Override
            public Page<Program> getPage(int offset, int limit) throws Exception {
                return DataProvider.downloadAndParse(
                        WebServices.getSubFolderPrograms(
                                Service.getCode(Service.getDefaultService()), folderId, subfolderId, offset, limit),
                        new PageParser<>(ProgramsParser.class));
            }
        }.getList();
    }


    /**
     * Returns null when the folder list of a standard service cannot be fetched and nothing
     * suitable was cached.
     */
    public static List<Folder> getFolders(Context context, Service service, boolean useCache) {
        String code = Service.getCode(service);
        List<Folder> result = null;

        if (useCache) {
            result = getFoldersFromCache(code);
        }

        if (result == null) {
            Service.Template template = Service.getTemplate(service);

            // LIVE and PARKING templates get a single built-in folder and make no web request.
            if (template == Service.Template.LIVE) {
                result = new ArrayList<>();
                result.add(0, LiveFolder.create(context, service, true));
            } else if (template == Service.Template.PARKING) {
                result = new ArrayList<>();
                result.add(0, ParkingFolder.create(context, service, true));
            } else {
                List<ProgramsFolder> programsFolders = getProgramsFolders(code);

                // When the fetch fails, result stays null and nothing is cached.
                if (programsFolders != null) {
                    result = new ArrayList<>();
                    // Add Live folder, at the beginning
                    if (Service.hasLive()) {
                        // The order of the built-in folders matters for the default fallback. With
                        // a live folder, index 1 is Highlights; without one, it is Selection.
                        result.add(LiveFolder.create(context, service));
                    }

                    // Add Highlights folder
                    result.add(HighlightsFolder.create(context, service, true));
                    result.add(SelectionFolder.create(context, service,
                            ContextCompat.getColor(context, R.color.selection_folder_bg_color),
                            Color.WHITE));

                    // Add other folders
                    result.addAll(programsFolders);
                }
            }

            // Cache folders
            if (result != null) {
                // Replaces the cached list and records every folder id in foldersMap.
                setFoldersInCache(code, result);
            }
        }

        // Try to select a main folder
        updateDefaultFolderIds(service);

        // The default id was re-checked even when the list came from the cache. If a fetch failed,
        // that check uses whatever list is still cached.
        return result;
    }

    /**
     * Method to retrieve the {@link List} of {@link ProgramsFolder} from {@link Service} from a
     * Web service.
     *
     * @return The {@link List} of {@link ProgramsFolder}
     */
    private static List<ProgramsFolder> getProgramsFolders(final String code) {
        return new PageHelper<ProgramsFolder>() {
            @Override
            public Page<ProgramsFolder> getPage(int offset, int limit) throws Exception {
                return DataProvider.downloadAndParse(
                        WebServices.getFolders(code, offset, limit),
                        new PageParser<>(FoldersParser.class));
            }
        }.getList();
    }

    /**
     * Keeps an already cached folder with the same id instead of replacing it. A null folder
     * resets the default id to 0.
     */
    public static void setDefaultFolder(Service service, Folder folder) {
        String code = Service.getCode(service);

        // Cache folder
        ServiceCache serviceCache = getCache(code);
        if (folder != null && !serviceCache.foldersMap.containsKey(folder.getId())) {
            serviceCache.foldersMap.put(folder.getId(), folder);
        }

        // Save default folder
        serviceCache = getCache(code);
        // 0 means no default folder is selected.
        serviceCache.defaultId = folder != null ? folder.getId() : 0;
    }

    /**
     * Keeps the current default while it is still in the cached list. Otherwise it picks the first
     * main folder, and failing that the folder at index min(1, size - 1): index 0 for one folder,
     * index 1 for five.
     */
    private static void updateDefaultFolderIds(Service service) {
        String serviceCode = Service.getCode(service);
        ServiceCache serviceCache = getCache(serviceCode);
        List<Folder> folders = getFoldersFromCache(serviceCode);

        if (folders != null && folders.size() > 0) {
            long id = serviceCache.defaultId;

            // A missing map entry gives null, which the list does not contain, so a stale id also
            // triggers a new choice.
            if (serviceCache.defaultId == 0 || !folders.contains(serviceCache.foldersMap.get(id))) {
                // Try to find a main folder
                Folder mainFolder = findMainFolder(folders);
                if (mainFolder == null) {
                    // Fallback on the second folder, or the only one if there is a single folder
                    mainFolder = folders.get(Math.min(1, folders.size() - 1));
                }
                setDefaultFolder(service, mainFolder);
            }
        } else {
            // An empty or absent folder list clears the default.
            setDefaultFolder(service, null);
        }
    }

    /**
     * Returns the first folder flagged as main, or null when none is.
     */
    public static Folder findMainFolder(List<Folder> folders) {
        Folder mainFolder = null;

        for (Folder folder : folders) {
            if (folder.isMainFolder()) {
                mainFolder = folder;
                break;
            }
        }

        return mainFolder;
    }

    /**
     * Volatile fields let a value written on one thread be read on another without locking.
     */
    private static class ServiceCache {
        private final Map<Long, Folder> foldersMap = new ConcurrentHashMap<>();
        private final Map<Long, Pair<List<Program>, List<Program>>> programsMap = new ConcurrentHashMap<>();

        private volatile NavigableSet<Folder> navigableFolders;
        private volatile List<Folder> folders;
        /**
         * 0 until a default folder is set.
         */
        private volatile long defaultId;

        public ServiceCache() {
        }
    }
}
