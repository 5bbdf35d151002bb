/*
 * Backs a list or grid with one text cell per string, inflated from saket_array_cell;
 * SAKET_VideoFolderActivity uses it for folder names. It keeps the caller's list reference, so
 * later changes to that list show up on the next redraw.
 */
package saket.bjg.supersoundeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.SAKET_Help;

/**
 * GridView cells of text (the fade choices).
 */
public class SAKET_ArrayAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> list;

    public SAKET_ArrayAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because rows have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The font is set only when a cell is first inflated; recycled cells keep it and only get
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saket_array_cell, parent, false);
            ((TextView) convertView.findViewById(R.id.cell_text))
                    .setTypeface(SAKET_Help.getTypeface(mContext, "Poppins-Regular.ttf"));
        }
        ((TextView) convertView.findViewById(R.id.cell_text)).setText(list.get(position));
        return convertView;
    }
}
