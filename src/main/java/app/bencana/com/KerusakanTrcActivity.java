/*
 * Lists the damage reports of one disaster for a TRC user with pull-to-refresh, and opens
 * TambahKerusakanTrc to add a report. onCreate reads the stored user and session, wires the
 * refresh gesture to resend the request, and sends the first request, tagged GET_KERUSAKAN_TRC,
 * when the intent carries a disaster.
 */
package app.bencana.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.KerusakanTrcAdapter;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KerusakanTrcActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    public static List<Kerusakan> listKerusakan;
    public static String user_id, mobile_session, jRuas;
    public static RecyclerView rv_kerusakan;
    public static KerusakanTrcAdapter kerusakanAdapter;
    public static PullRefreshLayout layout;
    public static ProgressBar progBar;
    private SharedPreferences prefs;
    /**
     * Read from the intent in onCreate; the refresh lambda reads this field at each pull, not when
     * the lambda is created.
     */
    private String bencana_id;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_kerusakan_new);
        helper.getView(R.id.back).setOnClickListener(this);
        helper.getView(R.id.fabAdd).setOnClickListener(this);

        listKerusakan = new ArrayList<>();
        rv_kerusakan = findViewById(R.id.rv_kerusakan);
        progBar = findViewById(R.id.progBar);

        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        Map<String, String> params = new HashMap<>();

        layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(0);
        // Each pull resends the same request as onCreate; params stays empty and the identifiers
        // go in the query string.
        layout.setOnRefreshListener(() -> Global.sendData(this, params, Global.PATH_GET_KERUSAKAN + "?"
                + "user_id=" + user_id
                + "&session=" + mobile_session
                + "&bencana_id=" + bencana_id, Global.GET_KERUSAKAN_TRC));

        // Without extras no first request is sent, and a later pull sends one with bencana_id
        // unset.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            helper.setText(R.id.txt2, extras.getString("title"));

            bencana_id = extras.getString("bencana_id");
            Global.sendData(this, params, Global.PATH_GET_KERUSAKAN + "?"
                    + "user_id=" + user_id
                    + "&session=" + mobile_session
                    + "&bencana_id=" + bencana_id, Global.GET_KERUSAKAN_TRC);

        }

    }

    /**
     * Back goes straight to finish, which the header's back button also reaches through onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(final View v) {
        Intent menuIntent;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.fabAdd:
                menuIntent = new Intent(this, TambahKerusakanTrc.class);
                // These extras use the keys "ruas" and "bencana", not the "bencana_id" key read in
                // onCreate. As from the disaster card, one damage record is posted on its own.
                menuIntent.putExtra("ruas", jRuas);
                // The last three extras are fixed strings: detail is "-" and kerusakan is empty.
                menuIntent.putExtra("bencana", bencana_id);
                menuIntent.putExtra("activity", "BencanaAdapter");
                menuIntent.putExtra("detail", "-");
                menuIntent.putExtra("kerusakan", "");
                startActivity(menuIntent);
                break;

        }
    }

}
