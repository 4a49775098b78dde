/*
 * Shows a splash layout with the action bar hidden for about two seconds, then opens MainActivity
 * and finishes, so back does not return to the splash.
 */
package com.fenlarix.bestradiofoorti;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class SplashActivity extends SherlockActivity {

    /*
                 * Called when the activity is first created.
                 */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash);

        this.getSupportActionBar().hide();

        // thread for displaying the SplashScreen
        final Thread splashTread = new Thread() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Twenty sleeps of 100 ms add up to the 2000 ms wait.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (final InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs from finally, so MainActivity opens even if the wait is interrupted.
                    final Intent i = new Intent(getApplicationContext(),
                            MainActivity.class);
                    SplashActivity.this.startActivity(i);
                    SplashActivity.this.finish();
                }
            }
        };
        splashTread.start();
    }
}
