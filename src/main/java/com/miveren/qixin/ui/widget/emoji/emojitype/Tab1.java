/*
 * Defines a second fixed table of 28 Emojicon entries, created through Emojicon.fromIconCode
 * during class initialization and exposed through one public static array. Its 27 emoticon entries
 * use the drawables expression28 through expression54, which picks up the numbering where Tab0
 * stops at expression27. As in Tab0, a delete entry closes the table.
 */
package com.miveren.qixin.ui.widget.emoji.emojitype;

import com.miveren.qixin.AppResources;

/**
 * Has no constructor or methods of its own, so it is used only through its static DATA field.
 */
public class Tab1 {
    /**
     * Indices 0 to 26 hold emoticons whose codes are their names in square brackets, so the name
     * 哈哈 at index 0 has the code [哈哈] and the drawable expression28. Index 27 holds the delete
     * entry, with the code [delete], an empty name and the delete_emoji drawable. The blank line
     * before that entry only changes the layout and adds no element. As with Tab0, the array slots
     * can still be reassigned even though the field is final.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromIconCode("[哈哈]", "哈哈", AppResources.DrawableRes2.expression28),
            Emojicon.fromIconCode("[笑哭]", "笑哭", AppResources.DrawableRes2.expression29),
            Emojicon.fromIconCode("[傻笑]", "傻笑", AppResources.DrawableRes2.expression30),
            Emojicon.fromIconCode("[委屈]", "委屈", AppResources.DrawableRes2.expression31),
            Emojicon.fromIconCode("[吻你]", "吻你", AppResources.DrawableRes2.expression32),
            Emojicon.fromIconCode("[脸绿]", "脸绿", AppResources.DrawableRes2.expression33),
            Emojicon.fromIconCode("[馋]", "馋", AppResources.DrawableRes2.expression34),
            Emojicon.fromIconCode("[委屈]", "委屈", AppResources.DrawableRes2.expression35),
            Emojicon.fromIconCode("[阴险]", "阴险", AppResources.DrawableRes2.expression36),
            Emojicon.fromIconCode("[亲亲]", "亲亲", AppResources.DrawableRes2.expression37),
            Emojicon.fromIconCode("[可怜]", "可怜", AppResources.DrawableRes2.expression38),
            Emojicon.fromIconCode("[强]", "强", AppResources.DrawableRes2.expression39),
            Emojicon.fromIconCode("[弱]", "弱", AppResources.DrawableRes2.expression40),
            Emojicon.fromIconCode("[默契]", "默契", AppResources.DrawableRes2.expression41),
            Emojicon.fromIconCode("[胜利]", "胜利", AppResources.DrawableRes2.expression42),
            Emojicon.fromIconCode("[拜托]", "拜托", AppResources.DrawableRes2.expression43),
            Emojicon.fromIconCode("[最强]", "最强", AppResources.DrawableRes2.expression44),
            Emojicon.fromIconCode("[拳头]", "拳头", AppResources.DrawableRes2.expression45),
            Emojicon.fromIconCode("[不]", "不", AppResources.DrawableRes2.expression46),
            Emojicon.fromIconCode("[好的]", "好的", AppResources.DrawableRes2.expression47),
            Emojicon.fromIconCode("[玫瑰]", "玫瑰", AppResources.DrawableRes2.expression48),
            Emojicon.fromIconCode("[雪花]", "雪花", AppResources.DrawableRes2.expression49),
            Emojicon.fromIconCode("[爱心]", "爱心", AppResources.DrawableRes2.expression50),
            Emojicon.fromIconCode("[心碎]", "心碎", AppResources.DrawableRes2.expression51),
            Emojicon.fromIconCode("[蛋糕]", "蛋糕", AppResources.DrawableRes2.expression52),
            Emojicon.fromIconCode("[咖啡]", "咖啡", AppResources.DrawableRes2.expression53),
            Emojicon.fromIconCode("[闪电]", "闪电", AppResources.DrawableRes2.expression54),

            Emojicon.fromIconCode("[delete]", "", AppResources.DrawableRes2.delete_emoji),
    };
}
