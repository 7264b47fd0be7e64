/*
 * Lists games as cards showing the name, the open and close times in 12-hour form, a market state
 * and a result string. What a click does depends on status and time. A game with status "1" whose
 * end time is still ahead opens DashboardActivity with its id, name and times. Any other game only
 * shows a dialog through displayMsgPopup. isAllowedByTime compares the current clock time against
 * the end time by hour and minute. The result text is built from the panel and ank values, with
 * placeholders for missing parts, colored by the ank pair, and shaken each time the row is bound.
 */
package com.selrolio.onlinegame.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.DashboardActivity;
import com.selrolio.onlinegame.Networking.POJO.GameListModel;
import com.selrolio.onlinegame.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GamingAdapter extends RecyclerView.Adapter<GamingAdapter.MyViewHolder> {
    View view;
    Context context;
    List<GameListModel> list;
    Activity activity;



    /**
     * Defers to the base adapter, which returns NO_ID, so rows carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public GamingAdapter(Context context, List<GameListModel> list, Activity activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }


    @Override
    public GamingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.tab_games, parent, false);
        return new GamingAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(GamingAdapter.MyViewHolder holder, final int position) {

        holder.game_name.setText(list.get(position).getGame_name());
        DateFormat outputformat,df;
        // Times arrive as 24-hour "HH:mm" and are reformatted as "hh:mm aa", e.g. "14:30" becomes
        // "02:30 PM", with the marker text following the default locale. If either time fails to
        // parse, the catch is reached before both labels are set, so neither label is set on this
        // bind.
        df = new SimpleDateFormat("HH:mm");
        try {
            outputformat = new SimpleDateFormat("hh:mm aa");
            Date date = df.parse(list.get(position).getStart_time());
            String START_DATE = outputformat.format(date);
            date = df.parse(list.get(position).getEnd_time());
            String END_DATE = outputformat.format(date);
            holder.tv_open_time.setText("Open " + START_DATE);
            holder.tv_close_time.setText("Close " + END_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The game is playable only when its end time is later than now and its status is "1".
        // When the status is "1" but the time has passed, the card shows Market Close. When the
        // status is anything else, it shows Holiday.
        if (isAllowedByTime(list.get(position).getEnd_time()) && list.get(position).getStatus().equalsIgnoreCase("1")) {

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the game's id, name and both raw 24-hour times as extras under the
                    // keys "id", "name", "start_time" and "end_time".
                    Intent intent = new Intent(activity, DashboardActivity.class);
                    intent.putExtra("id", list.get(position).getGame_id());
                    intent.putExtra("name", list.get(position).getGame_name());
                    intent.putExtra("start_time", list.get(position).getStart_time());
                    intent.putExtra("end_time", list.get(position).getEnd_time());
                    context.startActivity(intent);
                }
            });
            holder.tv_game_on.setText("Market Open");
            holder.tv_game_on.setTextColor(context.getResources().getColor(R.color.green));
            // The play button is visible only in this branch, and every other case hides it.
            holder.img_btn_play.setVisibility(View.VISIBLE);
        } else {
            holder.img_btn_play.setVisibility(View.GONE);
            if (list.get(position).getStatus().equalsIgnoreCase("1")){
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayMsgPopup(context, "Market Close", 0);
                    }
                });
                holder.tv_game_on.setText("Market Close");
            }else {
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayMsgPopup(context, "Holiday For Game Today", 0);
                    }
                });
                holder.tv_game_on.setText("  Holiday    ");
            }

            holder.tv_game_on.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Builds the result from open panel, "-", open ank, then close ank, "-", close panel. For
        // example, "123", "6", "4" and "789" give "123-64-789". A missing close ank gives
        // "123-6*-***", and a missing open panel gives "***-**-***".
        StringBuilder str = new StringBuilder();
        if (list.get(position).getOpen_panel() != null) {
            str.append(list.get(position).getOpen_panel() + "-" + list.get(position).getOpen_ank());
            if (list.get(position).getClose_ank() != null) {
                str.append(list.get(position).getClose_ank() + "-" + list.get(position).getClose_panel());
            } else {
                str.append("*-***");
            }
        } else {
            str.append("***-**-***");
        }


        try {
            // The result turns red when both ank values are equal or form one of the listed pairs,
            // e.g. "1" and "6" give "16", else black. A null open ank throws here and the catch
            // sets black.
            if (list.get(position).getOpen_ank().equalsIgnoreCase(list.get(position).getClose_ank())){
                holder.tv_result.setTextColor(context.getColor(R.color.red));
            }else {
                String tempNumber = list.get(position).getOpen_ank() + list.get(position).getClose_ank();
                String[] NUM = {"16", "61", "27", "72", "38", "83", "49", "94", "50", "05"};
                if (Arrays.asList(NUM).contains(tempNumber)) {
                    holder.tv_result.setTextColor(context.getColor(R.color.red));

                } else {
                    holder.tv_result.setTextColor(context.getColor(R.color.black));
                }
            }
        }catch (Exception e){
            holder.tv_result.setTextColor(context.getColor(R.color.black));
        }


        holder.tv_result.setText(str);
        // The shake animation is loaded and started on every bind, so the result shakes again
        // whenever the row is rebound.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake);
        holder.tv_result.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView parent;
        TextView tv_game_on, tv_play_now, tv_result;
        TextView game_name, tv_open_time, tv_close_time;
        CardView img_btn_play;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.cardview);
            img_btn_play = itemView.findViewById(R.id.img_btn_play);
            game_name = itemView.findViewById(R.id.tv_name);
            tv_open_time = itemView.findViewById(R.id.opentimetv);
            tv_close_time = itemView.findViewById(R.id.closetimetv);
            tv_game_on = itemView.findViewById(R.id.tv_game_on);
            tv_result = itemView.findViewById(R.id.scoretv);

        }
    }

    /**
     * Formats the current time as "HH:mm" and parses it back, so both dates fall on the same base
     * day and only hour and minute are compared. It returns true only when now is strictly before
     * TIME: 13:59 against "14:00" is true, and 14:00 is false. A TIME that cannot be parsed gives
     * false.
     */
    private boolean isAllowedByTime(String TIME) {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            return (CURR.compareTo(GAME) == -1);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows a modal dialog with the given message and a Dismiss button that closes it.
     */
    public void displayMsgPopup(Context context, String message, int duration) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();


    }

}
