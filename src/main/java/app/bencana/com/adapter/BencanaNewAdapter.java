/*
 * Shows BencanaNew records as expandable cards in RecyclerView rows built from item_bencana_new. A
 * bind fills the header texts, resets a three-tab text panel to its first tab, builds a nested
 * list of KerusakanNew entries from the record's JSON array, and sets the main image from that
 * array's first photo. Only one card is expanded at a time. selectedItem holds its adapter
 * position, a card tap collapses the previous card through FragmentBencanaLapangan.rv_bencana and
 * expands the tapped one, and bind restores that state on recycled holders. Other buttons open
 * TambahKerusakanTrc for the record, or save the card's frame as a PNG in DCIM and share it.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.TambahKerusakanTrc;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.adapter.model.KerusakanNew;
import app.bencana.com.fragment.FragmentBencanaLapangan;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BencanaNewAdapter extends RecyclerView.Adapter<BencanaNewAdapter.ViewHolder> {
    /**
     * Marker for "no expanded card". Adapter positions start at 0, so -1 never matches a row.
     */
    private static final int UNSELECTED = -1;
    /**
     * This field is shared by all holders of this adapter, so expansion state survives recycling
     * and at most one card reads as selected.
     */
    private int selectedItem = UNSELECTED;

    private Activity activity;
    private List<BencanaNew> bencanaNewList;
    private String CONNECTION;
    /**
     * Holds the latest share snapshot so that the next share can recycle it before taking another.
     */
    private Bitmap bmpStrip;

    /**
     * These fields are static, so they point at the list, adapter and nested RecyclerView of
     * whichever card was bound last, not at any particular card on screen.
     */
    public static List<KerusakanNew> listKerusakan;
    public static KerusakanNewAdapter kerusakanAdapter;
    public static RecyclerView rv_kerusakan;

    public BencanaNewAdapter(Activity activity, List<BencanaNew> bencanaNewList, String CONNECTION) {
        this.activity = activity;
        this.bencanaNewList = bencanaNewList;
        this.CONNECTION = CONNECTION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bencana_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BencanaNew bencanaNew = bencanaNewList.get(position);

        holder.txt1.setText(bencanaNew.getJenis_name() + ", "+bencanaNew.getKabupaten_name());
        holder.txt2.setText("Status : "+bencanaNew.getStatus_name());
        holder.txt3.setText(bencanaNew.getProvinsi_name());
        holder.txt4.setText(bencanaNew.getDatetime());
        holder.txt8.setText(bencanaNew.getDampak());
        // Each bind starts on the first tab with getDampak in txt8, so a recycled holder does not
        // keep the tab its previous row had selected.
        viewTabs(holder, 0);

        try {
            // Each bind fills a new list shown in this holder's own inner list, so a recycled
            // holder neither keeps its earlier row's entries nor empties another row's list.
            listKerusakan = new ArrayList<>();
            rv_kerusakan = holder.itemView.findViewById(R.id.rv_kerusakan);

            // A JSONException anywhere in this block skips the rest of the loop and the adapter
            // setup. Causes include a first photo without its "photo" key or a bad entry.
            // listKerusakan is then left partly filled.
            JSONArray rusak = bencanaNew.getKerusakan();
            holder.txt9.setText("Infrastruktur Terdampak ("+rusak.length()+")");
            // A recycled card still shows its last report's main image, so it is emptied first.
            Glide.with(activity).clear(holder.imgMain);
            for (int x=0;x<rusak.length();x++) {
                JSONObject items = rusak.getJSONObject(x);

                // Only the first photo of the first entry becomes the main image. When that entry
                // has no photo, imgMain stays empty.
                if (x == 0 && items.has("photo") && items.getJSONArray("photo").length() > 0) {
                    JSONArray photos = items.getJSONArray("photo");
                    JSONObject item = photos.getJSONObject(0);

                    Glide.with(activity)
                            .load(item.getString("photo"))
                            .into(holder.imgMain);
                }

                listKerusakan.add(
                        new KerusakanNew(
                                rusak.getJSONObject(x)
                        )
                );
            }

            // A fresh vertical layout manager is made on each bind, because one LayoutManager
            // instance cannot be attached to two RecyclerViews at once.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            // The nested adapter gets this bind's list and CONNECTION, and the static
            // kerusakanAdapter is pointed at it.
            kerusakanAdapter = new KerusakanNewAdapter(activity, listKerusakan, CONNECTION);
            rv_kerusakan.setAdapter(kerusakanAdapter);
            rv_kerusakan.setLayoutManager(layoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three tab areas share txt8. Each tap swaps in that tab's text from the record
        // captured at bind time, and viewTabs moves the highlight.
        holder.layDampak.setOnClickListener(v -> {
            holder.txt8.setText(bencanaNew.getDampak());
            viewTabs(holder, 0);
        });

        holder.layPenyebab.setOnClickListener(v -> {
            holder.txt8.setText(bencanaNew.getSebab());
            viewTabs(holder, 1);
        });

        holder.layDetail.setOnClickListener(v -> {
            holder.txt8.setText(bencanaNew.getDetail());
            viewTabs(holder, 2);
        });

        // Opens TambahKerusakanTrc for this record's id. "ruas" comes from
        // FragmentBencanaLapangan.prefs and falls back to an empty string, and "activity" names
        // this adapter as the caller. "detail" and "kerusakan" are sent as the fixed values "-"
        // and an empty string.
        holder.layTambah.setOnClickListener( v -> {
            Intent menuIntent = new Intent(activity, TambahKerusakanTrc.class);
            menuIntent.putExtra("ruas", FragmentBencanaLapangan.prefs.getString("ruas", ""));
            menuIntent.putExtra("bencana", bencanaNew.getId());
            menuIntent.putExtra("activity", "BencanaAdapter");
            menuIntent.putExtra("detail", "-");
            menuIntent.putExtra("kerusakan", "");
            activity.startActivity(menuIntent);
        });

        holder.layShare.setOnClickListener( v -> {
            // shot
            if (bmpStrip!=null && !bmpStrip.isRecycled()){
                bmpStrip.recycle();
                bmpStrip = null;
            }
            // getDrawingCache(true) rebuilds the cache when it is out of date, so the image
            // matches the frame as currently drawn. Drawing caching was enabled for the frame in
            // the holder's constructor.
            bmpStrip = Bitmap.createBitmap(holder.frame.getDrawingCache(true));

            // save
            DateFormat dateFormats = new SimpleDateFormat("ddMMyyyy_HHmm");
            // The pattern gives day, month and four-digit year, an underscore, then hour and
            // minute in 24-hour time. Two shares of the same card within one minute therefore
            // write the same file name, and the second replaces the first.
            String date = dateFormats.format(new Date());

            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            String fname = bencanaNew.getJenis_name()+"_"+bencanaNew.getKabupaten_name()+"_"+date+".png";
            String picture = root + File.separator + fname;

            try {
                File filelocation = new File(picture);
                FileOutputStream out = new FileOutputStream(filelocation);
                bmpStrip.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

                //choose app
                Uri contentUri = FileProvider.getUriForFile(v.getContext(), activity.getApplicationContext().getPackageName() + ".provider", filelocation);
                // The authority is the app's package name plus ".provider". It must match a
                // FileProvider declared for the app whose paths cover this DCIM file, or
                // getUriForFile throws.
                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The read grant lets the app picked in the chooser open the content URI. The
                    // record's link travels with the image as EXTRA_TEXT.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, activity.getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, bencanaNew.getLink());
                    activity.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // Restores this card's expanded or collapsed state from selectedItem, since a recycled
        // holder may still be expanded from its previous row.
        holder.bind();
    }

    /**
     * Sets all three tab labels to the shared unselected color and hides their underline views,
     * then highlights only the tab at pos. Values 0, 1 and 2 map to txt5/view1, txt6/view2 and
     * txt7/view3, and any other value leaves no tab highlighted.
     */
    private void viewTabs(ViewHolder holder, int pos) {
        holder.txt5.setTextColor(Color.parseColor("#90000000"));
        holder.txt6.setTextColor(Color.parseColor("#90000000"));
        holder.txt7.setTextColor(Color.parseColor("#90000000"));
        holder.view1.setVisibility(View.GONE);
        holder.view2.setVisibility(View.GONE);
        holder.view3.setVisibility(View.GONE);

        if (pos == 0) {
            holder.txt5.setTextColor(Color.parseColor("#1619ad"));
            holder.view1.setVisibility(View.VISIBLE);
        }

        else if (pos == 1) {
            holder.txt6.setTextColor(Color.parseColor("#1619ad"));
            holder.view2.setVisibility(View.VISIBLE);
        }

        else if (pos == 2) {
            holder.txt7.setTextColor(Color.parseColor("#1619ad"));
            holder.view3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bencanaNewList.size();
    }

    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(String item);
    }
    OnItemClickListener onItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
        protected TextView txt1, txt10, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9;
        protected View view1, view2, view3;
        protected ImageView imgMain, imgArrow;
        protected RelativeLayout layDampak, layPenyebab, layDetail, layTambah, layShare, layContent;
        protected ExpandableLayout expandableLayout;
        protected FrameLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            txt6 = itemView.findViewById(R.id.txt6);
            txt7 = itemView.findViewById(R.id.txt7);
            txt8 = itemView.findViewById(R.id.txt8);
            txt9 = itemView.findViewById(R.id.txt9);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
            view3 = itemView.findViewById(R.id.view3);
            imgMain = itemView.findViewById(R.id.imgMain);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            layDampak = itemView.findViewById(R.id.layDampak);
            layPenyebab = itemView.findViewById(R.id.layPenyebab);
            layDetail = itemView.findViewById(R.id.layDetail);
            layTambah = itemView.findViewById(R.id.layTambah);
            layShare = itemView.findViewById(R.id.layShare);

            // These static fields are replaced again on each bind, so the values set here hold
            // only until the first bind.
            listKerusakan = new ArrayList<KerusakanNew>();
            rv_kerusakan = itemView.findViewById(R.id.rv_kerusakan);

            layContent = itemView.findViewById(R.id.layContent);
            layContent.setOnClickListener(this);
            expandableLayout = itemView.findViewById(R.id.expandable_layout);
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);

            frame = itemView.findViewById(R.id.frame);
            // Drawing caching is enabled here so that the share action can read this frame through
            // getDrawingCache.
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
        }

        /**
         * Passing false applies the restored state at once, so no expansion plays while the list
         * scrolls.
         */
        public void bind() {
            int position = getAdapterPosition();
            boolean isSelected = position == selectedItem;
            layContent.setSelected(isSelected);
            expandableLayout.setExpanded(isSelected, false);
            imgArrow.setBackgroundResource(isSelected ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }

        /**
         * Collapses the card at selectedItem when its holder is attached, then toggles this card.
         * Example: with card 2 open, tapping card 5 collapses 2, expands 5 and sets selectedItem
         * to 5. Tapping 5 again collapses it in the first step and resets selectedItem to
         * UNSELECTED.
         */
        @Override
        public void onClick(View view) {
            // Relies on FragmentBencanaLapangan.rv_bencana being the RecyclerView that shows this
            // adapter. An off-screen card has no holder here and is collapsed by bind when it
            // comes back.
            BencanaNewAdapter.ViewHolder holder = (BencanaNewAdapter.ViewHolder) FragmentBencanaLapangan.rv_bencana.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.layContent.setSelected(false);
                holder.expandableLayout.collapse();
                holder.imgArrow.setBackgroundResource(R.drawable.ic_arrow_down);
            }
            int position = getAdapterPosition();
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                layContent.setSelected(true);
                expandableLayout.expand();
                selectedItem = position;
                imgArrow.setBackgroundResource(R.drawable.ic_arrow_up);
            }
        }

        /**
         * While a card is expanding, scrolls the outer list toward it so the opened panel comes
         * into view. The call repeats on each animation update.
         */
        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            if (state == ExpandableLayout.State.EXPANDING) {
                FragmentBencanaLapangan.rv_bencana.smoothScrollToPosition(getAdapterPosition());
            }
        }
    }
}
