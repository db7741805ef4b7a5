/*
 * Supplies a shared base for screens: it fixes the order of the onCreate steps, binds the common
 * header views, and offers helpers for the action bar, status bar, navigation bar and keyboard.
 * Subclasses implement four hooks, which run in this order: getIntentDataInActivityBase,
 * onCreateBase, initActivityBaseView (through setContentView) and loadDataOnCreate. On every
 * resume the clipboard is checked for a code of the form "bebe#...#memo", and on the
 * Mice2020MainActivity screen a matching code can open FamilyRecommendActivity. Rx subscriptions
 * registered through addRxTask and the progress dialogs are released in onDestroy.
 */
package com.seltanex.soltefen.base.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.widgets.WaitingProgressDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.helper.ActivityDialogHelper;
import velvenor.freedom.tools.LogHelper;

import rx.Subscription;

public abstract class BaseActivityV2 extends AppCompatActivity implements ActivitySolteFenInterface {
	@BindView(R.id.ivBaseBack)
    protected ImageView ivBaseBack;
	@BindView(R.id.tvBaseTitle)
	protected TextView tvBaseTitle;
	@BindView(R.id.tvBaseOp)
	protected TextView tvBaseOp;

	/**
	 * Set to true by setActionBarBackBtnReallyColor once the back arrow has been tinted.
	 */
	private boolean changedABColor;

	/**
	 * Stays null until setActionBarTitleColor is called, and setTitle only recolors when it is
	 * non-null, so a color set later affects only later setTitle calls.
	 */
	private Integer titleColor;
	/**
	 * onResume and onPause always flip this flag and isUIPaused together, so the two are opposites
	 * after the first resume; before that both are false.
	 */
	public boolean isResuming = false;
	public boolean isUIPaused = false;
	/**
	 * Holds the value returned by onCreateBase; a value of zero or below means the subclass
	 * supplies its own content view.
	 */
	public int currentLayoutId; //当前的布局文件ID

	/**
	 * Soft references let an entry's subscription be cleared by the collector, and onDestroy skips
	 * such entries.
	 */
	private List<SoftReference<Subscription>> mRxSubscriptionList;

	public AppCompatBaseActivity.PendingTransitionStyle mPendingTransitionStyle = AppCompatBaseActivity.PendingTransitionStyle.AnimSliding;

	/**
	 * Called before super.onCreate and given the saved-state bundle, which is null on a first
	 * launch; views and the action bar are not ready yet at this point.
	 */
	protected abstract void getIntentDataInActivityBase(Bundle b);
	/**
	 * Returns a layout resource id; if it is zero or below, the subclass is expected to have set
	 * its own content before onCreate binds the views.
	 */
	public abstract int onCreateBase();
	protected abstract void initActivityBaseView();
	protected abstract void loadDataOnCreate();

	@Override
	protected void attachBaseContext(Context newBase) {
		// Below API 26 the base context is used as is; from API 26 on it is wrapped by
		// LocalizationUtils.initLanguage before the framework attaches it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			super.attachBaseContext(newBase);
		} else {
			super.attachBaseContext(LocalizationUtils.initLanguage(newBase));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The transition style is applied before super.onCreate, so the enter animation is set for
		// this launch.
		overridePendingTransitionStyle(getPendingTransitionStyle());
		getIntentDataInActivityBase(savedInstanceState);
		super.onCreate(savedInstanceState);
		initActionbar();
		setNavBarColorRes(R.color.white);
		currentLayoutId = onCreateBase();
		// Both branches end with ButterKnife.bind and initActivityBaseView: the positive branch
		// reaches them through the overridden setContentView.
		if(currentLayoutId > 0) {
			setContentView(currentLayoutId);
		} else {
			ButterKnife.bind(this);
			initActivityBaseView();
		}
        loadDataOnCreate();

		// Runs last, after data loading has been started, so it reads the launch intent of a fully
		// created screen.
		checkStatistics();
	}

