/*
 * An empty chat activity base that adds nothing to BaseDisposableActivity.
 */
package com.miveren.qixin.ui.base;

public class BaseChatActivity extends BaseDisposableActivity {

}
