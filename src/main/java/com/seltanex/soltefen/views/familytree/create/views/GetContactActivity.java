/*
 * Lists the phone's address-book contacts so the user can either pick one and hand its name and
 * number back to the caller, or, in invite mode, send a family invitation to a contact's number.
 * Launch data arrives as two sticky EventBus events (a member wrapper and a VM with the family
 * flag and baby permissions) plus a "flag" extra that turns invite mode on. Once the read-contacts
 * permission is granted, a background task loads the contacts, and their numbers are then sent to
 * the server so the adapter can mark which ones have accounts. Typing filters the local list, and
 * an all-digit query with no local match is looked up on the server.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.sns.ContactGetTask;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.ContactInfo;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.PeopleSelectModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.login.area.ContactComparator;
import com.seltanex.soltefen.views.auth.login.area.CountryCodeUtil;
import com.seltanex.soltefen.views.auth.login.area.GetCountryNameSort;
import com.seltanex.soltefen.views.auth.login.area.SideBar;
import com.seltanex.soltefen.views.familytree.create.adapter.ContactAdapter;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velvenor.freedom.os.executor.AsyncTaskCust;

import org.greenrobot.eventbus.EventBus;

public class GetContactActivity extends ActivityBase{

    public static final int REQUEST_CODE_GET_CONTACT = 13;
    public static final int MODE_CHOOSE_CONTACT = 0;
    public static final int MODE_ADD_FAMILY = 1;
    /**
     * Sentinel avatar ids for the single placeholder row built from a typed number: the first when
     * the server finds that number, the second when it does not.
     */
    public static final int NOT_IN_ADDRESS_BOOK_ID = -9999;
    public static final int NOT_IN_ADDRESS_BOOK_AND_NOT_SOLTEFEN_ID = -9998;
    private static final String TAG = "GetContactActivity";

    @BindView(R.id.country_rv)
    RecyclerView countryRV;
    @BindView(R.id.country_sidebar)
    SideBar sideBar;
    @BindView(R.id.country_dialog)
    TextView floatTV;
    @BindView(R.id.txtSearch)
    EditText searchET;
    @BindView(R.id.btntxtSearchDelete)
    ImageView clearIV;
    @BindView(R.id.tv_cancel)
    TextView cancleTv;
    @BindView(R.id.choose_contact_layout)
    FrameLayout chooseContactLayout;
    private ContactAdapter mAdapter;
    private ContactComparator pinyinComparator;
    private GetCountryNameSort countryChangeUtil;
    /**
     * Filled with the models built from the loaded phone contacts; later cleared and reused as the
     * one-row list for a server number search.
     */
    private List<PeopleSelectModel> commCountryList = new ArrayList<>();
    /**
     * Master list of address-book contacts; search results are filtered from it, and clearing the
     * search shows it again.
     */
    private List<PeopleSelectModel> mAllContactList;

    ContactGetTask mContactGetPhoneTask;
    private LinearLayoutManager mLM;
    /**
     * Reused for every server number search: the list is cleared and refilled with the same
     * ContactInfo instance, so each query overwrites the previous one.
     */
    private final ArrayList<ContactInfo> tempQueryList = new ArrayList<>();
    private final ContactInfo tempContactInfo = new ContactInfo();
    private String searchContent;
    /**
     * Single placeholder row reused across searches; see createPeopleSelectModel.
     */
    private PeopleSelectModel peopleSelectModel;
    /**
     * Member the invitation is about: from the sticky ContactEnterBean, or else the current user's
     * own member.
     */
    IMember member;
    private VM vm;
    boolean isForInvite;
    /**
     * Sent to the adapter and in invitations; getIntentDataInActivityBase overwrites this default
     * with the "flag" extra.
     */
    private String source = "telephone";

    private static final String PARAM_SOURCE = "telephone";

    /**
     * Posts the sticky events before starting, so the new activity can remove them while reading
     * its launch data. A null member posts no ContactEnterBean, and the activity falls back to the
     * current user's member. An AppCompatActivity context starts for result with request code 238;
     * any other context just starts the activity.
     */
    public static void launchForInvite(Context context, IMember member, boolean isForFamily, InviteBabyPermissionBean inviteBabyPermissionBean) {
        Intent i = new Intent();
        i.setClass(context, GetContactActivity.class);
        if (member != null) {
            EventBus.getDefault().postSticky(new ContactEnterBean(member));
        }
        i.putExtra("flag", PARAM_SOURCE);
        VM vm = new VM();
        vm.isForFamily = isForFamily;
        vm.inviteBabyPermissionBean = inviteBabyPermissionBean;
        EventBus.getDefault().postSticky(vm);
        if (context instanceof AppCompatActivity)
            ((AppCompatActivity) context).startActivityForResult(i, 238);
        else
            context.startActivity(i);
    }

    /**
     * Sets no "flag" extra and posts no VM, so the activity opens in pick mode and a row tap
     * returns name and phone.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setClass(activity, GetContactActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_get_contact;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // removeStickyEvent both returns and clears the event, so a later launch cannot pick up
        // this one's VM; it returns null when none was posted.
        vm = EventBus.getDefault().removeStickyEvent(VM.class);
        String flag = getIntent().getStringExtra("flag");
        source = flag;
        // Invite mode only when the flag equals "telephone" ignoring case, e.g. "TELEPHONE" gives
        // true and a missing extra gives false.
        isForInvite = !TextUtils.isEmpty(flag) && PARAM_SOURCE.equalsIgnoreCase(flag);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ContactEnterBean bean = EventBus.getDefault().removeStickyEvent(ContactEnterBean.class);
        if (bean != null && bean.member != null) {
            member = bean.member;
        } else {
            // The current user's numeric id is turned into a string to look up their member.
            member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        }
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().setTitle(R.string.my_contact);
        getActionbarBase().setElevation(0);

        chooseContactLayout.setVisibility(View.VISIBLE);
        initView();

    }

    @Override
    protected void loadDataOnCreate() {
        pinyinComparator = new ContactComparator();
        countryChangeUtil = new GetCountryNameSort();

        MMKV.initialize(this);

        // setListener reads isForInvite, so it must run after getIntentDataInActivityBase has set
        // it.
        setListener();

        getContactList();
    }

    /**
     * Clear button and cancel both reset the search. Setting empty text fires myTextWatcher, which
     * shows the full list, and then the list is sorted and set again. Cancel also drops focus,
     * which hides the cancel button through the focus listener.
     */
    @OnClick({R.id.tv_cancel, R.id.btntxtSearchDelete})
    void onClick(View v) {
        searchET.setText("");
        // Sorts mAllContactList in place, so the order persists for later searches.
        Collections.sort(mAllContactList, pinyinComparator);
        mAdapter.setData(mAllContactList);

        switch (v.getId()) {
            case R.id.tv_cancel:
                searchET.clearFocus();
                hideSoftInput();
                break;
        }
    }

    /**
     * The adapter is bound to mAllContactList while it is still empty; getContactFromPhone later
     * fills this same list.
     */
    private void initView() {
        sideBar.setTextView(floatTV);
        mAllContactList = new ArrayList<>();
        mLM = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        countryRV.setLayoutManager(mLM);
        countryRV.setHasFixedSize(true);
        countryRV.setNestedScrollingEnabled(false);
        mAdapter = new ContactAdapter();
        countryRV.setAdapter(mAdapter);
        mAdapter.setData(mAllContactList);
        mAdapter.member = member;
        searchET.addTextChangedListener(myTextWatcher);
        // Cancel is visible only while the search field has focus.
        searchET.setOnFocusChangeListener((v, hasFocus) -> cancleTv.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        mAdapter.setSource(source);
        mAdapter.setListener(this::inviteFamilyWithSMS);
    }

    /**
     * Does nothing without a model or member. A non-cancelable dialog covers the request. On a
     * non-null success bean, the model's email field, which holds the phone number, goes into the
     * adapter's invitedList and the rows refresh. A failure only closes the dialog.
     */
    private void inviteFamilyWithSMS(PeopleSelectModel model) {
        if (model == null || member == null) return;

        showWaitingUncancelDialog();

        FamilyServerFactory.invite(createPostServerBean(model), new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean bean) {
                hideProgressDialog();

                if (bean == null) return;

                mAdapter.invitedList.add(model.getEmail());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Builds the invitation from the current user id, the model's number (kept in its email
     * field), the device's country calling code, the family flag and the source. Baby permissions
     * are added only when the VM has them. When the member is not the current user and no babies
     * were chosen, the member's own id becomes the only baby entry. Example: user "7", member
     * "42", empty babies, gives babies = [id 42].
     */
    private PostInvitationBean createPostServerBean(PeopleSelectModel model) {
        PostInvitationBean bean = new PostInvitationBean();
        bean.user_id = UserProvider.getUserId() + "";
        bean.phone = model.getEmail();
        bean.phone_code = CountryCodeUtil.GetCountryZipCode(this);
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.family_invitation.family = vm.isForFamily;
        bean.family_invitation.source = source;
        if (vm.inviteBabyPermissionBean != null) {
            bean.family_invitation.permission = vm.inviteBabyPermissionBean.permission;
            bean.family_invitation.babies = vm.inviteBabyPermissionBean.babies;

            bean.family_invitation.only_share_babies = model.isOnlyShareBaby;
            // The user id is turned into a string so it can be compared with the member's string
            // id.
            if (!(UserProvider.getUserId() + "").equals(member.getMId())) {
                bean.family_invitation.babies = vm.inviteBabyPermissionBean.babies;
                // Fall back to the selected member when no babies were chosen
                if ((bean.family_invitation.babies == null || bean.family_invitation.babies.isEmpty())) {
                    bean.family_invitation.babies = new ArrayList<>();
                    InviteBabyPermissionBean permissionBean = new InviteBabyPermissionBean(new UserEntity());
                    // Long.valueOf throws NumberFormatException unless the member id is a numeric
                    // string.
                    permissionBean.id = Long.valueOf(member.getMId());
                    bean.family_invitation.babies.add(permissionBean);
                }
            }
        }
        return bean;
    }

    private void setListener() {
        // Scrolls the touched letter's first row to the top; a position of -1 means no contact
        // starts with that letter, and nothing scrolls.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mLM.scrollToPositionWithOffset(position, 0);
            }
        });
        // Row taps return a result only in pick mode; in invite mode rows act through the
        // adapter's invite listener.
        if (!isForInvite) {
            mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<PeopleSelectModel>) (position, model) -> {
                Intent i = new Intent();
                i.putExtra("name", model.getName());
                // The phone number is read from the model's email field.
                i.putExtra("phone", model.getEmail());
                setResult(RESULT_OK, i);
                finish();
            });
        }
    }

    /**
     * Removes itself while handling a change and re-adds itself at the end, so text edits made
     * during handling would not trigger it again.
     */
    private final SimpleTextWatcher myTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            searchET.removeTextChangedListener(myTextWatcher);
            searchContent = searchET.getText().toString();
            if (searchContent.equals(""))
                clearIV.setVisibility(View.INVISIBLE);
            else
                clearIV.setVisibility(View.VISIBLE);

            if (searchContent.length() > 0) {
                // Relies on searchContact returning an ArrayList; any other List type would throw
                // ClassCastException here.
                ArrayList<PeopleSelectModel> contacts = (ArrayList<PeopleSelectModel>) countryChangeUtil.searchContact(searchContent, mAllContactList);
                if (contacts.size() > 0) {
                    mAdapter.setData(contacts);
                } else {
                    //   有可能是手机号，需要在服务器搜寻
                    if (StringHelper.isAllNumber(searchContent)) {
                        tempQueryList.clear();
                        tempContactInfo.setContactName(searchContent);
                        tempContactInfo.setUserNumber(searchContent);
                        tempQueryList.add(tempContactInfo);
                        querySoltefenContact(tempQueryList, false);
                    }
                }
            } else {
                mAdapter.setData(mAllContactList);
            }
            // Every text change returns the list to the top.
            mLM.scrollToPositionWithOffset(0, 0);
            searchET.addTextChangedListener(myTextWatcher);
        }
    };

    /**
     * Carries the invite member through a sticky EventBus event from launchForInvite.
     */
    public static class ContactEnterBean {
        public IMember member;

        public ContactEnterBean(IMember member) {
            this.member = member;
        }
    }

    /**
     * Carries the family flag and baby permissions from launchForInvite through a sticky event.
     */
    private static class VM {
        boolean isForFamily;
        InviteBabyPermissionBean inviteBabyPermissionBean;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done_btn:
                // Done finishes with RESULT_OK and no extras, unlike a row tap, which adds name
                // and phone.
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Granted loads the contacts; a denial shows a toast; "never ask again" opens the permission
     * activity with the same request code.
     */
    private void getContactList() {
        requestReadContactsPermission(new AppCompatBaseActivity.RequestPermissionListener() {
            @Override
            public void requestPermissionSuccess(int requestCode) {
                getContactFromPhone();
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                THToast.show(R.string.no_permission_contacts_content);
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                openRequestPermissionActivity(requestCode);
            }
        });
    }

    /**
     * The null check means the task is created and run at most once per activity instance. When it
     * finishes, its contacts become models inserted at the front of mAllContactList and shown, and
     * the raw contacts are then sent to the server.
     */
    private void getContactFromPhone() {
        if (mContactGetPhoneTask == null) {
            mContactGetPhoneTask = new ContactGetTask(this, false) {
                @Override
                public void onPostExecute(ArrayList<ContactInfo> contact_array_list) {
                    commCountryList = PeopleSelectModel.getArrayListPeopleAllFromObject(contact_array_list);
                    // Index 0 places the phone contacts before any entries already in the list.
                    mAllContactList.addAll(0, commCountryList);
                    mAdapter.setData(mAllContactList);
                    querySoltefenContact(contact_array_list, true);
                }
            };

            mContactGetPhoneTask.execute(AsyncTaskCust.AsyncTaskPiority.Normal, "");
        }
    }

    /**
     * fromPhoneBook true passes the server's account data to the adapter for the whole address
     * book; false handles a single typed number. Failures in both modes are ignored.
     */
    private void querySoltefenContact(ArrayList<ContactInfo> array_list, final boolean fromPhoneBook) {
        if (fromPhoneBook) {//从手机通讯录获得
            FamilyServerFactory.getContactWithSoltefen(array_list, new THDataCallback<FamilyServerFactory.ContactFromServerBean>() {
                @Override
                public void dataLoadSuccess(int code, FamilyServerFactory.ContactFromServerBean bean) {
                    mAdapter.setSoltefenContactData(bean);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {

                }
            });
        } else {//根据搜索关键字从服务器获得
            FamilyServerFactory.getContactWithSoltefen(array_list, new THDataCallback<FamilyServerFactory.ContactFromServerBean>() {
                @Override
                public void dataLoadSuccess(int code, FamilyServerFactory.ContactFromServerBean bean) {
                    // The search was cleared before the reply arrived, so the full list is shown
                    // again and the reply is dropped.
                    if (TextUtils.isEmpty(searchContent)) {
                        mAdapter.setData(mAllContactList);
                        return;
                    }
                    // An empty reply leaves the current rows unchanged.
                    if (bean == null || bean.list == null || bean.list.size() <= 0)
                        return;
                    // Both branches show a single placeholder row built from the search text.
                    // Clearing commCountryList does not touch mAllContactList, because addAll
                    // copied its entries. Storing the search text with a null value in the
                    // adapter's Soltefen contact map marks that number as known.
                    if (queryResult(bean.list)) {
                        commCountryList.clear();
                        commCountryList.add(createPeopleSelectModel(NOT_IN_ADDRESS_BOOK_ID));
                        //添加关键字
                        mAdapter.getSolteFenContactMap().put(searchContent, null);
                        mAdapter.setData(commCountryList);
                    } else {
                        commCountryList.clear();
                        commCountryList.add(createPeopleSelectModel(NOT_IN_ADDRESS_BOOK_AND_NOT_SOLTEFEN_ID));
                        mAdapter.setData(commCountryList);
                    }

                }

                @Override
                public void dataLoadFail(int code, ServerError error) {

                }
            });
        }
    }

    /**
     * Reuses one model: name and email are both the search text, and the avatar id carries the
     * sentinel that tells the two placeholder kinds apart.
     */
    private PeopleSelectModel createPeopleSelectModel(int id) {
        if (peopleSelectModel == null) {
            peopleSelectModel = new PeopleSelectModel(searchContent, searchContent, id);
        } else {
            peopleSelectModel.setName(searchContent);
            peopleSelectModel.setEmail(searchContent);
            peopleSelectModel.setAvatarId(id);
        }
        return peopleSelectModel;
    }

    //判断用户是否是Timehut的user
    private boolean queryResult(List<FamilyServerFactory.ContactFromServerSubBean> list) {
        for (FamilyServerFactory.ContactFromServerSubBean item : list) {
            if (searchContent.equals(item.phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read-only view of a server-side contact, with three possible state values.
     */
    public interface ISoltefenContact {
        String SOLTEFEN_CONTACT_STATE_VERIFY = "SOLTEFEN_CONTACT_STATE_VERIFY";
        String SOLTEFEN_CONTACT_STATE_REGISTER = "SOLTEFEN_CONTACT_STATE_REGISTER";
        String SOLTEFEN_CONTACT_STATE_WAITING_FOR_VERIFY = "SOLTEFEN_CONTACT_STATE_WAITING_FOR_VERIFY";

        String getId();

        String getPhoneCode();

        String getPhone();

        String getName();

        String getAvatar();

        String getState();
    }

    /**
     * getName returns display_name and getAvatar returns profile_picture; the other getters return
     * the field of the same name.
     */
    public static class SoltefenContact implements ISoltefenContact {
        public String id;
        public String phone_code;
        public String phone;
        public String display_name;
        public String state;
        public String profile_picture;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getPhoneCode() {
            return phone_code;
        }

        @Override
        public String getPhone() {
            return phone;
        }

        @Override
        public String getName() {
            return display_name;
        }

        @Override
        public String getAvatar() {
            return profile_picture;
        }

        @Override
        public String getState() {
            return state;
        }
    }
}
