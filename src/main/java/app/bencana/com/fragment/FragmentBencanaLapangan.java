/*
 * Uses the same load pattern as the dashboard list, but for fragment_bencana_lapangan.
 * onCreateView binds the recycler and progress bar, empties the static listBencana and reads
 * user_id and mobile_session from the "bencana_app" preferences into static fields. It then
 * requests PATH_GET_BENCANA tagged GET_BENCANA_LAPANGAN. Keeping the list, views and adapter
 * static lets code outside this instance reach them by class name.
 */
package app.bencana.com.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.BencanaNewAdapter;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBencanaLapangan extends Fragment {

    public static SharedPreferences prefs;
    public static List<BencanaNew> listBencana;
    public static PullRefreshLayout layout;
    public static ProgressBar progBar;
    public static RecyclerView rv_bencana;
    public static BencanaNewAdapter bencanaAdapter;
    public static ViewHelper helper;

    public static String user_id;
    public static String mobile_session;
    public static String dru_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_bencana_lapangan, container, false);
        helper = new ViewHelper(viewGroup);

        // A fresh empty list replaces the shared one each time the view is created.
        listBencana = new ArrayList<>();
        rv_bencana = viewGroup.findViewById(R.id.rv_bencana);
        progBar = viewGroup.findViewById(R.id.progBar);

        prefs = getActivity().getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        // Absent keys give "0", so a request is still sent with user_id=0 or session=0; the static
        // values are overwritten on every view creation.
        mobile_session = prefs.getString("mobile_session", "0");

        Map<String, String> params = new HashMap<>();
        Global.sendData(getActivity(), params, Global.PATH_GET_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_BENCANA_LAPANGAN);


        return viewGroup;
    }

}
