/*
 * Binds the signed-in user to a training organization whose ID arrives as the PARAM_JGID extra,
 * first recording the user's province and city when the server reports none. On start it loads the
 * organization details and, separately, asks whether the user already has an area. If no area is
 * bound, the area row is shown and the full area list is loaded. That list is grouped into
 * provinces and their cities, fed to a two-level picker, and pre-filled from a one-shot location
 * fix. Confirm then binds the area followed by the organization, or the organization alone. Until
 * the organization details have loaded, Confirm repeats that load instead.
 */
package com.fenmefen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.AreaBean;
import com.fenmefen.android.entity.LocationAreaBean;
import com.fenmefen.android.entity.OrganInfoBean;
import com.fenmefen.android.http.RxSubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;

/*
 * 培训机构 绑定机构
 * */
public class BindOrgLiveActivity extends JRBaseActivity {
    TextView mTvOrgName;
    LinearLayout mLlLocationArea;
    TextView mTvLocationArea;
    Button mBtnConfirm;

    /**
     * Must be a decimal integer string, because each request parses it with Integer.parseInt.
     */
    private String jgId; //机构ID
    /**
     * Stays null until the organization request succeeds; the Confirm handler reads that null to
     * decide to reload instead of binding.
     */
    private OrganInfoBean mInfoBean;

