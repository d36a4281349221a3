/*
 * Shared constants and static helpers: endpoint URLs built from PATH_URL, integer section codes,
 * day, month and dotted-number formatting, image encoding, and dialogs. sendData posts form fields
 * and sendJson posts a raw string body, both through one lazily created Volley queue. Each reply
 * is parsed into the shared jReturn, and a switch on the section code writes the results straight
 * into static fields and views of the screen that made the request, so that screen must have set
 * them before the reply arrives. Offline submissions are kept as '@'-separated lists in the
 * bencana_app preferences: showOffline appends to the tail, and the SEND_OFFLINE cases drop the
 * head after each successful send.
 */
package app.bencana.com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bencana.com.DashboardNewActivity;
import app.bencana.com.KerusakanActivity;
import app.bencana.com.KerusakanAdminActivity;
import app.bencana.com.KerusakanTrcActivity;
import app.bencana.com.LoginActivity;
import app.bencana.com.MainActivityLapanganNew;
import app.bencana.com.MainActivityTrc;
import app.bencana.com.OfflineActivity;
import app.bencana.com.OfflineNewActivity;
import app.bencana.com.PenangananActivity;
import app.bencana.com.R;
import app.bencana.com.TambahActivity;
import app.bencana.com.TambahKerusakanActivity;
import app.bencana.com.TambahKerusakanTrc;
import app.bencana.com.TambahPenangananActivity;
import app.bencana.com.TerdekatActivity;
import app.bencana.com.adapter.BencanaAdapter;
import app.bencana.com.adapter.BencanaNewAdapter;
import app.bencana.com.adapter.BencanaNewDashboardAdapter;
import app.bencana.com.adapter.DruAdapter;
import app.bencana.com.adapter.DruAdapterAdmin;
import app.bencana.com.adapter.HistoryDruAdapter;
import app.bencana.com.adapter.KerusakanAdapter;
import app.bencana.com.adapter.KerusakanTrcAdapter;
import app.bencana.com.adapter.PenangananAdapter;
import app.bencana.com.adapter.PieChartAdapter;
import app.bencana.com.adapter.StackedAdapter;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.adapter.model.Bencana;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.adapter.model.HistoryDru;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.adapter.model.Penanganan;
import app.bencana.com.adapter.model.PieChart;
import app.bencana.com.adapter.model.Stacked;
import app.bencana.com.fragment.BottomFragment;
import app.bencana.com.fragment.FragmentAlat;
import app.bencana.com.fragment.FragmentAlatBerat;
import app.bencana.com.fragment.FragmentBencanaDashboard;
import app.bencana.com.fragment.FragmentBencanaLapangan;
import app.bencana.com.fragment.FragmentChart;
import app.bencana.com.fragment.FragmentChartBar;
import app.bencana.com.fragment.FragmentDruLapangan;
import app.bencana.com.fragment.FragmentHome;
import app.bencana.com.fragment.FragmentNew1;
import app.bencana.com.fragment.HistoryDruFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.jsibbold.zoomage.ZoomageView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only through static members. State such as jReturn, requestQueue and helper is shared by
 * every screen in the process, so a value set by one request or screen is what the next one sees.
 */
public class Global {

    /**
     * Each path below is this base plus a script name, so the base must end with '/'. It is read
     * once from the system property bencana.api, which points runs and tests at another server.
     */
    public static final String PATH_URL = System.getProperty("bencana.api", "https://disaster-api.example/apps/api/");
    /**
     * Each endpoint is built once, at class load, from PATH_URL. A caller passes one of these to
     * sendData or sendJson together with a section code, and the section, not the URL, decides how
     * the reply is handled.
     */
    public static final String PATH_LOGIN = PATH_URL + "login.php";
    public static final String PATH_LOGOUT = PATH_URL + "logout.php";
    public static final String PATH_GET_BENCANA = PATH_URL + "get_bencana.php";
    public static final String PATH_TAMBAH_BENCANA = PATH_URL + "set_bencana.php";
    public static final String PATH_GET_KERUSAKAN = PATH_URL + "get_kerusakan.php";
    public static final String PATH_TAMBAH_KERUSAKAN = PATH_URL + "set_kerusakan.php";
    public static final String PATH_TAMBAH_PENANGANAN = PATH_URL + "set_penanganan.php";
    public static final String PATH_GET_PENANGANAN = PATH_URL + "get_penanganan.php";
    public static final String PATH_GET_DRU = PATH_URL + "get_dru.php";
    public static final String PATH_TAMBAH_DRU = PATH_URL + "set_posisi_dru.php";
    public static final String PATH_GET_POSISI_DRU = PATH_URL + "get_posisi_dru.php";
    public static final String PATH_TERDEKAT_DRU = PATH_URL + "get_dru_terdekat.php";
    public static final String PATH_ADD_PRODUK = PATH_URL + "modify_data.php";

    public static final String PATH_GET_BENCANA_ADMIN = PATH_URL + "dashboard_bencana.php";
    public static final String PATH_CHART_PERUNIT = PATH_URL + "chart_bencana_unit.php";
    public static final String PATH_CHART_BENCANA = PATH_URL + "chart_bencana.php";
    public static final String PATH_CHART_DRU = PATH_URL + "chart_dru.php";

    /**
     * Section codes passed to sendData and sendJson and switched on in their reply handlers. The
     * numbers are not contiguous. A code only has an effect in the method whose switch lists it.
     * Any other value falls to the default branch, so the reply is parsed into jReturn and nothing
     * else happens. Two constants with the same value cannot both be case labels in one switch, so
     * a new code needs a value that is not already taken.
     */
    public static final int LOGIN = 0;
    public static final int GET_BENCANA = 1;
    public static final int TAMBAH_BENCANA = 2;
    public static final int GET_KERUSAKAN = 3;
    public static final int TAMBAH_KERUSAKAN = 4;
    public static final int GET_PENANGANAN = 5;
    public static final int TAMBAH_PENANGANAN = 6;
    public static final int GET_DRU = 7;
    public static final int TAMBAH_DRU = 8;
    public static final int GET_POSISI_DRU = 9;
    public static final int TERDEKAT_DRU = 16;
    public static final int ALL_SEARCH = 17;
    public static final int GET_BENCANA_LAPANGAN = 18;
    /**
     * Shares its reply branch in sendData with GET_BENCANA_LAPANGAN, so both expect the same row
     * shape.
     */
    public static final int GET_BENCANA_LAPANGAN_NEW = 40;
    public static final int GET_BENCANA_TRC = 24;
    public static final int GET_KERUSAKAN_LAPANGAN = 19;
    public static final int GET_PENANGANAN_LAPANGAN = 20;
    public static final int TERDEKAT_DRU_LAPANGAN = 21;
    public static final int GET_DRU_LAPANGAN = 22;
    public static final int LOGOUT = 23;
    public static final int TAMBAH_KERUSAKAN_TRC = 33;
    public static final int GET_KERUSAKAN_TRC = 25;
    public static final int GET_DRU_ADMIN = 32;

    public static final int GET_DASHBOARD = 34;
    public static final int GET_BENCANA_DASHBOARD = 39;
    public static final int GET_KERUSAKAN_ADMIN = 35;
    public static final int GET_CHART_BENCANA = 36;
    public static final int GET_CHART_PERUNIT = 37;
    public static final int GET_CHART_DRU = 38;

    /**
     * Codes for sending queued offline submissions through sendJson. SEND_OFFLINE_NEW trims the
     * data_offline queue. SEND_OFFLINE_MODE trims the three kiriman queues together.
     */
    public static final int SEND_OFFLINE_NEW = 152;
    public static final int SEND_OFFLINE_MODE = 153;

    public static int modePhoto = 0;

    public static Dialog dialogProgress;
    /**
     * Set by init. Each call replaces it, so it refers to the helper of the last screen that
     * called init.
     */
    static ViewHelper helper;
    public static Typeface typeface, typefaceBold, typefaceItalic;
    public static int indexLong = 7;
    /**
     * Holds the last reply parsed by either sendData or sendJson. Every response overwrites it, so
     * it only describes the reply currently being handled.
     */
    public static JSONObject jReturn = new JSONObject();

