/*
 * Binds Penanganan records to item_penanganan rows. Each row gets description, edit date, progress
 * as a percentage and dru as a unit count. Up to five photo URLs from the record's photos JSON
 * array load into thumbnails through Glide. Slots without a photo stay hidden. Tapping a thumbnail
 * reads the photo at that slot's index again at click time and passes it to Global.showViewImage,
 * so click handling depends only on the record, not on adapter state.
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
import app.bencana.com.adapter.model.Penanganan;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PenangananAdapter extends RecyclerView.Adapter<PenangananAdapter.ViewHolder> {
    /**
     * Held by reference and indexed by position on each bind; changes made by the caller need a
     * notify call to show.
     */
    private List<Penanganan> penangananList;
    private Activity activity;

    public PenangananAdapter(Activity activity, List<Penanganan> penangananList) {
        this.activity = activity;
        this.penangananList = penangananList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_penanganan, parent, false);
        return new ViewHolder(view);
    }

    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    private String imageUrl4;
    private String imageUrl5;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Penanganan penanganan = penangananList.get(position);

        holder.txt1.setText(penanganan.getDescription());
        holder.txt2.setText(penanganan.getDate_edit());
        // Values are concatenated as they come, so a progress of 75 shows "75%" and a dru of 3
        // shows "3 Unit".
        holder.txt3.setText(penanganan.getProgress() + "%");
        holder.txt4.setText(penanganan.getDru() + " Unit");

        // A recycled row still shows its last record's thumbnails, so all are hidden before this
        // record's photos are loaded.
        for (ImageView img : new ImageView[]{holder.imgThumb1, holder.imgThumb2, holder.imgThumb3, holder.imgThumb4, holder.imgThumb5}) {
            img.setVisibility(View.GONE);
        }

        try {
            // The loop index selects the thumbnail slot. Only indexes 0 to 4 are used, so a sixth
            // photo and beyond are ignored. A JSONException on one entry stops the loop, leaving
            // that slot and the later ones hidden.
            for (int i=0; i < penanganan.getPhotos().length(); i++) {
                JSONObject item = penanganan.getPhotos().getJSONObject(i);
                if (i == 0) {
                    holder.imgThumb1.setVisibility(View.VISIBLE);
                    // Glide loads asynchronously, and into() replaces any earlier request on the
                    // same view, so a recycled thumbnail does not later receive the previous
                    // record's image.
                    Glide.with(activity).load(item.getString("photo"))
                            .into(holder.imgThumb1);
                } else if (i == 1) {
                    holder.imgThumb2.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo"))
                            .into(holder.imgThumb2);
                } else if (i == 2) {
                    holder.imgThumb3.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo"))
                            .into(holder.imgThumb3);
                } else if (i == 3) {
                    holder.imgThumb4.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo"))
                            .into(holder.imgThumb4);
                } else if (i == 4) {
                    holder.imgThumb5.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo"))
                            .into(holder.imgThumb5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each listener looks up its fixed index only when tapped. If the record has fewer photos,
        // getJSONObject throws, the exception is caught, and nothing opens. Hidden slots cannot be
        // tapped anyway.
        holder.imgThumb1.setOnClickListener(v-> {
            try {
                JSONObject item = penanganan.getPhotos().getJSONObject(0);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        holder.imgThumb2.setOnClickListener(v-> {
            try {
                JSONObject item = penanganan.getPhotos().getJSONObject(1);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        holder.imgThumb3.setOnClickListener(v-> {
            try {
                JSONObject item = penanganan.getPhotos().getJSONObject(2);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        holder.imgThumb4.setOnClickListener(v-> {
            try {
                JSONObject item = penanganan.getPhotos().getJSONObject(3);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        holder.imgThumb5.setOnClickListener(v-> {
            try {
                JSONObject item = penanganan.getPhotos().getJSONObject(4);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return penangananList.size();
    }

    /**
     * Holds the row's views, found once per inflation. imgMain is looked up here, but the bind
     * does not touch it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgMain, imgThumb1, imgThumb2, imgThumb3, imgThumb4, imgThumb5;
        protected TextView txt1, txt2, txt3, txt4;

        public ViewHolder(View itemView) {
            super(itemView);
            imgMain = itemView.findViewById(R.id.imgMain);
            imgThumb1 = itemView.findViewById(R.id.imgThumb1);
            imgThumb2 = itemView.findViewById(R.id.imgThumb2);
            imgThumb3 = itemView.findViewById(R.id.imgThumb3);
            imgThumb4 = itemView.findViewById(R.id.imgThumb4);
            imgThumb5 = itemView.findViewById(R.id.imgThumb5);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
        }
    }
}
