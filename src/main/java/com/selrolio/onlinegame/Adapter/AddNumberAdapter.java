/*
 * Shows a list of PlayGameRequest entries as rows of number, points and an Open/Close mode label,
 * each with a delete icon. The adapter works on the caller's own list, so deleting a row removes
 * that entry from the same list and then redraws every row. getTotal sums the points of whatever
 * entries are left.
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

import com.selrolio.onlinegame.POJO.PlayGameRequest;
import com.selrolio.onlinegame.R;

import java.util.List;

public class AddNumberAdapter extends RecyclerView.Adapter<AddNumberAdapter.MyViewHolder> {
    View view;
    Context context;
    /**
     * Kept by reference from the constructor, so removals here change the caller's list, and
     * changes the caller makes show up only after a notify call.
     */
    List<PlayGameRequest> list;
    Activity activity;
    public AddNumberAdapter(Context context, List<PlayGameRequest> list, Activity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }


    @Override
    public AddNumberAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.tab_add, parent, false);
        return new AddNumberAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddNumberAdapter.MyViewHolder holder, final int position) {

        holder.tv_number.setText(list.get(position).getNumber());
        holder.tv_points.setText(list.get(position).getPoints());
        // A mode of "1", in any case, shows Open. Every other value, including an empty string,
        // shows Close.
        if (list.get(position).getMode().equalsIgnoreCase("1")) {
            holder.tv_mode.setText("Open");
        } else {
            holder.tv_mode.setText("Close");
        }

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured when this row was bound.
                // notifyDataSetChanged then rebinds the visible rows, and each one gets a new
                // listener holding its current position.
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
     * Parses each entry's points as an int and adds them, e.g. "10" and "25" give 35. An empty
     * list gives 0, and points that are not a whole number throw NumberFormatException.
     */
    public int getTotal() {
        int sum = 0;
        for (PlayGameRequest r : list) {
            sum += Integer.parseInt(r.getPoints());
        }
        return sum;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_delete;
        TextView tv_mode, tv_points, tv_number;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_mode = itemView.findViewById(R.id.tv_mode);
        }
    }
}
