/*
 * Shows two animated text lines for 3000 ms, then opens MainActivity and finishes itself, so Back
 * from the list does not return here. The delayed start is posted on a Handler created with the
 * activity. Back finishes the splash early, and onDestroy drops the pending post.
 */
package ua.pl.pokrova.lawofgod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    private static final int splashTimeOut = 3000;
    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        TextView tv1 = findViewById(R.id.t1);
        TextView tv2 = findViewById(R.id.t2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeIntent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(homeIntent);
                // finish takes the splash off the back stack.
                finish();
            }
        }, splashTimeOut);

        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.mytransition);
        // Both views share one Animation instance, so they run in step.
        tv1.startAnimation(myanim);
        tv2.startAnimation(myanim);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onDestroy() {
        // A splash closed by Back or rebuilt by a rotation no longer opens the list.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
