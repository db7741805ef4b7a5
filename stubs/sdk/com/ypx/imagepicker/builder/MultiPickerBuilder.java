/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Opens the system picker for the chosen types (several items at once), copies each picked item into the
 * cache, drops videos outside the duration limits and anything past the maximum count, and hands the rest on.
 * Column count, camera, preview and original options belong to the library's own screen and are only kept.
 */
public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private int maxCount = 9;
    private Set<MimeType> mimeTypes = MimeType.ofAll();
    private long minVideoDuration;
    private long maxVideoDuration = Long.MAX_VALUE;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * The count is dropped here, since the system picker draws its own list; in YImagePicker it
     * sets the number of columns in the library's picker grid.
     */
    public MultiPickerBuilder setColumnCount(int count) {
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes = types;
        return this;
    }

    /**
     * Ignored here, as the system picker offers no camera entry; in YImagePicker it adds a camera
     * item at the start of the grid.
     */
    public MultiPickerBuilder showCamera(boolean show) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean single) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long ms) {
        maxVideoDuration = ms;
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long ms) {
        minVideoDuration = ms;
        return this;
    }

    /**
     * Here the activity must be a FragmentActivity, because the choice comes back to a headless
     * fragment added to it rather than to a picker screen of the library's own.
     */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "ypx_picker").commitAllowingStateLoss();
    }

    private Intent intent() {
        Set<String> types = new LinkedHashSet<>();
        for (MimeType type : mimeTypes) {
            types.add(type.type);
        }
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
    }

    private ArrayList<ImageItem> collect(Context context, List<Uri> uris) {
        ArrayList<ImageItem> items = new ArrayList<>();
        int rejected = 0;
        ContentResolver resolver = context.getContentResolver();
        for (Uri uri : uris) {
            if (items.size() >= maxCount) {
                break;
            }
            try {
                ImageItem item = new ImageItem();
                item.mimeType = resolver.getType(uri);
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    item.path = uri.getPath();
                    if (item.mimeType == null) {
                        item.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    }
                } else {
                    File dir = new File(context.getCacheDir(), "picker");
                    dir.mkdirs();
                    String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.mimeType);
                    File file = new File(dir, UUID.randomUUID() + (ext == null ? "" : "." + ext));
                    try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    item.path = file.getPath();
                }
                if (item.isVideo()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(item.path);
                        String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        item.duration = d == null ? 0 : Long.parseLong(d);
                    } finally {
                        retriever.release();
                    }
                    if (item.duration < minVideoDuration || item.duration > maxVideoDuration) {
                        rejected++;
                        continue;
                    }
                }
                items.add(item);
            } catch (Exception e) {
                rejected++;
            }
        }
        if (rejected > 0 && presenter != null) {
            final int count = rejected;
            new Handler(Looper.getMainLooper()).post(() -> presenter.tip(context, count + " item(s) could not be used"));
        }
        return items;
    }

    /** Headless fragment that starts the system picker and receives its answer. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST = 0x7e11;
        MultiPickerBuilder builder;
        OnImagePickCompleteListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(builder.intent(), REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (clip == null && data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            Context context = requireContext().getApplicationContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (uris.isEmpty()) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                ArrayList<ImageItem> items = builder.collect(context, uris);
                if (!items.isEmpty()) {
                    main.post(() -> listener.onImagePickComplete(items));
                }
            }, "ypx_picker").start();
        }
    }
}
