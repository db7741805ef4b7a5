/*
 * Shows one page of the emoji grid. newInstance stores the page index in the arguments,
 * onCreateView reads it back, and onViewCreated builds a seven-column grid filled with that page's
 * slice from the shared provider. A click listener set before the view exists is kept in mListener
 * and handed over when the adapter is created. One set later goes straight to the adapter.
 */
package com.soltefen.emojikeyboardlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.emojikeyboardlibrary.adapter.EmojiKeyboardAdapter;

import java.util.List;

public class EmojiKeyboardFragment extends Fragment {


    private int mPage;
    private RecyclerView mRV;
    private GridLayoutManager mLayoutManager;
    private EmojiKeyboardAdapter mAdapter;
    private View.OnClickListener mListener;

    public static EmojiKeyboardFragment newInstance(int page) {
        EmojiKeyboardFragment fragment = new EmojiKeyboardFragment();
        Bundle args = new Bundle();
        // Keeping the index in the arguments Bundle lets it survive the fragment being recreated
        // by the framework.
        args.putInt("index", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is non-null only for fragments made through newInstance.
        mPage = getArguments().getInt("index");
        return inflater.inflate(R.layout.framgnet_emoji_keyboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRV = getView().findViewById(R.id.emoji_keyboard_rv);
        // Seven columns, matching the provider, which sizes cells for seven per row.
        mLayoutManager = new GridLayoutManager(view.getContext(), EmojiKeyboardDataProvider.COUNT_IN_ROW);
        mRV.setLayoutManager(mLayoutManager);

        mAdapter = new EmojiKeyboardAdapter();
        mAdapter.setEmojiClickListener(mListener);
        mRV.setAdapter(mAdapter);

        // Null if the provider has not finished loading, or if the page is out of range; it is
        // passed to the adapter as is.
        List<String> dataByPage = EmojiKeyboardDataProvider.getInstance().getDataByPage(mPage);
        mAdapter.setData(dataByPage);
    }

    public void setEmojiClickListener(View.OnClickListener listener) {
        mListener = listener;
        if (mAdapter != null) {
            // With no adapter yet, the listener is applied later in onViewCreated from mListener.
            mAdapter.setEmojiClickListener(listener);
        }
    }


}
