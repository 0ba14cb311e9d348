/*
 * Empty base activity that adds nothing to BaseDisposableActivity.
 */
package com.miveren.qixin.ui.base;

public class BaseSubAppActivity extends BaseDisposableActivity {

}
