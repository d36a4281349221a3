/*
 * Lists the handling records for one damage item, passed in through the kerusakan_id and title
 * extras, and reloads them on a pull to refresh. The first load and each pull send the same
 * request with the stored user id, session and kerusakan_id under the GET_PENANGANAN_LAPANGAN
 * code. Users whose stored type is admin do not get the add button; others can open
 * TambahPenangananActivity for the same item.
 */
package app.bencana.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.PenangananAdapter;
import app.bencana.com.adapter.model.Penanganan;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PenangananActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;

    public static RecyclerView rv_penanganan;
    public static ProgressBar progBar;
    public static LinearLayout notfound;
    public static List<Penanganan> listPenanganan;
    public static PenangananAdapter penangananAdapter;

    private SharedPreferences prefs;
    public static String user_id, mobile_session;
    private String kerusakan_id;
    private String title;

    public static PullRefreshLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        helper = Global.init(this,R.layout.activity_penanganan);

        // Listener
        helper.getView(R.id.back).setOnClickListener(this);
        helper.getView(R.id.fabAdd).setOnClickListener(this);

        // Init
        listPenanganan = new ArrayList<>();

        // View
        rv_penanganan = findViewById(R.id.rv_penanganan);
        progBar = findViewById(R.id.progBar);
        notfound = findViewById(R.id.notfound);

        // Session
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // Both fall back to "0" when not stored.
        user_id = prefs.getString("user_id", "0");
        mobile_session  = prefs.getString("mobile_session", "0");

        // Role Hide Button
        if(prefs.getString("type", "-").matches("admin"))
            helper.gone(R.id.fabAdd);
        else
            helper.show(R.id.fabAdd);

        // Send Data
        Map<String, String> params = new HashMap<>();

        // Pull Layout
        layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(0);
        // The lambda reads kerusakan_id when the pull happens, so it uses the value set from the
        // extras below; without extras the field stays null and the query carries the text null.
        layout.setOnRefreshListener(() -> Global.sendData(PenangananActivity.this, params, Global.PATH_GET_PENANGANAN + "?user_id="+user_id+"&session="+mobile_session+"&kerusakan_id="+kerusakan_id, Global.GET_PENANGANAN_LAPANGAN));

        // Extras
        Bundle extras = getIntent().getExtras();
        // Without extras no first request is sent and the title is not set.
        if (extras != null) {
            title = extras.getString("title");
            helper.setText(R.id.txt2, title);

            kerusakan_id = extras.getString("kerusakan_id");
            // Request
            Global.sendData(PenangananActivity.this, params, Global.PATH_GET_PENANGANAN + "?user_id="+user_id+"&session="+mobile_session+"&kerusakan_id="+kerusakan_id, Global.GET_PENANGANAN_LAPANGAN);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.fabAdd:
                Intent menuIntent = new Intent(this, TambahPenangananActivity.class);
                // Forwards the same item and title so the add screen works on this damage item.
                menuIntent.putExtra("kerusakan_id", kerusakan_id);
                menuIntent.putExtra("title", title);
                startActivity(menuIntent);
                // This list is finished, so it is not kept under the add screen.
                finish();
                break;
        }
    }

}
