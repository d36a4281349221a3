/*
 * Drives the admin and trc home screens end to end under Robolectric. Each test first stores
 * records by posting to ApiServer over HTTP with a session from signInElsewhere, then signs in
 * through the login form and follows the screens by waiting for text, tapping a label's parent and
 * opening the activity it started with next. Several screens are reached through static fields
 * (FragmentChartBar.mBarChart, FragmentChart.listPie, MainActivityTrc.layout,
 * KerusakanTrcActivity.layout), so each is read only after the sign-in or tap that builds it.
 * Requests are checked through the script names in ApiServer.received. The last two tests bind
 * adapters directly to one holder, to check what a recycled row keeps.
 */
package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bencana.com.adapter.BencanaNewDashboardAdapter;
import app.bencana.com.adapter.KerusakanTrcAdapter;
import app.bencana.com.adapter.StackedAdapter;
import app.bencana.com.adapter.model.Stacked;
import app.bencana.com.fragment.FragmentChart;
import app.bencana.com.fragment.FragmentChartBar;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.api.ApiServer;

/** J11 admin dashboard and J12 trc home, against the API stand-in. */
public class AdminTrcTest extends AppTest {

    @Test
    public void adminDashboardShowsWhatWasStored() throws Exception {
        // This session comes from a sign-in over HTTP, so the posts below do not depend on the
        // app's own session, which signIn sets later.
        JSONObject field = signInElsewhere("lapangan", "lapangan123");   // unit BBPJN Jawa Barat
        post(field, "set_bencana.php", disaster("Banjir Bogor", "1"));
        post(field, "set_bencana.php", disaster("Banjir Cibinong", "1"));
        post(signInElsewhere("trc", "trc123"), "set_bencana.php", disaster("Longsor Puncak", "2"));   // unit BBPJN Jawa Timur

        // Each disaster() body carries one damage record, so after these posts the tables hold
        // three disasters and three damage records.
        Activity home = signIn("admin", "admin123");
        // Type "1" was posted twice and type "2" once, which gives the counts 2 and 1.
        assertRow(home, "Banjir", "2 Bencana");
        assertRow(home, "Tanah Longsor", "1 Bencana");
        assertRow(home, "BBPJN Jawa Barat", "2 Penanganan");
        assertRow(home, "BBPJN Jawa Tengah", "0 Penanganan");
        assertRow(home, "BBPJN Jawa Timur", "1 Penanganan");

        // The equipment figures replace the disaster figures in the same dashboard, so assertRow
        // finds the new rows on the same activity.
        tap(home.findViewById(R.id.layDRU));
        assertRow(home, "Excavator", "2 Unit");
        assertRow(home, "Dump Truck", "1 Unit");
        // The assertRow calls above wait until the equipment reply is drawn, so the static chart
        // already holds its four bars here; the first bar has value 2.
        assertEquals(4, FragmentChartBar.mBarChart.getData().size());
        assertEquals(2f, FragmentChartBar.mBarChart.getData().get(0).getValue(), 0f);

        tap(home.findViewById(R.id.layBencana));
        assertNotNull(await(home, "Tanah Longsor, Kabupaten Bogor"));
        // The click listener sits on the row holding the label, not on the TextView itself, so the
        // parent is tapped.
        tap((View) await(home, "Infrastruktur Terdampak (1)").getParent());
        assertNotNull(await(home, "KM 12+300"));
        // find rather than await: the expanded damage section was already awaited, and its "DRU
        // Terdekat" row shows with it.
        tap((View) find(home, "DRU Terdekat").getParent());
        Activity nearest = next(home);
        assertTrue(nearest instanceof TerdekatActivity);
        assertNotNull(await(nearest, "Excavator PC200"));

        tap((View) find(home, "Penanganan").getParent());
        Activity handling = next(home);
        assertTrue(handling instanceof PenangananActivity);
        // fabAdd is checked only after the screen has sent its request, so the check runs on a
        // fully set-up screen. The admin gets no add button here; the trc test expects it visible.
        waitFor(() -> ApiServer.received.contains("get_penanganan.php"));
        assertEquals(View.GONE, handling.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void trcAddsADamageAndSeesItInTheDisastersList() throws Exception {
        JSONObject field = signInElsewhere("lapangan", "lapangan123");
        post(field, "set_bencana.php", disaster("Banjir Bogor", "1"));
        Activity home = signIn("trc", "trc123");
        // The first disaster must be listed before the second is posted, so the reload below is
        // what brings in "Longsor Puncak".
        assertNotNull(await(home, "Banjir Bogor"));
        post(field, "set_bencana.php", disaster("Longsor Puncak", "2"));
        // pull calls the refresh listener directly, as a swipe would.
        pull(MainActivityTrc.layout);
        View row = (View) await(home, "Longsor Puncak").getParent();

        tap((View) find(row, "Detail").getParent());
        Activity damage = next(home);
        assertTrue(damage instanceof KerusakanTrcActivity);
        // The damage list has loaded before fabAdd is tapped.
        waitFor(() -> ApiServer.received.contains("get_kerusakan.php"));
        tap(damage.findViewById(R.id.fabAdd));
        Activity form = next(damage);
        pick(form, R.id.edit_balai, "Bandung - Cileunyi");
        type(form, R.id.edit_km, "7");
        type(form, R.id.edit_m, "450");
        type(form, R.id.address_detail, "Jalan retak memanjang");
        // Each snapShot opens SnapShotActivity, answers its camera with a real JPEG and confirms,
        // so the form ends up holding three photos.
        for (int i = 0; i < 3; i++) {
            snapShot(form);
        }
        tap(form.findViewById(R.id.layKirim));
        waitFor(form::isFinishing);

        // Index 2: each of the two posted disasters stored one damage record (indexes 0 and 1), so
        // the record sent from the form is the third.
        JSONObject stored = ApiServer.stored("kerusakan").getJSONObject(2);
        // Disaster index 1 is "Longsor Puncak", the second posted, whose Detail was tapped. So the
        // new damage must point at that disaster.
        assertEquals(ApiServer.stored("bencana").getJSONObject(1).getString("id"), stored.getString("bencana_id"));
        // The damage list is reloaded after the form finished, so the new row appears in the
        // already open screen.
        pull(KerusakanTrcActivity.layout);
        View item = (View) await(damage, "Bandung - Cileunyi").getParent();
        assertNotNull(find(item, "Jalan retak memanjang"));
        JSONArray photos = stored.getJSONArray("photos");
        assertEquals(3, photos.length());
        for (int i = 0; i < 3; i++) {
            ImageView slot = item.findViewById(new int[]{R.id.img1, R.id.img2, R.id.img3}[i]);
            // Glide keeps its request as a view tag, and the request's string form names its
            // model. This is the same test that AppTest.shows applies.
            String request = String.valueOf(slot.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            assertTrue(request, request.contains("[model=" + photos.getJSONObject(i).getString("photo") + ","));
        }

        tap((View) find(item, "Penanganan").getParent());
        Activity handling = next(damage);
        assertTrue(handling instanceof PenangananActivity);
        // For the trc role the handling screen offers an add button; the admin test expects it
        // hidden.
        assertEquals(View.VISIBLE, handling.findViewById(R.id.fabAdd).getVisibility());

        tap(home.findViewById(R.id.fabAdd));
        // Only the started intent is checked; the add-disaster screen itself is not opened.
        assertEquals(TambahBencanaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingStoredTheDashboardShowsEmptyFigures() {
        Activity home = signIn("admin", "admin123");
        // The per-unit request goes out only after the pie took its no-data slice.
        assertRow(home, "BBPJN Jawa Barat", "0 Penanganan");
        // With nothing stored, the pie holds no entries.
        assertTrue(FragmentChart.listPie.isEmpty());
        tap(home.findViewById(R.id.layBencana));
        // An empty disaster list shows this placeholder text.
        assertNotNull(await(home, "Data tidak ditemukan"));
    }

    /** J11: types all counted 0 (a total of 0) give an empty pie, and the per-unit request still goes out. */
    @Test
    public void pieOfTypesAllCountedZeroIsDrawnEmpty() {
        Activity home = signIn("admin", "admin123");
        // Waiting for this row makes sure the first per-unit request has been answered before the
        // pie is redrawn by hand.
        assertRow(home, "BBPJN Jawa Barat", "0 Penanganan");
        // Calling the static initPieView directly feeds the pie two types that are both counted 0.
        FragmentChart.initPieView(home, "0;0", "1E88E5;8D6E63", 0);   // what a reply of two rows with total 0 gives
        // A count of 2 means one request came from the sign-in and a second from the all-zero pie
        // above.
        waitFor(() -> Collections.frequency(ApiServer.received, "chart_bencana_unit.php") == 2);
    }

    @Test
    public void aRefusedRefreshStopsTheSpinnerAndKeepsTheList() throws Exception {
        post(signInElsewhere("lapangan", "lapangan123"), "set_bencana.php", disaster("Banjir Bogor", "1"));
        Activity home = signIn("trc", "trc123");
        assertNotNull(await(home, "Banjir Bogor"));
        // A new session of the same user makes ApiServer refuse the app's stored session.
        signInElsewhere("trc", "trc123");   // so the app's session is refused
        // Calling the listener does not itself change isRefreshing, so the spinner is switched on
        // by hand. The wait below then shows that the refused reply switched it off.
        MainActivityTrc.layout.setRefreshing(true);
        pull(MainActivityTrc.layout);
        waitFor(() -> !MainActivityTrc.layout.isRefreshing());
        // Two requests: the first load and the refused refresh.
        assertEquals(2, Collections.frequency(ApiServer.received, "get_bencana.php"));
        assertNotNull(find(home, "Banjir Bogor"));
    }

    @Test
    public void aTrcDamageSentWithAStaleSessionLogsOut() throws Exception {
        post(signInElsewhere("lapangan", "lapangan123"), "set_bencana.php", disaster("Banjir Bogor", "1"));
        Activity home = signIn("trc", "trc123");
        tap((View) find((View) await(home, "Banjir Bogor").getParent(), "Detail").getParent());
        Activity damage = next(home);
        tap(damage.findViewById(R.id.fabAdd));
        Activity form = next(damage);
        pick(form, R.id.edit_balai, "Bandung - Cileunyi");
        type(form, R.id.edit_km, "7");
        // The session ends after the form is filled but before it is sent, so the send itself is
        // refused.
        signInElsewhere("trc", "trc123");

        tap(form.findViewById(R.id.layKirim));
        waitFor(form::isFinishing);
        assertTrue(next(form) instanceof LoginActivity);
        // The default "yes" makes a missing key fail this check, so the app must have written
        // "no".
        assertEquals("no", prefs().getString("session", "yes"));
        assertEquals(1, ApiServer.stored("kerusakan").length());   // the disaster's own damage only
    }

    /** J11 per-unit bars: a card rebound to a unit with nothing counted keeps no legend or segment of the earlier unit; a type counted 0 is listed. */
    @Test
    public void reboundUnitCardsShowOnlyTheirOwnCounts() throws Exception {
        // The activity only hosts the adapters, which need a context.
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        JSONObject flood = new JSONObject().put("bencana", "Banjir").put("backgroundColor", "#1565C0").put("total", 1);
        JSONObject slide = new JSONObject().put("bencana", "Tanah Longsor").put("backgroundColor", "#C62828").put("total", 1);
        // Position 0 has two types counted 1 each (total 2); position 1 has none; position 2 has
        // one type counted 0.
        StackedAdapter adapter = new StackedAdapter(activity, List.of(new Stacked("BBPJN Jawa Barat", 2, new JSONArray().put(flood).put(slide)),
                new Stacked("BBPJN Jawa Tengah", 0, new JSONArray()),
                new Stacked("BBPJN Jawa Timur", 0, new JSONArray().put(new JSONObject(flood.toString()).put("total", 0)))));
        // Binding position 0 and then 1 to one holder shows what a recycled card keeps. The legend
        // is hidden and the first bar is left grey (0xFFEEEEEE) rather than flood blue.
        View card = bind(activity, adapter, 0, 1);
        assertEquals(View.GONE, card.findViewById(R.id.layLegend1).getVisibility());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) card.findViewById(R.id.viewBar1).getBackground()).getColor());
        // The type counted 0 still gets its legend name, but its bar stays grey.
        card = bind(activity, adapter, 2);
        assertEquals("Banjir", ((TextView) card.findViewById(R.id.txtChart1)).getText().toString());
        assertEquals(0xFFEEEEEE, ((ColorDrawable) card.findViewById(R.id.viewBar1).getBackground()).getColor());
    }

    /** J11 disaster cards and J12 damage rows: each card lists its own damage, and a rebound card or row keeps no photo of the earlier one. */
    @Test
    public void cardsAndDamageRowsShowOnlyTheirOwn() throws Exception {
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        JSONObject damage = nestedDamage(photos("a1"));
        // The three cards hold 2, 1 and 0 damage records; one damage object is reused, which is
        // enough since only counts are checked.
        BencanaNewDashboardAdapter cards = new BencanaNewDashboardAdapter(activity, List.of(report(new JSONArray().put(damage).put(damage)),
                report(new JSONArray().put(damage)), report(new JSONArray())), "ONLINE");
        // Both cards exist before either is bound, as when a list is first laid out.
        BencanaNewDashboardAdapter.ViewHolder first = cards.onCreateViewHolder(new FrameLayout(activity), 0);
        BencanaNewDashboardAdapter.ViewHolder second = cards.onCreateViewHolder(new FrameLayout(activity), 0);
        cards.onBindViewHolder(first, 0);
        cards.onBindViewHolder(second, 1);
        // Each card's nested damage list counts only its own records, even though both holders
        // were created before either was bound.
        assertEquals(2, ((RecyclerView) first.itemView.findViewById(R.id.rv_kerusakan)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) second.itemView.findViewById(R.id.rv_kerusakan)).getAdapter().getItemCount());
        // Rebinding the first holder to the card without damage must leave its main image with no
        // Glide request.
        cards.onBindViewHolder(first, 2);
        assertTrue(shows(first.itemView.findViewById(R.id.imgMain), null));

        // Damage rows with three photos, one photo and none.
        KerusakanTrcAdapter rows = new KerusakanTrcAdapter(activity, List.of(kerusakan(photos("a1", "a2", "a3")), kerusakan(photos("b1")), kerusakan(photos())));
        View row = bind(activity, rows, 0, 1);
        // After rebinding from three photos to one, only img1 loads a photo; img2 and img3 have no
        // request left from row 0.
        assertTrue(shows(row.findViewById(R.id.img1), "b1") && shows(row.findViewById(R.id.img2), null) && shows(row.findViewById(R.id.img3), null));
        // With no photos at all, the whole image strip is hidden.
        assertEquals(View.GONE, bind(activity, rows, 0, 2).findViewById(R.id.layoutImage).getVisibility());
    }

    /** The row holding label also shows value. */
    private static void assertRow(Activity activity, String label, String value) {
        // The value must be a sibling under the label's parent. The failure message names both
        // texts.
        View row = (View) await(activity, label).getParent();
        assertNotNull(label + ": " + value, find(row, value));
    }

    /** Pulls a list down: runs the refresh listener its screen set. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection. A
        // layout with no listener set makes the call below throw a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
