/*
 * Presenter for the letter-writing screen. It registers with the default EventBus on construction
 * and unregisters in destory, so destory must be called to stop event delivery. saveDraft derives
 * the letter's type and caption from its content moments on an io thread, saves it through
 * TimeCapsuleFactory, posts a SaveTimeCapsuleEvent and reports to the listener on the main thread.
 * The event handlers forward date, letter-time, user-info and phone-binding events to view
 * refreshes, and location is a plain holder.
 */
package com.seltanex.soltefen.views.FutureLetter.presenters;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.contracts.FutureLetterWriteContract;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberInviteEvent;
import com.seltanex.soltefen.views.letter.time.event.LetterTimeUpdatedEvent;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FutureLetterWritePresenter extends BaseUIHelper<FutureLetterWriteContract.View> implements FutureLetterWriteContract.Presenter {
    /**
     * Only set and read through the accessors below; saveDraft does not use it.
     */
    private String location;

    public FutureLetterWritePresenter(FutureLetterWriteContract.View view){
        super(view);
        view.setPresenter(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void destory(){
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void saveDraft(TimeCapsule tc, FutureLetterWriteContract.FutureLetterWriteSaveToDraftListener listener){
        // A null capsule reports null at once, on the caller's thread, with no save.
        if( tc == null ){
            if(listener != null)
                listener.onFutureLetterWriteSaveToDraftDone(null);
            return;
        }

        // The dummy value exists only to run the save block on the io scheduler.
        Single.just(0).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                // Type defaults to text and the caption is rebuilt from scratch on every save.
                tc.type = "text";
                tc.caption = null;
                if( tc.content != null && tc.content.moments != null ) {
                    // The last picture, audio or video moment decides the type, and each non-empty
                    // text is appended with a newline. Example: [picture, text "hi", audio] gives
                    // type "audio" and caption "hi\n".
                    for (NMoment moment : tc.content.moments) {
                        if (moment.isPicture()) {
                            tc.type = "picture";
                        }
                        else if(moment.isText()) {
                            // Text moments must be RichTextDataModel; any other subtype makes the
                            // cast throw, which reaches onError.
                            String content = ((RichTextDataModel)moment).content;
                            if( !TextUtils.isEmpty(content) )
                                if( TextUtils.isEmpty(tc.caption) )
                                    tc.caption = content+"\n";
                                else
                                    tc.caption += content+"\n";
                        }
                        else if(moment.isAudio()) {
                            tc.type = "audio";
                        }
                        else if(moment.isVideo()) {
                            tc.type = "video";
                        }
                    }
                }
                // The caption is capped at 250 characters. A 300-character caption keeps its first
                // 250, possibly cutting a text mid-way.
                if( tc.caption != null && tc.caption.length() > 250 ) {
                    tc.caption = tc.caption.substring(0, 250);
                }

                tc.user_id = UserProvider.getUserId();
                tc.saveToMembers();
                // The timestamp is reset to the current time in milliseconds on every save.
                tc.taken_at_gmt = System.currentTimeMillis();
                boolean result = TimeCapsuleFactory.saveTimeCapsule(tc);

                // Posted from the io thread whether or not saveTimeCapsule succeeded.
                EventBus.getDefault().post( new SaveTimeCapsuleEvent(tc) );

                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any exception in the save block reports null to the listener.
                if(listener!=null)
                    listener.onFutureLetterWriteSaveToDraftDone(null);
            }

            @Override
            public void onNext(Boolean b) {
                if(listener!=null)
                    listener.onFutureLetterWriteSaveToDraftDone(b?tc:null);
            }
        });
    }

    @Override
    public void setLocation(String location){
        this.location = location;
    }

    @Override
    public String getLocation(){
        return location;
    }

    @Override
    public RecyclerView.OnScrollListener getRichEditorViewScrollListener() {
        // Each call builds a new listener. It hides the soft keyboard as soon as the user starts
        // dragging the editor.
        return new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if( newState == RecyclerView.SCROLL_STATE_DRAGGING ){
                    getUI().hideSoftInput();
                }
            }
        };
    }

    /**
     * Handlers with MAIN thread mode run on the main thread, and the ones that touch the view skip
     * when getUI() returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterWriteShowDateEvent event){
        if( getUI() != null ){
            getUI().showDateDialog(event.currentDate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LetterTimeUpdatedEvent event){
        if( getUI() != null ){
            getUI().refreshHeaderView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdatedEvent event){
        if( getUI() != null ){
            getUI().refreshHeaderView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindPhoneEvent event){
        if( getUI() != null ){
            getUI().refreshHeaderView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event){
        getUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event){
        // Refreshes members from the server under this class's simple name. Both callbacks are
        // empty, so the result is not acted on here.
        MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object obj, Object... args) {
            }

            @Override
            public void dataLoadFail(Object... args) {
            }
        });
    }


}
