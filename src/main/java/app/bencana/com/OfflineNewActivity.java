/*
 * Shows disaster reports stored offline as one '@'-separated string of JSON objects and sends them
 * to the server. setOfflineData parses each object into a BencanaNew row for an adapter in OFFLINE
 * mode and toggles the empty view and send button. sendOfflineData posts the first queued object
 * with the stored user id and session. The send tap clears isReady, swaps the label for a spinner
 * and sends at once; calling setOfflineData with sending true rebuilds the list and then sends the
 * same way. Back returns to MainActivityLapanganNew with menu 0 and finishes this screen.
 */
package app.bencana.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.BencanaNewAdapter;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineNewActivity extends AppCompatActivity implements View.OnClickListener {
    public static ViewHelper helper;
    /**
     * Static and set only in onCreate, so the static methods need this activity to have been
     * created first.
     */
    public static SharedPreferences prefs;

    public static RecyclerView rv_offline;
    public static List<BencanaNew> listBencana;
    public static BencanaNewAdapter bencanaAdapter;

    public static String user_id, mobile_session;
    /**
     * Gates the send button. It is cleared on tap and set again only by setOfflineData when it is
     * not sending.
     */
    public static boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        helper = Global.init(this,R.layout.activity_offline_new);

        // Listener
        helper.getView(R.id.layBack).setOnClickListener(this);
        helper.getView(R.id.laySend).setOnClickListener(this);

        // Init
        listBencana = new ArrayList<>();

        // List View
        rv_offline = findViewById(R.id.rv_offline);

        // Session
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // Both default to "0" when not stored; the values are put into the send URL as they are.
        user_id = prefs.getString("user_id", "0");
        mobile_session  = prefs.getString("mobile_session", "0");

        // Set Data
        setOfflineData(OfflineNewActivity.this, false);
    }

    // Set Offline Data
    public static void setOfflineData(Activity activity, boolean sending) {
        // Data SharedPreferences
        String strdata = prefs.getString("data_offline", "-");

        // A missing key reads as "-", which stands for an empty queue.
        if(!strdata.matches("-")) {
            if(listBencana != null) {
                listBencana.clear();
                if(bencanaAdapter != null)
                    bencanaAdapter.notifyDataSetChanged();
            }

            // Stays false while the queue drains, so a tap then does not send an entry twice.
            isReady = !sending;
            helper.show(new int[]{R.id.rv_offline});
            helper.gone(R.id.notfound);
            helper.setBackgroundResource(R.id.laySend, R.drawable.bottom_menu_blue);

            // Default count for the single-entry branch; it is replaced below when the string
            // holds '@' after its first character.
            helper.setText(R.id.txs1, "Total 1 Data Bencana");
            try {
                // An '@' at position zero does not count, so such a string is parsed whole as one
                // JSON object.
                if (strdata.indexOf("@") > 0) {
                    String[] arr_data = strdata.split("@");
                    helper.setText(R.id.txs1, "Total " + arr_data.length + " Data Bencana");
                    for (int r = 0; r < arr_data.length; r++) {
                        // Every field except link is read with a getter that throws when the key
                        // is absent, so one incomplete entry stops the whole rebuild in the catch
                        // below.
                        JSONObject item = new JSONObject(arr_data[r]);
                        String[] arr_date = item.getString("date_event").split("-");
                        // Reorders the year-month-day parts of date_event into day/month/year;
                        // index 2 is read, so the date needs at least three '-'-separated parts.
                        String datetime = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];
                        // The row id is the entry's position in the queue, as text.
                        listBencana.add(new BencanaNew(""+r,
                                item.getString("nama"),
                                item.getString("bencana_id"),
                                item.getString("bencana_name"),
                                item.getString("propinsi_id"),
                                item.getString("propinsi"),
                                item.getString("kabupaten_id"),
                                item.getString("kabupaten"),
                                item.getString("satgas"),
                                item.getString("latitude"),
                                item.getString("longitude"),
                                datetime,
                                item.getString("status_id"),
                                item.getString("status"),
                                item.getString("dampak_umum"),
                                item.getString("sebab_bencana"),
                                item.getString("lokasi_detail"),
                                item.optString("link"),
                                item.getJSONArray("kerusakan")
                        ));
                    }
                } else {
                    JSONObject item = new JSONObject(strdata);
                    String[] arr_date = item.getString("date_event").split("-");
                    String datetime = arr_date[2]+"/"+arr_date[1]+"/"+arr_date[0];
                    // With one entry the row id is "0", the same as the first entry in the loop.
                    listBencana.add(new BencanaNew("0",
                            item.getString("nama"),
                            item.getString("bencana_id"),
                            item.getString("bencana_name"),
                            item.getString("propinsi_id"),
                            item.getString("propinsi"),
                            item.getString("kabupaten_id"),
                            item.getString("kabupaten"),
                            item.getString("satgas"),
                            item.getString("latitude"),
                            item.getString("longitude"),
                            datetime,
                            item.getString("status_id"),
                            item.getString("status"),
                            item.getString("dampak_umum"),
                            item.getString("sebab_bencana"),
                            item.getString("lokasi_detail"),
                            item.optString("link"),
                            item.getJSONArray("kerusakan")
                    ));
                }

                // Linear Layout Manager
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                // Offline Adapter
                bencanaAdapter = new BencanaNewAdapter(activity, listBencana, "OFFLINE");
                // The adapter is rebuilt each time, after the old one was cleared and notified
                // above.
                rv_offline.setAdapter(bencanaAdapter);
                rv_offline.setLayoutManager(layoutManager);

                if (sending) {
                    // Kirim Offline
                    sendOfflineData(activity);
                }
            } catch (JSONException e) {
                // On a parse failure isReady and the views are already set, but the adapter is not
                // replaced and no send starts.
                e.printStackTrace();
                Log.e("===ERROR===", e.getMessage());
            }
        } else {
            // Empty queue: the button turns grey, and the spinner from a send tap gives way to the
            // label again.
            isReady = false;
            helper.gone(R.id.rv_offline);
            helper.show(new int[]{R.id.notfound});
            helper.setBackgroundResource(R.id.laySend, R.drawable.bottom_menu_grey);
            helper.show(new int[]{R.id.txtSend});
            helper.gone(R.id.progBar);
        }
    }

    /**
     * Sends the first queued entry under code 152. Its reply drops that entry and sends the next,
     * so the queue drains one request at a time. The stored string is not changed here.
     */
    public static void sendOfflineData(Activity activity) {
        // Data SharedPreferences
        String strdata = prefs.getString("data_offline", "-");
        // Entries are posted to the add path with the session in the query, not to a URL stored
        // with each entry.
        String urlnya = Global.PATH_TAMBAH_BENCANA;

        // Sends arr_data[0] only; the split is just for picking the first entry.
        if(strdata.indexOf("@")>0) {
            String[] arr_data = strdata.split("@");
            // Kirim Offline
            Global.sendJson(activity, arr_data[0], urlnya+"?user_id="+user_id+"&session="+mobile_session, Global.SEND_OFFLINE_NEW);
        } else {
            // Kirim Offline
            Global.sendJson(activity, strdata, urlnya+"?user_id="+user_id+"&session="+mobile_session, Global.SEND_OFFLINE_NEW);
        }
    }


    @Override
    public void onBackPressed() {
        // Main Activity
        Intent menuIntent = new Intent(this, MainActivityLapanganNew.class);
        menuIntent.putExtra("menu", 0);
        startActivity(menuIntent);
        // Finishing keeps this screen from staying under the newly started main screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.layBack:
                onBackPressed();
                break;
            case R.id.laySend:
                // The send goes straight through sendOfflineData, so the list is not rebuilt on
                // tap.
                if(isReady) {
                    isReady = false;
                    helper.gone(R.id.txtSend);
                    helper.show(new int[]{R.id.progBar});
                    // Kirim data offline
                    sendOfflineData(OfflineNewActivity.this);
                } else {
                    Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
