/*
 * Exercises several dashboard, damage, offline-queue and placeholder screens under Robolectric
 * against the stub ApiServer. Its received call names and stored tables show what each screen
 * actually sent. Most tests sign in, seed a disaster through postDisaster or post, build the
 * activity, drive it with taps, picks and typing, and then assert the visible text. Offline is
 * simulated by setting the ConnectivityManager shadow's active network to null and restoring the
 * saved NetworkInfo later. Queued reports live in the data_kiriman, url_kiriman and tipe_kiriman
 * preferences as @-joined lists, where "-" means empty. Adapter tests bind rows directly and then
 * bind a later position, which must show none of the earlier row's photos.
 */
package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.DruAdapterAdmin;
import app.bencana.com.adapter.KerusakanAdapter;
import app.bencana.com.adapter.OfflineAdapter;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.adapter.model.Offline;
import app.bencana.com.util.Global;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** J14-J18: the screens nothing in the app starts, opened directly by an Intent after signing in. */
public class OldScreensTest extends AppTest {

    /** J14: old dashboard map, from a disaster marker to its damage and the nearest units. */
    @Test
    public void oldDashboardDrillsFromDisasterToNearestUnits() throws Exception {
        signIn("admin", "admin123");
        postDisaster();
        // setup() takes MainActivity through create, start, postCreate, resume and visible in one
        // call, so the map screen is live before the first assertion.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header shows the signed-in user's display name rather than the login name passed to
        // signIn.
        assertEquals("Siti Rahayu", text(main, R.id.userStatus));
        assertEquals("Dashboard App v15", text(main, R.id.textFoot));

        // Each step taps something the previous step revealed: the disaster marker, then its
        // detail, then one of its roads, then the nearest units for that road.
        tap(await(main, "Longsor Puncak"));
        assertTrue(main.findViewById(R.id.information).isShown());
        tap(main.findViewById(R.id.detail));
        tap(await(main, "Ciawi - Puncak - Cianjur"));
        // The description comes from the record disaster() builds, because postDisaster overrides
        // only the road id and the estimated value.
        assertEquals("Badan jalan amblas", text(main, R.id.txt3_rusak));
        tap(main.findViewById(R.id.terdekat));
        // Waiting for the unit name shows that the nearest-unit list loaded, and the unit panel's
        // first field then holds that same name.
        assertNotNull(await(main, "Excavator PC200"));
        assertEquals("Excavator PC200", text(main, R.id.txt1dru));
    }

