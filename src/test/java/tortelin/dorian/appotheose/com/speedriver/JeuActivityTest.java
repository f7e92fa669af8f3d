/*
 * Drives a run of JeuActivity, whose game loop posts its ticks to the main looper. Each run is
 * started with extras and given window focus, and real sleeps are mixed with looper idling so that
 * ticks actually run. Tests use Screens.get and set to place rocks, coins and bonuses over the
 * boat, then call the object checks (change1, changepiece, changeviolet and the others) or perdu
 * directly. The results of a run are read from the end dialog's texts or from the intent sent back
 * to MenuActivity, and the menu then saves them. The @After step sets perduBool so the loop stops
 * before the next test begins.
 */
package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 3 and 4: playing, and the end of a run. */
@RunWith(RobolectricTestRunner.class)
public class JeuActivityTest {
    /**
     * The run under test; play replaces it and stop ends its loop.
     */
    private JeuActivity jeu;
    /**
     * The boat's view, fetched again for each run; tests read its position and its drawable.
     */
    private View boat;

    @Before
    public void music() {
        // Registers the music resource with the shadow media player so the activity's player has
        // media info to load under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + R.raw.musique), new ShadowMediaPlayer.MediaInfo());
    }

    /** Ends the game loop, which would otherwise go on ticking into later tests. */
    @After
    public void stop() throws Exception {
        set(jeu, "perduBool", true);
    }

    /** Starts a run with the given extras, once its window has focus and so its sizes. */
    private void play(Intent extras) throws Exception {
        // A test that plays several runs stops each earlier run here, because @After reaches only
        // the last one.
        if (jeu != null) {
            stop();
        }
        jeu = start(JeuActivity.class, extras.setClass(app(), JeuActivity.class));
        // The doc above says the run's sizes come from focus, so this callback is called by hand
        // right after setup.
        jeu.onWindowFocusChanged(true);
        boat = jeu.findViewById(R.id.imageView);
    }

    private int score() throws Exception {
        // Reflection returns the private int boxed, and the cast unboxes it.
        return (int) get(jeu, "score");
    }

