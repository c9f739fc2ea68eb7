/*
 * Parameterized Robolectric test with one case per file in src/main/res/layout, each case named
 * after its file. The folder path is relative to the working directory, so the test must run from
 * the module root. Each case inflates its layout in a started AppCompatActivity and passes if no
 * exception is thrown.
 */
package com.galnebex.client;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app (src/main/res/layout) inflates: none names a missing class. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutInflationTest extends AppTest {
    private final String name;
    private final int id;

    public LayoutInflationTest(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> layouts() throws ReflectiveOperationException {
        List<Object[]> layouts = new ArrayList<>();
        // File.list returns null when the directory is not found, and the loop then throws.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            // The file name minus .xml is looked up as an R.layout field. getField throws when no
            // such field exists, and that stops parameter setup.
            layouts.add(new Object[]{name, R.layout.class.getField(name).getInt(null)});
        }
        return layouts;
    }

    @Test
    public void inflates() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The FrameLayout supplies layout params while attachToRoot is false, so the view is built
        // but never added.
        LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
    }
}
