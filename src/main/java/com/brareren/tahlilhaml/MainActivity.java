package com.brareren.tahlilhaml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    // Each button of the menu carries its article's number as its tag.
    public void open(View button) {
        // A tag that is not a String of digits makes the cast or parse throw.
        startActivity(new Intent(this, Articles.class).putExtra("btn", Integer.parseInt((String) button.getTag())));
    }
}
