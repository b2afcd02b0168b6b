/*
 * Checks MainActivity's start screen and its static helpers, which keep values in the "LEVEL"
 * shared-preferences file and give defaults when a key is absent. A first launch shows level 1 and
 * zero counts, the start button opens GameActivity at the stored level, and back finishes the
 * screen.
 */
package com.pelmelia.games.sharkhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsLevelOneAndNothingEarned() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Start Game\nLevel 1", ((TextView) activity.findViewById(R.id.startlevel)).getText().toString());
        assertEquals(" 0", ((TextView) activity.findViewById(R.id.money)).getText().toString());
        assertEquals(" 0", ((TextView) activity.findViewById(R.id.shark)).getText().toString());
        // With nothing stored, reading "level" gives the default of 1.
        assertEquals(1, (int) MainActivity.getPreference(activity, "level"));
    }

    @Test
    public void startGameOpensTheGameAtTheStoredLevel() {
        // Stored before the activity is built, so the screen reads level 4 when it is created.
        MainActivity.setPreference(RuntimeEnvironment.getApplication(), "level", 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.startlevel).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        GameActivityTest.assertOpens(GameActivity.class, next);
        // Building the game from the same intent shows the level reaching GameActivity's level
        // field.
        assertEquals(4, Robolectric.buildActivity(GameActivity.class, next).setup().get().level);
    }

    @Test
    public void backFinishesTheStartScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedValuesLiveInTheLevelFileWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so the defaults come back: 0 for the count and "hen" for the
        // trap.
        assertEquals(0, (int) MainActivity.getPreference(context, "moneyCount"));
        assertEquals("hen", MainActivity.getPreferenceString(context, "trap"));

        MainActivity.setPreference(context, "moneyCount", 25);
        MainActivity.setPreferenceString(context, "trap", "duck");

        // Reading the file directly shows that the helpers write to "LEVEL" under these same keys.
        SharedPreferences file = context.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
        assertEquals(25, file.getInt("moneyCount", 0));
        assertEquals("duck", file.getString("trap", null));
        assertEquals(25, (int) MainActivity.getPreference(context, "moneyCount"));
        assertEquals("duck", MainActivity.getPreferenceString(context, "trap"));
    }
}
