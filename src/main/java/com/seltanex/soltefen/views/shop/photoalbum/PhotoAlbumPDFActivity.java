/*
 * Lists the URLs passed in the intent's "urls" extra, under a header. As the adapter's callback,
 * it copies a link to the clipboard and shows a toast, or opens the URL in a viewing app.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;

public class PhotoAlbumPDFActivity extends ExtraToolbarBoundActivity implements PhotoAlbumPDFAdapter.PDFLinkListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_pdf);
        ArrayList<String> list = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so only the header is shown.
        if (list == null) {
            list = new ArrayList<>();
        }
        PhotoAlbumPDFAdapter adapter = new PhotoAlbumPDFAdapter(list, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void copyLink(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current clipboard contents with the URL as plain text.
        manager.setPrimaryClip(ClipData.newPlainText("Link", text));
        THToast.show(R.string.copied);
    }

    @Override
    public void openInWeb(String url) {
        // The string is parsed into a Uri as-is and handed to whatever app handles ACTION_VIEW for
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
