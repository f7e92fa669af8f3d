/*
 * Gets the launch intent from the package manager and checks that it names MenuActivity. It then
 * starts that menu on empty preferences, which must open NameActivity as the next screen.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static tortelin.dorian.appotheose.com.speedriver.Screens.app;
import static tortelin.dorian.appotheose.com.speedriver.Screens.next;
import static tortelin.dorian.appotheose.com.speedriver.Screens.start;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsMenuWhichOpensNameScreenOnFirstRun() {
        // No preferences have been written, so this is a first run.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        next(start(MenuActivity.class, launch), NameActivity.class);
    }
}
