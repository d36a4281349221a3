/*
 * Hosts three fragment pages in a ViewPager with three tab layouts, keeping the highlighted tab in
 * step with the visible page. Tapping a tab calls setCurrentItem, the pager reports the change
 * through onPageSelected, and resetView recolours the tabs, so clicks and swipes take the same
 * path. It also loads the stored user id, session and unit name, and sends both the back key and
 * the exit button to a confirmation dialog.
 */
package app.bencana.com;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.adapter.ViewPagerAdapter;
import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.fragment.FragmentAlat;
import app.bencana.com.fragment.FragmentNew1;
import app.bencana.com.fragment.FragmentRawan;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;
    /**
     * Public and static, so they outlive this instance; each onCreate overwrites them from shared
     * preferences.
     */
    public static String user_id,mobile_session;
    public static SharedPreferences prefs;
    /**** fragment page ***/
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    private RelativeLayout layout1,layout2,layout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_dashboard);
        helper.getView(R.id.exit).setOnClickListener(this);
        helper.getView(R.id.layout1).setOnClickListener(this);
        helper.getView(R.id.layout2).setOnClickListener(this);
        helper.getView(R.id.layout3).setOnClickListener(this);

        prefs = getSharedPreferences("bencana_app", MODE_PRIVATE);
        // Missing keys fall back to "0" for the id and session and to "-" for the unit name shown
        // below.
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        helper.setText(R.id.txs2,prefs.getString("unit_name","-"));

        /*** VP Page **/
        fragmentMainList = new ArrayList<>();
        // List order fixes the page indexes: 0, 1 and 2 here must match layout1, layout2 and
        // layout3 in onClick and resetView.
        fragmentMainList.add(new FragmentNew1());
        fragmentMainList.add(new FragmentRawan());
        fragmentMainList.add(new FragmentAlat());

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);

        vpMain = (ViewPager) helper.getView(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for the setCurrentItem calls in onClick, so the tab colours
                // follow either.
                resetView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vpMain.setCurrentItem(0);
    }

    /**
     * Dims all three tabs to grey with text at alpha 0x50 over black, then gives the tab at pos a
     * white background and opaque black text; a pos outside 0 to 2 leaves all three dimmed.
     */
    private void resetView(int pos){
        layout1.setBackgroundColor(Color.parseColor("#eeeeee"));
        layout2.setBackgroundColor(Color.parseColor("#eeeeee"));
        layout3.setBackgroundColor(Color.parseColor("#eeeeee"));

        helper.setTextColors(R.id.txts1,"#50000000");
        helper.setTextColors(R.id.txts2,"#50000000");
        helper.setTextColors(R.id.txts3,"#50000000");
        if(pos==0){
            layout1.setBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColors(R.id.txts1,"#000000");
        }
        else if(pos==1){
            layout2.setBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColors(R.id.txts2,"#000000");
        }
        else if(pos==2){
            layout3.setBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColors(R.id.txts3,"#000000");
        }
    }

    @Override
    public void onBackPressed() {
        // Handle the back button
        ExitFragment newFragment = new ExitFragment();
        // Shows the exit dialog instead of calling super, so the back key by itself does not close
        // the dashboard.
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only move the pager; the highlighting is left to onPageSelected.
        switch (view.getId()) {
            case R.id.exit:
                onBackPressed();
                break;
            case R.id.layout1:
                vpMain.setCurrentItem(0);
                break;
            case R.id.layout2:
                vpMain.setCurrentItem(1);
                break;
            case R.id.layout3:
                vpMain.setCurrentItem(2);
                break;
        }
    }
}
