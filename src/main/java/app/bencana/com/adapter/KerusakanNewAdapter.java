/*
 * Binds each KerusakanNew item's JSON details into a row with four text fields, a photo count, up
 * to five photo cards loaded through Glide, and two action cards. The connection string given to
 * the constructor is read on every bind and on every photo tap. It decides whether layButton
 * shows, and whether a tapped photo's "photo" value goes to Global.showViewImage or is decoded by
 * getBitmap and passed to Global.showViewBitmap. The action cards start TerdekatActivity or
 * PenangananActivity with the item's "id" and "ruas" values as extras, and each bind replaces the
 * row's handlers with ones that capture the newly bound item.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.PenangananActivity;
import app.bencana.com.R;
import app.bencana.com.TerdekatActivity;
import app.bencana.com.adapter.model.KerusakanNew;
import app.bencana.com.util.Global;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KerusakanNewAdapter extends RecyclerView.Adapter<KerusakanNewAdapter.ViewHolder> {

    /**
     * Held without copying; getItemCount and onBindViewHolder read it directly, so the owner must
     * call a notify method after changing it.
     */
    private List<KerusakanNew> kerusakanNewList;
    /**
     * Serves as the Glide request context, the host passed to Global's viewers, and the context
     * that starts both activities.
     */
    private Activity activity;
    private int i;
    /**
     * Shared by all rows: each bind overwrites these with that row's photo values, so they hold
     * values from whichever row was bound last.
     */
    private String imagepath1, imagepath2, imagepath3, imagepath4, imagepath5;
    OnItemClickListener onItemClickListener;
    private Bitmap bitmap_encoded1, bitmap_encoded2, bitmap_encoded3, bitmap_encoded4, bitmap_encoded5;
    /**
     * Not checked on construction; a null value throws NullPointerException on the first bind,
     * where matches is called on it.
     */
    private String MODECONN;

    public KerusakanNewAdapter(Activity activity, List<KerusakanNew> kerusakanNewList, String connection) {
        this.activity = activity;
        this.kerusakanNewList = kerusakanNewList;
        this.MODECONN = connection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row root's layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kerusakan_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs each time a position is shown, on a new or recycled holder, and sets every click
     * listener again so the handlers always refer to this position's item.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KerusakanNew kerusakanNew = kerusakanNewList.get(position);

        // String.matches needs the whole string to match, so only exactly "ONLINE" shows the
        // buttons; "online", "OFFLINE" or any other value hides layButton.
        if (MODECONN.matches("ONLINE")) {
            holder.layButton.setVisibility(View.VISIBLE);
        } else {
            holder.layButton.setVisibility(View.GONE);
        }

        // A recycled row still shows its last report's photos, so every slot is hidden before this
        // report's photos are loaded.
        for (CardView slot : new CardView[]{holder.layRusak1, holder.layRusak2, holder.layRusak3, holder.layRusak4, holder.layRusak5}) {
            slot.setVisibility(View.GONE);
        }

        try {
            // A missing key or a value of the wrong type throws JSONException, which ends the rest
            // of this block: text views not yet set keep a recycled row's text, and the photo
            // cards stay hidden.
            JSONObject items = kerusakanNew.getDetails();

            holder.txtRusak1.setText(items.getString("ruas"));
            holder.txtRusak2.setText(items.getString("sta"));
            holder.txtRusak3.setText(items.getString("kondisi_akses"));
            holder.txtRusak4.setText(items.getString("jalur_alternatif"));

            // Each array entry must be an object holding a "photo" string.
            JSONArray jsonPhotos = items.getJSONArray("photo");

            // The label counts every entry, while only five cards exist; an array of 7 shows "Foto
            // Kerusakan (7)" next to five cards.
            holder.txt10.setText("Foto Kerusakan (" + jsonPhotos.length() + ")");

            // This loop's i hides the field of the same name. Index 0 fills card 1 and so on up to
            // index 4; later indices match no branch.
            for (int i = 0; i < jsonPhotos.length(); i++) {
                final JSONObject item = jsonPhotos.getJSONObject(i);
                if (i == 0) {
                    // The card becomes visible before getString runs, so an entry without a
                    // "photo" string leaves this card shown without a new image.
                    holder.layRusak1.setVisibility(View.VISIBLE);

                    imagepath1 = item.getString("photo");

                    // Glide.with(activity) ties the request to the activity's lifecycle, and
                    // into() cancels any earlier request on the same ImageView, so a recycled card
                    // does not later receive its old item's image.
                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgRusak1);
                } else if (i == 1) {
                    holder.layRusak2.setVisibility(View.VISIBLE);

                    imagepath2 = item.getString("photo");

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgRusak2);
                } else if (i == 2) {
                    holder.layRusak3.setVisibility(View.VISIBLE);

                    imagepath3 = item.getString("photo");

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgRusak3);
                } else if (i == 3) {
                    holder.layRusak4.setVisibility(View.VISIBLE);

                    imagepath4 = item.getString("photo");

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgRusak4);
                } else if (i == 4) {
                    holder.layRusak5.setVisibility(View.VISIBLE);

                    imagepath5 = item.getString("photo");

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgRusak5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("===ERROR===",e.getMessage());
        }

        // Setting a listener makes the content area clickable; a tap on it has no effect.
        holder.layContent.setOnClickListener(v -> {

        });

        // Details are read again at tap time rather than captured during binding. ONLINE passes
        // the "photo" value to showViewImage as an image location. OFFLINE treats it as a base64
        // data URI and shows the decoded bitmap. Any other mode ignores the tap. An index past
        // the end of the array throws JSONException, which is only logged.
        holder.layRusak1.setOnClickListener(v -> {
            try {
                JSONObject items = kerusakanNew.getDetails();
                final JSONObject item = items.getJSONArray("photo").getJSONObject(0);

                if (MODECONN.matches("ONLINE")) {
                    Global.showViewImage(activity, item.getString("photo"));
                }else if(MODECONN.matches("OFFLINE")) {
                    // An IllegalArgumentException from getBitmap is not a JSONException, so this
                    // handler does not catch it; a null bitmap is passed on as is.
                    Global.showViewBitmap(activity, getBitmap(item.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Same as the first card but for array index 1; the next three cards use indices 2, 3 and
        // 4.
        holder.layRusak2.setOnClickListener(v -> {
            try {
                JSONObject items = kerusakanNew.getDetails();
                final JSONObject item = items.getJSONArray("photo").getJSONObject(1);

                if (MODECONN.matches("ONLINE")) {
                    Global.showViewImage(activity, item.getString("photo"));
                }else if(MODECONN.matches("OFFLINE")) {
                    Global.showViewBitmap(activity, getBitmap(item.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.layRusak3.setOnClickListener(v -> {
            try {
                JSONObject items = kerusakanNew.getDetails();
                final JSONObject item = items.getJSONArray("photo").getJSONObject(2);

                if (MODECONN.matches("ONLINE")) {
                    Global.showViewImage(activity, item.getString("photo"));
                }else if(MODECONN.matches("OFFLINE")) {
                    Global.showViewBitmap(activity, getBitmap(item.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.layRusak4.setOnClickListener(v -> {
            try {
                JSONObject items = kerusakanNew.getDetails();
                final JSONObject item = items.getJSONArray("photo").getJSONObject(3);

                if (MODECONN.matches("ONLINE")) {
                    Global.showViewImage(activity, item.getString("photo"));
                }else if(MODECONN.matches("OFFLINE")) {
                    Global.showViewBitmap(activity, getBitmap(item.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        holder.layRusak5.setOnClickListener(v -> {
            try {
                JSONObject items = kerusakanNew.getDetails();
                final JSONObject item = items.getJSONArray("photo").getJSONObject(4);

                if (MODECONN.matches("ONLINE")) {
                    Global.showViewImage(activity, item.getString("photo"));
                }else if(MODECONN.matches("OFFLINE")) {
                    Global.showViewBitmap(activity, getBitmap(item.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // getString turns a non-string JSON value into its string form, so both extras are always
        // strings; a missing "id" or "ruas" throws before startActivity and nothing opens.
        holder.layDRU.setOnClickListener(v -> {
            JSONObject items = kerusakanNew.getDetails();
            try {
                Intent menuIntent = new Intent(activity, TerdekatActivity.class);
                menuIntent.putExtra("kerusakan_id", items.getString("id"));
                menuIntent.putExtra("title", items.getString("ruas"));
                activity.startActivity(menuIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Same extras and keys as the layDRU handler; only the target activity differs.
        holder.layPenanganan.setOnClickListener(v -> {
            JSONObject items = kerusakanNew.getDetails();
            try {
                Intent menuIntent = new Intent(activity, PenangananActivity.class);
                menuIntent.putExtra("kerusakan_id", items.getString("id"));
                menuIntent.putExtra("title", items.getString("ruas"));
                activity.startActivity(menuIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Everything up to the first comma, a data URI's header such as "data:image/png;base64,", is
     * stripped. Base64.decode throws IllegalArgumentException on malformed input.
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
     */
    private Bitmap getBitmap(String photo){
        // For "data:image/png;base64,AAAA", indexOf(",") is 21, so decoding starts at index 22. A
        // string with no comma gives -1 + 1 = 0, so the whole string is decoded and plain base64
        // also works.
        byte[] decodedString = Base64.decode(photo.substring(photo.indexOf(",") + 1), Base64.DEFAULT);
        // The full decoded image is used, with no downsampling.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return kerusakanNewList.size();
    }

    /**
     * Looks up every child view once when the row is created, so each bind reuses the references
     * instead of searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtRusak1,txtRusak2,txtRusak3,txtRusak4, txt10;
        protected ImageView imgRusak1, imgRusak2, imgRusak3, imgRusak4, imgRusak5;
        protected LinearLayout layContent, layFoto, layButton;
        /**
         * layRusak1 to layRusak5 are the photo slots toggled during binding; layDRU and
         * layPenanganan start the two activities.
         */
        protected CardView layRusak1,layRusak2,layRusak3,layRusak4,layRusak5,layDRU,layPenanganan;

        public ViewHolder(View itemView) {
            super(itemView);

            txt10 = itemView.findViewById(R.id.txt10);
            txtRusak1 = itemView.findViewById(R.id.txtRusak1);
            txtRusak2 = itemView.findViewById(R.id.txtRusak2);
            txtRusak3 = itemView.findViewById(R.id.txtRusak3);
            txtRusak4 = itemView.findViewById(R.id.txtRusak4);

            imgRusak1 = itemView.findViewById(R.id.imgRusak1);
            imgRusak2 = itemView.findViewById(R.id.imgRusak2);
            imgRusak3 = itemView.findViewById(R.id.imgRusak3);
            imgRusak4 = itemView.findViewById(R.id.imgRusak4);
            imgRusak5 = itemView.findViewById(R.id.imgRusak5);

            layContent = itemView.findViewById(R.id.layContent);
            layFoto = itemView.findViewById(R.id.layFoto);
            layButton = itemView.findViewById(R.id.layButton);

            layRusak1 = itemView.findViewById(R.id.layRusak1);
            layRusak2 = itemView.findViewById(R.id.layRusak2);
            layRusak3 = itemView.findViewById(R.id.layRusak3);
            layRusak4 = itemView.findViewById(R.id.layRusak4);
            layRusak5 = itemView.findViewById(R.id.layRusak5);
            layDRU = itemView.findViewById(R.id.layDRU);
            layPenanganan = itemView.findViewById(R.id.layPenanganan);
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
