/*
 * Empty marker posted on EventBus when a like request succeeds.
 */
package com.seltanex.soltefen.views.album.feed;

public class FeedAlbumSocialAdapterRefreshEvent {

    // 点赞成功后发出，通知刷新数据
}
