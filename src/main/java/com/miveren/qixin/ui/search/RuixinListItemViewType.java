/*
 * Row kinds whose ints serve as RecyclerView view types: structural rows 0–2, local items from
 * 0x100 and remote items from 0x200, all distinct.
 */
package com.miveren.qixin.ui.search;

public enum RuixinListItemViewType {
    SECTION(0),
    LOADMORE(1),
    SEARCHIN(2),
    //本地列表子项
    CONTACT(0x100),
    PUBSUB(0x101),
    GROUP(0x102),
    FAVORITE(0x103),
    EMAIL(0x104),
    //服务器列表子项
    REMOTE_CONTACT(0x200),
    REMOTE_PUBSUB(0x201);

    private int value = 0;

    private RuixinListItemViewType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
