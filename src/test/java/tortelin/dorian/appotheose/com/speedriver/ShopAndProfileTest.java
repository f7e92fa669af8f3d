/*
 * Drives ShopActivity, started with money and brown-level extras, by tapping its buy and info
 * buttons and reading the labels, whose numbers use thousands separators. Back from the shop hands
 * the money, chosen boat and levels to the menu, which saves them. The profile is opened through
 * the menu, so its values come from the stored preferences.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static tortelin.dorian.appotheose.com.speedriver.Screens.app;
import static tortelin.dorian.appotheose.com.speedriver.Screens.back;
import static tortelin.dorian.appotheose.com.speedriver.Screens.next;
import static tortelin.dorian.appotheose.com.speedriver.Screens.pastFirstRun;
import static tortelin.dorian.appotheose.com.speedriver.Screens.prefs;
import static tortelin.dorian.appotheose.com.speedriver.Screens.start;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: the shop and the profile. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndProfileTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * BESTTTT carries the brown level, as the menu sends it from MARRON.
     */
    private static ShopActivity shop(int money, int lvlMarron) {
        return start(ShopActivity.class, new Intent(app(), ShopActivity.class)
                .putExtra("ARGENT", money).putExtra("BESTTTT", lvlMarron));
    }

    @Test
    public void bonusLevelsCostMoreAtEachLevel() {
        // button19 unlocks its bonus for 100, leaving 100000 − 100 = 99,900, and the next level
        // then costs 200.
        ShopActivity shop = shop(100000, 0);
        assertEquals("UNLOCK : 100", text(shop, R.id.textView861));
        shop.findViewById(R.id.button19).performClick();
        assertEquals("LEVEL UP : 200", text(shop, R.id.textView861));
        assertEquals("MONEY : 99,900", text(shop, R.id.textView9));

        // The other bonus unlocks for 400; each further level through button191 then costs 750,
        // 1,000, 1,250, 2,500 and 3,000 in turn.
        assertEquals("UNLOCK : 400", text(shop, R.id.textView801));
        for (String price : new String[] {"750", "1,000", "1,250", "2,500", "3,000"}) {
            shop.findViewById(R.id.button191).performClick();
            assertEquals("LEVEL UP : " + price, text(shop, R.id.textView801));
        }
    }

    @Test
    public void aBuyWithoutEnoughMoneyChangesNothing() {
        // 399 is one short of the 400 unlock and well short of the 1,000 boat, so neither buy
        // changes money or labels.
        ShopActivity shop = shop(399, 0);
        shop.findViewById(R.id.button191).performClick();
        shop.findViewById(R.id.button193).performClick();
        assertEquals("MONEY : 399", text(shop, R.id.textView9));
        assertEquals("UNLOCK : 400", text(shop, R.id.textView801));
        assertEquals("UNLOCK : 1,000", text(shop, R.id.textView18));
    }

    @Test
    public void boatsUnlockThenAreChosenAndBackHandsTheShopToTheMenu() {
        pastFirstRun();
        // The first tap on button193 buys that boat for 1,000 and leaves the current boat
        // selected. The second tap selects it, and the other boat's label returns to UNLOCKED.
        // button194's boat costs 10,000, so with 0 money left it stays locked.
        ShopActivity shop = shop(1000, 2);
        shop.findViewById(R.id.button193).performClick();
        assertEquals("UNLOCKED", text(shop, R.id.textView18));
        assertEquals("SELECTED", text(shop, R.id.textView8));
        shop.findViewById(R.id.button193).performClick();
        assertEquals("SLECTED", text(shop, R.id.textView18));
        assertEquals("UNLOCKED", text(shop, R.id.textView8));
        shop.findViewById(R.id.button194).performClick();
        assertEquals("UNLOCK : 10,000", text(shop, R.id.textView81));

        // Back hands the menu money 1000 − 1000 = 0 and PIECE 1. The menu then saves the boat
        // flags B1 and B2 as 1, B3 as 0, and the brown level 2 unchanged.
        Intent back = back(shop);
        assertEquals(0, back.getIntExtra("ARGENT", -1));
        assertEquals(1, back.getIntExtra("PIECE", -1));
        start(MenuActivity.class, back);
        SharedPreferences saved = prefs("HIGH_SCORE");
        assertEquals(0, saved.getInt("ARGENTSAVE", -1));
        assertEquals(1, saved.getInt("BATEAU", -1));
        assertEquals(2, saved.getInt("MARRON", -1));
        assertEquals(1, saved.getInt("B1", -1));
        assertEquals(1, saved.getInt("B2", -1));
        assertEquals(0, saved.getInt("B3", -1));
    }

    @Test
    public void eachInfoButtonOpensItsText() {
        ShopActivity shop = shop(0, 0);
        // The three boat info buttons all open the same text.
        int[] buttons = {R.id.button18, R.id.button181, R.id.button182, R.id.button183, R.id.button184};
        int[] texts = {R.string.infoviolet, R.string.infomarron, R.string.bateaustring, R.string.bateaustring, R.string.bateaustring};
        for (int i = 0; i < buttons.length; i++) {
            shop.findViewById(buttons[i]).performClick();
            TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.textView7);
            assertEquals(shop.getString(texts[i]), shown.getText().toString());
        }
    }

    @Test
    public void profileShowsTheMenusStateWithLevelAndProgress() {
        pastFirstRun();
        // Experience 10 shows as level 2 with progress 21. The high score 12345 is shown with a
        // separator as 12,345.
        prefs("HIGH_SCORE").edit().putString("NAME", "ANNA").putInt("HISC", 12345).putInt("EXPERIENCE", 10)
                .putInt("VIOLET", 1).putInt("MARRON", 2).commit();
        MenuActivity menu = start(MenuActivity.class);
        menu.findViewById(R.id.button3).performClick();
        ProfilActivity profile = start(ProfilActivity.class, next(menu, ProfilActivity.class));

        assertEquals("ANNA", text(profile, R.id.textView3));
        assertEquals("HIGHSCORE : 12,345", text(profile, R.id.button5));
        assertEquals("2", text(profile, R.id.textView5));
        assertEquals(21, ((ProgressBar) profile.findViewById(R.id.progressBar)).getProgress());
        assertEquals("LEVEL PURPLE : 1", text(profile, R.id.button16));
        assertEquals("LEVEL BROWN : 2", text(profile, R.id.button6));
    }

    @Test
    public void noExperienceShowsLevelZero() {
        // With EXPPP 0 the profile shows level 0.
        ProfilActivity profile = start(ProfilActivity.class, new Intent(app(), ProfilActivity.class).putExtra("EXPPP", 0));
        assertEquals("0", text(profile, R.id.textView5));
    }
}
