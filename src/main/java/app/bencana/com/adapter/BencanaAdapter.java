/*
 * Lists Bencana records in RecyclerView rows built from item_bencana and opens a detail screen
 * when a row's detail area is tapped. The screen is chosen at tap time from the "type" value in
 * the "bencana_app" shared preferences. Exactly "lapangan" opens KerusakanActivity. Any other
 * value opens KerusakanTrcActivity, including the "-" default used when nothing is stored. Both
 * screens receive the record's id and name as extras.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.KerusakanActivity;
import app.bencana.com.KerusakanTrcActivity;
import app.bencana.com.R;
import app.bencana.com.adapter.model.Bencana;

import java.util.List;

public class BencanaAdapter extends RecyclerView.Adapter<BencanaAdapter.ViewHolder> {
    private Activity activity;
    private List<Bencana> bencanaList;

    public BencanaAdapter(Activity activity, List<Bencana> bencanaList) {
        this.activity = activity;
        this.bencanaList = bencanaList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bencana, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position indexes straight into the caller's list, which is held by reference, so
        // that list must not shrink without notifying the adapter.
        final Bencana bencana = bencanaList.get(position);

        holder.txt1.setText(bencana.getName());
        holder.txt2.setText(bencana.getJenis_name());
        holder.txt3.setText(bencana.getSatgas());

        holder.txt5.setText(bencana.getProvinsi_name());
        holder.txt7.setText(bencana.getKabupaten_name());
        holder.txt9.setText(bencana.getDatetime());
        holder.txt11.setText(bencana.getStatus_name());

        // The preference is read on each tap rather than at bind time, so a change to the stored
        // type takes effect on the next tap without rebinding.
        holder.detail.setOnClickListener(v -> {
            Intent menuIntent = null;
            String type = activity.getSharedPreferences("bencana_app", Context.MODE_PRIVATE).getString("type", "-");
            // String.matches tests the whole string as a regular expression. With no special
            // characters here it acts as an exact, case-sensitive comparison, so "Lapangan" goes
            // to the other screen.
            if (type.matches("lapangan"))
                menuIntent = new Intent(activity, KerusakanActivity.class);
            else
                menuIntent = new Intent(activity, KerusakanTrcActivity.class);

            // The lambda captures the record bound in this call, so after recycling a tap uses the
            // newest bind's record.
            menuIntent.putExtra("bencana_id", bencana.getId());
            menuIntent.putExtra("title", bencana.getName());
            activity.startActivity(menuIntent);
        });
    }

    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return bencanaList.size();
    }

    public interface OnItemClickListener{
        void onItemClick(String item);
    }
    OnItemClickListener onItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtId, txt1, txt2, txt3, txt5, txt7, txt9, txt11;
        protected LinearLayout detail;

        public ViewHolder(View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt5 = itemView.findViewById(R.id.txt5);
            txt7 = itemView.findViewById(R.id.txt7);
            txt9 = itemView.findViewById(R.id.txt9);
            txt11 = itemView.findViewById(R.id.txt11);
            detail = itemView.findViewById(R.id.detail);
        }
    }
}
