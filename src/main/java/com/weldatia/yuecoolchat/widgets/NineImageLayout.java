/*
 * Lays out up to nine ImageViews as a photo grid sized from the screen width, growing a pool of
 * views as needed and reusing them across calls. setData picks a layout by count: one large
 * square, two side by side, four in a 2x2 block, otherwise rows of three. It then sets this
 * layout's height to fit and asks the ActionListener to load each image. Views beyond the current
 * count stay in the pool, cleared and invisible. One shared click listener maps the tapped view
 * back to its index and reports it with the current data list.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldatia.yuecoolchat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈图片显示布局类
 */
public class NineImageLayout extends FrameLayout {
	/**
	 * Callback that loads each data item into its ImageView and receives taps with the item's
	 * index.
	 */
	public interface ActionListener {
		public void displayImage(Object object, ImageView imageView);
		public void onItemClick(List<?> data, int position);
	}

	private Context mContext;

	private int mDividerWidth;//分隔线宽
	private int mWidth1;//1张图片时宽高
	private int mWidth2;//2张，4张图片时宽高
	private int mWidth3;//多张图片时宽高

	private ActionListener mActionListener;

	/**
	 * Pool of created image views; index i here is also child order and the data index it shows.
	 */
	private List<ImageView> mViewList;
	private List<?> mDataList;

	private OnClickListener mOnClickListener;
	/**
	 * Layout params are created once and cached, because each position's size and margins depend
	 * only on the count case and the fixed widths.
	 */
	private android.widget.FrameLayout.LayoutParams mLayoutParams00;
	private android.widget.FrameLayout.LayoutParams mLayoutParams10, mLayoutParams11;
	private android.widget.FrameLayout.LayoutParams mLayoutParams20, mLayoutParams21;
	private android.widget.FrameLayout.LayoutParams[] mLayoutParamsArray;

	public NineImageLayout(Context context) {
		this(context, null);
	}

	public NineImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineImageLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int widthRight = 0;
		int dividerWidth = 0;

