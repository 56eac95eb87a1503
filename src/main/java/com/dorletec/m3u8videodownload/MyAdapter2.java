/*
 * Fills a ListView with DateInfo rows showing each item's title and address, with a copy control
 * that puts the address on the clipboard. getItem and getItemId return fixed values. Each row is
 * inflated anew on every getView call, and convertView is not reused.
 */
package com.dorletec.m3u8videodownload;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MyAdapter2 extends BaseAdapter {


    private List<DateInfo> infos;


    public MyAdapter2(List<DateInfo> infos){

        this.infos = infos;

    }



    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View contentView = View.inflate(parent.getContext(),R.layout.program_item2,null);

        TextView txt_url = contentView.findViewById(R.id.txt_url);
        TextView txt_title = contentView.findViewById(R.id.txt_title);

        txt_url.setText(infos.get(position).getUrl());
        txt_title.setText(infos.get(position).getTitle());
        TextView txt_copy = contentView.findViewById(R.id.txt_copy);

        TextView txt_play = contentView.findViewById(R.id.txt_play);


        txt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String url = infos.get(position).getUrl().toLowerCase();

                    if(url.startsWith("http")){
                        ClipboardManager cmb = (ClipboardManager) parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, infos.get(position).getUrl()));

                        Toast.makeText(parent.getContext(), "已复制地址", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(parent.getContext(), "无效地址", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        txt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        return contentView;
    }
}
