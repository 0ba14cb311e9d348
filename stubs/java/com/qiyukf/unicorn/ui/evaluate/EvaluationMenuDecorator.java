// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.ui.evaluate): adjusts the view of a title-bar menu item for the evaluation state.
package com.qiyukf.unicorn.ui.evaluate;

import android.view.View;

public interface EvaluationMenuDecorator {

    void decorate(View itemView);
}
