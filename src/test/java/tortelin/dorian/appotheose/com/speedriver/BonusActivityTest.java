/*
 * Drives the bonus wheel: each test starts BonusActivity with a money extra, taps the spin button,
 * forces where the wheel stops by writing its private spinDegree field, and lets looper time pass
 * until the result text appears. The "CCCCCCCCC" preferences hold the date of the last claim, so a
 * test either sets that date to today or clears it to decide whether a spin can pay. Some time
 * after a spin, the activity sends the new money to MenuActivity, and the menu saves it.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tortelin.dorian.appotheose.com.speedriver.Screens.app;
import static tortelin.dorian.appotheose.com.speedriver.Screens.back;
import static tortelin.dorian.appotheose.com.speedriver.Screens.get;
import static tortelin.dorian.appotheose.com.speedriver.Screens.idle;
import static tortelin.dorian.appotheose.com.speedriver.Screens.next;
import static tortelin.dorian.appotheose.com.speedriver.Screens.pastFirstRun;
import static tortelin.dorian.appotheose.com.speedriver.Screens.prefs;
import static tortelin.dorian.appotheose.com.speedriver.Screens.set;
import static tortelin.dorian.appotheose.com.speedriver.Screens.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 9: the daily bonus wheel. */
@RunWith(RobolectricTestRunner.class)
public class BonusActivityTest {

    /**
     * The money goes in as the "ARGENT" extra, which is the only extra the menu's bonus button
     * sends.
     */
    private static BonusActivity wheel(int money) {
        return start(BonusActivity.class, new Intent(app(), BonusActivity.class).putExtra("ARGENT", money));
    }

    /** Spins the wheel so that it stops at the given angle, and lets the spin end. */
    private static String spinTo(BonusActivity wheel, int degrees) throws Exception {
        // The angle is written after the tap, so it replaces whatever stop the tap chose; 2100 ms
        // of looper time is enough for the spin to end and show its text.
        wheel.findViewById(R.id.button7).performClick();
        set(wheel, "spinDegree", degrees);
        idle(2100);
        return ((TextView) wheel.findViewById(R.id.textView6)).getText().toString();
    }

    /**
     * Saves today's year, month and day as the last claim, so the next spin counts as a second
     * claim on the same day.
     */
    private static void claimedToday() {
        Calendar today = Calendar.getInstance();
        prefs("CCCCCCCCC").edit().putInt("anneesave", today.get(Calendar.YEAR))
                .putInt("moisave", today.get(Calendar.MONTH)).putInt("joursave", today.get(Calendar.DAY_OF_MONTH)).commit();
    }

    /**
     * With money 100, a stop at 816 degrees shows a gain of 200 and saves today as the claim date.
     * Nothing starts until 2000 ms more have passed; then the menu receives 100 + 200 = 300 and
     * stores it as ARGENTSAVE.
     */
    @Test
    public void aSpinCreditsTenTimesItsSectorOnceADayAndTheMenuSavesIt() throws Exception {
        pastFirstRun();
        BonusActivity wheel = wheel(100);
        assertEquals(wheel.getString(R.string.bonusgagnez) + " 200", spinTo(wheel, 816));
        SharedPreferences claimed = prefs("CCCCCCCCC");
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), claimed.getInt("joursave", 0));
        assertNull(shadowOf(wheel).getNextStartedActivity());

        idle(2000);
        Intent back = next(wheel, MenuActivity.class);
        assertEquals(300, back.getIntExtra("ARGENT", 0));
        assertFalse(((InterstitialAd) get(wheel, "mInterstitialAd")).isLoaded());
        start(MenuActivity.class, back);
        assertEquals(300, prefs("HIGH_SCORE").getInt("ARGENTSAVE", 0));
    }

    @Test
    public void sectorsIncludeTheirUpperBoundAndAFullTurnGainsNothing() throws Exception {
        // Each angle is paired with the amount it must credit: 30 is still inside a sector worth
        // 1000, 31 falls into one worth 0, and 720 (two full turns) also pays 0.
        int[] degrees = {30, 31, 720};
        int[] credited = {1000, 0, 0};
        for (int i = 0; i < degrees.length; i++) {
            // Clearing the file removes the claim date that the previous spin saved, so every case
            // is a first claim of the day.
            prefs("CCCCCCCCC").edit().clear().commit();
            assertEquals(app().getString(R.string.bonusgagnez) + " " + credited[i], spinTo(wheel(0), degrees[i]));
        }
    }

    /**
     * Because the claim date is already today, the spin shows the come-back-tomorrow text and pays
     * nothing. A second tap while the wheel turns leaves the same animation in place, and even
     * after 2500 ms no screen starts, so back returns the untouched 100.
     */
    @Test
    public void aSecondClaimTheSameDayAndASecondTapGetNothingAndBackKeepsTheMoney() throws Exception {
        claimedToday();
        BonusActivity wheel = wheel(100);
        View roue = wheel.findViewById(R.id.imageView4);
        assertEquals(wheel.getString(R.string.revenredemain), spinTo(wheel, 816));
        Object spin = roue.getAnimation();
        wheel.findViewById(R.id.button7).performClick();
        // assertSame shows that the second tap started no new spin animation.
        assertSame(spin, roue.getAnimation());
        idle(2500);
        assertNull(shadowOf(wheel).getNextStartedActivity());

        assertEquals(100, back(wheel).getIntExtra("ARGENT", 0));
        assertFalse(((InterstitialAd) get(wheel, "mInterstitialAd")).isLoaded());
    }

    /**
     * Back right after a paying spin returns 300 at once. After the activity is finished, the
     * delayed return must not start a second menu.
     */
    @Test
    public void backDuringTheDelayLeavesForTheMenuOnlyOnce() throws Exception {
        BonusActivity wheel = wheel(100);
        spinTo(wheel, 816);
        assertEquals(300, back(wheel).getIntExtra("ARGENT", 0));
        wheel.finish(); // as the menu taking its place does
        // This is the same 2000 ms after which the first test sees the menu start.
        idle(2000);
        assertNull(shadowOf(wheel).getNextStartedActivity());
    }
}
