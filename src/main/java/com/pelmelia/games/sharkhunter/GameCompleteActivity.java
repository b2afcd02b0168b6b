/*
 * Shows the finished level and its score. On collect or back, it saves the next level and the new
 * shark total, then counts the score down before returning to MainActivity. Level and score come
 * from GameActivity's extras, and sharkCount is read from stored preferences in onCreate, so the
 * saved total is that stored value plus this score. Hiding the collect button marks that the saves
 * and countdown have begun.
 */
package com.pelmelia.games.sharkhunter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GameCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    TextView
            levelText, scoreText;
    ImageButton collectScore;
    int score, level,sharkCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            level = extras.getInt("level");
            score = extras.getInt("score");
        }
        sharkCount = MainActivity.getPreference(this,"sharkCount");

        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).edit();
        setContentView(R.layout.activity_gamecompleted);

        levelText = findViewById(R.id.level);
        scoreText = findViewById(R.id.score);

        collectScore = findViewById(R.id.collect);

        levelText.setText("Level " + level);
        scoreText.setText(" " + score);

        collectScore.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == collectScore) {
            // Hiding the button also makes a later back press return early, so the saves and
            // countdown run only once.
            collectScore.setVisibility(View.INVISIBLE);

            Intent i = new Intent(this, MainActivity.class);
            // Example: finishing level 3 with score 10 and a stored sharkCount of 25 saves level 4
            // and sharkCount 35.
            MainActivity.setPreference(this, "level", level + 1);

            MainActivity.setPreference(this, "sharkCount", sharkCount + score);
            i.addCategory(Intent.CATEGORY_HOME);
            // If MainActivity is already in the task, CLEAR_TOP returns to it and drops the
            // activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startCountAnimation(scoreText, i);
        }
    }

    /**
     * Counts the displayed score down to zero, then starts the given intent.
     *
     * @param scoreText TextView which displays counter value.
     * @param i intent started when the animation ends.
     */
    private void startCountAnimation(final TextView scoreText, final Intent i) {

        ValueAnimator animator = new ValueAnimator();

        // The score text was set with a leading space, so whitespace is stripped before parsing;
        // for example, " 10" becomes 10 and the animator runs from 10 down to 0.
        animator.setObjectValues(Integer.parseInt(String.valueOf(scoreText.getText()).replaceAll("\\s+", "")), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scoreText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The next screen starts only after the countdown ends, so by then the commits
                // above have already returned.
                startActivity(i);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Back does not call super, so it never simply closes this screen; it repeats the collect path
     * instead.
     */
    @Override
    public void onBackPressed() {
        // Once collect or back has started the countdown, the collect button is hidden.
        if (collectScore.getVisibility() != View.VISIBLE) {
            return;
        }
        // Hiding the button here makes any further back press return at the check above.
        collectScore.setVisibility(View.INVISIBLE);

        Intent i = new Intent(this, MainActivity.class);
        // Same saves as collecting, from the values read in onCreate.
        MainActivity.setPreference(this, "level", level + 1);

        MainActivity.setPreference(this, "sharkCount", sharkCount + score);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startCountAnimation(scoreText, i);
    }
}
