package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.bencana.com.util.Global;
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
        tap(form.findViewById(R.id.imgPlus));
        Activity snap = next(form);
        answerCamera(snap);
        tap(snap.findViewById(R.id.kirim));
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

    /** Taps a field that opens a picker sheet, then the sheet's row with this text. */
    private static void pick(Activity form, int field, String text) {
        tap(form.findViewById(field));
        waitFor(() -> sheet(form) != null && find(sheet(form), text) != null);
        View row = find(sheet(form), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    private static View sheet(Activity form) {
        for (Fragment f : ((FragmentActivity) form).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Answers the camera request the activity made last with a real JPEG at EXTRA_OUTPUT. */
    private static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
    }

    private String postDisaster() throws Exception {
        return postDisaster("Longsor Puncak", "101", "2500000");
    }

    /** Posts a landslide with one damage record (road, estimated value, one photo) as the signed-in user; returns its id. */
    private String postDisaster(String name, String road, String value) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JSONObject photo = new JSONObject().put("photo", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        JSONObject damage = new JSONObject().put("ruas_id", road).put("titik_km", "12").put("titik_m", "300")
                .put("description", "Badan jalan amblas").put("status_id", "1").put("date_edit", "2024-12-17").put("taksiran_nilai", value)
                .put("latitude", "-6.70").put("longitude", "106.95").put("photo", new JSONArray().put(photo));
        JSONObject disaster = new JSONObject().put("nama", name).put("bencana_id", "2").put("propinsi_id", "32")
                .put("kabupaten_id", "3201").put("status_id", "1").put("date_event", "2024-12-17")
                .put("latitude", "-6.70").put("longitude", "106.95").put("kerusakan", new JSONArray().put(damage));
        return post("set_bencana.php", disaster).getString("id");
    }

    /** Another device signs in as this user, which ends the app's session at the stand-in. */
    private static void signInElsewhere(String username, String password) throws Exception {
        try (InputStream in = new URL(Global.PATH_LOGIN + "?username=" + username + "&password=" + password).openStream()) {
            in.readAllBytes();
        }
    }

    private JSONObject post(String script, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Global.PATH_URL + script + "?user_id=" + prefs().getString("user_id", "0")
                + "&session=" + prefs().getString("mobile_session", "0")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(reply.getBoolean("success"));
        return reply;
    }
}
