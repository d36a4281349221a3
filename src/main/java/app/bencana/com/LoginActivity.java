/*
 * Runs the login screen and asks for three permissions in a fixed order: fine location, then
 * camera, then storage. Once all three are held, it jumps straight to a role-specific screen if
 * the "bencana_app" preferences hold a session. onCreate requests only the first missing
 * permission, and onRequestPermissionsResult continues the chain on each grant, so a later
 * permission is asked only after the earlier one is granted. Whenever location is available, a
 * one-shot update writes latitude and longitude as strings into Global. The login button checks
 * both fields, shows the progress bar and hands username and password to Global.sendData with the
 * LOGIN request code.
 */
package app.bencana.com;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bencana.com.util.Global;
import app.bencana.com.util.SingleshotLocationProvider;
import app.bencana.com.util.ViewHelper;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edit_email, edit_password;

    private ViewHelper helper;
    /**
     * Public static and reassigned in every onCreate, so these always refer to the views of the
     * most recently created instance.
     */
    public static RelativeLayout container;
    public static ProgressBar progBar;
    public static TextView txtSign;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
     * they must stay distinct or the switch would route an answer to the wrong step of the chain.
     */
    public static final int ACCESS_FINE_LOCATION = 100;
    public static final int CAMERA = 110;
    public static final int WRITE_EXTERNAL_STORAGE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Global.init receives the layout id and returns the ViewHelper used below to find the
        // login button.
        helper = Global.init(this, R.layout.activity_login);

        helper.getView(R.id.login).setOnClickListener(this);

        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        progBar = findViewById(R.id.progBar);
        txtSign = findViewById(R.id.txtSign);
        container = findViewById(R.id.container);

        // The nested checks keep the order location, camera, storage; only the first missing
        // permission is requested here, and the rest are requested from
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            SingleshotLocationProvider.requestSingleUpdate(this,
                    new SingleshotLocationProvider.LocationCallback() {
                        @Override
                        public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {

                            // Coordinates are kept as strings by concatenating with "", so a
                            // latitude of -6.2 is stored as "-6.2".
                            Global.strLat = "" + location.latitude;
                            Global.strLng = "" + location.longitude;

                        }
                    });


            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All three permissions are held, so try to skip the form using a stored
                    // session.
                    gotoNextActivity();
                } else {
                    requestPermissionStorage(this);
                }
            } else {
                requestPermissionCamera(this);
            }
        } else {
            requestPermissionLoc(this);
        }

    }

    /**
     * Opens the role's screen only when the stored session flag is set and the stored role is one
     * of the three known ones. Otherwise the login form stays up.
     */
    private void gotoNextActivity() {
        SharedPreferences prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        // matches treats its argument as a regex over the whole string; for these literal words it
        // acts like equals, so "yes" passes but "Yes" does not. The default "no" keeps the form up
        // when the key is missing.
        if (prefs.getString("session", "no").matches("yes")) {

            Intent menuIntent = null;

            // A missing type defaults to "-", which matches no role, so menuIntent stays null and
            // nothing starts. The lapangan role also gets menu 0, which MainActivityLapanganNew
            // reads as its starting page.
            if (prefs.getString("type", "-").matches("lapangan")) {
                menuIntent = new Intent(this, MainActivityLapanganNew.class);
                menuIntent.putExtra("menu", 0);

            } else if (prefs.getString("type", "-").matches("admin")) {
                menuIntent = new Intent(this, DashboardNewActivity.class);
            } else if (prefs.getString("type", "-").matches("trc")) {
                menuIntent = new Intent(this, MainActivityTrc.class);
            }

            if (menuIntent != null) {
                startActivity(menuIntent);
                // Finishing removes the login screen, so pressing back on the role screen does not
                // come back here.
                finish();
            }
        }
    }


    /**
     * The context is cast to Activity, so it must be one. When a rationale is due, the request
     * waits for the Allow tap; the dialog has no other button, so dismissing it sends no request
     * and the chain stops there.
     */
    private static void requestPermissionLoc(final Context context) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(context)
                    .setMessage("This app needs permission to access your location")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Same pattern as the location request, with the CAMERA request code.
     */
    private static void requestPermissionCamera(final Context context) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(context)
                    .setMessage("This app needs permission to access your camera")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CAMERA}, CAMERA);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CAMERA}, CAMERA);
        }
    }

    /**
     * Same pattern as the location request, with the WRITE_EXTERNAL_STORAGE request code.
     */
    private static void requestPermissionStorage(final Context context) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(context)
                    .setMessage("This app needs permission to access your storage")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Each grant starts the next step: location leads to camera, camera to storage, and storage to
     * gotoNextActivity. A denial, or a result array whose length is not exactly one (an empty one
     * when the request is cancelled), goes to super, and the chain ends with the form showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION:
                //checking if the request is granted or not
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The location fetch in onCreate was skipped because the permission was
                    // missing then, so it is started here once granted.
                    SingleshotLocationProvider.requestSingleUpdate(this,
                            new SingleshotLocationProvider.LocationCallback() {
                                @Override
                                public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {

                                    Global.strLat = "" + location.latitude;
                                    Global.strLng = "" + location.longitude;

                                }
                            });
                    requestPermissionCamera(this);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                return;
            case CAMERA:
                //checking if the request is granted or not
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissionStorage(this);
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                return;
            case WRITE_EXTERNAL_STORAGE:
                //checking if the request is granted or not
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoNextActivity();
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                return;
        }
    }

    private void prepareToSend() {
        // The field text is sent unchanged, without trimming, under the keys username and
        // password.
        Map<String, String> params = new HashMap<>();
        params.put("username", edit_email.getText().toString());
        params.put("password", edit_password.getText().toString());

        // The progress bar shown in onClick is not hidden here; that depends on whatever handles
        // the LOGIN response.
        Global.sendData(this, params, Global.PATH_LOGIN, Global.LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:

                // matches("") is true only for an empty string, so a username made of spaces gets
                // past this check.
                if (edit_email.getText().toString().matches("")) {
                    Snackbar.make(container, "Username tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                if (edit_password.getText().toString().matches("")) {
                    Snackbar.make(container, "Password tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Swap the sign-in label for the spinner before the request goes out.
                progBar.setVisibility(View.VISIBLE);
                txtSign.setVisibility(View.GONE);

                prepareToSend();
                break;
        }
    }
}
