/*
 * Lists named choices by name. Tapping one copies fields of its JSON record into FragmentNew1's
 * static fields and into text views through its static helper, then hides OptionFragment's bottom
 * sheet. Both fragments' static members must already be set when a row is tapped.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.Choice;
import app.bencana.com.fragment.FragmentNew1;
import app.bencana.com.fragment.OptionFragment;
import app.bencana.com.util.Global;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    private Activity activity;
    private List<Choice> choiceList;

    public ChoiceAdapter(Activity activity, List<Choice> choiceList) {
        this.activity=activity;
        this.choiceList=choiceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Choice choice = choiceList.get(position);
        holder.txtMenu.setText(choice.getName());

        // Each bind sets a new listener holding this row's choice, so a recycled row acts on the
        // choice it now shows.
        holder.layoutMenu.setOnClickListener(view -> {
            try {
                JSONObject item = choice.getData();

                // Keeps the whole record; latitude and longitude are stored as the strings they
                // hold. getString throws JSONException on a missing key, so fields set before that
                // key keep their new values and later ones keep their old values.
                FragmentNew1.dataObject = choice.getData();
                FragmentNew1.strLat = item.getString("latitude");
                FragmentNew1.strLng = item.getString("longitude");

                FragmentNew1.bencana_id = item.getString("id");
                FragmentNew1.bencana_title = item.getString("nama");

                FragmentNew1.helper.setText(R.id.txtChoice, item.getString("nama"));

                // The value text is formatted by Global.currencyFormatted and prefixed with "Rp ".
                FragmentNew1.helper.setText(R.id.txtTitik1, "Rp "+ Global.currencyFormatted(item.getString("nilai")));
                FragmentNew1.helper.setText(R.id.txt1, item.getString("bencana"));
                FragmentNew1.helper.setText(R.id.txt2, item.getString("status"));
                FragmentNew1.helper.setText(R.id.txt3, item.getString("propinsi"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Outside the try block, so the sheet hides even after a JSON error.
            OptionFragment.mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        });

    }

    @Override
    public int getItemCount() {
        return choiceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtMenu;
        protected RelativeLayout layoutMenu;

        public ViewHolder(View itemView) {
            super(itemView);

            txtMenu = itemView.findViewById(R.id.txtMenu);
            layoutMenu = itemView.findViewById(R.id.layoutMenu);
        }

    }
}
