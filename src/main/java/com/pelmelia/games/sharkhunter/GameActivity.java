/*
 * Runs one level of a touch game: each tap on the layout places a chicken trap at the touch point
 * and starts a shark at x 2000 on the same row, animated to x 0, and the player drags the boat to
 * intercept sharks. Taps fill the sharks and chickens arrays by the running count, and each boat
 * move checks every visible shark for collisions. Catching a shark scores a point and fades its
 * trap. A shark touching its trap, a shark reaching x 0, or the boat hitting the rock or starfish
 * sends an errorMessage to GameOverActivity. Ten points start GameCompleteActivity with the level
 * and score.
 */
package com.pelmelia.games.sharkhunter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.Random;

public class GameActivity extends AppCompatActivity {

    public float
            x = 0,
            y = 0;
    int
            level;

    /**
     * Slot i of sharks pairs with slot i of chickens; both are created once in onCreate and stay
     * hidden until startShark shows them.
     */
    ImageView[]
            sharks = new ImageView[10]
            , chickens = new ImageView[10];
    ImageView
            boat, rock, starFish;

    TextView
            score;

    /**
     * Index of the next trap slot; it is incremented only on ACTION_UP in onTouchEvent, so a tap's
     * down and up both target the same slot.
     */
    int count = 0;

    /**
     * xDelta and yDelta hold the finger's offset from the boat's margins; they are set on
     * ACTION_DOWN and read on each ACTION_MOVE.
     */
    private int
            xDelta,
            yDelta,
            points = 0;

    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The level comes from the extra put by MainActivity and is passed unchanged to
        // GameCompleteActivity; without extras it stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            level = extras.getInt("level");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameactivity);
        mainLayout = findViewById(R.id.gameactivity);

        boat = findViewById(R.id.boat);
        score = findViewById(R.id.score);
        rock = findViewById(R.id.rock);
        starFish = findViewById(R.id.starFish);

