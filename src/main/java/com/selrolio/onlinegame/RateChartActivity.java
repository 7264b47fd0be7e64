/*
 * A static chart screen that loops a pulse animation on five win labels while it is open; the
 * loops are stopped on destroy, and goBack closes the screen.
 */
package com.selrolio.onlinegame;

import android.os.Bundle;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class RateChartActivity extends BaseActivity {
    /**
     * Holds the handles returned by playOn, so onDestroy can stop each infinitely repeating
     * animation.
     */
    private final List<YoYo.YoYoString> pulses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_chart);
        // The pulse loops on each win label while the screen is open; onDestroy stops them.
        pulses.add(YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(findViewById(R.id.tv_s_d_win)));
        pulses.add(YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(findViewById(R.id.tv_j_d_win)));
        pulses.add(YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(findViewById(R.id.tv_s_p_win)));
        pulses.add(YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(findViewById(R.id.tv_d_p_win)));
        pulses.add(YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(findViewById(R.id.tv_t_p_win)));

    }

    @Override
    protected void onDestroy() {
        // Each animation repeats forever, so every handle is stopped here before the screen is
        // torn down.
        for (YoYo.YoYoString pulse : pulses) pulse.stop();
        super.onDestroy();
    }

    public void goBack(View view) {
        finish();
    }
}