    /** J15: a damage posted online shows in the list; one made offline is queued, listed, then sent once. */
    @Test
    public void fieldDamageIsPostedOnlineAndQueuedOffline() throws Exception {
        signIn("lapangan", "lapangan123");
        // id is the server's id for the new disaster, which damageList passes on as the bencana_id
        // extra.
        String id = postDisaster();
        Activity list = open(damageList(id));
        // The row label joins KM and metres as (KM 12+300) ahead of the road name.
        assertNotNull(await(list, "(KM 12+300) Ciawi - Puncak - Cianjur"));

        tap(list.findViewById(R.id.fabAdd));
        // next follows the activity that the tap started, here the damage form.
        Activity form = next(list);
        fillDamage(form, "Bandung - Cileunyi", "5");
        tap(form.findViewById(R.id.submit));
        // An online submit finishes the form, and the list that comes back is the one the form
        // started.
        waitFor(form::isFinishing);
        list = next(form);
        assertNotNull(await(list, "(KM 5+100) Bandung - Cileunyi"));
        // Index 1 is the form's record, placed after the one postDisaster stored at index 0, and
        // the picked emergency type is saved under darurat.
        assertEquals("Jembatan Putus", ApiServer.stored("kerusakan").getJSONObject(1).getString("darurat"));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so it can be restored before the queue is sent.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what makes the list show its offline layout below.
        shadowOf(network).setActiveNetworkInfo(null);
        list = open(damageList(id));
        assertTrue(list.findViewById(R.id.layOffline).isShown());
        assertNotNull(await(list, "(KM 5+100) Bandung - Cileunyi"));
        tap(list.findViewById(R.id.fabAdd));
        form = next(list);
        fillDamage(form, "Ajibarang - Purwokerto", "7");
        // snapShot runs before submit; the record later sent from the queue is expected to hold
        // exactly one photo.
        snapShot(form);
        tap(form.findViewById(R.id.submit));
        Activity offlineList = open(damageList(id));
        ((RecyclerView) offlineList.findViewById(R.id.rv_kerusakan)).scrollToPosition(2);
        // The queued report is the third row, after the seeded and online ones, so the list is
        // scrolled to position 2 first so that await can find it.
        assertNotNull(await(offlineList, "(KM 7+100) Ajibarang - Purwokerto"));

        // An offline submit leaves the form with a dialog, and its submit2 button starts the queue
        // screen from the form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit2));
        Activity queue = next(form);
        // The queue counts only the offline report, because the earlier two went to the server
        // directly.
        assertEquals("Total 1 Laporan", text(queue, R.id.txs1));
        // Connectivity is restored before the tap, so the queued report is posted instead of
        // staying in the queue.
        shadowOf(network).setActiveNetworkInfo(online);
        tap(queue.findViewById(R.id.submit));
        // notfound appears once the queue has nothing left.
        waitFor(() -> queue.findViewById(R.id.notfound).isShown());
        assertEquals("-", prefs().getString("data_kiriman", ""));
        // There are two calls in all, the online post and the one queued report, so nothing was
        // sent twice.
        assertEquals(2, Collections.frequency(ApiServer.received, "set_kerusakan.php"));
        // Index 2 is the queued report, after the seeded record and the online one.
        JSONObject sent = ApiServer.stored("kerusakan").getJSONObject(2);
        assertEquals("Ajibarang - Purwokerto", sent.getString("ruas_name"));
        assertEquals(1, sent.getJSONArray("photos").length());
    }

    /** J16: old admin dashboard, the chosen disaster's summary and its damage map. */
    @Test
    public void oldAdminDashboardShowsTheChosenDisasterAndItsDamage() throws Exception {
        signIn("admin", "admin123");
        // Two disasters with different roads and values are posted; the board starts on the later
        // one, so the first one's figures appear only after picking it.
        postDisaster("Longsor Puncak", "101", "2500000");
        postDisaster("Banjir Kepanjen", "301", "750000");
        Activity board = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertNotNull(await(board, "2 Bencana Aktif"));
        assertEquals("Banjir Kepanjen", text(board, R.id.txtChoice));

        pick(board, R.id.layoutChoice, "Longsor Puncak");
        // The value 2500000 is shown as rupiah with dots between thousands: 2,500,000 becomes Rp
        // 2.500.000.
        assertEquals("Rp 2.500.000", text(board, R.id.txtTitik1));
        // Tanah Longsor is the disaster type from disaster(), not the disaster's name.
        assertEquals("Tanah Longsor", text(board, R.id.txt1));
        tap(board.findViewById(R.id.location));
        Activity damage = next(board);
        // The damage map's title names the picked disaster, showing the choice was handed to the
        // started screen.
        assertEquals("Longsor Puncak", text(damage, R.id.txs2));
        tap(await(damage, "Ciawi - Puncak - Cianjur"));
        assertEquals("Badan jalan amblas", text(damage, R.id.txt3_rusak));
        // The seeded record has one photo, so the image area is visible.
        assertTrue(damage.findViewById(R.id.layoutImage).isShown());
        tap(damage.findViewById(R.id.terdekat));
        // terdekat is checked on the started Intent, whose kerusakan_id must be the id of the only
        // damage record posted here.
        assertEquals("1", shadowOf(damage).getNextStartedActivity().getStringExtra("kerusakan_id"));
    }

