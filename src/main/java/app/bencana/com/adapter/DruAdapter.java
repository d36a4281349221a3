/*
 * Binds AlatBeratNew records into rows that show name, unit, several identifier and brand fields,
 * and up to five photos from the record's JSON photo array. Tapping a filled photo slot opens that
 * photo through Global.showViewImage. The add button starts TambahActivity with the record id and
 * finishes the current activity. The detail button puts the id in MainActivityLapanganNew's static
 * field, then shows HistoryDruFragment with that activity's shared FragmentManager.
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

import app.bencana.com.MainActivityLapanganNew;
import app.bencana.com.R;
import app.bencana.com.TambahActivity;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.fragment.HistoryDruFragment;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DruAdapter extends RecyclerView.Adapter<DruAdapter.ViewHolder> {

    private Activity activity;
    private List<AlatBeratNew> alatBeratNewList;

    public DruAdapter(Activity activity, List<AlatBeratNew> alatBeratNewList) {
        this.activity=activity;
        this.alatBeratNewList=alatBeratNewList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dru, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fields of the adapter, not of a row, so after binding they hold the URLs of the last bound
     * record.
     */
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final AlatBeratNew alatBeratNew = alatBeratNewList.get(position);

        holder.txt1.setText(alatBeratNew.getName());
        holder.txt2.setText(alatBeratNew.getUnit());
        holder.txt3.setText(alatBeratNew.getNup());

        holder.txt4.setText(alatBeratNew.getNo_registrasi());
        holder.txt5.setText(alatBeratNew.getMerk());
        holder.txt6.setText(alatBeratNew.getNo_mesin());

        // A recycled row still shows its last item's photos, so the strip is hidden and every slot
        // emptied before this item's photos are loaded.
        holder.layoutImage.setVisibility(View.GONE);
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            Glide.with(activity).clear(img);
        }

        try {

            // photo i goes into image slot i+1
            for (int i=0; i < alatBeratNew.getPhotos().length(); i++) {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(i);
                // The strip becomes visible only once a photo exists, so a record with zero photos
                // keeps it hidden. Photos past the fifth match no branch: seven photos fill all
                // five slots, and indices 5 and 6 are skipped.
                if (i==0) {
                    holder.layoutImage.setVisibility(View.VISIBLE);
                    imagepath1 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img1);

                } else if (i==1) {
                    imagepath2 = item.getString("photo");
                    holder.layoutImage.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.getString("photo")).into(holder.img2);

                } else if (i==2) {
                    imagepath3 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img3);

                } else if (i==3) {
                    imagepath4 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img4);

                } else if (i==4) {
                    imagepath5 = item.getString("photo");
                    Glide.with(activity).load(item.getString("photo")).into(holder.img5);
                }
            }

        } catch (JSONException e) {
            // A JSONException stops the loop. Slots already loaded keep their images, and later
            // slots stay cleared.
            e.printStackTrace();

            Log.e("===ERROR===", e.getMessage());
        }

        // Each slot reads its photo from the record again at tap time; slot n uses index n-1.
        // Tapping a slot whose index is beyond the array throws JSONException, which is printed,
        // and no viewer opens.
        holder.img1.setOnClickListener(view -> {

            try {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(0);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        holder.img2.setOnClickListener(view -> {

            try {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(1);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        holder.img3.setOnClickListener(view -> {

            try {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(2);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        holder.img4.setOnClickListener(view -> {

            try {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(3);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        holder.img5.setOnClickListener(view -> {

            try {
                JSONObject item = alatBeratNew.getPhotos().getJSONObject(4);
                Global.showViewImage(activity, item.getString("photo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });


        // Passes the id to the new activity as the "dru_id" extra. finish() removes the current
        // activity, so going back from TambahActivity does not return here.
        holder.tambah.setOnClickListener(view -> {

            Intent menuIntent = new Intent(activity, TambahActivity.class);
            menuIntent.putExtra("dru_id", alatBeratNew.getId());
            activity.startActivity(menuIntent);
            activity.finish();
        });

        holder.detail.setOnClickListener(view -> {

            // The id goes through a static field set before the dialog is shown, since
            // HistoryDruFragment is built here with no arguments.
            MainActivityLapanganNew.dru_id = alatBeratNew.getId();
            HistoryDruFragment newFragment = new HistoryDruFragment();
            // getTag() is still null before show, so the dialog is added without a tag.
            newFragment.show(MainActivityLapanganNew.fManager, newFragment.getTag());
        });

    }

    @Override
    public int getItemCount() {
        return alatBeratNewList.size();
    }

    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String penggunaan);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row's views once, so binds only set their content and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtId, txt1, txt2, txt3, txt4, txt5, txt6;
        protected ImageView img1, img2, img3, img4, img5;
        protected LinearLayout layoutImage;
        protected RelativeLayout tambah, detail;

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
            layoutImage = itemView.findViewById(R.id.layoutImage);

            tambah = itemView.findViewById(R.id.tambah);
            detail = itemView.findViewById(R.id.detail);
        }

    }
}
