/*
 * Binds a list of Terdekat items into rows with text details and a strip of up to five photos.
 * Each photo is loaded with Glide from the "photo" field of the item's JSON photo entries.
 * onBindViewHolder resets the photo strip before loading, because rows are recycled. It then sets
 * a tap listener on each of the five slots that opens the photo at the same index through
 * Global.showViewImage.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.Terdekat;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TerdekatAdapter extends RecyclerView.Adapter<TerdekatAdapter.ViewHolder> {

    /**
     * Indexed directly by adapter position and kept as the list passed in, not a copy.
     */
    private List<Terdekat> terdekatList;
    private Activity activity;
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;

    public TerdekatAdapter(Activity activity, List<Terdekat> terdekatList) {
        this.activity = activity;
        this.terdekatList = terdekatList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_terdekat, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Terdekat terdekat = terdekatList.get(position);
        holder.txt1.setText(terdekat.getNama());
        holder.txt2.setText(terdekat.getUnit());
        // The distance is shown with " KM" appended, for example "3.2 KM" when getDistance gives
        // 3.2.
        holder.txt3.setText(terdekat.getDistance() + " KM");
        holder.txt4.setText(terdekat.getDate_edit());
        holder.txt5.setText(terdekat.getMerk());
        holder.txt6.setText(terdekat.getDescription());

        // A recycled row still shows its last entry's photos, so the strip is hidden and every slot
        // emptied before this entry's photos are loaded.
        holder.layoutImage.setVisibility(View.GONE);
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            // Glide's clear cancels any pending load into that view and empties it, so a slow load
            // started for the row's previous item cannot land on this item.
            Glide.with(activity).clear(img);
        }

        try {
            // Only the first five photos are loaded, and further entries are skipped. The photo
            // strip is made visible once there is at least one photo. With none, it stays hidden.
            for(int i = 0; i < terdekat.getPhotos().length(); i++) {
                // Each entry needs a "photo" key. A missing key throws JSONException, which ends
                // the loop and leaves the photos already loaded in place.
                JSONObject item = terdekat.getPhotos().getJSONObject(i);
                if(i ==0) {
                    holder.layoutImage.setVisibility(View.VISIBLE);
                    imagepath1 = item.getString("photo");
                    // Glide.with(activity) ties the request to the activity's lifecycle, so loads
                    // stop when the activity is destroyed.
                    Glide.with(activity).load(item.getString("photo")).into(holder.img1);
                } else if(i == 1) {
                    imagepath2 = item.getString("photo");
                    holder.layoutImage.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.img2);
                } else if(i == 2) {
                    imagepath3 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img3);
                } else if(i == 3) {
                    imagepath4 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img4);
                } else if(i == 4) {
                    imagepath5 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception is logged under the tag "===ERROR===" as well as printed, and the text
            // fields bound above are not affected.
            Log.e("===ERROR===", e.getMessage());
        }


        // Every bind replaces the previous listener, and each lambda captures this row's item, so
        // a tap reads the current photos. A slot whose index is at or past the photo count throws
        // JSONException on tap, which is caught, so nothing opens.
        holder.img1.setOnClickListener(v -> {
            try {
                JSONObject item = terdekat.getPhotos().getJSONObject(0);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img2.setOnClickListener(v -> {
            try {
                JSONObject item = terdekat.getPhotos().getJSONObject(1);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img3.setOnClickListener(v -> {
            try {
                JSONObject item = terdekat.getPhotos().getJSONObject(2);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img4.setOnClickListener(v -> {
            try {
                JSONObject item = terdekat.getPhotos().getJSONObject(3);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img5.setOnClickListener(v -> {
            try {
                JSONObject item = terdekat.getPhotos().getJSONObject(4);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per element of the list.
        return terdekatList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(String model);
    }

    /**
     * Caches the row's text views, the five photo slots that match photo indices 0 to 4, and the
     * layout holding the photo strip, which is shown only when there is at least one photo.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView  txtId, txt1, txt2, txt3, txt4, txt5, txt6;
        protected ImageView img1, img2, img3, img4, img5, imgMain;
        protected LinearLayout layoutImage;

        public ViewHolder(View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.txtId);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            txt6 = itemView.findViewById(R.id.txt6);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            img5 = itemView.findViewById(R.id.img5);
            imgMain = itemView.findViewById(R.id.imgMain);
            layoutImage = itemView.findViewById(R.id.layoutImage);
        }
    }

}
