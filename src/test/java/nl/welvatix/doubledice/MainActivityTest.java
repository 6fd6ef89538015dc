/*
 * Drives MainActivity under Robolectric: each test launches it through the manifest's launcher
 * intent, taps the layout to start or stop the dice, and reads or writes the app-private files
 * "rolled" and "ads". The ticks helper sleeps in real time so a background thread can post work,
 * then runs what is queued on the main looper. The controller field holds the activity from the
 * latest launch, so recreate and pause act on that one.
 */
package nl.welvatix.doubledice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every launch(), so pause and recreate always target the newest activity.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the manifest's launcher activity, as Android does. **/
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher is not MainActivity; setup() then takes the activity through
        // its lifecycle until it is visible.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Faces are compared as R.drawable ids by reading which resource the ImageView's drawable came
     * from.
     */
    private static int face(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(MainActivity activity) {
        activity.findViewById(R.id.layout).performClick();
    }

    /**
     * Each tick waits 20 ms and then runs everything posted to the main looper, so 10 ticks give
     * about 200 ms of rolling.
     */
    private static void ticks(int count) throws InterruptedException {
        for(int i = 0; i < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps to start the dice and waits until neither shows face 1. **/
    private static void rollAway(MainActivity activity) throws InterruptedException {
        tap(activity);
        // The wait stops after 500 ticks, about 10 seconds, so a die that stays on face 1 ends the
        // loop and the later assertions fail.
        for(int i = 0; i < 500 && (face(activity, R.id.leftDice) == R.drawable.dice1 || face(activity, R.id.rightDice) == R.drawable.dice1); i++) {
            ticks(1);
        }
    }

    private void write(String file, String content) throws Exception {
        FileOutputStream fos = app.openFileOutput(file, Context.MODE_PRIVATE);
        fos.write(content.getBytes());
        fos.close();
    }

    private String read(String file) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.openFileInput(file)));
        String line = reader.readLine();
        reader.close();
        return line;
    }

    @Test
    public void launchShowsTwoDiceAndBanner() {
        MainActivity activity = launch();
        assertNull(activity.getSupportActionBar());
        assertEquals(R.drawable.dice1, face(activity, R.id.leftDice));
        assertEquals(R.drawable.dice1, face(activity, R.id.rightDice));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void tapStartsAndStopsRolling() throws Exception {
        MainActivity activity = launch();
        rollAway(activity);
        assertNotEquals(R.drawable.dice1, face(activity, R.id.leftDice));
        assertNotEquals(R.drawable.dice1, face(activity, R.id.rightDice));

        // The second tap stops the dice, and one tick lets any pending face update land. After
        // that, ten more ticks must not change either face.
        tap(activity);
        ticks(1);
        int left = face(activity, R.id.leftDice), right = face(activity, R.id.rightDice);
        ticks(10);
        assertEquals(left, face(activity, R.id.leftDice));
        assertEquals(right, face(activity, R.id.rightDice));
    }

    @Test
    public void recreateLeavesOneRollingThread() throws Exception {
        // Threads left by earlier tests in the same JVM are counted first. Recreating must end
        // with exactly one more thread than before, not two.
        int before = rollingThreads();
        launch();
        controller.recreate();
        ticks(5);
        assertEquals(before + 1, rollingThreads());
    }

    private static int rollingThreads() {
        int count = 0;
        // Only threads whose class is declared inside MainActivity are counted.
        for(Thread thread : Thread.getAllStackTraces().keySet()) {
            if(thread.getClass().getEnclosingClass() == MainActivity.class) count++;
        }
        return count;
    }

    @Test
    public void pauseKeepsFacesForNextLaunch() throws Exception {
        MainActivity activity = launch();
        rollAway(activity);
        tap(activity);
        ticks(1);
        int left = face(activity, R.id.leftDice), right = face(activity, R.id.rightDice);
        // Pausing is expected to save both faces. The next launch builds a fresh activity that
        // must show them.
        controller.pause();

        MainActivity next = launch();
        assertEquals(left, face(next, R.id.leftDice));
        assertEquals(right, face(next, R.id.rightDice));
    }

    @Test
    public void emptyOrBadSavedFacesLeaveDiceAsTheyWere() throws Exception {
        // The empty file and a non-numeric pair both must leave face 1 showing. The saved text is
        // the assertion message, so a failure names its case.
        for(String saved : new String[] {"", "x-y"}) {
            write("rolled", saved);
            MainActivity activity = launch();
            assertEquals(saved, R.drawable.dice1, face(activity, R.id.leftDice));
            assertEquals(saved, R.drawable.dice1, face(activity, R.id.rightDice));
        }
    }

    @Test
    public void backDoesNotFinish() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopShowsInterstitialAtMostOnceAMinute() throws Exception {
        MainActivity activity = launch();
        // One start and one stop are expected to write the current time in milliseconds to "ads".
        // The value must lie within 5 seconds of now.
        tap(activity);
        tap(activity);
        long shown = Long.parseLong(read("ads"));
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000);

        // A second stop within the same minute must leave the stored time unchanged.
        tap(activity);
        tap(activity);
        assertEquals(shown, Long.parseLong(read("ads")));

        // Backdating the stored time by 61 seconds puts it just past one minute. The next stop may
        // then store a new time, which is not earlier than the first.
        write("ads", "" + (System.currentTimeMillis() - 61000));
        tap(activity);
        tap(activity);
        assertTrue(Long.parseLong(read("ads")) >= shown);
    }
}
