/*
 * Checks the start-up path. On a first run the splash sends the user to the guide; once the guide
 * has been created, later runs go to the main screen, and the splash finishes itself either way.
 * It also checks that the helper knows the screen size and that saved preferences outlive a fresh
 * ApplicationPreference, except the password. nextScreen is shared with the guide test to read
 * started screens past the requests that name no component.
 */
package com.ralrorix.tianqi.modules.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralrorix.tianqi.Application;
import com.ralrorix.tianqi.ApplicationHelper;
import com.ralrorix.tianqi.ApplicationPreference;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoToTheMainScreen() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        // The Application has already created its location service by the time the test runs.
        assertTrue(application.locationService != null);

        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent guide = nextScreen(first);
        assertEquals(SplashGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Once the guide has been shown, the splash goes straight to the main screen.
        Robolectric.buildActivity(SplashGuideActivity.class, guide).create();
        // Creating the guide is enough to mark the first play as done, so this second splash picks
        // the main screen.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent main = nextScreen(second);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void startKnowsTheScreenAndKeepsSettingsButNoPassword() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        assertTrue(helper.getScreenHeight() > 0);
        helper.getPreferences().setNotify(true);
        helper.getPreferences().setPassword("secret1");
        assertEquals("secret1", helper.getPreferences().getPassword());

        // A new instance reads the stored settings again. Only what was written to storage comes
        // back: the notify flag, but not the password.
        ApplicationPreference next = new ApplicationPreference(RuntimeEnvironment.getApplication());
        assertTrue(next.isNotify());
        assertNull(next.getPassword());
    }

    /** The next screen the activity started, passing over the permission requests. */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            // Each call removes the intent it returns. Intents without a component are dropped,
            // and null means the activity started nothing else.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
