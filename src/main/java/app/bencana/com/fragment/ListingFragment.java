/*
 * Bottom sheet that lists id and name pairs parsed from the JSON text in its "param" argument. It
 * also stores its "section" argument in a static field. onCreateDialog inflates the layout and
 * calls initViews, and onActivityCreated parses the data and attaches the adapter. The close area
 * hides the sheet through its own dialog's behavior.
 */
package app.bencana.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.ListingAdapter;
import app.bencana.com.adapter.model.Listing;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private RelativeLayout close;
    private RecyclerView rv_data;
    private ListingAdapter adapter;
    private List<Listing> listListing;
    public static BottomSheetBehavior mBehavior;
    /**
     * Static, so it holds the section of whichever sheet was opened most recently.
     */
    public static int section;

    public ListingFragment() {
    }

    public void initViews(View contentView) {
        listListing = new ArrayList<>();
        close = contentView.findViewById(R.id.close);
        rv_data = contentView.findViewById(R.id.rv_data);
        // This fragment handles the tap in onClick.
        close.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_listing, null);

        dialog.setContentView(contentView);
        initViews(contentView);

        // mBehavior is static, so ListingAdapter hides through it whichever sheet set it last.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The caller must set arguments before showing the sheet. A missing "section" reads as 0.
        section = getArguments().getInt("section");
        String param = getArguments().getString("param");

        JSONArray data;
        try {
            // For example, [{"id":"7","nama":"B"}] yields one Listing("7","B"). A missing key
            // stops the loop before the adapter is set, so the list stays blank.
            data = new JSONArray(param);

            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);

                listListing.add(new Listing(item.getString("id"),
                        item.getString("nama")));
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            // The adapter is built only after every item has parsed.
            adapter = new ListingAdapter(getActivity(), listListing);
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
