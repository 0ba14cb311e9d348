/*
 * Callbacks that let a host follow RFResultView's panels showing and hiding, searches starting,
 * and the cancel button being clicked.
 */
package com.miveren.qixin.ui.search.widget;

public interface RFSearchViewDisplayListener {

    void clickedCancelButton(boolean isShowAutoResult);

    void didHideAutoResult(RFResultView rfResultView);

    void didHideResult(RFResultView rfResultView);

    void didShowAutoResult(RFResultView rfResultView);

    void didShowResult(RFResultView rfResultView);

    void willBeginSearchInView(RFResultView rfResultView);
}