    /** J16: the damage map draws a reply that came before the map, follows a tap on any road name, empties the photo slots an entry doesn't fill, and keeps one map when recreated. */
    @Test
    public void damageMapFollowsEachMarkerAndItsOwnPhotos() throws Exception {
        signIn("admin", "admin123");
        JSONObject body = disaster("Longsor Puncak", "2");
        JSONObject one = body.getJSONArray("kerusakan").getJSONObject(0);
        // three copies the seeded damage onto road 102 and gets two more copies of its first
        // photo, for three photos in all.
        JSONObject three = new JSONObject(one.toString()).put("ruas_id", "102");
        three.getJSONArray("photo").put(one.getJSONArray("photo").get(0)).put(one.getJSONArray("photo").get(0));
        // one keeps its single photo but gets road id 0 with a typed road name, which the screen
        // must show in place of a known road.
        one.put("ruas_id", "0").put("ruas", "Jl. Raya Puncak (KM 5+200)");
        String id = post("set_bencana.php", body.put("kerusakan", new JSONArray().put(three).put(one))).getString("id");
        // Only create() runs here, so the server reply can arrive before the map is started.
        ActivityController<KerusakanAdminActivity> screen = Robolectric.buildActivity(KerusakanAdminActivity.class,
                new Intent(app, KerusakanAdminActivity.class).putExtra("bencana_id", id).putExtra("bencana_title", "Longsor Puncak")).create();
        // Waiting for the total before start() proves the reply came first.
        waitFor(() -> "Total 2 Kerusakan".equals(text(screen.get(), R.id.txs1)));
        Activity damage = screen.start().resume().visible().get();

        tap(find(damage, "Bandung - Cileunyi"));
        // second is the stored address of the second photo of record 0, which is the three-photo
        // record on road 102, listed as Bandung - Cileunyi.
        String second = ApiServer.stored("kerusakan").getJSONObject(0).getJSONArray("photos").getJSONObject(1).getString("photo");
        assertTrue(glideRequest(damage, R.id.img2).contains(second));
        tap(find(damage, "Jl. Raya Puncak (KM 5+200)"));
        assertEquals("Jl. Raya Puncak (KM 5+200)", text(damage, R.id.txt2_rusak));
        // The one-photo entry must not leave the previous entry's second photo in img2.
        assertFalse(glideRequest(damage, R.id.img2).contains(second));

        // Recreated, the screen opens on the last damage (one photo) in its one map.
        tap(find(damage, "Bandung - Cileunyi"));
        // recreate swaps in a new activity instance, so screen.get() is used from here on instead
        // of damage.
        screen.recreate();
        waitFor(() -> "Jl. Raya Puncak (KM 5+200)".equals(text(screen.get(), R.id.txt2_rusak)));
        // url_image2 is static and outlives the old instance; it must be null because the entry
        // shown has only one photo.
        assertNull(KerusakanAdminActivity.url_image2);
        // The map container keeps a single child, so recreating does not stack a second map view.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.map)).getChildCount());
    }

