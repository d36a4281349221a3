package app.bencana.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.util.Global;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/**
 * Base of the tests: a fresh API stand-in for each test, the three permissions granted, and the
 * few moves a user makes on a screen (type, tap, wait for the reply).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startServer() {
        ApiServer.start();
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets a Snackbar still showing time out, so the next test's Snackbars are not queued behind it. */
    @After
    public void timeOutSnackbars() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first visible view below root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View find(Activity activity, String text) {
        return find(decor(activity), text);
    }

    public static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
    }

    /** Waits until a view with this text shows, and returns it. */
    public static View await(Activity activity, String text) {
        waitFor(() -> find(activity, text) != null);
        return find(activity, text);
    }

    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text as a finger would, once it shows: the touch lands on the nearest view that listens for clicks. */
    public static void press(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The content of the sheet or dialog fragment the activity shows now, once shown. */
    public static View sheet(Activity activity) {
        waitFor(() -> shownSheet(activity) != null);
        return shownSheet(activity);
    }

    private static View shownSheet(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Taps a field that opens a picker sheet, then the sheet's row with this text. */
    public static void pick(Activity form, int field, String text) {
        tap(form.findViewById(field));
        press(sheet(form), text);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started last, created and resumed. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in through the login form and returns the role's home. */
    public static Activity signIn(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, username);
        type(login, R.id.edit_password, password);
        tap(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        return next(login);
    }

    /** Opens SnapShotActivity from the form's imgPlus, answers its camera, and confirms. */
    public static void snapShot(Activity form) throws Exception {
        tap(form.findViewById(R.id.imgPlus));
        Activity snap = next(form);
        answerCamera(snap);
        tap(snap.findViewById(R.id.kirim));
        assertTrue(snap.isFinishing());
    }

    /** Answers the camera request the activity made last as the camera app would: a real JPEG at EXTRA_OUTPUT. */
    public static void answerCamera(Activity activity) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(image(), "jpg", new File(output.getPath()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small real JPEG. */
    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image(), "jpg", out);
        return out.toByteArray();
    }

    private static BufferedImage image() {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, x < 20 ? 0x2E7D32 : 0xFBC02D);
            }
        }
        return image;
    }

    /** A set_bencana body as the app builds it: a disaster in Kabupaten Bogor with one damage record on road 101 and its photo. */
    public static JSONObject disaster(String name, String type) throws Exception {
        JSONObject damage = new JSONObject().put("ruas_id", "101").put("ruas", "Ciawi - Puncak - Cianjur")
                .put("titik_km", "12").put("titik_m", "300").put("status_id", "1").put("description", "Badan jalan amblas")
                .put("kondisi_akses", "Tertutup total").put("jalur_alternatif", "Lewat Jonggol")
                .put("latitude", "-6.70").put("longitude", "106.90").put("date_edit", "17-Dec-2024")
                .put("photo", new JSONArray().put(new JSONObject().put("photo", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg()))));
        return new JSONObject().put("table", "bencana").put("action", "insert").put("nama", name)
                .put("bencana_id", type).put("propinsi_id", "32").put("kabupaten_id", "3201").put("status_id", "1")
                .put("latitude", "-6.70").put("longitude", "106.90").put("date_event", "17-Dec-2024")
                .put("dampak_umum", "Jalan tertutup longsoran").put("sebab_bencana", "Hujan deras tiga hari")
                .put("lokasi_detail", "Desa Tugu Selatan").put("kerusakan", new JSONArray().put(damage));
    }

    /** Posts a JSON body to a script of the stand-in with the signed-in user's session, as the app does; the reply must be a success. */
    public static JSONObject post(String script, JSONObject body) throws Exception {
        return post(new JSONObject().put("id", prefs().getString("user_id", "0")).put("mobile_session", prefs().getString("mobile_session", "0")), script, body);
    }

    /** The same as user (id, mobile_session: what signInElsewhere returns). */
    public static JSONObject post(JSONObject user, String script, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject(http(script + "?user_id=" + user.getString("id") + "&session=" + user.getString("mobile_session"), body.toString()));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply;
    }

    /** A photos array as the server sends it: one {"photo": url} per url. */
    public static JSONArray photos(String... urls) throws Exception {
        JSONArray photos = new JSONArray();
        for (String url : urls) {
            photos.put(new JSONObject().put("photo", url));
        }
        return photos;
    }

    /** Binds the adapter's items at these positions in turn to one new holder, as a list rebinds a recycled row; returns the row. */
    public static <H extends RecyclerView.ViewHolder> View bind(Activity activity, RecyclerView.Adapter<H> adapter, int... positions) {
        H holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        for (int position : positions) {
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Whether Glide loads this photo into the image view now; with photo null, whether it loads none. */
    public static boolean shows(View image, String photo) {
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return photo == null ? request == null : String.valueOf(request).contains("[model=" + photo + ",");
    }

    /** A small real image in this format (jpeg or png) as a data URI. */
    public static String dataUri(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, out);
        return "data:image/" + format + ";base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A disaster card of the lists, with these nested damage records. */
    public static BencanaNew report(JSONArray damage) {
        return new BencanaNew("1", "Banjir Bogor", "1", "Banjir", "32", "Jawa Barat", "3201", "Kabupaten Bogor", "-",
                "-6.7", "106.9", "17/12/2024", "1", "Tanggap Darurat", "-", "-", "-", "-", damage);
    }

    /** A damage record nested in a disaster card (get_bencana), with these photos. */
    public static JSONObject nestedDamage(JSONArray photos) throws Exception {
        return new JSONObject().put("id", "1").put("ruas", "Ciawi - Puncak - Cianjur").put("sta", "KM 12+300")
                .put("kondisi_akses", "Tertutup total").put("jalur_alternatif", "Lewat Jonggol").put("photo", photos);
    }

    /** A damage row of the lists, with these photos. */
    public static Kerusakan kerusakan(JSONArray photos) {
        return new Kerusakan("1", "101", "(KM 12+300) Ciawi - Puncak - Cianjur", "Badan jalan amblas", "-6.7", "106.9",
                "17/12/2024", "1", "Rusak Berat", "Jembatan Putus", photos);
    }

    /** The API stand-in's seed data, reloaded before each test, for a test to change. */
    public static JSONObject seed() throws Exception {
        Field seed = ApiServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JSONObject) seed.get(null);
    }

    /** Signs in over HTTP as another device would, which ends the app's session of that user; returns data[0] (id, mobile_session). */
    public static JSONObject signInElsewhere(String username, String password) throws Exception {
        JSONObject reply = new JSONObject(http("login.php", "username=" + username + "&password=" + password));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply.getJSONArray("data").getJSONObject(0);
    }

    private static String http(String script, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Global.PATH_URL + script).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), UTF_8);
    }
}