    private OptionsPickerView<AreaBean> pvOptions; //省市选择器
    /**
     * Filled either by a picker selection or by a location match; bindLiveUserAreaRequest does
     * nothing while either one is null.
     */
    private AreaBean provinceBean, cityBean;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    if (mInfoBean != null) {
                        // The area row is visible only when the server reported no bound area, so
                        // its visibility picks between binding area then organization and binding
                        // the organization alone.
                        if (mLlLocationArea.getVisibility() == View.VISIBLE) {
                            // The label is filled only when a picker selection or a location match
                            // sets both beans, so an empty label means no complete choice was made
                            // yet.
                            if (TextUtils.isEmpty(mTvLocationArea.getText())) {
                                toast("请选择您所在的区域");
                                return;
                            }
                            bindLiveUserAreaRequest(); //绑定用户地区
                        } else {
                            bindOrganRequest(); //绑定机构
                        }
                    } else {
                        getOrgnInfoRequest(); //获取机构信息
                    }
                    break;
                case R.id.ll_location_area:
                    // pvOptions stays null until the area data has loaded, so tapping the row
                    // earlier does nothing.
                    if (pvOptions != null) {
                        pvOptions.show();
                    }
                    break;
            }
        }
    };

    public static void start(Context context, String jgid) {
        Intent intent = new Intent(context, BindOrgLiveActivity.class);
        intent.putExtra("PARAM_JGID", jgid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_org_live;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvOrgName = findViewById(R.id.tv_org_name);
        mLlLocationArea = findViewById(R.id.ll_location_area);
        mTvLocationArea = findViewById(R.id.tv_location_area);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(onClickListener);
        mLlLocationArea.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("绑定机构");

        // A missing ID closes the screen before any request is sent.
        jgId = getIntent().getStringExtra("PARAM_JGID");
        if (TextUtils.isEmpty(jgId)) {
            toast("缺少机构ID");
            finish();
            return;
        }

        // These two requests run independently, and their results may arrive in either order.
        getOrgnInfoRequest();
        getUserIsBindAreaRequest(); //查询用户是否绑定了地区
    }

    /**
     * cityList.get(i) holds the cities of provinceList.get(i); the picker and the location match
     * both rely on this parallel indexing.
     */
    private List<AreaBean> provinceList = new ArrayList<>(); //省份数据
    private List<List<AreaBean>> cityList = new ArrayList<>(); //城市数据

    //获取所有区域数据
    private void getAllAreaRequest() {
        addSubscription(HTTP_HELPER.getAllUserAreaReq()
                .subscribe(new RxSubscriber<LocationAreaBean>() {
                    @Override
                    public void onSubNext(@NonNull LocationAreaBean result) {
                        // Each province scans the remaining cities, takes those whose parentValue
                        // equals its value, and removes them from the source list. With provinces
                        // [A,B] and cities [a1(A), b1(B), a2(A)], A gets [a1,a2], which leaves
                        // [b1] for B.
                        provinceList = result.getProvinceList();
                        for (AreaBean areaBean : provinceList) {
                            List<AreaBean> cities = new ArrayList<>();
                            Iterator<AreaBean> strIterator = result.getCityList().iterator();
                            while (strIterator.hasNext()) {
                                AreaBean str = strIterator.next();
                                if (str.getParentValue().equals(areaBean.getValue())) {
                                    cities.add(str);
                                    strIterator.remove(); //删除迭代器的元素
                                }
                            }
                            cityList.add(cities);
                        }
                        // The picker is built only after both lists are complete, because
                        // setPicker reads them as they are.
                        initAreaPicker();

                        // Location is stopped after the first fix. The first province whose text
                        // contains the located province name is chosen, then the first of its
                        // cities whose text contains the located city name. The label is set only
                        // when both match.
                        startLocation(location -> {
                            Log.d("BindOrgLiveActivity", "定位成功:" + location.getCity());
                            stopLocation();

                            for (int i = 0; i < provinceList.size(); i++) {
                                AreaBean p = provinceList.get(i);
                                if (p.getText().contains(location.getProvince())) {
                                    provinceBean = p;
                                    List<AreaBean> list = cityList.get(i);
                                    for (AreaBean areaBean : list) {
                                        if (areaBean.getText().contains(location.getCity())) {
                                            cityBean = areaBean;

                                            mTvLocationArea.setText(String.format(Locale.getDefault(), "%s%s",
                                                    provinceBean.getText(),
                                                    cityBean.getText()));
                                            break;
                                        }
                                    }
                                    // The search ends at the first matching province even if none
                                    // of its cities matched; provinceBean is then set while
                                    // cityBean keeps its previous value.
                                    break;
                                }
                            }
                        });
                    }

                    // A failure is ignored, so pvOptions stays null and the area row cannot open a
                    // picker.
                    @Override
                    public void onSubError(Throwable e) {

                    }
                }));
    }

    //获取机构信息
    private void getOrgnInfoRequest() {
        showLoadingDialog();
        // doOnTerminate hides the loading dialog on both success and error.
        addSubscription(HTTP_HELPER.getOrganInfoReq(Integer.parseInt(jgId))
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<OrganInfoBean>() {
                    @Override
                    public void onSubNext(OrganInfoBean result) {
                        if (result == null) {
                            toast("未获取到机构信息，请重试");
                            finish();
                            return;
                        }

                        mInfoBean = result;
                        mTvOrgName.setText(mInfoBean.getJgmc());
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    //查询用户是否绑定了地区
    private void getUserIsBindAreaRequest() {
        addSubscription(HTTP_HELPER.getLiveUserIsBindAreaReq()
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        // A missing isSelect counts as "0", which means no area is bound; any
                        // other value, turned into text with String.valueOf, hides the row.
                        String areaSelect = result.get("isSelect") == null ? "0" : String.valueOf(result.get("isSelect"));

                        if (areaSelect.equals("0")) {
                            mLlLocationArea.setVisibility(View.VISIBLE);
                            getAllAreaRequest();
                        } else {
                            mLlLocationArea.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {

                    }
                }));
    }

    //绑定机构
    private void bindOrganRequest() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.bindMyOrganReq(Integer.parseInt(jgId))
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        // Posts true under the BIND_LIVE_ORG_ACTION tag for EventBus subscribers,
                        // then opens today's course list and closes this screen.
                        EventBus.getDefault().post(true, "BIND_LIVE_ORG_ACTION");
                        TodayLiveCourseActivity.start(BindOrgLiveActivity.this);
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    //绑定用户所在地区
    private void bindLiveUserAreaRequest() {
        if (provinceBean == null || cityBean == null) return;

        // This chain has no doOnTerminate; on success the dialog stays up into bindOrganRequest,
        // whose own doOnTerminate hides it.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.bindLiveUserAreaReq(provinceBean.getValue(), cityBean.getValue())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String result) {
                        bindOrganRequest(); //绑定机构
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /*
     * 初始化区域选择器
     * */
    private void initAreaPicker() {
        if (provinceList == null || cityList == null) {
            toast("没有区域数据");
            return;
        }
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes provinceList and options2 indexes that province's city list;
                // options1=2, options2=0 picks the first city of the third province.
                provinceBean = provinceList.get(options1);
                cityBean = cityList.get(options1).get(options2);
                String tx = provinceBean.getPickerViewText()
                        + cityBean.getPickerViewText();
                mTvLocationArea.setText(tx);
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("区域选择")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setContentTextSize(18)
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setOutSideCancelable(false)
                .build();
        // The two lists are linked, so the second column shows the cities of the province chosen
        // in the first.
        pvOptions.setPicker(provinceList, cityList);
    }
}
