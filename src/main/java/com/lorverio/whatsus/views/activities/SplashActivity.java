/*
 * Counts app launches in preferences, then opens the welcome screen and closes itself. On Android
 * 12 and later the switch waits for the content view's first draw pass. On older versions it runs
 * after a 200 ms delay through a handler on the current (main) thread.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lorverio.whatsus.WhatsUs;

import app.prefs.PreferenceStore;
import app.ui2.BaseLocaleActivity;

public class SplashActivity extends BaseLocaleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int usageCount = PreferenceStore.getPreferences(WhatsUs.getInstance()).getInt("app_usage_count", 0);
        // Example: a stored 4 becomes 5. A missing key reads as 0, so the first launch stores 1.
        usageCount++;
        // apply() writes in the background, so the new count may not be on disk when the next
        // screen starts.
        PreferenceStore.getPreferences(WhatsUs.getInstance()).edit().putInt("app_usage_count", usageCount).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the listener runs only once. Returning true lets
                            // that draw go ahead.
                            content.getViewTreeObserver().removeOnPreDrawListener(this);
                            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                            // Finishing removes the splash from the back stack, so pressing back
                            // on the welcome screen does not return here.
                            finish();
                            return true;
                        }
                    }
            );
        } else {
            new Handler().postDelayed(() -> {
                startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                finish();
            }, 200L);
        }
    }
}
