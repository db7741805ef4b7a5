/*
 * Shows a two-page photo album in an OpenGL surface, with page curls and two covers (front and
 * back) that swing open. Touch input decides the gesture. After a press moves past the touch slop,
 * it either swings a cover through the renderer's moveCover, which returns an angle, or starts a
 * page curl with startCurl and drives it with updateCurlPos. On release, a short eased animation
 * starts. onDrawFrame is called back by CurlRenderer through its Observer interface; it steps that
 * animation, then either settles the cover flags or swaps the three CurlMesh roles and moves
 * mCurrentIndex. Listener callbacks are posted to the UI thread.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class AlbumView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer
{
	private final boolean mRenderLeftPage;
	private final boolean mEnableTouchPressure = false;
	/**
	 * Stays -1 until the renderer reports the page texture size through onPageSizeChanged; until
	 * then updatePages does nothing.
	 */
	private int mPageBitmapHeight = -1;
	private int mPageBitmapWidth = -1;
	private PageProvider mPageProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private CurlPageGestureListener mCurlPageGestureListener;
	private DrawFrameListener mDrawFrameListener;

	/**
	 * These three meshes swap roles. Whichever one mPageCurl holds is the one that bends, and
	 * startCurl and onDrawFrame reassign the fields instead of copying textures.
	 */
	private CurlMesh mPageLeft;
	private CurlMesh mPageRight;
	private CurlMesh mPageCurl;

	/**
	 * Pointer position in renderer coordinates, after mRenderer.translate. onTouch always sets the
	 * pressure to 0.8, which gives the curl radius in updateCurlPos.
	 */
	private class PointerPosition
	{
		PointF mPos;
		float mPressure;

		PointerPosition()
		{
			mPos = new PointF();
		}
	}
	private PointerPosition mPointerPos = new PointerPosition();
	private CurlRenderer mRenderer;
	private boolean mAnimate = false;
	private long mAnimationStartTime;
	/**
	 * Only the initial value is 300. Every release in onTouch overwrites it with 125 ms.
	 */
	private long mAnimationDurationTime = 300;
	private final PointF mAnimationSource = new PointF();
	private final PointF mAnimationTarget = new PointF();

	/**
	 * Scratch vectors for updateCurlPos. setCurlPos normalises mCurlDir in place and may redirect
	 * it.
	 */
	private final PointF mCurlDir = new PointF();
	private final PointF mCurlPos = new PointF();
	private CurlRenderer.CurlState mCurlState = CurlRenderer.CurlState.NONE;
	/**
	 * Holds SET_CURL_TO_LEFT or SET_CURL_TO_RIGHT. onDrawFrame reads it only on the page-curl
	 * path, never for cover flips.
	 */
	private int mAnimationTargetEvent;
	/**
	 * Spread index: the left page shows page mCurrentIndex-1 and the right page shows page
	 * mCurrentIndex. It ranges from 0 to the provider's page count.
	 */
	private int mCurrentIndex = 0;
	
	/**
	 * A cover's "flipped" flag is cleared while that cover is moving. onDrawFrame sets it again
	 * only if the move ends at 180 degrees.
	 */
	boolean isFirstCoverFlipped = false;
	boolean isFirstCoverFlipping = false;
	
	boolean isSecondCoverFlipped = false;
	boolean isSecondCoverFlipping = false;
	
	/**
	 * Press position in renderer coordinates. When a curl starts, its x is snapped to the outer
	 * page edge.
	 */
	private final PointF   mDragStartPos = new PointF();
	/**
	 * Horizontal velocity in pixels per second, computed with units of 1000. It is not cleared on
	 * ACTION_DOWN.
	 */
	private float last_velocity_x = 0;

	private AlbumAnimationListener mAnimationListener;
	private static final int SET_CURL_TO_LEFT  = 1;
	private static final int SET_CURL_TO_RIGHT = 2;

	public interface PageProvider
	{
		public int getPageCount();
		public void updatePage(CurlPage page, int width, int height, int index);
		public DeferedBitmap getCoverBitmap();
		public boolean isStandard();
	}

	public interface CurlPageGestureListener
	{
		/**
		 * 点击
		 * @param pageIndex
		 */
		public void onSingleTap(int pageIndex);
	}

	public interface DrawFrameListener{
		/**
		 * 帧绘制完成
		 */
		void onDrawFrameFinished();
	}

	/**
	 * Last angle returned by mRenderer.moveCover. Its absolute value 180 means the cover finished
	 * flipped, and 0 means it finished back in place.
	 */
	private float mAngle = 0;
	private CurlRenderer.Cover mCurrCover = CurlRenderer.Cover.FIRST;
	private Utils.OnCoverMovedListener mOnCoverMovedListener;
	public AlbumView(Context context)
	{
	    super(context);
	    mRenderLeftPage = true;
	    init(context);
	    setWillNotDraw(false);
	}

	/**
	 * The defStyle argument is ignored.
	 */
	public AlbumView(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs);
	}
	
	public AlbumView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    mRenderLeftPage = true;
	    init(context);
	}

	/**
	 * Posts to the UI thread, so the listener runs there whichever thread calls this, including
	 * during onDrawFrame.
	 */
	private void dispatchAnimationEnd(){
		if(mAnimationListener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAnimationListener.onAnimationEnd();
				}
			});
		}

	}

	/**
	 * Activity.runOnUiThread runs the action at once when already on the UI thread. The View.post
	 * fallback always queues it.
	 */
	private void runOnUiThread(Runnable action) {
		if(getContext() instanceof Activity) {
			((Activity) getContext()).runOnUiThread(action);
		} else {
			post(action);
		}
	}

	private void dispatchAnimationRunning(){
		if(mAnimationListener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAnimationListener.onAnimationRunning();
				}
			});
		}
	}
	
	public int getCurrentIndex(){
		return mCurrentIndex;
	}
	
	/**
	 * Adds one for each flipped cover. For example, index 2 with only the front cover flipped
	 * gives 3.
	 */
	public int getCurrentPage(){
		int ret = mCurrentIndex;
		
		if(isFirstCoverFlipped){
			ret++;
		}
		
		if(isSecondCoverFlipped){
			ret++;
		}
		
		return ret;
	}

	/**
	 * Uses an 8-bit RGBA config with no depth or stencil buffer and a translucent surface drawn on
	 * top. RENDERMODE_WHEN_DIRTY means a frame is drawn only after requestRender.
	 */
	private void init(Context context)
	{
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mRenderer = new CurlRenderer(this, this, context, new RemoteLoadingListener() {
			@Override
			public void onLoadingComplete() {
				refreshCover();
			}
		});
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setOnTouchListener(this);

		// Even though left and right pages are static we have to allocate room
		// for curl on them too as we are switching meshes.
		mPageLeft = new CurlMesh(10);
		mPageRight = new CurlMesh(10);
		mPageCurl = new CurlMesh(10);
		
	}
	
	/**
	 * The renderer turns the pointer position into the cover's angle. Listeners receive the
	 * absolute angle, so the direction of swing is dropped.
	 */
	private void moveCover(CurlRenderer.Cover cover){
		mCurrCover = cover;
		mAngle = mRenderer.moveCover(mPointerPos.mPos, cover);
		if (mOnCoverMovedListener!=null){
			mOnCoverMovedListener.onCoverMoved(cover, Math.abs(mAngle));
		}
		requestRender();
		dispatchAnimationRunning();
	}

	/**
	 * Animation step, run once per rendered frame. The pointer is rebuilt from mAnimationSource
	 * each time and moved by an eased fraction of the distance to the target. Both axes use the
	 * same ease-out curve, 1-q³(3-2q) with q = 1-progress. For example, halfway (progress 0.5)
	 * gives 0.75.
	 */
	@Override
	public void onDrawFrame()
	{
		if (!mAnimate) {
			return;
		}

		long currentTime = System.currentTimeMillis();
		mPointerPos.mPos.set(mAnimationSource);
		float progress = (currentTime - mAnimationStartTime)
				/ (float)mAnimationDurationTime;
		float progressX = 1 - progress;
		float progressY = 1 - progress;
		progressY = 1 - progressY*progressY*progressY*(3-2*progressY);
		progressX = 1 - progressX*progressX*progressX*(3-2*progressX);
		mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x)
				* progressX;
		mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y)
				* progressY;

		// A cover animation has no time limit. It ends only when the renderer reports an angle of
		// exactly 0 or 180, and moveCover is called every frame until then.
		if (isFirstCoverFlipping || isSecondCoverFlipping){
			if (isFirstCoverFlipping){
				moveCover(CurlRenderer.Cover.FIRST);
				isFirstCoverFlipped = false;
			}else{
				moveCover(CurlRenderer.Cover.SECOND);
				isSecondCoverFlipped = false;
			}

			if (Float.compare(Math.abs(mAngle), 180.0f)==0 || Float.compare(Math.abs(mAngle), 0.0f)==0){
				isFirstCoverFlipping = false;
				isSecondCoverFlipping = false;
				mAnimate = false;

				if (Float.compare(Math.abs(mAngle), 180.0f)==0){
					if (mCurrCover == CurlRenderer.Cover.FIRST){
						isFirstCoverFlipped = true;
					}else{
						isSecondCoverFlipped = true;
					}
				}
				dispatchAnimationEnd();//移动完成
			}
			return;
		}else if (currentTime >= mAnimationStartTime+mAnimationDurationTime)
		{
			// The curled mesh becomes the static right page, and the old right mesh is removed and
			// kept as the spare curl mesh. A curl that started on the left goes back one spread,
			// for example from index 3 to 2.
			if (mAnimationTargetEvent == SET_CURL_TO_RIGHT)
			{
				// Switch curled page to right.
				mPageCurl.isMeshFlipped = false;
				CurlMesh right = mPageCurl;
				CurlMesh curl = mPageRight;
				right.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
				right.reset();
				mRenderer.removeCurlMesh(curl);
				mPageCurl = curl;
				mPageRight = right;
				if(mCurlState == CurlRenderer.CurlState.LEFT)
					mCurrentIndex--;
			} else if (mAnimationTargetEvent == SET_CURL_TO_LEFT)
			{
				// Switch curled page to left.
				mPageCurl.isMeshFlipped = true;
				CurlMesh left = mPageCurl;
				CurlMesh curl = mPageLeft;
				left.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
				left.reset();
				mRenderer.removeCurlMesh(curl);
				mPageCurl = curl;
				mPageLeft = left;
				if(mCurlState == CurlRenderer.CurlState.RIGHT)
					mCurrentIndex++;
			}

			mCurlState = CurlRenderer.CurlState.NONE;
			mAnimate = false;
			
			dispatchAnimationEnd();//移动完成
			requestRender();
		}
		else
		{
			updateCurlPos(mPointerPos);
		}
	}
	@Override
	public void onDrawFrameFinished(){
		if(mDrawFrameListener != null){
			mDrawFrameListener.onDrawFrameFinished();
		}
	}

	/**
	 * Stores the texture size that updatePage needs, so this is where updatePages first gets past
	 * its size check.
	 */
	@Override
	public void onPageSizeChanged(int width, int height)
	{
		mPageBitmapWidth = width;
		mPageBitmapHeight = height;
		updatePages();
		requestRender();
		if(null != mSizeChangedObserver)
			mSizeChangedObserver.onPageSizeChanged(width,height);
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh){
		super.onSizeChanged(w, h, ow, oh);
		requestRender();
		if(null != mSizeChangedObserver)
			mSizeChangedObserver.onSizeChanged(w,h);
	}

	@Override
	public void onSurfaceCreated()
	{
		// We need to regenerate texture ids
		mPageLeft.resetTexture();
		mPageRight.resetTexture();
		mPageCurl.resetTexture();
	}
	
	/**
	 * Input is ignored while animating or without a provider, and any event whose action index is
	 * not 0 is refused. Returning false on ACTION_DOWN means the view gets no further events for
	 * that gesture.
	 */
	@SuppressLint("DrawAllocation") 
	@Override
	public boolean onTouch(View view, MotionEvent me)
	{
		if (mAnimate || mPageProvider == null)
		{
			return false;
		}
		
		if (me.getActionIndex()>0)
			return false;

		RectF rightRect = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT);
		RectF leftRect = mRenderer.getPageRect(CurlRenderer.CurlState.LEFT);

		// Convert touch point from screen to bitmap coordinates
		mPointerPos.mPos.set(me.getX(), me.getY());
		mRenderer.translate(mPointerPos.mPos);
		
		// With pressure fixed at 0.8, updateCurlPos uses a radius of page width/3 × 0.2. For
		// example, a width of 300 gives a radius of 20.
		mPointerPos.mPressure = 0.8f;

		// The raw screen position is kept for the slop test. The press is refused on the first
		// spread while the front cover is closed and the press is left of the right page, or on
		// the last spread once the back cover is flipped and the press is right of the left page.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			mFirstEventPos.set(new PointF(me.getX(),me.getY()));
			mPossibleTapGesture = true;
			if(mVelocityTracker == null)
				mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(me);
			mDragStartPos.set(mPointerPos.mPos);
			if((mCurrentIndex == 0 && !isFirstCoverFlipped && mDragStartPos.x<rightRect.left) ||
					(mCurrentIndex == mPageProvider.getPageCount() && isSecondCoverFlipped && mDragStartPos.x>leftRect.right)){
				return false;
			}
		}else if (me.getAction() == MotionEvent.ACTION_MOVE ) {
			float dx = mFirstEventPos.x - me.getX();
			float dy = mFirstEventPos.y - me.getY();
			// The first move past the slop compares squared distances and picks the gesture: front
			// cover, then back cover, otherwise a page curl. No curl starts while the front cover
			// is unflipped or the back cover is flipped.
			if (mPossibleTapGesture && (dx*dx+dy*dy)> Math.pow(ViewConfiguration.get(getContext()).getScaledTouchSlop(), 2)){// tap
				mPossibleTapGesture = false;
				if(canFlipFirstCover()){
					isFirstCoverFlipped = false;
					isFirstCoverFlipping = true;
					moveCover(CurlRenderer.Cover.FIRST);
					return true;
				}else if(canFlipSecondCover()){
					isSecondCoverFlipped = false;
					isSecondCoverFlipping = true;
					moveCover(CurlRenderer.Cover.SECOND);
					return true;
				}else if(!isFirstCoverFlipped || isSecondCoverFlipped){
					mCurlState = CurlRenderer.CurlState.NONE;
					mAnimate = false;
					return false;
				}
				
				// Left curls need a previous spread and right curls need a next one. The start x
				// is snapped to the outer page edge, so updateCurlPos measures the drag from the
				// page corner.
				if (mDragStartPos.x<rightRect.left && mCurrentIndex>0)
				{
					mDragStartPos.x = leftRect.left;
					startCurl(CurlRenderer.CurlState.LEFT);
				}
				else if (mDragStartPos.x>=rightRect.left && mCurrentIndex<mPageProvider.getPageCount())
				{
					mDragStartPos.x = rightRect.right;
					startCurl(CurlRenderer.CurlState.RIGHT);
				}
				return mCurlState == CurlRenderer.CurlState.NONE ? false : true; // Whether user activated curling
			} else { // flip
				mVelocityTracker.addMovement(me);
				mVelocityTracker.computeCurrentVelocity(1000);
				last_velocity_x = mVelocityTracker.getXVelocity();
				if (!isFirstCoverFlipped && isFirstCoverFlipping){
					moveCover(CurlRenderer.Cover.FIRST);
					return true;
				}else if (!isSecondCoverFlipped && isSecondCoverFlipping){
					moveCover(CurlRenderer.Cover.SECOND);
					return true;
				}else if(isFirstCoverFlipped && !isSecondCoverFlipped){
					updateCurlPos(mPointerPos);
				}
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP ||
				me.getAction() == MotionEvent.ACTION_CANCEL) {

			// A release or cancel that never passed the slop counts as a tap. The left page
			// reports index*2-1 and the right page reports index*2; for example, index 2 gives 3
			// and 4.
			if(mPossibleTapGesture){// tap
				if(isOnRect(leftRect, mPointerPos.mPos)){
					if(mCurlPageGestureListener != null){
						mCurlPageGestureListener.onSingleTap(mCurrentIndex*2-1);
					}
				}else if(isOnRect(rightRect, mPointerPos.mPos)){
					if(mCurlPageGestureListener != null){
						mCurlPageGestureListener.onSingleTap(mCurrentIndex*2);
					}
				}
				return true;
			}// flip
			// A release with no curl and no moving cover is consumed without animating.
			if (mCurlState == CurlRenderer.CurlState.NONE && !isFirstCoverFlipping && !isSecondCoverFlipping){
				return true;
			}
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			mAnimate = true;

			// A fling faster than 500 px/s decides the direction whatever the pointer position.
			// Otherwise, the side of the right page's left edge the pointer is on decides. The
			// target keeps the press's y.
			if(last_velocity_x < -500){
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
				mAnimationDurationTime = 125;
			}else if(last_velocity_x > 500){
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = rightRect.right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				mAnimationDurationTime = 125;
			}else if (mPointerPos.mPos.x > rightRect.left)
			{
				// Left to right
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = rightRect.right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				mAnimationDurationTime = 125;
			} else {
				// Right to left
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
				mAnimationDurationTime = 125;
			}
			requestRender();
		}

		return true;
	}
	
	public void refresh(){
		updatePages();
		requestRender();
	}
	
	public void refreshCover(){
		mRenderer.refreshCover();
		requestRender();
	}

	public void setAnimationListener(AlbumAnimationListener listener)
	{
		mAnimationListener = listener;
	}

	/**
	 * Passes the colour to the GL renderer instead of the view background. In the layout editor
	 * nothing happens.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		if(isInEditMode()) return;
		mRenderer.setBackgroundColor(color);
		requestRender();
	}

	/**
	 * pos past the outer edge flattens the curl, and pos is clamped to the spine. pts is the y
	 * where the fold line (through pos, perpendicular to dir) meets the spine. If pts passes
	 * rect.top or rect.bottom in the checked direction, dir becomes perpendicular to the vector
	 * from pos to that spine corner, so the fold passes through the corner.
	 */
	private void setCurlPos(PointF pos, PointF dir, double radius)
	{
		// Adjust position to fix curl to page edge
		if (mCurlState == CurlRenderer.CurlState.RIGHT)
		{
			final RectF rect = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT);
			if (pos.x>=rect.right) {
				mPageCurl.reset();
				requestRender();
				return;
			}
			if (pos.x<rect.left)
				pos.x = rect.left;
			if (dir.y!=0)
			{
				float diffX = pos.x-rect.left;
				float pts = pos.y+diffX*dir.x/dir.y;
				if(dir.y<0 && pts<rect.top)
				{
					dir.x = pos.y-rect.top;
					dir.y = rect.left-pos.x;
				}
				else if (dir.y>0 && pts>rect.bottom)
				{
					dir.x = -(pos.y-rect.bottom);
					dir.y = pos.x-rect.left;
				}
			}
		} else if (mCurlState == CurlRenderer.CurlState.LEFT)
		{
			final RectF rect = mRenderer.getPageRect(CurlRenderer.CurlState.LEFT);
			if (pos.x<=rect.left){
				mPageCurl.reset();
				requestRender();
				return; 
			}
			if (pos.x>rect.right)
				pos.x = rect.right;
			if (dir.y!=0)
			{
				float diffX = pos.x-rect.right;
				float pts = pos.y+diffX*dir.x/dir.y;
				if(dir.y<0 && pts<rect.top)
				{
					dir.x = rect.top-pos.y;
					dir.y = pos.x-rect.right;
				}
				else if (dir.y>0 && pts>rect.bottom)
				{
					dir.x = pos.y-rect.bottom;
					dir.y = rect.right-pos.x;
				}
			}
		}
		// A zero-length direction has no fold line, so the page is drawn flat.
		double distance = Math.sqrt(dir.x * dir.x + dir.y * dir.y);
		if (distance != 0)
		{
			dir.x = (float) (dir.x / distance);
			dir.y = (float) (dir.y / distance);
			mPageCurl.curl(pos, dir, radius);
		} else
		{
			mPageCurl.reset();
		}

		requestRender();
	}
	
	/**
	 * The index is clamped to the page count, and a negative index or no provider gives 0. For
	 * example, with 10 pages, 12 becomes 10 and the back cover is flipped. With index 10 exactly,
	 * the back cover is left as it is.
	 */
	public void setCurrentIndex(int index){
		if (mPageProvider!=null && index>=0)
			mCurrentIndex = Math.min(index, mPageProvider.getPageCount());
		else
			mCurrentIndex = 0;
		
		if (!isFirstCoverFlipped){
			mRenderer.moveCover(0, CurlRenderer.Cover.FIRST);
			isFirstCoverFlipped = true;
		}
		
		if (index>mCurrentIndex && !isSecondCoverFlipped){
			mRenderer.moveCover(180, CurlRenderer.Cover.SECOND);
			isSecondCoverFlipped = true;
		}else if (mPageProvider!=null && index<mPageProvider.getPageCount() && isSecondCoverFlipped){
			mRenderer.moveCover(0, CurlRenderer.Cover.SECOND);
			isSecondCoverFlipped = false;
		}
		
		updatePages();
		requestRender();
		dispatchAnimationEnd();//移动完成
	}
	
	public void setOnCoverMovedListener(Utils.OnCoverMovedListener listener){
		mOnCoverMovedListener = listener;
    }

	public void setCurlPageGestureListener(CurlPageGestureListener curlPageGestureListener){
		mCurlPageGestureListener = curlPageGestureListener;
	}
	
	public void setDrawFrameListener(DrawFrameListener drawFrameListener){
		mDrawFrameListener = drawFrameListener;
	}

	public void setMargins(float left, float top, float right, float bottom)
	{
		mRenderer.setMargins(left, top, right, bottom);
	}

	/**
	 * Tap detection: mFirstEventPos is in raw screen pixels, unlike mDragStartPos.
	 */
	private VelocityTracker mVelocityTracker = null;
	private boolean mPossibleTapGesture = true;
	private final PointF  mFirstEventPos = new PointF();
	public void setPageProvider(PageProvider pageProvider)
	{
		mPageProvider = pageProvider;
		mCurrentIndex = 0;
		updatePages();
		requestRender();
	}
	
	public DeferedBitmap getCoverBitmap(){
		if (mPageProvider!=null){
			return mPageProvider.getCoverBitmap();
		}else{
			return null;
		}
	}
	
	/**
	 * The extra 2 counts the front and back covers.
	 */
	public int getPageCount(){
		if (mPageProvider != null){
			return mPageProvider.getPageCount()+2;
		}else{
			return 0;
		}
	}
	
	/**
	 * During a cover move, this gives the angle as a fraction of 180, for example 90 → 0.5.
	 * Otherwise, the renderer maps the pointer x. A drag that started left of the spine subtracts
	 * 1, so left-side drags give negative values.
	 */
	public float getPosOffset(){
		float ret = 0;
		if (isFirstCoverFlipping || isSecondCoverFlipping){
			ret = Math.abs(mAngle/180.0f);
		}else{
			ret = mRenderer.getViewPosOffset(mPointerPos.mPos.x);
		}
		if (mDragStartPos.x<mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).left){
			ret -= 1;
		}
		
		return ret;
	}
	
	public boolean isStandard(){
		if (mPageProvider!=null){
			return mPageProvider.isStandard();
		}else{
			return false;
		}
	}

	public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver)
	{
		mSizeChangedObserver = sizeChangedObserver;
	}

	/**
	 * Removes every mesh, then swaps the curl mesh with the page being lifted. The curl takes over
	 * that page's texture. The freed mesh gets the page underneath: mCurrentIndex+1 for right
	 * curls, or mCurrentIndex-2 for left curls. The freed mesh is added back only when that page
	 * exists.
	 */
	private void startCurl(CurlRenderer.CurlState curlstate)
	{
		switch (curlstate)
		{
		case RIGHT:
		{
			mRenderer.removeCurlMesh(mPageLeft);
			mRenderer.removeCurlMesh(mPageRight);
			mRenderer.removeCurlMesh(mPageCurl);
			CurlMesh right = mPageRight;
			mPageRight = mPageCurl;
			mPageCurl = right;
			mPageRight.isMeshFlipped = false;
			mPageCurl.isMeshFlipped = false;
			
			if(mCurrentIndex > 0){
				mPageLeft.isMeshFlipped = true;
				mPageLeft.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
				mPageLeft.reset();
				mRenderer.addCurlMesh(mPageLeft);
			}
			
			if(mCurrentIndex < mPageProvider.getPageCount()-1){
				updatePage(mPageRight.getTexturePage(), mCurrentIndex+1);
				
				mPageRight.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
				mPageRight.reset();
				mRenderer.addCurlMesh(mPageRight);
			}
			mPageCurl.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
			mPageCurl.reset();
			mRenderer.addCurlMesh(mPageCurl);

			mCurlState = CurlRenderer.CurlState.RIGHT;
			break;
		}
		case LEFT:
		{
			mRenderer.removeCurlMesh(mPageLeft);
			mRenderer.removeCurlMesh(mPageRight);
			mRenderer.removeCurlMesh(mPageCurl);
			CurlMesh left = mPageLeft;
			mPageLeft = mPageCurl;
			mPageCurl = left;
			mPageLeft.isMeshFlipped = true;
			mPageCurl.isMeshFlipped = true;
			if(mCurrentIndex > 1){
				updatePage(mPageLeft.getTexturePage(), mCurrentIndex-2);
				mPageLeft.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
				mPageLeft.reset();
				mRenderer.addCurlMesh(mPageLeft);
			}
			if(mCurrentIndex < mPageProvider.getPageCount()){
				mPageRight.isMeshFlipped = false;
				mPageRight.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
				mPageRight.reset();
				mRenderer.addCurlMesh(mPageRight);
			}

			// A left curl restarted while already in the LEFT state puts the curl mesh on the
			// right page's rect.
			if(mCurlState == CurlRenderer.CurlState.LEFT){
				mPageCurl.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
			}else
				mPageCurl.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
			mPageCurl.reset();
			mRenderer.addCurlMesh(mPageCurl);

			mCurlState = CurlRenderer.CurlState.LEFT;
			break;
		}
		case NONE:
			break;
		default:
			break;
		}
	}

	/**
	 * The radius starts at page width/3 × (1-pressure). The drag distance fq plus the half
	 * circumference πr may not exceed twice the page width; if it would, both shrink. For example,
	 * with width 300, r=20 and fq=200, the position pulls back (200-62.8)/2 ≈ 68.6 toward the
	 * press.
	 */
	private void updateCurlPos(PointerPosition pointerPos)
	{
		double c = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).width()/3.0f;
		double radius = c * Math.max(1 - pointerPos.mPressure, 0);

		mCurlPos.set(pointerPos.mPos);

		// If curl faces right we have to move the curl position to right
		// equal amount as the radius of the cylinder to make it look realistic
		if (mCurlState == CurlRenderer.CurlState.RIGHT
				|| mCurlState == CurlRenderer.CurlState.LEFT)
		{
			// direction from drag start to the finger position
			mCurlDir.x = mCurlPos.x - mDragStartPos.x;
			mCurlDir.y = mCurlPos.y - mDragStartPos.y;
			float fq = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y
					* mCurlDir.y);
			float B = mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT).width()*2;
			double curl_length = Math.PI*radius;
			if (fq > B-curl_length){
				curl_length = Math.max(B-fq, 0);
				radius = curl_length/Math.PI;
			}
			// get the mCurlPosition: Pull back against crease-line(BC)
			if (fq >= curl_length)
			{
				double pullBack = (fq - curl_length) / 2;
				mCurlPos.x -= mCurlDir.x * pullBack / fq;
				mCurlPos.y -= mCurlDir.y * pullBack / fq;
			} else
			{
				// curl shorter than the cylinder's half circumference
				double s =  Math.PI*(Math.sqrt(fq / curl_length));
				double dx__ = radius * Math.sin(s);
				
				mCurlPos.x += dx__ * mCurlDir.x / fq;
				mCurlPos.y += dx__ * mCurlDir.y / fq;
			}
		}

		setCurlPos(mCurlPos, mCurlDir, radius);

		dispatchAnimationRunning();
	}
	
	/**
	 * Clears the page before the provider fills it at the current texture size.
	 */
	private void updatePage(CurlPage page, int index){
		page.reset();
        mPageProvider.updatePage(page, mPageBitmapWidth, mPageBitmapHeight, index);
	}

	/**
	 * Rebuilds all three meshes for the current spread. Normally left = index-1 and right = index.
	 * A LEFT curl uses left = index-2 and curl = index-1; a RIGHT curl uses curl = index and right
	 * = index+1. Any mesh whose index is out of range stays off the renderer.
	 */
	private void updatePages()
	{
		if( mPageProvider == null  || mPageBitmapWidth<=0 || mPageBitmapHeight<=0 )
			return;// Check if view is properly initialized and ready

		mRenderer.removeCurlMesh(mPageLeft);
		mRenderer.removeCurlMesh(mPageRight);
		mRenderer.removeCurlMesh(mPageCurl);

		// As we are curling left page we have already flipped pages in memory
		// and displaying right page as left, and new left will be on right
		int leftIdx = mCurrentIndex - 1;
		int rightIdx = mCurrentIndex;
		int curlIdx = -1;

		if (mCurlState == CurlRenderer.CurlState.LEFT)
		{
			leftIdx--;
			curlIdx = leftIdx+1;
		} else if (mCurlState == CurlRenderer.CurlState.RIGHT)
		{
			curlIdx = mCurrentIndex;
			rightIdx = mCurrentIndex+1;
		}

		if (rightIdx>=0 && rightIdx < mPageProvider.getPageCount())
		{
			updatePage(mPageRight.getTexturePage(), rightIdx);
			mPageRight.isMeshFlipped = false;
			mPageRight.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
			mPageRight.reset();
			mRenderer.addCurlMesh(mPageRight);
		}
		
		if (leftIdx>=0 && leftIdx < mPageProvider.getPageCount())
		{
			updatePage(mPageLeft.getTexturePage(), leftIdx);
			mPageLeft.isMeshFlipped = true;
			mPageLeft.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
			mPageLeft.reset();
			mRenderer.addCurlMesh(mPageLeft);
		}
		
		if (curlIdx>=0 && curlIdx < mPageProvider.getPageCount())
		{
			updatePage(mPageCurl.getTexturePage(), curlIdx);
			if (mCurlState == CurlRenderer.CurlState.RIGHT){
				mPageCurl.isMeshFlipped = false;
				mPageCurl.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.RIGHT));
			}else{
				mPageCurl.isMeshFlipped = true;
				mPageCurl.setRect(mRenderer.getPageRect(CurlRenderer.CurlState.LEFT));
			}
			mPageCurl.reset();
			mRenderer.addCurlMesh(mPageCurl);
		}

	}

	/**
	 * && binds tighter than ||. While closed, the front cover is grabbed on the SECOND cover rect;
	 * once flipped, it is grabbed on the FIRST rect, and only at index 0.
	 */
	public boolean canFlipFirstCover(){
		if (!isFirstCoverFlipped && isOnRect(mRenderer.getCoverRect(CurlRenderer.Cover.SECOND), mPointerPos.mPos)
			  ||(isFirstCoverFlipped && isOnRect(mRenderer.getCoverRect(CurlRenderer.Cover.FIRST), mPointerPos.mPos) && mCurrentIndex==0)
			  ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The back cover is grabbed on the SECOND rect on the last spread while unflipped. Once
	 * flipped, it is grabbed on the FIRST rect, and only if the front cover is flipped too.
	 */
	public boolean canFlipSecondCover(){
		if (!isSecondCoverFlipped && mPageProvider!=null && mCurrentIndex==mPageProvider.getPageCount() && isOnRect(mRenderer.getCoverRect(CurlRenderer.Cover.SECOND), mPointerPos.mPos)
			||(isFirstCoverFlipped && isSecondCoverFlipped && isOnRect(mRenderer.getCoverRect(CurlRenderer.Cover.FIRST), mPointerPos.mPos))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * y must be above bottom and at most top, so this matches only rects with top greater than
	 * bottom. left is exclusive and right is inclusive.
	 */
	public boolean isOnRect(RectF rectF, PointF pointF){
		return (pointF.x > rectF.left && pointF.x <= rectF.right && pointF.y > rectF.bottom && pointF.y <= rectF.top);
	}

	public interface SizeChangedObserver
	{
		public void onPageSizeChanged(int width, int height);

		public void onSizeChanged(int width, int height);
	}

	public interface AlbumAnimationListener
	{
		public void onAnimationStart();

		public void onAnimationEnd();

		public void onAnimationRunning();

	}
}
