/*
 * Lays out news items as a two-column picture wall inside a scroll view, and loads each item's
 * picture. setData either appends a longer list or rebuilds from scratch. Either way it queues a
 * BuildViewsTask on the shared executor, which inflates one item view per entry into
 * imageViewList. On success that task appends the entries to dataImages and calls loadMoreImages,
 * which puts each view into the shorter column and posts a LoadImageTask through the static
 * handler. The columns are looked up in onLayout, so views can only be placed after the first
 * layout pass. dataImages, imageViewList and nextPosition must stay index-aligned: entry i of each
 * list describes the same item.
 */
package com.jh.news.imageandtest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.com.utils.Utils;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.DensityUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AtlasScrollView extends ScrollView implements View.OnTouchListener {

	/**
	 * Static, so every instance shares it. A message whose what is MAKE carries a LoadImageTask,
	 * which is handed to the executor here, after the delay loadMoreImages gives it.
	 * removeMessages(MAKE) in setData therefore drops pending loads for all instances.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == AtlasScrollView.MAKE) {
				BaseTask task = (LoadImageTask) msg.obj;
				if (task != null) {
					concurrenceExcutor.appendTask(task);
				}
			}
		};
	};
	private static final int MAKE = 1668;
	/**
	 * 第一列的布局
	 */
	private LinearLayout firstColumn;
	/**
	 * 第二列的布局
	 */
	private LinearLayout secondColumn;
	/**
	 * 每列的宽度
	 */
	private int columnWidth;
	/**
	 * 当前第一列的高度
	 */
	private int firstColumnHeight;
	/**
	 * 当前第二列的高度
	 */
	private int secondColumnHeight;

	/**
	 * 是否已经加载过一次layout，这里onLayout中的初始化只需加载一次
	 */
	private boolean loadOnce;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;

	/**
	 * 已加载的数据
	 */
	private Vector<ReturnNewsDTO> dataImages = null;

	/**
	 * 下一个要添加到列中的位置
	 */
	private int nextPosition = 0;

	/**
	 * Static and set again from getInstance() by each constructor, so all instances queue onto one
	 * executor and clearall() empties it for every one of them.
	 */
	private static ConcurrenceExcutor concurrenceExcutor;
	private static int lastScrollY = -1;

	/** 加载数据前视图的位置 */
	private float preY;
	private static View scrollLayout;

	/**
	 * 滚动视图的高度
	 */
	private static int scrollViewHeight = 0;

	/**
	 * up discards what is shown and rebuilds from the given list; down only appends entries beyond
	 * the current ones.
	 */
	public enum LoadType {
		up, down
	}

	/**
	 * The item view's plain tag holds its ReturnNewsDTO. indexOf matches by equals, so if two
	 * equal entries exist the first one's index is passed to the detail screen along with the
	 * whole list.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ReturnNewsDTO news = (ReturnNewsDTO) v.getTag();
			AtlasContentActivity.ShowAtlasContentActivity(getContext(),
					dataImages.indexOf(news), dataImages, false, 0,
					AtlasContentActivity.AtlasType.Image, 0, null, -1);
		}
	};

	public AtlasScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		concurrenceExcutor = ConcurrenceExcutor.getInstance();
		layoutInflater = LayoutInflater.from(context);
		dataImages = new Vector<ReturnNewsDTO>();
		imageLoader = ImageLoader.getInstance();
		setOnTouchListener(this);
		HardwareInfo hard = new HardwareInfo(context);
		ScreenWidth = hard.getScreenWidth();
		// A fixed 130dp that measureTextWidth subtracts from the screen width to get the room left
		// for a title.
		layoutWidth = DensityUtil.dip2px(getContext(), 130);
	}

	private int ScreenWidth;
	private int layoutWidth;
	private LayoutInflater layoutInflater;

	/**
	 * Runs only on the first layout pass where changed is true. It captures the view height, the
	 * two column layouts and their width. columnWidth stays 0 and the columns stay null until
	 * then, and loadOnce stops later layouts from recapturing them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			scrollViewHeight = getHeight();
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
		}
	}

	/**
	 * For down, an identical list changes nothing. A longer list goes to addMoreData, and a
	 * shorter, different list is ignored. For up, pending loads and all data are cleared before
	 * the new list is built. Any exception is printed and swallowed.
	 */
	public void setData(List<ReturnNewsDTO> images, LoadType type) {
		try {

			if (dataImages == null)
				dataImages = new Vector<ReturnNewsDTO>();
			if (type == LoadType.down) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The Y read here is written back unchanged when the list is identical, so the
					// wall stays where it was.
					preY = getY();
					if (isSameList(dataImages, images)) {
						setY(preY);
					} else {
						if (images.size() > dataImages.size()) {// 加载更多数据
							addMoreData(images);
						}
					}
				} else {
					if (!isSameList(dataImages, images)) {
						if (images.size() > dataImages.size()) {// 加载更多数据
							addMoreData(images);
						}
					}
				}
			} else {
				if (handler != null)
					handler.removeMessages(MAKE);
				if (concurrenceExcutor != null) {
					concurrenceExcutor.clearall();
				}
				if (imageViewList != null)
					imageViewList.clear();
				if (dataImages != null) {
					dataImages.clear();
				}
				// With nextPosition at 0, the new task's clear flag is true. Its doTask then drops
				// the old views and its success resets the columns.
				nextPosition = 0;
				if (buildViewsTask != null) {
					concurrenceExcutor.removeTask(buildViewsTask);
				}
				buildViewsTask = new BuildViewsTask(images, nextPosition <= 0);
				concurrenceExcutor.addTask(buildViewsTask);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addData(List<ReturnNewsDTO> images) {

	}

	/**
	 * Compares element by element with equals and requires equal sizes. So two empty lists count
	 * as the same, and [a,b] against [a,b,c] is false.
	 */
	private boolean isSameList(List<ReturnNewsDTO> dataList,
			List<ReturnNewsDTO> addImages) {
		if (dataList.size() == addImages.size()) {
			for (int index = 0; index < dataList.size(); index++) {
				if (!dataList.get(index).equals(addImages.get(index))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 添加更多数据
	 */
	private void addMoreData(List<ReturnNewsDTO> allImages) {
		// subList(0, dataImages.size()) needs allImages to be at least as long as dataImages;
		// setData only calls this when the new list is longer.
		List<ReturnNewsDTO> addImages = new ArrayList<ReturnNewsDTO>();
		// The old items must be a prefix of the new list. If they are, only the tail is queued and
		// nextPosition continues from the old size.
		if (isSameList(allImages.subList(0, dataImages.size()), dataImages)) {// 确定前面数据相同
			nextPosition = dataImages.size();
			addImages.addAll(allImages.subList(dataImages.size(),
					allImages.size()));
		} else {
			// The old entries are not a prefix of the new list, so everything is dropped and the
			// whole list is rebuilt with the clear flag set.
			if (concurrenceExcutor != null) {
				concurrenceExcutor.clearall();
			}
			if (imageViewList != null)
				imageViewList.clear();
			if (dataImages != null) {
				dataImages.clear();
			}
			nextPosition = 0;
			addImages.addAll(allImages);
		}
		// Withdraws the previous build task from the executor so only the latest batch is queued.
		// The clear flag is true only when nextPosition is 0, for example when appending to an
		// empty dataImages.
		if (buildViewsTask != null) {
			concurrenceExcutor.removeTask(buildViewsTask);
		}
		buildViewsTask = new BuildViewsTask(addImages, nextPosition <= 0);
		concurrenceExcutor.addTask(buildViewsTask);
	}

	private void resetView() {
		firstColumnHeight = 0;
		secondColumnHeight = 0;
		clearView();
	}

	public void notifyDataSetChanged() {

	}

	/**
	 * 清空两列中的视图
	 */
	private void clearView() {
		if (firstColumn != null)
			firstColumn.removeAllViews();
		if (secondColumn != null)
			secondColumn.removeAllViews();
	}

	public List<ReturnNewsDTO> getData() {
		return dataImages;

	}

	/**
	 * 重写onTouch监听事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private Vector<View> imageViewList = new Vector<View>();

	/**
	 * Places up to size items, starting at nextPosition. An item is placed only when both
	 * dataImages and imageViewList hold an entry at that index, so extra iterations do nothing.
	 * Each image load is posted 100 ms later through the handler.
	 */
	public void loadMoreImages(int size) {
		try {
			if (!dataImages.isEmpty()) {
				for (int i = 0; i < size; i++) {
					if (nextPosition < dataImages.size()
							&& nextPosition < imageViewList.size()) {
						ReturnNewsDTO news = dataImages.get(nextPosition);
						View itemView = imageViewList.get(nextPosition);
						// Height stored by BuildViewsTask; it decides the column and is added to
						// that column's running height.
						int imageHeight = (Integer) itemView.getTag(R.id.heightid);
						findColumnToAdd(itemView, imageHeight).addView(
								itemView);
						LoadImageTask task = new LoadImageTask(itemView, news);
						Message message = handler.obtainMessage();
						message.obj = task;
						message.what = MAKE;
						handler.sendMessageDelayed(message, 100);
						nextPosition += 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BuildViewsTask buildViewsTask;

	/**
	 * Marker text searched for in the photo address by getHeight; it must match the spelling used
	 * in the address.
	 */
	private static final String WIDTH = "widht";
	private static final String HEIGHT = "height";

	/**
	 * Falls back to itemWidth - 20, for example 540 becomes 520, when either marker is missing,
	 * sits at index 0, or fails to parse. The + 1 and - 1 skip one separator character on each
	 * side of the width number.
	 */
	private int getHeight(int itemWidth, String url) {
		int height = itemWidth - 20;
		try {

			int widthIndex = url.lastIndexOf(WIDTH);
			int heightIndex = url.lastIndexOf(HEIGHT);
			// The address is expected to end with "widht" + separator + width + separator +
			// "height" + separator + height. With itemWidth 540, width 1080 and height 720, the
			// result is 720 * (540 / 1080) = 360.
			if (widthIndex > 0 && heightIndex > 0) {
				float sourceWidth = Float.parseFloat(url.substring(widthIndex
						+ WIDTH.length() + 1, heightIndex - 1));
				int sourceHeight = Integer.parseInt(url.substring(heightIndex
						+ HEIGHT.length() + 1));
				double everyWidth = itemWidth / sourceWidth;
				height = (int) (sourceHeight * everyWidth);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * Builds one filled item view per entry, in list order, into imageViewList. success then
	 * records the entries and places the views, so the positions in both lists match.
	 */
	class BuildViewsTask extends BaseTask {
		List<ReturnNewsDTO> list;
		boolean isClearPoint;

		public BuildViewsTask(List<ReturnNewsDTO> list, boolean clear) {
			this.list = list;
			this.isClearPoint = clear;
		}

		@Override
		public void doTask() throws JHException {
			// Class-level lock, so two BuildViewsTask runs cannot fill or clear imageViewList at
			// the same time, even across instances.
			synchronized (AtlasScrollView.class) {
				// A batch flagged to clear starts a fresh list, so the old views are removed to
				// keep imageViewList aligned with dataImages, which success clears as well.
				if (isClearPoint && imageViewList != null) {
					imageViewList.clear();
				}
				int itemWidth = ScreenWidth / 2;
				View mImageView;
				ViewHolder viewHolder;
				// Declared outside the loop, so an entry without photos gets no layout params and
				// takes the height of the last entry that had them, or itemWidth - 20 if none did.
				int height = itemWidth - 20;
				for (int i = 0; i < list.size(); i++) {
					ReturnNewsDTO returnNewsDTO = list.get(i);
					viewHolder = new ViewHolder();
					mImageView = layoutInflater.inflate(R.layout.infos_list,
							null);
					viewHolder.imageView = (ImageView) mImageView
							.findViewById(R.id.news_pic);
					viewHolder.ontop = (ImageView) mImageView
							.findViewById(R.id.ontop);
					viewHolder.title = (TextView) mImageView
							.findViewById(R.id.news_title);
					viewHolder.praise_count = (TextView) mImageView
							.findViewById(R.id.Praise_count);
					viewHolder.image_count = (TextView) mImageView
							.findViewById(R.id.Image_count);
					if (returnNewsDTO.getPhotos() != null) {
						height = getHeight(itemWidth, returnNewsDTO.getPhotos()
								.getPhotoAdress());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, height);
						mImageView.setLayoutParams(lp);
					}
					mImageView.setTag(R.id.heightid,
							height);
					ImageView imageView = viewHolder.imageView;
					mImageView.setTag(returnNewsDTO);
					mImageView.setOnClickListener(clickListener);
					imageView.setTag(R.string.image_url, returnNewsDTO);
					mImageView.setTag(R.id.news_pic, viewHolder);

					measureTextWidth(viewHolder.title,
							returnNewsDTO.getTitle());
					// Counts above 999 are shown capped: 1000 displays "999+", while 999 displays
					// "999".
					viewHolder.praise_count.setText(returnNewsDTO
							.getPraisesCount() > 999 ? "999+"
							: returnNewsDTO.getPraisesCount() + "");
					viewHolder.image_count.setText(returnNewsDTO.getPicCount()
							+ "");

					imageViewList.add(mImageView);
				}
				System.gc();
			}
		}

		@Override
		public void success() {
			// A fresh batch replaces everything: columns emptied, data cleared and nextPosition
			// reset, before the entries are appended and placed from index 0.
			if (nextPosition == 0 || isClearPoint) {
				resetView();
				dataImages.clear();
				nextPosition = 0;
			}
			dataImages.addAll(list);
			// Places every view built in this batch, starting at the current nextPosition.
			loadMoreImages(list.size());
		}
	}

	class ViewHolder {
		ImageView imageView;
		ImageView ontop;
		TextView title;
		TextView praise_count;
		TextView image_count;
	}

	/**
	 * Ties go to the first column. With heights 300 and 300, a 200 item goes first (500 vs 300),
	 * and the next item goes to the second.
	 */
	private LinearLayout findColumnToAdd(View mImageView, int imageHeight) {
		// 确认往哪列填充图片
		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight += imageHeight;
			return firstColumn;
		} else {
			secondColumnHeight += imageHeight;
			return secondColumn;
		}
	}

	// 去除特殊字符
	public static String StringFilter(String str) throws PatternSyntaxException {
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/* 半角转全角 */
	public final static String half2Fullchange(String QJstr) {

		StringBuffer outStrBuf = new StringBuffer("");
		String Tstr = "";
		byte[] b = null;
		for (int i = 0; i < QJstr.length(); i++) {
			Tstr = QJstr.substring(i, i + 1);
			// 全角空格为12288，半角空格为32
			if (Tstr.equals(" ")) {
				outStrBuf.append(Tstr);
				continue;
			}
			try {
				// Java's "unicode" charset writes a two-byte byte-order mark first, so b[2] and
				// b[3] are the high and low bytes of the character.
				b = Tstr.getBytes("unicode");
				// 高字节为0的字符，减去偏移并把高字节设为0xFF，得到对应的全角字符
				if (b[2] == 0) {
					b[3] = (byte) (b[3] - 32);
					b[2] = -1;
					outStrBuf.append(new String(b, "unicode"));
				} else {
					outStrBuf.append(Tstr);
				} // end if
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} // end for.
		return outStrBuf.toString();
	}

	// 实现字符串的半角全角的转换
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) // 空格
			{
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}

	private String getText(String aTitle) {
		return Utils.ToDBC(aTitle);
	}

	private void measureTextWidth(TextView titleText, String mtext) {// 按可用宽度截断标题，超出部分以省略号结尾
		String atitle = StringFilter(mtext);
		// Room for the title: with a 1080 px screen and 130dp at density 3 (390 px), the title
		// gets 690 px before it is cut.
		int textLength = ScreenWidth - layoutWidth;
		TextPaint paint = titleText.getPaint();
		paint.setTextSize(titleText.getTextSize());
		String ellipsizedTitle = (String) TextUtils.ellipsize(atitle, paint,
				textLength, TextUtils.TruncateAt.END);
		titleText.setText(ellipsizedTitle);
	}

	/**
	 * doTask gets a bitmap from the memory cache, then from disk or network, then falls back to a
	 * placeholder. success scales it to the column width and fills the item view.
	 */
	class LoadImageTask extends BaseTask {
		public LoadImageTask() {

		}

		public LoadImageTask(View mImageView, ReturnNewsDTO mNews) {
			this.mImageView = mImageView;
			this.mNews = mNews;
		}

		private View mImageView;
		private ReturnNewsDTO mNews;
		private Bitmap imageBitmap;

		// 从sd卡获取图片，如果获取不到再从网络获取
		// 网络获取完成后，存入 sd卡，下次再获取
		@Override
		public void doTask() throws JHException {
			// Without a photo address the task returns early. imageBitmap then stays null and
			// success leaves the view untouched.
			if (mNews.getPhotos() == null
					|| TextUtils.isEmpty(mNews.getPhotos().getPhotoAdress())) {
				return;
			}
			try {
				imageBitmap = imageLoader.getBitmapFromMemoryCache(mNews
						.getPhotos().getPhotoAdress());
				if (imageBitmap == null || imageBitmap.isRecycled()) {
					imageBitmap = loadImage(mNews);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Past this point imageBitmap is never null, so success always fills the view once a
			// photo address exists.
			if (imageBitmap == null) {
				imageBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.placeholder_u7_normal);
			}

			ViewHolder viewHolder = null;
			if (mImageView != null)
				viewHolder = (ViewHolder) mImageView.getTag(R.id.news_pic);
			// A view without a holder tag is replaced by a freshly inflated one and appended to
			// imageViewList. It has no parent yet, so addImage places it in a column later.
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				mImageView = layoutInflater.inflate(R.layout.infos_list, null);
				viewHolder.imageView = (ImageView) mImageView
						.findViewById(R.id.news_pic);
				viewHolder.ontop = (ImageView) mImageView
						.findViewById(R.id.ontop);
				viewHolder.title = (TextView) mImageView
						.findViewById(R.id.news_title);
				viewHolder.praise_count = (TextView) mImageView
						.findViewById(R.id.Praise_count);
				viewHolder.image_count = (TextView) mImageView
						.findViewById(R.id.Image_count);
				ImageView imageView = viewHolder.imageView;

				if (imageBitmap != null && !imageBitmap.isRecycled()) {
					imageView.setImageBitmap(imageBitmap);
				} else {
					imageView.setImageResource(R.drawable.placeholder_u7_normal);
				}
				imageView.setTag(R.string.image_url, mNews);
				imageViewList.add(mImageView);
				mImageView.setTag(R.id.news_pic, viewHolder);
			}
		}

		@Override
		public void success() {
			// Scales to the column width. With columnWidth 540 and a 1080x720 bitmap, the ratio is
			// 2 and the height 360.
			super.success();
			if (imageBitmap != null) {
				double viewWidth = columnWidth;
				double realWith = imageBitmap.getWidth();
				double ratio = realWith / viewWidth;
				int scaledHeight = (int) (imageBitmap.getHeight() / ratio);
				addImage(imageBitmap, columnWidth, scaledHeight, mNews);
			}
		}

		private void addImage() {
			int pointer = nextPosition++;
			if (nextPosition < dataImages.size()) {
				View regionnews = imageViewList.get(pointer - 1 < 0 ? 0
						: pointer - 1);
				int bortop = (Integer) regionnews
						.getTag(R.string.border_top);
				if (bortop <= getScrollY() + scrollViewHeight) {
					LoadImageTask task = new LoadImageTask(
							imageViewList.get(nextPosition),
							dataImages.get(nextPosition));
					concurrenceExcutor.addTask(task);
				}
			}
		}

		/**
		 * Synchronized on this task instance. It decodes the saved file, downloading it first if
		 * it is absent, and downloads and decodes once more if the first decode gives null. Only a
		 * non-null result is cached under the photo address.
		 */
		private synchronized Bitmap loadImage(ReturnNewsDTO news) {
			if (news.getPhotos() == null
					|| TextUtils.isEmpty(news.getPhotos().getPhotoAdress())) {
				return null;
			}
			File mFile = new File(
					getImagePath(news.getPhotos().getPhotoAdress()));

			if (!mFile.exists()) {
				downloadImage(news.getPhotos().getPhotoAdress());

			}

			Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
					mFile.getPath(), columnWidth);
			if (bitmap == null) {
				downloadImage(news.getPhotos().getPhotoAdress());

				bitmap = ImageLoader.decodeSampledBitmapFromResource(
						mFile.getPath(), columnWidth);
			}
			if (bitmap != null) {
				// 加入图片缓存
				imageLoader.addBitmapToMemoryCache(news.getPhotos()
						.getPhotoAdress(), bitmap);
			}
			return bitmap;
		}

		/**
		 * Views already placed by loadMoreImages have a parent, so here they are only resized to
		 * the scaled size; the column height counters keep the estimated height. Only a view
		 * without a parent goes through findColumnToAdd.
		 */
		private void addImage(Bitmap mImage, int imageWidth, int imageHeight,
				ReturnNewsDTO news) {
			ViewHolder viewHolder = null;
			if (mImageView != null)
				viewHolder = (ViewHolder) mImageView.getTag(R.id.news_pic);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				mImageView = layoutInflater.inflate(R.layout.infos_list, null);
				viewHolder.imageView = (ImageView) mImageView
						.findViewById(R.id.news_pic);
				viewHolder.ontop = (ImageView) mImageView
						.findViewById(R.id.ontop);
				viewHolder.title = (TextView) mImageView
						.findViewById(R.id.news_title);
				viewHolder.praise_count = (TextView) mImageView
						.findViewById(R.id.Praise_count);
				viewHolder.image_count = (TextView) mImageView
						.findViewById(R.id.Image_count);
				ImageView imageView = viewHolder.imageView;
				imageView.setLayoutParams(lp);
				if (!mImage.isRecycled()) {
					imageView.setImageBitmap(mImage);
				} else {
					imageView.setImageResource(R.drawable.placeholder_u7_normal);
				}
				imageView.setTag(R.string.image_url, news);
				imageViewList.add(mImageView);
				mImageView.setTag(R.id.news_pic, viewHolder);

			}
			viewHolder.imageView.setLayoutParams(lp);

			if (mImageView.getParent() == null) {
				findColumnToAdd(mImageView, imageHeight).addView(mImageView);
			} else {
				LinearLayout.LayoutParams pla = new LinearLayout.LayoutParams(
						imageWidth, imageHeight);
				mImageView.setLayoutParams(pla);
			}

			if (!mImage.isRecycled()) {
				viewHolder.imageView.setImageBitmap(mImage);
			} else {
				viewHolder.imageView.setImageResource(R.drawable.placeholder_u7_normal);
			}
			viewHolder.imageView.setTag(R.string.image_url, news);
			viewHolder.praise_count.setText(news.getPraisesCount() > 999 ? "999+"
					: news.getPraisesCount() + "");
			viewHolder.image_count.setText(news.getPicCount() + "");
			measureTextWidth(viewHolder.title, news.getTitle());
			// The on-top badge is shown only when getOnTop() is exactly 1; any other value hides
			// it and frees its space.
			if (news.getOnTop() == 1) {
				viewHolder.ontop.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ontop.setVisibility(View.GONE);
			}
			mImageView.setTag(news);
			mImageView.setOnClickListener(clickListener);

		}

		/**
		 * 下载图片
		 */
		private void downloadImage(String imageUrl) {
			// The mount state is only logged; the download is attempted either way.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 检查SD卡是否已挂载
				Log.d("TAG", "monted sdcard");
			} else
				Log.d("TAG", "has no sdcard");

			String filePath = getImagePath(imageUrl);
			// Saves the address to the path from getImagePath, then decodes a version sampled to
			// the column width and caches it.
			DownloadService.getInstance().syncAdvanceTask(imageUrl, filePath);

			// 按imageview大小对图片进行处理，节省内存
			Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
					filePath, columnWidth);
			if (bitmap != null) {
				// 加入图片缓存
				imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
			}
		}

		/**
		 * 获取本地图片路径
		 */
		private String getImagePath(String imageUrl) {
			// 获取图片名
			int assetsHttpIdx = imageUrl.lastIndexOf("/");
			// The file name is the text after the last '/', so an address ending in "/a/b.jpg"
			// maps to b.jpg. Addresses sharing that last segment share one file.
			String imgName = imageUrl.substring(assetsHttpIdx + 1);

			// All pictures go into one PhotoWallFalls folder under external storage, created on
			// first use.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + "PhotoWallFalls" + "/";
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			return path + imgName;
		}

	}

	public void clear() {
		if (imageViewList != null) {
		}
		// Only empties the shared queue; data, views and columns are kept.
		concurrenceExcutor.clearall();
	}

	/**
	 * Empties data, built views and the queue, then zeroes the column heights and removes every
	 * view from both columns.
	 */
	public void clearImage() {
		if (dataImages != null)
			dataImages.clear();
		if (imageViewList != null) {
			imageViewList.clear();
		}
		if (concurrenceExcutor != null) {
			concurrenceExcutor.clearall();
		}
		resetView();
	}
}
