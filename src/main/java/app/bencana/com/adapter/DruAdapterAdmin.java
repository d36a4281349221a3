/*
 * Binds a list of AlatBeratNew records into RecyclerView rows inflated from item_dru, writing six
 * text fields and up to five photos per row. Each bind first resets the reused row, then walks the
 * record's photos JSON array, loading each "photo" string with Glide into the matching slot and
 * noting its path. Tapping a slot opens that path through Global.showViewImage. The tambah area
 * opens TambahActivity for the record and closes the hosting activity. The five imagepath fields
 * are instance state reused by every bind, so each bind copies them into locals before attaching
 * listeners.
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

import app.bencana.com.R;
import app.bencana.com.TambahActivity;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DruAdapterAdmin extends RecyclerView.Adapter<DruAdapterAdmin.ViewHolder> {

    /**
     * Written during each bind and reset at the start of the next, so between binds they hold the
     * paths of whichever row was bound last.
     */
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;

    private Activity activity;
    private List<AlatBeratNew> alatBeratNewList;

    /**
     * The list is kept by reference and read on every bind and count, so records added or removed
     * show up only after the adapter is notified of the change.
     */
    public DruAdapterAdmin(Activity activity, List<AlatBeratNew> alatBeratNewList) {
        this.activity = activity;
        this.alatBeratNewList = alatBeratNewList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's root gets matching layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dru, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final AlatBeratNew alatBeratNew = alatBeratNewList.get(position);

        holder.txt1.setText(alatBeratNew.getName());
        holder.txt2.setText(alatBeratNew.getUnit());
        holder.txt3.setText(alatBeratNew.getNup());
        holder.txt4.setText(alatBeratNew.getNo_registrasi());
        holder.txt5.setText(alatBeratNew.getMerk());
        holder.txt6.setText(alatBeratNew.getNo_mesin());

        // A recycled row still shows its last item's photos, so the strip is hidden, every slot
        // emptied and the paths dropped before this item's photos are loaded.
        holder.layoutImage.setVisibility(View.GONE);
        // Glide.clear also cancels a load still pending for the previous record, so that load
        // cannot land in this row after the new photos are set.
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            Glide.with(activity).clear(img);
        }
        imagepath1 = imagepath2 = imagepath3 = imagepath4 = imagepath5 = null;

        try {
            // The array index picks the slot. With three photos, img1 to img3 are loaded, img4 and
            // img5 stay empty, and path4 and path5 stay null. A sixth or later photo matches no
            // branch and is skipped.
            for (int i = 0; i < alatBeratNew.getPhotos().length(); i++) {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(i);

                    // layoutImage is made visible here. With an empty photo array the loop never
                    // runs, so it stays hidden.
                    if (i == 0) {
                        imagepath1 = item.getString("photo");
                        holder.layoutImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getString("photo")).into(holder.img1);
                    } else if (i == 1) {
                        imagepath2 = item.getString("photo");
                        holder.layoutImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getString("photo")).into(holder.img2);
                    } else if (i == 2) {
                        imagepath3 = item.getString("photo");
                        // Slots three to five leave layoutImage alone because index 0 already made
                        // it visible earlier in the same loop.
                        Glide.with(activity).load(item.getString("photo")).into(holder.img3);
                    } else if (i == 3) {
                        imagepath4 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img4);
                    } else if (i == 4) {
                        imagepath5 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img5);
                    }
            }
        } catch (JSONException e) {
            // A photo entry without a "photo" key stops the loop here; slots filled before it keep
            // their images and paths, and later slots stay empty.
            e.printStackTrace();
            Log.e("===ERROR===", e.getMessage());
        }

        // The imagepath fields are shared by all rows, so each listener keeps this row's paths as
        // they are when bound.
        final String path1 = imagepath1, path2 = imagepath2, path3 = imagepath3, path4 = imagepath4, path5 = imagepath5;
        // A slot with no photo passes a null path, since its local was reset above and never
        // filled.
        holder.img1.setOnClickListener(v -> Global.showViewImage(activity,path1));
        holder.img2.setOnClickListener(v -> Global.showViewImage(activity,path2));
        holder.img3.setOnClickListener(v -> Global.showViewImage(activity,path3));
        holder.img4.setOnClickListener(v -> Global.showViewImage(activity,path4));
        holder.img5.setOnClickListener(v -> Global.showViewImage(activity,path5));

        // Hidden in every row this adapter binds.
        holder.button.setVisibility(View.GONE);
        holder.tambah.setOnClickListener(v -> {
            Intent menuIntent = new Intent(activity, TambahActivity.class);
            menuIntent.putExtra("dru_id", alatBeratNew.getId());
            activity.startActivity(menuIntent);
            // finish() closes the list activity after starting TambahActivity, so Back from there
            // does not return to this list.
            activity.finish();
        });

        // detail is hidden in every row, and its listener does nothing when tapped.
        holder.detail.setVisibility(View.GONE);
        holder.detail.setOnClickListener(v -> {
        });

    }

    @Override
    public int getItemCount() {
        return alatBeratNewList.size();
    }

    /**
     * Looks up every child view once per inflated row, so each later bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtId;
        protected TextView txt1;
        protected TextView txt2, txt3, txt4, txt5, txt6;
        protected ImageView img1, img2, img3, img4, img5, imgMain;
        protected LinearLayout  layoutImage;
        protected RelativeLayout tambah, detail;
        protected LinearLayout button;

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
            tambah = itemView.findViewById(R.id.tambah);
            detail = itemView.findViewById(R.id.detail);
            button = itemView.findViewById(R.id.button);
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback taking one String; setOnItemClickListener stores a single instance, replacing any
     * earlier one.
     */
    public interface OnItemClickListener {
        void onItemClick(String value);
    }

}
