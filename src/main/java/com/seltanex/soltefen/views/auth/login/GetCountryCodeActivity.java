/*
 * Shows a searchable country list and hands the chosen name and dialing code back to the caller.
 * Two string arrays become CountrySortModel entries: the full list, sorted by CountryComparator,
 * and a common list put in front of it unsorted. mAllCountryList is shared by the adapter, the
 * search watcher, the clear button and the click handler, and a search swaps the adapter to a
 * filtered copy. initView must run before loadDataOnCreate, because the listeners and loaders use
 * the adapter and list it creates.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.views.auth.login.area.CountryAdapter;
import com.seltanex.soltefen.views.auth.login.area.CountryComparator;
import com.seltanex.soltefen.views.auth.login.area.CountrySortModel;
import com.seltanex.soltefen.views.auth.login.area.GetCountryNameSort;
import com.seltanex.soltefen.views.auth.login.area.SideBar;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velvenor.freedom.tools.ChinesePinYinMap;

/**
 * 选择国家和区号页面
 */
public class GetCountryCodeActivity extends ActivityBase {
	
	@BindView(R.id.country_et_search)       EditText searchET;
	@BindView(R.id.country_rv)              RecyclerView countryRV;
	@BindView(R.id.country_iv_cleartext)    ImageView clearIV;
	@BindView(R.id.country_sidebar)         SideBar sideBar;
	@BindView(R.id.country_dialog)          TextView floatTV;

	/**
	 * Read without pinyin, so their sort letter and full spelling stay empty strings. These
	 * entries lead mAllCountryList until the first non-empty search removes them.
	 */
	private List<CountrySortModel> commCountryList;
	private List<CountrySortModel> mAllCountryList;
	private CountryAdapter mAdapter;
	private LinearLayoutManager mLM;
	private CountryComparator pinyinComparator;
	private GetCountryNameSort countryChangeUtil;

	@Override
	public int onCreateBase() {
		return R.layout.activity_get_country_code;
	}

	@Override
	protected void initActivityBaseView() {
		getActionbarBase().setTitle(R.string.choose_area);
		getActionbarBase().setElevation(0);
		initView();
	}

	@Override
	protected void loadDataOnCreate() {
		setListener();
		getCountryList();
		getCommCountryList();
	}

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    private void initView() {
		sideBar.setTextView(floatTV);
		mAllCountryList = new ArrayList<>();

		pinyinComparator = new CountryComparator();
		countryChangeUtil = new GetCountryNameSort();

		Collections.sort(mAllCountryList, pinyinComparator);
		mLM = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		countryRV.setLayoutManager(mLM);
		countryRV.setHasFixedSize(true);
		countryRV.setNestedScrollingEnabled(false);
		countryRV.setAdapter(mAdapter = new CountryAdapter());
		mAdapter.setData(mAllCountryList);
	}

	private void setListener() {
		// Clearing the text fires the watcher synchronously, and the watcher already shows the
		// master list. The re-sort then moves any common entries still present into comparator
		// order.
		clearIV.setOnClickListener(v -> {
			searchET.setText("");
			Collections.sort(mAllCountryList, pinyinComparator);
			mAdapter.setData(mAllCountryList);
		});

		searchET.addTextChangedListener(myTextWatcher);

		sideBar.setOnTouchingLetterChangedListener(s -> {
			// When the adapter reports -1 for the touched letter, the list stays where it is. Any
			// other position is scrolled to the top with no offset.
			int position = mAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mLM.scrollToPositionWithOffset(position, 0);
			}
		});

		mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<CountrySortModel>) (position, data) -> {
			// 获取输入搜索框中的值
			String inputContent = searchET.getText().toString();
			// 选择的国家名 + 区号
			String countryName, countryNumber;
			// While a filter is active the adapter shows a search result, so the same search is
			// run again over the master list to map the tapped position back to an entry.
			if (inputContent.length() > 0) {
				// 当输入框有值时，从过滤后的列表中找到选中的国家
				ArrayList<CountrySortModel> findCountry = (ArrayList<CountrySortModel>) countryChangeUtil.search(inputContent, mAllCountryList);
				countryName = findCountry.get(position).countryName;
				countryNumber = findCountry.get(position).countryNumber;
			} else {
				countryName = data.countryName;
				countryNumber = data.countryNumber;
			}
			// 返回数据，结束当前activity
			Intent intent = new Intent();
			// The caller reads the pick from the countryName and countryNumber extras. Leaving by
			// back press sets no result, so the caller sees RESULT_CANCELED.
			intent.putExtra("countryName", countryName);
			intent.putExtra("countryNumber", countryNumber);
			setResult(RESULT_OK, intent);
			Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
			finish();
		});
	}

	private void getCountryList() {
		mAllCountryList.addAll(getListFromRaw(true, R.array.country_code_list));
		Collections.sort(mAllCountryList, pinyinComparator);
		mAdapter.setData(mAllCountryList);
	}

	/**
	 * Inserted at index 0 after the full list was sorted, so the common entries lead in their
	 * resource order, ahead of the sorted entries. Running this before getCountryList would let
	 * that sort mix them in.
	 */
	private void getCommCountryList() {
		commCountryList = getListFromRaw(false, R.array.comm_country_code_list);
		mAllCountryList.addAll(0, commCountryList);
		mAdapter.setData(mAllCountryList);
	}

	/**
	 * 从资源数组中读取国家列表
	 */
	private List<CountrySortModel> getListFromRaw(boolean pinyin, int resId) {
		// Each array item has the form name*code: splitting on a literal asterisk turns "Name*44"
		// into countryName "Name" and countryNumber "44". An item with no asterisk throws
		// ArrayIndexOutOfBoundsException, which the catch swallows, so the result keeps only the
		// items parsed before it.
		List<CountrySortModel> mSortList = new ArrayList<>();
		try {
			String[] countryList = getResources().getStringArray(resId);
			for (String item : countryList) {
				String[] infos = item.split("\\*");
				String countryName = infos[0];
				String countryNumber = infos[1];

				// 汉字转换成拼音，如果找不到则取原来的值
				String fullSpell = "", country = "";
				// The sort letter comes from the pinyin spelling first; when that gives null, it
				// comes from the raw name. With pinyin false, both stay empty strings.
				if (pinyin) {
					fullSpell = ChinesePinYinMap.getFullPinyin(countryName);
                    country = countryChangeUtil.getSortLetterBySortKey(fullSpell);
					if (country == null) {
						country = countryChangeUtil.getSortLetterBySortKey(countryName);
					}
				}
				CountrySortModel sortModel = new CountrySortModel(countryName, countryNumber, fullSpell);
				sortModel.sortLetters = country;

				mSortList.add(sortModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mSortList;
	}


	/**
	 * 输入框改变监听
	 */
	private final SimpleTextWatcher myTextWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Detached while the body runs and re-attached at the end, so nothing done here can
			// re-enter the watcher.
			searchET.removeTextChangedListener(myTextWatcher);
			String keyWord = searchET.getText().toString();
			// 清空输入框判断
			if (keyWord.equals("")) {
				clearIV.setVisibility(View.INVISIBLE);
			} else {
                clearIV.setVisibility(View.VISIBLE);
			}
			// 输入框搜索匹配
			if (keyWord.length() > 0) {
				// Removes the common entries from the master list itself before searching. Later
				// searches and the empty-box view then use the list without them.
				mAllCountryList.removeAll(commCountryList);
				ArrayList<CountrySortModel> searchCountryList = (ArrayList<CountrySortModel>) countryChangeUtil.search(keyWord, mAllCountryList);
				mAdapter.setData(searchCountryList);
			} else {
				mAdapter.setData(mAllCountryList);
			}
			mLM.scrollToPositionWithOffset(0, 0);
			searchET.addTextChangedListener(myTextWatcher);
		}
	};

    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GetCountryCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

	private static final String TAG = "GetCountryCodeActivity";
    public static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;
}
