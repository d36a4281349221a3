/*
 * Binds a list of AlatBerat records to RecyclerView rows inflated from item_alat_berat. Each row
 * shows five text fields taken from the record and a cover image that Glide loads, center-crops
 * and draws with rounded corners. The adapter keeps the caller's list by reference and reads it by
 * position, so the caller must notify the adapter after changing that list.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.AlatBerat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class AlatBeratAdapter extends RecyclerView.Adapter<AlatBeratAdapter.ViewHolder> {
    private Activity activity;
    private List<AlatBerat> alatBeratList;

    /**
     * The activity serves as the owner of Glide's requests and supplies the resources for the
     * rounded drawable.
     */
    public AlatBeratAdapter(Activity activity, List<AlatBerat> alatBeratList) {
        this.activity = activity;
        this.alatBeratList = alatBeratList;
    }

    @Override
    public AlatBeratAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alat_berat, parent, false);
        return new AlatBeratAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlatBeratAdapter.ViewHolder holder, int position) {
        final AlatBerat alatBerat = alatBeratList.get(position);

        holder.txt1.setText(alatBerat.getTipe());
        holder.txt2.setText(alatBerat.getUnit());
        holder.txt3.setText(alatBerat.getDeskripsi());
        holder.txt4.setText(alatBerat.getStatus());
        // Plain string concatenation, so a null uploader shows as the text null after the prefix.
        holder.txt5.setText("Diupload oleh "+alatBerat.getUploadby());

        // Loading as a Bitmap lets the custom target wrap the decoded image before it is shown.
        // Glide ties each ViewTarget's request to its view, so a bind on a recycled holder
        // replaces the earlier row's load.
        Glide.with(activity)
                .asBitmap()
                .load(alatBerat.getImage())
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.imgCover) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        // The radius is given in pixels, so the visible rounding looks smaller on
                        // denser screens.
                        circularBitmapDrawable.setCornerRadius(5.0f);
                        holder.imgCover.setImageDrawable(circularBitmapDrawable);
                    }
                });

        holder.content.setOnClickListener( view -> {

        });
    }

    @Override
    public int getItemCount() {
        return alatBeratList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt1, txt2, txt3, txt4, txt5;
        protected LinearLayout content;
        protected ImageView imgCover;

        /**
         * Each child is looked up once here, so every later bind reuses the references instead of
         * searching the row again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            content = itemView.findViewById(R.id.content);
            imgCover = itemView.findViewById(R.id.imgCover);
        }
    }
}
