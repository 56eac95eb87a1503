/*
 * Shows the policy string resource in the shared text layout, under the title "隐私政策"; the screen
 * does nothing else.
 */
package com.dorletec.m3u8videodownload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle("隐私政策");
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(R.string.policy);
    }
}
