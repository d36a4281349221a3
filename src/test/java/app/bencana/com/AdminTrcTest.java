package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bencana.com.fragment.FragmentChart;
import app.bencana.com.fragment.FragmentChartBar;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.api.ApiServer;

/** J11 admin dashboard and J12 trc home, against the API stand-in. */
public class AdminTrcTest extends AppTest {

    @Test
    public void adminDashboardShowsWhatWasStored() throws Exception {
        JSONObject field = signInElsewhere("lapangan", "lapangan123");   // unit BBPJN Jawa Barat
        post(field, "set_bencana.php", disaster("Banjir Bogor", "1"));
        post(field, "set_bencana.php", disaster("Banjir Cibinong", "1"));
        post(signInElsewhere("trc", "trc123"), "set_bencana.php", disaster("Longsor Puncak", "2"));   // unit BBPJN Jawa Timur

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
        JSONObject field = signInElsewhere("lapangan", "lapangan123");
        post(field, "set_bencana.php", disaster("Banjir Bogor", "1"));
        Activity home = signIn("trc", "trc123");
        assertNotNull(await(home, "Banjir Bogor"));
        post(field, "set_bencana.php", disaster("Longsor Puncak", "2"));
        pull(MainActivityTrc.layout);
        View row = (View) await(home, "Longsor Puncak").getParent();

        tap((View) find(row, "Detail").getParent());
        Activity damage = next(home);
        assertTrue(damage instanceof KerusakanTrcActivity);
        waitFor(() -> ApiServer.received.contains("get_kerusakan.php"));
        tap(damage.findViewById(R.id.fabAdd));
        Activity form = next(damage);
        pick(form, R.id.edit_balai, "Bandung - Cileunyi");
        type(form, R.id.edit_km, "7");
        type(form, R.id.edit_m, "450");
        type(form, R.id.address_detail, "Jalan retak memanjang");
        for (int i = 0; i < 3; i++) {
            snapShot(form);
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
        post(signInElsewhere("lapangan", "lapangan123"), "set_bencana.php", disaster("Banjir Bogor", "1"));
        Activity home = signIn("trc", "trc123");
        assertNotNull(await(home, "Banjir Bogor"));
        signInElsewhere("trc", "trc123");   // so the app's session is refused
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
}
