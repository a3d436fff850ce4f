/*
 * Base activity that applies the light or dark AppCompat no-action-bar theme chosen in ThemePrefs
 * during onCreate.
 */
package com.galrito.maxplayer2019;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
    }

    private void applyTheme() {

        // Values of 1 or less give the light theme and 2 gives the dark one; any other value
        // leaves the theme unchanged.
        if (ThemePrefs.getTheme(getApplicationContext()) <= 1) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the window draws its own system bar backgrounds, so the
                // theme's bar colours take effect.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

        } else if (ThemePrefs.getTheme(getApplicationContext()) == 2) {
            setTheme(R.style.Theme_AppCompat_NoActionBar);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

    }
}
