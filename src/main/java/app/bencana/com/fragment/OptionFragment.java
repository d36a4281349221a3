package app.bencana.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.ChoiceAdapter;
import app.bencana.com.adapter.model.Choice;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet listing the dashboard rows passed as a JSON array under "param". Each row is shown
 * by its "nama"; ChoiceAdapter copies the tapped row into FragmentNew1 and hides the sheet.
 */
public class OptionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private RelativeLayout close;
    private RecyclerView rv_data;
    private ChoiceAdapter adapter;
    private List<Choice> listChoice;
    /**
     * Static, so ChoiceAdapter can hide the sheet opened most recently.
     */
    public static BottomSheetBehavior mBehavior;

    public OptionFragment() {
    }

    public void initViews(View contentView) {
        listChoice = new ArrayList<>();
        close = contentView.findViewById(R.id.close);
        rv_data = contentView.findViewById(R.id.rv_data);
        close.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_option, null);

        dialog.setContentView(contentView);
        initViews(contentView);

        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String param = getArguments().getString("param");

        try {
            // Each element needs "nama". A JSONException stops parsing before the adapter is
            // attached, so the sheet shows nothing.
            JSONArray data = new JSONArray(param);

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                listChoice.add(new Choice(item.getString("nama"), item));
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            adapter = new ChoiceAdapter(getActivity(), listChoice);
            rv_data.setAdapter(adapter);
            rv_data.setLayoutManager(mLayoutManager);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Hiding through this sheet's own behavior dismisses its dialog.
                ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            default:
                break;
        }
    }
}
