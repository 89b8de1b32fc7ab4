/*
 * One option of a single-choice list: the value string to store and whether it is the current
 * choice. The selection screens build lists of these for LFSelectPatternAdapter and persist
 * getSelectData of the tapped item.
 */
package cn.welvarex.liveness.test.data;

public class LFSelectData
{
    private String  selectData;
    private boolean isSelected;

    public LFSelectData()
    {

    }

    public LFSelectData(String selectData, boolean isSelected)
    {
        this.selectData = selectData;
        this.isSelected = isSelected;
    }

    public String getSelectData()
    {
        return selectData;
    }

    public void setSelectData(String selectData)
    {
        this.selectData = selectData;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
