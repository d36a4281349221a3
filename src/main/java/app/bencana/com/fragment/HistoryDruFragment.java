/*
 * Bottom sheet that, once its activity is created, asks the server for the GET_POSISI_DRU data.
 * The request uses the user id, session and dru_id from MainActivityLapanganNew. initViews runs
 * inside onCreateDialog and stores the list view, progress bar, not-found panel and a new empty
 * list in public static fields. Those fields stay reachable by code outside this class, because
 * nothing here attaches an adapter or fills the list. submit hides the sheet through this
 * instance's behavior.
 */
package app.bencana.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.MainActivityLapanganNew;
import app.bencana.com.R;
import app.bencana.com.adapter.HistoryDruAdapter;
import app.bencana.com.adapter.model.HistoryDru;
import app.bencana.com.util.Global;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDruFragment extends BottomSheetDialogFragment {

    private RelativeLayout submit;
    public static RecyclerView rv_list;
    /**
     * Unlike the other sheets, this behavior is per instance, so submit hides only this sheet.
     */
    private BottomSheetBehavior mBehavior;

    public static HistoryDruAdapter adapterHistory;
    public static List<HistoryDru> listHistory;
    public static ProgressBar progBar;
    public static LinearLayout notfound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_history_dru, null);

        dialog.setContentView(contentView);
        initViews(contentView);

        // Must follow setContentView, since the sheet container only becomes the parent of
        // contentView then.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    public void initViews(View contentView){
        progBar = contentView.findViewById(R.id.progBar);

        submit = contentView.findViewById(R.id.submit);

        notfound = contentView.findViewById(R.id.notfound);

        // Each new sheet starts from a fresh empty list, replacing the static one.
        listHistory = new ArrayList<>();
        rv_list = contentView.findViewById(R.id.rv_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submit.setOnClickListener(view ->
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                );

        Map<String, String> params = new HashMap<>();

        // The parameter map is empty and every value goes in the query string. The request is sent
        // each time this step runs for a new sheet.
        Global.sendData(getActivity(), params, Global.PATH_GET_POSISI_DRU + "?user_id=" + MainActivityLapanganNew.user_id + "&session=" + MainActivityLapanganNew.mobile_session + "&dru_id=" + MainActivityLapanganNew.dru_id, Global.GET_POSISI_DRU);

    }

}
