/*
 * Checks the leaderboards against a fresh Firebase database in each test. Records are written
 * under the backgroudtest node. RankActivity and RankLActivity show them in a ListView whose
 * adapter items read "rank.  value  name". The menu's ranking button writes the current player's
 * record there and then opens RankActivity. Rows are read from the adapter's items, colours from
 * the views it builds, and Screens.read fetches what a path holds through a single-value listener.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tortelin.dorian.appotheose.com.speedriver.Screens.back;
import static tortelin.dorian.appotheose.com.speedriver.Screens.next;
import static tortelin.dorian.appotheose.com.speedriver.Screens.pastFirstRun;
import static tortelin.dorian.appotheose.com.speedriver.Screens.prefs;
import static tortelin.dorian.appotheose.com.speedriver.Screens.read;
import static tortelin.dorian.appotheose.com.speedriver.Screens.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 and 8: the leaderboards by high score and by level. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * The backgroudtest node of this test's database; every record is written and read under it.
     */
    private DatabaseReference board;

    @Before
    public void freshBoard() throws Exception {
        // Resetting the shared instance first keeps records written in earlier tests out of this
        // one.
        board = Screens.freshDatabase().getReference("backgroudtest");
    }

    /**
     * A stored player whose record the ranking button writes: high score 300 and experience 21.
     */
    private MenuActivity menuOfAnna() {
        pastFirstRun();
        prefs("HIGH_SCORE").edit().putString("NAME", "ANNA").putString("ID", "1ANNA2").putInt("HISC", 300)
                .putInt("EXPERIENCE", 21).commit();
        return start(MenuActivity.class);
    }

    private static ListAdapter adapter(Activity ranking) {
        return ((ListView) ranking.findViewById(R.id.lisths)).getAdapter();
    }

    private static List<String> rows(Activity ranking) {
        ListAdapter adapter = adapter(ranking);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is already the row's full text.
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /** The top three rows get their colours; a lower row keeps the list's own, also in a recycled view. */
    private static void podiumColours(Activity ranking) {
        ListView list = ranking.findViewById(R.id.lisths);
        ListAdapter adapter = list.getAdapter();
        int[] colours = {R.color.or, R.color.argent, R.color.bronze};
        for (int i = 0; i < colours.length; i++) {
            // Each podium row is built with no view to reuse, and its text colour must be
            // R.color.or, argent and bronze, in that order.
            TextView row = (TextView) adapter.getView(i, null, list);
            assertEquals(ranking.getResources().getColor(colours[i]), row.getCurrentTextColor());
        }
        // Row 3 built from scratch gives the list's plain colour. Rebuilt into the first row's
        // view, which carries a podium colour, it must show the plain colour again.
        View first = adapter.getView(0, null, list);
        int plain = ((TextView) adapter.getView(3, null, list)).getCurrentTextColor();
        assertEquals(plain, ((TextView) adapter.getView(3, first, list)).getCurrentTextColor());
    }

    /** Records whose scores and levels rank in opposite orders; "a2" is a second record of "a". */
    private void seed() {
        // By score the order is a, then b and c, then d; by level it is d, then b and c, then a. b
        // and c tie in both. a2 repeats player a with lower values, so it must not appear as a
        // second row.
        board.child("a").setValue(new UserInfo("AL", "a", 50, 1));
        board.child("b").setValue(new UserInfo("BO", "b", 40, 3));
        board.child("c").setValue(new UserInfo("CY", "c", 40, 3));
        board.child("d").setValue(new UserInfo("DI", "d", 30, 4));
        board.child("a2").setValue(new UserInfo("AL", "a", 10, 0));
    }

    @Test
    public void withAConnectionTheRankingButtonWritesThisPlayersRecordAndOpensTheRanking() {
        MenuActivity menu = menuOfAnna();
        menu.findViewById(R.id.button4).performClick();
        next(menu, RankActivity.class);
        UserInfo record = read("backgroudtest/1ANNA2").getValue(UserInfo.class);
        assertEquals("ANNA", record.getName());
        assertEquals("1ANNA2", record.getIdUser());
        assertEquals(300, record.getHighScore());
        assertEquals(3, record.getLevel());
    }

    @Test
    public void eachTapWritesTheRecordOnceSoAnOlderMenuDoesNotRewriteIt() {
        MenuActivity older = menuOfAnna();
        older.findViewById(R.id.button4).performClick();
        next(older, RankActivity.class);
        MenuActivity newer = start(MenuActivity.class, new Intent(older, MenuActivity.class).putExtra("DEUX", 500));
        newer.findViewById(R.id.button4).performClick();
        RankActivity ranking = start(RankActivity.class, next(newer, RankActivity.class));
        assertEquals(500, read("backgroudtest/1ANNA2").getValue(UserInfo.class).getHighScore());
        assertEquals(Arrays.asList("1.  500  ANNA"), rows(ranking));
    }

    @Test
    public void withoutAConnectionTheRankingButtonDoesNothing() {
        MenuActivity menu = menuOfAnna();
        Screens.offline();
        menu.findViewById(R.id.button4).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertNull(read("backgroudtest").getValue(Object.class));
    }

    @Test
    public void rankingByScoreListsEachPlayerOnceHighestFirstWithTiesSharingARank() {
        seed();
        RankActivity ranking = start(RankActivity.class);
        assertEquals(Arrays.asList("1.  50  AL", "2.  40  BO", "2.  40  CY", "4.  30  DI"), rows(ranking));
        podiumColours(ranking);

        // A record added while the list is shown re-sorts it, so a score of 60 takes the top row.
        board.child("e").setValue(new UserInfo("ED", "e", 60, 0));
        assertEquals("1.  60  ED", rows(ranking).get(0));
    }

    @Test
    public void rankingByLevelSwitchesWithTheButtonAndBackGoesToTheMenu() {
        seed();
        RankActivity byScore = start(RankActivity.class);
        byScore.findViewById(R.id.button8).performClick();
        RankLActivity byLevel = start(RankLActivity.class, next(byScore, RankLActivity.class));
        assertEquals(Arrays.asList("1.  4  DI", "2.  3  BO", "2.  3  CY", "4.  1  AL"), rows(byLevel));
        podiumColours(byLevel);

        byLevel.findViewById(R.id.button8).performClick();
        next(byLevel, RankActivity.class);
        back(byLevel);
    }

    @Test
    public void aLeaderboardThatIsGoneNoLongerFollowsTheDatabase() {
        seed();
        ActivityController<RankActivity> byScore = Robolectric.buildActivity(RankActivity.class).setup();
        ActivityController<RankLActivity> byLevel = Robolectric.buildActivity(RankLActivity.class).setup();
        ListAdapter[] shown = {adapter(byScore.get()), adapter(byLevel.get())};
        byScore.pause().stop().destroy();
        byLevel.pause().stop().destroy();
        board.child("e").setValue(new UserInfo("ED", "e", 60, 9));
        assertSame(shown[0], adapter(byScore.get()));
        assertSame(shown[1], adapter(byLevel.get()));
    }
}