    /** J14/J16 unit list (DruAdapterAdmin): each photo in its own slot, none kept from an earlier unit, and a tap opens the row's own photo. */
    @Test
    public void unitRowsShowAndOpenTheirOwnPhotos() throws Exception {
        // ArcgisActivity only serves as the host activity for binding rows.
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        // Units with four, one and no photos cover a full row, a partial row and an empty one.
        DruAdapterAdmin adapter = new DruAdapterAdmin(activity, List.of(unit(photos("a1", "a2", "a3", "a4")), unit(photos("b1")), unit(photos())));
        View first = bind(activity, adapter, 0);
        int[] slots = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        for (int i = 0; i < 4; i++) {
            assertTrue(shows(first.findViewById(slots[i]), "a" + (i + 1)));
        }
        // Position 1 bound after position 0 must show b1 in the first slot and nothing in the
        // second, where a2 was.
        View rebound = bind(activity, adapter, 0, 1);
        assertTrue(shows(rebound.findViewById(R.id.img1), "b1") && shows(rebound.findViewById(R.id.img2), null));
        // A unit without photos hides the whole image area instead of leaving empty slots.
        assertEquals(View.GONE, bind(activity, adapter, 0, 2).findViewById(R.id.layoutImage).getVisibility());
        // Tapping a slot opens a zoom dialog with that row's own first photo.
        tap(first.findViewById(R.id.img1));
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(R.id.myZoomageView), "a1"));
    }

    /**
     * Every unit built here shares all fields except the photo array, so rows can differ only by
     * their photos.
     */
    private static AlatBeratNew unit(JSONArray photos) {
        return new AlatBeratNew("1", "Excavator PC200", "1", "-", "-", "-", "Komatsu", "-", "-", "Baik", "BBPJN Jawa Barat", "-6.7", "106.9", photos);
    }

    /** J15 damage list, online and offline: each photo in its own slot, none kept from an earlier row or set late by one, and a tap opens the row's own photo. */
    @Test
    public void damageRowsShowAndOpenTheirOwnPhotos() throws Exception {
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        // The ONLINE adapter gets the same three photo shapes as the unit test.
        KerusakanAdapter online = new KerusakanAdapter(activity, List.of(kerusakan(photos("a1", "a2", "a3")), kerusakan(photos("b1")), kerusakan(photos())), "ONLINE");
        View row = bind(activity, online, 0);
        assertTrue(shows(row.findViewById(R.id.img1), "a1") && shows(row.findViewById(R.id.img2), "a2") && shows(row.findViewById(R.id.img3), "a3"));
        row = bind(activity, online, 0, 1);
        assertTrue(shows(row.findViewById(R.id.img1), "b1") && shows(row.findViewById(R.id.img2), null));
        assertEquals(View.GONE, bind(activity, online, 0, 2).findViewById(R.id.layoutImage).getVisibility());

        // Offline: a kept row's five photos come from the server; queued rows' photos are inline.
        JSONObject body = disaster("Longsor Puncak", "2");
        JSONArray five = body.getJSONArray("kerusakan").getJSONObject(0).getJSONArray("photo");
        // Four copies of the first photo give the record five photos, enough to reach img5.
        for (int i = 0; i < 4; i++) {
            five.put(five.get(0));
        }
        post(signInElsewhere("lapangan", "lapangan123"), "set_bencana.php", body);
        // Row 0 takes the photos the server stored, while rows 1 and 2 carry inline jpeg and png
        // data URIs.
        KerusakanAdapter offline = new KerusakanAdapter(activity, List.of(kerusakan(ApiServer.stored("kerusakan").getJSONObject(0).getJSONArray("photos")),
                kerusakan(photos(dataUri("jpeg"))), kerusakan(photos(dataUri("png")))), "OFFLINE");
        // A late download meant for row 0 must not land in this rebound view.
        View rebound = bind(activity, offline, 0, 1);   // before the server's photos came
        View kept = bind(activity, offline, 0);
        // img5 is row 0's last slot, so once it holds a bitmap, row 0's loads are done and the
        // null check on the rebound view means something.
        waitFor(() -> bitmap(kept, R.id.img5) != null);
        assertNull(bitmap(rebound, R.id.img2));
        // A png data URI must decode as well as a jpeg one.
        View png = bind(activity, offline, 2);
        assertNotNull(bitmap(png, R.id.img1));
        tap(rebound.findViewById(R.id.img1));
        // The zoom dialog must show the rebound row's own first bitmap, not row 0's.
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(R.id.myZoomageView), String.valueOf(bitmap(rebound, R.id.img1))));
    }

    /** J15 offline queue: a rebound row keeps none of the earlier report's photos, and a tap opens the row's own photo. */
    @Test
    public void queuedReportsShowAndOpenTheirOwnPhotos() throws Exception {
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        List<Offline> queue = new ArrayList<>();
        // The queued reports hold two jpegs, one png and no photos, in that order.
        for (JSONArray photos : new JSONArray[]{photos(dataUri("jpeg"), dataUri("jpeg")), photos(dataUri("png")), photos()}) {
            JSONObject report = new JSONObject().put("titik_km", "5").put("titik_m", "100").put("ruas_name", "Bandung - Cileunyi").put("description", "Retak memanjang")
                    .put("date_edit", "17-Dec-2024").put("status_name", "Rusak Berat").put("darurat_name", "Jembatan Putus").put("photos", photos);
            queue.add(new Offline(report.toString(), "set_kerusakan.php", "kerusakan", false, false));
        }
        OfflineAdapter adapter = new OfflineAdapter(activity, queue);
        View first = bind(activity, adapter, 0);
        View rebound = bind(activity, adapter, 0, 1);
        // The one-photo report must leave img2 empty after the two-photo report filled it.
        assertNull(bitmap(rebound, R.id.img2));
        tap(first.findViewById(R.id.img1));
        assertTrue(shows(ShadowDialog.getLatestDialog().findViewById(R.id.myZoomageView), String.valueOf(bitmap(first, R.id.img1))));
        // A report without photos hides the image area.
        assertEquals(View.GONE, bind(activity, adapter, 0, 2).findViewById(R.id.layoutImage).getVisibility());
    }

    /** The bitmap the row's image view shows, or null. */
    private static Bitmap bitmap(View row, int image) {
        Drawable drawable = ((ImageView) row.findViewById(image)).getDrawable();
        // The cast expects a BitmapDrawable; any other drawable type would throw
        // ClassCastException.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /** J14: markers whose names hold dots, brackets or a plus open their own panels. */
    @Test
    public void oldDashboardMarkersWithSignsInTheirNamesOpenTheirPanels() throws Exception {
        // seed() is changed before sign-in, so the first unit's name carries a dot and brackets
        // when the app loads it.
        seed().getJSONArray("dru").getJSONObject(0).put("nama", "Excavator PC.200 (Baru)");
        signIn("admin", "admin123");
        JSONObject body = disaster("Longsor Puncak (KM 12+300)", "2");
        JSONObject road = body.getJSONArray("kerusakan").getJSONObject(0);
        // Two damage records are posted: a copy on road 102, and the original turned into a typed
        // road name with brackets and a plus.
        body.put("kerusakan", new JSONArray().put(new JSONObject(road.toString()).put("ruas_id", "102"))
                .put(road.put("ruas_id", "0").put("ruas", "Jl. Raya Puncak (KM 12+300)")));
        post("set_bencana.php", body);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(await(main, "Longsor Puncak (KM 12+300)"));
        assertTrue(main.findViewById(R.id.information).isShown());
        tap(main.findViewById(R.id.detail));
        tap(await(main, "Jl. Raya Puncak (KM 12+300)"));
        assertEquals("Jl. Raya Puncak (KM 12+300)", text(main, R.id.txt2_rusak));
        tap(main.findViewById(R.id.terdekat));
        // Another unit is opened first, so the next tap has to switch the panel to the unit with
        // signs in its name.
        tap(await(main, "Wheel Loader"));
        assertEquals("Wheel Loader", text(main, R.id.txt1dru));
        tap(find(main, "Excavator PC.200 (Baru)"));
        assertEquals("Excavator PC.200 (Baru)", text(main, R.id.txt1dru));
    }

    /** J14: the unit map's panel shows the tapped unit's photos and none of an earlier unit's, also when two units share a name. */
    @Test
    public void unitMapPanelShowsOnlyTheTappedUnitsPhotos() throws Exception {
        // The second unit is renamed to match the first, so the panel has to tell units apart by
        // more than their name.
        seed().getJSONArray("dru").getJSONObject(1).put("nama", "Excavator PC200");
        signIn("admin", "admin123");
        // A data-URI jpeg is built from jpeg() bytes and posted twice, so unit 1 gets two photos.
        JSONObject photo = new JSONObject().put("photo", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg()));
        post("set_posisi_dru.php", new JSONObject().put("table", "posisi_dru").put("action", "insert").put("dru_id", "1")
                .put("latitude", "-6.69").put("longitude", "106.89").put("description", "Siaga").put("photos", new JSONArray().put(photo).put(photo)));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.alat));
        tap(await(main, "Excavator PC200"));
        // imgThumb2 is visible because unit 1 has two photos.
        assertTrue(main.findViewById(R.id.imgThumb2).isShown());
        tap(find(main, "Wheel Loader"));
        assertEquals("Wheel Loader", text(main, R.id.txt1));
        // Wheel Loader has no photos, so after switching, every image view must be hidden.
        assertFalse(main.findViewById(R.id.imgMain).isShown() || main.findViewById(R.id.imgThumb1).isShown() || main.findViewById(R.id.imgThumb2).isShown());
    }

    /** J14: each map screen keeps one map of its own, also when the activity is recreated. */
    @Test
    public void oldDashboardKeepsOneMapPerScreen() {
        signIn("admin", "admin123");
        // The controller is kept so the same screen can be recreated later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = screen.get();
        // Each map view is visited in turn, and none of them may add another map fragment.
        tap(main.findViewById(R.id.alat));
        await(main, "Excavator PC200");
        tap(main.findViewById(R.id.home));
        tap(main.findViewById(R.id.Layout2));
        tap(main.findViewById(R.id.drawer2));
        assertEquals(1, maps(screen.get().getSupportFragmentManager()));
        screen.recreate();
        // The recreated activity builds its map again, so the checks wait until the map view
        // exists.
        waitFor(() -> screen.get().findViewById(R.id.map) != null);
        assertEquals(1, maps(screen.get().getSupportFragmentManager()));
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.map)).getChildCount());
    }

    /** Map fragments under this manager, its fragments' own managers included, that have a view. */
    private static int maps(FragmentManager manager) {
        int count = 0;
        for (Fragment f : manager.getFragments()) {
            // A SupportMapFragment counts only while it has a view, and the search descends only
            // into added fragments, because getChildFragmentManager throws for a fragment that is
            // not attached.
            count += (f instanceof SupportMapFragment && f.getView() != null ? 1 : 0) + (f.isAdded() ? maps(f.getChildFragmentManager()) : 0);
        }
        return count;
    }

    /** J15: offline with no roads kept, the road picker opens empty and its search takes typing. */
    @Test
    public void roadPickerWithNoKeptRoadsTakesTyping() {
        signIn("lapangan", "lapangan123");
        // The app is offline from the start, before any road list was loaded, so no roads are kept
        // and the id 1 needs no posted disaster.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity list = open(damageList("1"));
        tap(list.findViewById(R.id.fabAdd));
        Activity form = next(list);
        tap(form.findViewById(R.id.edit_balai));
        View picker = sheet(form);
        ((EditText) picker.findViewById(R.id.edit_search)).setText("Band");
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.rv_list)).getChildCount());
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
        // The second sign-in replaces this session, so the dashboard's first request is refused
        // with the server's message.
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
        // The empty form names the road first.
        tap(form.findViewById(R.id.submit));
        assertNotNull(await(form, "Nama Ruas tidak boleh kosong !!"));
        pick(form, R.id.edit_balai, "Bandung - Cileunyi");
        type(form, R.id.edit_km, "5");
        type(form, R.id.edit_m, "100");
        // With road, KM and m filled, the next missing field named is the emergency type.
        tap(form.findViewById(R.id.submit));
        assertNotNull(await(form, "Jenis darurat tidak boleh kosong !!"));
        assertEquals(0, Collections.frequency(ApiServer.received, "set_kerusakan.php"));
        // The getString default is also "-", so this passes whether the key is absent or holds the
        // empty marker.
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
        // The session is replaced after filling but before submit, so only the submit request is
        // refused.
        signInElsewhere("lapangan", "lapangan123");
        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", prefs().getString("session", "yes"));
        // Only the record postDisaster stored is kept on the server.
        assertEquals(1, ApiServer.stored("kerusakan").length());
    }

    /** J15: submit tapped again while the queue goes out sends each queued report once. */
    @Test
    public void offlineQueueTappedTwiceSendsEachReportOnce() throws Exception {
        signIn("lapangan", "lapangan123");
        String id = postDisaster();
        // The queued URL carries user_id and session from the preferences.
        String url = Global.PATH_TAMBAH_KERUSAKAN + "?user_id=" + prefs().getString("user_id", "") + "&session=" + prefs().getString("mobile_session", "");
        JSONObject damage = disaster("Longsor Puncak", "2").getJSONArray("kerusakan").getJSONObject(0).put("bencana_id", id);
        // damage.put changes the same object: toString() runs first with KM 5, then KM 7 is set
        // and the concatenation reads it, so the queue holds two different reports joined by @.
        prefs().edit().putString("data_kiriman", damage.put("titik_km", "5").toString() + "@" + damage.put("titik_km", "7"))
                .putString("url_kiriman", url + "@" + url).putString("tipe_kiriman", "kerusakan@kerusakan").apply();
        Activity queue = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        assertEquals("Total 2 Laporan", text(queue, R.id.txs1));
        // The second tap comes before the main thread gets the first reply.
        queue.findViewById(R.id.submit).performClick();
        // performClick calls the listener directly, twice, with no idling of the main looper
        // between the clicks.
        queue.findViewById(R.id.submit).performClick();
        // Three stored records means the seeded one plus the two queued ones, each sent once.
        waitFor(() -> ApiServer.stored("kerusakan").length() == 3);
        waitFor(() -> queue.findViewById(R.id.notfound).isShown());
        assertEquals(2, Collections.frequency(ApiServer.received, "set_kerusakan.php"));
    }

    /**
     * A failed queue send leaves the report queued and the submit button usable, first when no
     * server answers and then when the session is refused.
     */
    @Test
    public void aQueueSendThatFailsCanBeTriedAgain() throws Exception {
        signIn("lapangan", "lapangan123");
        // url points at the stub server's damage path and is used only in the second half of the
        // test.
        String url = Global.PATH_TAMBAH_KERUSAKAN + "?user_id=" + prefs().getString("user_id", "") + "&session=" + prefs().getString("mobile_session", "");
        prefs().edit().putString("data_kiriman", disaster("Longsor Puncak", "2").getJSONArray("kerusakan").getJSONObject(0).toString())
                .putString("url_kiriman", "http://127.0.0.1:1/set_kerusakan.php?user_id=7").putString("tipe_kiriman", "kerusakan").apply();
        // No server answers: the offline popup shows and the submit button comes back.
        Activity queue = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        tap(queue.findViewById(R.id.submit));
        waitFor(() -> queue.findViewById(R.id.txtSign).isShown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // isReady is static and true again after the failure, so another tap may send.
        assertTrue(OfflineActivity.isReady);

        // The server refuses the session: the same.
        prefs().edit().putString("url_kiriman", url).apply();
        signInElsewhere("lapangan", "lapangan123");
        Activity again = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        tap(again.findViewById(R.id.submit));
        waitFor(() -> again.findViewById(R.id.txtSign).isShown());
        assertTrue(OfflineActivity.isReady);
        // The one report stays queued after the refusal.
        assertEquals("Total 1 Laporan", text(again, R.id.txs1));
    }

    /** The start of the field damage list, with the extras it reads. */
    private Intent damageList(String disaster) {
        // This list reads its heading from the title extra, while the damage map screen reads
        // bencana_title.
        return new Intent(app, KerusakanActivity.class).putExtra("bencana_id", disaster).putExtra("title", "Longsor Puncak");
    }

    /** Fills the damage form: road and the two other pickers, KM + m. */
    private static void fillDamage(Activity form, String road, String km) {
        // The fields are filled in form order, and m is always 100, so a row reads as (KM
        // <km>+100).
        pick(form, R.id.edit_balai, road);
        type(form, R.id.edit_km, km);
        type(form, R.id.edit_m, "100");
        pick(form, R.id.edit_darurat, "Jembatan Putus");
        pick(form, R.id.edit_status, "Rusak Berat");
        type(form, R.id.address_detail, "Retak memanjang");
    }

    /** What Glide was last asked to load into the image view. */
    private static String glideRequest(Activity activity, int image) {
        // String.valueOf gives "null" for a view with no Glide tag rather than throwing, so
        // contains checks still run.
        return String.valueOf(((ImageView) activity.findViewById(image)).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private static String postDisaster() throws Exception {
        // The defaults are road 101 and value 2500000, which the board shows as Rp 2.500.000.
        return postDisaster("Longsor Puncak", "101", "2500000");
    }

    /** Posts a landslide with one damage record (road, estimated value, one photo) as the signed-in user; returns its id. */
    private static String postDisaster(String name, String road, String value) throws Exception {
        // Every caller in this class passes "2" as the second argument to disaster.
        JSONObject disaster = disaster(name, "2");
        disaster.getJSONArray("kerusakan").getJSONObject(0).put("ruas_id", road).put("taksiran_nilai", value);
        return post("set_bencana.php", disaster).getString("id");
    }
}
