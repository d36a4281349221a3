/*
 * Binds a list of Stacked items into cards that each show a name, a count with a label, up to nine
 * legend rows and a twenty-segment bar. onBindViewHolder first resets the legend rows and greys
 * every segment, then walks the item's JSON entries in order. For each entry it fills a legend row
 * and passes the entry's total to getPercentageBar, which turns the total's share of the item
 * count into a run of segments. getPercentageBar paints through colouringBar and returns the last
 * segment it painted, so the next entry's run starts right after it and the runs stack along the
 * bar.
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
import app.bencana.com.adapter.model.Stacked;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StackedAdapter extends RecyclerView.Adapter<StackedAdapter.ViewHolder> {

    /**
     * Kept as the list passed in, not a copy, and indexed directly by adapter position, so changes
     * made to it elsewhere show up on the next bind.
     */
    private List<Stacked> stackedList;
    private Activity activity;

    public StackedAdapter(Activity activity, List<Stacked> stackedList) {
        this.activity = activity;
        this.stackedList = stackedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params while
        // leaving the attaching to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stacked, parent, false);

        // The holder looks up every view once here, so binding a recycled card only sets values
        // and never searches the layout again.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Stacked stacked = stackedList.get(position);
        holder.txt1.setText(stacked.getName());
        // The count is joined to the label, so a count of 12 shows as "12 Penanganan". The same
        // count is the denominator for every entry's bar share below.
        holder.txt2.setText(stacked.getCount() + " Penanganan");

        // A recycled card still shows its last item's legend rows and segments, so all rows are
        // hidden and all segments greyed before this item's entries are drawn.
        for (View legend : new View[]{holder.layLegend1, holder.layLegend2, holder.layLegend3, holder.layLegend4, holder.layLegend5, holder.layLegend6, holder.layLegend7, holder.layLegend8, holder.layLegend9}) {
            legend.setVisibility(View.GONE);
        }
        // Twenty segments with indices 0 to 19, matching the cases in colouringBar.
        for (int s = 0; s < 20; s++) {
            colouringBar(holder, s, "#EEEEEE");
        }

        try {
            // Index of the last bar segment coloured so far. It is handed from one entry to the
            // next so the runs sit side by side, and it starts again at -1 (none yet) on every
            // bind.
            int start_from = -1;
            // Every entry needs the keys "bencana", "backgroundColor" and "total". A missing key
            // throws JSONException, which ends the loop, so entries after the bad one are not
            // drawn while earlier ones stay on screen. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse, and that exception is not
            // caught here.
            for (int r = 0; r < stacked.getData().length(); r++) {
                  JSONObject item = stacked.getData().getJSONObject(r);
                  // Only the first nine entries get a legend row, but later entries still colour
                  // bar segments below. Rows past the item's entries stay hidden.
                  if(r == 0) {
                      holder.layLegend1.setVisibility(View.VISIBLE);
                      holder.txtChart1.setText(item.getString("bencana"));
                      holder.viewBg1.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 1) {
                      holder.layLegend2.setVisibility(View.VISIBLE);
                      holder.txtChart2.setText(item.getString("bencana"));
                      holder.viewBg2.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 2) {
                      holder.layLegend3.setVisibility(View.VISIBLE);
                      holder.txtChart3.setText(item.getString("bencana"));
                      holder.viewBg3.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 3) {
                      holder.layLegend4.setVisibility(View.VISIBLE);
                      holder.txtChart4.setText(item.getString("bencana"));
                      holder.viewBg4.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 4) {
                      holder.layLegend5.setVisibility(View.VISIBLE);
                      holder.txtChart5.setText(item.getString("bencana"));
                      holder.viewBg5.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 5) {
                      holder.layLegend6.setVisibility(View.VISIBLE);
                      holder.txtChart6.setText(item.getString("bencana"));
                      holder.viewBg6.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 6) {
                      holder.layLegend7.setVisibility(View.VISIBLE);
                      holder.txtChart7.setText(item.getString("bencana"));
                      holder.viewBg7.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 7) {
                      holder.layLegend8.setVisibility(View.VISIBLE);
                      holder.txtChart8.setText(item.getString("bencana"));
                      holder.viewBg8.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  } else if(r == 8) {
                      holder.layLegend9.setVisibility(View.VISIBLE);
                      holder.txtChart9.setText(item.getString("bencana"));
                      holder.viewBg9.setBackgroundColor(Color.parseColor(item.getString("backgroundColor")));
                  }
                // Each entry's share is measured against stacked.getCount(), not against the sum of
                // the entries' totals. Because every share is rounded up to whole segments, the
                // runs can add up to more than 20, and colouringBar drops the extra segments.
                start_from = getPercentageBar(holder, start_from, stacked.getCount(), item.getInt("total"), item.getString("backgroundColor"));
            }
        } catch (JSONException e) {
            // The error is only printed. The legend rows and segments drawn before the failing
            // entry stay as they are, and the rest of the card keeps the reset state.
            e.printStackTrace();
        }

    }

    // Colours one bar segment per started 5% of the share, continuing after the previous
    // entry's segments; returns the index of the last coloured segment.
    private int getPercentageBar(ViewHolder holder, int start_from, int total, int current, String backgroundColor) {
        // Running segment index. It moves forward by one for each segment painted and is what the
        // method returns.
        int start = start_from;
        // This is a truncated integer percentage, so total 20 and current 7 gives 35. A total of 0
        // gives 0. A percentage of 0 colours nothing and returns start_from unchanged.
        int percentage = total == 0 ? 0 : (current * 100) / total;
        // Counting the thresholds 0, 5, 10 and so on up to 95, a percentage p from 1 to 100
        // colours ceil(p / 5) segments. So 5 gives 1, 6 gives 2, 36 gives 8 and 100 gives 20. A
        // percentage above 100, as when current is larger than total, still stops at 20 segments.
        if(percentage > 0) {

            // Steps past the previous entry's last segment; before the first run it is -1, so the
            // first run starts on segment 0.
            start++;

            colouringBar(holder, start, backgroundColor);
            // Each nested level adds one more segment only when the percentage is strictly above
            // the next multiple of 5, so exactly 5% stays at a single segment.
            if(percentage > 5) {
                start = start + 1;
                colouringBar(holder, start, backgroundColor);
                if(percentage > 10) {
                    start = start + 1;
                    colouringBar(holder, start, backgroundColor);
                    if(percentage > 15) {
                        start = start + 1;
                        colouringBar(holder, start, backgroundColor);
                        if(percentage > 20) {
                            start = start + 1;
                            colouringBar(holder, start, backgroundColor);
                            if(percentage > 25) {
                                start = start + 1;
                                colouringBar(holder, start, backgroundColor);
                                if(percentage > 30) {
                                    start = start + 1;
                                    colouringBar(holder, start, backgroundColor);
                                    if(percentage > 35) {
                                        start = start + 1;
                                        colouringBar(holder, start, backgroundColor);
                                        if(percentage > 40) {
                                            start = start + 1;
                                            colouringBar(holder, start, backgroundColor);
                                            if(percentage > 45) {
                                                start = start + 1;
                                                colouringBar(holder, start, backgroundColor);
                                                if(percentage > 50) {
                                                    start = start + 1;
                                                    colouringBar(holder, start, backgroundColor);
                                                    if(percentage > 55) {
                                                        start = start + 1;
                                                        colouringBar(holder, start, backgroundColor);
                                                        if(percentage > 60) {
                                                            start = start + 1;
                                                            colouringBar(holder, start, backgroundColor);
                                                            if(percentage > 65) {
                                                                start = start + 1;
                                                                colouringBar(holder, start, backgroundColor);
                                                                if(percentage > 70) {
                                                                    start = start + 1;
                                                                    colouringBar(holder, start, backgroundColor);
                                                                    if(percentage > 75) {
                                                                        start = start + 1;
                                                                        colouringBar(holder, start, backgroundColor);
                                                                        if(percentage > 80) {
                                                                            start = start + 1;
                                                                            colouringBar(holder, start, backgroundColor);
                                                                            if(percentage > 85) {
                                                                                start = start + 1;
                                                                                colouringBar(holder, start, backgroundColor);
                                                                                if(percentage > 90) {
                                                                                    start = start + 1;
                                                                                    colouringBar(holder, start, backgroundColor);
                                                                                    if(percentage > 95) {
                                                                                        start = start + 1;
                                                                                        // This is the twentieth segment of a single run. A
                                                                                        // run reaches the end of the bar only if it started
                                                                                        // on segment 0; otherwise its last indices pass 19
                                                                                        // and colouringBar ignores them.
                                                                                        colouringBar(holder, start, backgroundColor);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is the last index coloured, or start_from unchanged when nothing was coloured. The
        // value can pass 19, and then every later entry's segments fall outside the bar and are
        // ignored.
        return start;
    }

    @Override
    public int getItemCount() {
        // One card per element of the list.
        return stackedList.size();
    }

    /**
     * Maps segment index n (0 to 19) to viewBar(n+1). There is no default case, so any other
     * index, whether negative or past 19 after runs have overflowed, changes nothing. The colour
     * string is parsed again on every call, and that includes the "#EEEEEE" reset.
     */
    private void colouringBar(ViewHolder holder, int segment, String backgroundColor) {
        switch (segment) {
            case 0 : {
                holder.viewBar1.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 1 : {
                holder.viewBar2.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 2 : {
                holder.viewBar3.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 3 : {
                holder.viewBar4.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 4 : {
                holder.viewBar5.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 5 : {
                holder.viewBar6.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 6 : {
                holder.viewBar7.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 7 : {
                holder.viewBar8.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 8 : {
                holder.viewBar9.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 9 : {
                holder.viewBar10.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 10 : {
                holder.viewBar11.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 11 : {
                holder.viewBar12.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 12 : {
                holder.viewBar13.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 13 : {
                holder.viewBar14.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 14 : {
                holder.viewBar15.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 15 : {
                holder.viewBar16.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 16 : {
                holder.viewBar17.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 17 : {
                holder.viewBar18.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 18 : {
                holder.viewBar19.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
            case 19 : {
                holder.viewBar20.setBackgroundColor(Color.parseColor(backgroundColor));
                break;
            }
        }
    }

    /**
     * Holds the card's views in fixed order. There are nine legend rows, each with a row layout, a
     * label and a colour swatch, plus twenty bar segments. Legend row k belongs to entry k-1, and
     * bar view k is segment index k-1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtChart1,txtChart2,txtChart3,txtChart4,txtChart5,txtChart6,txtChart7,txtChart8,txtChart9;
        protected TextView  txt1, txt2;
        protected LinearLayout layLegend1,layLegend2,layLegend3,layLegend4,layLegend5,layLegend6,layLegend7,layLegend8,layLegend9;
        protected View viewBg1,viewBg2,viewBg3,viewBg4,viewBg5,viewBg6,viewBg7,viewBg8,viewBg9;
        protected View viewBar1,viewBar2,viewBar3,viewBar4,viewBar5,viewBar6,viewBar7,viewBar8,viewBar9,viewBar10,viewBar11,viewBar12,viewBar13,viewBar14,viewBar15,viewBar16,viewBar17,viewBar18,viewBar19,viewBar20;

        public ViewHolder(View itemView) {
            super(itemView);

            // findViewById returns null when item_stacked lacks an id, and binding would then fail
            // on that field, so the layout must contain every id looked up here.
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txtChart1 = itemView.findViewById(R.id.txtChart1);
            txtChart2 = itemView.findViewById(R.id.txtChart2);
            txtChart3 = itemView.findViewById(R.id.txtChart3);
            txtChart4 = itemView.findViewById(R.id.txtChart4);
            txtChart5 = itemView.findViewById(R.id.txtChart5);
            txtChart6 = itemView.findViewById(R.id.txtChart6);
            txtChart7 = itemView.findViewById(R.id.txtChart7);
            txtChart8 = itemView.findViewById(R.id.txtChart8);
            txtChart9 = itemView.findViewById(R.id.txtChart9);
            layLegend1 = itemView.findViewById(R.id.layLegend1);
            layLegend2 = itemView.findViewById(R.id.layLegend2);
            layLegend3 = itemView.findViewById(R.id.layLegend3);
            layLegend4 = itemView.findViewById(R.id.layLegend4);
            layLegend5 = itemView.findViewById(R.id.layLegend5);
            layLegend6 = itemView.findViewById(R.id.layLegend6);
            layLegend7 = itemView.findViewById(R.id.layLegend7);
            layLegend8 = itemView.findViewById(R.id.layLegend8);
            layLegend9 = itemView.findViewById(R.id.layLegend9);
            viewBg1 = itemView.findViewById(R.id.viewBg1);
            viewBg2 = itemView.findViewById(R.id.viewBg2);
            viewBg3 = itemView.findViewById(R.id.viewBg3);
            viewBg4 = itemView.findViewById(R.id.viewBg4);
            viewBg5 = itemView.findViewById(R.id.viewBg5);
            viewBg6 = itemView.findViewById(R.id.viewBg6);
            viewBg7 = itemView.findViewById(R.id.viewBg7);
            viewBg8 = itemView.findViewById(R.id.viewBg8);
            viewBg9 = itemView.findViewById(R.id.viewBg9);
            viewBar1 = itemView.findViewById(R.id.viewBar1);
            viewBar2 = itemView.findViewById(R.id.viewBar2);
            viewBar3 = itemView.findViewById(R.id.viewBar3);
            viewBar4 = itemView.findViewById(R.id.viewBar4);
            viewBar5 = itemView.findViewById(R.id.viewBar5);
            viewBar6 = itemView.findViewById(R.id.viewBar6);
            viewBar7 = itemView.findViewById(R.id.viewBar7);
            viewBar8 = itemView.findViewById(R.id.viewBar8);
            viewBar9 = itemView.findViewById(R.id.viewBar9);
            viewBar10 = itemView.findViewById(R.id.viewBar10);
            viewBar11 = itemView.findViewById(R.id.viewBar11);
            viewBar12 = itemView.findViewById(R.id.viewBar12);
            viewBar13 = itemView.findViewById(R.id.viewBar13);
            viewBar14 = itemView.findViewById(R.id.viewBar14);
            viewBar15 = itemView.findViewById(R.id.viewBar15);
            viewBar16 = itemView.findViewById(R.id.viewBar16);
            viewBar17 = itemView.findViewById(R.id.viewBar17);
            viewBar18 = itemView.findViewById(R.id.viewBar18);
            viewBar19 = itemView.findViewById(R.id.viewBar19);
            viewBar20 = itemView.findViewById(R.id.viewBar20);

        }
    }

}
