/*
 * Builds the home screen: a pull-to-refresh page with an image carousel, a grid of function menu
 * entries, tabbed hot-news headlines, a featured live course and a grouped list of recorded
 * courses. init wires the adapters and listeners and then calls onRefresh, which starts separate
 * asynchronous requests whose callbacks replace the shared lists and update the views. Menu taps
 * go through a login check and a project check. When no project is chosen, the tapped position is
 * kept in menuClickStartPosition and replayed by onResumeToStart. Several menu branches hand off
 * to MainTabActivity and read flags in app that the rule request and an event bus handler keep up
 * to date.
 */
package com.fenmefen.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.fenmefen.android.R;
import com.fenmefen.android.activity.ErrorQuestionsActivity;
import com.fenmefen.android.activity.ExamHistoryCollectActivity;
import com.fenmefen.android.activity.HotNewsActivity;
import com.fenmefen.android.activity.KnowledgeStructureActivity;
import com.fenmefen.android.activity.LivePlayBackActivity;
import com.fenmefen.android.activity.LoginActivity;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.activity.MyProjectActivity;
import com.fenmefen.android.activity.ScanningActivity;
import com.fenmefen.android.activity.SearchActivity;
import com.fenmefen.android.activity.SpecialExeActivity;
import com.fenmefen.android.activity.TodayLiveCourseActivity;
import com.fenmefen.android.activity.WebViewActivity;
import com.fenmefen.android.adapter.MainHotCourseGroupAdapter;
import com.fenmefen.android.adapter.MainTopBannerAdapter;
import com.fenmefen.android.adapter.MainTopMenuAdapter;
import com.fenmefen.android.common.fragment.JRBaseFragment;
import com.fenmefen.android.entity.MainHotCourseDataBean;
import com.fenmefen.android.entity.MainHotNewsDataBean;
import com.fenmefen.android.entity.MainLivingCourseDataBean;
import com.fenmefen.android.entity.MainMenuDataBean;
import com.fenmefen.android.entity.MainTopBannerDataBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.entity.StudyProgressConfig;
import com.fenmefen.android.entity.VideoPlayBean;
import com.fenmefen.android.entity.enums.StudyType;
import com.fenmefen.android.http.RxSubscriber;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 主页-主界面
 */
