/*
 * Shows the terms-of-service text from a string resource in the shared text layout, under the
 * title set in onCreate; it keeps no state.
 */
package com.dorletec.m3u8videodownload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("服务条款");
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(R.string.terms);
    }
}
