/*
 * Same creation order as ActivityBase but built on BoundActivity. Intent data is read before
 * super.onCreate, then the layout is set, views are initialised and data is loaded.
 */
package com.seltanex.soltefen.base.activity;

import android.os.Bundle;

public abstract class ActivityBaseBoundActivity extends BoundActivity {

	public int currentLayoutId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntentDataInActivityBase(savedInstanceState);
		super.onCreate(savedInstanceState);
		
		currentLayoutId = onCreateBase();
		// View initialisation runs exactly once here: via setContentView for a positive id, or
		// directly otherwise.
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
		initActivityBaseView();
	}
	
	protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);
	public abstract int onCreateBase();
	protected abstract void initActivityBaseView();
	protected abstract void loadDataOnCreate();

}
