/*
 * Loads a list of equipment for the fragment_alat screen. onCreateView binds the progress bar and
 * recycler to static fields and replaces the static listDru with an empty list. It then reads
 * user_id and mobile_session from the "bencana_app" preferences and requests PATH_GET_DRU tagged
 * GET_DRU_ADMIN. The list, views, helper and DruAdapterAdmin field are static, so code outside
 * this instance can reach them by class name.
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
import app.bencana.com.adapter.DruAdapterAdmin;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAlat extends Fragment implements View.OnClickListener {

    private SharedPreferences prefs;
    public static List<AlatBeratNew> listDru;
    public static ProgressBar progBar;
    public static RecyclerView rv_bencana;
    public static ViewHelper helper;
    public static DruAdapterAdmin druAdapter;

    public static String user_id;
    public static String mobile_session;
    public static String dru_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_alat, container, false);
        helper = new ViewHelper(viewGroup);

        listDru = new ArrayList<>();
        progBar = viewGroup.findViewById(R.id.progBar);
        rv_bencana = viewGroup.findViewById(R.id.rv_bencana);

        prefs = getActivity().getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // A missing key falls back to "0", so the request still goes out with user_id=0 or
        // session=0.
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        Map<String, String> params = new HashMap<>();
        // Runs on every view creation, after listDru has been emptied.
        Global.sendData(getActivity(), params, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU_ADMIN);


        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
