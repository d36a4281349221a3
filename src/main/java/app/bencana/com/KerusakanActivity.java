/*
 * Lists the Kerusakan entries for one bencana_id, which the launching intent supplies, in a
 * RecyclerView with pull to refresh. The first load and every refresh both go through
 * onlineORoffline. With a network it hands a GET request to Global.sendData. Without one it
 * rebuilds the list from rows cached in shared preferences plus reports queued locally under
 * data_kiriman, then binds them to an adapter in OFFLINE mode. The add button opens
 * TambahKerusakanActivity with the cached ruas data, the title and the bencana id, and closes this
 * screen.
 */
package app.bencana.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.KerusakanAdapter;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KerusakanActivity extends AppCompatActivity implements View.OnClickListener{
    private Map<String,String> params;
    /**
     * Static fields let code outside this activity reach the list, adapter and views; each
     * onCreate replaces them with this instance's.
     */
    public static List<Kerusakan> listKerusakan;
    public static KerusakanAdapter kerusakanAdapter;
    public static RecyclerView rv_kerusakan;
    public static ProgressBar progBar;
    public static PullRefreshLayout layout;
    /**
     * Records which path the last load took.
     */
    public static boolean ISONLINE;
    public static String user_id,mobile_session;
    public static String jRuas;
    private String bencana_id;
    private ViewHelper helper;
    private SharedPreferences prefs;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_kerusakan_new);
        helper.getView(R.id.back).setOnClickListener(this);
        helper.getView(R.id.fabAdd).setOnClickListener(this);

        listKerusakan = new ArrayList<>();
        rv_kerusakan = findViewById(R.id.rv_kerusakan);
        progBar = findViewById(R.id.progBar);

        prefs = getSharedPreferences("bencana_app", MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        // Stays empty; the request carries its arguments in the query string instead.
        params = new HashMap<>();

        layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(0);
        // A pull runs the same online or offline choice as the first load.
        layout.setOnRefreshListener(this::onlineORoffline);

        Bundle extras = getIntent().getExtras();
        // Without extras no load starts here, and title and bencana_id stay null.
        if (extras != null) {
            title = extras.getString("title");
            helper.setText(R.id.txt2,title);
            bencana_id = extras.getString("bencana_id");
            onlineORoffline();
        }
    }

    private void onlineORoffline(){
        if(Global.isNetworkAvailable(this)){
            ISONLINE=true;
            // Builds the query from the stored user id, session and bencana_id; for example user
            // 7, session abc and bencana 12 give PATH_GET_KERUSAKAN +
            // "?user_id=7&session=abc&bencana_id=12".
            Global.sendData(this,params,Global.PATH_GET_KERUSAKAN + "?user_id="+user_id+"&session="+mobile_session+"&bencana_id="+bencana_id,Global.GET_KERUSAKAN_LAPANGAN);
        }
        else {
            ISONLINE=false;
            // No request is made on this path, so the refresh spinner and progress bar are stopped
            // here and the offline notice is shown.
            layout.setRefreshing(false);
            helper.gone(R.id.progBar);
            helper.show(R.id.layOffline);
            try {
                // Kept in the static jRuas so the add button can pass it on; it is empty when
                // nothing was cached.
                jRuas = prefs.getString("ruas_kerusakan", "");
                // A missing cache counts as no rows, so the queued entries below still show.
                String respond = prefs.getString("rows_kerusakan", "[]");
                JSONArray rows = new JSONArray(respond);
                if (listKerusakan != null) {
                    // Clearing first keeps a refresh from duplicating rows; the old adapter is
                    // notified before it is replaced below.
                    listKerusakan.clear();
                    if (kerusakanAdapter != null)  kerusakanAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject item = rows.getJSONObject(i);
                    // date_edit must have three dash-separated parts, which are reversed, so
                    // "yyyy-mm-dd" becomes "dd/mm/yyyy".
                    String[] arr_date = item.getString("date_edit").split("-");
                    String datetime = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];
                    // The label joins the point and ruas name: titik_km 12 and titik_m 300 give
                    // "(KM 12+300) " followed by ruas_name.
                    listKerusakan.add(new Kerusakan(item.getString("id"), item.getString("ruas_id"), "(KM " + item.getString("titik_km") + "+" + item.getString("titik_m") + ") " + item.getString("ruas_name"), item.getString("description"), item.getString("latitude"), item.getString("longitude"), datetime, item.getString("status_id"),item.getString("status"),item.getString("darurat"),item.getJSONArray("photos")));
                }

                /*** data offline ***/
                String strdata = prefs.getString("data_kiriman", "-");
                // The "-" default means nothing is queued.
                if (!strdata.matches("-")) {
                    // An "@" at index 0 is not treated as a separator, so the string goes to the
                    // single-object branch. Queued items get their queue index as id, keep their
                    // date unformatted, and use status_name and darurat_name.
                    if(strdata.indexOf("@")>0){
                        // For example "{...}@{...}" splits into two JSON objects, which get ids
                        // "0" and "1".
                        String[] queued = strdata.split("@");

                        for (int i = 0; i < queued.length; i++) {
                            JSONObject item = new JSONObject(queued[i]);
                            listKerusakan.add(new Kerusakan(""+i, item.getString("ruas_id"), "(KM " + item.getString("titik_km") + "+" + item.getString("titik_m") + ") " + item.getString("ruas_name"), item.getString("description"), item.getString("latitude"), item.getString("longitude"), item.getString("date_edit"), item.getString("status_id"),item.getString("status_name"),item.getString("darurat_name"),item.getJSONArray("photos")));
                        }
                    }
                    else{
                        JSONObject item = new JSONObject(strdata);
                        listKerusakan.add(new Kerusakan("0", item.getString("ruas_id"), "(KM " + item.getString("titik_km") + "+" + item.getString("titik_m") + ") " + item.getString("ruas_name"), item.getString("description"), item.getString("latitude"), item.getString("longitude"), item.getString("date_edit"), item.getString("status_id"),item.getString("status_name"),item.getString("darurat_name"),item.getJSONArray("photos")));
                    }
                }
                /*** data offline ***/

                LinearLayoutManager layoutManagers = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                // A fresh adapter is built on each offline load and marked "OFFLINE".
                kerusakanAdapter = new KerusakanAdapter(KerusakanActivity.this, listKerusakan, "OFFLINE");
                rv_kerusakan.setAdapter(kerusakanAdapter);
                rv_kerusakan.setLayoutManager(layoutManagers);

                // The not-found view shows only when neither the cache nor the queue gave a row.
                if (listKerusakan.size() > 0) helper.gone(R.id.notfound);
                else helper.show(R.id.notfound);
            } catch (JSONException e) {
                // A JSON error stops the load midway: rows added so far stay in the list, but no
                // new adapter is set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, with no exit dialog.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fabAdd:
                // Passes whatever jRuas holds, which the last offline load set, plus the title and
                // bencana id. This screen then finishes instead of staying on the back stack.
                Intent menuIntent = new Intent(this, TambahKerusakanActivity.class);
                menuIntent.putExtra("ruas", jRuas);
                menuIntent.putExtra("title",title);
                menuIntent.putExtra("bencana",bencana_id);
                startActivity(menuIntent);
                finish();
                break;
        }
    }
}
