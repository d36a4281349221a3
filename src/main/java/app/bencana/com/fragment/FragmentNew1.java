/*
 * Builds a screen with three tappable areas and, when its view is created, asks the server for
 * admin disaster data. The request carries the user id and session from DashboardActivity and is
 * tagged GET_DASHBOARD so the reply can be routed. Each tap hands on one of the static fields:
 * dataObject goes to a DetailFragment sheet, dataArray goes to an OptionFragment sheet, and
 * bencana_id and bencana_title go to KerusakanAdminActivity. Taps on the first two areas need the
 * reply to have set those fields first.
 */
package app.bencana.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.bencana.com.DashboardActivity;
import app.bencana.com.KerusakanAdminActivity;
import app.bencana.com.R;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts three tappable areas. The data they forward sits in public static fields that the
 * dashboard reply (request code GET_DASHBOARD, sent when the view is created) fills.
 */
public class FragmentNew1 extends Fragment implements View.OnClickListener {

    /**
     * Static so the dashboard reply can reach this screen's views without holding the fragment.
     */
    public static ViewHelper helper;
    public static ProgressBar progBar;

    public static JSONArray dataArray;
    public static String bencana_id, bencana_title;
    public static JSONObject dataObject;
    public static String strLat, strLng;


    public FragmentNew1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_new1, container, false);

        helper = new ViewHelper(rootView);

        helper.getView(R.id.layoutChoice).setOnClickListener(this);
        helper.getView(R.id.boxDetail).setOnClickListener(this);
        helper.getView(R.id.location).setOnClickListener(this);

        // The parameter map is empty and both values travel in the query string. The request goes
        // out again each time the view is recreated.
        Global.sendData(getActivity(), new HashMap<>(), Global.PATH_GET_BENCANA_ADMIN + "?user_id=" + DashboardActivity.user_id + "&session=" + DashboardActivity.mobile_session, Global.GET_DASHBOARD);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent menuIntent;

        switch (view.getId()) {
            case R.id.boxDetail:
                DetailFragment detailFragment = new DetailFragment();
                Bundle detailArgs = new Bundle();
                // A Bundle cannot hold a JSONObject, so the object travels as its JSON text under
                // "detail".
                detailArgs.putString("detail", dataObject.toString());
                detailFragment.setArguments(detailArgs);
                detailFragment.show(getFragmentManager(), detailFragment.getTag());

                break;
            case R.id.layoutChoice:
                OptionFragment optionFragment = new OptionFragment();
                Bundle args = new Bundle();
                // The whole array is passed as JSON text under "param".
                args.putString("param", dataArray.toString());
                optionFragment.setArguments(args);
                optionFragment.show(getFragmentManager(), optionFragment.getTag());

                break;
            case R.id.location:

                menuIntent = new Intent(getActivity(), KerusakanAdminActivity.class);
                // Both extras are read at tap time, so they carry whatever the latest reply left
                // there.
                menuIntent.putExtra("bencana_id", bencana_id);
                menuIntent.putExtra("bencana_title", bencana_title);
                startActivity(menuIntent);
                break;
            default:
                break;
        }

    }
}
