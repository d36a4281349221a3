/*
 * Binds a list of HistoryDru entries into RecyclerView rows inflated from item_history_dru,
 * showing datetime, description, latitude and longitude as text, plus up to five photo thumbnails.
 * Each bind first hides all thumbnails. It then shows one thumbnail per element of the entry's
 * photos JSON array, in order, and loads it with Glide. Each thumbnail's tap listener reads the
 * "photo" string at its fixed index from the same array when tapped and opens it through
 * Global.showViewImage.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.HistoryDru;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDruAdapter extends RecyclerView.Adapter<HistoryDruAdapter.ViewHolder> {

    private Activity activity;
    private List<HistoryDru> historyDruList;

    /**
     * The list is held by reference, so changes to it appear only after the adapter is notified.
     */
    public HistoryDruAdapter(Activity activity, List<HistoryDru> historyDruList) {
        this.activity = activity;
        this.historyDruList = historyDruList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching; RecyclerView adds them to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_dru, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final HistoryDru historyDru = historyDruList.get(position);

        holder.txt2.setText(historyDru.getDatetime());
        holder.txt3.setText(historyDru.getDescription());
        holder.txt4.setText(historyDru.getLatitude());
        holder.txt5.setText(historyDru.getLongitude());

        // A recycled row still shows its last entry's thumbnails, so all are hidden before this
        // entry's photos are loaded.
        for (ImageView img : new ImageView[]{holder.imgThumb1, holder.imgThumb2, holder.imgThumb3, holder.imgThumb4, holder.imgThumb5}) {
            // GONE rather than INVISIBLE, so hidden thumbnails take no space and receive no taps.
            img.setVisibility(View.GONE);
        }

        try {
            // Position r picks the thumbnail. With two photos, only imgThumb1 and imgThumb2 become
            // visible, and photos past the fifth match no branch and are not shown.
            for (int r = 0; r < historyDru.getPhotos().length(); r++) {
                JSONObject item = historyDru.getPhotos().getJSONObject(r);
                // Each thumbnail with a photo is shown; one without stays hidden.
                if (r == 0) {
                    holder.imgThumb1.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgThumb1);
                } else if (r == 1) {
                    holder.imgThumb2.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgThumb2);
                } else if (r == 2) {
                    holder.imgThumb3.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgThumb3);
                } else if (r == 3) {
                    holder.imgThumb4.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgThumb4);
                } else if (r == 4) {
                    holder.imgThumb5.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgThumb5);
                }

            }
        } catch (JSONException e) {
            // A photo entry without a "photo" key ends the loop here; thumbnails already shown
            // stay visible and later ones stay hidden.
            e.printStackTrace();
        }

        // The photo is read again from the entry at tap time rather than captured during binding,
        // so the index used here must match the one this thumbnail gets in the loop above.
        holder.imgThumb1.setOnClickListener(v -> {
            try {
                // If the array has no element at this index, getJSONObject throws and the tap only
                // prints the stack trace; the thumbnail is then normally hidden and cannot be
                // tapped.
                JSONObject item = historyDru.getPhotos().getJSONObject(0);
                Global.showViewImage(activity,item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.imgThumb2.setOnClickListener(v -> {
            try {
                JSONObject item = historyDru.getPhotos().getJSONObject(1);
                Global.showViewImage(activity,item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.imgThumb3.setOnClickListener(v -> {
            try {
                JSONObject item = historyDru.getPhotos().getJSONObject(2);
                Global.showViewImage(activity,item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.imgThumb4.setOnClickListener(v -> {
            try {
                JSONObject item = historyDru.getPhotos().getJSONObject(3);
                Global.showViewImage(activity,item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Index 4 is the fifth and last photo any thumbnail can show.
        holder.imgThumb5.setOnClickListener(v -> {
            try {
                JSONObject item = historyDru.getPhotos().getJSONObject(4);
                Global.showViewImage(activity,item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public int getItemCount() {
        return historyDruList.size();
    }

    /**
     * Finds each child view once per inflated row; later binds only set text, visibility and
     * images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt1;
        protected TextView txt2, txt3, txt4, txt5;
        protected ImageView imgMain, imgThumb1, imgThumb2, imgThumb3, imgThumb4, imgThumb5;

        public ViewHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            imgMain = itemView.findViewById(R.id.imgMain);
            imgThumb1 = itemView.findViewById(R.id.imgThumb1);
            imgThumb2 = itemView.findViewById(R.id.imgThumb2);
            imgThumb3 = itemView.findViewById(R.id.imgThumb3);
            imgThumb4 = itemView.findViewById(R.id.imgThumb4);
            imgThumb5 = itemView.findViewById(R.id.imgThumb5);
        }
    }

}
