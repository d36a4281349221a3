package app.bencana.com.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Left drawer for an activity. The constructor moves the activity's current content into a
 * DrawerLayout, so it must run after setContentView; the drawer panel itself is filled by
 * setLeftBehindContentView.
 */
public class NavDrawer {

    private DrawerLayout drawerLayout;
    private FrameLayout leftView;

    public NavDrawer(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View main = content.getChildAt(0);
        content.removeView(main);

        drawerLayout = new DrawerLayout(activity);
        drawerLayout.addView(main, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The panel is 280dp wide, or the whole width on a narrower screen.
        int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
        leftView = new FrameLayout(activity);
        leftView.setBackgroundColor(Color.WHITE);
        leftView.setClickable(true);
        drawerLayout.addView(leftView, new DrawerLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        content.addView(drawerLayout);
    }

    /**
     * Inflates layout as the drawer's content.
     */
    public void setLeftBehindContentView(int layout) {
        leftView.removeAllViews();
        LayoutInflater.from(leftView.getContext()).inflate(layout, leftView, true);
    }

    /**
     * Looks up a view inside the drawer's content.
     */
    public View findViewById(int id) {
        return leftView.findViewById(id);
    }

    public void closeLeftSide() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void toggleLeftDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
