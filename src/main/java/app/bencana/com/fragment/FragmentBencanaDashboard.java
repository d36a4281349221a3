/*
 * Shows the bencana dashboard list. onCreateView inflates fragment_dashboard_bencana, binds the
 * recycler and progress bar to static fields, empties the static listBencana and requests
 * PATH_GET_BENCANA_ADMIN tagged GET_BENCANA_DASHBOARD. The user and session come from
 * DashboardNewActivity's static fields rather than from preferences read here, so that activity
 * must set them before this view is created.
 */
package app.bencana.com.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.DashboardNewActivity;
import app.bencana.com.R;
import app.bencana.com.adapter.BencanaNewDashboardAdapter;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBencanaDashboard extends Fragment {

    public static SharedPreferences prefs;
    public static PullRefreshLayout layout;
    public static ProgressBar progBar;
    public static RecyclerView rv_bencana;
    public static ViewHelper helper;
    public static BencanaNewDashboardAdapter bencanaAdapter;
    public static List<BencanaNew> listBencana;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_dashboard_bencana, container, false);
        helper = new ViewHelper(viewGroup);

        listBencana = new ArrayList<>();
        rv_bencana = viewGroup.findViewById(R.id.rv_bencana);
        progBar = viewGroup.findViewById(R.id.progBar);


        Map<String, String> params = new HashMap<>();
        // Sent on every view creation. The values are joined into the query string as they are, so
        // a null user_id becomes the text "null".
        Global.sendData(getActivity(), params, Global.PATH_GET_BENCANA_ADMIN + "?user_id=" + DashboardNewActivity.user_id + "&session=" + DashboardNewActivity.mobile_session, Global.GET_BENCANA_DASHBOARD);


        return viewGroup;
    }

}
