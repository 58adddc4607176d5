// Stand-in for the emojicon library's EmojiconGridFragment (com.rockerhieu.emojicon), on AndroidX
// (the served library uses the old support library): a grid of emoji; a tap is reported to the
// OnEmojiconClickedListener among the parent fragments or the activity.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** The faces block of Unicode emoji (U+1F600 to U+1F64F). */
    private static List<Emojicon> emojis() {
        List<Emojicon> list = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            list.add(Emojicon.fromCodePoint(cp));
        }
        return list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Emojicon> emojis = emojis();
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<Emojicon>(inflater.getContext(), 0, emojis) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                tv.setPadding(0, 12, 0, 12);
                tv.setText(emojis.get(position).getEmoji());
                return tv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            OnEmojiconClickedListener listener = EmojiconsFragment.findListener(this, OnEmojiconClickedListener.class);
            if (listener != null) {
                listener.onEmojiconClicked(emojis.get(position));
            }
        });
        return grid;
    }
}
