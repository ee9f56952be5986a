/*
 * Compares each public field of the nested classes of the listed R classes with the id that
 * Resources gives for the same name and resource type in the app's package. Names that the linked
 * resources don't define come back as 0 and are skipped. Counting the comparisons keeps the test
 * from passing when none was made.
 */
package fr.m6.m6replay.build;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The R.java files kept in src/main/java hold fixed ids: the linked resources must give each name that id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private static final String[] KEPT_R = {
            "fr.m6.m6replay.estat.R", "fr.m6.m6replay.inappbilling.R",
            "fr.m6.m6replay.plugin.appteligent.R", "fr.m6.m6replay.plugin.googleanalytics.R",
            "fr.m6.m6replay.plugin.exoplayer.R", "fr.m6.m6replay.plugin.graphite.R",
            "fr.m6.m6replay.plugin.krux.R", "fr.m6.m6replay.plugin.headerlogo.R"};

    @Test
    public void everyDefinedNameHasTheIdOfTheKeptRFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        int checked = 0;
        for (String r : KEPT_R) {
            for (Class<?> type : Class.forName(r).getClasses()) {
                for (Field field : type.getFields()) {
                    // The nested class's simple name, such as "string" or "drawable", serves as
                    // the resource type.
                    int linked = resources.getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName());
                    if (linked != 0) {
                        // The failure message names the field in full, for example
                        // fr.m6.m6replay.plugin.krux.R.string.name.
                        assertEquals(r + "." + type.getSimpleName() + "." + field.getName(), field.getInt(null), linked);
                        checked++;
                    }
                }
            }
        }
        // Fails when no kept name matched a linked resource at all.
        assertEquals(true, checked > 0);
    }
}
