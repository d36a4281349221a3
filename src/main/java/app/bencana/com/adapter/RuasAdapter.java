/*
 * Lists Ruas titles in a bottom sheet and lets the user search them. Typing a query runs
 * RuasFilter, which matches titles case-insensitively against the full original list. It swaps in
 * the matching list and refreshes the rows. Tapping a row writes the chosen id and title into
 * static fields of one of two form activities, picked by FragmentRuas.mode_user and by that
 * activity's own mode, and then hides FragmentRuas's bottom sheet.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.TambahKerusakanActivity;
import app.bencana.com.TambahKerusakanTrc;
import app.bencana.com.adapter.model.Ruas;
import app.bencana.com.fragment.FragmentRuas;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class RuasAdapter extends RecyclerView.Adapter<RuasAdapter.ViewHolder> implements Filterable {
    /**
     * Created on first getFilter call and reused afterwards, so every query goes through one
     * RuasFilter instance.
     */
    private Filter ruasFilter;
    private List<Ruas> origRuasList;
    private List<Ruas> ruasList;
    private Activity activity;

    public RuasAdapter(Activity activity, List<Ruas> ruasList) {
        this.activity = activity;
        this.ruasList = ruasList;
        // Both fields start as the same list. Filtering only swaps ruasList for a new list, so
        // origRuasList stays the full set for resetData and empty queries.
        this.origRuasList = ruasList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ruas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Ruas ruas = ruasList.get(position);

        holder.txt1.setText(ruas.getTitle());
        // The listener captures this row's Ruas, so a recycled holder gets a fresh listener with
        // its new item each bind.
        holder.content.setOnClickListener(v -> {
            // mode_user 1 targets TambahKerusakanActivity and mode_user 2 targets
            // TambahKerusakanTrc. The target's mode then picks the field: 1 sets ruas and
            // edit_balai, 2 sets darurat and edit_darurat, 3 sets status and edit_status. Any
            // other value writes nothing but still hides the sheet.
            if (FragmentRuas.mode_user == 1) {
                if (TambahKerusakanActivity.mode == 1) {
                    TambahKerusakanActivity.ruas_id = ruas.getId();
                    TambahKerusakanActivity.ruas_name = ruas.getTitle();
                    TambahKerusakanActivity.edit_balai.setText(ruas.getTitle());
                } else if (TambahKerusakanActivity.mode == 2) {
                    TambahKerusakanActivity.darurat_id = ruas.getId();
                    TambahKerusakanActivity.darurat_name = ruas.getTitle();
                    TambahKerusakanActivity.edit_darurat.setText(ruas.getTitle());
                } else if (TambahKerusakanActivity.mode == 3) {
                    TambahKerusakanActivity.status_id = ruas.getId();
                    TambahKerusakanActivity.status_name = ruas.getTitle();
                    TambahKerusakanActivity.edit_status.setText(ruas.getTitle());
                }
            } else if (FragmentRuas.mode_user == 2) {
                // Only the ids and visible text are written on this path. No name fields are set
                // here, unlike the mode_user 1 branch.
                if (TambahKerusakanTrc.mode == 1) {
                    TambahKerusakanTrc.ruas_id = ruas.getId();
                    TambahKerusakanTrc.edit_balai.setText(ruas.getTitle());
                } else if (TambahKerusakanTrc.mode == 2) {
                    TambahKerusakanTrc.darurat_id = ruas.getId();
                    TambahKerusakanTrc.edit_darurat.setText(ruas.getTitle());
                } else if (TambahKerusakanTrc.mode == 3) {
                    TambahKerusakanTrc.status_id = ruas.getId();
                    TambahKerusakanTrc.edit_status.setText(ruas.getTitle());
                }
            }

            // Closes the picker after every tap, whichever branch ran.
            FragmentRuas.mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
    }

    /**
     * Points the visible list back at the full set without notifying, so the rows on screen only
     * change once the caller refreshes the adapter.
     */
    public void resetData() {
        ruasList = origRuasList;
    }

    @Override
    public int getItemCount() {
        return ruasList.size();
    }

    @Override
    public Filter getFilter() {
        if (ruasFilter == null)
            ruasFilter = new RuasFilter();

        return ruasFilter;
    }

    private class RuasFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method off the main thread and hands its result to publishResults
            // on the main thread.
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = origRuasList;
                results.count = origRuasList.size();
            }
            else {
                // We perform filtering operation
                List<Ruas> filteredList = new ArrayList<>();

                // Searches the full list, so an edited query finds rows that an earlier query
                // left out.
                for (Ruas p : origRuasList) {
                    // Both sides are upper-cased, so the match is a case-insensitive substring
                    // test. A query "tol" matches the title "Jalan TOL A". A Ruas with a null
                    // title would throw here.
                    if (p.getTitle().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filteredList.add(p);
                }

                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            if (results.count == 0) {
                // With no matches the list is emptied, so no row of the previous query stays on
                // screen.
                ruasList = (List<Ruas>) results.values;
                notifyDataSetChanged();
            } else {
                // The matching list replaces ruasList outright and every row is redrawn. The next
                // query still starts from origRuasList.
                ruasList = (List<Ruas>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the title text and the clickable container of one item_ruas row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt1;
        protected LinearLayout content;

        public ViewHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            content = itemView.findViewById(R.id.content);
        }
    }
}
