/*
 * Renders the category activity in Robolectric with native graphics, draws its decor view into a
 * bitmap the size of the laid-out window, writes that bitmap as a PNG file and prints the file's
 * absolute path.
 */
package com.torvetec.floating.window;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the category screen in Robolectric and saves a picture of
 * it to target/screens/category.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryScreenStart {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(torvetec_CategoryActivity.class).setup().get()
                .getWindow().getDecorView();
        // createBitmap needs a non-zero size, which the layout run by setup gives, and native
        // graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screens/category.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // mkdirs has already created target/screens if it was absent; PNG is lossless, so the
            // quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Category screen saved to " + file.getAbsolutePath());
    }
}