    /** Lets the game loop run until n more ticks have counted. */
    private void ticks(int n) throws Exception {
        // Stops once the score has risen by n, or after 500 rounds of 20 ms (about 10 s) if it
        // never does. A stalled loop then fails the next assertion instead of hanging.
        int target = score() + n;
        for (int i = 0; i < 500 && score() < target; i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    /** Holds a move button down for 10 ms, then lets it go. */
    private void hold(int button) {
        View view = jeu.findViewById(button);
        // Both events share the down time, so they form one gesture. The 10 ms idle between them
        // is how long the button stays held.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(10);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Puts an object's view just over the boat, with its x field where the view is. */
    private void overBoat(int view, String xField) throws Exception {
        // The view is placed 10 px right of the boat at the boat's height, and the matching
        // private x field gets the same value, so the checks see the object on the boat.
        jeu.findViewById(view).setY(boat.getY());
        jeu.findViewById(view).setX(boat.getX() + 10);
        set(jeu, xField, (int) boat.getX() + 10);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenBoatIsShown() throws Exception {
        // The PIECE extras 0, 1 and 2 select these mipmaps in this order. getCreatedFromResId
        // tells which resource the boat's drawable came from.
        int[] boats = {R.mipmap.bateaug, R.mipmap.bateaubois, R.mipmap.bateaunormal};
        for (int piece = 0; piece < boats.length; piece++) {
            play(new Intent().putExtra("PIECE", piece));
            assertEquals(boats[piece], shadowOf(((ImageView) boat).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void ticksRaiseTheScoreAndRocksFallFasterAsItGrows() throws Exception {
        play(new Intent());
        View rock = jeu.findViewById(R.id.imageView2);
        float rockY = rock.getY();
        ticks(5);
        assertEquals(String.valueOf(score()), ((TextView) jeu.findViewById(R.id.textView2)).getText().toString());
        // The check uses >= because ticks stops only once the target is reached, and the score may
        // already be past it.
        assertTrue(score() >= 5);
        assertTrue(rock.getY() > rockY);

        int slow = (int) get(jeu, "vitesserocher");
        set(jeu, "score", 1001);
        jeu.acc();
        assertTrue((int) get(jeu, "vitesserocher") > slow);
    }

    @Test
    public void pauseStopsTheTicksAndAHeldMoveButtonMovesTheBoatAndResumes() throws Exception {
        play(new Intent());
        // imageButton pauses the run. After 100 ms of real time and an idle, the score must not
        // have moved.
        jeu.findViewById(R.id.imageButton).performClick();
        idle(0);
        int paused = score();
        Thread.sleep(100);
        idle(0);
        assertEquals(paused, score());

        float start = boat.getX();
        // button9 moves the boat left. Holding it also resumes the run, so two more ticks then
        // count.
        hold(R.id.button9);
        assertTrue(boat.getX() < start);
        ticks(2);
        assertTrue(score() > paused);

        float left = boat.getX();
        // button10 moves the boat right.
        hold(R.id.button10);
        assertTrue(boat.getX() > left);
    }

    @Test
    public void muteStopsTheMusicAndUnmuteStartsItAgain() throws Exception {
        play(new Intent());
        ticks(1);
        assertTrue(((MediaPlayer) get(jeu, "mediaPlayer")).isPlaying());
        // imageButton2 toggles the music. A tick runs between each tap and its check so the change
        // takes effect.
        jeu.findViewById(R.id.imageButton2).performClick();
        ticks(1);
        assertFalse(((MediaPlayer) get(jeu, "mediaPlayer")).isPlaying());
        jeu.findViewById(R.id.imageButton2).performClick();
        ticks(1);
        assertTrue(((MediaPlayer) get(jeu, "mediaPlayer")).isPlaying());
    }

    @Test
    public void aCoinCaughtAddsTenMoney() throws Exception {
        // The high score DEUX is 100, above the run's score, so perdu shows the end dialog.
        // Catching coin p1 turns money 5 into 5 + 10 = 15.
        play(new Intent().putExtra("ARGENT", 5).putExtra("DEUX", 100));
        overBoat(R.id.imageView13, "p1x");
        jeu.changepiece();
        jeu.perdu();
        assertEquals("MONEY : 15", text(ShadowDialog.getLatestDialog(), R.id.button15));
    }

    @Test
    public void theVioletBonusSlowsTheRocksByThreeALevelUntilTheSpeedClimbsBack() throws Exception {
        // VIE 2 is the violet level. After acc sets the speed, catching the bonus takes 2 × 3 = 6
        // off the rock speed.
        play(new Intent().putExtra("VIE", 2));
        jeu.acc();
        int speed = (int) get(jeu, "vitesserocher");
        overBoat(R.id.imageView7, "v1x");
        jeu.changeviolet();
        assertEquals(speed - 6, (int) get(jeu, "vitesserocher"));
        jeu.findViewById(R.id.imageView7).setY((int) get(jeu, "v1y")); // as a tick does after its moves
        // Over 14 ticks the speed climbs back to its earlier value, and the slow flag clears.
        ticks(14);
        assertEquals(speed, (int) get(jeu, "vitesserocher"));
        assertFalse((Boolean) get(jeu, "bonusboolslow"));
    }

    @Test
    public void theBrownBonusSendsOnlyTheRocksNearTheBoatBackAbove() throws Exception {
        // BESTTTT 1 is the brown level. Rock 1 sits on the boat and rock 2 in the top-left corner,
        // so catching brown bonus m1 sends only rock 1 to y <= 0 and leaves r2y at 5.
        play(new Intent().putExtra("BESTTTT", 1));
        overBoat(R.id.imageView2, "r1x");
        set(jeu, "r1y", (int) boat.getY());
        jeu.findViewById(R.id.imageView3).setX(0);
        jeu.findViewById(R.id.imageView3).setY(0);
        set(jeu, "r2y", 5);
        overBoat(R.id.imageView6, "m1x");
        jeu.changemarron();
        assertTrue((int) get(jeu, "r1y") <= 0);
        assertEquals(5, (int) get(jeu, "r2y"));
    }

    @Test
    public void aRockOnTheBoatEndsTheRunEvenWithRockOneBelowIt() throws Exception {
        pastFirstRun();
        play(new Intent().putExtra("DEUX", 500).putExtra("ARGENT", 40).putExtra("EXPPP", 1));
        // Rock 1 sits just under the boat and must not mask rock 5, which is on it. change5 alone
        // ends the run, showing score 100, high score 500 and money 40.
        jeu.findViewById(R.id.imageButton).performClick(); // paused ticks move nothing, so only this hit counts
        set(jeu, "score", 100);
        set(jeu, "r1y", (int) (boat.getY() + boat.getHeight()));
        overBoat(R.id.imageView10, "r5x");
        set(jeu, "r5y", (int) boat.getY());
        jeu.change5();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue((Boolean) get(jeu, "perduBool"));
        assertEquals("SCORE : 100", text(dialog, R.id.button13));
        assertEquals("HIGHSCORE : 500", text(dialog, R.id.button14));
        assertEquals("MONEY : 40", text(dialog, R.id.button15));
        // The experience shown climbs over time, so this waits up to 400 × 10 ms for expavant to
        // reach 1 + 100 / 10 = 11. The dialog then shows level 2 with progress 30.
        for (int i = 0; i < 400 && (int) get(jeu, "expavant") < 11; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals("2", text(dialog, R.id.textView5));
        assertEquals(30, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        assertNull(shadowOf(jeu).getNextStartedActivity());

        // button12 leaves for the menu, which saves high score 500, money 40 and experience 11.
        dialog.findViewById(R.id.button12).performClick();
        start(MenuActivity.class, next(jeu, MenuActivity.class));
        assertEquals(500, prefs("HIGH_SCORE").getInt("HISC", 0));
        assertEquals(40, prefs("HIGH_SCORE").getInt("ARGENTSAVE", 0));
        assertEquals(11, prefs("HIGH_SCORE").getInt("EXPERIENCE", 0));
    }

    @Test
    public void twoRocksOnTheBoatInOneTickEndTheRunOnce() throws Exception {
        // Two rocks hit during the same paused state. The second check must open no second dialog
        // and add no second gain, so experience stays at 1 + 100 / 10 = 11.
        play(new Intent().putExtra("DEUX", 500).putExtra("EXPPP", 1));
        jeu.findViewById(R.id.imageButton).performClick();
        set(jeu, "score", 100);
        overBoat(R.id.imageView2, "r1x");
        set(jeu, "r1y", (int) boat.getY());
        overBoat(R.id.imageView3, "r2x");
        set(jeu, "r2y", (int) boat.getY());
        jeu.change1();
        jeu.change2();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(11, (int) get(jeu, "experience"));
    }

    @Test
    public void theGameLoopEndsARunOnlyOnce() throws Exception {
        // DEUX 0 makes any score a new high score, so the run goes to the menu with no dialog.
        // Here the loop itself finds the hit. The 40 rounds of 20 ms let ticks posted before the
        // hit run too, and exactly one menu must start.
        pastFirstRun();
        play(new Intent().putExtra("DEUX", 0).putExtra("EXPPP", 20));
        set(jeu, "score", 200);
        overBoat(R.id.imageView2, "r1x");
        set(jeu, "r1y", (int) boat.getY());
        for (int i = 0; i < 40; i++) { // ticks already posted when the rock hits still run
            Thread.sleep(20);
            idle(0);
        }
        assertTrue((Boolean) get(jeu, "perduBool"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        Intent back = next(jeu, MenuActivity.class);
        // The score can pass 200 before the hit is found, so the extras are compared with the
        // final score; experience is 20 plus a tenth of that score.
        assertEquals(score(), back.getIntExtra("DEUX", 0));
        assertEquals(20 + score() / 10, back.getIntExtra("EXPPP", 0));
        assertNull(shadowOf(jeu).getNextStartedActivity());
    }

    @Test
    public void aNewHighScoreGoesStraightBackToTheMenu() throws Exception {
        pastFirstRun();
        // Score 250 beats high score 10, so perdu sends the menu score 250, unchanged money 30 and
        // experience 26 (no EXPPP extra is given). The menu then stores those values.
        play(new Intent().putExtra("DEUX", 10).putExtra("ARGENT", 30));
        set(jeu, "score", 250);
        jeu.perdu();
        Intent back = next(jeu, MenuActivity.class);
        assertEquals(250, back.getIntExtra("DEUX", 0));
        assertEquals(30, back.getIntExtra("ARGENT", 0));
        assertEquals(26, back.getIntExtra("EXPPP", 0));
        start(MenuActivity.class, back);
        assertEquals(250, prefs("HIGH_SCORE").getInt("HISC", 0));
        assertEquals(26, prefs("HIGH_SCORE").getInt("EXPERIENCE", 0));
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        play(new Intent());
        // Back from a run sends the menu no extras, so the menu keeps the state it has stored.
        assertNull(back(jeu).getExtras());
    }
}
