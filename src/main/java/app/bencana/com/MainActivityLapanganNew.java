/*
 * Shows the field role's disaster and DRU lists as two fragments in a ViewPager, with tab buttons,
 * an add button, and offline, refresh and logout actions. Page changes from either a swipe or a
 * tab tap reach resetView through onPageSelected, which restyles the tabs and shows the add button
 * only on page 0. The first page comes from the "menu" extra, which LoginActivity sets to 0.
 * Refresh goes through the current fragment's static helper to show its spinner, then requests
 * that list with the user_id and session stored in preferences.
 */
package app.bencana.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.adapter.ViewPagerAdapter;
import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.fragment.FragmentBencanaLapangan;
import app.bencana.com.fragment.FragmentDruLapangan;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityLapanganNew extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private SharedPreferences prefs;

    private List<Fragment> fragmentMainList;

    private RelativeLayout dru, bencana;

    public static FragmentManager fManager;
    public static String mobile_session;
    public static String user_id;
    public static String dru_id;

    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_lapangan_new);

        helper.getView(R.id.offline).setOnClickListener(this);
        helper.getView(R.id.refresh).setOnClickListener(this);
        helper.getView(R.id.logout).setOnClickListener(this);

        helper.getView(R.id.bencana).setOnClickListener(this);
        helper.getView(R.id.dru).setOnClickListener(this);

        helper.getView(R.id.fabAdd).setOnClickListener(this);

        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        helper.setText(R.id.txt2, prefs.getString("fullname", "-"));

        fManager = getSupportFragmentManager();

        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        fragmentMainList = new ArrayList<>();
        // The add order fixes the page indices: 0 is FragmentBencanaLapangan and 1 is
        // FragmentDruLapangan, which resetView and the refresh branch both rely on.
        fragmentMainList.add(new FragmentBencanaLapangan());
        fragmentMainList.add(new FragmentDruLapangan());

        dru = findViewById(R.id.dru);
        bencana = findViewById(R.id.bencana);

        vpMain = (ViewPager) helper.getView(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);

        // Only onPageSelected does anything; routing tab taps through setCurrentItem keeps the tab
        // styling in step with swipes.
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // getInt returns 0 when extras exist without a "menu" key, so that case also opens page 0.
        if (getIntent().getExtras() != null) {
            vpMain.setCurrentItem(getIntent().getExtras().getInt("menu"));
        } else {
            vpMain.setCurrentItem(0);
        }
    }

    /**
     * Resets both tabs to a grey background with translucent text, then turns the selected tab
     * white with black text.
     */
    private void resetView(int pos) {

        bencana.setBackgroundColor(Color.parseColor("#eeeeee"));
        dru.setBackgroundColor(Color.parseColor("#eeeeee"));

        helper.setTextColors(R.id.txts1, "#50000000");
        helper.setTextColors(R.id.txts2, "#50000000");

        if (pos == 0) {
            helper.show(R.id.fabAdd);

            bencana.setBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColors(R.id.txts1, "#000000");

        } else if (pos == 1) {
            helper.gone(R.id.fabAdd);

            dru.setBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColors(R.id.txts2, "#000000");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        ExitFragment newFragment = new ExitFragment();
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bencana:
                vpMain.setCurrentItem(0);

                break;

            case R.id.dru:
                vpMain.setCurrentItem(1);

                break;

            // Unlike MainActivityLapangan, this screen stays open under the add form.
            case R.id.fabAdd:
                Intent menuIntent = new Intent(this, TambahBencanaActivity.class);
                startActivity(menuIntent);

                break;

            case R.id.logout:
                // Logout only opens the exit dialog; nothing in this method clears the stored
                // session.
                onBackPressed();
                break;

            case R.id.offline:
                Intent offlineIntent = new Intent(this, OfflineNewActivity.class);
                startActivity(offlineIntent);
                break;

            case R.id.refresh:

                int pos = vpMain.getCurrentItem();

                if (pos == 0) {

                    // The fragment's helper is static and null-checked; when it is null the
                    // refresh tap does nothing.
                    if (FragmentBencanaLapangan.helper != null) {
                        FragmentBencanaLapangan.helper.show(R.id.progBar);
                        FragmentBencanaLapangan.helper.gone(R.id.notfound);
                        FragmentBencanaLapangan.helper.gone(R.id.rv_bencana);

                        Map<String, String> params = new HashMap<>();

                        // The disaster refresh uses GET_BENCANA_LAPANGAN_NEW, while the DRU
                        // refresh below sends GET_DRU_LAPANGAN, the same code MainActivityLapangan
                        // uses.
                        Global.sendData(MainActivityLapanganNew.this, params, Global.PATH_GET_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_BENCANA_LAPANGAN_NEW);
                    }


                } else if (pos == 1) {
                    if (FragmentDruLapangan.helper != null) {
                        FragmentDruLapangan.helper.show(R.id.progBar);
                        FragmentDruLapangan.helper.gone(R.id.notfound);
                        FragmentDruLapangan.helper.gone(R.id.rv_bencana);

                        Map<String, String> params = new HashMap<>();
                        Global.sendData(MainActivityLapanganNew.this, params, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU_LAPANGAN);


                    }
                }

                break;
        }
    }
}
