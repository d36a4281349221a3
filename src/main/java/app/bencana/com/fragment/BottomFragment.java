/*
 * Shows the fragment_penanganan layout in a bottom sheet and asks for its data. onCreateDialog
 * inflates the view, sets it as the dialog content, binds views through initViews and then takes
 * the sheet's BottomSheetBehavior. onActivityCreated runs after the dialog exists; it wires the
 * submit button to that behavior and sends a request to PATH_GET_PENANGANAN tagged GET_PENANGANAN.
 * The progress bar, list, recycler and adapter are public static, so code outside this instance
 * can reach them by class name.
 */
package app.bencana.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.PenangananAdapter;
import app.bencana.com.adapter.model.Penanganan;
import app.bencana.com.util.Global;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomFragment extends BottomSheetDialogFragment {

    public static List<Penanganan> listPenanganan;
    private BottomSheetBehavior mBehavior;
    private RelativeLayout submit;
    public static ProgressBar progBar;
    public static RecyclerView rv_list;
    public static PenangananAdapter adapterPenanganan;

    public void initViews(View view) {
        progBar = view.findViewById(R.id.progBar);
        submit = view.findViewById(R.id.submit);

        // Each new dialog replaces the shared list with an empty one.
        listPenanganan = new ArrayList<>();
        rv_list = view.findViewById(R.id.rv_list);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_penanganan, null);
        dialog.setContentView(view);
        initViews(view);

        // view.getParent() is the sheet container only after setContentView has placed the view,
        // so this line must follow it.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Submit closes the sheet by hiding it.
        submit.setOnClickListener(view -> mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));

        Map<String, String> params = new HashMap<>();
        // The query uses FragmentHome's static user_id, mobile_session and kerusakan_id, so they
        // must be set before the sheet is shown.
        Global.sendData(getActivity(), params, Global.PATH_GET_PENANGANAN + "?user_id="+ FragmentHome.user_id + "&session=" + FragmentHome.mobile_session+"&kerusakan_id="+FragmentHome.kerusakan_id, Global.GET_PENANGANAN);

    }
}
