/*
 * Walks a signed-in field account through the report screens under Robolectric and checks both
 * what the screens show and what ApiServer keeps. Each test taps views, moves to the activity the
 * last one started with next, and then asserts on texts on screen and on the JSON in
 * ApiServer.stored or the script names in ApiServer.received. Offline runs clear the active
 * network on the shadow ConnectivityManager, so reports go into the "data_offline" preference
 * until the network returns. The private helpers at the end fill each form with fixed values, so
 * later assertions can compare against them.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.bencana.com.adapter.KerusakanNewAdapter;
import app.bencana.com.adapter.PenangananAdapter;
import app.bencana.com.adapter.model.KerusakanNew;
import app.bencana.com.adapter.model.Penanganan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** J5 report a new disaster, J6 offline queue, J7 add damage, J8 handling, against the stand-in. */
public class ReportTest extends AppTest {

    @Test
    public void newDisasterWithTwoDamageRecordsShowsOnTheFieldHome() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        tap(home.findViewById(R.id.fabAdd));
        Activity form = next(home);
        fillDisaster(form, "Banjir Ciawi");
        // Each imgPlus tap followed by answerCamera adds one photo to the disaster, so after two
        // rounds the second slot imgUpload2 must be visible and the stored disaster holds two
        // photos.
        tap(form.findViewById(R.id.imgPlus));
        answerCamera(form);
        tap(form.findViewById(R.id.imgPlus));
        answerCamera(form);
        assertTrue(form.findViewById(R.id.imgUpload2).isShown());
        tap(form.findViewById(R.id.layNext));

        Activity first = next(form);
        fillDamage(first, "Ciawi", "Ciawi - Puncak - Cianjur", "12");
        // After sb_md is tapped, the text "Tersedia" must be on screen.
        tap(first.findViewById(R.id.sb_md));
        assertNotNull(find(first, "Tersedia"));
        // Two shots here and one on the second form give the "Foto Kerusakan (2)" and "Foto
        // Kerusakan (1)" rows checked on the home screen.
        snapShot(first);
        snapShot(first);
        // layTambah opens another damage form chained to the same disaster, which is how the
        // report ends up with two damage records.
        tap(first.findViewById(R.id.layTambah));

        Activity second = next(first);
        fillDamage(second, "Bandung", "Bandung - Cileunyi", "7");
        snapShot(second);
        tap(second.findViewById(R.id.layKirim));
        // The test waits until the second form finishes, because next reads the activity that this
        // form started on its way out.
        waitFor(second::isFinishing);

        Activity back = next(second);
        assertTrue(back instanceof MainActivityLapanganNew);
        // The card is expanded by tapping the parent of its header text, and the count 2 in that
        // header comes from the two damage forms.
        tap(((View) await(back, "Infrastruktur Terdampak (2)").getParent()));
        assertNotNull(await(back, "Ciawi - Puncak - Cianjur"));
        assertNotNull(find(back, "Bandung - Cileunyi"));
        assertNotNull(find(back, "Foto Kerusakan (2)"));
        assertNotNull(find(back, "Foto Kerusakan (1)"));

