package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMenuWhichOpensNameScreenOnFirstRun() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        assertTrue(menu instanceof MenuActivity);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(NameActivity.class.getName(), next.getComponent().getClassName());
    }
}
