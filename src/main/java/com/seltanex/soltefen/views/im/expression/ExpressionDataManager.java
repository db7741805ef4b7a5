/*
 * Process-wide holder of the expression catalog. init loads the JSON cached in the user's shared
 * preferences once and then asks the server for data, sending the cached version. The callback
 * replaces the bean and rewrites the cache only when the server sends a non-empty list.
 * findKeyWord searches that bean by exact, case-insensitive keyword and reports on the UI thread.
 * getHistoryItem builds a "recent use" group from history stored in the same preferences.
 * expressionBean is shared state: it is written from ThreadHelper tasks and the network callback,
 * and read by the activity.
 */
package com.seltanex.soltefen.views.im.expression;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionGroupModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class ExpressionDataManager {

    /**
     * Preference keys in the per-user store for the cached catalog and for the usage history.
     */
    private static final String KEY_EXPRESSION = "__KEY_EXPRESSION";
    private static final String KEY_HISTORY = "__KEY_HISTORY";
    public static final int MIN_KEY_WORD_COUNT = 1;
    public static final int MAX_KEY_WORD_COUNT = 5;
    public static final int MAX_HISTORY_EXPRESSION_COUNT = 6;
    private static final boolean historyEnabled = false;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static final ExpressionDataManager INSTANCE = new ExpressionDataManager();
    }

    private ExpressionDataManager(){}

    public static ExpressionDataManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 本地缓存的Expression数据对象
     */
    private ExpressionBean expressionBean;
    private LinkedList<ExpressionItemModel> historyLinkedList = new LinkedList<>();

    public ExpressionBean getServerExpressionBean() {
        return expressionBean;
    }

    /**
     * Acts only while no bean is held, so once one is loaded, repeated calls do nothing. If the
     * cached JSON is missing or fails to parse, the bean stays null, but the server request is
     * still made.
     */
    public void init(){
        ThreadHelper.runOnPrimeThread(() -> {
            if(expressionBean == null){
                Gson gson = new Gson();
                String expressionCache = SharedPreferenceProvider.getInstance().getUserSPString(KEY_EXPRESSION, "");
                if(StringUtils.isNotEmpty(expressionCache)) {
                    try {
                        expressionBean = gson.fromJson(expressionCache, ExpressionBean.class);
                    } catch (Exception e) {}
                }
                requestNetExpression();
            }
        });
    }

    /**
     * Reloads the history from preferences on every call and replaces the list field. Gson returns
     * null for an empty string, which becomes an empty list. A group is returned only when a
     * catalog is loaded and the history is not empty, and it is marked as recent-use and selected.
     * Otherwise null is returned.
     */
    public ExpressionGroupModel getHistoryItem(){
        String historyCache = SharedPreferenceProvider.getInstance().getUserSPString(KEY_HISTORY, "");
        Gson gson = new Gson();
        historyLinkedList = gson.fromJson(historyCache, new TypeToken<LinkedList<ExpressionItemModel>>(){}.getType());
        if(historyLinkedList == null){
            historyLinkedList = new LinkedList<>();
        }

        if(expressionBean != null && CollectionUtils.isNotEmpty(historyLinkedList)) {
            ExpressionGroupModel recentUse = new ExpressionGroupModel();
            recentUse.name = "最近使用";
            recentUse.isRecentUse = true;
            recentUse.isSelected = true;
            recentUse.emojis = historyLinkedList;
            return recentUse;
        }
        return null;
    }

    public interface OnKeyWordsHitCallback{
        void onKeyWordsHit(String keywords, List<ExpressionItemModel> result);
    }
    /**
     * An empty query calls back at once, with null, on the caller's thread. Every other outcome is
     * posted and delivered on the UI thread.
     */
    public void findKeyWord(String _keywords, OnKeyWordsHitCallback callback){
        if(StringUtils.isEmpty(_keywords))
        {
            callback.onKeyWordsHit(_keywords, null);
            return;
        }

        ThreadHelper.runOnPrimeThread(new Runnable(){
            @Override
            public void run() {
                if(expressionBean == null || CollectionUtils.isEmpty(expressionBean.list)){
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onKeyWordsHit(_keywords, null);
                        }
                    });
                    return;
                }

                try {
                    final List<ExpressionItemModel> result = new ArrayList<>();

                    // Walks every group except the recent-use one, in list order. The break after
                    // a match adds each item at most once, even if several of its keywords match.
                    // For example, the query "cat" adds an item with keywords ["Cat", "kitty"]
                    // once.
                    for (int i = 0; i < expressionBean.list.size(); i++) {
                        ExpressionGroupModel groupModel = expressionBean.list.get(i);
                        if(groupModel.isRecentUse){
                            continue;
                        }
                        List<ExpressionItemModel> itemList = groupModel.emojis;
                        if (!CollectionUtils.isEmpty(itemList)) {
                            for (int j = 0; j < itemList.size(); j++) {
                                List<String> keywords = itemList.get(j).keywords;
                                if (!CollectionUtils.isEmpty(keywords)) {
                                    for (int k = 0; k < keywords.size(); k++) {
                                        if (_keywords.equalsIgnoreCase(keywords.get(k))) {
                                            result.add(itemList.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onKeyWordsHit(_keywords, result);
                        }
                    });

                }catch (Exception e){
                    // On an exception only a log line is written, and the callback is not called.
                    LogHelper.e("", e.getMessage());
                }
            }
        });
    }

    /**
     * Writes the whole bean as JSON under KEY_EXPRESSION, and does nothing while no bean is held.
     */
    public void save2Local(){
        if(expressionBean == null){
            return;
        }

        Gson gson = new Gson();
        String s = gson.toJson(expressionBean);
        SharedPreferenceProvider.getInstance().putUserSPString(KEY_EXPRESSION, s);
    }

    public void putHistoryItem(ExpressionItemModel item){
    }

    /**
     * Sends the cached version, or an empty string when nothing is cached, and the reply goes to
     * the callback field below.
     */
    public void requestNetExpression(){
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                String version = "";
                if(expressionBean != null){
                    version = expressionBean.version;
                }

                try {
                    UserServerFactory.getExpressionBean(version, callback);
                }catch (Exception e){
                    LogHelper.e(e.getMessage());
                }
            }
        });
    }

    private final THDataCallback<ExpressionBean> callback = new THDataCallback<ExpressionBean>() {
        @Override
        public void dataLoadSuccess(int which, ExpressionBean serverBean) {
            // A which of 204, a null bean or an empty list leaves the current bean and its cache
            // unchanged.
            if(which == 204 || serverBean == null || CollectionUtils.isEmpty(serverBean.list)){
                return;
            }
            expressionBean = serverBean;
            // Stamps the time of saving in epoch milliseconds before the bean is written to
            // preferences.
            expressionBean.saveCacheTime = System.currentTimeMillis();
            // 在本地保存一份数据
            save2Local();
        }

        @Override
        public void dataLoadFail(int which, ServerError error) {

        }
    };
}
