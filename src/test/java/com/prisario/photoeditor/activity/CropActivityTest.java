/*
 * Runs the crop screen end to end with native graphics. A 400 by 300 PNG, red on the left and blue
 * on the right, is passed in by its path. The test waits for the crop view to load it, sets a crop
 * rectangle inside the blue half, triggers the crop and waits for the activity to finish. The
 * result intent must echo the input path and name an output file whose bitmap is about 160 by 200
 * and blue at its centre.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.prisario.photoeditor.view.crop.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import net.calrorex.notes.activity.base.MyApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Polls up to 300 times, draining the main looper and sleeping 10 ms each round, which gives
     * background work about three seconds. On timeout it returns quietly, and the assertions that
     * follow fail instead.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void theChosenRegionIsWrittenToANewFile() throws Exception {
        // Red on the left half, blue on the right half.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.RED);
        // Clipping to the right half makes the second fill paint only x 200 to 400 blue.
        canvas.clipRect(200, 0, 400, 300);
        canvas.drawColor(Color.BLUE);
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra(CropActivity.CROP_PATH, input.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().visible().get();
        CropImageView cropView = activity.getCropImageView();
        waitFor(() -> cropView.getImageWidth() > 0);
        assertEquals(400, cropView.getImageWidth());

        // This rectangle spans 220 to 380 across and 50 to 250 down, so it is 160 wide and 200
        // tall and lies wholly in the blue half.
        cropView.setCropRect(new Rect(220, 50, 380, 250));
        activity.crop();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(input.getAbsolutePath(), result.getStringExtra(CropActivity.CROP_PATH));
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra(CropActivity.CROP_OUT_PATH));
        // A two-pixel tolerance on each dimension keeps the check from depending on exact rounding
        // in the crop.
        assertTrue(Math.abs(cropped.getWidth() - 160) <= 2 && Math.abs(cropped.getHeight() - 200) <= 2);
        int pixel = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }
}
