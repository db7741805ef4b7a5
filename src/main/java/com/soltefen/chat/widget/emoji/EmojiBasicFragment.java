package com.soltefen.chat.widget.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.chat.R;

public class EmojiBasicFragment extends Fragment {
    private EmojiView emojiView;

    static EmojiBasicFragment newInstance() {
        EmojiBasicFragment fragment = new EmojiBasicFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Set this before onViewCreated runs, or onCreateView finds it from the container. The adapter
     * takes this reference at that point and calls it on every tap.
     */
    void setEmojiView(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the manager restored (after a rotation) gets no setEmojiView, as the pager
        // then skips getItem: it takes the EmojiView whose pager holds it.
        for (ViewParent p = container; emojiView == null && p != null; p = p.getParent()) {
            if (p instanceof EmojiView)
                emojiView = (EmojiView) p;
        }
        return inflater.inflate(R.layout.f_emoji_basic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Seven emoji per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));

        EmojiBasicAdapter adapter = new EmojiBasicAdapter(emojiView);
        // The provider's list is null until loadEmoji has run. In that case the adapter shows an
        // empty grid.
        adapter.setData(EmojiProvider.getInstance().getBasicData());
        recyclerView.setAdapter(adapter);
    }
}
