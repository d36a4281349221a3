/*
 * Inflates a list screen and reads the stored user id and session from the "bencana_app" shared
 * preferences. It then requests the list data from the server with them. The views, the list and
 * the credentials sit in static fields, so only the values of the instance created last are held.
 */
package app.bencana.com.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.DruAdapter;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDruLapangan extends Fragment {

    private SharedPreferences prefs;

    /**
     * dru_id is never assigned in this class.
     */
    public static String user_id, mobile_session, dru_id;
    public static RecyclerView rv_bencana;
    public static ViewHelper helper;
    public static PullRefreshLayout layout;
    public static ProgressBar progBar;
    public static List<AlatBeratNew> listDru;
    public static DruAdapter druAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_bencana_lapangan, container, false);

        helper = new ViewHelper(root);
        // A new list is made on each view creation, which drops any entries from a previous view.
        listDru = new ArrayList<>();

        rv_bencana = root.findViewById(R.id.rv_bencana);
        progBar = root.findViewById(R.id.progBar);

        // getActivity() is attached while onCreateView runs.
        prefs = getActivity().getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // A missing key gives "0", and the request below is still sent with that value.
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        Map<String, String> param = new HashMap<>();
        // Results arrive through Global.sendData under the GET_DRU_LAPANGAN key, not through a
        // return value here.
        Global.sendData(getActivity(), param, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU_LAPANGAN);

        return root;
    }
}
