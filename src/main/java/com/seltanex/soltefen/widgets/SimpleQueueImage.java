/*
 * Draws one fixed-size square cell of an upload queue for an UploadFileInterface item, switching
 * between picture, text, video and audio sub-layouts. setImageInfo stores the item and group and
 * does a full refresh. refresh can be called again with reloadImage false to update visibility and
 * durations without asking ImageLoaderHelper for the thumbnail again. Each branch ends by tagging
 * the cell with the item and setting the shared click listener, so one listener can tell cells
 * apart.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;

@SuppressWarnings("deprecation")
public class SimpleQueueImage extends LinearLayout{
	private ImageView image;
	private ImageView video;
	private RelativeLayout imageLayout;
	private RelativeLayout videoLayout;
	private RelativeLayout diaryLayout;
	private TextView tvDuration;
	private TextView diary;
	private UploadFileInterface moment;
	private int group;
	/**
	 * Computed once when the class is initialized, from the screen width less 26dp, split into
	 * four columns; for example a 1080px screen with dpToPx(26.0) giving 78 yields (1080 - 78) / 4
	 * = 250px.
	 */
	private static final int THUMB_WIDTH =
			(DeviceUtils.screenWPixels
			- DeviceUtils.dpToPx(26.0))
			/ 4;

	public int getGroup() {
		return group;
	}

	public SimpleQueueImage(Context context, AttributeSet attrs){
	    super(context, attrs);

	    init();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.photo_upload_uploadqueue_item, this, true);

        setGravity(Gravity.CENTER_VERTICAL);

        imageLayout=(RelativeLayout)findViewById(R.id.layoutImage);
        tvDuration=(TextView)findViewById(R.id.tvDuration);
        image=(ImageView)findViewById(R.id.uploadqueue_img);
        videoLayout=(RelativeLayout)findViewById(R.id.layoutVideo);
        video=(ImageView)findViewById(R.id.video);
        diaryLayout=(RelativeLayout)findViewById(R.id.layoutDiary);
        diary=(TextView)findViewById(R.id.tvDiary);
	}

	/**
	 * Measure specs from the parent are ignored: the cell is always THUMB_WIDTH square and every
	 * child is forced to exactly that size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(THUMB_WIDTH, THUMB_WIDTH);
		int count = getChildCount();
	    for (int i = 0; i < count; i++) {
	        View v = getChildAt(i);
	        v.measure(
	        		MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY), 
	        		MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY));
	    }
	}

	public void setImageInfo(View.OnClickListener listener, UploadFileInterface moment, int group, int position) {
		this.moment = moment;
		this.group = group;
		refresh(listener, true);
	}

	public void refresh(View.OnClickListener listener, boolean reloadImage){
		// INVISIBLE rather than GONE keeps the empty cell's space in its parent.
		if(moment==null){
			setVisibility(View.INVISIBLE);
			return;
		}
		
		setVisibility(View.VISIBLE);
		// Branches are checked in order; an item matching none of them keeps the views, tag and
		// listener from its previous binding.
		if (moment.isPicture()) {
			diaryLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			image.setMaxWidth(THUMB_WIDTH);
			if(reloadImage){
				// Local items load from their file path, remote ones from the small-size picture,
				// and the stored orientation is applied while resizing.
				String localImg = moment.isLocal()?moment.getLocalResPath():moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
				ImageLoaderHelper.getInstance().resizeAndRotate(localImg, image, THUMB_WIDTH, THUMB_WIDTH, moment.getOrientation());
			}
		    
		    setProcessState(listener, moment);
		}else if(moment.isText() && moment instanceof NMoment){
			NMoment moment = (NMoment) this.moment;
			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			diaryLayout.setVisibility(View.VISIBLE);
			diary.setText(moment.content);
		    
		    setProcessState(listener, this.moment);
		}else if (moment.isVideo()) {
			imageLayout.setVisibility(View.GONE);
			diaryLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			video.setMaxWidth(DeviceUtils.THUMB_WIDTH);
			// getDduration is treated as seconds and multiplied by 1000 for milliseconds. When it
			// is zero or less, the file is probed and the result is written back so later
			// refreshes skip the probe, and ..:.. is shown while the length is still unknown.
			if(moment.getDduration()>0){
				tvDuration.setText(DateHelper.getDurationFromMill(moment.getDduration()*1000L));
			}else{
				long duration = VideoHelper.getVideoDuration(moment.getLocalResPath());
				moment.setDduration(duration);
				if(moment.getDduration()>0){
					tvDuration.setText(DateHelper.getDurationFromMill(duration*1000L));
				}else{
					tvDuration.setText("..:..");
				}
			}
			tvDuration.setBackgroundResource(R.drawable.bg_video_mark);
			if(reloadImage){
				// The local file is preferred as the thumbnail source; the small remote picture is
				// used only when no local path is set.
				String url=null;
				if(!TextUtils.isEmpty(moment.getLocalResPath()))
					url=moment.getLocalResPath();
				else
					url=moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
				ImageLoaderHelper.getInstance().resize(url, video, THUMB_WIDTH, THUMB_WIDTH);
			}
			
			setProcessState(listener, moment);
		}else if(moment.isAudio()){
			imageLayout.setVisibility(View.GONE);
			diaryLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			video.setMaxWidth(DeviceUtils.THUMB_WIDTH);
			if(moment.getDduration()>0){
				tvDuration.setText(DateHelper.getDurationFromMill(moment.getDduration()*1000L));
			}else{
				long duration = VideoHelper.getVideoDuration(moment.getAudioPath());
				moment.setDduration(duration);
				if(moment.getDduration()>0){
					tvDuration.setText(DateHelper.getDurationFromMill(duration*1000L));
				}else{
					tvDuration.setText("..:..");
				}
			}
			tvDuration.setBackgroundResource(R.drawable.bg_audio_mark);
			if(reloadImage)
				video.setImageResource(R.drawable.av_uploading_audio);
			
			setProcessState(listener, moment);
		}
	}
	
	/**
	 * The queue_moment_tag lets a listener shared by many cells find which upload item was tapped.
	 */
	private void setProcessState(View.OnClickListener listener, UploadFileInterface uploadFile){
		this.setTag(R.id.queue_moment_tag, uploadFile);
		this.setOnClickListener(listener);
	}
}
