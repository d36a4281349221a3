package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** J14-J18: the screens nothing in the app starts, opened directly by an Intent after signing in. */
public class OldScreensTest extends AppTest {

    /** J14: old dashboard map, from a disaster marker to its damage and the nearest units. */
    @Test
    public void oldDashboardDrillsFromDisasterToNearestUnits() throws Exception {
        signIn("admin", "admin123");
        postDisaster();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Siti Rahayu", text(main, R.id.userStatus));
        assertEquals("Dashboard App v15", text(main, R.id.textFoot));

        tap(await(main, "Longsor Puncak"));
        assertTrue(main.findViewById(R.id.information).isShown());
        tap(main.findViewById(R.id.detail));
        tap(await(main, "Ciawi - Puncak - Cianjur"));
        assertEquals("Badan jalan amblas", text(main, R.id.txt3_rusak));
        tap(main.findViewById(R.id.terdekat));
        assertNotNull(await(main, "Excavator PC200"));
        assertEquals("Excavator PC200", text(main, R.id.txt1dru));
    }

    /** J15: a damage posted online shows in the list; one made offline is queued, listed, then sent once. */
    @Test
    public void fieldDamageIsPostedOnlineAndQueuedOffline() throws Exception {
        signIn("lapangan", "lapangan123");
        String id = postDisaster();
        Activity list = open(damageList(id));
        assertNotNull(await(list, "(KM 12+300) Ciawi - Puncak - Cianjur"));

        tap(list.findViewById(R.id.fabAdd));
        Activity form = next(list);
        fillDamage(form, "Bandung - Cileunyi", "5");
        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        list = next(form);
        assertNotNull(await(list, "(KM 5+100) Bandung - Cileunyi"));
        assertEquals("Jembatan Putus", ApiServer.stored("kerusakan").getJSONObject(1).getString("darurat"));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        list = open(damageList(id));
        assertTrue(list.findViewById(R.id.layOffline).isShown());
        assertNotNull(await(list, "(KM 5+100) Bandung - Cileunyi"));
        tap(list.findViewById(R.id.fabAdd));
        form = next(list);
        fillDamage(form, "Ajibarang - Purwokerto", "7");
        snapShot(form);
        tap(form.findViewById(R.id.submit));
        Activity offlineList = open(damageList(id));
        ((RecyclerView) offlineList.findViewById(R.id.rv_kerusakan)).scrollToPosition(2);
        assertNotNull(await(offlineList, "(KM 7+100) Ajibarang - Purwokerto"));

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit2));
        Activity queue = next(form);
        assertEquals("Total 1 Laporan", text(queue, R.id.txs1));
        shadowOf(network).setActiveNetworkInfo(online);
        tap(queue.findViewById(R.id.submit));
        waitFor(() -> queue.findViewById(R.id.notfound).isShown());
        assertEquals("-", prefs().getString("data_kiriman", ""));
        assertEquals(2, Collections.frequency(ApiServer.received, "set_kerusakan.php"));
        JSONObject sent = ApiServer.stored("kerusakan").getJSONObject(2);
        assertEquals("Ajibarang - Purwokerto", sent.getString("ruas_name"));
        assertEquals(1, sent.getJSONArray("photos").length());
    }

    /** J16: old admin dashboard, the chosen disaster's summary and its damage map. */
    @Test
    public void oldAdminDashboardShowsTheChosenDisasterAndItsDamage() throws Exception {
        signIn("admin", "admin123");
        postDisaster("Longsor Puncak", "101", "2500000");
        postDisaster("Banjir Kepanjen", "301", "750000");
        Activity board = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertNotNull(await(board, "2 Bencana Aktif"));
        assertEquals("Banjir Kepanjen", text(board, R.id.txtChoice));

        pick(board, R.id.layoutChoice, "Longsor Puncak");
        assertEquals("Rp 2.500.000", text(board, R.id.txtTitik1));
        assertEquals("Tanah Longsor", text(board, R.id.txt1));
        tap(board.findViewById(R.id.location));
        Activity damage = next(board);
        assertEquals("Longsor Puncak", text(damage, R.id.txs2));
        tap(await(damage, "Ciawi - Puncak - Cianjur"));
        assertEquals("Badan jalan amblas", text(damage, R.id.txt3_rusak));
        assertTrue(damage.findViewById(R.id.layoutImage).isShown());
        tap(damage.findViewById(R.id.terdekat));
        assertEquals("1", shadowOf(damage).getNextStartedActivity().getStringExtra("kerusakan_id"));
    }

    /** J18: the ArcGIS placeholder shows its layout. */
    @Test
    public void arcgisScreenShowsItsLayout() {
        assertNotNull(find(Robolectric.buildActivity(ArcgisActivity.class).setup().get(), "Peta ArcGIS"));
    }

    /** The old dashboard shows the server's message when the session was taken over elsewhere. */
    @Test
    public void oldDashboardShowsTheServerMessageForAnEndedSession() throws Exception {
        signIn("admin", "admin123");
        signInElsewhere("admin", "admin123");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(await(main, "Akun sedang digunakan, silakan login kembali"));
    }

    /** The damage form names the first missing field and sends nothing, online or queued. */
    @Test
    public void damageFormRefusesMissingFields() throws Exception {
        signIn("lapangan", "lapangan123");
        String id = postDisaster();
        Activity list = open(damageList(id));
        await(list, "(KM 12+300) Ciawi - Puncak - Cianjur");
        tap(list.findViewById(R.id.fabAdd));
        Activity form = next(list);
        tap(form.findViewById(R.id.submit));
        assertNotNull(await(form, "Nama Ruas tidak boleh kosong !!"));
        pick(form, R.id.edit_balai, "Bandung - Cileunyi");
        type(form, R.id.edit_km, "5");
        type(form, R.id.edit_m, "100");
        tap(form.findViewById(R.id.submit));
        assertNotNull(await(form, "Jenis darurat tidak boleh kosong !!"));
        assertEquals(0, Collections.frequency(ApiServer.received, "set_kerusakan.php"));
        assertEquals("-", prefs().getString("data_kiriman", "-"));
    }

    /** A damage report refused for an ended session signs the user out. */
    @Test
    public void damageRefusedForAnEndedSessionSignsOut() throws Exception {
        signIn("lapangan", "lapangan123");
        String id = postDisaster();
        Activity list = open(damageList(id));
        await(list, "(KM 12+300) Ciawi - Puncak - Cianjur");
        tap(list.findViewById(R.id.fabAdd));
        Activity form = next(list);
        fillDamage(form, "Bandung - Cileunyi", "5");
        signInElsewhere("lapangan", "lapangan123");
        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", prefs().getString("session", "yes"));
        assertEquals(1, ApiServer.stored("kerusakan").length());
    }

    /** The start of the field damage list, with the extras it reads. */
    private Intent damageList(String disaster) {
        return new Intent(app, KerusakanActivity.class).putExtra("bencana_id", disaster).putExtra("title", "Longsor Puncak");
    }

    /** Fills the damage form: road and the two other pickers, KM + m. */
    private static void fillDamage(Activity form, String road, String km) {
        pick(form, R.id.edit_balai, road);
        type(form, R.id.edit_km, km);
        type(form, R.id.edit_m, "100");
        pick(form, R.id.edit_darurat, "Jembatan Putus");
        pick(form, R.id.edit_status, "Rusak Berat");
        type(form, R.id.address_detail, "Retak memanjang");
    }

    private static String postDisaster() throws Exception {
        return postDisaster("Longsor Puncak", "101", "2500000");
    }

    /** Posts a landslide with one damage record (road, estimated value, one photo) as the signed-in user; returns its id. */
    private static String postDisaster(String name, String road, String value) throws Exception {
        JSONObject disaster = disaster(name, "2");
        disaster.getJSONArray("kerusakan").getJSONObject(0).put("ruas_id", road).put("taksiran_nilai", value);
        return post("set_bencana.php", disaster).getString("id");
    }
}
