/*
 * Shows a family member's QR code card with avatar, name, age and the baby identifier, both as
 * text and as a QR image. It also offers menu items to share or save a snapshot of the card. The
 * member comes from a sticky MyQRCodeEnterBean posted by launchActivity, or falls back to the
 * signed-in user's member. Share and download both render qrcode_layout to a bitmap on an IO
 * thread and save it to DCIM. The saved path is cached in imgPath so later taps reuse the same
 * file.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.king.zxing.util.CodeUtils;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyQRCodeActivity extends ActivityBase {
    @BindView(R.id.member_qrcode_iv)
    ImageView qrcodeIv;
    @BindView(R.id.member_avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.member_age_tv)
    TextView ageTv;
    @BindView(R.id.member_name_tv)
    TextView nameTv;
    @BindView(R.id.member_qrcode_id_tv)
    TextView qrcodeIdTv;
    @BindView(R.id.qrcode_layout)
    ViewGroup rootLayout;

    /**
     * Resolved in getIntentDataInActivityBase, before the view and data hooks read it.
     */
    IMember member;
    /**
     * Path of the saved snapshot; empty until the first successful save, after which share and
     * download skip rendering.
     */
    String imgPath;

    @Override
    public int onCreateBase() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent both reads and clears the bean, so it serves this launch only and is
        // not seen by a later one.
        MyQRCodeEnterBean bean = EventBus.getDefault().removeStickyEvent(MyQRCodeEnterBean.class);
        if(null != bean && null != bean.member) {
            member = bean.member;
        }else {
            // With no bean, for example when launched through the one-argument launchActivity, the
            // member whose id matches the current user id is used.
            member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        }
        if(null == member)
            finish();
    }

    @Override
    protected void initActivityBaseView() {
        setToolbarColor(R.color.orange_fcfdd8);
        hideActionbarShadow();

        // The title uses the relation_me string when the member is the current user, otherwise the
        // member's name.
        setTitle(Global.getString(R.string.my_qrcode, member.isMyself() ? Global.getString(R.string.relation_me) : member.getMName()));
    }

    @Override
    protected void loadDataOnCreate() {
        member.showMemberAvatar(avatarIv);
        nameTv.setText(member.getMDisplayName());
        ageTv.setText(member.getMDisplayBirthdayAge());

        String qrId = member.getBaby().identifier.replaceAll(".{1}(?!$)","$0");
        qrcodeIdTv.setText(ResourceUtils.getString(R.string.qr_code_id, qrId));

        try{
            // The QR image encodes the raw identifier at a size of 220 dp converted to pixels; a
            // null bitmap shows a failure toast instead.
            Bitmap bitmap = CodeUtils.createQRCode(member.getBaby().identifier, DeviceUtils.dpToPx(220.0));
            if(null == bitmap)
                THToast.show(R.string.getQRCodeFail);
            else
                qrcodeIv.setImageBitmap(bitmap);
        }catch (Exception e) {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_qrcode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                downloadOrShareQRCode(true);
                break;
            case R.id.download:
                downloadOrShareQRCode(false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void downloadOrShareQRCode(boolean share) {
        // Once a path is saved it is reused: share opens the chooser right away, and download just
        // shows the path in a toast.
        if(!TextUtils.isEmpty(imgPath)){
            if(share)
                shareQRCode();
            else
                THToast.show(imgPath);
            return;
        }
        // The dialog is hidden again in both onNext and onError.
        showDataLoadProgressDialog();

        // Single.just(0) only acts as a trigger: the map step renders rootLayout to a bitmap and
        // saves it on the IO scheduler, and the result is delivered on the main thread.
        Single.just(0).subscribeOn(Schedulers.io()).map(integer -> {
            imgPath = ImageHelper.saveBitmapToDCIM(ImageHelper.convertViewToBmp(rootLayout));
            return imgPath;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                hideProgressDialog();
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);

                hideProgressDialog();
                // This assignment repeats the value already set in map; an empty path ends with
                // neither a share nor a toast.
                imgPath = s;
                if(!TextUtils.isEmpty(imgPath)){
                    if(share)
                        shareQRCode();
                    else
                        THToast.show(imgPath);
                }
            }
        });
    }

    private void shareQRCode() {
        Intent shareIntent;

        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // EXTRA_STREAM carries the saved file path parsed as a Uri, and the chooser lets the user
        // pick the receiving app.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));

        startActivity(Intent.createChooser(shareIntent,"分享到"));
    }

    public static void launchActivity(Context context) {
        launchActivity(context, null);
    }

    public static void launchActivity(Context context, IMember member) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        // The member travels as a sticky event rather than an Intent extra; null posts nothing, so
        // the screen falls back to the current user.
        if(null != member)
            EventBus.getDefault().postSticky(new MyQRCodeEnterBean(member));
        context.startActivity(intent);
    }

    /**
     * Carrier for the sticky event; getIntentDataInActivityBase removes it by type.
     */
    public static class MyQRCodeEnterBean {
        public IMember member;

        public MyQRCodeEnterBean(IMember member) {
            this.member = member;
        }
    }
}
