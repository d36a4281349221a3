/*
 * Binds each Kerusakan item into a row that shows five getter values, up to five photo thumbnails
 * from its JSON photo array, and one action button. Photos load through Glide. A tapped thumbnail
 * reads its array entry again and passes the "photo" value to Global.showViewImage. The
 * "penanganan" button starts PenangananActivity with the item's id and ruas name, and the
 * "terdekat" button is hidden on every bind.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.PenangananActivity;
import app.bencana.com.R;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KerusakanTrcAdapter extends RecyclerView.Adapter<KerusakanTrcAdapter.ViewHolder> {

    /**
     * Held without copying; the owner must notify the adapter after changing it.
     */
    private List<Kerusakan> kerusakanList;
    private Activity activity;
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;
    OnItemClickListener onItemClickListener;

    public KerusakanTrcAdapter(Activity activity, List<Kerusakan> kerusakanList) {
        this.activity = activity;
        this.kerusakanList = kerusakanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kerusakan, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs for each shown position; the listeners set here replace those of the holder's earlier
     * item and capture this one.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Kerusakan kerusakan = kerusakanList.get(position);

        // txtId and txt1 are not written here, so they keep whatever the layout or an earlier bind
        // put in them.
        holder.txt2.setText(kerusakan.getRuas_name());
        holder.txt3.setText(kerusakan.getDescription());
        holder.txt4.setText(kerusakan.getDatetime());
        holder.txt5.setText(kerusakan.getStatus_name());
        holder.txt6.setText(kerusakan.getDarurat());

        // A recycled row still shows its last report's photos, so the strip is hidden and every slot
        // emptied before this report's photos are loaded.
        holder.layoutImage.setVisibility(View.GONE);
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            Glide.with(activity).clear(img);
        }

        try {
            // layoutImage becomes visible as soon as one photo exists. With an empty array, the
            // loop does not run and the layout stays hidden. Each entry must be an object with a
            // "photo" string, or the remaining photos are skipped.
            for (int i=0; i < kerusakan.getPhotos().length(); i++){
                final JSONObject item = kerusakan.getPhotos().getJSONObject(i);
                // Index 0 fills img1 and so on up to index 4; any entry after the fifth matches no
                // branch and is not shown.
                if(i==0) {
                    holder.layoutImage.setVisibility(View.VISIBLE);

                    // Shared by all rows, these fields hold the photo values of the row bound
                    // last.
                    imagepath1 = item.getString("photo");

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.img1);
                }else if(i==1) {
                    imagepath2 = item.getString("photo");

                    holder.layoutImage.setVisibility(View.VISIBLE);

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.img2);
                }else if(i==2) {
                    imagepath3 = item.getString("photo");
                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.img3);
                }else if(i==3) {
                    imagepath4 = item.getString("photo");
                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.img4);
                }else if(i==4) {
                    imagepath5 = item.getString("photo");
                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.img5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("===ERROR===",e.getMessage());
        }

        // Tapping a thumbnail whose index has no entry, such as img3 when only two photos exist,
        // makes getJSONObject throw JSONException; it is only printed, so nothing opens.
        holder.img1.setOnClickListener(v -> {
            try {
                final JSONObject item = kerusakan.getPhotos().getJSONObject(0);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Same as img1 for index 1; img3 to img5 use indices 2 to 4.
        holder.img2.setOnClickListener(v -> {
            try {
                final JSONObject item = kerusakan.getPhotos().getJSONObject(1);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img3.setOnClickListener(v -> {
            try {
                final JSONObject item = kerusakan.getPhotos().getJSONObject(2);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img4.setOnClickListener(v -> {
            try {
                final JSONObject item = kerusakan.getPhotos().getJSONObject(3);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.img5.setOnClickListener(v -> {
            try {
                final JSONObject item = kerusakan.getPhotos().getJSONObject(4);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Hidden on every bind, so this adapter never shows it, whatever the layout sets.
        holder.terdekat.setVisibility(View.GONE);
        // The extras come from getters rather than JSON lookups, so this handler has no exception
        // path; the keys match those used by KerusakanNewAdapter's intents.
        holder.penanganan.setOnClickListener(v -> {
            Intent menuIntent = new Intent(activity, PenangananActivity.class);
            menuIntent.putExtra("kerusakan_id", kerusakan.getId());
            menuIntent.putExtra("title", kerusakan.getRuas_name());
            activity.startActivity(menuIntent);
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return kerusakanList.size();
    }

    /**
     * Finds every child view once at creation so binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtId,txt1,txt2,txt3,txt4,txt5,txt6;
        protected ImageView img1,img2,img3,img4,img5,imgMain;
        protected LinearLayout layoutImage;
        protected RelativeLayout terdekat, penanganan;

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
            terdekat = itemView.findViewById(R.id.terdekat);
            penanganan = itemView.findViewById(R.id.penanganan);
        }
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
