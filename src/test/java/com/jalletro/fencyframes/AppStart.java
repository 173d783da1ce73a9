package com.jalletro.fencyframes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalletro.fencyframes.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app under Robolectric against the stand-in backend from
 * the launcher to the home screen, printing each screen and saving a screenshot of it under
 * target/screens/. Not part of the test suite; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            int n = 0;
            for (Activity activity : AppRun.startToHome(30000)) {
                String name = activity.getClass().getSimpleName();
                System.out.println("Screen " + (++n) + ": " + activity.getClass().getName());
                View decor = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                        Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(shot));
                try (OutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } finally {
            server.stop();
        }
    }
}
