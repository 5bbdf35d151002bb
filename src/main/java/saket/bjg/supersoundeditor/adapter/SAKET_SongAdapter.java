package saket.bjg.supersoundeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import saket.bjg.supersoundeditor.R;
import saket.bjg.supersoundeditor.SAKET_Help;
import saket.bjg.supersoundeditor.model.SAKET_Songs;

/**
 * ListView rows of song titles. filter() narrows the caller's own list in place, so the positions
 * the caller reads from that list always match the rows.
 */
public class SAKET_SongAdapter extends BaseAdapter {
    Activity mActivity;
    ArrayList<SAKET_Songs> songs;
    /** Copy of the full list taken when the adapter is made. */
    ArrayList<SAKET_Songs> allSongs;

    public SAKET_SongAdapter(Activity activity, ArrayList<SAKET_Songs> songs) {
        this.mActivity = activity;
        this.songs = songs;
        this.allSongs = new ArrayList<>(songs);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.saket_song_row, parent, false);
            TextView title = convertView.findViewById(R.id.song_title);
            title.setTypeface(SAKET_Help.getTypeface(mActivity, "Poppins-Regular.ttf"));
            SAKET_Help.setSize(convertView.findViewById(R.id.song_check), 70, 70, false);
        }
        TextView title = convertView.findViewById(R.id.song_title);
        title.setText(songs.get(position).getTitle());
        ImageView check = convertView.findViewById(R.id.song_check);
        SAKET_Help.gone(check);
        return convertView;
    }

    /** Keeps the songs whose lower-cased title contains text; an empty text restores all. */
    public void filter(String text) {
        songs.clear();
        for (SAKET_Songs s : allSongs) {
            if (text.isEmpty() || s.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                songs.add(s);
            }
        }
        notifyDataSetChanged();
    }
}
