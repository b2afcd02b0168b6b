/*
 * Shows why the game ended, using the errorMessage extra from GameActivity, and sends the player
 * to MainActivity from either the play-again button or back.
 */
package com.pelmelia.games.sharkhunter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GameOverActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton playAgain;
    private TextView timeoutMessage;
    String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameover);
        Bundle extras = getIntent().getExtras();

        playAgain = findViewById(R.id.playagain);
        timeoutMessage = findViewById(R.id.timeout);

        // The message view is made visible only when the intent carries extras.
        if (extras != null) {
            errorMessage = extras.getString("errorMessage");
            timeoutMessage.setVisibility(View.VISIBLE);
            timeoutMessage.setText(errorMessage);
        }
        playAgain.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // If MainActivity is already in the task, CLEAR_TOP returns to it and removes this screen
        // above it.
        startActivity(new Intent(this, MainActivity.class). setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Back skips super and does the same as play again.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
