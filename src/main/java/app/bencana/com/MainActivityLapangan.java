/*
 * Shows two lists for the field role, disasters (mode 1) and DRU items (mode 2), switched by two
 * tab buttons. The stored user_id and mobile_session are copied into static fields and appended as
 * query parameters to each GET path passed to Global.sendData, with a separate request code per
 * list. The lists, adapters, RecyclerView and progress bar are public static fields, reachable
 * without an instance. mode records the active tab so pull-to-refresh fetches the same list again,
 * and onCreate starts by fetching the disaster list.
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
import app.bencana.com.adapter.DruAdapter;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.adapter.model.Bencana;
import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityLapangan extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private SharedPreferences prefs;


    public static PullRefreshLayout layout;
    public static FragmentManager fManager;
    public static ProgressBar progBar;

    public static String user_id;
    public static String dru_id;
    public static String mobile_session;

    public static RecyclerView rv_bencana;

    public static List<Bencana> listBencana;
    public static List<AlatBeratNew> listDru;

    public static BencanaAdapter bencanaAdapter;
    public static DruAdapter druAdapter;

    /**
     * 1 means the disaster list and 2 the DRU list; it starts at 1 to match the first fetch in
     * onCreate.
     */
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_main_baru);

        helper.getView(R.id.exit).setOnClickListener(this);
        helper.getView(R.id.bencana).setOnClickListener(this);
        helper.getView(R.id.dru).setOnClickListener(this);

        helper.getView(R.id.fabAdd).setOnClickListener(this);

        fManager = getSupportFragmentManager();

        listDru = new ArrayList<>();
        listBencana = new ArrayList<>();

        rv_bencana = findViewById(R.id.rv_bencana);
        progBar = findViewById(R.id.progBar);

        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);

        // If these keys were never stored, the default "0" is sent in the query as-is.
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        // The map stays empty; the request data travels in the URL, e.g. user_id 7 and session abc
        // give PATH_GET_BENCANA + "?user_id=7&session=abc".
        final Map<String, String> params = new HashMap<>();

        layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(0);

        // The refresh handler reads mode each time it fires, so it follows the last tab chosen in
        // resetView.
        layout.setOnRefreshListener(() -> {

            if (mode == 1) {
                Global.sendData(MainActivityLapangan.this, params, Global.PATH_GET_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_BENCANA_LAPANGAN);
            } else if (mode == 2) {
                Global.sendData(MainActivityLapangan.this, params, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU_LAPANGAN);
            }
        });


        Global.sendData(MainActivityLapangan.this, params, Global.PATH_GET_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_BENCANA_LAPANGAN);
    }

    /**
     * Resets both tabs to the inactive look (translucent black text and unselected backgrounds),
     * then highlights the chosen tab, updates mode and fetches that list. The list is hidden and
     * the spinner shown before each fetch. A pos other than 0 or 1 leaves both tabs inactive and
     * the spinner showing, with no request sent.
     */
    private void resetView(int pos) {

        final Map<String, String> params = new HashMap<>();

        helper.show(R.id.progBar);
        helper.gone(R.id.rv_bencana);

        helper.setTextColors(R.id.txts1, "#50000000");
        helper.setTextColors(R.id.txts2, "#50000000");

        helper.setBackgroundResource(R.id.bencana, R.drawable.round_accent_reverse);
        helper.setBackgroundResource(R.id.dru, R.drawable.round_half_accent);

        if (pos == 0) {
            mode = 1;
            helper.show(R.id.fabAdd);

            helper.setTextColors(R.id.txts1, "#000000");

            helper.setBackgroundResource(R.id.bencana, R.drawable.round_half_reverse);

            Global.sendData(MainActivityLapangan.this, params, Global.PATH_GET_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_BENCANA_LAPANGAN);

        } else if (pos == 1) {
            mode = 2;
            // The add button is only offered on the disaster tab.
            helper.gone(R.id.fabAdd);

            helper.setTextColors(R.id.txts2, "#000000");

            helper.setBackgroundResource(R.id.dru, R.drawable.round_half_white);
            Global.sendData(MainActivityLapangan.this, params, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU_LAPANGAN);

        }
    }

    @Override
    public void onBackPressed() {
        ExitFragment newFragment = new ExitFragment();
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bencana:
                resetView(0);
                break;

            case R.id.dru:
                resetView(1);
                break;

            case R.id.fabAdd:
                Intent menuIntent = new Intent(this, TambahBencanaActivity.class);
                startActivity(menuIntent);
                // Finishing here means this screen is not left under the add form.
                finish();
                break;

            case R.id.exit:
                // The exit button shares the back key's confirmation dialog.
                onBackPressed();
                break;
        }
    }
}