    /**
     * Log tag used by init.
     */
    public static String TAG_LOG = "IBANA APP";
    public static String TAG_JUAL = "Penjualan";
    public static String TAG_BELI = "Pembelian";
    /**
     * Created by the first init call and then kept for the life of the process.
     */
    private static Global instance = null;

    /**
     * Coordinates kept as text, starting at "0.0" until something assigns them.
     */
    public static String strLat = "0.0";
    public static String strLng = "0.0";

    public static String key_static = "YOUR_STATIC_KEY";
    public static String str_encode_final = "";

    /**
     * When true, sendData and sendJson log each raw reply body at error level under ===INBOX===,
     * including the full login reply.
     */
    public static Boolean isDebug = true;

    /**
     * Builds a new ViewHelper for the given activity and layout and returns it. It also stores
     * that helper in the shared helper field, so a later call from another screen replaces what
     * this one stored.
     */
    public static ViewHelper init(Activity aActivity, int aLayoutId) {
        if(instance == null)
            instance = new Global();
        Log.d(TAG_LOG, "init");
        helper = new ViewHelper(aActivity, aLayoutId);
        return helper;
    }

    /**
     * Builds a GregorianCalendar from the fields and maps its DAY_OF_WEEK to a fixed day name. The
     * month follows Calendar's zero-based rule, where 0 is the first month, unlike getMonthName,
     * which is one-based. The calendar is lenient by default, so an out-of-range month or day
     * rolls over into the following month or year instead of failing. The seven cases cover every
     * DAY_OF_WEEK value, so the "-" start value is not returned for any input.
     */
    public static String getDayName(int year, int month, int day){

        String namaHari="-";

        // The calendar uses the device's default time zone and locale. The DAY_OF_WEEK number read
        // below is the same for every locale; only the first day of the week differs.
        GregorianCalendar date = new GregorianCalendar(year, month, day);

        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.SUNDAY: namaHari="Minggu";break;
            case Calendar.MONDAY: namaHari="Senin";break;
            case Calendar.TUESDAY: namaHari="Selasa";break;
            case Calendar.WEDNESDAY: namaHari="Rabu";break;
            case Calendar.THURSDAY: namaHari="Kamis";break;
            case Calendar.FRIDAY: namaHari="Jumat";break;
            case Calendar.SATURDAY: namaHari="Sabtu";break;
        }

