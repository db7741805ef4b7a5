/*
 * Keeps the catalogue of attack props ("Biu") in a static map keyed by type, cached as JSON in
 * per-user shared preferences, and tracks which prop is the current default. getAttackList fills
 * the map from that cache on first use. loadPropFromServer fetches the list at most once every six
 * hours, carries click statistics over to the fresh entries and hands the list to downloadProps.
 * downloadProps loads or saves each prop's images in a local folder, numbers the props, and swaps
 * the finished set into the map on the UI thread. Click statistics recorded by onClickBiu drive
 * getCommonAttackList, and changes of default are broadcast through EventBus.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DrawableUtils;
import com.seltanex.soltefen.helper.GsonUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MapServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.chat.attack.event.DefaultPropUpdateEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.os.io.IOHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AttackPropHelper {
    public static final String KEY_ATTACK_PROPS = "key_attack_props";
    /**
     * Holds the type of the prop the user last picked; read once in the constructor and written by
     * setSelect.
     */
    public static final String KEY_LAST_SELECT_ATTACK_PROPS = "KEY_LAST_SELECT_ATTACK_PROPS";

    private static final int MAX_COMMON_PROP = 3;

    /**
     * Starts as the built-in kiss prop made in the constructor and is replaced through setSelect
     * or setDefault.
     */
    public static Biu defaultBiu;
    /**
     * Shared by every method here, keyed by prop type; it is filled from the cache or replaced
     * wholesale after a download.
     */
    public static HashMap<String, Biu> propMap = new HashMap<>();

    public static final String BIU_ROOT_DIR = "biu_prop";
    /**
     * Resolved once by getFileDir; downloadProps builds every local image path from it.
     */
    private static String rootPath;

    /**
     * An empty value means nothing was chosen, in which case a prop flagged isDefault becomes the
     * default instead.
     */
    private static String lastSelectKey = "";

    /**
     * Holder class, so the instance and the constructor's preference read happen on the first
     * getInstance call.
     */
    private static class SingleTon {
        public static AttackPropHelper instance = new AttackPropHelper();
    }

    public static AttackPropHelper getInstance() {
        return AttackPropHelper.SingleTon.instance;
    }

    private AttackPropHelper() {
        lastSelectKey = SharedPreferenceProvider.getInstance().getUserSPString(KEY_LAST_SELECT_ATTACK_PROPS, null);
        // 默认亲吻道具
        defaultBiu = new Biu("kiss", "么么哒",
                BitmapFactory.decodeResource(ResourceUtils.res, R.drawable.icon_prop_kiss),
                BitmapFactory.decodeResource(ResourceUtils.res, R.drawable.text_prop_kiss));
        // Makes sure the image folder exists before any download writes into it.
        getFileDir();
    }

    /**
     * Persists the choice but posts no event, whereas setDefault posts an event but persists
     * nothing.
     */
    public static void setSelect(Biu biu) {
        if (biu != null) {
            AttackPropHelper.defaultBiu = biu;
            lastSelectKey = biu.type;
            SharedPreferenceProvider.getInstance().putUserSPString(KEY_LAST_SELECT_ATTACK_PROPS, biu.type);
        }
    }

    public static void setDefault(Biu biu) {
        if (biu != null) {
            AttackPropHelper.defaultBiu = biu;
            EventBus.getDefault().post(new DefaultPropUpdateEvent());
        }
    }

    public void onClickBiu(String type) {
        if (propMap == null) return;

        Biu biu = propMap.get(type);
        if (biu == null)
            return;

        biu.lastClickTime = System.currentTimeMillis();
        biu.clickCount++;
        // The whole map is rewritten as JSON on every click; bitmap fields are transient, so only
        // metadata and statistics are stored.
        SharedPreferenceProvider.getInstance().putUserSPString(KEY_ATTACK_PROPS, new Gson().toJson(propMap.values()));
    }

    /**
     * 获取最常用道具(Top3)
     */
    public List<Biu> getCommonAttackList() {
        List<Biu> biuList = getAttackList();
        // Returns null only when there are no props at all; if none has been clicked, the result
        // is an empty list.
        if (CollectionUtils.isEmpty(biuList))
            return null;

        List<Biu> clickedList = new ArrayList<>();
        for (int i = 0; i < biuList.size(); i++) {
            if (biuList.get(i).clickCount <= 0)
                continue;

            clickedList.add(biuList.get(i));
        }
        // Higher clickCount comes first; on equal counts the more recent lastClickTime wins, e.g.
        // (5 clicks at t=200), (5 clicks at t=100), (2 clicks).
        Collections.sort(clickedList, new Comparator<Biu>() {
            @Override
            public int compare(Biu o1, Biu o2) {
                if (o1.clickCount > o2.clickCount)
                    return -1;
                else if (o1.clickCount == o2.clickCount) {
                    return o1.lastClickTime <= o2.lastClickTime ? 1 : -1;
                } else {
                    return 1;
                }
            }
        });

        // Caps the result at three: five clicked props yield the top three, one clicked prop
        // yields one.
        int count = Math.min(MAX_COMMON_PROP, clickedList.size());
        List<Biu> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(clickedList.get(i));
        }
        return result;
    }

    /**
     * Reads the cache only while the map is empty; otherwise it returns a sorted copy of the map's
     * values. It returns null when nothing is cached or parsing throws.
     */
    public List<Biu> getAttackList() {
        List<Biu> biuList = null;
        if (propMap.isEmpty()) {
            String json = SharedPreferenceProvider.getInstance().getUserSPString(KEY_ATTACK_PROPS, null);
            if (StringUtils.isNotEmpty(json)) {
                try {
                    biuList = new Gson().fromJson(json, new TypeToken<List<Biu>>() {
                    }.getType());
                    // Props parsed from JSON have no bitmaps, because icon and text are transient;
                    // downloadProps reloads them from disk.
                    for (Biu biu : biuList) {
                        propMap.put(biu.type, biu);
                        if (TextUtils.isEmpty(lastSelectKey)) {
                            if (biu.isDefault)
                                setDefault(biu);
                        } else {
                            if (lastSelectKey.equals(biu.type))
                                setDefault(biu);
                        }
                    }
                    // Sorts by the order field, ascending.
                    Collections.sort(biuList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            biuList = new ArrayList<>(propMap.values());
            Collections.sort(biuList);
        }

        return biuList;
    }

    public void loadPropFromServer() {
        long lastRequestTime = SharedPreferenceProvider.getInstance().getUserSPLong("LATEST_REQUEST_BUI_TIME", 0);
        // Within six hours (21,600,000 ms) of the last request the network is skipped and the
        // cached list is reprocessed, which restores its bitmaps.
        if (System.currentTimeMillis() - lastRequestTime < 6 * 3600 * 1000) {
            downloadProps(getAttackList());
        } else {
            // The timestamp is written before the request, so a failed request also waits six
            // hours before retrying.
            SharedPreferenceProvider.getInstance().putUserSPLong("LATEST_REQUEST_BUI_TIME", System.currentTimeMillis());
            MapServerFactory.getBiuPropList(new THDataCallback<List<Biu>>() {
                @Override
                public void dataLoadSuccess(int requestFrom, List<Biu> data) {
                    getFileDir();
                    if (data != null) {
                        // Called for its side effect: it fills propMap from the cache so the old
                        // click statistics can be copied onto the fresh entries.
                        getAttackList();
                        for (Biu biu : data) {
                            Biu old = propMap.get(biu.type);
                            if (old != null) {
                                biu.clickCount = old.clickCount;
                                biu.lastClickTime = old.lastClickTime;
                            }
                        }
                    }
                    // Runs even when data is null; downloadProps ignores null or empty lists.
                    downloadProps(data);
                }

                @Override
                public void dataLoadFail(int requestFrom, ServerError error) {
                    THToast.debugShow("素材获取失败");
                    downloadProps(getAttackList());
                }
            });
        }

    }

    /**
     * Returns the last path segment, e.g. "a/b/c1" gives "c1"; a trailing slash is dropped by
     * split, so "a/b/" gives "b", and an empty URL gives "empty".
     */
    private String getUrlKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] urlArgs = url.split("/");
            if (urlArgs.length > 0) {
                return urlArgs[urlArgs.length - 1];
            }
        }
        return "empty";
    }

    private void downloadProps(List<Biu> data) {
        if (data != null && !data.isEmpty()) {
            ThreadHelper.runOnMinorThread(() -> {
                try {
                    // Stores the incoming list at once; onCompleted later overwrites it with the
                    // processed list that carries local paths and order.
                    SharedPreferenceProvider.getInstance().putUserSPString(KEY_ATTACK_PROPS,
                            GsonUtils.gson.toJson(data));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            });

            // Each prop is handled on an IO thread: an image already on disk is read from there,
            // otherwise it is downloaded and saved to the derived path.
            Observable.from(data).subscribeOn(Schedulers.io()).map(new Func1<Biu, Biu>() {
                @Override
                public Biu call(Biu biu) {
                    if (!TextUtils.isEmpty(biu.url)) {
                        String filePath = rootPath + File.separator + getUrlKey(biu.url) + ".png";
                        if (!checkFileExist(filePath)) {
                            biu.icon = DrawableUtils.getBitmapBySave(biu.url, filePath);
                        } else {
                            biu.icon = DrawableUtils.getBitmapFromDisk(filePath);
                        }
                        biu.localIconPath = filePath;
                    }

                    if (!TextUtils.isEmpty(biu.copy_writer)) {
                        String filePath = rootPath + File.separator + getUrlKey(biu.copy_writer) + "_text.png";
                        if (!checkFileExist(filePath)) {
                            biu.text = DrawableUtils.getBitmapBySave(biu.copy_writer, filePath);
                        } else {
                            biu.text = DrawableUtils.getBitmapFromDisk(filePath);
                        }
                        biu.localTextPath = filePath;
                    }

                    // Order comes from the singleton's counter, which is only ever incremented, so
                    // numbers keep growing across downloads while still following list sequence.
                    biu.order = order;
                    order++;

                    return biu;
                }
            }).subscribe(new BaseRxSubscriber<Biu>() {
                // Collects the processed props by type; if a type appears twice, the later one is
                // kept.
                final HashMap<String, Biu> result = new HashMap<>();

                @Override
                public void onCompleted() {
                    try {
                        SharedPreferenceProvider.getInstance().putUserSPString(KEY_ATTACK_PROPS,
                                GsonUtils.gson.toJson(new ArrayList<>(result.values())));
                        // The map swap is posted to the UI thread, so readers there see either the
                        // old set or the complete new one.
                        ThreadHelper.runOnUIThread(() -> {
                            propMap.clear();
                            propMap.putAll(result);
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On error the map is left as it was and the processed list is not saved.
                    THToast.debugShow("素材下载失败");
                }

                @Override
                public void onNext(Biu biu) {
                    // Applies the same default rule as getAttackList, but here on the IO thread,
                    // because no observeOn is set.
                    if (TextUtils.isEmpty(lastSelectKey)) {
                        if (biu.isDefault)
                            setDefault(biu);
                    } else {
                        if (lastSelectKey.equals(biu.type))
                            setDefault(biu);
                    }

                    result.put(biu.type, biu);
                }
            });
        }
    }

    /**
     * Resolves the folder once and places a .nomedia marker in it so media scanners skip the
     * images; I/O errors are only logged.
     */
    private void getFileDir() {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = IOHelper.getFolderByName(SolteFenApplication.getInstance().getPackageName(), BIU_ROOT_DIR);
            File nomedia = new File(rootPath, ".nomedia");
            if (!nomedia.exists()) {
                if (nomedia.getParentFile() == null || !nomedia.getParentFile().exists()) {
                    nomedia.mkdirs();
                }

                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkFileExist(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A zero-length file counts as missing, so an empty saved image is downloaded again.
            result = file.exists() && file.length() > 0;
        }
        return result;
    }

    int order = 0;
    /**
     * Gson model for a prop; icon and text are transient and never serialized, and isDefault maps
     * to the JSON key "default".
     */
    public static class Biu implements Comparable<Biu> {
        public String type;
        public String name;
        public transient Bitmap icon;
        public transient Bitmap text;

        public long clickCount;
        public long lastClickTime;
        public int order;
        public boolean locked;

        public String url;
        public String copy_writer;
        public String localIconPath;
        public String localTextPath;
        public String picture_url;
        public String picture_webp_url;

        @SerializedName("default")
        public boolean isDefault;

        public Biu(String type, String name, Bitmap icon, Bitmap text) {
            this.type = type;
            this.name = name;
            this.icon = icon;
            this.text = text;
        }

        @Override
        public int compareTo(Biu o) {
            // Subtraction gives an ascending sort by order.
            return this.order - o.order;
        }
    }
}