        // Index 0 is this report's disaster, because each test begins with nothing stored.
        JSONObject bencana = ApiServer.stored("bencana").getJSONObject(0);
        assertEquals("Banjir Ciawi", bencana.getString("nama"));
        assertEquals(2, bencana.getJSONArray("photos").length());
        JSONArray damage = ApiServer.stored("kerusakan");
        assertEquals(2, damage.length());
        // Both damage records must point at the disaster's server id and carry the emergency type
        // that fillDamage picks.
        for (int i = 0; i < 2; i++) {
            assertEquals(bencana.getString("id"), damage.getJSONObject(i).getString("bencana_id"));
            assertEquals("Jembatan Putus", damage.getJSONObject(i).getString("darurat"));
        }
    }

    @Test
    public void offlineReportsAreQueuedAndSentOneAtATime() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the form shows layOffline and the send goes into the local queue
        // instead of to the server.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity queue = reportOffline(home, "Banjir Ciawi");
        assertNotNull(await(queue, "Total 1 Data Bencana"));
        // Backing out of the queue screen returns to the home screen, which next(queue) then
        // yields for the second report.
        queue.onBackPressed();
        queue = reportOffline(next(queue), "Banjir Bogor");
        queue.onBackPressed();
        home = next(queue);
        tap(home.findViewById(R.id.offline));
        queue = next(home);
        assertNotNull(await(queue, "Total 2 Data Bencana"));
        // The queue row joins the type and the regency that fillDisaster picks.
        assertNotNull(find(queue, "Banjir, Kabupaten Bogor"));
        // The queue is kept as one preference string with its records joined by "@", so two queued
        // reports split into exactly two parts.
        assertEquals(2, prefs().getString("data_offline", "-").split("@").length);
        assertEquals(0, ApiServer.stored("bencana").length());

        // Restoring a connected Wi-Fi network lets laySend send the queue.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(queue.findViewById(R.id.laySend));
        // Once sent, the list is empty and the preference is reset to "-".
        assertNotNull(await(queue, "Data tidak ditemukan"));
        assertEquals("-", prefs().getString("data_offline", "?"));
        // One set_bencana.php request per queued report, sent in queue order, as the names at
        // indices 0 and 1 show.
        assertEquals(2, count("set_bencana.php"));
        JSONArray stored = ApiServer.stored("bencana");
        assertEquals("Banjir Ciawi", stored.getJSONObject(0).getString("nama"));
        assertEquals("Banjir Bogor", stored.getJSONObject(1).getString("nama"));
        // Each queued report held one damage record, so the two sends store two records in total.
        assertEquals(2, ApiServer.stored("kerusakan").length());
    }

    @Test
    public void damageAddedFromACardShowsInThatCard() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        // The disaster is posted straight to the server with an empty damage list, and refresh
        // loads it, so its card reads "(0)".
        String id = post("set_bencana.php", disaster("Longsor Puncak", "2").put("kerusakan", new JSONArray())).getString("id");
        tap(home.findViewById(R.id.refresh));
        tap(((View) await(home, "Infrastruktur Terdampak (0)").getParent()));
        // The card menu is searched in the window's decor view, and choosing "Tambah Kerusakan"
        // opens a damage form tied to that disaster.
        press(decor(home), "Tambah Kerusakan");

        Activity form = next(home);
        // A damage form opened from a card hides layTambah, so no further damage forms can be
        // chained from it.
        assertFalse(form.findViewById(R.id.layTambah).isShown());
        fillDamage(form, "Puncak", "Ciawi - Puncak - Cianjur", "12");
        snapShot(form);
        tap(form.findViewById(R.id.layKirim));
        waitFor(form::isFinishing);

        Activity back = next(form);
        tap(((View) await(back, "Infrastruktur Terdampak (1)").getParent()));
        assertNotNull(await(back, "Ciawi - Puncak - Cianjur"));
        assertNotNull(find(back, "Foto Kerusakan (1)"));
        // One set_kerusakan.php request, linked to the posted disaster's id and carrying the KM
        // typed in fillDamage.
        assertEquals(1, count("set_kerusakan.php"));
        JSONObject damage = ApiServer.stored("kerusakan").getJSONObject(0);
        assertEquals(id, damage.getString("bencana_id"));
        assertEquals("12", damage.getString("titik_km"));
    }

    @Test
    public void handlingIsAddedToADamageAndListed() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        // Without an override of its damage list, the posted disaster shows one damage record on
        // its card.
        post("set_bencana.php", disaster("Longsor Puncak", "2"));
        tap(home.findViewById(R.id.refresh));
        tap(((View) await(home, "Infrastruktur Terdampak (1)").getParent()));
        press(decor(home), "Penanganan");

        Activity list = next(home);
        // The handling list starts empty for that damage record.
        assertNotNull(await(list, "Data tidak ditemukan"));
        tap(list.findViewById(R.id.fabAdd));
        Activity form = next(list);
        type(form, R.id.edit_progress, "60");
        type(form, R.id.edit_desc, "Pembersihan material longsor");
        // Two shots must yield two photos, which makes imgThumb2 visible in the list and gives the
        // stored handling record two photos.
        snapShot(form);
        snapShot(form);
        tap(form.findViewById(R.id.laySend));
        waitFor(form::isFinishing);

        list = next(form);
        assertNotNull(await(list, "Pembersihan material longsor"));
        assertNotNull(find(list, "60%"));
        assertNotNull(find(list, "0 Unit"));
        assertTrue(list.findViewById(R.id.imgThumb2).isShown());
        JSONObject handling = ApiServer.stored("penanganan").getJSONObject(0);
        // The handling record is linked to the only stored damage record.
        assertEquals(ApiServer.stored("kerusakan").getJSONObject(0).getString("id"), handling.getString("kerusakan_id"));
        assertEquals(2, handling.getJSONArray("photos").length());
    }

    @Test
    public void reportWithoutTypeShowsItsMessageAndGoesNoFurther() {
        Activity home = signIn("lapangan", "lapangan123");
        tap(home.findViewById(R.id.fabAdd));
        Activity form = next(home);
        // Only the name is filled and no type is picked, so layNext must show the type message and
        // start no activity.
        type(form, R.id.edit_nama, "Banjir Ciawi");
        tap(form.findViewById(R.id.layNext));
        assertNotNull(await(form, "Jenis bencana tidak boleh kosong !!"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void handlingFormNeedsDescriptionAndProgress() {
        signIn("lapangan", "lapangan123");
        // The handling form is opened directly with the extras it reads, here the damage id and a
        // title.
        Activity form = open(new Intent(app, TambahPenangananActivity.class).putExtra("kerusakan_id", "1").putExtra("title", "Ruas"));
        // With both fields empty, the description is checked first; progress is reported only once
        // the description has been typed.
        tap(form.findViewById(R.id.laySend));
        assertNotNull(await(form, "Deskripsi tidak boleh kosong !!"));
        type(form, R.id.edit_desc, "Pembersihan material");
        tap(form.findViewById(R.id.laySend));
        assertNotNull(await(form, "Progres tidak boleh kosong !!"));
        // Neither refusal sends a request.
        assertEquals(0, count("set_penanganan.php"));
    }

    @Test
    public void reportSentWithAStaleSessionLogsOut() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        tap(home.findViewById(R.id.fabAdd));
        Activity form = next(home);
        fillDisaster(form, "Banjir Ciawi");
        tap(form.findViewById(R.id.layNext));
        Activity damage = next(form);
        fillDamage(damage, "Ciawi", "Ciawi - Puncak - Cianjur", "12");
        // The same account signs in on another device, so this session is no longer valid.
        signInElsewhere("lapangan", "lapangan123");

        tap(damage.findViewById(R.id.layKirim));
        waitFor(damage::isFinishing);
        assertTrue(next(damage) instanceof LoginActivity);
        assertEquals("no", prefs().getString("session", "yes"));
        assertEquals("Akun sedang digunakan !!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiServer.stored("bencana").length());
    }

    @Test
    public void adminSeesHandlingWithoutTheAddButton() throws Exception {
        // The admin account lands on the dashboard, where layBencana opens the disaster list whose
        // card menu leads to the same handling list.
        Activity dashboard = signIn("admin", "admin123");
        post("set_bencana.php", disaster("Longsor Puncak", "2"));
        tap(dashboard.findViewById(R.id.layBencana));
        tap(((View) await(dashboard, "Infrastruktur Terdampak (1)").getParent()));
        press(decor(dashboard), "Penanganan");
        Activity list = next(dashboard);
        assertNotNull(await(list, "Data tidak ditemukan"));
        // For the admin, fabAdd is not shown, so no handling record can be added from this list.
        assertFalse(list.findViewById(R.id.fabAdd).isShown());
    }

    /** J8/J13: each photo keeps its own date, and a shot left without kirim adds no photo (not the last record's). */
    @Test
    public void handlingSendsOnlyItsOwnPhotosWithTheirDates() throws Exception {
        signIn("lapangan", "lapangan123");
        post("set_bencana.php", disaster("Longsor Puncak", "2"));
        // Two forms are sent: the first (shots 2) with two photos, and the second (shots 1) with
        // one photo plus a camera attempt that is cancelled and backed out of.
        for (int shots = 2; shots > 0; shots--) {
            Activity form = open(new Intent(app, TambahPenangananActivity.class).putExtra("kerusakan_id", "1").putExtra("title", "Ruas"));
            type(form, R.id.edit_progress, "60");
            type(form, R.id.edit_desc, "Pembersihan " + shots);
            snapShot(form);
            if (shots == 2) {
                snapShot(form);
            } else {
                tap(form.findViewById(R.id.imgPlus));
                Activity snap = next(form);
                // The camera result comes back RESULT_CANCELED, and that shot must add nothing to
                // the form's photos.
                shadowOf(snap).receiveResult(shadowOf(snap).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
                snap.onBackPressed();
            }
            tap(form.findViewById(R.id.laySend));
            waitFor(form::isFinishing);
        }
        // Each send logs its JSON body under the tag "==KIRIM==", so the second-to-last entry is
        // the first form and the last entry is the second form.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("==KIRIM==");
        JSONArray photos = new JSONObject(sent.get(sent.size() - 2).msg).getJSONArray("photos");
        for (int i = 0; i < 2; i++) {
            // Each photo must carry its own date in the form two digits/two digits/four digits,
            // then hours:minutes.
            assertTrue(photos.getJSONObject(i).optString("date_edit").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        }
        assertEquals(1, new JSONObject(sent.get(sent.size() - 1).msg).getJSONArray("photos").length());
        // The second stored handling record has only its own single photo.
        assertEquals(1, ApiServer.stored("penanganan").getJSONObject(1).getJSONArray("photos").length());
    }

    /** J5: back on the first damage form from the one "add another" opened, its pickers and send use its own fields. */
    @Test
    public void firstDamageFormKeepsItsFieldsAfterTheChainedOne() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        tap(home.findViewById(R.id.fabAdd));
        Activity form = next(home);
        fillDisaster(form, "Banjir Ciawi");
        tap(form.findViewById(R.id.layNext));
        // The first damage form is built through an ActivityController so the test can drive its
        // lifecycle while the chained form is in front.
        ActivityController<TambahKerusakanTrc> first = Robolectric.buildActivity(TambahKerusakanTrc.class, shadowOf(form).getNextStartedActivity()).setup();
        fillDamage(first.get(), "Ciawi", "Ciawi - Puncak - Cianjur", "12");
        tap(first.get().findViewById(R.id.layTambah));
        // Pausing and stopping the first form, then restarting and resuming it after backing out
        // of the second, repeats what happens when a user returns from the chained form.
        first.pause().stop();
        Activity second = next(first.get());
        type(second, R.id.edit_km, "7");
        second.onBackPressed();
        first.restart().resume();

        // The picker and the send on the first form must use its own fields, so the stored record
        // keeps KM 12 and not the 7 typed into the second form.
        pick(first.get(), R.id.edit_status, "Rusak Berat");
        assertEquals("Rusak Berat", text(first.get(), R.id.edit_status));
        tap(first.get().findViewById(R.id.layKirim));
        waitFor(first.get()::isFinishing);
        JSONObject damage = ApiServer.stored("kerusakan").getJSONObject(0);
        assertEquals("12", damage.getString("titik_km"));
        assertEquals("Rusak Berat", damage.getString("status"));
    }

    /** Reports a disaster with one damage record while offline; returns the queue screen. */
    private static Activity reportOffline(Activity home, String name) {
        tap(home.findViewById(R.id.fabAdd));
        Activity form = next(home);
        assertTrue(form.findViewById(R.id.layOffline).isShown());
        fillDisaster(form, name);
        tap(form.findViewById(R.id.layNext));
        Activity damage = next(form);
        fillDamage(damage, "Ciawi", "Ciawi - Puncak - Cianjur", "12");
        tap(damage.findViewById(R.id.layKirim));
        // The damage form must already be finishing right after the tap, with no waitFor, and must
        // hand over to OfflineNewActivity.
        assertTrue(damage.isFinishing());
        Activity queue = next(damage);
        assertTrue(queue instanceof OfflineNewActivity);
        return queue;
    }

    /** J5 road picker: a query changed to another text searches all roads again. */
    @Test
    public void roadSearchChangedToAnotherTextFindsThatRoad() {
        signIn("lapangan", "lapangan123");
        // The damage form is opened directly with the road list taken from the preferences and the
        // extras it reads.
        Activity form = open(new Intent(app, TambahKerusakanTrc.class).putExtra("ruas", prefs().getString("ruas", ""))
                .putExtra("bencana", "1").putExtra("activity", "BencanaAdapter").putExtra("detail", "-").putExtra("kerusakan", ""));
        tap(form.findViewById(R.id.edit_balai));
        // "Ban" narrows the list until the Ciawi road is gone, and the test waits for that before
        // typing again.
        type(sheet(form), R.id.edit_search, "Ban");
        waitFor(() -> find(sheet(form), "Ciawi - Puncak - Cianjur") == null);
        // The new query "Ciawi" must search all roads again and not only the list narrowed by
        // "Ban", or the road could not be pressed.
        type(sheet(form), R.id.edit_search, "Ciawi");
        press(sheet(form), "Ciawi - Puncak - Cianjur");
        assertEquals("Ciawi - Puncak - Cianjur", text(form, R.id.edit_balai));
    }

    /** J8 handling list: a row rebound to a record with fewer photos shows none of the earlier record's. */
    @Test
    public void reboundHandlingRowsShowOnlyTheirOwnPhotos() throws Exception {
        // The ArcgisActivity only hosts the adapter as its context.
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        // The row is bound to the two-photo record first and then rebound to the one-photo record.
        View row = bind(activity, new PenangananAdapter(activity, List.of(new Penanganan("1", "50", "2", "Urug longsoran", "17/12/2024", photos("a1", "a2")),
                new Penanganan("2", "75", "1", "Pasang bronjong", "18/12/2024", photos("b1")))), 0, 1);
        assertTrue(shows(row.findViewById(R.id.imgThumb1), "b1"));
        // After the rebind, only thumbnail 1 shows, with b1, and thumbnail 2 is GONE instead of
        // keeping a2.
        assertEquals(View.GONE, row.findViewById(R.id.imgThumb2).getVisibility());
    }

    /** J6 queued disasters: a damage photo kept as a PNG data URI opens in the zoom dialog. */
    @Test
    public void queuedDamagePngPhotoOpens() throws Exception {
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        // The damage adapter is given one nested damage record whose single photo is a PNG data
        // URI, in "OFFLINE" mode.
        View row = bind(activity, new KerusakanNewAdapter(activity, List.of(new KerusakanNew(nestedDamage(photos(dataUri("png"))))), "OFFLINE"), 0);
        tap(row.findViewById(R.id.layRusak1));
        // Glide keeps its request in the view's tag under glide_custom_view_target_tag, which lets
        // the test read what the zoom view was asked to load.
        Object request = ShadowDialog.getLatestDialog().findViewById(R.id.myZoomageView).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The request's string must name a Bitmap as its model, so the data URI was turned into a
        // Bitmap before it was loaded.
        assertTrue(String.valueOf(request), String.valueOf(request).contains("[model=android.graphics.Bitmap@"));
    }

    /**
     * Counts requests for one script by exact name, reading a copy of ApiServer.received so that
     * requests recorded during the count leave the loop unaffected.
     */
    private static int count(String script) {
        int n = 0;
        for (String name : new ArrayList<>(ApiServer.received)) {
            n += name.equals(script) ? 1 : 0;
        }
        return n;
    }

    /** Fills step 1 of the report: the four pickers and the text fields. */
    private static void fillDisaster(Activity form, String name) {
        pick(form, R.id.edit_tipe, "Banjir");
        type(form, R.id.edit_nama, name);
        pick(form, R.id.edit_provinsi, "Jawa Barat");
        pick(form, R.id.edit_kabupaten, "Kabupaten Bogor");
        pick(form, R.id.edit_status, "Tanggap Darurat");
        type(form, R.id.edit_detail, "KM 12 arah Puncak");
        type(form, R.id.edit_sebab, "Hujan deras");
        type(form, R.id.edit_dampak, "Jalan tertutup lumpur");
        type(form, R.id.edit_kebutuhan, "Alat berat");
        type(form, R.id.edit_kendala, "Akses sempit");
    }

    /** Fills one damage form: road through the picker's search, emergency type, status, KM+m. */
    private static void fillDamage(Activity form, String search, String road, String km) {
        tap(form.findViewById(R.id.edit_balai));
        type(sheet(form), R.id.edit_search, search);
        press(sheet(form), road);
        assertEquals(road, text(form, R.id.edit_balai));
        pick(form, R.id.edit_darurat, "Jembatan Putus");
        pick(form, R.id.edit_status, "Putus");
        type(form, R.id.edit_km, km);
        type(form, R.id.edit_m, "300");
        type(form, R.id.edit_akses, "Tertutup");
        type(form, R.id.edit_jalur, "Lewat Cibodas");
        type(form, R.id.edit_budget, "250000000");
        type(form, R.id.address_detail, "Badan jalan amblas");
    }

    /**
     * Sets the text straight on the view found by id, which must be an EditText, without
     * simulating key presses.
     */
    private static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }
}
