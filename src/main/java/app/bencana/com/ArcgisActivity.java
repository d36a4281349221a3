/*
 * Shows the activity_arcgis layout through Global.init and keeps the returned ViewHelper; the
 * activity does nothing else.
 */
package app.bencana.com;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

public class ArcgisActivity extends AppCompatActivity {
    private ViewHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this,R.layout.activity_arcgis);
    }
}
