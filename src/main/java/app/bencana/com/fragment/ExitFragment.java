package app.bencana.com.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.bencana.com.R;
import app.bencana.com.util.Global;

import java.util.HashMap;

/**
 * Asks whether to leave. "Ya" logs out through logout.php; Global's LOGOUT handler then marks the
 * session "no", opens LoginActivity and finishes the host. "Tidak" only closes the dialog.
 */
public class ExitFragment extends DialogFragment implements View.OnClickListener {

    public ExitFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exit, container, false);

        rootView.findViewById(R.id.yes).setOnClickListener(this);
        rootView.findViewById(R.id.no).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                SharedPreferences prefs = getActivity().getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
                String user_id = prefs.getString("user_id", "0");
                String mobile_session = prefs.getString("mobile_session", "0");

                // The form body is empty; user and session travel in the query string.
                Global.sendData(getActivity(), new HashMap<>(),
                        Global.PATH_LOGOUT + "?user_id=" + user_id + "&session=" + mobile_session,
                        Global.LOGOUT);
                dismiss();
                break;
            case R.id.no:
                dismiss();
                break;
            default:
                break;
        }
    }
}
