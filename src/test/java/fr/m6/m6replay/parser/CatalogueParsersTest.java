/*
 * Parses a program answer and a folders answer from inline JSON and checks the models built. The
 * program goes through ProgramParser over a SimpleJsonReader, and the folders go through
 * FoldersParser.parse. The inputs carry entries the parsers must pass over: an unknown image role,
 * a null interest and an unused "extra" object.
 */
package fr.m6.m6replay.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.folder.ProgramsFolder;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.parser.replay.ProgramParser;

@RunWith(RobolectricTestRunner.class)
public class CatalogueParsersTest {
    @Test
    public void aProgramAnswerBecomesAProgramWithItsImagesInterestsAndSubCategories() throws Exception {
        // The "inconnu" image role, the null interest and the "extra" object are there to show
        // that the parse gets past them.
        Program program = ProgramParser.parseProgram(new SimpleJsonReader(new StringReader("{\"id\": 101, \"title\": \"Les Enquêtes\","
                + " \"images\": [{\"role\": \"logo\", \"external_key\": \"p-logo\"}, {\"role\": \"vignette\", \"external_key\": \"p-vignette\"}, {\"role\": \"inconnu\", \"external_key\": \"x\"}],"
                + " \"program_subcats\": [{\"id\": 2, \"title\": \"Saison 2\", \"sort_index\": 2}, {\"id\": 1, \"title\": \"Saison 1\", \"sort_index\": 1}],"
                + " \"interests\": [{\"id\": 1, \"title\": \"Séries\", \"sort_index\": 1, \"type\": {\"id\": 1, \"code\": \"genre\", \"label\": \"Genres\"}}, null],"
                + " \"extra\": {\"ignored\": true}}")));
        assertEquals(101, program.getId());
        assertEquals("Les Enquêtes", program.getTitle());
        // The main image is the one with the vignette role, not the logo listed before it.
        assertEquals("p-vignette", program.getMainImage().getKey());
        // Only two of the three images are kept; the one with the unknown role is left out.
        assertEquals(2, program.getImages().size());
        assertEquals("p-logo", program.getImages().get(Image.Role.LOGO).getKey());
        // The null entry in "interests" is dropped, leaving the one genre interest with its nested
        // type.
        assertEquals(1, program.getExtra().getInterests().size());
        assertEquals(1, program.getExtra().getInterests().get(0).getType().getId());
        // Both seasons are kept, though the input lists them with sort indexes 2 then 1.
        assertEquals(2, program.getExtra().getSubCategories().size());
    }

    @Test
    public void aFoldersAnswerBecomesFoldersInSortOrderWithTheirSubFolder() throws Exception {
        List<ProgramsFolder> folders = new FoldersParser().parse(new StringReader("[{\"id\": 21, \"code\": \"divertissement\", \"name\": \"Divertissement\", \"sort_index\": 2,"
                + " \"subfolder\": {\"id\": 211, \"code\": \"cuisine\", \"name\": \"Cuisine\", \"sort_index\": 1}, \"subfolder_link_name\": \"Voir la cuisine\"},"
                + " {\"id\": 20, \"code\": \"series\", \"name\": \"Séries\", \"sort_index\": 1, \"_programs\": [101]}]"), null);
        assertEquals(2, folders.size());
        // Folder 20 (sort index 1) comes first though it is listed second, so the folders end up
        // ordered by sort index.
        assertEquals(20, folders.get(0).getId());
        // After that ordering, the entertainment folder sits at index 1 and carries its nested
        // sub-folder and link name.
        assertEquals(211, folders.get(1).getSubFolder().getId());
        assertEquals("Voir la cuisine", folders.get(1).getSubFolderLinkName());
    }
}
