/*
 * Swaps one fragment container among FragmentBencanaDashboard, FragmentChart and FragmentChartBar
 * from three controls. resetView switches idle and active icons, tints the labels, sets the title
 * and replaces the fragment through Utils.switchFragment, which takes the activity held in the
 * static fragActivity. The screen opens on the chart view, and the logout button and back key both
 * open an exit dialog.
 */
package app.bencana.com;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.fragment.FragmentBencanaDashboard;
import app.bencana.com.fragment.FragmentChart;
import app.bencana.com.fragment.FragmentChartBar;
import app.bencana.com.util.Global;
import app.bencana.com.util.Utils;
import app.bencana.com.util.ViewHelper;

public class DashboardNewActivity extends AppCompatActivity implements View.OnClickListener {
    public static String user_id,mobile_session;
    /**
     * Static, so the ViewHelper and activity reference stay reachable from other classes; each
     * onCreate replaces them.
     */
    public static ViewHelper helper;
    public static SharedPreferences prefs;
    public static FragmentActivity fragActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_dashboard_new);

        helper.getView(R.id.logout).setOnClickListener(this);
        helper.getView(R.id.layBencana).setOnClickListener(this);
        helper.getView(R.id.fab_home).setOnClickListener(this);
        helper.getView(R.id.layDRU).setOnClickListener(this);

        // Must be set before resetView below, which passes fragActivity to Utils.switchFragment.
        fragActivity = this;

        prefs = getSharedPreferences("bencana_app", MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        // Opens on position 1, the same view that fab_home selects.
        resetView(1);
    }

    /**
     * Resets all three icons to idle and both labels to grey before activating pos, and each call
     * builds a new fragment instance. Position 1 has no label of its own, so both labels stay grey
     * there.
     */
    private void resetView(int pos){
        helper.show(R.id.imgHomeIdle);
        helper.show(R.id.imgChartIdle);
        helper.show(R.id.imgDruIdle);

        helper.gone(R.id.imgHomeActive);
        helper.gone(R.id.imgChartActive);
        helper.gone(R.id.imgDruActive);

        helper.setTextColors(R.id.txtHome,"#aaaaaa");
        helper.setTextColors(R.id.txtDRU,"#aaaaaa");

        if(pos==0){
            helper.gone(R.id.imgHomeIdle);
            helper.show(R.id.imgHomeActive);
            helper.setTextColors(R.id.txtHome,"#1619ad");
            helper.setText(R.id.txtTitle,"BENCANA TERKINI");

            Utils.switchFragment(fragActivity, new FragmentBencanaDashboard(),"DASHBOARD",null);
        }
        else if(pos==1){
            helper.gone(R.id.imgChartIdle);
            helper.show(R.id.imgChartActive);

            Utils.switchFragment(fragActivity, new FragmentChart(),"CHART",null);

            helper.setText(R.id.txtTitle,"STATISTIK BENCANA");
        }
        else if(pos==2){
            helper.gone(R.id.imgDruIdle);
            helper.show(R.id.imgDruActive);
            helper.setTextColors(R.id.txtDRU,"#1619ad");

            Utils.switchFragment(fragActivity, new FragmentChartBar(),"DRU",null);

            helper.setText(R.id.txtTitle,"STATISTIK DRU");
        }
    }

    @Override
    public void onBackPressed() {
        // Handle the back button
        ExitFragment newFragment = new ExitFragment();
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View v) {
        // Maps layBencana to 0, fab_home to 1 and layDRU to 2; these numbers are the branch
        // indexes in resetView.
        switch (v.getId()){
            case R.id.logout:
                onBackPressed();
                break;
            case R.id.layBencana:
                resetView(0);
                break;
            case R.id.layDRU:
                resetView(2);
                break;
            case R.id.fab_home:
                resetView(1);
                break;
        }
    }
}
