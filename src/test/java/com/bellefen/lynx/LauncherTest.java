package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellefen.lynx.activity.IndexActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensAdminLoginThroughApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(WiFIAdminLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(index.isFinishing());
    }
}
