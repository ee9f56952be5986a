package fr.m6.m6replay;

import android.app.Activity;

import fr.m6.m6replay.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;


/**
 * The README's start command (`mvn -B -o test -Dtest=Launcher`), with Robolectric as the host: starts
 * the backend stand-in (which points the app at it through the `backend.url` setting), starts the
 * app through its launcher intent, follows it to the home screen, prints the rows and their items
 * and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class Launcher {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            System.out.println("backend stand-in at " + backend.getUrl());
            Activity home = StartedApp.startToHome();
            System.out.println("screen: " + home.getClass().getName());
            for (String row : StartedApp.rows(home)) {
                System.out.println(row);
            }
            File png = new File("target/home.png");
            StartedApp.screenshot(home, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
