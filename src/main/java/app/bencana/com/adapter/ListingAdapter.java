/*
 * Lists Listing titles in rows. A tap hides ListingFragment's bottom sheet. When that fragment's
 * static section is 2, the tap also writes the chosen id into one of TambahBencanaActivity's
 * static id fields and the title into the matching edit view, with the activity's static mode (1
 * to 4) choosing which. The fragment and activity share this state only through static fields, so
 * mode and the edit views must be set before a row is tapped.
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
import app.bencana.com.TambahBencanaActivity;
import app.bencana.com.adapter.model.Listing;
import app.bencana.com.fragment.ListingFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {

    private List<Listing> listingList;
    private Activity activity;

    public ListingAdapter(Activity activity, List<Listing> listingList) {
        this.activity = activity;
        this.listingList = listingList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Listing listing = listingList.get(position);

        holder.txtMenu.setText(listing.getTitle());

        holder.layoutMenu.setOnClickListener(v -> {
            // The null check lets a tap still work when no bottom sheet behaviour has been stored.
            if (ListingFragment.mBehavior != null) {
                ListingFragment.mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            // Any other section only hides the sheet, and a mode outside 1 to 4 writes nothing.
            // For example, mode 3 sets kabupaten_id and the text of edit_kabupaten.
            if (ListingFragment.section == 2) {
                if (TambahBencanaActivity.mode == 1) {
                    TambahBencanaActivity.bencana_id = listing.getId();
                    TambahBencanaActivity.edit_tipe.setText(listing.getTitle());
                } else if (TambahBencanaActivity.mode == 2) {
                    TambahBencanaActivity.provinsi_id = listing.getId();
                    TambahBencanaActivity.edit_provinsi.setText(listing.getTitle());
                } else if (TambahBencanaActivity.mode == 3) {
                    TambahBencanaActivity.kabupaten_id = listing.getId();
                    TambahBencanaActivity.edit_kabupaten.setText(listing.getTitle());
                } else if (TambahBencanaActivity.mode == 4) {
                    TambahBencanaActivity.status_id = listing.getId();
                    TambahBencanaActivity.edit_status.setText(listing.getTitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return listingList.size();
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
