/*
 * Shows a list of ScanTaskInfo items in a RecyclerView, with each row giving the item's title and
 * file path. The adapter holds the list passed to its constructor without copying it. addData,
 * addDatas and Clear change that list in place and then call notifyDataSetChanged, so every row is
 * redrawn. A click on a row is passed, with the item at that row, to the listener set through
 * setOnItemclickListenr, if one is set.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<ScanFileHolder>{

    private Context context;
    private List<ScanTaskInfo> fileList;
    private OnItemClickListener listener;

    public FileAdapter(List<ScanTaskInfo> fileList) {
        this.fileList = fileList;
    }

    @Override
    public ScanFileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating against the parent, without attaching, applies the item root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false);
        return new ScanFileHolder(view);
    }

    @Override
    public void onBindViewHolder(ScanFileHolder holder, final int position) {
        if (fileList.size() > 0) {
            holder.fileName.setText(fileList.get(position).getTitle());
            holder.filePath.setText(fileList.get(position).getFilePath());

            // A new click listener is set on each bind, replacing the one left on the recycled row
            // by its previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener){
                        listener.clicked(fileList.get(position));
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public List<ScanTaskInfo> getFileList() {
        return fileList;
    }

    public void addDatas(List<ScanTaskInfo> list){
        fileList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(ScanTaskInfo st){
        fileList.add(st);
        notifyDataSetChanged();
    }

    public void Clear(){
        fileList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemclickListenr(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        public void clicked(ScanTaskInfo item);
    }


}
