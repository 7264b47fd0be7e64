/*
 * Shows a list of TransactionModel records in a RecyclerView, one tab_transaction row each.
 * RecyclerView asks onCreateViewHolder for rows, and each MyViewHolder looks up its six text views
 * once. onBindViewHolder then copies one record's type, amount, date, comment and opening and
 * closing balances into those views as text. getItemCount sets the range of positions it binds.
 */
package com.selrolio.onlinegame.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Networking.POJO.TransactionModel;
import com.selrolio.onlinegame.R;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {
    Context context;
    Activity activity;
    /**
     * The caller's own list is kept without a copy, so the caller's later changes show once the
     * adapter is notified; getItemCount reads its size.
     */
    List<TransactionModel> list;
    View view;

    public TransactionAdapter(Context context, List<TransactionModel> list, Activity activity) {
        this.context=context;
        this.list=list;
        this.activity=activity;
    }

    @NonNull
    @Override
    public TransactionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's params apply.
        view= LayoutInflater.from(context).inflate(R.layout.tab_transaction,parent,false);
        return new TransactionAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionAdapter.MyViewHolder holder, int position) {
        TransactionModel transaction=list.get(position);
        holder.type.setText(transaction.getTrans_type());
        // Amounts get a currency prefix and a space, so an amount of 1000 reads "₹ 1000"; the
        // balances below get the same prefix after their label.
        holder.amount.setText("\u20b9 "+transaction.getAmount());
        holder.date.setText(transaction.getCreated_on());
        holder.comment.setText(transaction.getComment());
        holder.opening.setText("Opening: \u20b9 "+transaction.getTrans_opening_balance());
        holder.closing.setText("Closing: \u20b9 "+transaction.getTrans_closing_balance());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView type,amount,date,comment,opening,closing;

        public MyViewHolder(View itemView) {
            super(itemView);
            type=itemView.findViewById(R.id.tv_trans_type);
            amount=itemView.findViewById(R.id.tv_amount);
            date=itemView.findViewById(R.id.tv_date);
            comment=itemView.findViewById(R.id.tv_comment);
            opening=itemView.findViewById(R.id.tv_opening_balance);
            closing=itemView.findViewById(R.id.tv_closing_balance);
        }
    }
}