		//获取参数
		TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.NineImageLayout);
		// Styled attributes are read by index: index 1 is the width subtracted from the screen
		// width, index 0 the gap between images.
		widthRight = (int) style.getDimension(1, 0);
		dividerWidth = (int) style.getDimension(0, 0);
		style.recycle();
		
		mContext = context;
		mViewList = new ArrayList<ImageView>();

		//创建view
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	float density = dm.density;
		
		//可用宽度: 屏幕宽度 - 预留宽度
		int widthLayout = dm.widthPixels - widthRight;

		//定义分隔线宽
		mDividerWidth = dividerWidth;
		//定义一排单张时宽高
		mWidth1 = (int) (210 * density + 0.5f);
		//定义一排两张时宽高
		mWidth2 = (widthLayout - mDividerWidth * 2) / 3;
		//定义一排三张时宽高
		mWidth3 = (widthLayout - mDividerWidth * 2) / 3;
		
		// Finds the tapped view by identity in the pool; its position is the data index passed on.
		mOnClickListener = new OnClickListener()
		{
			public void onClick(View view)
			{
				if(mActionListener != null){
					int size = mViewList.size();
					for(int i = 0; i < size; i++){
						if(view == mViewList.get(i)){
							//正确情况下，view肯定存在
							mActionListener.onItemClick(mDataList, i);
							return;
						}
					}
				}
				return;
			}
		};
	};

	/**
	 * Call setActionListener first; images are only loaded here, so a listener set later shows
	 * nothing until the next call.
	 */
	@SuppressWarnings("rawtypes")
	public void setData(List<?> list) {
		//如果没有数据则直接返回
		if(list == null) {
			//隐藏全部
			hideItem(0);
			return;
		}
		
		int dataSize = list.size();
		
		//没有数据则直接返回
		if(dataSize == 0) {
			//隐藏全部
			hideItem(0);
			return;
		}
		
		//保存数据
		mDataList = list;
		
		//获取当前已创建的view数量
		int viewCount = mViewList.size();
		//如果数据量大于view数量，则添加view
		if(viewCount < dataSize) {
			int addedCount = dataSize - viewCount;
			for(int i=0; i<addedCount; i++) {
				addItem();
			}
		}
		//如果数据量小于view数量，则隐藏view
		else if(viewCount > dataSize) {
			// Views from index dataSize on are cleared and made invisible.
			hideItem(dataSize);
		}
		
		//根据图片数目进行定位
		//如果图片数目为1，一排显示1张图片
		if (dataSize == 1) {
			final int itemIndex = 0;
			ImageView imageView = mViewList.get(itemIndex);

			if(mLayoutParams00 == null){
				mLayoutParams00 = new android.widget.FrameLayout.LayoutParams(mWidth1, mWidth1);
			}
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// Params are compared by reference so setLayoutParams, which requests a new layout, is
			// skipped when nothing changed.
			if(lp != mLayoutParams00){
				imageView.setLayoutParams(mLayoutParams00);
			}
			
			if(imageView.getVisibility() != View.VISIBLE){
				imageView.setVisibility(View.VISIBLE);
			}
			
			//改变高度和描点
			setHeight(mWidth1);
			
			if(mActionListener != null){
				mActionListener.displayImage(mDataList.get(itemIndex), imageView);
			}
		}
		//如果图片数目为2，一排显示2张图片
		else if (dataSize == 2) {
			final int itemIndex0 = 0;
			ImageView imageView0 = mViewList.get(itemIndex0);
			final int itemIndex1 = 1;
			ImageView imageView1 = mViewList.get(itemIndex1);

			if(mLayoutParams10 == null){
				mLayoutParams10 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
			}
			if(mLayoutParams11 == null){
				mLayoutParams11 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
				// The second image sits one cell plus one divider to the right.
				mLayoutParams11.leftMargin = mWidth2 + mDividerWidth;
			}
			
			ViewGroup.LayoutParams lp0 = imageView0.getLayoutParams();
			if(lp0 != mLayoutParams10){
				imageView0.setLayoutParams(mLayoutParams10);
			}
			
			ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
			if(lp1 != mLayoutParams11){
				imageView1.setLayoutParams(mLayoutParams11);
			}
			
			if(imageView0.getVisibility() != View.VISIBLE){
				imageView0.setVisibility(View.VISIBLE);
			}
			if(imageView1.getVisibility() != View.VISIBLE){
				imageView1.setVisibility(View.VISIBLE);
			}
			
			//改变高度和描点
			setHeight(mWidth2);
			
			if(mActionListener != null){
				mActionListener.displayImage(mDataList.get(itemIndex0), imageView0);
				mActionListener.displayImage(mDataList.get(itemIndex1), imageView1);
			}
		}
		//如果图片数目为4，两排显示2*2
		else if (dataSize == 4) {
			final int itemIndex0 = 0;
			ImageView imageView0 = mViewList.get(itemIndex0);
			final int itemIndex1 = 1;
			ImageView imageView1 = mViewList.get(itemIndex1);
			final int itemIndex2 = 2;
			ImageView imageView2 = mViewList.get(itemIndex2);
			final int itemIndex3 = 3;
			ImageView imageView3 = mViewList.get(itemIndex3);
			
			if(mLayoutParams10 == null){
				mLayoutParams10 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
			}
			if(mLayoutParams11 == null){
				mLayoutParams11 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
				mLayoutParams11.leftMargin = mWidth2 + mDividerWidth;
			}
			if(mLayoutParams20 == null){
				mLayoutParams20 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
				// The bottom row is pushed down by one cell plus one divider.
				mLayoutParams20.topMargin = mWidth2 + mDividerWidth;
			}
			if(mLayoutParams21 == null){
				mLayoutParams21 = new android.widget.FrameLayout.LayoutParams(mWidth2, mWidth2);
				mLayoutParams21.topMargin = mWidth2 + mDividerWidth;
				mLayoutParams21.leftMargin = mWidth2 + mDividerWidth;
			}
			
			ViewGroup.LayoutParams lp0 = imageView0.getLayoutParams();
			if(lp0 != mLayoutParams10){
				imageView0.setLayoutParams(mLayoutParams10);
			}
			
			ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
			if(lp1 != mLayoutParams11){
				imageView1.setLayoutParams(mLayoutParams11);
			}
			
			ViewGroup.LayoutParams lp2 = imageView2.getLayoutParams();
			if(lp2 != mLayoutParams20){
				imageView2.setLayoutParams(mLayoutParams20);
			}
			
			ViewGroup.LayoutParams lp3 = imageView3.getLayoutParams();
			if(lp3 != mLayoutParams21){
				imageView3.setLayoutParams(mLayoutParams21);
			}

			if(imageView0.getVisibility() != View.VISIBLE){
				imageView0.setVisibility(View.VISIBLE);
			}
			if(imageView1.getVisibility() != View.VISIBLE){
				imageView1.setVisibility(View.VISIBLE);
			}
			if(imageView2.getVisibility() != View.VISIBLE){
				imageView2.setVisibility(View.VISIBLE);
			}
			if(imageView3.getVisibility() != View.VISIBLE){
				imageView3.setVisibility(View.VISIBLE);
			}
			
			//改变高度和描点
			setHeight(mWidth2 * 2 + mDividerWidth);
			
			if(mActionListener != null){
				mActionListener.displayImage(mDataList.get(itemIndex0), imageView0);
				mActionListener.displayImage(mDataList.get(itemIndex1), imageView1);
				mActionListener.displayImage(mDataList.get(itemIndex2), imageView2);
				mActionListener.displayImage(mDataList.get(itemIndex3), imageView3);
			}
		}
		//图片数目为其他情况
		else {
			if(mLayoutParamsArray == null){
				mLayoutParamsArray = new android.widget.FrameLayout.LayoutParams[9];
			}
			
			// Row count is the count divided by three, rounded up: 5 images gives 1 row plus a
			// remainder of 2, so 2 rows.
			int line = dataSize / 3;
			int st = dataSize % 3;
			if(st != 0){
				line += 1;
			}
			//改变高度和描点
			setHeight(mWidth3 * line + mDividerWidth * (line - 1));
			
			for(int i=0; i<dataSize; i++)
			{
				ImageView imageView = mViewList.get(i);
				
				android.widget.FrameLayout.LayoutParams layoutParams = mLayoutParamsArray[i];
				if(layoutParams == null)
				{
					layoutParams = new android.widget.FrameLayout.LayoutParams(mWidth3, mWidth3);
					
					// Row and column come from the index: i = 4 gives row 1, column 1, so both
					// margins equal one cell plus one divider.
					int line2 = i / 3;
					int st2 = i % 3;
					int itemWidth = mWidth3+mDividerWidth;
					layoutParams.leftMargin = st2 * itemWidth;
					layoutParams.topMargin = line2 * itemWidth;
					
					mLayoutParamsArray[i] = layoutParams;
				}
				
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if(lp != layoutParams){
					imageView.setLayoutParams(layoutParams);
				}
				
				if(imageView.getVisibility() != View.VISIBLE){
					imageView.setVisibility(View.VISIBLE);
				}
				
				if(mActionListener != null){
					mActionListener.displayImage(mDataList.get(i), imageView);
				}
			}
		}
	}
	
	/**
	 * Requires this layout to already have layout params from its parent, since getLayoutParams
	 * returns null before that.
	 */
	private void setHeight(int h) {
		// 拿到image容器的LayoutParams，它记录了这个容器的高宽
		ViewGroup.LayoutParams lp = this.getLayoutParams();

		// Only a changed height triggers requestLayout, avoiding a layout pass on every bind.
		if (h != lp.height) {
			lp.height = h;
			// 重新布局
			this.requestLayout();
		}
	}

	/**
	 * Hides every pooled view at index itemI or above; 0 hides all.
	 */
	private void hideItem(int itemI) {
		int size = mViewList.size();

		for (int i=0; i<size; i++) {
			if (i >= itemI) 
			{
				ImageView iv = mViewList.get(i);
				//避免imageview重用时，闪现之前的图片
				iv.setImageDrawable(null);
				
				//imageview不可见
				if(iv.getVisibility() == View.VISIBLE){
					//这里用invisible比较好，不用gone，是为了避免窗口闪现
					iv.setVisibility(View.INVISIBLE);
				}
				
			}
		}

	}

	/**
	 * Adds to the pool and to the children together, so pool order matches child order and data
	 * index.
	 */
	private void addItem() {
		//创建imageview
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(mOnClickListener);

		mViewList.add(imageView);
		//添加到父容器
		addView(imageView);
	}

	public void setActionListener(ActionListener listener) {
		this.mActionListener = listener;
	}
}
