package tortelin.dorian.appotheose.com.speedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Helpers that drive the activities the way the app joins them. */
final class Screens {
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A menu that has already shown the name screen once, so it starts no other screen. */
    static void pastFirstRun() {
        prefs("HIGH_SCORE").edit().putBoolean("NNNOOOMM", true).commit();
    }

    /** No active network, as the connectivity service reports it. */
    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** The next activity that from started, checked to be of the given type. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses back, which starts the menu in place of the older menu and the screens above it. */
    static Intent back(Activity from) {
        from.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent = next(from, MenuActivity.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return intent;
    }

    /** Runs what is due on the main looper, after letting the given time pass. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A fresh leaderboard database, as a new process would have. */
    static FirebaseDatabase freshDatabase() throws Exception {
        Field field = FirebaseDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return FirebaseDatabase.getInstance();
    }

    /** The data now stored at path. */
    static DataSnapshot read(String path) {
        DataSnapshot[] seen = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                seen[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return seen[0];
    }
}
