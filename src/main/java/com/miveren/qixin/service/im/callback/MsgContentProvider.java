/*
 * Reports which RuixinMessage.MsgContentType an implementing object carries.
 */
package com.miveren.qixin.service.im.callback;

import com.miveren.qixin.service.im.RuixinMessage;

public interface MsgContentProvider {
    RuixinMessage.MsgContentType getMsgContentType();
}
