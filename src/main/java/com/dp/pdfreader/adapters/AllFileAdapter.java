/*
 * Binds a list of PdfFile rows to a RecyclerView, showing each file's name in the
 * single_list_scan_pdf layout and passing a tapped row's PdfFile to the listener given at
 * construction. swap replaces the backing list as a whole.
 */
package com.dp.pdfreader.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dp.pdfreader.R;
import com.dp.pdfreader.database.PdfFile;

import java.util.List;

/**
 * Lists PDF files by name; a tap on a row hands its file to the listener.
 */
public class AllFileAdapter extends RecyclerView.Adapter<AllFileAdapter.ViewHolder> {
    private List<PdfFile> mFiles;
    private final OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(PdfFile pdfFile);
    }

    public AllFileAdapter(List<PdfFile> files, OnItemClickListener listener) {
        mFiles = files;
        mListener = listener;
    }

    /**
     * Swaps the list reference, not its contents, and redraws every row because no finer change
     * notice is sent; the caller's list is used directly from then on.
     */
    public void swap(List<PdfFile> files) {
        mFiles = files;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_list_scan_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click handler reports the file bound at this moment; a recycled
        // holder gets a new handler on its next bind.
        final PdfFile pdfFile = mFiles.get(position);
        holder.title.setText(pdfFile.getFileName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(pdfFile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
