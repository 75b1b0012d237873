/*
 * Tests the admin login screen against the stub device. A correct password opens home and saves
 * the user through UserDao. An empty account is refused by the screen itself. A wrong password
 * shows the device's message and stores nothing. The remember option pre-fills the next login
 * screen. UserDao is checked right after each login to see what the screen stored.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.db.dao.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        // Status 1 marks the stored user as logged in. The logout in PersonalCenterTest expects 0
        // afterwards.
        assertEquals(1, user.getStatus());
        // A second account saved beside it is stored too.
        User other = new User();
        other.setAccount("superadmin");
        other.setPassword("super8888");
        assertTrue(UserDao.getInstance().saveUser(other));
    }

    @Test
    public void emptyAccountSendsNothingAndWrongPasswordShowsTheDeviceMessageAndStays() throws Exception {
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        type(login, R.id.passwordEt, "wrong");
        click(login, R.id.loginBtn);
        // With the account empty, the toast comes from the screen before anything is sent.
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        type(login, R.id.accountEt, "admin");
        click(login, R.id.loginBtn);
        waitForToast("Wrong account or password");
        // Requests go out one after another, so one sent for the empty account would be logged too.
        assertEquals(1, requests(100));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves UserDao without a user.
        assertNull(UserDao.getInstance().getUser());
    }

    @Test
    public void rememberedPasswordFillsTheNextLoginScreen() {
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        // The remember option is turned on before logging in, so the credentials are kept for the
        // next screen.
        click(login, R.id.rememberPwLy);
        type(login, R.id.accountEt, "admin");
        type(login, R.id.passwordEt, "123456");
        click(login, R.id.loginBtn);
        // Pops the home intent so this login is finished before a fresh login screen is opened.
        nextStarted(login);
        WiFIAdminLoginActivity next = open(WiFIAdminLoginActivity.class);
        assertEquals("admin", text(next, R.id.accountEt));
        assertEquals("123456", text(next, R.id.passwordEt));
    }
}
