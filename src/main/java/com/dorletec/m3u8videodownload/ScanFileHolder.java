/*
 * Holds the name and path text views of one row in the scan list, looked up once when the row is
 * created.
 */
package com.dorletec.m3u8videodownload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ScanFileHolder extends RecyclerView.ViewHolder {

    TextView fileName;
    TextView filePath;

    public ScanFileHolder(View itemView) {
        super(itemView);
        fileName = itemView.findViewById(R.id.file_name);
        filePath = itemView.findViewById(R.id.file_path);
    }
}
