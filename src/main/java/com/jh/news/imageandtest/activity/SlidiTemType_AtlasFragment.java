/*
 * Shows one paper's parts as pages of a ChildViewPager, each page holding an AtlasScrollView of
 * news, with a tab strip (PluginScrollViewNew) above and a bottom menu built from custom tables.
 * initData reads the cached PartListDTO from PartListDBHelper. When that list is missing, empty or
 * stale, GetFirstPage fetches it over the network, stores it and calls initMainAdapter; otherwise
 * initMainAdapter runs at once and needRefresh is set. Page loads (loadPart), header pulls and
 * Home taps (RefreshNewTask), and footer pulls (LoadMoreTask) all run on the shared
 * concurrenceExcutor and end in the private doTaskSuccess. That method reorders pages and
 * re-applies the new-news markers kept in hasNewMessage. It then posts the news to the handler,
 * which fills the list on the main thread. The executor is created in onCreate and must exist
 * before onCreateView queues any task.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.manager.AdsSubmitResultCallBackManager;
import com.jh.advertisement.manager.IAdsSubmitCallBack;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.market.activity.MarketMainActivity;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.view.AtlasScrollView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.news.view.HomeButtonView;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HomeViewPagerAdapter;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.LoadMoreNewsTask;
import com.jh.news.v4.MainViewPagerLisener;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.RefreshPartTask;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;
import com.jh.news.v4.table.CusTomTable;
import com.jh.news.v4.table.CustomHtmlUrlActivity;
import com.jh.news.v4.table.TableManager;
import com.jh.news.v4.table.TableParser;
import com.jh.util.LogUtil;
import com.jinher.gold.GoldMainActivity;
import com.jinher.gold.controller.NewEarnGoldMethodMessageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's page-load callback, the pager listener's page-selected callback and
 * both pull-to-refresh listeners, so every load a page starts comes back into this fragment.
 */
