package app.bencana.com.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.bencana.com.R;

import com.bumptech.glide.Glide;

public class FragmentSlider extends Fragment {

    /**
     * Shared by every instance: it holds the value from the most recent newInstance call. Each
     * page reads its own position from its arguments instead.
     */
    static int pos;
    static String LAYOUT_ID = "layoutid";

    public static FragmentSlider newInstance(int position) {
        pos = position;

        FragmentSlider fragment = new FragmentSlider();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, position);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slider, container, false);

        ImageView defaultPromo = rootView.findViewById(R.id.defaultPromo);

        defaultPromo.setOnClickListener(v -> {

         });

        // When FragmentHome.array_image is null, nothing is loaded and the layout's default image
        // stays.
        if(FragmentHome.array_image != null){
            String url_gambar;

            // Each page loads the image at its own position, kept in its arguments, so pages
            // built later or rebuilt after recreation still show their own image. The first view
            // built clears isFirst.
            if(FragmentHome.isFirst){
                FragmentHome.isFirst = false;
            }
            url_gambar = FragmentHome.array_image[getArguments().getInt(LAYOUT_ID)];

            Log.e("==IMAGE==", url_gambar);
            Glide.with(getActivity()).load(url_gambar)
                    .into(defaultPromo);
        }

        return rootView;
    }
}
