package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.db.dao.UserDao;

import org.junit.Test;

public class LoginTest extends DeviceTestBase {

    @Test
    public void rightPasswordOpensHomeAndStoresTheUser() {
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        type(login, R.id.accountEt, "admin");
        type(login, R.id.passwordEt, "123456");
        click(login, R.id.loginBtn);
        assertTrue(started(nextStarted(login), HomeActivity.class));
        User user = UserDao.getInstance().getUser();
        assertEquals("admin", user.getAccount());
        assertEquals(1, user.getStatus());
    }

    @Test
    public void wrongPasswordShowsTheDeviceMessageAndStays() {
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        type(login, R.id.accountEt, "admin");
        type(login, R.id.passwordEt, "wrong");
        click(login, R.id.loginBtn);
        waitForToast("Wrong account or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
