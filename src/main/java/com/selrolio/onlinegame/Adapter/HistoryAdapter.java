/*
 * Binds a list of played-game history records into RecyclerView rows inflated from tab_history,
 * and turns the stored mode and type codes into display labels. The list is held by reference, so
 * the row count and each bind read whatever the list holds at that moment. Callers must call the
 * adapter's notify methods after they change it. onCreateViewHolder inflates a row, MyViewHolder
 * looks up its text views once, and onBindViewHolder then fills them for each position.
 */
package com.selrolio.onlinegame.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.POJO.HistoryModel;
import com.selrolio.onlinegame.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    Context context;
    Activity activity;
    List<HistoryModel> list;
    View view;

    public HistoryAdapter(Context context, List<HistoryModel> list, Activity activity) {
        this.context=context;
        this.list=list;
        this.activity=activity;
    }

    @NonNull
    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added twice. The view field is overwritten on every call and
        // keeps only the latest row.
        view= LayoutInflater.from(context).inflate(R.layout.tab_history,parent,false);
        return new HistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.MyViewHolder holder, int position) {
        String TYPE="";

        holder.game.setText(list.get(position).getGame());

        // Mode code "1" shows OPEN; every other value, the empty string included, shows CLOSE.
        if(list.get(position).getMode().equalsIgnoreCase("1")){
            holder.mode.setText("OPEN");
        }else {
            holder.mode.setText("CLOSE");
        }

        // Type codes "1" to "7" map to labels, and any other code leaves the label empty.
        if(list.get(position).getType().equalsIgnoreCase("1")){
            TYPE="Single Digit";
        }else if(list.get(position).getType().equalsIgnoreCase("2")){
            TYPE="Jodi Digit";
        }else if(list.get(position).getType().equalsIgnoreCase("3")){
            TYPE="Single Pana";
        }else if(list.get(position).getType().equalsIgnoreCase("4")){
            TYPE="Double Pana";
        }else if(list.get(position).getType().equalsIgnoreCase("5")){
            TYPE="Triple Pana";
        }else if(list.get(position).getType().equalsIgnoreCase("6")){
            TYPE="Full Sangam";
        }else if(list.get(position).getType().equalsIgnoreCase("7")){
            TYPE="Half Sangam";
        }

        // The plain number is shown for types 1 to 5, while the two sangam types replace it with
        // their pairs.
        String NUMBER=list.get(position).getNumber();

        if(list.get(position).getType().equalsIgnoreCase("6")){
            NUMBER="O.P: "+list.get(position).getOpen_panna()+" => C.P: "+list.get(position).getClose_panna();
        }
        if(list.get(position).getType().equalsIgnoreCase("7")){
            // A half sangam row holds one panna and one digit. A non-empty open panna is paired
            // with getClose_ank; otherwise getOpen_ank is paired with getClose_panna. So
            // getOpen_panna must not return null here.
            String OP=list.get(position).getOpen_panna();
            if(!OP.equalsIgnoreCase("")){
                NUMBER="O.P: "+list.get(position).getOpen_panna()+" => C.D: "+list.get(position).getClose_ank();
            }else {
                NUMBER="O.D: "+list.get(position).getOpen_ank()+" => C.P: "+list.get(position).getClose_panna();
            }
        }



        holder.type.setText(TYPE);
        holder.number.setText(NUMBER);
        holder.amount.setText("\u20b9 "+list.get(position).getAmount());
        holder.tv_date_.setText(list.get(position).getPlayed_date());
        // Serial numbers are one-based: position 0 shows 1 and position 4 shows 5.
        holder.tv_lbl_sr_no.setText(String.valueOf(position+1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views so that binding does no lookups; the ids must exist in tab_history or
     * these fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        CardView parent;
        TextView game,mode,type,number,amount,tv_date_,tv_lbl_sr_no;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent=itemView.findViewById(R.id.parent);
            game=itemView.findViewById(R.id.tv_gamee);
            mode=itemView.findViewById(R.id.tv_modee);
            type=itemView.findViewById(R.id.tv_typee);
            number=itemView.findViewById(R.id.tv_numberr);
            amount=itemView.findViewById(R.id.tv_amountt);
            tv_date_=itemView.findViewById(R.id.tv_date_);
            tv_lbl_sr_no=itemView.findViewById(R.id.tv_lbl_sr_no);
        }
    }
}
