/*
 * Binds Offline records to item_offline rows in a RecyclerView. A record whose tipe is "kerusakan"
 * has its JSON data string parsed to fill five text views, and up to five Base64 photos are
 * decoded into the row's image strip; a "dru" record only swaps which of the two layouts is
 * visible. Every row's progress bar follows the record's loading flag. During a bind, the decoded
 * bitmaps pass through shared adapter fields and are then copied into that row's img1..img5 click
 * listeners, which open them with Global.showViewBitmap.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.Offline;
import app.bencana.com.util.Global;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.ViewHolder> {
    /**
     * Read by position on every bind; the adapter keeps this reference rather than a copy, so the
     * caller must notify it after changing the list.
     */
    private List<Offline> offlineList;
    private Activity activity;

    public OfflineAdapter(Activity activity, List<Offline> offlineList) {
        this.activity = activity;
        this.offlineList = offlineList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offline, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Set while binding a "kerusakan" item, one per photo index, and copied for that row's
     * img1..img5 click listeners.
     */
    private Bitmap bitmap_encoded1;
    private Bitmap bitmap_encoded2;
    private Bitmap bitmap_encoded3;
    private Bitmap bitmap_encoded4;
    private Bitmap bitmap_encoded5;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is fetched fresh on each bind because a recycled holder may have shown any
        // other record before.
        final Offline offline = offlineList.get(position);

        // String.matches needs the whole tipe to match the pattern, so "kerusakan" must be the
        // entire value, not part of it.
        if (offline.getTipe().matches("kerusakan")) {
            holder.layoutDru.setVisibility(View.GONE);
            holder.layoutKerusakan.setVisibility(View.VISIBLE);
            holder.ribbon.setBackgroundColor(Color.parseColor("#e80c0c"));

            // A recycled row still shows its last item's photos, so the strip is hidden, every slot
            // emptied and the bitmaps dropped before this item's photos are set.
            holder.layoutImage.setVisibility(View.GONE);
            for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
                img.setImageDrawable(null);
            }
            bitmap_encoded1 = bitmap_encoded2 = bitmap_encoded3 = bitmap_encoded4 = bitmap_encoded5 = null;

            try {
                Log.e("DEBUG >>>", offline.getData());
                Log.e("DEBUG URL >>>", offline.getUrl());
                JSONObject jReturn = new JSONObject(offline.getData());
                // Builds the location header from three fields: titik_km "12", titik_m "300" and
                // ruas_name "A" give "(KM 12+300) A". A missing key throws JSONException, which
                // jumps to the catch below, so later text views keep whatever the recycled row
                // last showed.
                holder.txt1.setText("(KM "+jReturn.getString("titik_km")+"+"+jReturn.getString("titik_m")+") "+jReturn.getString("ruas_name"));
                holder.txt2.setText(jReturn.getString("description"));
                holder.txt3.setText(jReturn.getString("date_edit"));
                holder.txt4.setText(jReturn.getString("status_name"));
                holder.txt5.setText(jReturn.getString("darurat_name"));

                // getJSONArray also throws when "photos" is absent, leaving the strip hidden as
                // reset above.
                JSONArray photos = jReturn.getJSONArray("photos");
                for (int i=0; i < photos.length(); i++) {
                    // Each photo string must contain a comma, and only the text after the first
                    // comma is Base64-decoded. For example, "data:image/jpeg;base64,XXXX" decodes
                    // "XXXX".
                    byte[] decodedString = Base64.decode(photos.getJSONObject(i).getString("photo").split(",")[1], Base64.DEFAULT);
                    // BitmapFactory returns null when the bytes are not a decodable image; that
                    // null is stored and set, leaving the slot empty.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    // The array index picks the slot, and only index 0 reveals the strip, so a
                    // record with no photos keeps it hidden. Entries from index 5 on are decoded
                    // but never shown.
                    if (i == 0) {
                        holder.layoutImage.setVisibility(View.VISIBLE);
                        bitmap_encoded1 = decodedByte;
                        holder.img1.setImageBitmap(decodedByte);
                    } else if (i == 1) {
                        bitmap_encoded2 = decodedByte;
                        holder.img2.setImageBitmap(decodedByte);
                    } else if (i == 2) {
                        bitmap_encoded3 = decodedByte;
                        holder.img3.setImageBitmap(decodedByte);
                    } else if (i == 3) {
                        bitmap_encoded4 = decodedByte;
                        holder.img4.setImageBitmap(decodedByte);
                    } else if (i == 4) {
                        bitmap_encoded5 = decodedByte;
                        holder.img5.setImageBitmap(decodedByte);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (offline.getTipe().matches("dru")) {
            holder.layoutDru.setVisibility(View.VISIBLE);
            holder.layoutKerusakan.setVisibility(View.GONE);
        }

        // Applies to every tipe, outside the tipe branches, so the spinner state is always
        // rewritten on rebind.
        if (offline.getLoading()) {
            holder.progBar.setVisibility(View.VISIBLE);
        } else {
            holder.progBar.setVisibility(View.GONE);
        }

        // The bitmap fields are shared by all rows, so each listener keeps this row's bitmaps as
        // they are when bound.
        final Bitmap bitmap1 = bitmap_encoded1, bitmap2 = bitmap_encoded2, bitmap3 = bitmap_encoded3, bitmap4 = bitmap_encoded4, bitmap5 = bitmap_encoded5;
        holder.img1.setOnClickListener(v -> {
            Global.showViewBitmap(activity, bitmap1);
        });
        holder.img2.setOnClickListener(v -> {
            Global.showViewBitmap(activity, bitmap2);
        });
        holder.img3.setOnClickListener(v -> {
            Global.showViewBitmap(activity, bitmap3);
        });
        holder.img4.setOnClickListener(v -> {
            Global.showViewBitmap(activity, bitmap4);
        });
        holder.img5.setOnClickListener(v -> {
            Global.showViewBitmap(activity, bitmap5);
        });
    }

    @Override
    public int getItemCount() {
        return offlineList.size();
    }

    /**
     * Caches every view looked up in item_offline once per inflated row, so binds only reassign
     * content. onBindViewHolder uses only some of these views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img1, img2, img3, img4, img5;
        protected ImageView imgThumb1, imgThumb2, imgThumb3;
        protected TextView txt1, txt2, txt3, txt4, txt5;
        protected TextView txt1s, txt2s, txt3s, txt4s;
        protected View ribbon;
        protected CheckBox CkBox;
        protected ProgressBar progBar;
        protected LinearLayout layoutImage, layoutImage2, layoutDru, layoutKerusakan;

        public ViewHolder(View itemView) {
            super(itemView);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            img5 = itemView.findViewById(R.id.img5);
            imgThumb1 = itemView.findViewById(R.id.imgThumb1);
            imgThumb2 = itemView.findViewById(R.id.imgThumb2);
            imgThumb3 = itemView.findViewById(R.id.imgThumb3);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            txt1s = itemView.findViewById(R.id.txt1s);
            txt2s = itemView.findViewById(R.id.txt2s);
            txt3s = itemView.findViewById(R.id.txt3s);
            txt4s = itemView.findViewById(R.id.txt4s);
            ribbon = itemView.findViewById(R.id.ribbon);
            CkBox = itemView.findViewById(R.id.CkBox);
            progBar = itemView.findViewById(R.id.progBar);
            layoutImage = itemView.findViewById(R.id.layoutImage);
            layoutImage2 = itemView.findViewById(R.id.layoutImage2);
            layoutDru = itemView.findViewById(R.id.layoutDru);
            layoutKerusakan = itemView.findViewById(R.id.layoutKerusakan);
        }
    }
}
