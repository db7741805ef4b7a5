/*
 * Gives upload helpers a shared way to report progress: each notifyListener call records the
 * state, which getState later returns, and forwards progress, state and an optional extra string
 * to the listener, passing null as the task argument. Subclasses must supply deleteUpload.
 */
package com.seltanex.soltefen.uploader.helpers;

import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;

public abstract class BaseUploadHelper {
	protected ITHUploadTaskListener mListener;
	private int latestState;

	public BaseUploadHelper(ITHUploadTaskListener listener){
		mListener=listener;
	}

	public void notifyListener(double progress, int state){
		notifyListener(progress,state,null);
	}
	public void notifyListener(double progress, int state, String extraParam){
		latestState=state;
		if (null!=mListener){
			mListener.onTHUploadTaskStateChangedListener(null,progress,state,extraParam);
		}
	}
	public abstract void deleteUpload();

	public int getState(){
		return latestState;
	}
}
