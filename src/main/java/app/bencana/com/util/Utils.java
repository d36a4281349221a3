package app.bencana.com.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.bencana.com.R;

/**
 * Fragment switching shared by the home screens. Callers use it both statically and through an
 * instance, so the method is static and the class keeps its default constructor.
 */
public class Utils {

    /**
     * Replaces whatever fragment sits in the host's R.id.frame_container with fragment, under
     * tag. A non-null backStackName also puts the switch on the back stack under that name.
     */
    public static void switchFragment(FragmentActivity activity, Fragment fragment, String tag, String backStackName) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment, tag);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }
}
