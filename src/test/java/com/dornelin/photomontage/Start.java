package com.dornelin.photomontage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Start the app": finds the MAIN/LAUNCHER activity declared in AndroidManifest.xml, launches it in
 * Robolectric and saves a screenshot. Not matched by surefire's default includes, so it only runs with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Failing here with a clear message is better than an index error on the next line.
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // When several activities match, the first one returned is used.
        String className = found.get(0).activityInfo.name;
        // Names the component in the intent, as a launcher's intent would.
        launcher.setClassName(app.getPackageName(), className);

        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), launcher)
                .setup().get();
        // Runs pending main-thread work, such as layout, before rendering; render throws if the
        // decor is not laid out.
        shadowOf(getMainLooper()).idle();
        File png = Screenshots.writePng(Screenshots.render(activity), "start.png");
        System.out.println("Started " + className + "; screenshot " + png.getAbsolutePath()
                + " (" + png.length() + " bytes)");
    }
}
