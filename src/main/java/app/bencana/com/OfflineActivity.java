/*
 * Lists reports queued offline in shared preferences and sends them to the server one at a time.
 * Three parallel '@'-separated strings hold each entry's data, URL and type. setOfflineData splits
 * them and rebuilds the adapter, and when asked to load it sends only the first entry with
 * offline=1 appended to that entry's URL. The static isReady flag and the spinner/label swap keep
 * the submit button from firing again until the list is rebuilt without loading. When no data is
 * stored, the screen shows the not-found view and greys the button.
 */
package app.bencana.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.OfflineAdapter;
import app.bencana.com.adapter.model.Offline;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineActivity extends AppCompatActivity implements View.OnClickListener {
    public static ViewHelper helper;
    /**
     * Static so the static setOfflineData can read it; it is only set in onCreate, so
     * setOfflineData needs onCreate to have run first.
     */
    public static SharedPreferences prefs;

    public static RecyclerView rv_offline;
    public static List<Offline> listOffline;
    public static OfflineAdapter offlineAdapter;

    public static boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        helper = Global.init(this,R.layout.activity_offline);

        // Listener
        helper.getView(R.id.exit).setOnClickListener(this);
        helper.getView(R.id.CkBox).setOnClickListener(this);
        helper.getView(R.id.submit).setOnClickListener(this);

        // Init
        listOffline = new ArrayList<>();

        // List View
        rv_offline = findViewById(R.id.rv_offline);

        // Session
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);

        // Set Data
        setOfflineData(OfflineActivity.this, false, false);

    }

    // Set Offline Data
    public static void setOfflineData(Activity activity, boolean ceklis, boolean loading) {
        // Data SharedPreferences
        String strdata = prefs.getString("data_kiriman", "-");
        String strurl = prefs.getString("url_kiriman", "-");
        String strtipe = prefs.getString("tipe_kiriman", "-");

        // The stored value "-" is the default for a missing key and marks an empty queue.
        if(!strdata.matches("-")) {
            if(listOffline != null) {
                listOffline.clear();
                if(offlineAdapter != null)
                    offlineAdapter.notifyDataSetChanged();
            }

            // Kept false while the queue is being sent, so another submit tap does not send the
            // first entry again.
            isReady = !loading;
            helper.show(new int[]{R.id.rv_offline});
            helper.gone(R.id.notfound);
            helper.setBackgroundColor(R.id.submit, "#1619ad");
            // While sending, the spinner shown by the submit tap stays in place of the label.
            if(!loading) {
                helper.show(new int[]{R.id.txtSign});
                helper.gone(R.id.progBar);
            }

            String datanya = "", urlnya = "";
            helper.setText(R.id.txs1, "Total 0 Laporan");
            // Only an '@' after the first character splits; a string with no '@', or one starting
            // with '@', is shown as a single entry. For example "a@b@c" gives three rows and reads
            // "Total 3 Laporan".
            if(strdata.indexOf("@")>0) {
                String[] arr_data = strdata.split("@");
                String[] arr_url = strurl.split("@");
                String[] arr_tipe = strtipe.split("@");

                helper.setText(R.id.txs1, "Total "+arr_data.length+" Laporan");

                // The URL and type arrays are indexed by the data index, so all three strings must
                // hold the same number of entries.
                for(int r=0;r<arr_data.length;r++) {
                    boolean isload = false;
                    // Only the first entry becomes the one to send and, when loading, the one
                    // marked as in progress.
                    if(r==0) {
                        datanya = arr_data[r];
                        urlnya = arr_url[r];
                        if(loading) {
                            isload = true;
                        }
                    }
                    listOffline.add(new Offline(arr_data[r], arr_url[r], arr_tipe[r], ceklis, isload));
                }
            } else {
                datanya = strdata;
                urlnya = strurl;
                helper.setText(R.id.txs1, "Total 1 Laporan");
                listOffline.add(new Offline(strdata, strurl, strtipe, ceklis, loading));
            }
            // Linear Layout Manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            // Offline Adapter
            offlineAdapter = new OfflineAdapter(activity,listOffline);
            // A new adapter replaces the old one on each call, after the old list was cleared and
            // notified above.
            rv_offline.setAdapter(offlineAdapter);
            rv_offline.setLayoutManager(layoutManager);

            // Sends only the first entry; the rest stay in the list, and the stored strings are
            // not changed here.
            if(loading) {
                // Kirim Offline
                Global.sendJson(activity, datanya, urlnya+"&offline=1", Global.SEND_OFFLINE_MODE);
            }
        } else {
            isReady = false;
            helper.gone(R.id.rv_offline);
            helper.show(new int[]{R.id.notfound});
            helper.setBackgroundColor(R.id.submit, "#903d3d3d");
            // Restores the label and hides the spinner once the queue has been sent.
            helper.show(new int[]{R.id.txtSign});
            helper.gone(R.id.progBar);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.exit:
                onBackPressed();
                break;
            case R.id.CkBox:
                // Rebuilds every row with the check flag set; it does not send anything.
                setOfflineData(OfflineActivity.this, true, false);
                break;
            case R.id.submit:
                // False while a send is running or when nothing is queued, so the tap then only
                // shows the toast.
                if(isReady) {
                    helper.gone(R.id.txtSign);
                    helper.show(new int[]{R.id.progBar});
                    // Kirim data offline
                    setOfflineData(OfflineActivity.this, false, true);
                } else {
                    Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
