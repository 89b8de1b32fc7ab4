/*
 * Base for single-choice setting screens. onCreate sets the shared layout, and initView wires the
 * back button and a RecyclerView with an empty LFSelectPatternAdapter that reports taps to this
 * activity's onClick(int). Subclasses fill the adapter after calling super.onCreate and implement
 * onClick.
 */
package cn.welvarex.liveness.test.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.adapter.LFIAdapterOnClickListener;
import cn.welvarex.liveness.test.adapter.LFSelectPatternAdapter;

public abstract class LFSelectDataBaseActivity extends Activity implements LFIAdapterOnClickListener
{
    protected RecyclerView          mRvPattern;             //模式RecyclerView
    protected LFSelectPatternAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_output_type_main);
        initView();
    }

    /**
     * Runs from onCreate, so getAdapter and getRecyclerView return null before that.
     */
    protected void initView()
    {
        View back = findViewById(R.id.id_iv_back);
        mRvPattern = findViewById(R.id.id_rv_pattern);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBack();
            }
        });

        mRvPattern.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LFSelectPatternAdapter(this, null);
        mAdapter.setOnClickListener(this);
        mRvPattern.setAdapter(mAdapter);
    }

    /**
     * Shared exit path for the back button and for subclasses after a choice; overriding it
     * changes both.
     */
    protected void onBack()
    {
        finish();
    }

    protected LFSelectPatternAdapter getAdapter()
    {
        return mAdapter;
    }

    protected RecyclerView getRecyclerView()
    {
        return mRvPattern;
    }
}
