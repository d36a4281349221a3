/*
 * Shows a pull-to-refresh list screen that asks the server for disaster data. It sends the request
 * when the screen is created and again on each pull, using the stored user id and session and
 * tagged with the GET_BENCANA_TRC code. Views, the list and session values are kept in public
 * static fields, so they are shared beyond this instance and replaced on every onCreate. Back and
 * the exit button both open an exit dialog instead of closing the screen, and the add button opens
 * TambahBencanaActivity.
 */
package app.bencana.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.BencanaAdapter;
import app.bencana.com.adapter.model.Bencana;
import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityTrc extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;

    public static RecyclerView rv_bencana;
    public static ProgressBar progBar;
    public static List<Bencana> listBencana;
    public static BencanaAdapter bencanaAdapter;

    private SharedPreferences prefs;
    public static String user_id, mobile_session, dru_id;

    public static FragmentManager fManager;

    private int mode = 1;
    public static PullRefreshLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        helper = Global.init(this,R.layout.activity_main_trc);

        // Listener
        helper.getView(R.id.exit).setOnClickListener(this);
        helper.getView(R.id.fabAdd).setOnClickListener(this);

        // Init
        fManager = getSupportFragmentManager();
        listBencana = new ArrayList<>();

        // List View
        rv_bencana = findViewById(R.id.rv_bencana);
        progBar = findViewById(R.id.progBar);

        // Session
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // Falls back to "0" for both values when nothing is stored, and the request still goes out
        // with those values in its query.
        user_id = prefs.getString("user_id", "0");
        mobile_session  = prefs.getString("mobile_session", "0");

        // Send Data
        Map<String, String> params = new HashMap<>();

        // Pull Layout
        layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(0);
        // The lambda reuses the same empty params map and builds the same query as the first
        // request below, so a pull repeats the initial load exactly.
        layout.setOnRefreshListener(() -> Global.sendData(MainActivityTrc.this, params, Global.PATH_GET_BENCANA + "?user_id="+user_id+"&session="+mobile_session, Global.GET_BENCANA_TRC));

        // Send Request To Server
        Global.sendData(MainActivityTrc.this, params, Global.PATH_GET_BENCANA + "?user_id="+user_id+"&session="+mobile_session, Global.GET_BENCANA_TRC);
    }

    @Override
    public void onBackPressed() {
        // Shows the exit dialog instead of calling super, so back never closes this screen by
        // itself.
        ExitFragment newFragment = new ExitFragment();
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.exit:
                onBackPressed();
                break;
            case R.id.fabAdd:
                // Tambah Data
                Intent menuIntent = new Intent(this, TambahBencanaActivity.class);
                // This activity is not finished, so returning from the add screen comes back here.
                startActivity(menuIntent);
                break;
        }
    }

}