        return namaHari;
    }

    /**
     * Maps a one-based month number, 1 to 12, to its name. Zero, 13 or a negative number returns
     * "-". A month read from Calendar.MONTH must be increased by one before it is passed here.
     */
    public static String getMonthName(int bulan){

        String namabulan="-";
        if(bulan==1){
            namabulan = "Januari";
        }else if(bulan==2){
            namabulan="Februari";
        }else if(bulan==3){
            namabulan="Maret";
        }else if(bulan==4){
            namabulan="April";
        }else if(bulan==5){
            namabulan="Mei";
        }else if(bulan==6){
            namabulan="Juni";
        }else if(bulan==7){
            namabulan="Juli";
        }else if(bulan==8){
            namabulan="Agustus";
        }else if(bulan==9){
            namabulan="September";
        }else if(bulan==10){
            namabulan="Oktober";
        }else if(bulan==11){
            namabulan="November";
        }else if(bulan==12){
            namabulan="Desember";
        }

        return namabulan;
    }

    /**
     * Puts a dot before each group of three characters counted from the right, for strings of 4 to
     * 10 characters. For example, "25000" (5 characters) becomes "25.000" and "1500000" (7
     * characters) becomes "1.500.000". Strings of 3 characters or fewer, or of more than 10, come
     * back unchanged. The input is not checked for digits, so a minus sign or decimal point is
     * counted as one of the characters. A null argument throws NullPointerException at
     * toCharArray.
     */
    public static String currencyFormatted(String arg){

        char[] mesg =  arg.toCharArray();
        String result = arg;
        int len = mesg.length;

        // Length 3 is rebuilt character by character, giving the same text as the input.
        if(len==3){
            result = "" + mesg[0] + mesg[1] + mesg[2];
        }else if(len==4){
            result = "" + mesg[0] + "." + mesg[1] + mesg[2] + mesg[3];
        }else if(len==5){
            result = "" + mesg[0] + mesg[1] + "." + mesg[2] + mesg[3] + mesg[4];
        }else if(len==6){
            result = "" + mesg[0] + mesg[1] + mesg[2] + "." + mesg[3] + mesg[4] + mesg[5];
        }else if(len==7){
            result = "" + mesg[0] + "." + mesg[1] + mesg[2] + mesg[3] + "." + mesg[4] + mesg[5] + mesg[6];
        }else if(len==8){
            result = "" + mesg[0] + mesg[1] + "." + mesg[2] + mesg[3] + mesg[4] + "." + mesg[5] + mesg[6] + mesg[7];
        }else if(len==9){
            result = "" + mesg[0] + mesg[1] + mesg[2] + "." + mesg[3] + mesg[4] + mesg[5] + "." + mesg[6] + mesg[7] + mesg[8];
        }else if(len==10){
            result = "" + mesg[0] + "." + mesg[1] + mesg[2] + mesg[3] + "." + mesg[4] + mesg[5] + mesg[6] + "." + mesg[7] + mesg[8] + mesg[9];
        }

        return result;
    }

    /**
     * Parses argument as a JSON array of objects with "id" and "nama" and returns the "nama" of
     * the item whose id matches index. If several match, the last one wins. The test uses
     * String.matches, so index is a regular expression that must cover the whole id: "1" does not
     * match "12", but "1." does. When nothing matches, or argument is not a JSON array, index
     * itself is returned. A missing key stops the loop with a logged JSONException and keeps any
     * name already found.
     */
    public static String mapingJson(String argument, String index){

        String respon = index;

        try {
            JSONArray jArray = new JSONArray(argument);
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject item = jArray.getJSONObject(i);

                if(item.getString("id").matches(index)){
                    respon = item.getString("nama");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("===ERROR===", e.getMessage());
        }

        return respon;
    }

    /**
     * Compresses the bitmap as JPEG and returns it as Base64 text. A null bitmap is replaced by
     * the noimages drawable, so the caller gets an encoded image for null input too.
     * Base64.DEFAULT wraps lines and adds a trailing newline, so whoever decodes the text has to
     * accept line breaks inside it.
     */
    public static String getStringImage(Activity activity, Bitmap bmp) {

        Bitmap bitmap = bmp;

        if(bmp==null){
            // The activity is only needed here, to reach the app resources for the substitute
            // image.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.noimages);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 50, on the 0 to 100 scale, trades image detail for a smaller request body.
        // The whole encoded image is held in memory, first as bytes and then as a string.
        bitmap.compress(Bitmap.CompressFormat.JPEG,50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /** One queue, started on the first request, carries every request of sendData and sendJson. */
    private static RequestQueue requestQueue;

    /**
     * Sends a form-encoded POST and routes the reply to the screen selected by section. The map is
     * sent as it stands when Volley reads it, so later changes by the caller are included.
     */
    public static void sendData(final Activity activity, final Map<String, String> str_encode, String url_path, final int section){

        // The queue is created from the application context, so it does not keep the first calling
        // activity alive. It is then reused by every later request from either method.
        if(requestQueue == null) requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        // Logs each request's section and URL at error level, whatever isDebug is set to.
        Log.e("==REQ"+section+"==",url_path);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path,
                response -> {
                    try {

                        if(isDebug){
                            Log.e("===INBOX===", response);
                        }

                        // A body that is not a JSON object, for example an HTML page returned with
                        // a success status, throws here and ends in the catch with the toast.
                        jReturn = new JSONObject(response);
                        JSONArray jArray;
                        JSONObject jObject;

                        switch (section){

                            case Global.LOGIN:

                                // The spinner is hidden and the sign-in text shown before success
                                // is checked, so the sign-in control comes back whichever way the
                                // login ends.
                                LoginActivity.progBar.setVisibility(View.GONE);
                                LoginActivity.txtSign.setVisibility(View.VISIBLE);

                                // A reply without a success key also throws JSONException and goes
                                // to the catch.
                                if(jReturn.getBoolean("success")){

                                    JSONArray data = jReturn.getJSONArray("data");
                                    // Only the first user record is read. An empty data array
                                    // throws from getJSONObject(0), and then no preferences are
                                    // written.
                                    jObject = data.getJSONObject(0);

                                    // The profile, the reply-level values and session "yes" are
                                    // written through one editor and applied as a single edit.
                                    SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                                    editor.putString("user_id", jObject.getString("id"));
                                    editor.putString("unit_id", jObject.getString("unit_id"));
                                    editor.putString("satker_id", jObject.getString("satker_id"));
                                    editor.putString("unit_name", jObject.getString("unit_name"));
                                    editor.putString("satker_name", jObject.getString("satker_name"));
                                    editor.putString("email", jObject.getString("email"));
                                    editor.putString("fullname", jObject.getString("fullname"));
                                    editor.putString("mobile_session", jObject.getString("mobile_session"));
                                    editor.putString("type", jObject.getString("type"));

                                    // These reply-level values are read with getString. If a value
                                    // is an array or an object, getString turns it into its JSON
                                    // text, so it is stored as a string that has to be parsed
                                    // again wherever it is read.
                                    editor.putString("bencana", jReturn.getString("bencana"));
                                    editor.putString("status_bencana", jReturn.getString("status_bencana"));
                                    editor.putString("status_kerusakan", jReturn.getString("status_kerusakan"));
                                    editor.putString("propinsi", jReturn.getString("propinsi"));
                                    editor.putString("kabupaten", jReturn.getString("kabupaten"));
                                    editor.putString("ruas", jReturn.getString("ruas"));
                                    editor.putString("jenis_darurat", jReturn.getString("jenis_darurat"));
                                    editor.putString("session", "yes");

                                    editor.apply();

                                    Intent menuIntent = null;
                                    // The stored role picks the first screen: lapangan opens
                                    // MainActivityLapanganNew at menu 0, admin opens
                                    // DashboardNewActivity, and trc opens MainActivityTrc.
                                    // String.matches needs the whole type to equal the pattern, so
                                    // a type with extra spaces or different case picks none of
                                    // them.
                                    if(jObject.getString("type").matches("lapangan")){
                                        menuIntent = new Intent(activity, MainActivityLapanganNew.class);
                                        menuIntent.putExtra("menu",0);
                                    }else if(jObject.getString("type").matches("admin")){
                                        menuIntent = new Intent(activity, DashboardNewActivity.class);
                                    }else if(jObject.getString("type").matches("trc")) {
                                        menuIntent = new Intent(activity, MainActivityTrc.class);
                                    }

                                    // With an unknown type no screen is started and the login
                                    // screen stays open, even though the preferences above,
                                    // session "yes" included, have already been applied.
                                    if(menuIntent!=null){
                                        activity.startActivity(menuIntent);
                                        activity.finish();
                                    }

                                }else{
                                    // A refused login shows the server's errormsg in a Snackbar on
                                    // the login container. Nothing is written to the preferences.
                                    LoginActivity.txtSign.setVisibility(View.VISIBLE);
                                    Snackbar.make(LoginActivity.container, jReturn.getString("errormsg"), Snackbar.LENGTH_SHORT).show();
                                }

                                break;

                            case Global.GET_BENCANA:
                                // GET_BENCANA, GET_KERUSAKAN and TERDEKAT_DRU all update
                                // FragmentHome in the same way. Each hides the spinner, sets
                                // modeMaps to 1, 2 or 3, keeps the rows in a static field, and
                                // asks the fragment to draw them on the map.
                                FragmentHome.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    FragmentHome.modeMaps = 1;
                                    // rows is read twice here. Both calls return the same array
                                    // held by jReturn.
                                    FragmentHome.jBencana = jReturn.getJSONArray("rows");
                                    FragmentHome.showBencanaMaps(jReturn.getJSONArray("rows"));
                                }else{
                                    Snackbar.make(FragmentHome.containers, jReturn.getString("errormsg"), Snackbar.LENGTH_SHORT).show();
                                }
                                break;

                            case Global.GET_KERUSAKAN:
                                FragmentHome.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    FragmentHome.modeMaps = 2;
                                    FragmentHome.jRuas = jReturn.getString("ruas");
                                    FragmentHome.jKerusakan = jReturn.getJSONArray("rows");
                                    FragmentHome.showKerusakanMaps(activity, jReturn.getJSONArray("rows"));
                                }else{
                                    Snackbar.make(FragmentHome.containers, jReturn.getString("errormsg"), Snackbar.LENGTH_SHORT).show();
                                }
                                break;

                            case Global.GET_PENANGANAN:
                                // Rows are appended to BottomFragment.listPenanganan without
                                // clearing it first, so whatever the list already holds stays in
                                // front of the new rows. A failed reply only hides the spinner.
                                BottomFragment.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){

                                    jArray = jReturn.getJSONArray("rows");

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);
                                        String date = "";

                                        // date_edit is expected as year, month and day joined by
                                        // '-', and is rebuilt as day/month/year. Text after the
                                        // day, such as a time, stays attached to the day part. A
                                        // value with fewer than three parts throws
                                        // ArrayIndexOutOfBoundsException, which the JSONException
                                        // catch does not handle.
                                        String[] arr_date = item.getString("date_edit").split("-");
                                        date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        // The third Penanganan field is fixed at "0" here. Only
                                        // GET_PENANGANAN_LAPANGAN reads a dru value from the row.
                                        BottomFragment.listPenanganan.add(
                                                new Penanganan(
                                                        item.getString("id"),
                                                        item.getString("progress"),
                                                        "0",
                                                        item.getString("description"),
                                                        date,
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    // A new adapter and layout manager are attached on every reply
                                    // instead of updating the existing adapter, so the list is
                                    // rebound to the current contents each time.
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    BottomFragment.adapterPenanganan = new PenangananAdapter(activity, BottomFragment.listPenanganan);
                                    BottomFragment.rv_list.setAdapter(BottomFragment.adapterPenanganan);
                                    BottomFragment.rv_list.setLayoutManager(mLayoutManager);
                                }
                                break;

                            case Global.GET_DRU:
                                // A failed reply only hides the spinner, without any message; the
                                // rows are kept in jListDru before the map is drawn.
                                FragmentAlatBerat.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    FragmentAlatBerat.jListDru = jReturn.getJSONArray("rows");
                                    FragmentAlatBerat.showAlatMaps(jReturn.getJSONArray("rows"));
                                }
                                break;

                            case Global.GET_POSISI_DRU:
                                HistoryDruFragment.progBar.setVisibility(View.GONE);
                                // notfound is shown first and hidden when the first row is
                                // reached. It therefore stays visible only when rows is empty or
                                // success is false.
                                HistoryDruFragment.notfound.setVisibility(View.VISIBLE);

                                if(jReturn.getBoolean("success")){

                                    jArray = jReturn.getJSONArray("rows");

                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);
                                        String date = "";

                                        if(i==0){
                                            HistoryDruFragment.notfound.setVisibility(View.GONE);
                                        }

                                        String[] arr_date = item.getString("date_edit").split("-");
                                        date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        // listHistory is appended to and not cleared, as with
                                        // BottomFragment above.
                                        HistoryDruFragment.listHistory.add(
                                                new HistoryDru(
                                                        item.getString("id"),
                                                        item.getString("dru_id"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        date,
                                                        item.getString("description"),
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    HistoryDruFragment.adapterHistory = new HistoryDruAdapter(activity, HistoryDruFragment.listHistory);
                                    HistoryDruFragment.rv_list.setAdapter(HistoryDruFragment.adapterHistory);
                                    HistoryDruFragment.rv_list.setLayoutManager(mLayoutManager);
                                }
                                break;

                            case Global.TERDEKAT_DRU:
                                // Nearest-point replies set modeMaps to 3. A failed reply only
                                // hides the spinner.
                                FragmentHome.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    FragmentHome.modeMaps = 3;
                                    FragmentHome.jTerdekat = jReturn.getJSONArray("rows");
                                    FragmentHome.showTerdekatDru(activity, jReturn.getJSONArray("rows"));
                                }
                                break;

                            case Global.GET_BENCANA_LAPANGAN:
                            case Global.GET_BENCANA_LAPANGAN_NEW:
                                // The field list hides its spinner before checking success. On
                                // failure the old list stays on screen unchanged.
                                FragmentBencanaLapangan.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){

                                    // The old rows are dropped so that replies do not pile up. The
                                    // current adapter is notified because it still shows this same
                                    // list object until a new adapter replaces it below.
                                    if(FragmentBencanaLapangan.listBencana!=null){
                                        FragmentBencanaLapangan.listBencana.clear();
                                        if(FragmentBencanaLapangan.bencanaAdapter!=null){
                                            FragmentBencanaLapangan.bencanaAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // notfound is shown up front and hidden at the first row, so
                                    // an empty rows array leaves it visible. rv_bencana is made
                                    // visible only when a row exists and is never hidden here.
                                    FragmentBencanaLapangan.helper.show(R.id.notfound);

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);
                                        String date = "";

                                        if(i==0){
                                            FragmentBencanaLapangan.helper.gone(R.id.notfound);
                                            FragmentBencanaLapangan.rv_bencana.setVisibility(View.VISIBLE);
                                        }

                                        // date_event is reordered the same way as date_edit above,
                                        // from year-month-day to day/month/year.
                                        String[] arr_date = item.getString("date_event").split("-");
                                        date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        // BencanaNew takes 19 values in this order. The nested
                                        // kerusakan array is passed on as the JSONArray from the
                                        // reply.
                                        FragmentBencanaLapangan.listBencana.add(
                                                new BencanaNew(
                                                        item.getString("id"),
                                                        item.getString("nama"),
                                                        item.getString("bencana_id"),
                                                        item.getString("bencana"),
                                                        item.getString("propinsi_id"),
                                                        item.getString("propinsi"),
                                                        item.getString("kabupaten_id"),
                                                        item.getString("kabupaten"),
                                                        item.getString("satgas"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        date,
                                                        item.getString("status_id"),
                                                        item.getString("status"),
                                                        item.getString("dampak_umum"),
                                                        item.getString("sebab_bencana"),
                                                        item.getString("lokasi_detail"),
                                                        item.getString("link"),
                                                        item.getJSONArray("kerusakan")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentBencanaLapangan.bencanaAdapter = new BencanaNewAdapter(activity, FragmentBencanaLapangan.listBencana,
                                            "ONLINE");
                                    FragmentBencanaLapangan.rv_bencana.setAdapter(FragmentBencanaLapangan.bencanaAdapter);
                                    FragmentBencanaLapangan.rv_bencana.setLayoutManager(mLayoutManager);

                                }
                                break;

                            // Same flow as the field list, but dashboard rows carry no bencana,
                            // propinsi, kabupaten or status ids and no satgas. Those five
                            // BencanaNew slots get empty strings instead.
                            case Global.GET_BENCANA_DASHBOARD:

                                FragmentBencanaDashboard.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){

                                    if(FragmentBencanaDashboard.listBencana!=null){
                                        FragmentBencanaDashboard.listBencana.clear();
                                        if(FragmentBencanaDashboard.bencanaAdapter!=null){
                                            FragmentBencanaDashboard.bencanaAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    FragmentBencanaDashboard.helper.show(R.id.notfound);

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);

                                        if(i==0){
                                            FragmentBencanaDashboard.helper.gone(R.id.notfound);
                                            FragmentBencanaDashboard.rv_bencana.setVisibility(View.VISIBLE);
                                        }

                                        String[] arr_date = item.getString("date_event").split("-");
                                        String date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        FragmentBencanaDashboard.listBencana.add(
                                                new BencanaNew(
                                                        item.getString("id"),
                                                        item.getString("nama"),
                                                        "",
                                                        item.getString("bencana"),
                                                        "",
                                                        item.getString("propinsi"),
                                                        "",
                                                        item.getString("kabupaten"),
                                                        "",
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        date,
                                                        "",
                                                        item.getString("status"),
                                                        item.getString("dampak_umum"),
                                                        item.getString("sebab_bencana"),
                                                        item.getString("lokasi_detail"),
                                                        item.getString("link"),
                                                        item.getJSONArray("kerusakan")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentBencanaDashboard.bencanaAdapter = new BencanaNewDashboardAdapter(activity, FragmentBencanaDashboard.listBencana,
                                            "ONLINE");
                                    FragmentBencanaDashboard.rv_bencana.setAdapter(FragmentBencanaDashboard.bencanaAdapter);
                                    FragmentBencanaDashboard.rv_bencana.setLayoutManager(mLayoutManager);

                                }
                                break;

                            case Global.GET_BENCANA_TRC:
                                // The refresh indicator is stopped along with the spinner, whether
                                // the reply succeeds or not.
                                MainActivityTrc.progBar.setVisibility(View.GONE);
                                MainActivityTrc.layout.setRefreshing(false);
                                if(jReturn.getBoolean("success")){

                                    // The TRC list has no notfound view. rv_bencana becomes
                                    // visible at the first row, and an empty reply just leaves the
                                    // cleared list.
                                    if(MainActivityTrc.listBencana!=null){
                                        MainActivityTrc.listBencana.clear();
                                        if(MainActivityTrc.bencanaAdapter!=null){
                                            MainActivityTrc.bencanaAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        jObject = jArray.getJSONObject(i);

                                        if(i==0){
                                            MainActivityTrc.rv_bencana.setVisibility(View.VISIBLE);
                                        }

                                        String[] arr_date = jObject.getString("date_event").split("-");
                                        String date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];
                                        // The TRC list uses the 14-value Bencana model, so
                                        // dampak_umum, sebab_bencana, lokasi_detail, link and
                                        // kerusakan are not read from these rows.
                                        MainActivityTrc.listBencana.add(
                                                new Bencana(
                                                        jObject.getString("id"),
                                                        jObject.getString("nama"),
                                                        jObject.getString("bencana_id"),
                                                        jObject.getString("bencana"),
                                                        jObject.getString("propinsi_id"),
                                                        jObject.getString("propinsi"),
                                                        jObject.getString("kabupaten_id"),
                                                        jObject.getString("kabupaten"),
                                                        jObject.getString("satgas"),
                                                        jObject.getString("latitude"),
                                                        jObject.getString("longitude"),
                                                        date,
                                                        jObject.getString("status_id"),
                                                        jObject.getString("status")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    MainActivityTrc.bencanaAdapter = new BencanaAdapter(activity, MainActivityTrc.listBencana);
                                    MainActivityTrc.rv_bencana.setAdapter(MainActivityTrc.bencanaAdapter);
                                    MainActivityTrc.rv_bencana.setLayoutManager(mLayoutManager);

                                }
                                break;

                            case Global.GET_KERUSAKAN_LAPANGAN:
                                // The spinner and refresh indicator stop before the outcome is
                                // checked. On failure the old list stays as it was.
                                KerusakanActivity.progBar.setVisibility(View.GONE);
                                KerusakanActivity.layout.setRefreshing(false);
                                if(jReturn.getBoolean("success")){

                                    // ruas and rows are also cached in bencana_app as
                                    // ruas_kerusakan and rows_kerusakan, with rows stored as JSON
                                    // text, so the last successful list can be read back without
                                    // this reply. Nothing is cached on failure.
                                    SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                                    editor.putString("ruas_kerusakan", jReturn.getString("ruas"));
                                    editor.putString("rows_kerusakan", jReturn.getString("rows"));
                                    editor.apply();

                                    KerusakanActivity.jRuas = jReturn.getString("ruas");
                                    if(KerusakanActivity.listKerusakan!=null){
                                        KerusakanActivity.listKerusakan.clear();
                                        if(KerusakanActivity.kerusakanAdapter!=null){
                                            KerusakanActivity.kerusakanAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);

                                        String[] arr_date = item.getString("date_edit").split("-");
                                        String date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        // The label combines titik_km, titik_m and ruas_name. For
                                        // example, "12", "300" and "Jalan A" give "(KM 12+300)
                                        // Jalan A".
                                        KerusakanActivity.listKerusakan.add(
                                                new Kerusakan(
                                                        item.getString("id"),
                                                        item.getString("ruas_id"),
                                                        "(KM "+item.getString("titik_km")+"+"+item.getString("titik_m")+") "+item.getString("ruas_name"),
                                                        item.getString("description"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        date,
                                                        item.getString("status_id"),
                                                        item.getString("status"),
                                                        item.getString("darurat"),
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    KerusakanActivity.kerusakanAdapter = new KerusakanAdapter(activity, KerusakanActivity.listKerusakan, "ONLINE");
                                    KerusakanActivity.rv_kerusakan.setAdapter(KerusakanActivity.kerusakanAdapter);
                                    KerusakanActivity.rv_kerusakan.setLayoutManager(mLayoutManager);
                                }
                                break;

                            case Global.GET_KERUSAKAN_TRC:
                                // Same as GET_KERUSAKAN_LAPANGAN, except that nothing is cached in
                                // the preferences and the label is ruas_name alone, without the KM
                                // prefix.
                                KerusakanTrcActivity.progBar.setVisibility(View.GONE);
                                KerusakanTrcActivity.layout.setRefreshing(false);
                                if(jReturn.getBoolean("success")){

                                    KerusakanTrcActivity.jRuas = jReturn.getString("ruas");
                                    if(KerusakanTrcActivity.listKerusakan!=null){
                                        KerusakanTrcActivity.listKerusakan.clear();
                                        if(KerusakanTrcActivity.kerusakanAdapter!=null){
                                            KerusakanTrcActivity.kerusakanAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);

                                        String[] arr_date = item.getString("date_edit").split("-");
                                        String date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        KerusakanTrcActivity.listKerusakan.add(
                                                new Kerusakan(
                                                        item.getString("id"),
                                                        item.getString("ruas_id"),
                                                        item.getString("ruas_name"),
                                                        item.getString("description"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        date,
                                                        item.getString("status_id"),
                                                        item.getString("status"),
                                                        item.getString("darurat"),
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    KerusakanTrcActivity.kerusakanAdapter = new KerusakanTrcAdapter(activity, KerusakanTrcActivity.listKerusakan);
                                    KerusakanTrcActivity.rv_kerusakan.setAdapter(KerusakanTrcActivity.kerusakanAdapter);
                                    KerusakanTrcActivity.rv_kerusakan.setLayoutManager(mLayoutManager);
                                }
                                break;


                            case Global.GET_PENANGANAN_LAPANGAN:
                                PenangananActivity.progBar.setVisibility(View.GONE);
                                PenangananActivity.layout.setRefreshing(false);
                                if(jReturn.getBoolean("success")){

                                    if(PenangananActivity.listPenanganan!=null){
                                        PenangananActivity.listPenanganan.clear();
                                        if(PenangananActivity.penangananAdapter!=null){
                                            PenangananActivity.penangananAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // notfound is shown before the loop and hidden at the first
                                    // row, so it stays visible only when the reply has no rows.
                                    PenangananActivity.notfound.setVisibility(View.VISIBLE);

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);
                                        String date = "";

                                        if(i==0){
                                            PenangananActivity.notfound.setVisibility(View.GONE);
                                        }

                                        // Rows without a dru key default to "0", the same value
                                        // GET_PENANGANAN uses for every row.
                                        String str_dru = "0";
                                        if(item.has("dru")){
                                            str_dru = item.getString("dru");
                                        }

                                        String[] arr_date = item.getString("date_edit").split("-");
                                        date = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];

                                        PenangananActivity.listPenanganan.add(
                                                new Penanganan(
                                                        item.getString("id"),
                                                        item.getString("progress"),
                                                        str_dru,
                                                        item.getString("description"),
                                                        date,
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    PenangananActivity.penangananAdapter = new PenangananAdapter(activity, PenangananActivity.listPenanganan);
                                    PenangananActivity.rv_penanganan.setAdapter(PenangananActivity.penangananAdapter);
                                    PenangananActivity.rv_penanganan.setLayoutManager(mLayoutManager);
                                }
                                break;


                            case Global.TERDEKAT_DRU_LAPANGAN:
                                // On failure the errormsg Snackbar is anchored on progBar.
                                // Snackbar walks up from that view to find a parent layout to show
                                // in.
                                TerdekatActivity.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    TerdekatActivity.showTerdekatDru(activity, jReturn.getJSONArray("rows"));
                                }else{
                                    Snackbar.make(TerdekatActivity.progBar, jReturn.getString("errormsg"), Snackbar.LENGTH_SHORT).show();
                                }
                                break;


                            case Global.GET_DRU_LAPANGAN:
                                // There is no notfound handling on success here. popupOffline is
                                // what shows notfound for this fragment, after a network failure.
                                FragmentDruLapangan.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){

                                    if(FragmentDruLapangan.listDru!=null){
                                        FragmentDruLapangan.listDru.clear();
                                        if(FragmentDruLapangan.druAdapter!=null){
                                            FragmentDruLapangan.druAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);

                                        if(i==0){
                                            FragmentDruLapangan.rv_bencana.setVisibility(View.VISIBLE);
                                        }

                                        // AlatBeratNew takes 14 values. photos is passed on as the
                                        // JSONArray from the row, and the same row shape is used
                                        // by GET_DRU_ADMIN.
                                        FragmentDruLapangan.listDru.add(
                                                new AlatBeratNew(
                                                        item.getString("id"),
                                                        item.getString("nama"),
                                                        item.getString("unit_id"),
                                                        item.getString("operator"),
                                                        item.getString("mobile"),
                                                        item.getString("tgl_perolehan"),
                                                        item.getString("merk"),
                                                        item.getString("no_mesin"),
                                                        item.getString("no_rangka"),
                                                        item.getString("kondisi"),
                                                        item.getString("unit"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    // masukin value ke rv adpater
                                    FragmentDruLapangan.druAdapter = new DruAdapter(activity, FragmentDruLapangan.listDru);
                                    FragmentDruLapangan.rv_bencana.setAdapter(FragmentDruLapangan.druAdapter);
                                    FragmentDruLapangan.rv_bencana.setLayoutManager(mLayoutManager);

                                }
                                break;

                            case Global.LOGOUT:

                                // The reply's success flag is not read. Any reply that parses as a
                                // JSON object ends the local session by setting session to "no",
                                // then opens LoginActivity and finishes the current screen. The
                                // user values written at login stay stored until the next login
                                // overwrites them.
                                SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                                editor.putString("session", "no");
                                editor.apply();

                                Intent menuIntent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(menuIntent);
                                activity.finish();

                                break;

                            case Global.GET_DRU_ADMIN:
                                // Same row shape and clearing as GET_DRU_LAPANGAN, but the rows
                                // are shown through DruAdapterAdmin. rv_bencana visibility is not
                                // changed, and a failed reply only hides the spinner.
                                FragmentAlat.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){

                                    if(FragmentAlat.listDru!=null){
                                        FragmentAlat.listDru.clear();
                                        if(FragmentAlat.druAdapter!=null){
                                            FragmentAlat.druAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        JSONObject item = jArray.getJSONObject(i);

                                        FragmentAlat.listDru.add(
                                                new AlatBeratNew(
                                                        item.getString("id"),
                                                        item.getString("nama"),
                                                        item.getString("unit_id"),
                                                        item.getString("operator"),
                                                        item.getString("mobile"),
                                                        item.getString("tgl_perolehan"),
                                                        item.getString("merk"),
                                                        item.getString("no_mesin"),
                                                        item.getString("no_rangka"),
                                                        item.getString("kondisi"),
                                                        item.getString("unit"),
                                                        item.getString("latitude"),
                                                        item.getString("longitude"),
                                                        item.getJSONArray("photos")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentAlat.druAdapter = new DruAdapterAdmin(activity, FragmentAlat.listDru);
                                    FragmentAlat.rv_bencana.setAdapter(FragmentAlat.druAdapter);
                                    FragmentAlat.rv_bencana.setLayoutManager(mLayoutManager);

                                }
                                break;


                            case Global.GET_DASHBOARD:
                                // The dashboard shows the first row as the current selection. Its
                                // coordinates, id and nama go into FragmentNew1's static fields,
                                // and its values into text views. An empty rows array throws from
                                // getJSONObject(0) after the count text is set, and then the catch
                                // shows the toast. No spinner is touched in this case.
                                if(jReturn.getBoolean("success")){

                                    FragmentNew1.helper.setText(R.id.txtPanjang, jReturn.getString("results") + " Bencana Aktif");
                                    FragmentNew1.dataArray = jReturn.getJSONArray("rows");
                                    jArray = jReturn.getJSONArray("rows");
                                    jObject = jArray.getJSONObject(0);
                                    FragmentNew1.dataObject = jArray.getJSONObject(0);
                                    FragmentNew1.strLat = jObject.getString("latitude");
                                    FragmentNew1.strLng = jObject.getString("longitude");
                                    FragmentNew1.bencana_id = jObject.getString("id");
                                    FragmentNew1.bencana_title = jObject.getString("nama");

                                    FragmentNew1.helper.setText(R.id.txtChoice, jObject.getString("nama"));
                                    // nilai goes through currencyFormatted, so "2500000" is shown
                                    // as "Rp 2.500.000".
                                    FragmentNew1.helper.setText(R.id.txtTitik1, "Rp " + currencyFormatted(jObject.getString("nilai")));
                                    FragmentNew1.helper.setText(R.id.txt1, jObject.getString("bencana"));
                                    FragmentNew1.helper.setText(R.id.txt2, jObject.getString("status"));
                                    FragmentNew1.helper.setText(R.id.txt3, jObject.getString("propinsi"));
                                }
                                break;

                            case Global.GET_KERUSAKAN_ADMIN:
                                KerusakanAdminActivity.progBar.setVisibility(View.GONE);
                                if(jReturn.getBoolean("success")){
                                    KerusakanAdminActivity.modeMaps = 2;
                                    KerusakanAdminActivity.jRuas = jReturn.getString("ruas");
                                    KerusakanAdminActivity.jKerusakan = jReturn.getJSONArray("rows");
                                    KerusakanAdminActivity.showKerusakanMaps(activity, jReturn.getJSONArray("rows"));
                                }else{
                                    Snackbar.make(KerusakanAdminActivity.containers, jReturn.getString("errormsg"), Snackbar.LENGTH_SHORT).show();
                                }
                                break;

                            case Global.GET_CHART_BENCANA:
                                // values and colors are built as ';'-joined strings in row order.
                                // For example, totals 10 and 5 with colors "#FF0000" and "#00FF00"
                                // give values "10;5", colors "FF0000;00FF00" and counting 15. With
                                // no rows, both strings stay "-" and counting stays 0. The spinner
                                // is hidden only on success, so a failed reply leaves it showing.
                                if(jReturn.getBoolean("success")){
                                    FragmentChart.helper.gone(R.id.progBar);
                                    if(FragmentChart.listPie!=null){
                                        FragmentChart.listPie.clear();
                                        if(FragmentChart.pieAdapter!=null){
                                            FragmentChart.pieAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    String values = "-";
                                    String colors = "-";
                                    int counting = 0;

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        jObject = jArray.getJSONObject(i);

                                        if(i==0){
                                            values = jObject.getString("total");
                                            colors = jObject.getString("backgroundColor").replace("#", "");
                                        }else{
                                            values += ";"+jObject.getString("total");
                                            colors += ";"+jObject.getString("backgroundColor").replace("#", "");
                                        }

                                        // getInt also accepts a numeric string such as "10". A
                                        // total that cannot be read as a number throws, and the
                                        // chart is not drawn.
                                        counting += jObject.getInt("total");
                                        FragmentChart.listPie.add(
                                                new PieChart(
                                                        jObject.getString("id"),
                                                        jObject.getString("bencana"),
                                                        jObject.getString("total"),
                                                        jObject.getString("backgroundColor")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentChart.pieAdapter = new PieChartAdapter(activity, FragmentChart.listPie, "Bencana");
                                    FragmentChart.rv_pie.setAdapter(FragmentChart.pieAdapter);
                                    FragmentChart.rv_pie.setLayoutManager(mLayoutManager);

                                    // initPieView gets the joined strings and the grand total
                                    // first. start runs afterwards, so the animation plays on the
                                    // new data.
                                    FragmentChart.initPieView(activity, values, colors, counting);
                                    FragmentChart.mAnimatedPieView.start();
                                }
                                break;

                            case Global.GET_CHART_PERUNIT:
                                // Each unit's stat array is summed into its total; for example,
                                // stat totals 4 and 6 give 10. The full stat array is kept in
                                // Stacked for the adapter to draw. No spinner is changed in this
                                // case.
                                if(jReturn.getBoolean("success")){

                                    if(FragmentChart.listStacked!=null){
                                        FragmentChart.listStacked.clear();
                                        if(FragmentChart.stackedAdapter!=null){
                                            FragmentChart.stackedAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {

                                        jObject = jArray.getJSONObject(i);

                                        JSONArray stats = jObject.getJSONArray("stat");
                                        int counting = 0;
                                        for (int c=0; c<stats.length(); c++) {
                                            JSONObject stat = stats.getJSONObject(c);
                                            counting += stat.getInt("total");
                                        }

                                        FragmentChart.listStacked.add(
                                                new Stacked(
                                                        jObject.getString("unit"),
                                                        counting,
                                                        jObject.getJSONArray("stat")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentChart.stackedAdapter = new StackedAdapter(activity, FragmentChart.listStacked);
                                    FragmentChart.rv_stacked.setAdapter(FragmentChart.stackedAdapter);
                                    FragmentChart.rv_stacked.setLayoutManager(mLayoutManager);

                                }
                                break;

                            case Global.GET_CHART_DRU:
                                // Same joining as GET_CHART_BENCANA, except that backgroundColor
                                // keeps its '#'. "#FF0000" and "#00FF00" therefore give
                                // "#FF0000;#00FF00". initEazeGraph receives only the two joined
                                // strings.
                                if(jReturn.getBoolean("success")){
                                    FragmentChartBar.helper.gone(R.id.progBar);
                                    if(FragmentChartBar.listPie!=null){
                                        FragmentChartBar.listPie.clear();
                                        if(FragmentChartBar.pieAdapter!=null){
                                            FragmentChartBar.pieAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    String values = "-";
                                    String colors = "-";
                                    int counting = 0;

                                    jArray = jReturn.getJSONArray("rows");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        jObject = jArray.getJSONObject(i);

                                        if(i==0){
                                            values = jObject.getString("total");
                                            colors = jObject.getString("backgroundColor");
                                        }else{
                                            values += ";"+jObject.getString("total");
                                            colors += ";"+jObject.getString("backgroundColor");
                                        }

                                        counting += jObject.getInt("total");
                                        FragmentChartBar.listPie.add(
                                                new PieChart(
                                                        jObject.getString("id"),
                                                        jObject.getString("jenis_dru"),
                                                        jObject.getString("total"),
                                                        jObject.getString("backgroundColor")
                                                )
                                        );
                                    }

                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                    FragmentChartBar.pieAdapter = new PieChartAdapter(activity, FragmentChartBar.listPie, "Unit");
                                    FragmentChartBar.rv_legend.setAdapter(FragmentChartBar.pieAdapter);
                                    FragmentChartBar.rv_legend.setLayoutManager(mLayoutManager);
                                    FragmentChartBar.initEazeGraph(values, colors);

                                }
                                break;

                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        // Any missing key, wrong type or non-JSON body lands here. Handling stops
                        // at the failing line, so views already changed by that case stay changed,
                        // and the user sees a toast.
                        e.printStackTrace();
                        Log.e("===ERROR===", e.getMessage());

                        Toast.makeText(activity, "authorization problem", Toast.LENGTH_SHORT).show();
                    }}, error -> {
            // Volley calls this for every failed request, whether a timeout, no connection or a
            // status outside the 2xx range. None of the case handling above runs, and popupOffline
            // decides what the user sees.
            Log.e("======", "masalah jaringan");
            popupOffline(activity, section);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as UTF-8 form fields when it builds the body.
                return str_encode;
            }
        };

        // The first attempt waits up to 60 seconds before Volley's default retry count and backoff
        // apply. A retry sends the same POST again, so a server that did receive the first attempt
        // can get the same submission twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts str_encode as the raw request body with an Accept header of application/json, and
     * handles the reply by section, like sendData but for the submit and offline-queue codes. It
     * shares requestQueue and jReturn with sendData. Most submit cases open the next screen and
     * finish the current one on success, while a reply with success false clears the session and
     * returns to login.
     */
    public static void sendJson(final Activity activity, final String str_encode, String url_path, final int section){

        Log.e("URL SENDING",url_path);

        if(requestQueue == null) requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_path, response -> {
            try {
                if(isDebug){
                    Log.e("===INBOX===", response);
                }

                // The reply goes into the shared jReturn. A body that is not a JSON object goes
                // straight to the catch.
                jReturn = new JSONObject(response);

                switch (section){

                    case Global.TAMBAH_BENCANA:
                        // The send text and spinner changed here belong to
                        // TambahKerusakanTrc.helper. Both are updated before the outcome is
                        // checked.
                        TambahKerusakanTrc.helper.gone(R.id.txtSend);
                        TambahKerusakanTrc.helper.show(R.id.progBar);
                        if(jReturn.getBoolean("success")){
                            Toast.makeText(activity, "Sukses, terima kasih!", Toast.LENGTH_SHORT).show();
                            SharedPreferences prefs = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE);
                            Intent menuIntent = null;
                            // The stored type picks the next screen. A missing type counts as
                            // lapangan, and any other type, trc included, opens
                            // DashboardNewActivity with no extras.
                            if(prefs.getString("type", "lapangan").matches("lapangan")){
                                menuIntent = new Intent(activity, MainActivityLapanganNew.class);
                                menuIntent.putExtra("menu",0);
                            }else{
                                menuIntent = new Intent(activity, DashboardNewActivity.class);
                            }
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }else{
                            // Any refused submission, whatever the reason, is handled as a lost
                            // session: session becomes "no", a toast is shown, and LoginActivity
                            // opens while this screen finishes. The same steps repeat in each
                            // submit case below.
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("session", "no");
                            editor.apply();

                            Toast.makeText(activity, "Akun sedang digunakan !!", Toast.LENGTH_SHORT).show();

                            Intent menuIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }
                        break;

                    case Global.SEND_OFFLINE_NEW:
                        // After a successful send the head of data_offline is removed and
                        // OfflineNewActivity.setOfflineData is called with true. A failed reply
                        // changes nothing, so the head stays queued for another try.
                        if(jReturn.getBoolean("success")){

                            SharedPreferences prefs = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE);
                            String strdata = prefs.getString("data_offline", "-");
                            String str_new = "-";

                            // drop the first queued entry, it has just been sent
                            if(strdata.indexOf("@")>0){
                                // For example, "a@b@c" becomes "b@c". A single entry "a" has no
                                // '@', so the queue becomes "-", the empty marker. A queue that
                                // starts with '@' fails the indexOf test too and is reset to "-"
                                // as a whole.
                                String[] arr_data = strdata.split("@");
                                for(int i = 0; i< arr_data.length; i++){
                                    if(i>0){
                                        // str_new starts as "-", so the first kept entry replaces
                                        // it and later entries are appended after '@'.
                                        if(str_new.matches("-")){
                                            str_new = arr_data[i];
                                        }else{
                                            str_new += "@"+arr_data[i];
                                        }
                                    }
                                }
                            }

                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("data_offline", str_new);
                            editor.apply();

                            OfflineNewActivity.setOfflineData(activity, true);
                        }
                        break;

                    case Global.TAMBAH_KERUSAKAN_TRC:
                        // Returns to MainActivityLapanganNew at menu 0 whatever type is stored,
                        // after the same send-text and spinner change as TAMBAH_BENCANA.
                        TambahKerusakanTrc.helper.gone(R.id.txtSend);
                        TambahKerusakanTrc.helper.show(R.id.progBar);
                        if(jReturn.getBoolean("success")){
                            Toast.makeText(activity, "Sukses, terima kasih!", Toast.LENGTH_SHORT).show();
                            Intent menuIntent = new Intent(activity, MainActivityLapanganNew.class);
                            menuIntent.putExtra("menu",0);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }else{
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("session", "no");
                            editor.apply();

                            Toast.makeText(activity, "Akun sedang digunakan !!", Toast.LENGTH_SHORT).show();

                            Intent menuIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }
                        break;

                    case Global.TAMBAH_KERUSAKAN:
                        // The spinner is hidden before the outcome is checked. Field users go back
                        // to KerusakanActivity with the bencana_id and title still held in
                        // TambahKerusakanActivity's static fields. Other types open the dashboard.
                        TambahKerusakanActivity.progBar.setVisibility(View.GONE);
                        if(jReturn.getBoolean("success")){
                            Toast.makeText(activity, "Success, thank you!", Toast.LENGTH_SHORT).show();

                            SharedPreferences prefs = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE);
                            Intent menuIntent = null;
                            if(prefs.getString("type", "lapangan").matches("lapangan")){
                                menuIntent = new Intent(activity, KerusakanActivity.class);
                                menuIntent.putExtra("bencana_id", TambahKerusakanActivity.bencana_id);
                                menuIntent.putExtra("title", TambahKerusakanActivity.title);
                            }else{
                                menuIntent = new Intent(activity, DashboardNewActivity.class);
                            }
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }else{
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("session", "no");
                            editor.apply();

                            Toast.makeText(activity, "Akun sedang digunakan !!", Toast.LENGTH_SHORT).show();

                            Intent menuIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }
                        break;

                    case Global.TAMBAH_PENANGANAN:
                        // isReady is set back to true and the send button restored before the
                        // outcome is checked, so another submit is possible whether or not this
                        // one succeeded. On success the user returns to PenangananActivity for the
                        // same kerusakan_id and title.
                        TambahPenangananActivity.isReady = true;
                        TambahPenangananActivity.helper.gone(R.id.progBar);
                        TambahPenangananActivity.helper.show(R.id.txtSend);
                        if(jReturn.getBoolean("success")){
                            Intent menuIntent = new Intent(activity, PenangananActivity.class);
                            menuIntent.putExtra("kerusakan_id", TambahPenangananActivity.kerusakan_id);
                            menuIntent.putExtra("title", TambahPenangananActivity.title);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }else{
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("session", "no");
                            editor.apply();

                            Toast.makeText(activity, "Akun sedang digunakan !!", Toast.LENGTH_SHORT).show();

                            Intent menuIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }
                        break;


                    case Global.TAMBAH_DRU:
                        // Reopens MainActivityLapanganNew with menu 1, where the other field cases
                        // use 0.
                        TambahActivity.progBar.setVisibility(View.GONE);
                        if(jReturn.getBoolean("success")){
                            Toast.makeText(activity, "Success, thank you!", Toast.LENGTH_SHORT).show();
                            Intent menuIntent = new Intent(activity, MainActivityLapanganNew.class);
                            menuIntent.putExtra("menu",1);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }else{
                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("session", "no");
                            editor.apply();

                            Toast.makeText(activity, "Akun sedang digunakan !!", Toast.LENGTH_SHORT).show();

                            Intent menuIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(menuIntent);
                            activity.finish();
                        }
                        break;

                    case Global.SEND_OFFLINE_MODE:
                        // The three kiriman queues are parallel '@'-separated lists: entry i of
                        // data, url and tipe together describe one submission. The heads are
                        // removed together; for example, "d1@d2", "u1@u2" and "t1@t2" become "d2",
                        // "u2" and "t2". A single entry resets all three to "-". url and tipe must
                        // hold at least as many entries as data, or arr_url[i] or arr_tipe[i]
                        // throws.
                        if(jReturn.getBoolean("success")){

                            SharedPreferences prefs = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE);
                            String strdata = prefs.getString("data_kiriman", "-");
                            String strurl = prefs.getString("url_kiriman", "-");
                            String strtipe = prefs.getString("tipe_kiriman", "-");
                            String str_new = "-";
                            String urlnew = "-";
                            String tipenew = "-";

                            // drop the first queued entry, it has just been sent
                            if(strdata.indexOf("@")>0){
                                String[] arr_data = strdata.split("@");
                                String[] arr_url = strurl.split("@");
                                String[] arr_tipe = strtipe.split("@");
                                for(int i = 0; i< arr_data.length; i++){
                                    if(i>0){
                                        if(str_new.matches("-")){
                                            str_new = arr_data[i];
                                            urlnew = arr_url[i];
                                            tipenew = arr_tipe[i];
                                        }else{
                                            str_new += "@"+arr_data[i];
                                            urlnew += "@"+arr_url[i];
                                            tipenew += "@"+arr_tipe[i];
                                        }
                                    }
                                }
                            }

                            SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
                            editor.putString("data_kiriman", str_new);
                            editor.putString("url_kiriman", urlnew);
                            editor.putString("tipe_kiriman", tipenew);
                            editor.apply();

                            // After a successful send the third argument is true. The failure
                            // branches below pass false.
                            OfflineActivity.setOfflineData(activity, false, true);
                        }else{
                            // The queue stays as it is and the submit button comes back.
                            OfflineActivity.setOfflineData(activity, false, false);
                        }
                        break;

                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure nothing is navigated and the queues are left as they are. The
                // user stays on the current screen with the toast.
                Toast.makeText(activity, "authorization problem", Toast.LENGTH_SHORT).show();
            }}, error -> {
            // A failed queue send can be tried again: the submit button comes back.
            if(section==Global.SEND_OFFLINE_MODE){
                OfflineActivity.setOfflineData(activity, false, false);
            }
            // popupOffline runs for every section, so a failed queue send also shows the
            // no-connection dialog after the button comes back.
            popupOffline(activity, section);
        }) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return str_encode.getBytes();
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // These headers replace Volley's default empty header map for this request, so
                // Accept is the only header added here.
                headers.put("Accept","application/json");
                return headers;
            }
        };

        // Same 60-second policy as sendData, so a slow server can see a repeated submission. The
        // offline queues are only trimmed when a success reply is parsed.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the dialog_imageview dialog with the image path or URL loaded by Glide into the
     * zoomable view. The close and delete controls both only dismiss it, and a tap outside closes
     * it too.
     */
    public static void showViewImage(Activity activity, String image){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_imageview);

        ZoomageView imageView = dialog.findViewById(R.id.myZoomageView);
        RelativeLayout close = dialog.findViewById(R.id.close);
        RelativeLayout delete = dialog.findViewById(R.id.delete);

        Glide.with(activity)
                .load(image)
                .into(imageView);

        close.setOnClickListener(view -> dialog.dismiss());

        delete.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Same dialog as showViewImage, but Glide loads the given Bitmap instead of a path.
     */
    public static void showViewBitmap(Activity activity, Bitmap image){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_imageview);

        ZoomageView imageView = dialog.findViewById(R.id.myZoomageView);
        RelativeLayout close = dialog.findViewById(R.id.close);
        RelativeLayout delete = dialog.findViewById(R.id.delete);

        Glide.with(activity)
                .load(image)
                .into(imageView);

        close.setOnClickListener(view -> dialog.dismiss());

        delete.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Same dialog again, but the Bitmap is set on the view directly, without Glide.
     */
    public static void showViewImageBmp(Activity activity, Bitmap bitmap){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_imageview);

        ZoomageView imageView = dialog.findViewById(R.id.myZoomageView);
        RelativeLayout close = dialog.findViewById(R.id.close);
        RelativeLayout delete = dialog.findViewById(R.id.delete);

        imageView.setImageBitmap(bitmap);

        close.setOnClickListener(view -> dialog.dismiss());

        delete.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Appends one submission to the offline queue, then shows a dialog. The three arguments go
     * into data_kiriman, url_kiriman and tipe_kiriman at the same position, which
     * SEND_OFFLINE_MODE relies on when it removes the head of all three together. The queue is
     * saved before the dialog appears, so the entry stays queued whichever button is pressed.
     */
    public static void showOffline(final Activity activity, String data_kiriman, String url_kiriman, String tipe_kiriman){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_message);
        // The transparent window background leaves only the layout's own background visible,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences prefs = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE);
        String strdata = prefs.getString("data_kiriman", "-");
        String strurl = prefs.getString("url_kiriman", "-");
        String strtipe = prefs.getString("tipe_kiriman", "-");


        String queuedData = "";
        String queuedUrls = "";
        String queuedTypes = "";
        // queued submissions are kept as '@'-separated lists
        if(strdata.matches("-")){
            // "-" marks an empty queue, so the first entry is stored alone and later ones follow
            // '@'. For example, a queue "d1" plus "d2" gives "d1@d2". A value that itself contains
            // '@' would be read back as two entries.
            queuedData = data_kiriman;
            queuedUrls = url_kiriman;
            queuedTypes = tipe_kiriman;
        }else{
            queuedData = strdata+"@"+data_kiriman;
            queuedUrls = strurl+"@"+url_kiriman;
            queuedTypes = strtipe+"@"+tipe_kiriman;
        }


        SharedPreferences.Editor editor = activity.getSharedPreferences("bencana_app", activity.MODE_PRIVATE).edit();
        editor.putString("data_kiriman", queuedData);
        editor.putString("url_kiriman", queuedUrls);
        editor.putString("tipe_kiriman", queuedTypes);
        editor.apply();

        // The first button dismisses the dialog and finishes the current screen.
        RelativeLayout submit = dialog.findViewById(R.id.submit);
        submit.setOnClickListener(view -> {
            dialog.dismiss();
            Intent menuIntent = new Intent(activity, KerusakanActivity.class);
            menuIntent.putExtra("bencana_id", TambahKerusakanActivity.bencana_id);
            menuIntent.putExtra("title", TambahKerusakanActivity.title);
            activity.finish();
        });

        final RelativeLayout submit2 = dialog.findViewById(R.id.submit2);
        // The second button opens OfflineActivity and finishes the current screen.
        submit2.setOnClickListener(view -> {
            dialog.dismiss();
            Intent menuIntent = new Intent(activity, OfflineActivity.class);
            activity.startActivity(menuIntent);
            activity.finish();
        });

        dialog.show();
    }

    /**
     * Shown after a network failure. For GET_BENCANA_LAPANGAN no dialog appears and only the
     * not-found state is shown. Every other section, including GET_BENCANA_LAPANGAN_NEW, gets the
     * dialog.
     */
    public static void popupOffline(final Activity activity, int section){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not close this dialog, so its button is the way out of it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText("Aplikasi tidak mendapatkan akses internet, silahkan periksa kembali jaringan anda.\nTerima kasih");

        RelativeLayout submit = dialog.findViewById(R.id.submit);
        // The button also resets the two field-list fragments whose helper is set: their spinners
        // are hidden and notfound is shown, even when the failed request came from another screen.
        submit.setOnClickListener(view -> {
            dialog.dismiss();
            if(FragmentBencanaLapangan.helper!=null){
                FragmentBencanaLapangan.progBar.setVisibility(View.GONE);
                FragmentBencanaLapangan.helper.show(R.id.notfound);
            }
            if(FragmentDruLapangan.helper!=null){
                FragmentDruLapangan.helper.gone(R.id.progBar);
                FragmentDruLapangan.helper.show(R.id.notfound);
            }
        });

        final RelativeLayout submit2 = dialog.findViewById(R.id.submit2);
        // This dialog offers only its first button.
        submit2.setVisibility(View.GONE);

        // For GET_BENCANA_LAPANGAN the failure is shown inline, without the dialog. This branch
        // reads FragmentBencanaLapangan.helper without the null check used in the button handler,
        // so that fragment must have set it.
        if(section==Global.GET_BENCANA_LAPANGAN){
            FragmentBencanaLapangan.progBar.setVisibility(View.GONE);
            FragmentBencanaLapangan.helper.show(R.id.notfound);
        }else{
            dialog.show();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It says
     * nothing about whether the server can be reached. Reading the active network needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