        for (int i = 0; i < 10; i++) {
            sharks[i] = new ImageView(this);
            chickens[i] = new ImageView(this);

            sharks[i].setImageResource(R.drawable.shark);
            chickens[i].setImageResource(R.drawable.chicken);

            mainLayout.addView(sharks[i]);
            mainLayout.addView(chickens[i]);

            sharks[i].setMinimumHeight(10);
            sharks[i].setMinimumWidth(3);
            sharks[i].setMaxHeight(10);
            sharks[i].setMaxWidth(3);
            // Slots start invisible, so the move loop, which only checks visible sharks, ignores
            // slots not yet placed.
            sharks[i].setVisibility(View.INVISIBLE);
            chickens[i].setVisibility(View.INVISIBLE);
        }
        boat.setOnTouchListener(onTouchListener());
    }


    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                RelativeLayout.LayoutParams layoutParams;
                x = event.getX();
                y = event.getY();

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        layoutParams = (RelativeLayout.LayoutParams)
                                view.getLayoutParams();
                        // Offset example: leftMargin 100 with the finger at raw x 150 gives xDelta
                        // 50; moving the finger to 300 then sets leftMargin 250, keeping the boat
                        // under the same point of the finger.
                        xDelta = X - layoutParams.leftMargin;
                        yDelta = Y - layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        layoutParams = (RelativeLayout.LayoutParams)
                                view.getLayoutParams();

                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;
                        // Right and bottom margins are cleared so only the left and top margins
                        // position the boat.
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);

                        for (int i = 0; i < 10; i++) {

                            // isFinishing turns true after the first finish call, so once one case
                            // ends the game, later slots in this loop start no second activity.
                            if (sharks[i].getVisibility() == View.VISIBLE && !isFinishing()) {
                                Intent intent = new Intent(getBaseContext(), GameOverActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The cases are tried in order, so a catch wins over the same
                                // shark touching its trap; the rock and starfish checks run only
                                // for a visible shark that was neither caught nor touching its
                                // trap nor at x 0.
                                if (collision(boat, sharks[i])) {
                                    hideImageView(sharks[i]);
                                    fadeOutAndHideImage(chickens[i]);
                                    points = points + 1;
                                    score.setText(" " + points + " ");
                                } else if (collision(sharks[i], chickens[i])) {
                                    chickens[i].setVisibility(View.INVISIBLE);
                                    intent.putExtra("errorMessage", "Shark ate the trap and escaped");
                                    startActivity(intent);
                                    finish();
                                } else if (sharks[i].getX() == 0.0F) {
                                    intent.putExtra("errorMessage", "Shark reached your destination");
                                    startActivity(intent);
                                    finish();
                                } else if (collision(boat, rock)) {
                                    intent.putExtra("errorMessage", "Boat crashed with the rock");
                                    startActivity(intent);
                                    finish();
                                } else if (collision(boat, starFish)) {
                                    intent.putExtra("errorMessage", "You hunted wrong fish");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                        break;
                }
                // Checked after every touch on the boat, not only on moves; each caught shark adds
                // one point, so ten catches end the level.
                if (points == 10 && !isFinishing()) {
                    Intent intent = new Intent(getBaseContext(), GameCompleteActivity.class);
                    intent.putExtra("level", level);
                    intent.putExtra("score", points);
                    startActivity(intent);
                    finish();
                }
                return true;
            }
        };
    }

    /**
     * Hides the view and parks it at -1000, -1000, so rectangles that collision builds from its
     * window location lie far from any on-screen view.
     */
    private void hideImageView(ImageView view) {
        view.setVisibility(View.GONE);
        view.setX(-1000F);
        view.setY(-1000F);
    }

    /**
     * Shows trap slot i at the touch point and sends its shark from x 2000 to x 0 along the same
     * row over 15000 ms; from the eleventh tap on, i is 10 or more and only a snackbar appears.
     */
    private void startShark(int i, float x, float y) {
        if (i < 10) {
            chickens[i].setX(x);
            chickens[i].setY(y);

            sharks[i].setX(2000);
            sharks[i].setY(y);
            chickens[i].setVisibility(View.VISIBLE);
            sharks[i].setVisibility(View.VISIBLE);
            sharks[i].animate().x(0).y(y).setDuration(15000);

        } else {
            Snackbar.make(mainLayout, "10 traps already set", Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Fades the image from full to zero alpha over 1000 ms with acceleration; only when the fade
     * ends is it hidden and moved off-screen, so until then it still sits at its old position.
     */
    private void fadeOutAndHideImage(final ImageView img) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                img.setVisibility(View.GONE);
                img.setX(-1000F);
                img.setY(-1000F);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        img.startAnimation(fadeOut);
    }

    /**
     * Builds each view's rectangle from its window location and current size, then tests for
     * overlap; Rect.intersect needs a positive overlap, so edges that only touch do not count.
     */
    public boolean collision(ImageView view1, ImageView view2) {

        int[] pos = new int[2];
        view1.getLocationInWindow(pos);

        Rect rect1 = new Rect(
                pos[0],
                pos[1],
                pos[0] + view1.getWidth(),
                pos[1] + view1.getHeight()
        );

        pos = new int[2];
        view2.getLocationInWindow(pos);

        Rect rect2 = new Rect(
                pos[0],
                pos[1],
                pos[0] + view2.getWidth(),
                pos[1] + view2.getHeight()
        );

        return rect1.intersect(rect2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x, y;
        // The down and up of one tap both call startShark with the same count, so the trap ends at
        // the release point; the starfish can appear on down and the rock on up, each from its own
        // random draw.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                startShark(count, x, y);
                startIntruder(starFish, count, y);
                break;

            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                startShark(count, x, y);
                startIntruder(rock, count, y);
                count++;
                break;

        }
        return false;
    }

    /**
     * Launches the intruder at x 1700 on the tapped row toward x 0 only when i equals a fresh
     * random value from 0 to 9, so a tap with count below 10 has one chance in ten, and a count of
     * 10 or more never matches.
     */
    private void startIntruder(ImageView view, int i, float y) {
        if (i == getRandomNumber(0, 9)) {
            view.setX(1700);
            view.setY(y);
            view.setVisibility(View.VISIBLE);
            view.animate().x(0).y(y).setDuration(15000);
        }
    }

    private int getRandomNumber(int min, int max) {
        Random r = new Random();
        // With min 0 and max 9, nextInt(10) yields 0 through 9, so both bounds are included.
        return r.nextInt((max - min) + 1) + min;
    }

}