public class MainFragment extends JRBaseFragment implements NestedScrollView.OnScrollChangeListener, OnBannerListener<MainTopBannerDataBean>, MainTopMenuAdapter.OnTopMenuItemClickListener, MainHotCourseGroupAdapter.IHotCourseListItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /* 下拉刷新对象 */
    SwipeRefreshLayout refreshLayout;

    /* 滚动布局 */
    NestedScrollView mNsvHome;

    /* 轮播广告 */
    Banner<MainTopBannerDataBean, MainTopBannerAdapter> banner;

    /* 功能菜单 */
    RecyclerView mRvMenuEnter;

    /* 最新热点-类别 */
    TabLayout mTlMainNewsType;

    /* 最新热点-视图容器 */
    LinearLayout mLlMainNewsContain;

    /* 教师课程-直播课程-标题 */
    TextView mTvLivingCourseTitle;

    /* 教师课程-直播课程-内容 */
    TextView mTvLivingCourseContent;

    /* 教师课程-直播课程-开课老师 */
    TabLayout mTlMainLivingTeacher;

    /* 教师课程-直播课程-容器 */
    FrameLayout mFlLivingCourseContain;

    /* 教师课程-目录 */
    RecyclerView mRvHotCourse;

    /* 更多热点新闻 */
    LinearLayout mLlHotViewsMore;

    /* 扫码图标 */
    ImageView mIvQrScan;

    /* 热点视图容器 */
    LinearLayout mLlGroupHotNews;

    /* Adapter */
    private MainTopBannerAdapter bannerAdapter;
    private MainTopMenuAdapter menuAdapter;
    private MainHotCourseGroupAdapter hotCourseGroupAdapter;

    /* List */
    private List<MainTopBannerDataBean> bannerDataBeanList = new ArrayList<>();
    /**
     * The same list instance is handed to menuAdapter, and buildTopMenuDataList clears and refills
     * it in place, so the adapter's reference stays valid after a rebuild.
     */
    private List<MainMenuDataBean> menuDataBeanList = new ArrayList<>();
    /**
     * Replaced with a new list on each successful response, so the new list must also be passed to
     * the adapter through setGroupDataBeanList; reassigning this field alone would not reach the
     * adapter.
     */
    private List<MainHotCourseDataBean> hotCourseDataBeanList = new ArrayList<>();

    /* SparseArray */
    private final SparseArray<List<MainHotNewsDataBean>> hotNewsDataListArray = new SparseArray<>();

    /* 功能菜单icon */
    private final Integer[] menuIconResIds = new Integer[]{
            R.drawable.ic_home_menu_course_living, R.drawable.ic_home_menu_course_online,
            R.drawable.ic_home_menu_knowledge_exe, R.drawable.ic_home_menu_simulate_exam,
            R.drawable.ic_home_menu_error_question, R.drawable.ic_home_menu_exam_history,
            R.drawable.ic_home_menu_special_exe, R.drawable.ic_main_menu_collect_exe
    };

    /* 功能菜单标题 */
    private final String[] menuTitleChars = new String[]{"直播课程", "在线课堂", "知识练习", "培训考核", "考试错题", "考试记录", "专项练习", "练习收藏"};

    /* 热门资讯分类标题 */
    private final String[] newsTypeChars = new String[]{"最新资讯", "热点关注", "政策法规"};

    /* 热门资讯分类对应的值 */
    private final Integer[] newsTypeValue = new Integer[]{0, 2, 3};

    /* 待跳转处理 */
    private int menuClickStartPosition = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup parent) {
        // The inflater passed in is not used; a new one is taken from the fragment's context, and
        // the view is not attached to parent here.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_main, parent, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mNsvHome = view.findViewById(R.id.nsv_home);
        banner = view.findViewById(R.id.banner_top);
        mRvHotCourse = view.findViewById(R.id.recycle_view_hot_course);
        mRvMenuEnter = view.findViewById(R.id.recycle_view_menu_enter);
        mTlMainNewsType = view.findViewById(R.id.tl_main_news_type);
        mTlMainLivingTeacher = view.findViewById(R.id.tl_main_living_teacher);
        mLlMainNewsContain = view.findViewById(R.id.ll_main_news_contain);
        mTvLivingCourseTitle = view.findViewById(R.id.tv_living_course_title);
        mTvLivingCourseContent = view.findViewById(R.id.tv_living_course_content);
        mFlLivingCourseContain = view.findViewById(R.id.fl_living_course_contain);
        mLlHotViewsMore = view.findViewById(R.id.ll_hot_news_more);
        mLlGroupHotNews = view.findViewById(R.id.ll_group_hot_news);

        // Kept as a field because onVersionHandle shows and hides it together with the hot news
        // group; the scanner opens with no login check.
        mIvQrScan = view.findViewById(R.id.iv_navbar_scan);
        mIvQrScan.setOnClickListener(v -> ScanningActivity.start(getContext()));

        View llSearch = view.findViewById(R.id.ll_navbar_search);
        llSearch.setOnClickListener(v -> SearchActivity.start(getContext()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // 取消滑动
        mRvHotCourse.setNestedScrollingEnabled(false);
        // 下拉刷新
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // The fragment is its own refresh listener, so a pull gesture runs the same onRefresh as
        // the first load at the end of init.
        refreshLayout.setOnRefreshListener(this);
        // Banner
        bannerAdapter = new MainTopBannerAdapter(bannerDataBeanList);
        // The banner starts with the still-empty bannerDataBeanList, follows the fragment
        // lifecycle, and sends taps to OnBannerClick; real data arrives later through
        // banner.setDatas.
        banner.addBannerLifecycleObserver(this)
                .setAdapter(bannerAdapter)
                .setOnBannerListener(this)
                .setBannerGalleryEffect(10, 10);
        // 功能菜单
        buildTopMenuDataList();
        // The menu list is filled before the adapter is created, so the grid has its entries on
        // first layout: four columns give two rows for eight entries, or for seven when live is
        // hidden.
        menuAdapter = new MainTopMenuAdapter(getContext(), menuDataBeanList);
        menuAdapter.setOnTopMenuItemClickListener(this);
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 4);
        mRvMenuEnter.setLayoutManager(gridManager);
        mRvMenuEnter.setAdapter(menuAdapter);
        // 取消滑动
        mRvMenuEnter.setNestedScrollingEnabled(false);
        // 热门课程
        hotCourseGroupAdapter = new MainHotCourseGroupAdapter(getContext(), hotCourseDataBeanList);
        hotCourseGroupAdapter.setListItemClickListener(this);
        LinearLayoutManager linearManager = new LinearLayoutManager(getContext());
        mRvHotCourse.setLayoutManager(linearManager);
        mRvHotCourse.setAdapter(hotCourseGroupAdapter);
        // 取消滑动
        mRvHotCourse.setNestedScrollingEnabled(false);
        // Tabs are added in the same order as newsTypeValue, so tab index i maps to
        // newsTypeValue[i] (tab 1 gives type 2). The listener is attached after the tabs, so the
        // automatic selection of the first tab does not start a request; the first load comes from
        // the onRefresh call at the end of init.
        for (String tabType : newsTypeChars) {
            mTlMainNewsType.addTab(mTlMainNewsType.newTab().setText(tabType));
        }
        mTlMainNewsType.addOnTabSelectedListener(newsTabSelectedListener);
        // 更多热点新闻
        mLlHotViewsMore.setOnClickListener(v -> HotNewsActivity.start(getContext()));
        // 直播课程
        mFlLivingCourseContain.setOnClickListener(v -> {
            // The live course card checks only login, not project selection, unlike the menu grid.
            if (isLogined()) {
                TodayLiveCourseActivity.start(getContext());
            } else {
                LoginActivity.start(getContext());
            }
        });
        // 首次自动刷新
        onRefresh();
    }

    /**
     * 构建Top功能菜单数据
     */
    private void buildTopMenuDataList() {
        // Builds the list from the parallel arrays menuIconResIds and menuTitleChars, which must
        // keep the same length and order. When app.hiddenLive is set, index 0 is skipped, so each
        // visible entry's adapter position is one less than its array index; menuClickStart adds
        // the one back.
        menuDataBeanList.clear();
        for (int i = 0; i < menuIconResIds.length; i++) {
            // 隐藏直播
            if (app.hiddenLive && i == 0) {
                continue;
            }
            MainMenuDataBean data = new MainMenuDataBean(menuIconResIds[i], menuTitleChars[i]);
            menuDataBeanList.add(data);
        }
    }

    /**
     * 生成新的视图
     */
    private void buildNewsViews(List<MainHotNewsDataBean> datas) {
        // Clearing first makes a tab switch replace the headlines instead of appending to them; an
        // empty list leaves the container empty.
        mLlMainNewsContain.removeAllViews();
        int maxCount = 0;
        for (MainHotNewsDataBean data : datas) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_main_hot_news, mLlMainNewsContain, false);
            TextView tvTitle = view.findViewById(R.id.tv_item_title);
            tvTitle.setText(data.getTitle());
            // Each row's lambda captures its own data, so tapping a row opens that item's url in
            // the web view under a fixed title.
            view.setOnClickListener(v -> WebViewActivity.start(getContext(), "热门资讯", data.getUrl()));
            mLlMainNewsContain.addView(view);
            maxCount++;
            // The count is checked after the row is added, so at most three headlines are shown
            // however long the list is.
            if (maxCount == 3) {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {
        // Banner
        getBannerDataListRequest();
        // 最新热点数据
        getHotNewsDataListRequest(newsTypeValue[mTlMainNewsType.getSelectedTabPosition()]);
        // 热门课程数据
        getHotCourseDataListRequest();
        // 热门直播课程数据
        getLivingCourseDataListRequest();
        // 关闭刷新
        refreshLayout.setRefreshing(false);
        // 获取动态开关
        getOrgRuleReqForProject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMenuClick(MainMenuDataBean data, int position) {
        // 登录流程
        if (isLogined()) {
            // 项目选择流程
            if (app.getProject() != null) {
                // Logged in with a project already chosen, so the entry runs at once.
                menuClickStart(position);
            } else {
                toast("请先选择项目");
                // Stores the raw adapter position. menuClickStart applies the hiddenLive shift
                // when it is replayed, so storing a shifted value here would shift it twice.
                menuClickStartPosition = position;
                MyProjectActivity.start(getContext(), true);
            }
        } else {
            LoginActivity.start(getContext());
        }
    }

    /**
     * 菜单点击流程
     */
    private void menuClickStart(int position) {
        // 如果隐藏了直播，position需要+1，转换为第几个标签
        if (app.hiddenLive) {
            // Example: with live hidden, tapping the first visible entry gives adapter position 0,
            // which becomes 1 and runs the online classroom case.
            position++;
        }
        // 在动态设置首页显示体系内容的情况下，点击一级菜单，切换到体系标签
        if (position != 0 && app.getRulesConfig().showDivZasHomepage && getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).setSelected(1);
            // Every exit from menuClickStart resets the pending position, here and after the
            // switch, so onResumeToStart replays a deferred tap only once.
            menuClickStartPosition = -1;
            return;
        }
        // Cases 0 to 3 depend on project-level flags and may redirect to tab 1 of MainTabActivity;
        // cases 4 to 7 open their screens directly.
        switch (position) {
            case 0: {
                // 代表当前项目开启了直播课程功能，跳转到直播课程
                if (sp.getBoolean("ENABLE_LIVING_COURSE", true)) {
                    TodayLiveCourseActivity.start(getContext(), getProjectApId());
                } else {
                    // 否则，跳转到培训标签
                    toast("该项目尚未开启直播课程");
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).setSelected(1);
                    }
                }
                break;
            }
            case 1: {
                // The toast appears only when studyConfig exists and marks the classroom as off; a
                // null studyConfig shows no toast. Either way the host switches to tab 1.
                if (app.studyConfig != null && !app.studyConfig.classRoomEnable) {
                    toast("当前账号尚未开通在线课堂功能，请您联系培训机构！");
                }
                // 切换到培训标签
                if (getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).setSelected(1);
                }
                break;
            }
            case 2: {
                // All three conditions must hold to start the rule check. A null studyConfig, a
                // disabled flag or a host other than MainTabActivity each lead to the toast.
                if (app.studyConfig != null && app.studyConfig.knowledgeExeEnable && getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.KNOWLEDGE);
                } else {
                    toast("当前账号尚未开通知识点练习功能，请您联系培训机构！");
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).setSelected(1);
                    }
                }
                break;
            }
            case 3: {
                if (app.studyConfig != null && app.studyConfig.examEnable && getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.EXAM);
                } else {
                    toast("当前账号尚未开通培训考核功能，请您联系培训机构！");
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).setSelected(1);
                    }
                }
                break;
            }
            case 4:
                // requireContext throws IllegalStateException when the fragment is detached,
                // whereas the getContext calls above can pass null.
                ErrorQuestionsActivity.start(requireContext());
                break;
            case 5:
                ExamHistoryCollectActivity.start(requireContext());
                break;
            case 6:
                SpecialExeActivity.start(requireContext());
                break;
            case 7:
                KnowledgeStructureActivity.start(requireContext(), true);
                break;
            // Positions outside 0 to 7 do nothing except clear the pending position below.
            default:
                break;
        }
        menuClickStartPosition = -1;
    }

    /**
     * 恢复到前台刷新Banner
     */
    public void onResumeRefresh() {
        // Banner
        getBannerDataListRequest();
    }

    /**
     * 恢复到前台时需要跳转的操作
     */
    public void onResumeToStart() {
        // 需要重新跳转
        if (menuClickStartPosition != -1) {
            // Replays a tap that was deferred while the user picked a project; when nothing is
            // pending the value is -1 and nothing runs.
            menuClickStart(menuClickStartPosition);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHotCourseItemClick(MainHotCourseDataBean.CourseListDTO data, int groupPosition, int childPosition) {
        // 跳转视频回播
        VideoPlayBean lesson = new VideoPlayBean(data.getVideoId(), data.getCourseName(), "", "", data.getPsign());
        // The lesson is built from the item's video id, name and psign, with two empty strings in
        // between, and played back under the item's app id without a parent course.
        LivePlayBackActivity.startWithoutCourse(getContext(), data.getCourseName(), data.getAppId(), lesson);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnBannerClick(MainTopBannerDataBean data, int position) {
        // 如果redirect_type == 1，直接打开redirect_url
        if (data.getRedirectType() == 1 && !TextUtils.isEmpty(data.getRedirectUrl())) {
            // Only redirect type 1 with a non-empty url opens a page; any other type or an empty
            // url makes the tap do nothing.
            WebViewActivity.start(getContext(), "", data.getRedirectUrl());
        }
    }

    /**
     * 首页——轮播图 - 获取数据
     */
    private void getBannerDataListRequest() {
        // Stays 0 when the user is not logged in or has no project, so the carousel is requested
        // without an organisation.
        int org_id = 0;
        if (isLogined() && app.getProject() != null) {
            org_id = app.getProject().getOrgId();
        }
        addSubscription(HTTP_HELPER.getMainTopBannerDataReq(org_id).subscribe(new RxSubscriber<List<MainTopBannerDataBean>>() {
            @Override
            public void onSubNext(List<MainTopBannerDataBean> bannerDatas) {
                // The field now points to the response list, and banner.setDatas hands it to the
                // banner's adapter.
                bannerDataBeanList = bannerDatas;
                banner.setDatas(bannerDataBeanList);
            }

            @Override
            public void onSubError(Throwable throwable) {
                // On failure the carousel keeps whatever data it already had.
                onRequestError(throwable);
            }
        }));
    }

    /**
     * 首页——热门资讯 - 获取数据
     *
     * @param type type = 2为热点关注，type = 3为政策法规
     */
    private void getHotNewsDataListRequest(int type) {
        addSubscription(HTTP_HELPER.getMainHotNewsDataReq(type).subscribe(new RxSubscriber<List<MainHotNewsDataBean>>() {
            @Override
            public void onSubNext(List<MainHotNewsDataBean> hotNewsDatas) {
                // The cache is keyed by type value, not tab index. A refresh overwrites only the
                // selected type's entry, and the other tabs keep their earlier lists until they
                // are fetched again.
                hotNewsDataListArray.put(type, hotNewsDatas);
                buildNewsViews(hotNewsDatas);
            }

            @Override
            public void onSubError(Throwable throwable) {
                onRequestError(throwable);
            }
        }));
    }

    /**
     * 首页——热门课程 - 获取数据
     */
    private void getHotCourseDataListRequest() {
        addSubscription(HTTP_HELPER.getMainHotCourseDataReq().subscribe(new RxSubscriber<List<MainHotCourseDataBean>>() {
            @Override
            public void onSubNext(List<MainHotCourseDataBean> hotCourseDatas) {
                hotCourseDataBeanList = hotCourseDatas;
                // The adapter gets the new list reference and is then told to rebind all rows.
                hotCourseGroupAdapter.setGroupDataBeanList(hotCourseDataBeanList);
                hotCourseGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSubError(Throwable throwable) {
                onRequestError(throwable);
            }
        }));
    }

    /**
     * 首页——热门直播课程 - 获取数据
     */
    private void getLivingCourseDataListRequest() {
        addSubscription(HTTP_HELPER.getMainLivingCourseDataReq().subscribe(new RxSubscriber<MainLivingCourseDataBean>() {
            @Override
            public void onSubNext(MainLivingCourseDataBean data) {
                // Each view is null-checked before use, so a response can land without touching
                // views that are not set.
                if (mTvLivingCourseTitle != null) {
                    // From API 24 the two-argument fromHtml with compact mode is used; older
                    // versions fall back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvLivingCourseTitle.setText(Html.fromHtml(data.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        mTvLivingCourseTitle.setText(Html.fromHtml(data.getTitle()));
                    }
                }
                if (mTvLivingCourseContent != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvLivingCourseContent.setText(Html.fromHtml(data.getDesc(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        mTvLivingCourseContent.setText(Html.fromHtml(data.getDesc()));
                    }
                }
                if (mTlMainLivingTeacher != null) {
                    // Removing the old tabs keeps a single teacher tab across repeated refreshes.
                    mTlMainLivingTeacher.removeAllTabs();
                    mTlMainLivingTeacher.addTab(mTlMainLivingTeacher.newTab().setText(data.getTeacher()));
                }
            }

            @Override
            public void onSubError(Throwable throwable) {
                onRequestError(throwable);
            }
        }));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁轮播图
        if (banner != null) {
            // Destroys the banner after the base teardown, so its resources are freed along with
            // the view.
            banner.destroy();
        }
    }

    /**
     * 培训状态
     */
    private void getStudiesDataRequest() {
        // Runs only when a project is chosen and the host is MainTabActivity; otherwise no request
        // is made and app.studyConfig is left as it was.
        if (app.getProject() != null && getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).getTrainDetailRequest(getProjectApId(), new MainTabActivity.GetStudiesDataCallback() {
                @Override
                public void onSuccess(List<StudyProgressBean> studies) {
                    // Starts from a fresh config on each success, so a type missing from the
                    // response keeps its initial value. Example: one study with contenttype "5"
                    // and iscompleteall "yes" sets examEnable and examIsCompleted, while the
                    // classroom and knowledge fields stay untouched. app.studyConfig is then
                    // replaced as a whole and read by menuClickStart.
                    StudyProgressConfig config = new StudyProgressConfig();
                    for (StudyProgressBean study : studies) {
                        switch (study.getContenttype()) {
                            case "1":
                                config.classRoomIsCompleted = "yes".equals(study.getIscompleteall());
                                config.classRoomEnable = true;
                                break;
                            case "6":
                                config.knowledgeExeIsCompleted = "yes".equals(study.getIscompleteall());
                                config.knowledgeExeEnable = true;
                                break;
                            case "5":
                                config.examIsCompleted = "yes".equals(study.getIscompleteall());
                                config.examEnable = true;
                                break;
                            default:
                                break;
                        }
                    }
                    app.studyConfig = config;
                }

                @Override
                public void onFail(Throwable throwable) {
                    onRequestError(throwable);
                }
            });
        }
    }

    /**
     * 更新功能菜单
     */
    @Subscriber(tag = "ORG_RULE_KEY_USER_CENTER_SHOW_TYPE")
    private void onUserCenterShow(boolean courseEnable) {
        // An event carrying true switches titles 3 and 5 to the simulated exam wording, and false
        // restores the original wording. The array is changed in place, so later rebuilds keep the
        // new titles, and each rebuild still honours hiddenLive. Both guards must differ from the
        // target text before a rebuild runs.
        if (courseEnable && !"模拟考试".equals(menuTitleChars[3]) && !"模拟考试记录".equals(menuTitleChars[5])) {
            menuTitleChars[3] = "模拟考试";
            menuTitleChars[5] = "模拟考试记录";
            // 重新生成数据
            buildTopMenuDataList();
            menuAdapter.setDataList(menuDataBeanList);
        } else if (!courseEnable && !"培训考核".equals(menuTitleChars[3]) && !"考试记录".equals(menuTitleChars[5])) {
            menuTitleChars[3] = "培训考核";
            menuTitleChars[5] = "考试记录";
            // 重新生成数据
            buildTopMenuDataList();
            menuAdapter.setDataList(menuDataBeanList);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    /**
     * 新增项目的网络动态控制
     */
    private void getOrgRuleReqForProject() {
        // 没有选择项目，不需要获取课程动态控制
        if (app.getProject() == null) {
            // Without a project the request is skipped, and showDivZasHomepage keeps its previous
            // value.
            return;
        }
        // Asks only for the safety_div_student_homepage rule for the current project, passing "0"
        // as the second argument.
        addSubscription(HTTP_HELPER.getRulesReq(getProjectApId(), "0", new String[]{"safety_div_student_homepage"})
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        for (RuleBean rule : rules) {
                            // 动态设置首页显示体系内容
                            if ("safety_div_student_homepage".equals(rule.getRule_name())) {
                                // "1" sets the flag and any other value clears it; other rule
                                // names are ignored. menuClickStart reads this flag to send most
                                // menu taps to tab 1.
                                app.getRulesConfig().showDivZasHomepage = "1".equals(rule.getRule());
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                    }
                }));
    }

    /**
     * 首页热门资讯分类标签监听器
     */
    private final TabLayout.OnTabSelectedListener newsTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Maps the tab index to its type value. The first selection of a type fetches it, and
            // later selections rebuild from the cache without a request.
            int type = newsTypeValue[tab.getPosition()];
            // 不重复网络请求 hotNewsDataListArray
            List<MainHotNewsDataBean> cahceDatas = hotNewsDataListArray.get(type);
            if (cahceDatas == null) {
                getHotNewsDataListRequest(type);
            } else {
                buildNewsViews(cahceDatas);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Takes no arguments; all state is built in init.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * 根据隐藏条件设置一些视图的显示
     * @param hidden 是否隐藏选项
     */
    public void onVersionHandle(boolean hidden) {
        // Null-checked because the host may call this before initViews has bound the views, in
        // which case the call does nothing.
        if (mLlGroupHotNews != null && mIvQrScan != null) {
            mLlGroupHotNews.setVisibility(hidden ? View.GONE : View.VISIBLE);
            mIvQrScan.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
