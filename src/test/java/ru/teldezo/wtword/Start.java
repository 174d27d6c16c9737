package ru.teldezo.wtword;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a device would (`mvn -q test -Dtest=Start`): the server stand-in on this
 * machine, First from the manifest's launcher intent, the first second and a half of its life,
 * and a picture of the screen in target/first.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        RatingActivity.tvUrl = server.url();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.teldezo.wtword");
        // setup() drives create, start, resume and visible, so the window is laid out before it is
        // drawn below.
        First first = Robolectric.buildActivity(First.class, launcher).setup().get();
        // Advances the main looper's clock by 1.6 s and runs every task due by then, such as the
        // onAdLoaded call that the stub AdView posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        if (first.dialogExtra != null) {
            first.dialogExtra.getDialog().findViewById(R.id.but_dcl1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (first.dlg_help != null) {
            first.dlg_help.dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        View screen = first.getWindow().getDecorView();
        // A 360dp by 640dp xhdpi screen is 720 by 1280 pixels, the size the decor view fills.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First is showing; the screen is in target/first.png");
        server.stop();
    }
}
