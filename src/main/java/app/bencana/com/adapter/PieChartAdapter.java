/*
 * Fills item_pie rows that act as a legend for a pie chart. Each PieChart entry supplies a label,
 * a number and a color string. A single notes string, given at construction, is appended after
 * every number.
 */
package app.bencana.com.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.R;
import app.bencana.com.adapter.model.PieChart;

import java.util.List;

public class PieChartAdapter extends RecyclerView.Adapter<PieChartAdapter.ViewHolder> {
    private List<PieChart> pieChartList;
    private Activity activity;
    /**
     * Shared by all rows and fixed at construction, so changing the suffix needs a new adapter.
     */
    private String NOTES;

    public PieChartAdapter(Activity activity, List<PieChart> pieChartList, String notes) {
        this.activity = activity;
        this.pieChartList = pieChartList;
        this.NOTES = notes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PieChart pieChart = pieChartList.get(position);

        holder.txtChart1.setText(pieChart.getText());
        // The number and the suffix are joined with one space: a number of 12 and notes "unit"
        // show "12 unit".
        holder.txtChart2.setText(pieChart.getNumber() + " " + NOTES);

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // any string it cannot parse, so every entry's color must be in such a form.
        holder.viewBg.setBackgroundColor(Color.parseColor(pieChart.getColor()));
        holder.layContent.setOnClickListener(view -> {

        });
    }

    @Override
    public int getItemCount() {
        return pieChartList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtChart1, txtChart2;
        protected View viewBg;
        protected LinearLayout layContent;

        public ViewHolder(View itemView) {
            super(itemView);
            txtChart1 = itemView.findViewById(R.id.txtChart1);
            txtChart2 = itemView.findViewById(R.id.txtChart2);
            viewBg = itemView.findViewById(R.id.viewBg);
            layContent = itemView.findViewById(R.id.layContent);
        }
    }


}
