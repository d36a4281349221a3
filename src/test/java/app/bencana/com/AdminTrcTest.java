package app.bencana.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bencana.com.fragment.FragmentChart;
import app.bencana.com.fragment.FragmentChartBar;
import app.bencana.com.util.Global;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.api.ApiServer;

/** J11 admin dashboard and J12 trc home, against the API stand-in. */
public class AdminTrcTest extends AppTest {

    @Test
    public void adminDashboardShowsWhatWasStored() throws Exception {
        JSONObject field = apiLogin("lapangan", "lapangan123");   // unit BBPJN Jawa Barat
        postDisaster(field, "Banjir Bogor", "1");
        postDisaster(field, "Banjir Cibinong", "1");
        postDisaster(apiLogin("trc", "trc123"), "Longsor Puncak", "2");   // unit BBPJN Jawa Timur

        Activity home = signIn("admin", "admin123");
        assertRow(home, "Banjir", "2 Bencana");
        assertRow(home, "Tanah Longsor", "1 Bencana");
        assertRow(home, "BBPJN Jawa Barat", "2 Penanganan");
        assertRow(home, "BBPJN Jawa Tengah", "0 Penanganan");
        assertRow(home, "BBPJN Jawa Timur", "1 Penanganan");

        tap(home.findViewById(R.id.layDRU));
        assertRow(home, "Excavator", "2 Unit");
        assertRow(home, "Dump Truck", "1 Unit");
        assertEquals(4, FragmentChartBar.mBarChart.getData().size());
        assertEquals(2f, FragmentChartBar.mBarChart.getData().get(0).getValue(), 0f);

        tap(home.findViewById(R.id.layBencana));
        assertNotNull(await(home, "Tanah Longsor, Kabupaten Bogor"));
        tap((View) await(home, "Infrastruktur Terdampak (1)").getParent());
        assertNotNull(await(home, "KM 12+300"));
        tap((View) find(home, "DRU Terdekat").getParent());
        Activity nearest = next(home);
        assertTrue(nearest instanceof TerdekatActivity);
        assertNotNull(await(nearest, "Excavator PC200"));

        tap((View) find(home, "Penanganan").getParent());
        Activity handling = next(home);
        assertTrue(handling instanceof PenangananActivity);
        waitFor(() -> ApiServer.received.contains("get_penanganan.php"));
        assertEquals(View.GONE, handling.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void trcAddsADamageAndSeesItInTheDisastersList() throws Exception {
        JSONObject field = apiLogin("lapangan", "lapangan123");
        postDisaster(field, "Banjir Bogor", "1");
        Activity home = signIn("trc", "trc123");
        assertNotNull(await(home, "Banjir Bogor"));
        postDisaster(field, "Longsor Puncak", "2");
        pull(MainActivityTrc.layout);
        View row = (View) await(home, "Longsor Puncak").getParent();

        tap((View) find(row, "Detail").getParent());
        Activity damage = next(home);
        assertTrue(damage instanceof KerusakanTrcActivity);
        waitFor(() -> ApiServer.received.contains("get_kerusakan.php"));
        tap(damage.findViewById(R.id.fabAdd));
        Activity form = next(damage);
        tap(form.findViewById(R.id.edit_balai));
        tap((View) pick(form, "Bandung - Cileunyi").getParent());
        type(form, R.id.edit_km, "7");
        type(form, R.id.edit_m, "450");
        type(form, R.id.address_detail, "Jalan retak memanjang");
        for (int i = 0; i < 3; i++) {
            takePhoto(form);
        }
        tap(form.findViewById(R.id.layKirim));
        waitFor(form::isFinishing);

        JSONObject stored = ApiServer.stored("kerusakan").getJSONObject(2);
        assertEquals(ApiServer.stored("bencana").getJSONObject(1).getString("id"), stored.getString("bencana_id"));
        pull(KerusakanTrcActivity.layout);
        View item = (View) await(damage, "Bandung - Cileunyi").getParent();
        assertNotNull(find(item, "Jalan retak memanjang"));
        JSONArray photos = stored.getJSONArray("photos");
        assertEquals(3, photos.length());
        for (int i = 0; i < 3; i++) {
            ImageView slot = item.findViewById(new int[]{R.id.img1, R.id.img2, R.id.img3}[i]);
            String request = String.valueOf(slot.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            assertTrue(request, request.contains("[model=" + photos.getJSONObject(i).getString("photo") + ","));
        }

        tap((View) find(item, "Penanganan").getParent());
        Activity handling = next(damage);
        assertTrue(handling instanceof PenangananActivity);
        assertEquals(View.VISIBLE, handling.findViewById(R.id.fabAdd).getVisibility());

        tap(home.findViewById(R.id.fabAdd));
        assertEquals(TambahBencanaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingStoredTheDashboardShowsEmptyFigures() {
        Activity home = signIn("admin", "admin123");
        // The per-unit request goes out only after the pie took its no-data slice.
        assertRow(home, "BBPJN Jawa Barat", "0 Penanganan");
        assertTrue(FragmentChart.listPie.isEmpty());
        tap(home.findViewById(R.id.layBencana));
        assertNotNull(await(home, "Data tidak ditemukan"));
    }

    @Test
    public void aRefusedRefreshStopsTheSpinnerAndKeepsTheList() throws Exception {
        postDisaster(apiLogin("lapangan", "lapangan123"), "Banjir Bogor", "1");
        Activity home = signIn("trc", "trc123");
        assertNotNull(await(home, "Banjir Bogor"));
        apiLogin("trc", "trc123");   // the account signs in elsewhere, so the app's session is refused
        MainActivityTrc.layout.setRefreshing(true);
        pull(MainActivityTrc.layout);
        waitFor(() -> !MainActivityTrc.layout.isRefreshing());
        assertEquals(2, Collections.frequency(ApiServer.received, "get_bencana.php"));
        assertNotNull(find(home, "Banjir Bogor"));
    }

    /** The row holding label also shows value. */
    private static void assertRow(Activity activity, String label, String value) {
        View row = (View) await(activity, label).getParent();
        assertNotNull(label + ": " + value, find(row, value));
    }

    /** Pulls a list down: runs the refresh listener its screen set. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits for the open picker sheet to list text, and returns that entry. */
    private static View pick(Activity activity, String text) {
        waitFor(() -> dialog(activity) != null && find(dialog(activity).getDialog().getWindow().getDecorView(), text) != null);
        return find(dialog(activity).getDialog().getWindow().getDecorView(), text);
    }

    private static DialogFragment dialog(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    /** One shot through SnapShotActivity: the camera app writes a JPEG, then "kirim". */
    private static void takePhoto(Activity form) throws Exception {
        tap(form.findViewById(R.id.imgPlus));
        Activity snap = next(form);
        Intent capture = shadowOf(snap).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(snap).receiveResult(capture, Activity.RESULT_OK, null);
        tap(snap.findViewById(R.id.kirim));
    }

    /** Signs in over HTTP, beside the app, and returns data[0] (id, mobile_session). */
    private static JSONObject apiLogin(String username, String password) throws Exception {
        return new JSONObject(http("login.php", "username=" + username + "&password=" + password)).getJSONArray("data").getJSONObject(0);
    }

    /** Posts a disaster of one type with one damage (with one photo), as that user. */
    private static void postDisaster(JSONObject user, String name, String typeId) throws Exception {
        JSONObject damage = new JSONObject().put("ruas_id", "101").put("titik_km", "12").put("titik_m", "300")
                .put("latitude", "-6.60").put("longitude", "106.80").put("kondisi_akses", "Tertutup").put("jalur_alternatif", "Via Sukabumi")
                .put("photo", new JSONArray().put(new JSONObject().put("photo", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(name.getBytes(UTF_8)))));
        JSONObject disaster = new JSONObject().put("nama", name).put("bencana_id", typeId).put("propinsi_id", "32").put("kabupaten_id", "3201")
                .put("status_id", "1").put("date_event", "17-Dec-2024").put("latitude", "-6.60").put("longitude", "106.80")
                .put("dampak_umum", "Jalan tertutup").put("kerusakan", new JSONArray().put(damage));
        http("set_bencana.php?user_id=" + user.getString("id") + "&session=" + user.getString("mobile_session"), disaster.toString());
    }

    private static String http(String script, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.PATH_URL + script).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(UTF_8));
        return new String(connection.getInputStream().readAllBytes(), UTF_8);
    }
}
