/*
 * Checks the crop screen from start to finish under Robolectric. A 300x200 PNG is written to a
 * temp file, and its file URI is passed to ClipImageActivity as the intent data. After confirm is
 * clicked, the result must be RESULT_OK. The result intent's "image" extra must name an existing
 * file whose decoded bounds are 200x200.
 */
package com.galnebex.client.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The crop screen hands back the path of a square picture. */
public class ClipImageActivityTest extends AppTest {

    @Test
    public void cropsToASquareAndReturnsItsPath() throws Exception {
        File source = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A blank ARGB bitmap is enough here, because only the size of the output is checked,
            // not its pixels.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class,
                new Intent().setData(Uri.fromFile(source))).setup().get();
        clip.findViewById(R.id.tv_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        File clipped = new File(shadowOf(clip).getResultIntent().getStringExtra("image"));
        assertTrue(clipped.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth and outHeight without allocating pixels, so the file
        // is measured without being loaded.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(clipped)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // 200 is the shorter side of the 300x200 source, so the expected square keeps the full
        // height and loses 100 pixels of width.
        assertEquals(200, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }
}
