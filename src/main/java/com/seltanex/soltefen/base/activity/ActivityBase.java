/*
 * Template activity that fixes the creation order. It reads intent data before the superclass
 * onCreate, then chooses a layout, builds the views, and only then loads data.
 */
package com.seltanex.soltefen.base.activity;

import android.os.Bundle;

public abstract class ActivityBase extends ExtraToolbarBoundActivity {

	public int currentLayoutId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so subclasses can read extras or saved state before the
		// parent's setup.
		getIntentDataInActivityBase(savedInstanceState);
		super.onCreate(savedInstanceState);
		
		currentLayoutId = onCreateBase();
		// A positive id goes through the overridden setContentView, which calls
		// initActivityBaseView. Zero or negative means the subclass builds its own view, so init
		// is called directly.
		if(currentLayoutId > 0)
		{
			setContentView(currentLayoutId);
		}
		else
		{
			initActivityBaseView();
		}
		loadDataOnCreate();
	}
	
	@Override
	public void setContentView(int layoutResID){
		super.setContentView(layoutResID);
		// Any later setContentView call also reruns view initialisation.
		initActivityBaseView();
	}
	
	//在setContentView之前调用，主要用于获取界面扩展属性
	protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
	//设置界面资源ID，如果初始化界面，则传入0
	public abstract int onCreateBase();
	//如果界面资源ID传入0，则必须在该方法中初始化界面
	protected abstract void initActivityBaseView();
	//初始化界面之后获取界面需要的数据
	protected abstract void loadDataOnCreate();

}
