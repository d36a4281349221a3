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
     * Shared by every instance: it holds the value from the most recent newInstance call.
     */
    static int pos;
    static String LAYOUT_ID = "layoutid";

    public static FragmentSlider newInstance(int val) {
        pos = val;

        FragmentSlider fragmentFirst = new FragmentSlider();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, val);

        fragmentFirst.setArguments(args);
        return fragmentFirst;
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

            // Only the first view built while isFirst is true uses pos-1; later ones use pos. With
            // pos 1, that first view loads array_image[0] and the next loads array_image[1]. pos
            // must be at least 1 then and below the array length afterwards.
            if(FragmentHome.isFirst){
                FragmentHome.isFirst = false;
                url_gambar = FragmentHome.array_image[pos-1];
            }else{
                url_gambar = FragmentHome.array_image[pos];
            }

            Log.e("==IMAGE==", url_gambar);
            Glide.with(getActivity()).load(url_gambar)
                    .into(defaultPromo);
        }

        return rootView;
    }
}
