/*
 * Drives GameActivity at level 3 under Robolectric with a paused Choreographer, so animations move
 * only while wait steps the main looper's clock in 20 ms slices. The helpers build on one another:
 * touch sends one MotionEvent and then waits a frame, tap and dragBoatTo are made of touches, and
 * gameOverScreen pops the next started intent and builds the screen it names. Each test sets traps
 * with taps, lets the sharks swim, moves the boat, and then checks views, the score, the next
 * started activity or the stored preferences.
 */
package com.pelmelia.games.sharkhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The boat starts below the rows that the taps use, at (120, 420), and measures 80 x 36. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The activity under test; each call to startLevelThree replaces it, so every helper acts on
     * the latest game.
     */
    private GameActivity game;

    @Before
    public void startLevelThree() {
        // Paused, the Choreographer runs the 15 s swims frame by frame as the clock advances.
        ShadowChoreographer.setPaused(true);
        // The level travels as the "level" extra, and setup takes the activity through create,
        // start and resume.
        game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("level", 3)).setup().get();
        // Five 20 ms frames let the first layout and any start-up animation run before a test
        // acts.
        wait(100);
    }

    /** Each step of the clock runs one frame. */
    private void wait(int millis) {
        // The wait rounds up to whole 20 ms steps: wait(30) runs two frames (40 ms), and wait(0)
        // runs none.
        for (int waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the following frame lets the
        // game lay out the result, so a tap spans 40 ms of the clock.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        wait(20);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Grabs the boat 10 px inside its top left corner and drags that corner to (x, y). A move
     * checks collisions at the place that the last layout gave the boat, so the finger moves on.
     */
    private void dragBoatTo(float x, float y) {
        // The 10 px offset keeps the touch inside the boat's 80 x 36 box.
        touch(MotionEvent.ACTION_DOWN, game.boat.getX() + 10, game.boat.getY() + 10);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        // This repeat is the move whose collision check sees the boat at (x, y).
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
    }

    /**
     * Static so that MainActivityTest can reuse it; the started intent names its target as a
     * component class name.
     */
    static void assertOpens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private GameOverActivity gameOverScreen() {
        // Robolectric removes the intent it returns, so a later call yields null unless another
        // activity was started; the tests use this to show that only one screen opened.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertOpens(GameOverActivity.class, next);
        // Built from the game's own intent, the screen reads the extras the game sent, such as its
        // message.
        return Robolectric.buildActivity(GameOverActivity.class, next).setup().get();
    }

    private String nextScreensMessage() {
        return ((TextView) gameOverScreen().findViewById(R.id.timeout)).getText().toString();
    }

    @Test
    public void tapSetsATrapAndSendsASharkAlongItsRow() {
        // A trap goes at the touched point, and shark 0 takes the trap's row, y 100.
        tap(40, 100);

        assertEquals(View.VISIBLE, game.chickens[0].getVisibility());
        assertEquals(40, game.chickens[0].getX(), 0);
        assertEquals(100, game.chickens[0].getY(), 0);
        assertEquals(View.VISIBLE, game.sharks[0].getVisibility());
        assertEquals(100, game.sharks[0].getY(), 0);
        wait(1000);
        float swimming = game.sharks[0].getX();
        // After 1 s, shark 0 must be between 1900 and 2000; after 16 s in all it rests at x 0, so
        // it swims left to the shore.
        wait(15000);
        assertEquals(0, game.sharks[0].getX(), 0);
        assertTrue(swimming > 1900 && swimming < 2000);
        // One tap sends one shark, so the second stays hidden.
        assertEquals(View.INVISIBLE, game.sharks[1].getVisibility());
    }

    @Test
    public void tapsAfterTheTenthSetNoTrap() {
        for (int i = 0; i < 11; i++) {
            // Eleven taps land at y 0, 40, …, 400; the eleventh finds all ten traps set.
            tap(10, 40 * i);
        }
        // Gives the snackbar time to show.
        wait(500);

        TextView snackbar = game.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("10 traps already set", snackbar.getText().toString());
        assertEquals(View.VISIBLE, game.chickens[9].getVisibility());
        // The tenth tap's row is 40 * 9 = 360, so the eleventh tap at 400 left no trap.
        assertEquals(360, game.chickens[9].getY(), 0);
    }

    @Test
    public void boatFollowsTheFinger() {
        dragBoatTo(170, 250);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) game.boat.getLayoutParams();
        assertEquals(170, params.leftMargin);
        assertEquals(250, params.topMargin);
        // The margins change at once, but getX follows only after a layout pass, hence the frames
        // before checking it.
        wait(100);
        assertEquals(170, game.boat.getX(), 0);
    }

    /**
     * Drags the boat 10 px into a shark from behind: a starfish or rock that came in on the
     * shark's row swims ahead of it.
     */
    private void catchShark(int i) {
        // Reads where the shark is now, after its swim has run, and puts the boat's top on the
        // shark's row.
        dragBoatTo(game.sharks[i].getX() + 50, game.sharks[i].getY());
    }

    /** A starfish or rock comes in at random: this one has come to a stop at (x, y). */
    private void bringIn(View intruder, float x, float y) {
        // Cancelling first keeps later frames of the entry animation from moving the view off the
        // chosen spot.
        intruder.animate().cancel();
        intruder.setX(x);
        intruder.setY(y);
    }

    @Test
    public void boatOnASharkCatchesIt() {
        tap(10, 100);
        // 12 s into a 15 s swim, the shark is still out and on its way.
        wait(12000);

        catchShark(0);

        assertEquals(View.GONE, game.sharks[0].getVisibility());
        // The score text is padded with a space on each side.
        assertEquals(" 1 ", game.score.getText().toString());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The trap is cleared only after a delay, not at the moment of the catch.
        wait(1500);
        assertEquals(View.GONE, game.chickens[0].getVisibility());
    }

    @Test
    public void sharkOnItsTrapLosesTheGame() {
        tap(200, 100);
        // After 12 s the shark has reached the trap at x 200; the drag to (150, 300) only sets off
        // collision checks away from row 100.
        wait(12000);

        dragBoatTo(150, 300);

        assertEquals("Shark ate the trap and escaped", nextScreensMessage());
        // The second move of the drag finds the shark on its trap again.
        assertNull(shadowOf(game).getNextStartedActivity());
        // The game finishes itself once the game-over screen is started.
        assertTrue(game.isFinishing());
    }

    @Test
    public void sharkAtTheShoreLosesTheGame() {
        tap(100, 100);
        // 16 s is longer than the 15 s swim, so the shark sits at the shore.
        wait(16000);

        dragBoatTo(150, 300);

        assertEquals("Shark reached your destination", nextScreensMessage());
    }

    /** A shark must be out for the rock to count. */
    private void crashIntoTheRock() {
        tap(10, 100);
        // The rock is put exactly where the drag will leave the boat.
        bringIn(game.rock, 150, 300);
        dragBoatTo(150, 300);
    }

    @Test
    public void boatOnTheRockOrTheStarfishLosesTheGame() {
        crashIntoTheRock();
        assertEquals("Boat crashed with the rock", nextScreensMessage());

        // Starts a fresh game, so the second case is not affected by the first.
        startLevelThree();
        tap(10, 100);
        bringIn(game.starFish, 30, 400);
        dragBoatTo(30, 400);
        assertEquals("You hunted wrong fish", nextScreensMessage());
    }

    @Test
    public void gameOverScreenLeadsBackToTheStart() {
        crashIntoTheRock();
        GameOverActivity over = gameOverScreen();

        over.findViewById(R.id.playagain).performClick();
        assertOpens(MainActivity.class, shadowOf(over).getNextStartedActivity());
        over.onBackPressed();
        Intent start = shadowOf(over).getNextStartedActivity();
        assertOpens(MainActivity.class, start);
        // assertEquals on the whole flag set means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags());
    }

    private Intent completeTheLevel() {
        for (int i = 0; i < 10; i++) {
            // Ten taps on rows 0 to 360 use all ten traps and send out ten sharks.
            tap(10, 40 * i);
        }
        wait(12000);
        for (int i = 0; i < 10; i++) {
            // Checked before each catch, so only the tenth catch may open the next screen.
            assertNull(shadowOf(game).getNextStartedActivity());
            catchShark(i);
        }
        Intent next = shadowOf(game).getNextStartedActivity();
        assertOpens(GameCompleteActivity.class, next);
        return next;
    }

    @Test
    public void tenthCatchCompletesTheLevel() {
        Intent next = completeTheLevel();

        assertEquals(3, next.getIntExtra("level", 0));
        assertEquals(10, next.getIntExtra("score", 0));
        // After the level is complete, a drag starts nothing more.
        dragBoatTo(300, 300);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(game.isFinishing());
    }

    @Test
    public void levelCompleteScreenBanksTheCatchByCollectOrBack() {
        Intent complete = completeTheLevel();
        for (boolean collect : new boolean[] {true, false}) {
            // Both the collect path and the back path begin from level 3 and 5 sharks, so the two
            // rounds can be compared.
            MainActivity.setPreference(game, "level", 3);
            MainActivity.setPreference(game, "sharkCount", 5);
            GameCompleteActivity screen = Robolectric.buildActivity(GameCompleteActivity.class, complete).setup().get();
            TextView score = screen.findViewById(R.id.score);
            assertEquals("Level 3", ((TextView) screen.findViewById(R.id.level)).getText().toString());
            assertEquals(" 10", score.getText().toString());

            if (collect) {
                screen.findViewById(R.id.collect).performClick();
            } else {
                screen.onBackPressed();
            }
            assertEquals(4, (int) MainActivity.getPreference(game, "level"));
            // Banking raises the level by one and adds the 10 caught to the 5 stored: 5 + 10 = 15.
            assertEquals(15, (int) MainActivity.getPreference(game, "sharkCount"));
            // The screen waits before leaving: nothing has started at 500 ms; by 1500 ms the score
            // has counted down to "0" and the start screen opens.
            wait(500);
            assertNull(shadowOf(screen).getNextStartedActivity());
            wait(1000);
            assertEquals("0", score.getText().toString());

            Intent start = shadowOf(screen).getNextStartedActivity();
            assertOpens(MainActivity.class, start);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
            assertEquals("Start Game\nLevel 4", ((TextView) main.findViewById(R.id.startlevel)).getText().toString());
            assertEquals(" 15", ((TextView) main.findViewById(R.id.shark)).getText().toString());
        }
    }
}
