/*
 * Tests the first launch: the splash screen leads to the welcome slides, and their finish button
 * leads to `MainActivity`. Once a PIN lock is stored, a new `WelcomeActivity` forwards to the lock
 * screen instead.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.lock.SyncManager;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @Test
    public void firstLaunchReachesWelcomeAndFinishLeadsOnByTheStoredLock() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the next screen through a delayed post. Advancing 300 ms lets
        // it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent toWelcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        welcome.finishButton.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A new start with a PIN lock stored skips the slides and asks for the lock.
        SyncManager.saveAppLock("1", "1234");
        // This welcome screen is built without the splash intent, yet with a lock stored its first
        // start is the lock check.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(CheckAppLockActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
