package app.bencana.com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.bencana.com.R;
import app.bencana.com.util.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the dashboard row passed as a JSON object string under "detail": name, type, status,
 * province, value and position. "close" dismisses it.
 */
public class DetailFragment extends DialogFragment {

    public DetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

        rootView.findViewById(R.id.close).setOnClickListener(view -> dismiss());

        try {
            // Fields are filled in order; a missing key leaves the later ones empty.
            JSONObject item = new JSONObject(getArguments().getString("detail"));

            ((TextView) rootView.findViewById(R.id.txt1)).setText(item.getString("nama"));
            ((TextView) rootView.findViewById(R.id.txt2)).setText(item.getString("bencana"));
            ((TextView) rootView.findViewById(R.id.txt3)).setText(item.getString("status"));
            ((TextView) rootView.findViewById(R.id.txt4)).setText(item.getString("propinsi"));
            ((TextView) rootView.findViewById(R.id.txt5)).setText("Rp " + Global.currencyFormatted(item.getString("nilai")));
            ((TextView) rootView.findViewById(R.id.txt6)).setText(item.getString("latitude") + ", " + item.getString("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
