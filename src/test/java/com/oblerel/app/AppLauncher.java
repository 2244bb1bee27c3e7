/*
 * Drives the app from its launch intent, or from the activity named by the launch.activity
 * property, through each screen that opens another and finishes itself, then prints the landing
 * screen's view hierarchy and, when the native graphics runtime is on the class path, renders that
 * screen to a PNG. Runner picks the graphics mode in a static block, and backend() runs before
 * launch() so the app reads the server URL that AppTestSupport publishes. launch() alternates
 * start(), which builds and sets up an activity, with settle(), which advances the main looper and
 * takes the next started activity. print() walks the decor view recursively.
 */
package com.oblerel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.munk.app.R;
import com.oblerel.app.ui.activity.WelComeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a fresh install would, in Robolectric, against the backend stand-in: the
 * launcher activity (or -Dlaunch.activity=CLASS), on through each screen that the one before opens
 * and closes itself for (the splash delay; the guide is skipped), then prints the view tree of the
 * screen it lands on and, where Robolectric's native graphics run, draws it to
 * target/screens/CLASS.png. Not a test: run it with -Dtest=AppLauncher (README).
 */
@RunWith(AppLauncher.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** Native graphics where Robolectric's native runtime exists for this machine, legacy graphics elsewhere. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Computed once when Runner loads, so the graphics mode property set just below is already
         * in place before the super constructor runs.
         */
        static final boolean NATIVE = nativeRuntimePresent();

        static {
            if (NATIVE) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Maps os.name and os.arch onto the resource layout native/OS/ARCH/LIB and looks it up on
         * the class path. For example, Linux on amd64 looks for
         * native/linux/x86_64/librobolectric-nativeruntime.so. Any OS name without "mac" or "win"
         * is treated as linux. Arch names other than amd64 and x86_64 pass through unchanged, so
         * aarch64 stays aarch64.
         */
        private static boolean nativeRuntimePresent() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            String osDir = os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux";
            String archDir = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch;
            String lib = osDir.equals("windows") ? "robolectric-nativeruntime.dll"
                    : osDir.equals("mac") ? "librobolectric-nativeruntime.dylib" : "librobolectric-nativeruntime.so";
            return Runner.class.getClassLoader().getResource("native/" + osDir + "/" + archDir + "/" + lib) != null;
        }
    }

    @BeforeClass
    public static void backend() {
        System.out.println("backend stand-in: " + AppTestSupport.startBackend());
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String requested = System.getProperty("launch.activity");
        // An absent or empty property falls back to the package's launcher intent. A named class
        // must be an Activity, or start() fails at asSubclass.
        Intent intent = requested == null || requested.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, Class.forName(requested));
        // Written before start(), so the value is already stored when the first screen is created.
        SPUtils.getInstance().put("first_boot", true);
        DeviceTestSupport.pair();   // a stand-in colorimeter, paired, for the device page to list

        Activity screen = start(intent);
        // At most ten hops, so screens that keep opening one another cannot loop forever. The walk
        // stops when a screen opens nothing within settle()'s time, or opens something but is not
        // finishing; the launcher then stays on that screen.
        for (int hop = 0; hop < 10; hop++) {
            Intent next = settle(screen);
            if (next == null || !screen.isFinishing()) {
                break;
            }
            screen = start(next);
            // WelComeActivity first gets its own settle so it lays out and runs posted work. The
            // intent that settle returns is not used. The skip click then starts a screen, which
            // the next pass of the loop picks up.
            if (screen instanceof WelComeActivity) {
                settle(screen);
                System.out.println("skipping the guide");
                screen.findViewById(R.id.bt_skip).performClick();
            }
        }
        // A last settle lets the landing screen receive server answers before it is printed; an
        // activity it starts now is taken off the queue but not followed.
        settle(screen);

        System.out.println("landed on " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        if (Runner.NATIVE) {
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. At w360dp-h640dp xhdpi (2x) the
            // screen is 720 x 1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // basedir falls back to the working directory when the build does not set it; mkdirs()
            // leaves an existing directory as it is.
            File dir = new File(System.getProperty("basedir", "."), "target/screens");
            dir.mkdirs();
            File png = new File(dir, screen.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        } else {
            System.out.println("no native graphics runtime for this machine: no screen image");
        }
    }

    /**
     * Needs an explicit intent, because getComponent() is dereferenced. setup() takes the activity
     * through create, start, resume and visible before it is returned.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("starting " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper (its clock too, up to 10 s) until the screen opens another one or the
     * time is over; answers of the backend arrive meanwhile. Returns the intent of the next screen.
     */
    private static Intent settle(Activity screen) throws InterruptedException {
        // Up to 100 steps of 100 ms on the looper clock, 10 s of posted and delayed work in all.
        // Each step also sleeps 20 ms of real time (about 2 s overall) so replies from worker
        // threads can reach the main looper.
        for (int step = 0; step < 100; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).peekNextStartedActivity();
            // A permission request is a started activity with no component: it is drained and
            // ignored so it neither ends the wait nor is followed. Only an intent that names a
            // component is returned.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                shadowOf(screen).getNextStartedActivity();
            } else if (next != null && next.getComponent() != null) {
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        return null;
    }

    /**
     * One line per view, indented two spaces per depth. Each line gives the simple class name, the
     * id's resource entry name, non-empty TextView text in quotes, and "(gone)" or "(invisible)"
     * for hidden views.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id/").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
