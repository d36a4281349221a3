/*
 * Covers the login screen: the checks made before sending, which home each role opens, how a
 * stored session is reused, and logging out. LoginActivity is built under Robolectric, the form is
 * filled with type and sent with tap, and results are read from the next started activity, the
 * shared preferences and ApiServer.received. Several tests rely on "session" and "type" in the
 * preferences to decide whether the form is skipped.
 */
package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.api.ApiServer;

/** J1 sign in and J2 log out, against the API stand-in. */
public class SignInTest extends AppTest {

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.edit_email).isShown());
        tap(login.findViewById(R.id.login));
        assertNotNull(await(login, "Username tidak boleh kosong !!"));
        type(login, R.id.edit_email, "lapangan");
        tap(login.findViewById(R.id.login));
        assertNotNull(await(login, "Password tidak boleh kosong !!"));
        assertTrue(ApiServer.received.isEmpty());
    }

    @Test
    public void eachRoleOpensItsHomeAndTheListsAreStored() throws Exception {
        assertTrue(signIn("lapangan", "lapangan123") instanceof MainActivityLapanganNew);
        SharedPreferences prefs = prefs();
        assertEquals("yes", prefs.getString("session", "no"));
        assertEquals("lapangan", prefs.getString("type", "-"));
        // After sign-in, each of these list preferences must hold a non-empty JSON array.
        for (String list : new String[]{"bencana", "status_bencana", "status_kerusakan", "propinsi", "kabupaten", "ruas", "jenis_darurat"}) {
            assertTrue(list, new JSONArray(prefs.getString(list, "-")).length() > 0);
        }
        // Setting "session" back to "no" lets the next signIn show the form instead of skipping
        // it.
        prefs.edit().putString("session", "no").commit();
        assertTrue(signIn("admin", "admin123") instanceof DashboardNewActivity);
        prefs.edit().putString("session", "no").commit();
        assertTrue(signIn("trc", "trc123") instanceof MainActivityTrc);
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, "lapangan");
        type(login, R.id.edit_password, "salah");
        tap(login.findViewById(R.id.login));
        // The message shown comes from the server's reply, and the login screen stays open.
        assertNotNull(await(login, "Username atau password salah"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedSessionSkipsTheForm() {
        signIn("trc", "trc123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored session, the login screen finishes at once and starts the home screen for
        // the stored role.
        assertTrue(login.isFinishing());
        assertEquals(MainActivityTrc.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedSessionWithoutAKnownRoleKeepsTheForm() {
        // The session flag is set but no role is stored, so the form must stay, and a normal
        // sign-in still works afterwards.
        prefs().edit().putString("session", "yes").remove("type").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.edit_email).isShown());
        assertTrue(signIn("trc", "trc123") instanceof MainActivityTrc);
    }

    @Test
    public void signInWithAnUnknownRoleKeepsTheForm() throws Exception {
        // Changes the second seeded user, the one the form then signs in with, to a role that has
        // no home screen.
        seed().getJSONArray("users").getJSONObject(1).put("type", "supervisor");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, "admin");
        type(login, R.id.edit_password, "admin123");
        tap(login.findViewById(R.id.login));
        // The test waits for the sign-in text to reappear, after which no activity may have been
        // started.
        waitFor(() -> LoginActivity.txtSign.isShown());
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutEndsTheSessionAndCancelStays() {
        Activity home = signIn("trc", "trc123");
        // Back opens a sheet where "no" keeps the home screen and "yes" sends logout.php, sets
        // "session" to "no" and returns to LoginActivity.
        home.onBackPressed();
        tap(sheet(home).findViewById(R.id.no));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        tap(sheet(home).findViewById(R.id.yes));
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", prefs().getString("session", "yes"));
        assertTrue(ApiServer.received.contains("logout.php"));
    }
}
