/*
 * Covers the first-run name screen and the menu's saved state. A submitted name comes back to the
 * menu as extras. The menu combines its intent extras with the HIGH_SCORE preferences and saves
 * the result. Each menu button then starts its screen with the matching values. pastFirstRun sets
 * NNNOOOMM when a test needs a menu that does not open the name screen.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tortelin.dorian.appotheose.com.speedriver.Screens.app;
import static tortelin.dorian.appotheose.com.speedriver.Screens.next;
import static tortelin.dorian.appotheose.com.speedriver.Screens.pastFirstRun;
import static tortelin.dorian.appotheose.com.speedriver.Screens.prefs;
import static tortelin.dorian.appotheose.com.speedriver.Screens.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the first run's name screen, and the menu's saved state. */
@RunWith(RobolectricTestRunner.class)
public class NameAndMenuTest {

    /**
     * Returns the text of the latest toast, which is how the name screen reports a refused name.
     */
    private static String submitName(NameActivity screen, String typed) {
        ((EditText) screen.findViewById(R.id.editText)).setText(typed);
        screen.findViewById(R.id.button17).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstRunAsksForANameOnceAndTheMenuStoresItWithAnId() {
        // On empty preferences the menu opens the name screen. The typed name comes back
        // upper-cased as NAMEEE, together with an IIDDDD id. Starting the menu with those extras
        // stores both and starts no other screen.
        next(start(MenuActivity.class), NameActivity.class);
        NameActivity screen = start(NameActivity.class);
        submitName(screen, "speed");
        Intent back = next(screen, MenuActivity.class);
        assertEquals("SPEED", back.getStringExtra("NAMEEE"));
        String id = back.getStringExtra("IIDDDD");
        // The id must be digits, then the upper-cased name, then digits. The id itself is the
        // failure message.
        assertTrue(id, id.matches("\\d+SPEED\\d+"));

        MenuActivity menu = start(MenuActivity.class, back);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("SPEED", prefs("HIGH_SCORE").getString("NAME", null));
        assertEquals(id, prefs("HIGH_SCORE").getString("ID", null));
    }

    @Test
    public void nameMustHaveThreeToFifteenLettersAndNeedsAConnection() {
        NameActivity screen = start(NameActivity.class);
        // Two letters and sixteen letters are both refused and start no screen.
        assertEquals("Invalid length", submitName(screen, "AB"));
        assertEquals("Invalid length", submitName(screen, "ABCDEFGHIJKLMNOP"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With no active network, a valid name is refused for lack of a connection.
        Screens.offline();
        assertEquals("Need internet", submitName(screen, "SPEED"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void extrasOverrideTheStoredStateWhichIsSavedAndKeptOtherwise() {
        pastFirstRun();
        prefs("HIGH_SCORE").edit().putInt("ARGENTSAVE", 50).putInt("HISC", 300).putInt("VIOLET", 2)
                .putString("NAME", "ANNA").putString("ID", "1ANNA2").commit();
        // ARGENT 80 replaces the stored 50, and HISC and VIOLET, which are not passed, stay as
        // stored. The stored name and id also stay, even though NAMEEE and IIDDDD are passed.
        start(MenuActivity.class, new Intent(app(), MenuActivity.class)
                .putExtra("ARGENT", 80).putExtra("NAMEEE", "BOB").putExtra("IIDDDD", "3BOB4"));

        SharedPreferences saved = prefs("HIGH_SCORE");
        assertEquals(80, saved.getInt("ARGENTSAVE", 0));
        assertEquals(300, saved.getInt("HISC", 0));
        assertEquals(2, saved.getInt("VIOLET", 0));
        assertEquals("ANNA", saved.getString("NAME", null));
        assertEquals("1ANNA2", saved.getString("ID", null));
    }

    @Test
    public void eachButtonHandsTheStateToItsScreen() {
        pastFirstRun();
        prefs("HIGH_SCORE").edit().putInt("ARGENTSAVE", 70).putInt("HISC", 300).putInt("BATEAU", 1)
                .putInt("MARRON", 3).putInt("EXPERIENCE", 21).putInt("B2", 1).putString("NAME", "ANNA").commit();
        MenuActivity menu = start(MenuActivity.class);

        // Play receives high score, boat and experience from the stored HISC, BATEAU and
        // EXPERIENCE.
        menu.findViewById(R.id.button).performClick();
        Intent play = next(menu, JeuActivity.class);
        assertEquals(300, play.getIntExtra("DEUX", 0));
        assertEquals(1, play.getIntExtra("PIECE", 0));
        assertEquals(21, play.getIntExtra("EXPPP", 0));

        // The shop receives the brown level from MARRON. BB22 carries the stored B2, and BB11 is 1
        // even though no B1 is stored.
        menu.findViewById(R.id.button2).performClick();
        Intent shop = next(menu, ShopActivity.class);
        assertEquals(3, shop.getIntExtra("BESTTTT", 0));
        assertEquals(1, shop.getIntExtra("BB11", 0));
        assertEquals(1, shop.getIntExtra("BB22", 0));

        menu.findViewById(R.id.button3).performClick();
        assertEquals("ANNA", next(menu, ProfilActivity.class).getStringExtra("NAMEEE"));

        // The bonus wheel receives the money and nothing else, which is why the extras hold
        // exactly one entry.
        menu.findViewById(R.id.button11).performClick();
        Intent bonus = next(menu, BonusActivity.class);
        assertEquals(70, bonus.getIntExtra("ARGENT", 0));
        assertEquals(1, bonus.getExtras().size());
    }
}
