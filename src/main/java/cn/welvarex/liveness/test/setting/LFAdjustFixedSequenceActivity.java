/*
 * Screen for editing the ordered sequence of liveness actions. It keeps two lists: the selected
 * sequence, loaded from LFSpUtils or the default four actions, and the remaining default actions.
 * Tapping an item's left icon moves it between the two lists, and dragging reorders the selected
 * list through onMove. The order-motion button enters edit mode by showing the second list and
 * attaching the ItemTouchHelper; save leaves edit mode and persists the selected list. Every
 * change to either list is followed by refreshData, which pushes both lists into their adapters.
 */
package cn.welvarex.liveness.test.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.adapter.ItemTouchCallBack;
import cn.welvarex.liveness.test.adapter.NewLFSequenceListAdapter;
import cn.welvarex.liveness.test.data.Constants;
import cn.welvarex.liveness.test.utils.LFCommonUtils;
import cn.welvarex.liveness.test.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 自定义动作
 */
public class LFAdjustFixedSequenceActivity extends Activity implements
        View.OnClickListener,
        ItemTouchCallBack.OnItemTouchListener
{
    private           View                         mOrderMotion;
    private           View                         mSave;
    private           RecyclerView                 mRvSelectedSequenceList;                                   //已拖拽的表
    private           RecyclerView                 mRvUnSelectedSequenceList;                                 //未拖拽的表
    /**
     * Holds the sequence to save, in display order; initView fills it, and onMove swaps entries
     * within it.
     */
    private           List<String>                 mSelectedSequenceList;                                     //当前选择的动作序列
    /**
     * Default actions absent from the selected list, in default order; the list starts empty and
     * initView fills it.
     */
    private           List<String>                 mUnSelectedSequenceList      = new ArrayList<>();          //未选中的动作序列
    /**
     * Created in initView but attached to the selected RecyclerView only while editing, so
     * dragging stays off until the order-motion button is pressed.
     */
    private           ItemTouchHelper              mItemTouchHelper;
    private           NewLFSequenceListAdapter     mSelectedSequenceListAdapter;
    private           NewLFSequenceListAdapter     mUnSelectedSequenceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_adjust_fixed_sequence_main);
        initView();
    }

    private void initView()
    {
        View back = findViewById(R.id.id_iv_back);
        mOrderMotion = findViewById(R.id.id_iv_order_motion);
        mSave = findViewById(R.id.id_tv_save);

        mSave.setOnClickListener(this);
        back.setOnClickListener(this);
        mOrderMotion.setOnClickListener(this);
        mRvSelectedSequenceList = findViewById(R.id.id_rv_selected_sequence_list);//已选择动作序列

        // Both adapters start with no data; the refreshData at the end of initView fills them once
        // the lists are built.
        mSelectedSequenceListAdapter = new NewLFSequenceListAdapter(this, null);
        mSelectedSequenceListAdapter.setLeftIconOnClickListener(new NewLFSequenceListAdapter.LFIAdapterOnClickListener()
        {
            @Override
            public void onClick(String actionName)
            {
                // Moves the tapped action out of the sequence; List.remove drops only the first
                // equal entry.
                mSelectedSequenceList.remove(actionName);
                mUnSelectedSequenceList.add(actionName);
                refreshData();
            }
        });
        mSelectedSequenceListAdapter.setSelected(true);
        mRvSelectedSequenceList.setLayoutManager(new LinearLayoutManager(this));
        mRvSelectedSequenceList.setAdapter(mSelectedSequenceListAdapter);

        ItemTouchCallBack itemTouchCallBack = new ItemTouchCallBack();
        itemTouchCallBack.setOnItemTouchListener(this);
        mItemTouchHelper = new ItemTouchHelper(itemTouchCallBack);

        // Example: a saved sequence of NOD then BLINK leaves MOUTH and YAW unselected, in default
        // order. A saved action outside the four defaults stays only in the selected list.
        mSelectedSequenceList = getCurrentSequenceList(); //已保存的动作序列，未保存时为默认动作序列

        List<String> defaultSequenceList = getDefaultSequenceList();
        for (int i = 0; i < defaultSequenceList.size(); i++)
        {
            if (!mSelectedSequenceList.contains(defaultSequenceList.get(i)))
            {
                mUnSelectedSequenceList.add(defaultSequenceList.get(i));
            }
        }

        mRvUnSelectedSequenceList = findViewById(R.id.id_rv_unselected_sequence_list);//未选中的动作列表

        mUnSelectedSequenceListAdapter = new NewLFSequenceListAdapter(this, null);
        mUnSelectedSequenceListAdapter.setLeftIconOnClickListener(new NewLFSequenceListAdapter.LFIAdapterOnClickListener()
        {
            @Override
            public void onClick(String actionName)
            {
                mSelectedSequenceList.add(actionName);
                mUnSelectedSequenceList.remove(actionName);
                refreshData();
            }
        });
        mUnSelectedSequenceListAdapter.setSelected(false);
        mRvUnSelectedSequenceList.setLayoutManager(new LinearLayoutManager(this));
        mRvUnSelectedSequenceList.setAdapter(mUnSelectedSequenceListAdapter);

        refreshData();
    }

    private void refreshData()
    {
        // Passes the current list objects to each adapter; the null checks guard calls made before
        // an adapter is created.
        if (mSelectedSequenceListAdapter != null)
        {
            mSelectedSequenceListAdapter.refreshData(mSelectedSequenceList);
        }

        if (mUnSelectedSequenceListAdapter != null)
        {
            mUnSelectedSequenceListAdapter.refreshData(mUnSelectedSequenceList);
        }
    }

    /**
     * Returns the default four when nothing is stored (null or empty string); otherwise it returns
     * the trimmed stored string parsed by LFCommonUtils.getActionList.
     */
    private List<String> getCurrentSequenceList()
    {
        List<String> sequenceList = new ArrayList<>();
        String originSequenceList = LFSpUtils.getActionSequence(this);

        if (TextUtils.isEmpty(originSequenceList))//默认动作序列
        {
            sequenceList = getDefaultSequenceList();
        }
        else
        {
            sequenceList = LFCommonUtils.getActionList(originSequenceList.trim());
        }

        return sequenceList;
    }

    /**
     * Builds a new list on each call, so changes to the selected list never alter the defaults.
     */
    private List<String> getDefaultSequenceList()
    {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(Constants.BLINK);
        defaultList.add(Constants.MOUTH);
        defaultList.add(Constants.NOD);
        defaultList.add(Constants.YAW);

        return defaultList;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null)
        {
            return;
        }
        int id = view.getId();
        if (id == R.id.id_iv_back)
        {
            finish();
        }
        else if (id == R.id.id_tv_save)
        {
            //防止所有可拖拽的动作均拖拽到未选中列表，导致动作序列为空
            if (mSelectedSequenceList == null || mSelectedSequenceList.isEmpty())
            {
                Toast.makeText(this, "动作序列最少为一个", Toast.LENGTH_SHORT).show();
                return;
            }

            // Leaving edit mode swaps the buttons, takes both adapters out of edit state, detaches
            // dragging and hides the unselected list. LFCommonUtils converts the sequence back to
            // a string before it is stored.
            mSave.setVisibility(View.GONE);
            mOrderMotion.setVisibility(View.VISIBLE);

            mSelectedSequenceListAdapter.setEdit(false);
            mUnSelectedSequenceListAdapter.setEdit(false);
            mItemTouchHelper.attachToRecyclerView(null);
            refreshData();

            // 保存已选择的动作序列
            LFSpUtils.saveActionSequence(this, LFCommonUtils.getActionSequence(mSelectedSequenceList));
            mRvUnSelectedSequenceList.setVisibility(View.GONE);
        }
        else if (id == R.id.id_iv_order_motion)
        {
            // Entering edit mode reverses each visual step of saving and leaves the stored
            // sequence untouched.
            mSave.setVisibility(View.VISIBLE);
            mOrderMotion.setVisibility(View.GONE);
            mRvUnSelectedSequenceList.setVisibility(View.VISIBLE);

            mSelectedSequenceListAdapter.setEdit(true);
            mUnSelectedSequenceListAdapter.setEdit(true);
            mItemTouchHelper.attachToRecyclerView(mRvSelectedSequenceList);
            refreshData();
        }
    }

    /**
     * Swaps the two entries in the data list after telling the adapter about the move, so the
     * saved order follows the drag. Example: BLINK, MOUTH, NOD with onMove(0, 1) becomes MOUTH,
     * BLINK, NOD.
     */
    @Override
    public void onMove(int srcPosition, int targetPosition)
    {
        mSelectedSequenceListAdapter.notifyItemMoved(srcPosition, targetPosition);

        String srcMotion = mSelectedSequenceList.get(srcPosition);
        String targetMotion = mSelectedSequenceList.get(targetPosition);

        mSelectedSequenceList.set(targetPosition, srcMotion);
        mSelectedSequenceList.set(srcPosition, targetMotion);
    }
}
