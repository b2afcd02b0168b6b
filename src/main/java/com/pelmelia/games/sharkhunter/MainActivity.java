/*
 * Shows the home screen with the stored money and shark totals and a start button labelled with
 * the current level, and launches GameActivity for that level. Its static helpers read and write
 * int and string values in one private preference file, which GameCompleteActivity also uses to
 * store the next level and the shark total.
 */
package com.pelmelia.games.sharkhunter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView
            startGame;

    TextView
            money,
            shark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).edit();
        setContentView(R.layout.activity_main);

        startGame = findViewById(R.id.startlevel);
        shark = findViewById(R.id.shark);
        money = findViewById(R.id.money);
        // Absent keys read as 0, so on first launch both counts show 0 and are then written
        // explicitly as 0.
        int sharkCount = getPreference(this, "sharkCount");
        int moneyCount = getPreference(this, "moneyCount");
        if(moneyCount == 0){
            setPreference(this, "moneyCount", 0);
            money.setText(" " + getPreference(this,"moneyCount"));
        }else {
            money.setText(" " + moneyCount);
        }

        if (sharkCount == 0) {
            setPreference(this, "sharkCount", 0);
            shark.setText(" " + getPreference(this, "sharkCount"));
        } else {
            shark.setText(" " + sharkCount);
        }

        // A level of 0 means none is stored yet, so the first run saves and shows level 1.
        if (getPreference(this, "level") == 0) {
            setPreference(this, "level", 1);
            startGame.setText("Start Game\nLevel " + getPreference(this, "level"));
        } else {
            startGame.setText("Start Game\nLevel " + getPreference(this, "level"));
        }
        startGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == startGame) {
            Intent intent = new Intent(this, GameActivity.class);
            // The level is read again from preferences at click time and passed as the level extra
            // that GameActivity reads.
            intent.putExtra("level", getPreference(this, "level"));
            startActivity(intent);
        }
    }

    /**
     * All values live in the private "LEVEL" file. commit writes synchronously and
     * returns whether it succeeded, so the next activity reads the new value.
     */
    public static boolean setPreference(Context c, String key, Integer value) {
        SharedPreferences prefs = c.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(key, value);
        return ed.commit();
    }

    public static boolean setPreferenceString(Context c, String key, String value) {
        SharedPreferences prefs = c.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        return ed.commit();
    }

    /**
     * Returns 0 for a key that was never written, which onCreate treats as unset.
     */
    public static Integer getPreference(Context c, String key) {
        SharedPreferences prefs = c.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Returns "hen" when the key has no stored string.
     */
    public static String getPreferenceString(Context c, String key) {
        SharedPreferences prefs = c.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
        return prefs.getString(key, "hen");
    }

    /**
     * Back finishes this activity instead of using the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
