/*
 * Single-choice screen for the liveness complexity level. It lists easy, normal, hard and hell and
 * marks the stored level, or NORMAL when none is stored. On a tap it stores the chosen value
 * through LFSpUtils and closes.
 */
package cn.welvarex.liveness.test.setting;

import android.os.Bundle;
import android.text.TextUtils;

import cn.welvarex.liveness.test.adapter.LFSelectPatternAdapter;
import cn.welvarex.liveness.test.data.Constants;
import cn.welvarex.liveness.test.data.LFSelectData;
import cn.welvarex.liveness.test.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活体动作复杂度
 */
public class LFSelectComplexityActivity extends LFSelectDataBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the adapter this fills.
        initData();
    }

    private void initData()
    {
        LFSelectPatternAdapter adapter = getAdapter();
        if (adapter != null)
        {
            adapter.refreshData(getSelectDataList());
        }
    }

    private List<LFSelectData> getSelectDataList()
    {
        // The list order fixes the positions onClick receives: 0 easy, 1 normal, 2 hard, 3 hell. A
        // stored value that matches none of them leaves every item unmarked.
        String selectContent = LFSpUtils.getComplexity(this, Constants.NORMAL);
        List<LFSelectData> selectDataList = new ArrayList<>();
        LFSelectData lfSelectData1 = new LFSelectData(Constants.EASY, TextUtils.equals(Constants.EASY, selectContent));

        LFSelectData lfSelectData2 = new LFSelectData(Constants.NORMAL, TextUtils.equals(Constants.NORMAL, selectContent));

        LFSelectData lfSelectData3 = new LFSelectData(Constants.HARD, TextUtils.equals(Constants.HARD, selectContent));
        LFSelectData lfSelectData4 = new LFSelectData(Constants.HELL,TextUtils.equals(Constants.HELL, selectContent));

        selectDataList.add(lfSelectData1);
        selectDataList.add(lfSelectData2);
        selectDataList.add(lfSelectData3);
        selectDataList.add(lfSelectData4);
        return selectDataList;
    }

    /**
     * A position with no item saves nothing, but the screen closes either way.
     */
    @Override
    public void onClick(int position)
    {
        LFSelectPatternAdapter adapter = getAdapter();
        LFSelectData lfSelectData = adapter.getItemByPosition(position);
        if (lfSelectData != null)
        {
            LFSpUtils.saveComplexity(this, lfSelectData.getSelectData());
        }

        onBack();
    }
}