public class SlidiTemType_AtlasFragment extends BaseFragment implements
		ViewPagerAdapter.ILoadProNextPartInfo,MainViewPagerLisener.IDoTaskOnPageSelected,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	protected void setFullScreen() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears the fullscreen bit in the current window attributes and applies them, then clears
	 * FLAG_LAYOUT_NO_LIMITS; initView calls it before the views are looked up.
	 */
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * One page per part of partListDTO; its adapter is mainViewPagerAdapter.
	 */
	private ChildViewPager mainViewPager;
	private PluginScrollViewNew mPluginScrollView;
	private ViewPagerAdapter mainViewPagerAdapter;
	private MainViewPagerLisener mainViewPagerListener;
	/**
	 * The list last bound by doTaskSuccess; it is the list that receives the scroll restore and
	 * that onDestroy clears.
	 */
	private AtlasScrollView newsListView;
	/**
	 * Saved part and scroll position to restore. initMainAdapter and doTaskSuccess use it, and it
	 * is dropped after the handler scrolls the list, on fragmentExit, and when page 0 is selected.
	 */
	private PartCurrentIndexDto currentIndexDto;
	/**
	 * Index of the selected page. doTaskSuccess may move it when parts are reordered, and
	 * initMainAdapterOrListener clamps it into the tab range.
	 */
	private int currentIndex = 0;
	/**
	 * Shared loading overlay; tasks receive it through the InLoading_ll tag set on the page view.
	 */
	private LinearLayout loading;
	private Animation loadAnimation;
	public static final int COLUMNGONE = 10;
	public static final int EXITAPPLICATION = 1000;
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 6000;
	private LinearLayout linearLayout;
	private TextView defaultpapertitle;

	private View netnotdate;
	private View menuView;
	private ImageView slidmenubut;

	private String userId;
	/**
	 * Keys are the ad ID and the current user ID joined by an underscore, set to true when an ad
	 * submission succeeds.
	 */
	private Map<String, Boolean> advertiseMap;
    /**
     * Static, so one value is shared by every instance. Refreshes set it to up and load-more sets
     * it to down, and the handler reads it when SETDATA arrives, not when the message is posted.
     */
    private static AtlasScrollView.LoadType loadType;
	private boolean isFirstRefresh;


	private HomeButtonView custom,more,home,gold,revelations;

	private Button quanzi;

	private ConcurrenceExcutor concurrenceExcutor; //线程池
	private final int listViewCount = 0;
	/**
	 * Passed unchanged to every part task and to HttpRequestUtil.getPartListDTO.
	 */
	private final int TYPE = 3;

	/**
	 * 数据集合
	 */
	private PartListDTO partListDTO;

    private boolean partDownRefresh = false;

    private boolean partUpRefresh = false;

	/**
	 * Set only when getData builds the pages from cached data; getLoadPartInfo then starts one
	 * header refresh and clears it.
	 */
	private boolean needRefresh = false;

	/**
	 * Part IDs with unseen news. The tab strip markers are re-applied from this map each time the
	 * strip is rebuilt.
	 */
	private HashMap<String, Boolean> hasNewMessage = new HashMap<String, Boolean>();
	/**
	 * The first successful page load skips the turn-ad notification; later loads send it.
	 */
	private boolean firstLoadAD = true;
	private boolean homeClick = false; //是否触发点击Home键返回顶部事件

	private String defaultPaperId;

	private String strTitle;

	private Activity activity;

	/**
	 * Message codes for the handler below; CHECKHAS carries a fragment in obj, and CHECKPOINT
	 * clears the host's marker for this paper.
	 */
	private static final int CHECKHAS = 1886;

	private static final int HIDELOAD = 1876;

	private static final int CHECKPOINT = 1668;

	/**移动到指定位置*/
	private int ListMake = 1680;

	/**
	 * The handler has an empty branch for this code.
	 */
	private int RefreshMake = 786;

	/**填充数据的键*/
	private final String SETDATAMAKE = "values";

	/**填充数据*/
	private final int SETDATA = 1868;

	/**
	 * No-argument form for re-creation by the framework; parent ID, default paper ID, title and
	 * restore state stay unset.
	 */
	public SlidiTemType_AtlasFragment() {
		super();
	}

	/**
	 * The parent ID is also kept as defaultPaperId, the key used for every database read and
	 * network request in this fragment.
	 */
	public SlidiTemType_AtlasFragment(String parentId, PartCurrentIndexDto currentIndexDto,
			String strTitle) {
		super();
		setParentId(parentId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = parentId;
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read here if still missing, because by onCreate the fragment is attached and getActivity
		// returns the host.
		if (activity == null) {
			activity = getActivity();
		}
		// Reset because loadType is static and another instance may have left it at down.
		loadType = AtlasScrollView.LoadType.up;
		super.onCreate(savedInstanceState);
		// Thread pool used by every background task in this fragment; onCreateView already queues
		// work on it.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		// When both stored picture-loading settings read 0, the always-load picture setting is
		// switched on as the default.
		if (UserSettingHelper.getLoadImageType_noAlways(activity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(activity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(activity, 1); 
		}
		// Registered globally. Whether adding news succeeds or fails, the fragment reloads its
		// data and tells the host loading is finished; this covers the case onCreateView leaves
		// waiting.
		NewsApplication.getInstance().setNewsAddResult(new IAddResult() {
			
			@Override
			public void success(Object object) {
				if (activity != null) {
					initData();
					((HomePaperActivity)activity).loadFinish();
				}
			}
			
			@Override
			public void fail(Object object) {
				if (activity != null) {
					initData();
					((HomePaperActivity)activity).loadFinish();
				}
			}
		});

		initGoldNewItem();
	}
	/**
	 * Only for a logged-in user it queries earn-gold items in the background. The callback shows
	 * the dot on the gold button when the list is non-empty and hides it otherwise. gold stays
	 * null until the menu builds that button, so the callback checks it first.
	 */
	void initGoldNewItem(){		
		boolean isuserlogin = ILoginService.getIntance().isUserLogin();
		if (isuserlogin) {
			concurrenceExcutor.addTask(NewEarnGoldMethodMessageManager.getManager(activity).new GetNoUserEarnTask(
					new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack() {

						@Override
						public void doTaskWithData(List<String> data) {
							if (gold != null) {
								if (data != null && data.size() > 0) {
									gold.setVisiblePoint(View.VISIBLE);
								} else {
									gold.setVisiblePoint(View.GONE);

								}
							}
						}
					}));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is the fragment's root.
		View view = inflater.inflate(R.layout.activity_news_type_list, null);
		initView(view);
		// After 600 ms the handler calls checkPoint on this fragment, so the marker check runs
		// once the tab strip has been built.
		Message message = handler.obtainMessage();
		message.obj = this;
		message.what = CHECKHAS;
		handler.sendMessageDelayed(message, 600);
		// Found only after initView, yet before initData, since GetFirstPage and the page tasks
		// show this overlay.
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// Every branch calls initData, except a successful first batch whose second batch is still
		// loading: that case waits for the add-result callback set in onCreate.
		if(NewsApplication.finish_firstParts){
			if (NewsApplication.isFirstPartsSuccess) {
				if(NewsApplication.finish_secondParts){
					if(NewsApplication.isSecondPartsSuccess){
						initData();
					} else {
						initData();
					}
				}
			} else {
				initData();
			}
		} else {
			initData();
		}
		return view;
	}
	/**
	 * Sets isFirstRefresh, which RefreshNewTask clears on its first position-0 or first-ever
	 * success, and registers the ad-submit callback that fills advertiseMap.
	 */
	void initAdvertise(){
		isFirstRefresh = true;
		loadType = AtlasScrollView.LoadType.up;
		advertiseMap = new HashMap<>();
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(new IAdsSubmitCallBack(){
			@Override
			public void loadAdsSuccess(String ADId) {
				userId = ContextDTO.getUserId();
				advertiseMap.put(ADId + "_" + userId, true);
			}

			@Override
			public void loadAdsFailed(String errMsg) {
				LogUtil.println("errMsg:" + errMsg);	
			}

			@Override
			public void loadAdsSuccessOO(AdsSubmitRequestDTO requestDto) {
			}
			});
	}
	private void initView(View view) {
		quitFullScreen();
		// Moves the stored user preference from 4 to 5 when the view is first built.
		if (LoadingHelper.getUserPreferences(activity) == 4) {
			LoadingHelper.setUserPreferences(activity,5);
		}
		initViewById(view);
	}
	@Override
	public void hasNews(String partId) {
		try {
			if (activity == null) {
				activity = getActivity();
			}
			hasNewMessage.put(partId, true);
			mPluginScrollView.hasNew(partId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void removehasNews(final String partId) {
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(hasNewMessage.containsKey(partId)){
						hasNewMessage.remove(partId);
						mPluginScrollView.resetNew(partId);
						((HomePaperActivity)getActivity()).RemovehasNew(defaultPaperId, partId, false);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * setTitle needs the views from initViewById, so initView must run first.
	 */
	private void initData() {
		setTitle();
		getData(getDefaultPaperId());
	}




	protected void startSetting() {
		Intent intent = new Intent(activity, SettingActivity.class);
		startActivity(intent);
	}


	protected void startCustomUrl(CusTomTable cusTomTable) {
		Intent intent = new Intent(activity, CustomHtmlUrlActivity.class);
		intent.putExtra("custom", cusTomTable);
		startActivity(intent);
	}


	protected void startGold() {
		GoldMainActivity.startGoldApp(activity);
	}


	protected void startRevelation() {
		Intent intent = new Intent(activity, MarketMainActivity.class);
		startActivity(intent);
	}


	/**
	 * Binds the pager and tab strip to partListDTO. The adapter is created once and reused, and
	 * parts are pushed into it on each call.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = null == partListDTO ? null : partListDTO.getPartList();
		if (mainViewPagerAdapter == null) {
			mainViewPagerAdapter = new HomeViewPagerAdapter(parts, activity);
		}
		// With no parts the strip is hidden and the fail view shown, and the method returns before
		// the adapter is set on the pager.
		if (null == parts || 0 >= parts.size()) {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}
		mPluginScrollView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		mainViewPagerAdapter.setParts(parts);
		mainViewPagerAdapter.setViewId(R.layout.home_main_atlas_pager);
		mainViewPagerAdapter.setLoadInfo(this);
		mainViewPager.setAdapter(mainViewPagerAdapter);
		// The saved index is kept only when it is inside the list and the part there has the saved
		// part ID. For example, a saved index 2 for part A is ignored if the list now has part B
		// at index 2.
		if (currentIndexDto != null) {
			if (partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
				PartDTO partDTO = partListDTO.getPartList().get(currentIndexDto.getCurrenIndex());
				if (currentIndexDto.getPartDTO() != null && 
						partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
					currentIndex = currentIndexDto.getCurrenIndex();
				}
			}
		}
		List<ReturnPartDTO> partNames = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < parts.size(); i++) {
			PartDTO iDTO = parts.get(i);
			ReturnPartDTO partDTO = new ReturnPartDTO();
			partDTO.setPartName(iDTO.getPartName());
			partDTO.setPartId(iDTO.getPartId());
			partNames.add(partDTO);
			// Parts that already carry default news are marked so they are not loaded from the
			// server again.
			if (iDTO.getDefaultNews().size() > 0) {
				HomeSharedPrefreshUtil.getInstance().setLoadFromServer(iDTO.getPartId(), false);
			}
		}
		mPluginScrollView.setTestList(partNames);
		mPluginScrollView.setViewPager(mainViewPager);
		// A single part with an empty name hides the tab strip, since there is nothing to switch
		// between.
		if(parts.size() == 1){
			PartDTO partDTO1 = parts.get(0);
			if (partDTO1.getPartName().equals("")) {
				mPluginScrollView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
			} else {
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			mPluginScrollView.setVisibility(View.VISIBLE);
		}
		// Only a restored non-first page selects its tab and turns off the host's fullscreen touch
		// mode; page 0 leaves the mode as it is.
		if (currentIndex > 0) {
			mPluginScrollView.buttonSelected(currentIndex);
			((HomePaperActivity)getActivity()).setTouchModeFullscreen(false);
		}
		// The listener is reused across rebuilds and pointed back at this fragment each time.
		if (mainViewPagerListener == null) {
			mainViewPagerListener = new MainViewPagerLisener();
		}
		mainViewPagerListener.setDoTask(this);
		mainViewPager.setOnPageChangeListener(mainViewPagerListener);
		mainViewPager.setCurrentItem(currentIndex);
	}

	/**
	 * Asks the ad arrangement manager for the part turn ads. When no part is given, the current
	 * page's part is looked up, provided the index is inside the list.
	 */
	private void notifyTurnNewsAdapter(PartDTO part) {
		ADsArrangementManager.getInstance().getPartTurnADs();
		if (part == null && partListDTO != null && partListDTO.getPartList() != null && partListDTO.getPartList().size() > currentIndex) {
			part = partListDTO.getPartList().get(currentIndex);
		} 
	}

	/**
	 * 板块是否有热点
	 * @param part 板块
	 * @return 是否有热点
	 */
	public boolean hasHotsNews(PartDTO part) {
		if (part.getHotSpot() == null || part.getHotSpot().size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 热点里边是否有广告
	 * @param part 板块
	 * @return 是否有广告
	 */
	public boolean hasADs(PartDTO part) {
		// Scans the hot items in order and returns at the first one whose ad ID is non-null and
		// differs from the all-zero ID.
		List<HotSpotNewsDTO> hots = part.getHotSpot();
		for(HotSpotNewsDTO hotSpotNewsDTO : hots){
			String key = hotSpotNewsDTO.getADId();
			if(key != null && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(key)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 显示加载未成功时提示信息
	 */
	private void showContentLoadFail() {
		if (null != mainViewPagerAdapter) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if(mView != null){
				mView.findViewById(R.id.rl_partnodata).setVisibility(View.VISIBLE);
			}else if (null != netnotdate) {
				netnotdate.setVisibility(View.VISIBLE);
			}
		} else if (null != netnotdate) {
			netnotdate.setVisibility(View.VISIBLE);
		}
		if (null != netnotdate) {
			netnotdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showContentLoadSuccess();
					getFirstPage();
				}
			});
		}
	}

	/**
	 * 隐藏第一个板块的加载失败提示信息
	 */
	private void showFirstContentLoadSuccess() {
		if (null != mainViewPagerAdapter) {
			View mView = mainViewPagerAdapter.getView(0);
			if(mView != null){
				mView.findViewById(R.id.rl_partnodata).setVisibility(View.GONE);
			}else if (null != netnotdate) {
				netnotdate.setVisibility(View.GONE);
			}
		} else if (null != netnotdate) {
			netnotdate.setVisibility(View.GONE);
		}
	}

	private void showContentLoadSuccess() {
		if (null != mainViewPagerAdapter) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if(mView != null){
				mView.findViewById(R.id.rl_partnodata).setVisibility(View.GONE);
			}else if (null != netnotdate) {
				netnotdate.setVisibility(View.GONE);
			}
		} else if (null != netnotdate) {
			netnotdate.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求板块信息
	 * @param position 加载板块索引
	 * @param view
	 */
	private void getPartInfo(int position,View view) {
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		showContentLoadSuccess();
		if (position == 0) {
			loading_ing(loading);
		}
		concurrenceExcutor.appendTask(new RefreshPartTask(activity, position, partListDTO.getPartList(), view, null,defaultPaperId,TYPE) {
			@Override
			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
				// Forwards the task's own position field, so the success handling targets the page
				// the task was created for.
				SlidiTemType_AtlasFragment.this.doTaskSuccess(preParts, parts, this.position, hasMessage, hasChangePart);
			}

			@Override
			protected void rearrangeHotsNews(PartDTO part,
					List<HotSpotNewsDTO> newHots) {
			}
		});
	}

	/**
	 * 请求板块信息
	 */

	private void getLoadPartInfo(int position,final View view) {
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		if (position == 0) {
			loading_ing(loading);
		}
		RefreshPartTask task = new RefreshPartTask(activity, position, partListDTO.getPartList(), view, null,defaultPaperId,TYPE) {
			@Override
			protected boolean getNetData() { //板块及数据库中都没有新闻时需要从网络获取
				// The network is needed only when neither the in-memory part nor its database copy
				// has news. If the database copy has news, it replaces the in-memory part at the
				// same index and no request is made.
				String partId = part.getPartId();
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId);
					if (!LoadMoreNewsTask.partHasNews(tempPart)) {
						return true;
					} else {
						int index = getPartIndex(partId, parts);
						parts.remove(index);
						parts.add(index, tempPart);
					}
				}
				return false;
			}

			@Override
			protected void showLoading() {
				super.showLoading();
			}

			@Override
			protected void hideLoading() {
				super.hideLoading();
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
				// hasMessage is forced false, so doTaskSuccess clears this part's new marker
				// whenever the loaded page is the current one.
				SlidiTemType_AtlasFragment.this.doTaskSuccess(preParts, parts, this.position, false, hasChangePart);
				// When the data came from local storage and getData set needRefresh, the saved
				// page (or page 0) starts one header refresh. needRefresh is then cleared, so only
				// the first such load does this.
				if (!getNetData()) {
					if (mainViewPagerAdapter != null) {
						int pageIndex = 0;
						if (currentIndexDto != null) {
							pageIndex = currentIndexDto.getCurrenIndex();
						} 
						View mView = mainViewPagerAdapter.getView(pageIndex);
						if (mView != null) {
							if (needRefresh) {
								PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
								initPullToRefreshTask(mPullToRefreshView);
								mPullToRefreshView.headerRefreshing();
								needRefresh = false;
							}
						}
					}
				}
			}
		};
		concurrenceExcutor.appendTask(task);
	}
	/**
	 * Rebuilds the tab names from parts, re-marks every tab still in hasNewMessage, and selects
	 * the current tab. currentIndex is clamped into range first; for example, with 3 parts and
	 * currentIndex 5 it becomes 2.
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts)
	{
		List<ReturnPartDTO> partNames = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < parts.size(); i++) {
			PartDTO iDTO = parts.get(i);
			ReturnPartDTO partDTO = new ReturnPartDTO();
			partDTO.setPartName(iDTO.getPartName());
			partDTO.setPartId(iDTO.getPartId());
			partNames.add(partDTO);
		}
		mPluginScrollView.setTestList(partNames);
		for (ReturnPartDTO returnPartDTO : partNames) {
			if(hasNewMessage.containsKey(returnPartDTO.getPartId())){
				mPluginScrollView.hasNew(returnPartDTO.getPartId());
			}
		}
		if(currentIndex < 0){
			currentIndex = 0;
		}
		if(currentIndex >= partNames.size()){
			currentIndex = partNames.size() - 1;
		}

		mPluginScrollView.buttonSelected(currentIndex);
	}
	/**
	 * 加载启动动画
	 * @param view
	 */
	public void loading_ing(View view) {
		if (activity != null) {
			loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
			View image = view.findViewById(R.id.custom_content_loading_image);
			image.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 停止启动动画
	 * @param view
	 */
	public void loading_finish(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * The return-to-top image scrolls the given list back to offset 0.
	 */
	private void newsListViewSetScrollListener(final AtlasScrollView newsListView, ImageView turnTop) {
		turnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Both pulls on the page come back to onHeaderRefresh and onFooterRefresh of this fragment.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * Uses the cached list unless it is missing, empty, or the last recorded entry time fails the
	 * day check; in those cases the whole list is fetched. The entry time is written by
	 * GetFirstPage.success.
	 */
	private void getData(String defaultPaperId) {
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(defaultPaperId);
		long last_into_app = HomeSharedPrefreshUtil.getInstance().getLastIntoAppTime();
		if (null == partListDTO || null == partListDTO.getPartList() || 0 >= partListDTO.getPartList().size()
				|| moreThanADay(last_into_app, 1)) {
			getFirstPage();
		} else {
			needRefresh = true;
			initMainAdapter();
		}
	}

	/**
	 * Whole days are counted with integer division, so with days 1 the check is true only once two
	 * full days have passed. For example, 1.9 days gives 1, which is not greater than 1.
	 */
	private boolean moreThanADay(long last_into_app, int days) {
		long currentTime = System.currentTimeMillis();
		return (currentTime - last_into_app) / 24 / 60 / 60 / 1000 > days;
	}

	/**
	 * 设置title
	 */
	private void setTitle() {
		// An empty or null title falls back to the application's default newspaper name.
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			String titleName = NewsApplication.getDefaultNewspaperName();
			defaultpapertitle.setText(titleName);
		}
	}

	private void initViewById(View view) {
		defaultpapertitle = (TextView) view.findViewById(R.id.defaultpapertitle);
		mPluginScrollView = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = view.findViewById(R.id.netnotdate);
		mainViewPager = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		menuView = view.findViewById(R.id.home_show_menu_new);
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		// The menu image toggles the host activity's side menu.
		slidmenubut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((HomePaperActivity)getActivity()).toggle();
			}
		});
		quanzi = (Button) view.findViewById(R.id.quanzi);
		quanzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, MarketMainActivity.class);
				startActivity(intent);
			}
		});
		// The callback must be set before setTableOrder, which reads the tables from XML and calls
		// back with or without a custom table to build the bottom menu.
		TableManager.getTableManager().setUpdateTableLayout(new TableManager.IUpdateTableLayout() {
			
			@Override
			public void initMenuHasNotCustomTable(List<CusTomTable> list, View menuView) {
				initMenuViewNew(list, menuView, false);
			}
			
			@Override
			public void initMenuHasCustomTable(List<CusTomTable> list, View menuView) {
				initMenuViewNew(list, menuView, true);
			}
		});
		TableManager.getTableManager().setTableOrder(TableParser.getParser().getCusTomTableFromXML(), menuView);
	}

	/**
	 * 初始化菜单栏
	 */
	private void initMenuViewNew(List<CusTomTable> tableList, View menuView, boolean hasCustom) {
		LinearLayout view1 = (LinearLayout) menuView.findViewById(R.id.home_option_menu_1);
		LinearLayout view2 = (LinearLayout) menuView.findViewById(R.id.home_option_menu_2);
		LinearLayout view3 = (LinearLayout) menuView.findViewById(R.id.home_option_menu_3);
		LinearLayout view4 = (LinearLayout) menuView.findViewById(R.id.home_option_menu_4);
		LinearLayout view5 = (LinearLayout) menuView.findViewById(R.id.home_option_menu_5);
		if (hasCustom) {
			view5.setVisibility(View.VISIBLE);
		} else {
			view5.setVisibility(View.GONE);
		}
		for (int i = 0; i < tableList.size(); i++) {
			CusTomTable table = tableList.get(i);
			switch (i) {
			case 0:
				addView(view1, table);
				break;
			case 1:
				addView(view2, table);
				break;
			case 2:
				addView(view3, table);
				break;
			case 3:
				addView(view4, table);
				break;
			case 4:
				addView(view5, table);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The table's icon type chooses the button layout. Each button is kept in a field so onResume
	 * and the callbacks can toggle its dot later.
	 */
	private void addView(LinearLayout view, final CusTomTable table) {
		View view0;
		switch (table.getCusTomIconType()) {
		case 0:
			view0 = View.inflate(activity, R.layout.home_option_menu_new_home, null);
			view.addView(view0);
			home = (HomeButtonView) view0.findViewById(R.id.home_iv);
			home.setText(table.getName());
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// homeClick blocks a second tap while a Home refresh runs. RefreshNewTask
					// success and fail, and doTaskSuccess, reset it.
					if (!homeClick) {
						if (null != partListDTO && null != partListDTO.getPartList() && 0 < partListDTO.getPartList().size()) {
							int viewPagerCount = mainViewPagerAdapter.getCount();
							if (viewPagerCount > 0) {
								// Read before switching pages. When page 0 already shows a marker,
								// selecting it makes doTaskOnPageSelected start the header
								// refresh, so the refresh below is skipped.
								boolean sRefresh = mPluginScrollView.hasNew(0);
								homeClick = true;
								if (currentIndex == 0) {
									showContentLoadSuccess();
									loading_ing(loading);
									View mView = mainViewPagerAdapter.getView(0);
									if (mView != null) {
										PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
										mPullToRefreshView.headerRefreshing();
									} else {
										// When the first page's view has not been created yet, the
										// refresh runs without a view or a pull-to-refresh
										// control.
										concurrenceExcutor.appendTask(new RefreshNewTask(activity, 0, partListDTO.getPartList(), mView, null));
									}
								} else {
									mainViewPager.setCurrentItem(0);
									mPluginScrollView.scrollToFirst();
									showFirstContentLoadSuccess();
									loading_ing(loading);
									if (!sRefresh) {
										View mView = mainViewPagerAdapter.getView(0);
										if (mView != null) {
											PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
											mPullToRefreshView.headerRefreshing();
										} else {
											concurrenceExcutor.appendTask(new RefreshNewTask(activity, 0, partListDTO.getPartList(), mView, null));
										}
									}
								}
							}
						} else {
							// With no parts loaded, Home reloads the whole list instead.
							showContentLoadSuccess();
							getFirstPage();
						}
					}
				}
			});
			break;
		case 1:
			view0 = View.inflate(activity, R.layout.home_option_menu_new_revelations, null);
			view.addView(view0);
			revelations = (HomeButtonView) view0.findViewById(R.id.revelations_iv);
			// Stored in a global; a null or blank table name is replaced by the default report
			// label.
			NewsApplication.baoliao = table.getName();
			if (NewsApplication.baoliao == null || TextUtils.isEmpty(NewsApplication.baoliao.trim())) {
				NewsApplication.baoliao = getString(R.string.report_name_default);
			}
			revelations.setText(NewsApplication.baoliao);
			revelations.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startRevelation();
				}
			});
			break;
		case 2:
			view0 = View.inflate(activity, R.layout.home_option_menu_new_gold, null);
			view.addView(view0);
			gold = (HomeButtonView) view0.findViewById(R.id.gold_iv);
			gold.setText(table.getName());
			gold.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startGold();
				}
			});
			break;
		case 3:
			view0 = View.inflate(activity, R.layout.home_option_menu_new_more, null);
			view.addView(view0);
			more = (HomeButtonView) view0.findViewById(R.id.more_iv);
			more.setText(table.getName());
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startSetting();
				}
			});
			break;
		case 4:
			// Background order 1, 2 and 3 pick their own custom layouts; any other value uses the
			// first one.
			int type = table.getBgOrder();
			if (type == 1) {
				view0 = View.inflate(activity, R.layout.home_option_menu_new_custom, null);
			} else	if (type == 2) {
				view0 = View.inflate(activity, R.layout.home_option_menu_new_custom_2, null);
			} else if (type == 3) {
				view0 = View.inflate(activity, R.layout.home_option_menu_new_custom_3, null);
			} else {
				view0 = View.inflate(activity, R.layout.home_option_menu_new_custom, null);
			}
			view.addView(view0);
			custom = (HomeButtonView) view0.findViewById(R.id.custom_iv);
			custom.setText(table.getName());
			custom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCustomUrl(table);
				}
			});
			break;
		default:
			break;
		}
	}

	private void getFirstPage() {
		concurrenceExcutor.appendTask(new GetFirstPage());
	}

	/**
	 * Loads the whole part list over the network. prepareTask shows the overlay, doTask fetches
	 * and stores the list, and success or fail rebuild the pager on the fragment's side.
	 */
	private class GetFirstPage extends BaseTask {
		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId,TYPE);
				// A returned list with a null, empty or all-zero paper ID gets the requested paper
				// ID before it is stored.
				if (null != mPartListDTO && (null == mPartListDTO.getPaperId() || mPartListDTO.getPaperId().equalsIgnoreCase("") || 
						mPartListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))) {
					mPartListDTO.setPaperId(defaultPaperId);
				}
				if (mPartListDTO != null) {
					// The whole list is stored first, and then the first part's hot items and
					// default news are stored under its part ID.
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					if(mPartListDTO.getPartList() != null && mPartListDTO.getPartList().size() > 0){
						PartDTO part = mPartListDTO.getPartList().get(0);
						boolean result = LoadMoreNewsTask.hasTurnNews(part.getHotSpot());
						if(result){
							PartListDBHelper.getInstance().insertHotNewsIntoPart(part.getHotSpot(), part.getPartId());
						}else{
							//上次有，现在没有需要清空
							part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}
						PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(), part.getPartId());
					}
					// The server's modify time is kept per paper only when the response has one.
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(defaultPaperId, mPartListDTO.getModifyTime().getTime());
					}
				}
			} catch (Exception e) {
				// Any failure, including one while writing to the database, becomes a JHException,
				// which leads to fail.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		};

		/**
		 * Hides the overlay and rebuilds from whatever partListDTO already holds; with nothing
		 * cached, initMainAdapter shows the fail view.
		 */
		@Override
		public void fail(String errorMessage) {
			finish();
			initMainAdapter();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			// This is the entry time getData compares on the next start.
			HomeSharedPrefreshUtil.getInstance().setLastIntoAppTime(System.currentTimeMillis());
			// A null result becomes an empty list, so initMainAdapter takes its no-parts branch
			// and shows the fail view.
			if (null == mPartListDTO) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			initMainAdapter();
			super.success();
		}
	}

	/**
	 * Refresh of one part, used by header pulls and the Home button; both of its outcomes clear
	 * homeClick.
	 */
	private class RefreshNewTask extends RefreshPartTask {
		public RefreshNewTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView pullToRefresh) {
			super(context, position, parts, view, pullToRefresh,defaultPaperId,TYPE);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
			homeClick = false;
			loadType = AtlasScrollView.LoadType.up;
			// The two branches do the same work, except that this one also clears isFirstRefresh.
			if (position == 0 || isFirstRefresh) {
				if (!isEmptyData) {
					SlidiTemType_AtlasFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
				} else {
					// With no data, the overlay is hidden. If the part's news list is empty, or
					// parts is null, HIDELOAD shows the fail view after 50 ms.
					loading_finish(loading);
					if (null != parts) {
						PartDTO part = parts.get(position);
						if (part.getDefaultNews() != null && part.getDefaultNews().isEmpty()) {
							handler.sendEmptyMessageDelayed(HIDELOAD, 50);
						}
					} else {
						handler.sendEmptyMessageDelayed(HIDELOAD, 50);
					}
				}
				isFirstRefresh = false;
			} else {
				if (!isEmptyData) {
					SlidiTemType_AtlasFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
				} else {
					loading_finish(loading);
					if (null != parts) {
						PartDTO part = parts.get(position);
						if (part.getDefaultNews() != null && part.getDefaultNews().isEmpty()) {
							handler.sendEmptyMessageDelayed(HIDELOAD, 50);
						}
					} else {
						handler.sendEmptyMessageDelayed(HIDELOAD, 50);
					}
				}
			}
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newHots) {
		}
		
		@Override
		public void fail(String errorMessage) {
			homeClick = false;
			super.fail(errorMessage);
			String failMsg;
			// An error message equal to no_net, ignoring case, gets the network message; any other
			// error gets the generic one.
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setRevelation();
		if (ILoginService.getIntance().isUserLogin() && null != gold) {
			if (NewEarnGoldMethodMessageManager.getManager(getActivity()).showNewEarnSpot()) {
				gold.setVisiblePoint(View.VISIBLE);
			} else {
				gold.setVisiblePoint(View.GONE);
			}
		} else if (null != gold) {
			gold.setVisiblePoint(View.GONE);
		}
	}
	private void setRevelation() {
		// Shows the stored new-disclosure state on the report button, then registers a callback
		// that turns the dot on from the UI thread when a new disclosure arrives.
		boolean hasRevelation = UserSettingHelper.hasNewDiscloseMessage(activity);
		if (revelations != null) {
			if (hasRevelation) {
				revelations.setVisiblePoint(View.VISIBLE);
			} else {
				revelations.setVisiblePoint(View.GONE);

			}
		}
		NewsApplication.getInstance().setDisclosedCallback(new IDisclosedArrive() {
			
			@Override
			public void hasNewDisclosed(String head) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (revelations != null) {
							revelations.setVisiblePoint(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SlidiTemType_AtlasFragment.REQUEST_CODE_GO_TO_NEWS_CONTENT && resultCode == Activity.RESULT_OK
				&& mainViewPager != null && mainViewPager.getAdapter() != null) {
			View currentView = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
			if (currentView != null) {
				AtlasScrollView listview = (AtlasScrollView) currentView.findViewById(R.id.home_main_pager_newslistview);
				if (null != data && null != data.getExtras()) {
					String newsId = data.getStringExtra("newsID");
					// getInt returns 0 when the extra is absent, so a result without a position
					// checks the first item.
					int newsPosition = data.getExtras().getInt("newsPosition");
					if (newsId == null) {
						return;
					}
					List<ReturnNewsDTO> dtos = listview.getData();
					if (dtos != null) {
						ReturnNewsDTO dto = dtos.get(newsPosition);
						if (dto.getNewsId().equalsIgnoreCase(newsId)){
							dtos.remove(newsPosition);
						}
					} 
				}
				if(listview.getData() != null){
					int count = listview.getData().size();
					if(count == 0){
						refreshListNullNews(currentView, listview);
					}
				}
			}
		}
	}
	/**
	 * 刷新数据
	 * */
	protected void refreshListNullNews(View currentView, AtlasScrollView listview) {
		RelativeLayout rl_partnodata = (RelativeLayout) currentView.findViewById(R.id.rl_partnodata);
		LinearLayout ll_partnodata = (LinearLayout) currentView.findViewById(R.id.ll_partnodata);
		rl_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView.findViewById(R.id.home_main_pull_refresh_view);
		if(mPullToRefreshView != null){
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata.setOnClickListener(new RefreshData(currentIndex, currentView));
	}

	@Override
	public void loadPart(int position, View view) {
		try {
			PullToRefreshView pullToRefresh = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
			if (pullToRefresh != null) {
				pullToRefresh.onFooterRefreshComplete();
				pullToRefresh.onHeaderRefreshComplete();
			}
			loadPartInfo(position, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**加载板块信息
	 * @param position
	 * @param view
	 */
	private void loadPartInfo(int position, View view) {
		getLoadPartInfo(position, view);
	}

	@Override
	public void doTaskOnPageSelected(int position) {
		mPluginScrollView.buttonSelected(position);
		currentIndex = position;
		View view = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
		// A page with a new marker starts a header refresh on selection; onHeaderRefresh then
		// queues the task.
		if (mPluginScrollView.hasNew(currentIndex)) {
			PullToRefreshView mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
			initPullToRefreshTask(mPullToRefreshView);
			mPullToRefreshView.headerRefreshing();
		}
		notifyTurnNewsAdapter(null);
		changeScrollStateChanged();
		// Selecting a page counts as seeing it, so its part leaves hasNewMessage and the host
		// drops that marker.
		if(partListDTO.getPartList() != null && currentIndex < partListDTO.getPartList().size()){
			String prePartId = partListDTO.getPartList().get(currentIndex).getPartId();
			if(hasNewMessage.containsKey(prePartId)){
				hasNewMessage.remove(prePartId);
				((HomePaperActivity)getActivity()).RemovehasNew(defaultPaperId, prePartId,false);
			}
		}
	}

	/**
	 * Footer load of more news. It shows no overlay, and it sets loadType to down before the
	 * shared success handling, so the list receives the data as a down load.
	 */
	private class LoadMoreTask extends LoadMoreNewsTask{

		public LoadMoreTask(Context context, int position, List<PartDTO> parts,
				View view, PullToRefreshView pullToRefresh) {
			super(context, position, parts, view, pullToRefresh,defaultPaperId,TYPE);
		}

		@Override
		protected void showLoading() {
		}

		@Override
		protected void hideLoading() {
		}


		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
			loadType = AtlasScrollView.LoadType.down;
			SlidiTemType_AtlasFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
		}
		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
		}
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg;
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(activity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void fragmentExit() {
		super.fragmentExit();
		currentIndexDto = null;
		exit();
	}

	private void exit() {
		// Only with uploads pending is the user asked. The left button cancels every upload and
		// the right only closes the dialog; with none pending nothing happens.
		if (UpLoadService.getInstance().getTaskSize() > 0) {

			final NewsDialog uploadDialog = new NewsDialog(activity, getString(R.string.close_should_interupt_), true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			uploadDialog.setRightButtonOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
				}
			});
			uploadDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        // The label shows the previous refresh time of this part before now is stored. Failures
        // here are printed, and the refresh task is still queued.
        partDownRefresh = true;
		View mView = mainViewPagerAdapter.getView(currentIndex);
		try {
			String partid = partListDTO.getPartList().get(currentIndex).getPartId();
			String refreshDate =DateUtils.setCommentReplyTime(HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid)) ;
			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
			view.setLastUpdated(refreshDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		concurrenceExcutor.appendTask(new RefreshNewTask(activity, currentIndex, partListDTO.getPartList(), mView, view));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
        partUpRefresh = true;
		View mView = mainViewPagerAdapter.getView(currentIndex);
		try {
			concurrenceExcutor.appendTask(new LoadMoreTask(activity, currentIndex, partListDTO.getPartList(), mView, view));
		} catch (Exception e) {
		}
	}

	/**
	 * 数据集获取成功后的操作
	 */
	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart) {
		int prePosition = position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if(preParts != null && position < preParts.size()){
			prePartId = preParts.get(position).getPartId();
			if(hasNewMessage.containsKey(prePartId)){
				// The marker is removed only when the task found no new message and the finished
				// page is the one on screen.
				if(!hasMessage && prePosition == currentIndex){
					hasNewMessage.remove(prePartId);
					((HomePaperActivity)getActivity()).RemovehasNew(defaultPaperId, prePartId,false);
				}
			}
		}
		// When parts changed, the current part is found again by ID, or page 0 if it is gone. For
		// example, with preParts [A,B,C], current B and parts [A,C], the pager moves to index 0.
		if(hasChangePart && currentIndex < preParts.size()
				&& mainViewPagerAdapter != null){
			//板块有改变,发生重新排序
			String currentPartId = preParts.get(currentIndex).getPartId();
			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId, parts);
			if(currentPosition < 0){
				//如果当前的板块已经被新的数据删除则前往第一板块
				currentPosition = 0;
			}
			mainViewPagerAdapter.setParts(parts);
			currentIndex = currentPosition;
			// The finished page is also found again by ID, falling back to 0 when it was removed.
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if(prePosition == -1 && parts.size() > 0){
				prePosition = 0;
			}
			mainViewPagerAdapter.resetData(mainViewPager,currentPosition);
			mainViewPagerAdapter.notifyDataSetChanged();
			mainViewPager.setCurrentItem(currentIndex);
		}
		if (parts != null && parts.size() != 0) {
			if(parts.size() == 1){
				PartDTO partDTO1 = parts.get(0);
				if (partDTO1.getPartName().equals("")) {

					linearLayout.setVisibility(View.GONE);
					mPluginScrollView.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}
			}else{
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
			initMainAdapterOrListener(parts);
			// The check reads the tab strip, so it runs once the markers are applied again.
			checkPoint();
			PartDTO part = parts.get(prePosition);
			if(mainViewPagerAdapter != null){
				View view1 = mainViewPagerAdapter.getView(prePosition);
				if (view1 != null) {
					newsListView = (AtlasScrollView) view1.findViewById(R.id.home_main_pager_newslistview);
					PullToRefreshView mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.home_main_pull_refresh_view);
					ImageView turnTop = (ImageView) view1.findViewById(R.id.huitop);
					mPullToRefreshView.setTag(newsListView);
					initPullToRefreshTask(mPullToRefreshView);
					// News goes through the handler after 100 ms so the list is filled on the main
					// thread; loadType is read when the message is handled.
					if (!part.getDefaultNews().isEmpty()) {
						Bundle data = new Bundle();
						Message message = handler.obtainMessage();
						data.putSerializable(SETDATAMAKE, (Serializable) part.getDefaultNews());
						message.setData(data);
						message.what = SETDATA;
						message.obj = newsListView;
						handler.sendMessageDelayed(message, 100);
					}
	                if (partUpRefresh) {
	                    partUpRefresh = !partUpRefresh;
	                } 
	                if (homeClick) {
	                	homeClick = false;
	                }
					RelativeLayout rl_partnodata = (RelativeLayout) view1.findViewById(R.id.rl_partnodata);
					LinearLayout ll_partnodata = (LinearLayout) view1.findViewById(R.id.ll_partnodata);
					// A part with neither news nor hot items gets the no-data view with a retry
					// bound to this page, and the return skips the ad and restore steps.
					if (null == part || (part.getDefaultNews() == null || part.getDefaultNews().size() == 0) && 
							(part.getHotSpot() == null || part.getHotSpot().size() == 0)) {
						loading_finish(loading);
						rl_partnodata.setVisibility(View.VISIBLE);
						newsListView.setVisibility(View.GONE);
						ll_partnodata.setOnClickListener(new RefreshData(prePosition, view1));
						mPullToRefreshView.setVisibility(View.GONE);
						return;
					} else {
						mPullToRefreshView.setVisibility(View.VISIBLE);
						rl_partnodata.setVisibility(View.GONE);
						newsListView.setVisibility(View.VISIBLE);
						newsListViewSetScrollListener(newsListView, turnTop);
					}
				}
				// The first success only flips the flag; later ones refresh the turn ads when the
				// finished page is the current one.
				if (firstLoadAD) {
					firstLoadAD = !firstLoadAD;
				} else{
					if (currentIndex == prePosition) {
						notifyTurnNewsAdapter(part);
					}
				}
				// When the part at prePosition has the saved part ID, ListMake carries the saved
				// scroll offset so the handler can scroll the list back.
				if (currentIndexDto != null) {
					if (partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()) {
						if (partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
							PartDTO partDTO = partListDTO.getPartList().get(prePosition);
							if (currentIndexDto.getPartDTO() != null && 
									partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
								Message msg = new Message();
								msg.what = ListMake;
								msg.obj = newsListView;
								msg.arg1 = currentIndexDto.getCurrenPostion();
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		} else {
			// With no parts, the check still runs so the host can clear the paper's marker, and
			// the fail view is shown.
			checkPoint();
			((HomePaperActivity)activity).initTouchModeFullscreen();
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		}
	}

	/**
	 * Retry click for a no-data page; it reloads the captured position into the captured page
	 * view.
	 */
	private class RefreshData implements View.OnClickListener {

		private int position;
		private View view;

		public RefreshData(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			getPartInfo(position,view);
		}
	}
	protected void queryADsTask(List<PartDTO> parts) {
		// The task is sized at twice the number of parts; on success the current part's turn ads
		// are refreshed.
		LoadADsTask loadAdsTask = new LoadADsTask(parts.size() * 2);
		loadAdsTask.setTurnADsLoad(new ITurnADsLoad() {

			@Override
			public void LoadADsSuccess() {
				notifyTurnNewsAdapter(null);
			}

			@Override
			public void LoadADsFailed() {
				
			}

		});
		concurrenceExcutor.appendTask(loadAdsTask);
	}
	@Override
	public void onDestroy() {
		// Clears the bound list and drops the adapter, then resets the turn-ad state and sets the
		// ad order index back to 0 before the base class is destroyed.
		if(newsListView != null){
			newsListView.clear();
		}
		if(mainViewPagerAdapter != null){
			mainViewPagerAdapter = null;
		}
		System.gc();
		((NewsApplication) activity.getApplication()).cancelHome();
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}
	private void changeScrollStateChanged() {
		
		// Page 0 turns the host's fullscreen touch mode on and drops the restore state; any other
		// page turns it off.
		if(currentIndex == 0){
			((HomePaperActivity)getActivity()).setTouchModeFullscreen(true);
			currentIndexDto = null;
			System.gc();
		}else{
			((HomePaperActivity)getActivity()).setTouchModeFullscreen(false);
		}
	}
	@Override
	public void doTaskonPageScrollStateChanged(int position) {
	    if (position == 0 && newsListView != null) {
	    }
	}
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto partCurrentIndexDto = null;
		if (currentIndex >= 0 && partListDTO != null) {
			List<PartDTO> parts = partListDTO.getPartList();
			if (parts != null && !parts.isEmpty()) {
		     	partCurrentIndexDto = new PartCurrentIndexDto();
		        partCurrentIndexDto.setCurrenIndex(currentIndex);
		        partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(currentIndex));
		        View view = mainViewPagerAdapter.getView(currentIndex);
		        if (view != null) {
		        	AtlasScrollView listView = (AtlasScrollView)view.findViewById(R.id.home_main_pager_newslistview);
		        	partCurrentIndexDto.setCurrenPostion(listView.getScrollY());
		        }
			}
	    }
	    return partCurrentIndexDto;
	}


	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom menu between shown and gone.
		if(keyCode==KeyEvent.KEYCODE_MENU&&null!=menuView){
			if(menuView.getVisibility()==View.VISIBLE) {
				menuView.setVisibility(View.GONE);
			}else {
				menuView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**检测是否有new*/ 
	private void checkPoint() {
		BaseTask baseTask = new BaseTask() {
			
			@Override
			public void doTask() throws JHException {
				boolean hasAnyNew = false;
				if (partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()) {
					for (int i = 0; i < partListDTO.getPartList().size(); i++) {
						if (mPluginScrollView.hasNew(i)) {
							hasAnyNew = true;
						}
					}
				}
				if (!hasAnyNew) {
					handler.sendEmptyMessageDelayed(CHECKPOINT, 100);
				}
			}
		};
		concurrenceExcutor.addTask(baseTask);
	}

	/**
	 * Runs on the thread that created the fragment. It does the list work that tasks and delayed
	 * checks hand over: scroll restore, fail view, filling news, and the two marker checks.
	 */
	private Handler handler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override 
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ListMake) {
				AtlasScrollView listView = (AtlasScrollView)msg.obj;
				// arg1 holds the saved vertical offset and arg2 counts retries, starting at 0 for
				// a new Message.
				listView.scrollTo(0, msg.arg1);
				// The offset is clamped until the wall has filled and laid out its items, so the
				// restore is tried again every 100 ms, for 5 s at most.
				if (listView.getScrollY() != msg.arg1 && msg.arg2 < 50) {
					// Message.obtain copies what, arg1, arg2 and obj, so only the retry count
					// changes.
					Message retry = Message.obtain(msg);
					retry.arg2++;
					handler.sendMessageDelayed(retry, 100);
					return;
				}
				// Cleared once the scroll is restored or the retries run out, so the restore runs
				// only once.
				currentIndexDto = null;
			} else if (RefreshMake == msg.what) {
			}
			if (HIDELOAD == msg.what) {
				showContentLoadFail();
			}
			if (SETDATA == msg.what) {
				AtlasScrollView  scrollView = (AtlasScrollView) msg.obj;
				// The cast is unchecked, but the value is always the news list doTaskSuccess put
				// under SETDATAMAKE.
				List<ReturnNewsDTO> dtos = (List<ReturnNewsDTO>) msg.getData().getSerializable(SETDATAMAKE);
				scrollView.setData(dtos,loadType);
			}
			if (msg.what == CHECKHAS) {
				SlidiTemType_AtlasFragment fragment = (SlidiTemType_AtlasFragment) msg.obj;
				if (fragment != null) {
					fragment.checkPoint();
				}
			}
			if (CHECKPOINT == msg.what) {
				if (getActivity() != null) {
					((HomePaperActivity)getActivity()).RemovehasNew(defaultPaperId, "", true);
				}
			}
		};
	};
}
