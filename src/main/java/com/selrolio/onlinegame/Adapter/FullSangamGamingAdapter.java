/*
 * Lists PlayFullSangamModel entries as rows of open panna, close panna and points, each with a
 * delete icon. The adapter holds the caller's own list, so deleting a row removes the entry from
 * that list and redraws all rows. getTotal sums the points of the entries that remain.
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

import com.selrolio.onlinegame.Networking.POJO.PlayFullSangamModel;
import com.selrolio.onlinegame.R;

import java.util.List;

public class FullSangamGamingAdapter extends RecyclerView.Adapter<FullSangamGamingAdapter.MyViewHolder> {
    View view;
    Context context;
    /**
     * Same reference the caller passed in, so the caller sees every removal made by the delete
     * icon.
     */
    List<PlayFullSangamModel> list;
    Activity activity;

    public FullSangamGamingAdapter(Context context, List<PlayFullSangamModel> list, Activity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }


    @Override
    public FullSangamGamingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.tab_add_full_sangam, parent, false);
        return new FullSangamGamingAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FullSangamGamingAdapter.MyViewHolder holder, final int position) {

        holder.tv_open_panna.setText(list.get(position).getOpenPanna());
        holder.tv_close_panna.setText(list.get(position).getClosePanna());
        // Points are shown as the raw string. getTotal parses the same string, so it must be a
        // whole number for the total to work.
        holder.tv_points.setText(list.get(position).getPoints());
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured at bind time, then rebinds all rows
                // so each listener picks up its row's current position.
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
     * Adds each entry's points parsed as an int, e.g. "50" and "150" give 200. An empty list gives
     * 0, and a value that is not a whole number throws NumberFormatException.
     */
    public int getTotal() {
        int sum = 0;
        for (PlayFullSangamModel r : list) {
            sum += Integer.parseInt(r.getPoints());
        }
        return sum;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_delete;
        TextView tv_open_panna, tv_close_panna, tv_points;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_open_panna = itemView.findViewById(R.id.tv_open_panna);
            // The id is tv_close_Panna with a capital P, so the layout must use exactly that
            // spelling.
            tv_close_panna = itemView.findViewById(R.id.tv_close_Panna);
        }
    }
}
