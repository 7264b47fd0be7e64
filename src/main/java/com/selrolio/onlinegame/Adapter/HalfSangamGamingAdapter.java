/*
 * Lists PlayHalfSangamModel entries, each pairing a panna on one side with a digit on the other,
 * plus points and a delete icon. Each row picks which pair to show based on whether the open panna
 * is empty. Deleting removes the entry from the caller's own list and redraws the rows, and
 * getTotal sums the points of what remains.
 */
package com.selrolio.onlinegame.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Networking.POJO.PlayHalfSangamModel;
import com.selrolio.onlinegame.R;

import java.util.List;

public class HalfSangamGamingAdapter extends RecyclerView.Adapter<HalfSangamGamingAdapter.MyViewHolder> {
    View view;
    Context context;
    /**
     * Same reference the caller passed, so removals made here are visible to the caller.
     */
    List<PlayHalfSangamModel> list;
    Activity activity;

    public HalfSangamGamingAdapter(Context context, List<PlayHalfSangamModel> list, Activity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }


    @Override
    public HalfSangamGamingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.tab_add_half_sangam, parent, false);
        return new HalfSangamGamingAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HalfSangamGamingAdapter.MyViewHolder holder, final int position) {
        final String OP = list.get(position).getOpenPanna();
        final String CP = list.get(position).getClosePanna();
        final String OD = list.get(position).getOpenDigit();
        final String CD = list.get(position).getCloseDigit();

        // A non-empty open panna shows "O.P" with the close digit, and an empty one shows "O.D"
        // with the close panna. Only these two pairings are ever displayed. A null open panna
        // throws here.
        if (!OP.equalsIgnoreCase("")) {
            holder.tv_heading_panna.setText("O.P: ");
            holder.tv_panna.setText(OP);
            holder.tv_heading_digit.setText("C.D: ");
            holder.tv_digit.setText(CD);
        } else {
            // The views are reused by slot, not by meaning: in this branch tv_panna holds the open
            // digit and tv_digit holds the close panna, with the headings changed to match.
            holder.tv_heading_panna.setText("O.D: ");
            holder.tv_panna.setText(OD);
            holder.tv_heading_digit.setText("C.P: ");
            holder.tv_digit.setText(CP);
        }


        holder.tv_points.setText(list.get(position).getPoints());
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured when the row was bound, then rebinds
                // every row so each listener gets its current position.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Parses and adds each entry's points, e.g. "20" and "30" give 50. An empty list gives 0, and
     * a non-numeric value throws NumberFormatException.
     */
    public int getTotal() {
        int sum = 0;
        for (PlayHalfSangamModel r : list) {
            sum += Integer.parseInt(r.getPoints());
        }
        return sum;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_delete;
        TextView tv_heading_panna, tv_heading_digit, tv_panna, tv_digit, tv_points;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_panna = itemView.findViewById(R.id.tv_panna);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_heading_panna = itemView.findViewById(R.id.tv_heading_panna);
            tv_heading_digit = itemView.findViewById(R.id.tv_heading_digit);
        }
    }
}
