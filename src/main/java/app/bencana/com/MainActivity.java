/*
 * Hosts a dashboard with a left navigation drawer and a bar of three tappable layouts, each of
 * which swaps a fragment into place through Utils.switchFragment with a tag such as "HOME".
 * onCreate loads the shared "bencana_app" preferences into the static prefs field, fills the
 * drawer header with the stored full name and a footer with the app's version code, wires the
 * drawer items and finally shows FragmentHome. The back key and the drawer's fourth item never
 * finish the activity directly; both open ExitFragment as a dialog.
 */
package app.bencana.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.adapter.ViewPagerAdapter;
import app.bencana.com.fragment.ExitFragment;
import app.bencana.com.fragment.FragmentAlat;
import app.bencana.com.fragment.FragmentHome;
import app.bencana.com.fragment.FragmentMain;
import app.bencana.com.fragment.FragmentProfile;
import app.bencana.com.fragment.FragmentRawan;
import app.bencana.com.util.NavDrawer;
import app.bencana.com.util.Utils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPagerAdapter viewPagerMainAdapter;
    private List<Fragment> fragmentMainList;
    private NavDrawer mNavLeft;
    public static ViewPager vpMain;

    /**
     * Public static and reassigned on every onCreate, so it refers to the preferences loaded by
     * the latest instance.
     */
    public static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);

        RelativeLayout Layout1 = findViewById(R.id.Layout1);
        RelativeLayout Layout2 = findViewById(R.id.Layout2);
        RelativeLayout Layout3 = findViewById(R.id.Layout3);

        RelativeLayout menulayout = findViewById(R.id.menulayout);

        Layout1.setOnClickListener(this);
        Layout2.setOnClickListener(this);
        Layout3.setOnClickListener(this);

        menulayout.setOnClickListener(this);

        // left drawer menu
        mNavLeft = new NavDrawer(this);
        mNavLeft.setLeftBehindContentView(R.layout.drawermenu);
        // Stays 1 if the package lookup throws, so the footer then reads "Dashboard App v1".
        int vers_code = 1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vers_code = pInfo.versionCode;
        } catch (Exception e) {
            Log.e("YourActivity", "Error getting version");
        }

        TextView userStatus = (TextView) mNavLeft.findViewById(R.id.userStatus);
        userStatus.setText(prefs.getString("fullname", "-"));

        TextView textFoot = (TextView) mNavLeft.findViewById(R.id.textFoot);
        textFoot.setText("Dashboard App v" + vers_code);

        RelativeLayout drawer1 = (RelativeLayout) mNavLeft.findViewById(R.id.drawer1);
        RelativeLayout drawer2 = (RelativeLayout) mNavLeft.findViewById(R.id.drawer2);
        RelativeLayout drawer3 = (RelativeLayout) mNavLeft.findViewById(R.id.drawer3);
        RelativeLayout drawer4 = (RelativeLayout) mNavLeft.findViewById(R.id.drawer4);
        RelativeLayout drawer5 = (RelativeLayout) mNavLeft.findViewById(R.id.drawer5);

        // Each drawer item closes the drawer before acting, so the new fragment is not hidden
        // behind it.
        drawer1.setOnClickListener(view -> {
            mNavLeft.closeLeftSide();

            Utils.switchFragment(this, new FragmentHome(), "HOME", "HOME");
        });

        drawer2.setOnClickListener(view -> {
            mNavLeft.closeLeftSide();

            Utils.switchFragment(this, new FragmentRawan(), "RAWAN", "RAWAN");
        });

        drawer5.setOnClickListener(view -> {
            mNavLeft.closeLeftSide();

            Utils.switchFragment(this, new FragmentAlat(), "ALAT", "ALAT");
        });

        // drawer3 only closes the drawer.
        drawer3.setOnClickListener(view -> {
            mNavLeft.closeLeftSide();

        });

        drawer4.setOnClickListener(view -> {
            mNavLeft.closeLeftSide();

            // Going through onBackPressed means this item shows the exit confirmation rather than
            // closing at once.
            onBackPressed();
        });

        // Initial content uses the same fragment and HOME tag as drawer1.
        Utils.switchFragment(this, new FragmentHome(), "HOME", "HOME");

    }

    @Override
    public void onBackPressed() {
        ExitFragment newFragment = new ExitFragment();
        newFragment.show(getSupportFragmentManager(), newFragment.getTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.Layout1:
                Utils.switchFragment(this, new FragmentAlat(), "ALAT", "ALAT");
                break;

            case R.id.Layout2:
                // Layout2 shows FragmentMain under the HOME tag, the same tag drawer1 uses for
                // FragmentHome.
                Utils.switchFragment(this, new FragmentMain(), "HOME", "HOME");
                break;

            case R.id.Layout3:

                Utils.switchFragment(this, new FragmentProfile(), "PROFILE", "PROFILE");
                break;

            case R.id.menulayout:
                // The menu button opens the drawer if closed and closes it if open.
                mNavLeft.toggleLeftDrawer();

                break;

        }
    }
}
