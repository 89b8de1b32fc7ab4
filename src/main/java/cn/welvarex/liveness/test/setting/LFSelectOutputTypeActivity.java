/*
 * Single-choice screen for the result output type, single image or multiple images. It marks the
 * stored type, or SINGLEIMG when none is stored, and on a tap stores the chosen value and closes.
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
 * 返回结果
 */
public class LFSelectOutputTypeActivity extends LFSelectDataBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, where the adapter is created.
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
        // Position 0 is singleImg and position 1 is multiImg; a stored value that matches neither
        // leaves both unmarked.
        String selectContent = LFSpUtils.getOutputType(this, Constants.SINGLEIMG);
        List<LFSelectData> selectDataList = new ArrayList<>();
        LFSelectData lfSelectData1 = new LFSelectData(Constants.SINGLEIMG, TextUtils.equals(Constants.SINGLEIMG, selectContent));

        LFSelectData lfSelectData2 = new LFSelectData(Constants.MULTIIMG, TextUtils.equals(Constants.MULTIIMG, selectContent));

        selectDataList.add(lfSelectData1);
        selectDataList.add(lfSelectData2);
        return selectDataList;
    }

    /**
     * Saves nothing when the position has no item, yet always closes through onBack.
     */
    @Override
    public void onClick(int position)
    {
        LFSelectPatternAdapter adapter = getAdapter();
        LFSelectData lfSelectData = adapter.getItemByPosition(position);
        if (lfSelectData != null)
        {
            LFSpUtils.saveOutputType(this, lfSelectData.getSelectData());
        }

        onBack();
    }
}
