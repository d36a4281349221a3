/*
 * Binds each News item into a card showing its title, its content followed by "..", an uploader
 * line, its datetime and a cover image. The cover is loaded through Glide as a bitmap and
 * center-cropped, then wrapped in a RoundedBitmapDrawable before it is shown.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.News;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<News> newsList;
    private Activity activity;

    public NewsAdapter(Activity activity, List<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final News news = newsList.get(position);

        holder.txt1.setText(news.getTitle());
        // Two dots are always appended; content "Hello" shows "Hello..".
        holder.txt2.setText(news.getContent() + "..");
        // String concatenation turns a null uploader into "Diupload oleh null".
        holder.txt3.setText("Diupload oleh " + news.getUploadby());
        holder.txt4.setText(news.getDatetime());


        // asBitmap makes Glide hand setResource a Bitmap, which RoundedBitmapDrawableFactory
        // needs. The target wraps imgCover, so a new load on a recycled row replaces that view's
        // earlier request.
        Glide.with(activity)
                .asBitmap()
                .load(news.getImage())
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.imgCover) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        // setCornerRadius takes pixels, so the 5 is not scaled by screen density
                        // and the corners look smaller on denser screens.
                        circularBitmapDrawable.setCornerRadius(5);
                        holder.imgCover.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Setting a listener makes the card clickable; a tap on it does nothing.
        holder.content.setOnClickListener(view -> {

        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return newsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txt1,txt2,txt3,txt4;
        protected ImageView imgCover;
        protected RelativeLayout content;

        public ViewHolder(View itemView) {
            super(itemView);

            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            content = itemView.findViewById(R.id.content);
            imgCover = itemView.findViewById(R.id.imgCover);
        }
    }

}
