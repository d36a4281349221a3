/*
 * Inflates the chart screen, stores its views in static fields and asks the server for the chart
 * data, passing the user id and session held by DashboardNewActivity. initPieView turns
 * semicolon-separated value and color strings into pie slices and applies them to
 * mAnimatedPieView. It then sends a second request for per-unit chart data. Because the fields are
 * static, initPieView works only after onCreateView has assigned mAnimatedPieView, and each new
 * instance overwrites the views of the one before.
 */
package app.bencana.com.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import app.bencana.com.adapter.StackedAdapter;
import app.bencana.com.adapter.model.PieChart;
import app.bencana.com.adapter.model.Stacked;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;
import com.razerdp.widget.animatedpieview.utils.PLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FragmentChart extends Fragment implements View.OnClickListener {

    /**
     * Static so the static initPieView can reach the views without a fragment instance; they hold
     * whichever instance ran onCreateView last.
     */
    public static RecyclerView rv_pie, rv_stacked;
    public static ViewHelper helper;
    public static List<PieChart> listPie;
    public static List<Stacked> listStacked;
    public static PieChartAdapter pieAdapter;
    public static StackedAdapter stackedAdapter;
    public static AnimatedPieView mAnimatedPieView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_chart, container, false);

        helper = new ViewHelper(root);
        listPie = new ArrayList<>();
        listStacked = new ArrayList<>();

        rv_pie = root.findViewById(R.id.rv_pie);
        rv_stacked = root.findViewById(R.id.rv_stacked);
        mAnimatedPieView = root.findViewById(R.id.animatedPieView);

        Map<String, String> param = new HashMap<>();
        // The URL carries user id and session from DashboardNewActivity statics.
        Global.sendData(getActivity(), param, Global.PATH_CHART_BENCANA + "?user_id=" + DashboardNewActivity.user_id + "&session=" + DashboardNewActivity.mobile_session, Global.GET_CHART_BENCANA);

        return root;
    }

    public static void initPieView(Activity context, String value, String color, int total) {
        PLog.setDebuggable(true);
        AnimatedPieViewConfig config = new AnimatedPieViewConfig();
        config.strokeMode(false);

        // A semicolon at index 0 fails this test, so ";5" takes the single-value branch, fails to
        // parse there and becomes the fallback slice.
        if(value.indexOf(";") > 0) {
            String[] values = value.split(";");
            // Each value takes the color at the same index, so colors needs at least as many entries
            // as values.
            String[] colors = color.split(";");

            for(int i=0; i<values.length; i++) {
                // Unlike the single-value branch, a non-numeric entry here throws
                // NumberFormatException out of the method.
                int sliceValue = Integer.parseInt(values[i]);

                // Integer division truncates: values 1;1;1 with total 3 give 33 each, summing to
                // 99. A total of 0 gives 0 for every slice, so the chart is drawn empty.
                int percent = total == 0 ? 0 : sliceValue * 100 / total;
                config.addData(new SimplePieInfo(percent, getColor(colors[i])), true);
            }
        } else {
            try {
                // A lone value is used as the slice size as it stands, without the percent step,
                // so total is ignored here.
                config.addData(new SimplePieInfo(Double.parseDouble(value), getColor(color)), true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // An unparseable single value still draws one zero-sized slice, so the chart gets
                // a config with data.
                config.addData(new SimplePieInfo(0, getColor("fef73c")), true);
            }
        }

        // The select listener shows the slice description; String.format ignores the extra
        // isFloatUp argument because the format has only one placeholder.
        config.startAngle(0.9224089f)
                .selectListener((pieInfo, isFloatUp) -> String.format(Locale.getDefault(), "%s", pieInfo.getDesc(), isFloatUp))
                .drawText(true)
                .duration(1200)//设置全局动画时长
                .textSize(35)//提示文字大小
                .canTouch(false)
                .focusAlphaType(16)//设置聚焦块的透明度
                .textGravity(32);

        // Throws NullPointerException if onCreateView has not yet run, since mAnimatedPieView is
        // assigned only there.
        mAnimatedPieView.applyConfig(config);

        Map<String, String> param = new HashMap<>();
        // The per-unit request goes out only after the pie has been configured, so that data
        // always follows the pie chart.
        Global.sendData(context, param, Global.PATH_CHART_PERUNIT + "?user_id=" + DashboardNewActivity.user_id + "&session=" + DashboardNewActivity.mobile_session, Global.GET_CHART_PERUNIT);
    }

    /**
     * Accepts hex with or without '#': "ff0000" becomes "#ff0000". A null or empty string gives
     * black. Color.parseColor throws IllegalArgumentException on any other malformed text.
     */
    public static int getColor(String color) {
        if(TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }

        if(!color.startsWith("#")) color = "#" + color;

        return Color.parseColor(color);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
