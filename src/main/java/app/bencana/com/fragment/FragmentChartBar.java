/*
 * Inflates a bar-chart screen, keeps its views in static fields and requests the chart data with
 * the dashboard's user id and session. initEazeGraph then adds one bar for each
 * semicolon-separated value, colored by the entry at the same index of the color string, and
 * starts the animation. It needs mBarChart, which only onCreateView assigns.
 */
package app.bencana.com.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.DashboardNewActivity;
import app.bencana.com.R;
import app.bencana.com.adapter.PieChartAdapter;
import app.bencana.com.adapter.model.PieChart;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;

public class FragmentChartBar extends Fragment implements View.OnClickListener {

    public static RecyclerView rv_legend;
    public static ViewHelper helper;
    public static List<PieChart> listPie;
    public static PieChartAdapter pieAdapter;
    public static BarChart mBarChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_chart_dru, container, false);

        helper = new ViewHelper(root);
        listPie = new ArrayList<>();

        rv_legend = root.findViewById(R.id.rv_legend);
        mBarChart = root.findViewById(R.id.barchart);

        Map<String, String> param = new HashMap<>();
        Global.sendData(getActivity(), param, Global.PATH_CHART_DRU + "?user_id=" + DashboardNewActivity.user_id + "&session=" + DashboardNewActivity.mobile_session, Global.GET_CHART_DRU);

        return root;
    }

    public static void initEazeGraph(String value, String color) {
        // Same split rule as the pie chart, but with no try/catch, so a non-numeric value throws.
        // The colors must already carry '#' because Color.parseColor is called directly. For
        // example, "3;5" with "#ff0000;#00ff00" gives two bars.
        if(value.indexOf(";") > 0) {
            String[] values = value.split(";");
            String[] colors = color.split(";");

            for(int i=0; i<values.length; i++) {
                float barValue = Float.parseFloat(values[i]);

                // Nothing here clears earlier bars, so a second call adds to the bars already on
                // the chart.
                mBarChart.addBar(new BarModel(barValue, Color.parseColor(colors[i])));
            }
        } else {
            float barValue = Float.parseFloat(value);

            mBarChart.addBar(new BarModel(barValue, Color.parseColor(color)));
        }

        // The animation starts only once every bar has been added.
        mBarChart.startAnimation();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
