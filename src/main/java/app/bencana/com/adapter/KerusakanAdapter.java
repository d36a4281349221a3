/*
 * Binds a list of Kerusakan damage reports into RecyclerView rows inflated from item_kerusakan,
 * showing five text fields, up to five photos and two buttons that open TerdekatActivity or
 * PenangananActivity for the report. The connection string given to the constructor picks how
 * photos are handled. In "ONLINE" mode each "photo" string is loaded by Glide straight into its
 * slot. In "OFFLINE" mode it is either decoded from an inline Base64 data URI or fetched by Glide
 * as a bitmap, and the bitmap is also kept on the holder. Photo taps reread the JSON in ONLINE
 * mode or show the stored bitmap in OFFLINE mode, while the static KerusakanActivity.ISONLINE flag
 * decides on each bind whether layButtom is shown.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.KerusakanActivity;
import app.bencana.com.PenangananActivity;
import app.bencana.com.R;
import app.bencana.com.TerdekatActivity;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KerusakanAdapter extends RecyclerView.Adapter<KerusakanAdapter.ViewHolder> {

    /**
     * Set only in ONLINE mode and shared by all rows, so after binding they hold the paths of the
     * row bound last.
     */
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;

    private Activity activity;
    private List<Kerusakan> kerusakanList;
    /**
     * Compared with matches against "ONLINE" and "OFFLINE", which have no regex symbols, so this
     * acts as an exact match. Any other value loads no photos and makes photo taps do nothing.
     */
    private String MODECONN;
    /**
     * Loop counter kept as a field and shared by every bind, so the asynchronous Glide callback
     * below must not read it and copies the value into index instead.
     */
    private int i;


    /**
     * Only the constructor sets MODECONN, so the photo mode is fixed for this adapter's lifetime.
     */
    public KerusakanAdapter(Activity activity, List<Kerusakan> kerusakanList, String connection) {
        this.activity = activity;
        this.kerusakanList = kerusakanList;
        this.MODECONN = connection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kerusakan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Kerusakan kerusakan = kerusakanList.get(position);

        // ISONLINE is read on each bind, so rows bound after the flag changes follow the new
        // value, while rows already on screen keep theirs until rebound.
        if (KerusakanActivity.ISONLINE) {
            holder.layButtom.setVisibility(View.VISIBLE);
        } else {
            holder.layButtom.setVisibility(View.GONE);
        }

        holder.txt2.setText(kerusakan.getRuas_name());
        holder.txt3.setText(kerusakan.getDescription());
        holder.txt4.setText(kerusakan.getDatetime());
        holder.txt5.setText(kerusakan.getStatus_name());
        holder.txt6.setText(kerusakan.getDarurat());


        // A recycled row still shows its last report's photos, so the strip is hidden, every slot
        // emptied and its bitmaps dropped before this report's photos are set. The row is tagged
        // with its report, so a late photo of an earlier report is not set here.
        holder.layoutImage.setVisibility(View.GONE);
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            Glide.with(activity).clear(img);
            // OFFLINE photos are put in with setImageBitmap outside any Glide request, so the slot
            // is also emptied directly.
            img.setImageDrawable(null);
        }
        // Resetting the stored bitmaps keeps an OFFLINE tap on an empty slot from showing the
        // previous report's photo.
        holder.bitmap_encoded1 = holder.bitmap_encoded2 = holder.bitmap_encoded3 = holder.bitmap_encoded4 = holder.bitmap_encoded5 = null;
        holder.itemView.setTag(kerusakan);

        try {
            // With three photos in ONLINE mode, img1 to img3 load and img4 and img5 stay blank; in
            // either mode, photos past the fifth match no branch and are skipped.
            for (i = 0; i < kerusakan.getPhotos().length(); i++) {
                JSONObject item = kerusakan.getPhotos().getJSONObject(i);

                // Checked once per photo; because MODECONN never changes, every photo of a bind
                // takes the same branch.
                if (MODECONN.matches("ONLINE")) {

                    if (i == 0) {
                        holder.layoutImage.setVisibility(View.VISIBLE);
                        imagepath1 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img1);
                    } else if (i == 1) {
                        imagepath2 = item.getString("photo");
                        holder.layoutImage.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getString("photo")).into(holder.img2);
                    } else if (i == 2) {
                        imagepath3 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img3);
                    } else if (i == 3) {
                        imagepath4 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img4);
                    } else if (i == 4) {
                        imagepath5 = item.getString("photo");
                        Glide.with(activity).load(item.getString("photo")).into(holder.img5);

                    }
                }
                else if (MODECONN.matches("OFFLINE")) {

                    // Inline data URIs are decoded directly; anything else is loaded through Glide
                    if (item.getString("photo").indexOf(",")>0) {
                        // The header up to the first comma is removed. For example,
                        // "data:image/png;base64,XYZ" becomes "XYZ".
                        String encodedImage = item.getString("photo").substring(item.getString("photo").indexOf(",") + 1);
                        // A comma at index 0 fails the test above, so such a string is handed to
                        // Glide rather than decoded here.
                        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                        // decodeByteArray returns null when the bytes are not an image it can
                        // read, which leaves the slot blank and its stored bitmap null.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if (i == 0) {
                            // Later slots rely on index 0 making layoutImage visible, whether that
                            // photo was decoded here or loaded through Glide.
                            holder.layoutImage.setVisibility(View.VISIBLE);
                            holder.bitmap_encoded1 = decodedByte;
                            holder.img1.setImageBitmap(decodedByte);
                        } else if (i == 1) {
                            holder.bitmap_encoded2 = decodedByte;
                            holder.img2.setImageBitmap(decodedByte);
                        } else if (i == 2) {
                            holder.bitmap_encoded3 = decodedByte;
                            holder.img3.setImageBitmap(decodedByte);
                        } else if (i == 3) {
                            holder.bitmap_encoded4 = decodedByte;
                            holder.img4.setImageBitmap(decodedByte);
                        } else if (i == 4) {
                            holder.bitmap_encoded5 = decodedByte;
                            holder.img5.setImageBitmap(decodedByte);
                        }

                    } else {
                        // The callback may arrive after the loop has finished, when i is already 3
                        // for a three-photo report; index keeps 1 for the second photo, so it
                        // lands in img2.
                        final int index = i;
                        // SimpleTarget is attached to no ImageView, so the clear loop at the top
                        // of a later bind does not cancel this request; the tag check in
                        // onResourceReady takes its place.
                        Glide
                                .with(activity)
                                .asBitmap()
                                .load(item.getString("photo"))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // By now the row may show another report.
                                        if (holder.itemView.getTag() != kerusakan) return;
                                        // The tag is compared by reference, so the bitmap is
                                        // dropped unless this row is still bound to the same
                                        // Kerusakan object.
                                        if (index == 0) {
                                            holder.layoutImage.setVisibility(View.VISIBLE);
                                            holder.bitmap_encoded1 = resource;
                                            holder.img1.setImageBitmap(resource);
                                        } else if (index == 1) {
                                            holder.bitmap_encoded2 = resource;
                                            holder.img2.setImageBitmap(resource);
                                        } else if (index == 2) {
                                            holder.bitmap_encoded3 = resource;
                                            holder.img3.setImageBitmap(resource);
                                        } else if (index == 3) {
                                            holder.bitmap_encoded4 = resource;
                                            holder.img4.setImageBitmap(resource);
                                        } else if (index == 4) {
                                            holder.bitmap_encoded5 = resource;
                                            holder.img5.setImageBitmap(resource);
                                        }
                                    }

                                });
                    }


                }
            }
        } catch (JSONException e) {
            // A photo entry without a "photo" key stops the loop, leaving earlier slots filled and
            // later ones blank.
            e.printStackTrace();
            Log.e("===ERROR===", e.getMessage());
        }

        // ONLINE taps read the photo again from the JSON by position. OFFLINE taps show the bitmap
        // this row's holder stored for that slot, which may still be null.
        holder.img1.setOnClickListener(v -> {
            if (MODECONN.matches("ONLINE")) {
                try {
                    // In ONLINE mode an empty slot can still be tapped while the strip is shown;
                    // getJSONObject then throws for the missing index, and the tap only prints the
                    // stack trace.
                    JSONObject item = kerusakan.getPhotos().getJSONObject(0);
                    Global.showViewImage(activity,item.getString("photo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MODECONN.matches("OFFLINE")) {
                // May be null for an empty slot, or before a Glide load for this slot has
                // finished.
                Global.showViewBitmap(activity,holder.bitmap_encoded1);
            }
        });

        holder.img2.setOnClickListener(v -> {
            if (MODECONN.matches("ONLINE")) {
                try {
                    JSONObject item = kerusakan.getPhotos().getJSONObject(1);
                    Global.showViewImage(activity,item.getString("photo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MODECONN.matches("OFFLINE")) {
                Global.showViewBitmap(activity,holder.bitmap_encoded2);
            }
        });

        holder.img3.setOnClickListener(v -> {
            if (MODECONN.matches("ONLINE")) {
                try {
                    JSONObject item = kerusakan.getPhotos().getJSONObject(2);
                    Global.showViewImage(activity,item.getString("photo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MODECONN.matches("OFFLINE")) {
                Global.showViewBitmap(activity,holder.bitmap_encoded3);
            }
        });

        holder.img4.setOnClickListener(v -> {
            if (MODECONN.matches("ONLINE")) {
                try {
                    JSONObject item = kerusakan.getPhotos().getJSONObject(3);
                    Global.showViewImage(activity,item.getString("photo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MODECONN.matches("OFFLINE")) {
                Global.showViewBitmap(activity,holder.bitmap_encoded4);
            }
        });

        holder.img5.setOnClickListener(v -> {
            if (MODECONN.matches("ONLINE")) {
                try {
                    JSONObject item = kerusakan.getPhotos().getJSONObject(4);
                    Global.showViewImage(activity,item.getString("photo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MODECONN.matches("OFFLINE")) {
                Global.showViewBitmap(activity,holder.bitmap_encoded5);
            }
        });

        // Both buttons pass kerusakan_id and title with the report's id and ruas name. Unlike the
        // tambah button in DruAdapterAdmin, they leave the current activity open, so Back returns
        // to this list.
        holder.terdekat.setOnClickListener(v -> {
            Intent menuIntent = new Intent(activity, TerdekatActivity.class);
            menuIntent.putExtra("kerusakan_id", kerusakan.getId());
            menuIntent.putExtra("title", kerusakan.getRuas_name());
            activity.startActivity(menuIntent);
        });

        holder.penanganan.setOnClickListener(v -> {
            Intent menuIntent = new Intent(activity, PenangananActivity.class);
            menuIntent.putExtra("kerusakan_id", kerusakan.getId());
            menuIntent.putExtra("title", kerusakan.getRuas_name());
            activity.startActivity(menuIntent);
        });

    }

    @Override
    public int getItemCount() {
        return kerusakanList.size();
    }

    /**
     * Finds the row's child views once per inflation and also carries the row's photo bitmaps, so
     * OFFLINE state stays per row rather than in adapter fields shared by all rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtId;
        protected TextView txt1;
        protected TextView txt2, txt3, txt4, txt5, txt6;
        protected ImageView img1, img2, img3, img4, img5, imgMain;
        protected LinearLayout layButtom, layoutImage;
        protected RelativeLayout terdekat, penanganan;
        /**
         * Bitmaps kept here are what OFFLINE taps on this row pass to Global.showViewBitmap. A slot
         * never filled is null.
         */
        protected Bitmap bitmap_encoded1, bitmap_encoded2, bitmap_encoded3, bitmap_encoded4, bitmap_encoded5;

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
            layButtom = itemView.findViewById(R.id.layButtom);
            layoutImage = itemView.findViewById(R.id.layoutImage);
            terdekat = itemView.findViewById(R.id.terdekat);
            penanganan = itemView.findViewById(R.id.penanganan);
        }
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback taking one String; setOnItemClickListener keeps a single instance, replacing any
     * earlier one.
     */
    public interface OnItemClickListener {
        void onItemClick(String value);
    }

}
