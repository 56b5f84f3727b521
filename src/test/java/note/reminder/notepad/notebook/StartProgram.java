/*
 * Checks that the classes the manifest names for the application and the launcher activity load,
 * without running their static initializers. Only then does it run the inner Run class through
 * JUnitCore under Robolectric, so a missing class fails with its name. Run walks the activities
 * that start one after another on the simulated main looper and screenshots the last one.
 * manifest() re-parses the source manifest on each call, and launcherActivity() picks the first
 * activity with MAIN and LAUNCHER.
 */
package note.reminder.notepad.notebook;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the program as Android's launcher does: the manifest's Application, then its MAIN/LAUNCHER activity,
 * following each activity it starts until the screen settles. Prints each activity shown and writes a screenshot
 * of the last one to target/screens/start.png. Run by README's start command, not by the test suite.
 */
public class StartProgram {

    @Test
    public void start() throws Exception {
        Element manifest = manifest();
        // No application element gives "". DOM's getAttribute also returns "" for a missing
        // android:name, and the loop skips empty names.
        String application = manifest.getElementsByTagName("application").getLength() == 0 ? ""
                : ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name");
        for (String name : new String[] {application, launcherActivity(manifest)}) {
            try {
                if (!name.isEmpty()) {
                    Class.forName(name, false, getClass().getClassLoader());
                }
            } catch (ClassNotFoundException e) {
                fail(name + ", named in the manifest, is not in the build yet");
            }
        }
        // Runs Run as a separate JUnit run; its failure traces are printed here because the
        // assertion below reports only success or failure.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        assertTrue("the program did not start", result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            String launcher = launcherActivity(manifest());
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Activity current = show(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // the looper's clock: at most 30 s, until no activity has started for 3 s
            for (int step = 0, quiet = 0; step < 300 && quiet < 30; step++, quiet++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Activities started from the current activity are recorded on its shadow; those
                // started through the application context are recorded on the application's, so
                // both are checked.
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(app).getNextStartedActivity();
                }
                // Intents without an explicit component are dropped and do not reset quiet.
                if (next != null && next.getComponent() != null) {
                    current = show(next.getComponent().getClassName(), next);
                    quiet = 0;
                }
            }
            View root = current.getWindow().getDecorView();
            // createBitmap rejects zero width or height, so an unmeasured window still gets a 1x1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/start.png");
            // The path is relative to the working directory; mkdirs creates target/screens when it
            // is missing.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("last screen: " + current.getClass().getName() + ", screenshot " + out);
        }
    }

    /**
     * Loads the class with initialization; asSubclass throws ClassCastException for a class that
     * is not an Activity. fail throws an AssertionError, so a null type never reaches
     * buildActivity.
     */
    private static Activity show(String name, Intent intent) {
        Class<? extends Activity> type = null;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail("The activity " + name + " is not in the build yet");
        }
        // Sets the component explicitly, so the intent starts exactly this class.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("shown: " + name);
        return activity;
    }

    /**
     * Relative path: the run must start in the module directory that holds src/main.
     */
    private static Element manifest() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
    }

    /**
     * For each activity, the android:name of every descendant element is joined with a trailing
     * space, for example "android.intent.action.MAIN android.intent.category.LAUNCHER ". The
     * trailing space in the contains checks keeps a longer name that starts with MAIN from
     * matching. The first activity with both wins.
     */
    private static String launcherActivity(Element root) {
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            NodeList names = activity.getElementsByTagName("*");
            for (int j = 0; j < names.getLength(); j++) {
                filters += ((Element) names.item(j)).getAttribute("android:name") + " ";
            }
            if (filters.contains("android.intent.action.MAIN ") && filters.contains("android.intent.category.LAUNCHER ")) {
                String name = activity.getAttribute("android:name");
                // A leading dot means the name is relative to the package: ".Home" in package
                // "a.b" gives "a.b.Home". Any other name is returned as written.
                return name.startsWith(".") ? root.getAttribute("package") + name : name;
            }
        }
        throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
    }
}