	private void initActionbar() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			ViewHelper.fixActionBarTitleGap(getWindow());
		}
		hideActionBarShadow();
	}

	/**
	 * Assumes an action bar exists; the cast relies on the custom view's parent being a Toolbar,
	 * and zeroing its insets lets the custom layout span the full width.
	 */
	public void setCustomActionBarView(int layoutId) {
		getSupportActionBar().setCustomView(layoutId);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		Toolbar toolbar = (Toolbar) getSupportActionBar().getCustomView().getParent();
		toolbar.setContentInsetStartWithNavigation(0);
		toolbar.setContentInsetsAbsolute(0, 0);
	}

	public void showBackBtn() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

    public void hideBackBtn() {
        if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

	/**
	 * Takes a color resource id, while setActionBarBackBtnReallyColor takes a resolved color
	 * value.
	 */
	public void setActionBarBackBtnColor(int iColorRes) {
		setActionBarBackBtnReallyColor(ResourceUtils.getColorResource(iColorRes));
	}

    public void setActionBarTitleColor(int iColorRes) {
        titleColor = ResourceUtils.getColorResource(iColorRes);
    }

	@Optional
	@OnClick(R.id.ivBaseBack)
	void onClickBaseBack(View view) {
		onBackPressed();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		customTitleColor();
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		customTitleColor();
	}

	/**
	 * Wraps the whole current title in a single color span. It calls super.setTitle because
	 * calling the overridden setTitle would re-enter this method without end.
	 */
	private void customTitleColor() {
		if(titleColor!=null) {
			Spannable spannable = new SpannableString(getTitle());
			spannable.setSpan(new ForegroundColorSpan(titleColor), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			super.setTitle(spannable);
		}
	}

	/**
	 * Tints the back_appmain drawable with SRC_ATOP, which keeps its shape and replaces its color,
	 * then installs it as the up indicator. An action bar is required.
	 */
	public void setActionBarBackBtnReallyColor(int iColor) {
		changedABColor = true;
		Drawable upArrow = ResourceUtils.getDrawable(R.drawable.back_appmain);
		upArrow.setColorFilter(iColor, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	public void setActionbarColorRes(int iColorRes) {
        setActionbarColor(ResourceUtils.getColorResource(iColorRes));
	}

	public void setActionbarColor(int iColor) {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(iColor));
	}

	public void showActionBar() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().show();
		}
	}

	public void hideActionBar() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

    /**
     * Elevation 0 removes the shadow below the bar; initActionbar calls this for every screen.
     */
    public void hideActionBarShadow() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

	/**
	 * Every layout set by id goes through here, so views are bound and initActivityBaseView runs
	 * right after inflation, each time setContentView is called.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
		initActivityBaseView();
	}

	//修改NavBar的颜色
	public void setNavBarColorRes(int color) {
        setNavBarColor(ResourceUtils.getColorResource(color));
	}

	public void setNavBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

	public void setStatucBarColor(int colorRes) {
		getWindow().setStatusBarColor(ResourceUtils.getColorResource(colorRes));
	}

	public void setStatusBarTransparent() {
		// FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, so content may draw
		// behind the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

    public void setActionBarTransparent() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

	public void setStatusBarTransparentWithoutNavBar() {
		// The translucent-status flag is cleared and the bar background is drawn with a
		// transparent color instead; LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content sit under
		// the status bar with stable insets.
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

    public void setNavBarTransparent() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public void clearNavBarTransparent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

	/**
	 * On the Meizu branch the vendor dark-icon bit is cleared; otherwise, when DeviceUtils.isUpAsM
	 * holds, the visibility is reset to STATUS_BAR_VISIBLE, which is 0 and replaces every other
	 * system UI flag too.
	 */
	public void setStatusBarLightColor() {
        if(DeviceUtils.isMeizu()) {
            FlymeSetStatusBarLightMode(getWindow(), false);
        }
        else if (DeviceUtils.isUpAsM()) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
        }
	}

    /**
     * The checks are tried in order and only the first match runs, so a device matching isXiaomi
     * never reaches the standard LIGHT_STATUS_BAR path.
     */
    public void setStatusBarDarkTheme() {
        if(DeviceUtils.isXiaomi()) {
            MIUISetStatusBarLightMode(this, true);
        } else if(DeviceUtils.isMeizu()) {
            FlymeSetStatusBarLightMode(getWindow(), true);
        } else if(DeviceUtils.isUpAsM()) {
            Window window = this.getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boole 成功执行返回true
     */
    private static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Reads a static bit from one hidden field and the window's current flags from another,
        // sets or clears that bit, and writes the attributes back; any reflection failure leaves
        // result false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param activity 需要设置的 activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回 true
     */
    private static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // setExtraFlags takes (value, mask): passing the flag as both sets the bit, and
                // passing 0 with the flag as mask clears it.
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                // Returns at once when the vendor call is unavailable, so the standard visibility
                // flags below are then never applied.
                return false;
            }

            try {
                // From API 23 on, the standard flags are also set; choosing light icons resets the
                // visibility to 0, which clears every flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

	/**
	 * Subclasses override this to choose their animation; a null return falls back to AnimSliding.
	 */
	protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
		return AppCompatBaseActivity.PendingTransitionStyle.AnimSliding;
	}

	private void overridePendingTransitionStyle(AppCompatBaseActivity.PendingTransitionStyle pendingTransitionStyle) {
		if (pendingTransitionStyle == null) {
			mPendingTransitionStyle = AppCompatBaseActivity.PendingTransitionStyle.AnimSliding;
		} else {
			mPendingTransitionStyle = pendingTransitionStyle;
		}
		updatePendingTransitionStyle();
	}

	/**
	 * AnimSliding and any unlisted value use a window animation style instead of
	 * overridePendingTransition, so the style stays on the window for later transitions as well.
	 */
	private void updatePendingTransitionStyle() {
		switch (mPendingTransitionStyle) {
			case None:
				overridePendingTransition(0, 0);
				break;
			case AnimFade:
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case AnimScale:
				overridePendingTransition(R.anim.scale_in_activity, R.anim.fade_out);
				break;
			case AnimSlidingUp:
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
				break;
			case AnimSliding:
			default:
				getWindow().setWindowAnimations(R.style.activitySlidingAnimation);
				break;
		}
	}

	/**
	 * Posts launch statistics at most until the processor's launchStatisticsFlag is set;
	 * byCategory is true when the "category" extra is present, even if its value is null.
	 */
	private void checkStatistics() {
		if (StatisticsProcesser.getInstance().launchStatisticsFlag)
			return;
		ThreadHelper.runOnPrimeThread(() -> {
			boolean byCategory = getIntent() != null && getIntent().hasExtra("category");
			String category = getIntent() != null ? getIntent().getStringExtra("category") : null;
			String type = getIntent() != null ? getIntent().getStringExtra("type") : null;
			StatisticsProcesser.getInstance().postLaunchStatistics(byCategory, category, type);
		});
	}

    /**
     * Null subscriptions are ignored, and the list is created on first use.
     */
    public void addRxTask(Subscription sub) {
        if (sub == null) return;
        if (mRxSubscriptionList == null) {
            mRxSubscriptionList = new ArrayList<>();
        }
        mRxSubscriptionList.add(new SoftReference<>(sub));
    }

	@Override
	protected void onResume() {
		super.onResume();

		isUIPaused = false;
		isResuming = true;
		MobclickAgent.onResume(this);//umeng

		// 剪切板读取延时
		if (DeviceUtils.isUpAsQ()) {
			// From the isUpAsQ check onward the clipboard read is posted to the UI thread later,
			// after 200 ms if GlobalData.gFlag4Clipboard is set and after 2000 ms otherwise; on
			// older versions it runs at once.
			int delayMs = GlobalData.gFlag4Clipboard ? 200 : 2000;
			ThreadHelper.postUIThreadDelayed(this::checkInviteCode, delayMs, TimeUnit.MILLISECONDS);
		} else {
			checkInviteCode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isUIPaused = true;
		isResuming = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The helper dialog is removed before super.onDestroy, and the processing dialog is
		// dismissed afterwards.
		hideProgressDialog();

		super.onDestroy();

		if(processingDialog != null) {
		    processingDialog.dismiss();
		    processingDialog = null;
        }

		// Unsubscribes every subscription that is still reachable, then drops the list, so any
		// addRxTask after this starts a new list.
		if (mRxSubscriptionList!= null) {
			for (SoftReference<Subscription> sr : mRxSubscriptionList) {
				if (sr == null || sr.get() == null)
					continue;
				sr.get().unsubscribe();
			}
			mRxSubscriptionList.clear();
			mRxSubscriptionList = null;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action bar's home/up item is handled as a back press, which matches initActionbar
		// enabling the up button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void hideProgressDialog() {
        ActivityDialogHelper.removeDialog(this);
	}

	@Override
	public void showWaitingUncancelDialog() {
	    // Posted with runOnUiThread so it can be called from background threads.
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityDialogHelper.showWaitingUncancelDialog(BaseActivityV2.this);
            }
        });
	}

	@Override
	public void showDataLoadProgressDialog() {
		// Does nothing while paused, so a load started in the background shows no dialog.
		if(isUIPaused)
			return;
		ActivityDialogHelper.showDataLoadProgressDialog(this);
	}

	/**
	 * At most one processing dialog is kept: showProcessingDialog dismisses the previous one
	 * before storing the new one.
	 */
	private WaitingProgressDialog processingDialog;
    public void showProcessingDialog() {
        runOnUiThread(() -> {
            if (processingDialog != null) {
                processingDialog.dismiss();
            }

            processingDialog = WaitingProgressDialog.Companion.showIt(getSupportFragmentManager());
        });
    }

    public void setProcessingDialogProgress(int progress) {
        // The duplicate-progress check runs on the calling thread, before the UI-thread post.
        if(processingDialog!=null && processingDialog.getProgress() == progress)
            return;

        runOnUiThread(() -> {
            if(processingDialog==null)
                return;

            // Values 0 to 99 update the dialog; anything else ends it, e.g. 100 or -1 dismisses
            // the dialog and clears the field.
            if(progress>=0 && progress<100) {
                processingDialog.setProgress(progress);
            } else {
                processingDialog.dismiss();
                processingDialog = null;
            }
        });
    }

	@Override
	public void finish() {
		super.finish();
		// The style is applied again after super.finish, so the exit animation matches the entry
		// style.
		overridePendingTransitionStyle(getPendingTransitionStyle());
	}

	@Override
	public void supportPostponeEnterTransition() {
		// Below API 22 postponing is skipped, so the enter transition starts right away.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
			super.supportPostponeEnterTransition();
		}
	}

	@Override
	public void supportStartPostponedEnterTransition() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
			super.supportStartPostponedEnterTransition();
		}
	}

    /**
     * Only the first clip item is read. A match must both start with "bebe#" and end with "#memo",
     * e.g. "bebe#ABC#memo"; "bebe#ABC" is ignored.
     */
    public void checkInviteCode() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();

        if (cd == null || cd.getItemCount() <= 0) {
            return;
        }
        ClipData.Item item = cd.getItemAt(0);
        if (item.getText() == null) {
            return;
        }

        String code = item.getText().toString();
        if (code != null && code.startsWith("bebe#")
                && code.endsWith("#memo")) {
            // The code is stored and onClipboardCodeGet is called before the login check, so
            // subclasses see it even with no signed-in user.
            GlobalData.gConnectId = code;
            onClipboardCodeGet(code);
            if (!UserProvider.hasUser())
                return;

            // A server request needs a user, an available network and a non-empty auth token, and
            // it is made only when this screen is a Mice2020MainActivity.
            if (UserProvider.hasUser() && NetworkUtils.isNetAvailable()
                    && !TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                LogHelper.e("邀请指令:" + code);

				if (this instanceof Mice2020MainActivity) {
					FamilyServerFactory.preAccepted(code, new THDataCallback<InvitationForFamiHouse>() {
						@Override
						public void dataLoadSuccess(int statusCode, InvitationForFamiHouse house) {
							// Each returned invitation becomes one RecommendModel in the bean
							// passed to FamilyRecommendActivity; with no invitations nothing is
							// launched.
							if (house != null && house.family_invitations != null) {
								FamilyRecommendActivity.EnterBean bean = new FamilyRecommendActivity.EnterBean("register_code2confirm");
								bean.data = new ArrayList<>();
								for (InvitationForFamiHouse.Invitation invitation : house.family_invitations) {
									bean.data.add(new RecommendModel(invitation));
								}
								FamilyRecommendActivity.launchActivity(BaseActivityV2.this, bean);
							}
							// Cleared on every success response, including one with no house.
							GlobalData.g_member_application_loading = null;
						}

						@Override
						public void dataLoadFail(int statusCode, ServerError error) {
							// A failure is only logged; GlobalData.g_member_application_loading
							// keeps its value in that case.
							LogHelper.e("H5c", "EEE");
						}
					});
				}
			}
        }
    }

    /**
     * Empty hook that subclasses override to react to a matching clipboard code.
     */
    public void onClipboardCodeGet(String code) {

    }

    /**
     * The clipboard is not cleared by checkInviteCode, so each resume handles the same code again
     * until this method runs.
     */
    public void clearClipboard() {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return;
            // clearPrimaryClip exists from API 28; before that the clip is replaced with empty
            // plain text. Either way gLatestInviteKey is reset, and any exception is printed
            // instead of thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cm.clearPrimaryClip();
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            FamilyServerFactory.gLatestInviteKey = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
     */
    public void showSoftInput(View view) {
	    ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the content root when nothing has focus, so a window token is still
        // available.
        View v = getCurrentFocus() != null ? getCurrentFocus() : findViewById(android.R.id.content);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 请求权限
     */
    public void requestPermission(DataCallback<Boolean> callback, String ...permission) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(permission)
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (callback != null) {
                            callback.dataLoadSuccess(aBoolean);
                        }
                    }
                });
    }

    /**
     * 前往应用权限设置
     */
    public void openAppSettings() {
        // Opens the system details page for this package; the result comes back to
        // onActivityResult with REQUEST_PERMISSION_SETTING as the request code.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * Uses the application context, so it can be called without an activity; it applies the same
     * prefix and suffix test as checkInviteCode, and any Throwable gives false.
     */
    public static boolean hasInviteCode() {
        try {
            ClipboardManager cm = (ClipboardManager) SolteFenApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = cm.getPrimaryClip();
            if (null == cd) return false;

            if (cd.getItemCount() > 0) {
                ClipData.Item item = cd.getItemAt(0);

                if (TextUtils.isEmpty(item.getText())) {
                    return false;
                }

                String code = item.getText().toString();
                if (code != null && code.startsWith("bebe#")
                        && code.endsWith("#memo")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Request code for the settings screen opened by openAppSettings.
     */
    private static final int REQUEST_PERMISSION_SETTING = 24325;
}
