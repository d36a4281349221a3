/*
 * Binds disaster report cards. Each card shows the report's type, regency, status, province and
 * time, one of three texts picked by tabs, and an inner list of damaged infrastructure built from
 * the report's JSON damage array. Only one card is expanded at a time: selectedItem holds the
 * expanded card's adapter position, ViewHolder.onClick changes it and collapses the earlier card
 * through the fragment's static outer list, and bind reapplies it whenever a card is bound. A
 * share button draws the card's frame to a PNG in the public DCIM folder and sends it through a
 * FileProvider URI, with the report link as text.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.BencanaNew;
import app.bencana.com.adapter.model.KerusakanNew;
import app.bencana.com.fragment.FragmentBencanaDashboard;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BencanaNewDashboardAdapter extends RecyclerView.Adapter<BencanaNewDashboardAdapter.ViewHolder> {

    private Activity activity;
    private List<BencanaNew> bencanaNewList;
    /**
     * Passed unchanged to every inner KerusakanNewAdapter this adapter creates.
     */
    private String CONNECTION ="";

    /**
     * Held by the adapter, not by a card, so one bitmap serves every card's share button and the
     * latest share replaces it.
     */
    private Bitmap bmpStrip;

    /**
     * No valid adapter position equals -1, so while selectedItem holds it bind collapses every
     * card until one is tapped.
     */
    private static final int UNSELECTED = -1;
    private int selectedItem = UNSELECTED;

    public BencanaNewDashboardAdapter(Activity activity, List<BencanaNew> bencanaNewList, String connect) {
        this.activity=activity;
        this.bencanaNewList=bencanaNewList;
        this.CONNECTION=connect;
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

        // With type A and regency B the title reads "A, B".
        holder.txt1.setText(bencanaNew.getJenis_name()+", "+bencanaNew.getKabupaten_name());
        holder.txt2.setText("Status : "+bencanaNew.getStatus_name());
        holder.txt3.setText(bencanaNew.getProvinsi_name());
        holder.txt4.setText(bencanaNew.getDatetime());
        // txt8 starts on the impact text to match tab 0, which viewTabs highlights next, so a
        // recycled card always reopens on its first tab.
        holder.txt8.setText(bencanaNew.getDampak());

        viewTabs(holder, 0);

        try {
            // Each bind fills a new list shown in this holder's own inner list, so a recycled
            // holder neither keeps its earlier row's entries nor empties another row's list.
            listKerusakan = new ArrayList<>();
            // Looked up again from this holder's itemView because the static field may still point
            // at the list of whichever holder was created or bound last.
            rv_kerusakan = holder.itemView.findViewById(R.id.rv_kerusakan);

            JSONArray rusak = bencanaNew.getKerusakan();
            // If the first entry's first photo lacks its "photo" key, or an entry is not an
            // object, a JSONException ends the loop early. The remaining entries are then not
            // added and no new inner adapter is set.
            holder.txt9.setText("Infrastruktur Terdampak ("+rusak.length()+")");
            // A recycled card still shows its last report's main image, so it is emptied first.
            Glide.with(activity).clear(holder.imgMain);
            for (int x = 0; x < rusak.length(); x++) {
                JSONObject items = rusak.getJSONObject(x);
                // Only the first photo of the first damage entry becomes the main image. Without
                // a photo there, no image load is issued and imgMain stays empty.
                if (x==0 && items.has("photo") && items.getJSONArray("photo").length() > 0) {
                    JSONArray photos = items.getJSONArray("photo");
                    JSONObject item = photos.getJSONObject(0);
                    Glide.with(activity).load(item.getString("photo")).into(holder.imgMain);
                }

                // Entries are added in JSON array order, so the inner list shows damage items in
                // the order the report holds them.
                listKerusakan.add(new KerusakanNew(rusak.getJSONObject(x)));
            }

            // Each bind gets its own layout manager, because a LayoutManager can be attached to
            // only one RecyclerView and this one goes to this card's list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

            // Bound to rv_kerusakan, this holder's own inner list.
            kerusakanAdapter = new KerusakanNewAdapter(activity, listKerusakan, CONNECTION);
            rv_kerusakan.setAdapter(kerusakanAdapter);
            rv_kerusakan.setLayoutManager(layoutManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each tab listener swaps txt8's text and moves the highlight. All three capture this
        // bind's report, and rebinding replaces them, so a recycled card's tabs show the new
        // report's texts.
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

        // Hidden on every bind, and nothing in this adapter makes it visible again.
        holder.cardView.setVisibility(View.GONE);

        holder.layShare.setOnClickListener(view -> {

            // Only one share bitmap is kept: the previous one is recycled before a new one is
            // made, which frees its pixel memory.
            if (bmpStrip != null && !bmpStrip.isRecycled()) {
                bmpStrip.recycle();
                bmpStrip=null;
            }
            // Reads the drawing cache that the ViewHolder constructor enabled on frame, so the
            // picture is the frame as drawn when the button is tapped.
            bmpStrip = Bitmap.createBitmap(holder.frame.getDrawingCache(true));

            // The stamp gives day, month and year, then hour and minute. Two shares of the same
            // report within one minute get the same name, and FileOutputStream overwrites the
            // earlier file.
            SimpleDateFormat dateFormats = new SimpleDateFormat("ddMMyyyy_HHmm");
            String date = dateFormats.format(new Date());

            String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            // With type A, regency B and stamp S the file is named "A_B_S.png".
            String fileName = bencanaNew.getJenis_name()+"_"+bencanaNew.getKabupaten_name()+"_"+date+".png";
            String fname = baseDir + File.separator + fileName;

            try {
                File filelocation = new File(fname);
                FileOutputStream stream = new FileOutputStream(filelocation);

                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmpStrip.compress(Bitmap.CompressFormat.PNG, 100, stream);

                // Closed before the URI is handed out, so the receiving app reads a complete file.
                stream.close();

                // FileProvider only resolves a file under an authority named after the package
                // plus ".provider" whose configured paths include this DCIM folder; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(view.getContext(), activity.getApplicationContext().getPackageName() + ".provider", filelocation);

                if (contentUri != null) {
                    Intent shareIntent  = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Lets the chosen app read the content URI through this app's provider without
                    // holding storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The type comes from the provider by file extension, so for the ".png" name
                    // it resolves to a PNG image type.
                    shareIntent.setDataAndType(contentUri, activity.getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, bencanaNew.getLink());
                    activity.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
            } catch(IOException e) {
                // On a write or close failure the share intent is never built, so no chooser
                // appears.
                e.printStackTrace();
            }

        });

        // Runs after every listener is set, so the card's expanded state, selection and arrow
        // match selectedItem each time the card is bound.
        holder.bind();
    }

    /**
     * Resets all three tab labels to translucent black and hides all three underlines, then
     * highlights only the tab for pos: 0 impact, 1 cause, 2 detail. Any other pos leaves all three
     * tabs unhighlighted.
     */
    private void viewTabs(ViewHolder holder, int pos) {
        holder.txt5.setTextColor(Color.parseColor("#90000000"));
        holder.txt6.setTextColor(Color.parseColor("#90000000"));
        holder.txt7.setTextColor(Color.parseColor("#90000000"));

        holder.view1.setVisibility(View.GONE);
        holder.view2.setVisibility(View.GONE);
        holder.view3.setVisibility(View.GONE);

        if (pos==0) {
            holder.txt5.setTextColor(Color.parseColor("#1619ad"));
            holder.view1.setVisibility(View.VISIBLE);
        }
        if (pos==1) {
            holder.txt6.setTextColor(Color.parseColor("#1619ad"));
            holder.view2.setVisibility(View.VISIBLE);
        }
        if (pos==2) {
            holder.txt7.setTextColor(Color.parseColor("#1619ad"));
            holder.view3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bencanaNewList.size();
    }

    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String penggunaan);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Static, so shared across all rows and adapter instances. Each bind points listKerusakan and
     * rv_kerusakan at the bound row's own.
     */
    public static List<KerusakanNew> listKerusakan;
    /**
     * Points at the inner adapter created by the last bind, whichever card that was.
     */
    public static KerusakanNewAdapter kerusakanAdapter;
    public static RecyclerView rv_kerusakan;

    /**
     * Holds one card's views. As the click listener of layContent it toggles expansion, and as the
     * expansion listener it scrolls the outer list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        protected TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10;
        protected ImageView imgMain;
        protected ImageView imgArrow;
        protected CardView cardView;
        protected RelativeLayout layDampak, layPenyebab, layDetail, layTambah, layShare;
        protected View view1, view2, view3;
        protected RelativeLayout layContent;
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
            cardView = itemView.findViewById(R.id.cardView);

            layDampak = itemView.findViewById(R.id.layDampak);
            layPenyebab = itemView.findViewById(R.id.layPenyebab);
            layDetail = itemView.findViewById(R.id.layDetail);
            layTambah = itemView.findViewById(R.id.layTambah);
            layShare = itemView.findViewById(R.id.layShare);

            // Resets the shared static list to an empty one for each new holder; onBindViewHolder
            // replaces it again before filling it.
            listKerusakan=new ArrayList<>();

            // Points the static field at this holder's inner list until another holder is created
            // or bound.
            rv_kerusakan=itemView.findViewById(R.id.rv_kerusakan);
            layContent=itemView.findViewById(R.id.layContent);
            layContent.setOnClickListener(this);

            expandableLayout = itemView.findViewById(R.id.expandable_layout);
            // The overshoot interpolator makes the expand and collapse animation pass its end
            // point and then settle back.
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
            frame = itemView.findViewById(R.id.frame);
            // The drawing cache must be on for the share button's getDrawingCache call to return
            // the frame's pixels.
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();

        }

        /**
         * Without animation (false), a card is expanded only when its adapter position equals
         * selectedItem. For example, with selectedItem 3, scrolling card 3 back into view shows it
         * already open with an up arrow, and every other card closed.
         */
        public void bind() {
            int position = getAdapterPosition();
            boolean isSelected = position == selectedItem;
            layContent.setSelected(isSelected);
            expandableLayout.setExpanded(isSelected, false);
            imgArrow.setBackgroundResource(isSelected ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }

        @Override
        public void onClick(View view) {

            // collapse the previously expanded item, if it is visible
            ViewHolder holder = (ViewHolder) FragmentBencanaDashboard.rv_bencana.findViewHolderForAdapterPosition(selectedItem);
            // Null when that card is off screen or selectedItem is UNSELECTED. An off-screen card
            // still closes later, because its next bind no longer matches selectedItem.
            if (holder != null) {
                holder.layContent.setSelected(false);
                holder.expandableLayout.collapse();
                holder.imgArrow.setBackgroundResource(R.drawable.ic_arrow_down);
            }

            int position = getAdapterPosition();
            // Tapping the open card: the block above already collapsed it, so only the selection
            // is cleared. Tapping another card: if card 2 is open and card 5 is tapped, card 2
            // collapses above and selectedItem becomes 5.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                layContent.setSelected(true);
                expandableLayout.expand();
                selectedItem = position;
                imgArrow.setBackgroundResource(R.drawable.ic_arrow_up);
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Scrolls only while the card is expanding, not while it collapses, and uses the
            // fragment's static outer list.
            if (state == ExpandableLayout.State.EXPANDING) {
                FragmentBencanaDashboard.rv_bencana.smoothScrollToPosition(getAdapterPosition());
            }
        }
    }
}
