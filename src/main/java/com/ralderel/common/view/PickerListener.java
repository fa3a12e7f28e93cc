package com.ralderel.common.view;

import java.util.Date;

/**
 * 选择器的事件抽象
 *
 */
public interface PickerListener {

    //选择完成
    void onRangeSelected(DateRangePicker picker, Date from, Date to);

    //取消选择
    void onCancel(DateRangePicker picker);
}
