/*
 * Extends the plain song row so every row shows its check icon, and a row counts as chosen when
 * any song in `selected` has the same path. A chosen row gets a filled radio icon and a blue
 * title. Matching is by path string, not by object, so a separate SAKET_Songs object with an equal
 * path still counts as chosen.
 */
package saket.bjg.supersoundeditor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.SAKET_Help;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

/**
 * The song rows of SAKET_SongAdapter, each marked as chosen while `selected` holds a song with
 * its path.
 */
public class SAKET_AudioAdapter2 extends SAKET_SongAdapter {
    /**
     * Held by reference, so songs the caller adds or removes show up at the next getView, for
     * example after notifyDataSetChanged.
     */
    ArrayList<SAKET_Songs> selected;

    public SAKET_AudioAdapter2(Activity activity, ArrayList<SAKET_Songs> songs, ArrayList<SAKET_Songs> selected) {
        super(activity, songs);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses the row, sets its title and hides the check icon, so the
        // icon must be shown again after this call.
        View row = super.getView(position, convertView, parent);
        // `songs` is the list that filter() narrows, so position indexes the rows as they are
        // shown.
        boolean chosen = isSelected(songs.get(position).getPath());
        ImageView check = row.findViewById(R.id.song_check);
        SAKET_Help.visible(check);
        check.setImageResource(chosen ? R.drawable.radio_on : R.drawable.radio_off);
        TextView title = row.findViewById(R.id.song_title);
        // Both branches set a colour because a recycled row could otherwise keep the blue of an
        // earlier chosen song.
        title.setTextColor(chosen ? SAKET_Help.getColor(mActivity, R.color.blue) : Color.BLACK);
        return row;
    }

    /**
     * Scans the whole list and returns false when `selected` is empty.
     */
    boolean isSelected(String path) {
        for (SAKET_Songs s : selected) {
            if (s.getPath().equals(path)) return true;
        }
        return false;
    }
}
