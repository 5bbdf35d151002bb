/*
 * Lists string choices in a RecyclerView and keeps one choice as a string. Each bind compares its
 * row's value with `selected` to colour the text and pick the radio icon. A tap replaces
 * `selected` and rebinds every row, so the old row turns off and the new one turns on. The caller
 * reads the result through getSelected. If the starting value matches no item, no row shows as
 * chosen until one is tapped.
 */
package saket.bjg.supersoundeditor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.SAKET_Help;

/**
 * Radio-style choices: exactly one is chosen, a tap chooses another.
 */
public class SAKET_Compress_Adapter extends RecyclerView.Adapter<SAKET_Compress_Adapter.Holder> {
    Activity mActivity;
    ArrayList<String> list;
    /**
     * Compared with equals, so any list entry equal to it shows as chosen.
     */
    String selected;

    public SAKET_Compress_Adapter(Activity activity, ArrayList<String> list, String selected) {
        this.mActivity = activity;
        this.list = list;
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saket_compress_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String value = list.get(position);
        boolean chosen = value.equals(selected);
        holder.text.setText(value);
        holder.text.setTextColor(chosen ? SAKET_Help.getColor(mActivity, R.color.blue) : Color.BLACK);
        holder.radio.setImageResource(chosen ? R.drawable.radio_on : R.drawable.radio_off);
        // The listener is set on every bind because holders are reused for other positions; it
        // captures this row's value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = value;
                // Every row is redrawn because the position of the previously chosen row is not
                // kept.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView radio;

        public Holder(View view) {
            super(view);
            text = view.findViewById(R.id.choice_text);
            radio = view.findViewById(R.id.choice_radio);
            // The typeface and icon size are set once, when the holder is made, not on each bind.
            text.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
            SAKET_Help.setSize(radio, 60, 60, false);
        }
    }
}
