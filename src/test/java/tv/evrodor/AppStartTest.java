/*
 * Starts the app the way the home screen would and saves a picture of its first screen. It asks
 * the package manager for activities of this package that answer a MAIN/LAUNCHER intent and builds
 * the one it finds with that intent. It checks that the login and password fields and the apply
 * button exist. Then it draws the window into a 480x800 bitmap and writes it as a PNG into target.
 */
package tv.evrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the manifest's launcher, as a person would, and keeps a picture of the first
 * screen in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        // This must run before the activity starts, so that any request the first screen sends
        // goes to the shared MiddlewareServer.
        MwTest.pointAppAtServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The manifest must declare exactly one launcher. With none or with several, the test
        // fails here, before get(0) is read.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // The condition is already true, so this idles the main looper once (100 ms of clock) and
        // lets work posted during setup run.
        MwTest.waitFor(() -> true);

        assertNotNull((EditText) activity.findViewById(R.id.login));
        assertNotNull((EditText) activity.findViewById(R.id.pass));
        assertNotNull(activity.findViewById(R.id.apply));

        View root = activity.getWindow().getDecorView();
        // The view is measured and laid out by hand at the bitmap's exact size, so the drawing
        // fills the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
