/*
 * Shows the about-us layout with the reduced text scale set up by BaseActivity. Its single back
 * arrow is wired to the normal back navigation.
 */
package com.selrolio.onlinegame;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    ImageView ic_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initElements();
        setOnClickListner();
    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void initElements() {
        ic_arrow=findViewById(R.id.ic_arrow);
    }

    @Override
    public void onClick(View v) {
        // Only the arrow is registered with this listener, so the switch needs no other case.
        switch (v.getId()){
            case R.id.ic_arrow:
                onBackPressed();
                break;
        }
    }
}
