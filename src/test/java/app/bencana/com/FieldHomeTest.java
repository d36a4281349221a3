/*
 * Covers the field user's home, whose pager has a disasters page and a units page, plus the
 * nearest-units map, the unit position form and the photo screen. Most tests sign in through the
 * login form and store records with post, which reuses the session the app saved, so that session
 * stays valid. Pages are found through the home's fragment manager, and rows by walking up from a
 * text to the RecyclerView child that holds it. A lost network is made by pointing the default
 * ProxySelector at a closed port, and a stale session by signing in elsewhere. The last tests bind
 * adapters directly to check that recycled rows drop an earlier item's photos.
 */
package app.bencana.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.adapter.BencanaNewAdapter;
import app.bencana.com.adapter.DruAdapter;
import app.bencana.com.adapter.HistoryDruAdapter;
import app.bencana.com.adapter.KerusakanNewAdapter;
import app.bencana.com.adapter.TerdekatAdapter;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.adapter.model.HistoryDru;
import app.bencana.com.adapter.model.KerusakanNew;
import app.bencana.com.adapter.model.Terdekat;
import app.bencana.com.fragment.FragmentBencanaLapangan;
import app.bencana.com.fragment.FragmentDruLapangan;
import app.bencana.com.util.Global;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** J3 and J4 (the field home's two pages), J9 nearest units, J10 moving a unit, J13 photos. */
public class FieldHomeTest extends AppTest {

    @Test
    public void disasterCardsExpandShowDamageAndShare() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        View page = page(home, FragmentBencanaLapangan.class);
        // The page starts empty, so the card found after the reload can only come from the post
        // below.
        waitFor(() -> find(page, "Data tidak ditemukan") != null);

        // The reply's id is kept for the share link checked at the end.
        JSONObject reply = post("set_bencana.php", disaster("Banjir Puncak", "1"));
        // "Muat Ulang" sits outside the page, so it is looked up from the whole window.
        press(decor(home), "Muat Ulang");
        // Bencana type "1" shows as "Banjir", joined to the kabupaten name in the card title.
        waitFor(() -> find(page, "Banjir, Kabupaten Bogor") != null);
        assertNotNull(find(page, "Status : Tanggap Darurat"));
        assertNotNull(find(page, "Jalan tertutup longsoran"));
        // "Penyebab" and "Detail" each open a hidden section of the card, which the find calls
        // after them check.
        press(page, "Penyebab");
        assertNotNull(find(page, "Hujan deras tiga hari"));
        press(page, "Detail");
        assertNotNull(find(page, "Desa Tugu Selatan"));

        // The damage road stays hidden until its section is expanded.
        assertNull(find(page, "Ciawi - Puncak - Cianjur"));
        press(page, "Infrastruktur Terdampak (1)");
        waitFor(() -> find(page, "Ciawi - Puncak - Cianjur") != null);
        assertNotNull(find(page, "KM 12+300"));
        assertNotNull(find(page, "Tertutup total"));
        assertNotNull(find(page, "Lewat Jonggol"));
        assertNotNull(find(page, "Foto Kerusakan (1)"));
        // Tapping the first damage photo opens the zoom dialog, which the helper checks and
        // closes.
        tap(page.findViewById(R.id.layRusak1));
        assertZoomDialog();

        // As on a device: the public folders, DCIM among them, lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The DCIM folder is made before sharing, so the folder already exists when the share
        // runs.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        press(page, "Bagikan");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the server's disaster link: PATH_URL + "bencana/" + the id returned
        // by set_bencana.
        assertEquals(Global.PATH_URL + "bencana/" + reply.getString("id"), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI of the app's provider, and it must be readable and
        // not empty.
        assertTrue(image.toString().startsWith("content://app.bencana.com.provider/"));
        assertTrue(app.getContentResolver().openInputStream(image).readAllBytes().length > 0);
    }

    @Test
    public void scrolledCardsListTheirOwnDamage() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        for (int i = 0; i < 5; i++) {
            // kabupaten_id and ruas_id "0" come with explicit names, so each of the five cards has
            // its own title ("Kabupaten 0" to "Kabupaten 4") and its own road.
            JSONObject body = disaster("Banjir Puncak", "1").put("kabupaten_id", "0").put("kabupaten", "Kabupaten " + i);
            body.getJSONArray("kerusakan").getJSONObject(0).put("ruas_id", "0").put("ruas", "Ruas " + i);
            post("set_bencana.php", body);
        }
        press(decor(home), "Muat Ulang");
        View page = page(home, FragmentBencanaLapangan.class);
        RecyclerView list = page.findViewById(R.id.rv_bencana);
        // One expanded card fills the screen, so scrolling down reuses the cards' views.
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(i);
            // For example, i = 1 scrolls to position 1, which holds "Kabupaten 3".
            int n = 4 - i;   // newest first
            waitFor(() -> find(page, "Banjir, Kabupaten " + n) != null);
            // row narrows the search to this card, so the press and the road check cannot hit
            // another card's views.
            View card = row(page, "Banjir, Kabupaten " + n);
            press(card, "Infrastruktur Terdampak (1)");
            // A card whose recycled views still listed another disaster's damage would show the
            // wrong "Ruas" here.
            assertNotNull(find(card, "Ruas " + n));
        }
    }

    @Test
    public void refreshWithoutNetworkShowsTheOfflinePopup() {
        Activity home = signIn("lapangan", "lapangan123");
        View page = page(home, FragmentBencanaLapangan.class);
        waitFor(() -> find(page, "Data tidak ditemukan") != null);
        // The default selector is restored in finally, so later code in the JVM connects normally
        // even if the wait fails.
        ProxySelector saved = ProxySelector.getDefault();
        // The network is down: every connection goes through a proxy that is not there.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 1 on the loopback address has no proxy, so every connection attempt fails.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            press(decor(home), "Muat Ulang");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ProxySelector.setDefault(saved);
        }
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(popup, "Aplikasi tidak mendapatkan akses internet, silahkan periksa kembali jaringan anda.\nTerima kasih"));
        press(popup, "OK");
        assertNotNull(find(page, "Data tidak ditemukan"));
        // Only the first load reached the server; the refresh made offline never arrived.
        assertEquals(1, Collections.frequency(ApiServer.received, "get_bencana.php"));
    }

    @Test
    public void equipmentListShowsPhotosAndPositionHistory() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        // A newer position for unit 1 is stored before the list is shown, so its history has an
        // entry beyond the older "Siaga di pos Ciawi".
        post("set_posisi_dru.php", position("1", "Bergeser ke Puncak"));
        press(decor(home), "DRU");
        View page = page(home, FragmentDruLapangan.class);
        waitFor(() -> find(page, "Excavator PC200") != null);   // the page's own load first
        // Reloading after the page's own load checks that the reload rebuilds the same row.
        press(decor(home), "Muat Ulang");
        waitFor(() -> find(page, "Excavator PC200") != null);
        View row = row(page, "Excavator PC200");
        assertNotNull(find(row, "BBPJN Jawa Barat"));
        assertNotNull(find(row, "Komatsu PC200-8"));
        assertTrue(row.findViewById(R.id.img1).isShown());
        tap(row.findViewById(R.id.img1));
        assertZoomDialog();

        press(row, "Riwayat");
        View history = sheet(home);
        waitFor(() -> find(history, "Siaga di pos Ciawi") != null);
        // The posted date_edit "17-Dec-2024" shows as "17/12/2024", and the posted latitude as
        // "-6.69".
        View newest = row(history, "Bergeser ke Puncak");
        assertNotNull(find(newest, "17/12/2024"));
        assertNotNull(find(newest, "-6.69"));
        // The history thumbnail of the posted photo opens the same zoom dialog.
        tap(newest.findViewById(R.id.imgThumb1));
        assertZoomDialog();
        assertNotNull(find(row(history, "Siaga di pos Ciawi"), "01/12/2024"));
    }

    @Test
    public void nearestUnitsShowOnTheMapAndThePanelFollowsTheMarker() throws Exception {
        Activity home = signIn("lapangan", "lapangan123");
        // The disaster gives a damage record to start the nearest-units search from, and the
        // position post moves unit 1.
        post("set_bencana.php", disaster("Banjir Puncak", "1"));
        post("set_posisi_dru.php", position("1", "Bergeser ke Puncak"));
        press(decor(home), "Muat Ulang");
        View page = page(home, FragmentBencanaLapangan.class);
        waitFor(() -> find(page, "Infrastruktur Terdampak (1)") != null);
        press(page, "Infrastruktur Terdampak (1)");
        waitFor(() -> find(page, "DRU Terdekat") != null);
        press(page, "DRU Terdekat");

        Activity map = next(home);
        assertTrue(map instanceof TerdekatActivity);
        // The header counts the units found: five.
        assertNotNull(await(map, "5 DRU Terdekat"));
        assertNotNull(find(map, "Ciawi - Puncak - Cianjur"));
        // Each marker is a TextView child of the map fragment's first view, so the titles are read
        // in the order the map holds them.
        ViewGroup markers = markers(map);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < markers.getChildCount(); i++) {
            titles.add(((TextView) markers.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Excavator PC200", "Dump Truck Hino", "Wheel Loader", "Motor Grader", "Excavator Mini"), titles);

        tap(markers.getChildAt(1));
        assertEquals("Dump Truck Hino", text(map, R.id.txt1dru));
        // The distance text ends in " KM", which is stripped to compare the two units' distances
        // as numbers.
        double second = Double.parseDouble(text(map, R.id.txt3dru).replace(" KM", ""));
        // The second unit shows no thumbnail; the first, whose position was posted with a photo,
        // does.
        assertTrue(map.findViewById(R.id.imgThumb1).getVisibility() != View.VISIBLE);
        tap(markers.getChildAt(0));
        assertEquals("Excavator PC200", text(map, R.id.txt1dru));
        // The first unit's panel shows its latest position, the one posted in this test.
        assertEquals("Bergeser ke Puncak", text(map, R.id.txt6dru));
        assertTrue(Double.parseDouble(text(map, R.id.txt3dru).replace(" KM", "")) < second);
        assertTrue(map.findViewById(R.id.imgThumb1).isShown());
        tap(map.findViewById(R.id.imgThumb1));
        assertZoomDialog();
    }

    @Test
    public void nearestUnitsMapHandlesALateMapOddNamesAndRecreation() throws Exception {
        // Seed data is reloaded before each test, so this name change lasts only for this test.
        // The dots and parentheses test that marker titles are shown as they stand.
        seed().getJSONArray("dru").getJSONObject(0).put("nama", "Excavator PC.200 (Baru)");
        JSONObject user = signInElsewhere("lapangan", "lapangan123");
        // The session is written into prefs directly, so the screen opened by intent below has a
        // valid session without the login form.
        prefs().edit().putString("user_id", user.getString("id")).putString("mobile_session", user.getString("mobile_session")).commit();
        post("set_bencana.php", disaster("Banjir Puncak", "1"));
        // With no damage in the seed, index 0 is the damage record of the disaster just posted.
        Intent intent = new Intent(app, TerdekatActivity.class).putExtra("title", "Ciawi - Puncak - Cianjur")
                .putExtra("kerusakan_id", ApiServer.stored("kerusakan").getJSONObject(0).getString("id"));

        // The reply comes before the map is ready.
        ActivityController<TerdekatActivity> screen = Robolectric.buildActivity(TerdekatActivity.class, intent).create();
        waitFor(() -> "5 DRU Terdekat".equals(text(screen.get(), R.id.txt2)));
        Activity map = screen.start().resume().visible().get();
        // The markers the early reply could not draw are all added once the map is ready.
        assertEquals(5, markers(map).getChildCount());
        tap(find(markers(map), "Excavator PC.200 (Baru)"));
        assertEquals("Excavator PC.200 (Baru)", text(map, R.id.txt1dru));

        // A recreated screen keeps its one map.
        screen.recreate();
        // After recreate, screen.get() returns the new activity, which must load its five markers
        // again.
        waitFor(() -> markers(screen.get()).getChildCount() == 5);
        // The map container holds exactly one child, so recreation did not add a second map.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void movingAUnitPostsItsPositionAndTheHistoryShowsIt() throws Exception {
        Activity form = positionForm("Dump Truck Hino");
        type(form, R.id.address_detail, "Geser ke KM 14");
        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        // The newest posisi_dru row is the form's post; unit "2" is the dump truck that was
        // picked.
        JSONObject stored = last("posisi_dru");
        assertEquals("2", stored.optString("dru_id"));
        assertEquals("Geser ke KM 14", stored.optString("description"));

        Activity back = next(form);
        // The form returns to a new home opened on page 1, the units page.
        assertEquals(1, ((ViewPager) back.findViewById(R.id.vp_main)).getCurrentItem());
        View list = page(back, FragmentDruLapangan.class);
        waitFor(() -> find(list, "Dump Truck Hino") != null);
        press(row(list, "Dump Truck Hino"), "Riwayat");
        View history = sheet(back);
        waitFor(() -> find(history, "Geser ke KM 14") != null);
        // The older seeded entry is still listed under the new one.
        assertNotNull(find(history, "Siaga di gudang Bandung"));
    }

    @Test
    public void photoIsStampedHandedToTheFormAndPosted() throws Exception {
        // The fix is set before the form opens, so the photo screen stamps these coordinates.
        locatedAt(-6.71, 106.91);
        Activity form = positionForm("Excavator PC200");
        tap(form.findViewById(R.id.imgPlus));
        Activity snap = next(form);
        answerCamera(snap);
        assertEquals("-6.71", text(snap, R.id.txtLat));
        assertEquals("106.91", text(snap, R.id.txtLng));
        // The stamp is a date and time of the form dd/MM/yyyy HH:mm.
        assertTrue(text(snap, R.id.txtDate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        press(decor(snap), "Kirim");
        assertTrue(snap.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgUpload1).getVisibility());
        // The form keeps its first photo in prefs under "encoded1" as a JPEG data URI; more than
        // 100 characters means real image data is there.
        String encoded = prefs().getString("encoded1", "");
        assertTrue(encoded.startsWith("data:image/jpeg;base64,") && encoded.length() > 100);

        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        JSONObject stored = last("posisi_dru");
        // The position stored is the GPS fix, not a typed value.
        assertEquals("-6.71", stored.optString("latitude"));
        String url = stored.getJSONArray("photos").getJSONObject(0).getString("photo");
        assertTrue(url.startsWith(Global.PATH_URL));
        byte[] served = new URL(url).openStream().readAllBytes();
        // The server stores the data URI as a file and returns its URL. The served bytes must
        // start with the JPEG start marker FF D8.
        assertTrue(served.length > 2 && (served[0] & 0xff) == 0xFF && (served[1] & 0xff) == 0xD8);
    }

    @Test
    public void aFourthPhotoIsRefused() {
        // The form is opened by intent with only a unit id, so no sign-in is needed to count taps.
        Activity form = open(new Intent(app, TambahActivity.class).putExtra("dru_id", "1"));
        for (int i = 0; i < 4; i++) {
            tap(form.findViewById(R.id.imgPlus));
        }
        assertEquals("Batas maksimal 3 foto", ShadowToast.getTextOfLatestToast());
        // Three taps each started SnapShotActivity. getNextStartedActivity takes one intent per
        // call, so the null after three shows the fourth tap started nothing.
        for (int i = 0; i < 3; i++) {
            assertEquals(SnapShotActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void rejectedPositionEndsTheSession() throws Exception {
        Activity form = positionForm("Excavator PC200");
        // The form is already open when the session ends, so the refusal comes only when it is
        // sent.
        signInElsewhere("lapangan", "lapangan123");
        type(form, R.id.address_detail, "Geser");
        tap(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", prefs().getString("session", "yes"));
        assertEquals("Akun sedang digunakan !!", ShadowToast.getTextOfLatestToast());
        // Five is the seeded row count, so the refused post stored nothing.
        assertEquals(5, ApiServer.stored("posisi_dru").length());
    }

    /** J4 unit list and history, J9 nearest list: a row rebound to an entry with fewer photos keeps none of the earlier entry's. */
    @Test
    public void reboundRowsShowOnlyTheirOwnPhotos() throws Exception {
        // The activity only hosts the adapters, which need a context.
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        List<AlatBeratNew> units = new ArrayList<>();
        List<Terdekat> nearest = new ArrayList<>();
        List<HistoryDru> history = new ArrayList<>();
        // The same three photo lists (three, one, none) are given to all three row types.
        for (JSONArray photos : new JSONArray[]{photos("a1", "a2", "a3"), photos("b1"), photos()}) {
            units.add(new AlatBeratNew("1", "Excavator PC200", "1", "-", "-", "-", "Komatsu", "-", "-", "Baik", "BBPJN Jawa Barat", "-6.7", "106.9", photos));
            nearest.add(new Terdekat("1", "1", "-6.7", "106.9", "17/12/2024", "Siaga", "1.2", "Excavator PC200", "Komatsu", "BBPJN Jawa Barat", photos));
            history.add(new HistoryDru("1", "1", "-6.7", "106.9", "17/12/2024", "Siaga", photos));
        }
        // Both adapters use img1 to img3 and layoutImage, so one check covers both.
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{new DruAdapter(activity, units), new TerdekatAdapter(activity, nearest)}) {
            View row = bind(activity, adapter, 0, 1);
            assertTrue(shows(row.findViewById(R.id.img1), "b1"));
            assertTrue(shows(row.findViewById(R.id.img2), null) && shows(row.findViewById(R.id.img3), null));
            assertEquals(View.GONE, bind(activity, adapter, 0, 2).findViewById(R.id.layoutImage).getVisibility());
        }
        // The history rows hide unused thumbnails instead of clearing a Glide request, so their
        // visibility is checked.
        View row = bind(activity, new HistoryDruAdapter(activity, history), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgThumb1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgThumb2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgThumb3).getVisibility());
    }

    /** J3 cards and their damage lists: a rebound card or damage row keeps no photo of the earlier one. */
    @Test
    public void reboundCardsAndDamageShowOnlyTheirOwnPhotos() throws Exception {
        Activity activity = Robolectric.buildActivity(ArcgisActivity.class).setup().get();
        List<KerusakanNew> damage = List.of(new KerusakanNew(nestedDamage(photos("a1", "a2", "a3"))), new KerusakanNew(nestedDamage(photos("b1"))));
        // Rebinding from three photos to one hides the second and third photo slots.
        View row = bind(activity, new KerusakanNewAdapter(activity, damage, "ONLINE"), 0, 1);
        assertTrue(shows(row.findViewById(R.id.imgRusak1), "b1"));
        assertEquals(View.GONE, row.findViewById(R.id.layRusak2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layRusak3).getVisibility());
        BencanaNewAdapter cards = new BencanaNewAdapter(activity, List.of(report(new JSONArray().put(nestedDamage(photos("a1")))), report(new JSONArray())), "ONLINE");
        // A card rebound to a disaster without damage keeps no main image request from the first
        // card.
        assertTrue(shows(bind(activity, cards, 0, 1).findViewById(R.id.imgMain), null));
    }

    /** Signs in as the field user and opens "Tambah Posisi" of the unit on the DRU page. */
    private static Activity positionForm(String unit) {
        Activity home = signIn("lapangan", "lapangan123");
        press(decor(home), "DRU");
        View page = page(home, FragmentDruLapangan.class);
        waitFor(() -> find(page, unit) != null);
        press(row(page, unit), "Tambah Posisi");
        // Opening the form finishes the home, and next(home) then opens the form from the intent
        // it started.
        assertTrue(home.isFinishing());
        return next(home);
    }

    /** The view of the home's page of this type. */
    private static View page(Activity home, Class<? extends Fragment> type) {
        // Only a fragment with a view counts, so a fragment that is known but not yet shown is
        // passed over.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    private static View row(View list, String text) {
        View view = find(list, text);
        assertNotNull(text, view);
        // This walks up until the parent is a RecyclerView. A text outside any list would reach
        // the root and fail with an exception.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The map's marker rows. */
    private static ViewGroup markers(Activity map) {
        // The map fragment's first child holds the marker rows.
        ViewGroup view = (ViewGroup) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        return (ViewGroup) view.getChildAt(0);
    }

    private static JSONObject last(String table) throws JSONException {
        JSONArray rows = ApiServer.stored(table);
        // An empty table gives index -1, and getJSONObject then throws a JSONException.
        return rows.getJSONObject(rows.length() - 1);
    }

    /** The device's last GPS fix. */
    private void locatedAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // GPS is enabled as well, so the app finds the provider on when it asks for the last fix.
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A set_posisi_dru body as TambahActivity builds it, with one photo. */
    private static JSONObject position(String dru, String description) throws Exception {
        // The photo is a real JPEG data URI, which the server turns into a stored image.
        return new JSONObject().put("table", "posisi_dru").put("action", "insert").put("dru_id", dru)
                .put("latitude", "-6.69").put("longitude", "106.89").put("date_edit", "17-Dec-2024").put("description", description)
                .put("photos", new JSONArray().put(new JSONObject().put("photo", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg()))));
    }

    /** The zoom dialog is the last dialog shown, with its zoomable image. */
    private static void assertZoomDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.myZoomageView));
        // Dismissing the dialog leaves the screen free for the next tap, and a dialog still
        // showing cannot pass a later check by mistake.
        dialog.dismiss();
    }
}
