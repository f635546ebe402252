package pl.calrimex.synergia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (the README's start command, not one of the tests): the stand-in server, the
 * app's server setting pointed at it, then the manifest's launcher activity on a tablet screen in
 * Robolectric. The first screen is left as target/start/screen.png and its visible texts as
 * target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StandInSession.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInSession.start();
        Activity first = StandInSession.launch();

        View screen = first.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        Files.createDirectories(Paths.get("target/start"));
        try (OutputStream png = new FileOutputStream("target/start/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(Paths.get("target/start/texts.txt"), StandInSession.visibleTexts(screen));
        StandInSession.server.stop();
    }
}
