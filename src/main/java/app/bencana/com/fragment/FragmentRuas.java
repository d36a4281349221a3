/*
 * Bottom sheet that lists Ruas items parsed from JSON text and lets the user filter them by
 * typing. onCreateDialog inflates the layout and calls initViews, which wires the search box and
 * builds the list. initViews reads the data from TambahKerusakanActivity or TambahKerusakanTrc,
 * depending on which one hosts the sheet. onActivityCreated then wires submit and, in mode 3,
 * hides the search box. It runs after onCreateDialog, which is what makes submit and edit_search
 * non-null there.
 */
package app.bencana.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.TambahKerusakanActivity;
import app.bencana.com.TambahKerusakanTrc;
import app.bencana.com.adapter.RuasAdapter;
import app.bencana.com.adapter.model.Ruas;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRuas extends BottomSheetDialogFragment {

    private EditText edit_search;
    private RecyclerView rv_list;
    private RuasAdapter adapterRuas;
    private List<Ruas> listRuas;
    private TextView txtTitle;

    public static int mode_user = 0;
    private ProgressBar progBar;
    private RelativeLayout submit;
    /**
     * Static, so it holds the behavior of whichever sheet was created most recently.
     */
    public static BottomSheetBehavior mBehavior;

    public FragmentRuas() {
    }

    public void initViews(View contentView) {
        progBar = contentView.findViewById(R.id.progBar);

        submit = contentView.findViewById(R.id.submit);

        txtTitle = contentView.findViewById(R.id.txtTitle);

        edit_search = contentView.findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // adapterRuas is assigned only when the parse below succeeds. Without it the list
                // is blank and there is nothing to filter.
                if(adapterRuas == null){
                    return;
                }
                // before is the number of replaced characters and count the number inserted. On a
                // deletion, resetData runs before the new filter is applied.
                if(count < before){
                    adapterRuas.resetData();
                }
                adapterRuas.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listRuas = new ArrayList<>();
        rv_list = contentView.findViewById(R.id.rv_list);

        // The title always comes from TambahKerusakanActivity, even when TambahKerusakanTrc hosts
        // the sheet.
        txtTitle.setText(TambahKerusakanActivity.titlenya);

        // listRuas was just created, so this clear removes nothing. adapterRuas is non-null only
        // if initViews already ran on this instance.
        if(listRuas != null){
            listRuas.clear();
            if(adapterRuas != null){
                adapterRuas.notifyDataSetChanged();
            }
        }

        JSONArray jRuas;

        try {
            // mode_user is 1 when TambahKerusakanActivity opened the sheet and 2 otherwise; the
            // list comes from that screen.
            mode_user = getActivity() instanceof TambahKerusakanActivity ? 1 : 2;
            String datanya = mode_user == 1 ? TambahKerusakanActivity.datanya : TambahKerusakanTrc.datanya;
            Log.e("==LOG==", datanya);

            // For example, [{"id":"1","nama":"A"}] gives one Ruas("1","A"). A missing "id" or
            // "nama" throws before the adapter is built. The list then stays blank and the search
            // listener returns early.
            jRuas = new JSONArray(datanya);
            for (int i = 0; i < jRuas.length(); i++) {
                JSONObject item = jRuas.getJSONObject(i);
                listRuas.add(new Ruas(item.getString("id"), item.getString("nama")));
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            adapterRuas = new RuasAdapter(getActivity(), listRuas);
            rv_list.setAdapter(adapterRuas);
            rv_list.setLayoutManager(mLayoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_ruas, null);

        dialog.setContentView(contentView);
        initViews(contentView);

        // The sheet container is the parent of contentView only after setContentView, so this
        // lookup must come after it.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting STATE_HIDDEN on this sheet's own behavior makes its BottomSheetDialog dismiss
        // itself.
        submit.setOnClickListener(view ->
                ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN)
                );

        // Mode 3 of TambahKerusakanActivity hides the search box, whichever screen hosts the
        // sheet.
        if(TambahKerusakanActivity.mode == 3){
            edit_search.setVisibility(View.GONE);
        }
    }
}
