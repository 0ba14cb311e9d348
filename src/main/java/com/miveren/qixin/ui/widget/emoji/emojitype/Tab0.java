/*
 * Holds a fixed, ordered table of 28 Emojicon entries, built once when the class is first
 * initialized by calling Emojicon.fromIconCode with a bracketed code, a display name and a
 * drawable from AppResources.DrawableRes2. The first 27 entries use the drawables expression1
 * through expression27 in order, and a separate delete entry ends the table.
 */
package com.miveren.qixin.ui.widget.emoji.emojitype;

import com.miveren.qixin.AppResources;

/**
 * Acts only as a static holder: it declares no constructor or methods, so callers read DATA
 * directly and never need an instance.
 */
public class Tab0 {
    /**
     * For each emoticon entry the code is the name wrapped in square brackets, so the name 微笑
     * gives the code [微笑]. The entry at index 27 breaks this pattern, with the code [delete], an
     * empty name and the delete_emoji drawable. Only the array reference is final, so a caller can
     * still overwrite a slot, and every other reader of DATA then sees that change.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromIconCode("[微笑]", "微笑", AppResources.DrawableRes2.expression1),
            Emojicon.fromIconCode("[撇嘴]", "撇嘴", AppResources.DrawableRes2.expression2),
            Emojicon.fromIconCode("[色]", "色", AppResources.DrawableRes2.expression3),
            Emojicon.fromIconCode("[得意]", "得意", AppResources.DrawableRes2.expression4),
            Emojicon.fromIconCode("[流泪]", "流泪", AppResources.DrawableRes2.expression5),
            Emojicon.fromIconCode("[害羞]", "害羞", AppResources.DrawableRes2.expression6),
            Emojicon.fromIconCode("[闭嘴]", "闭嘴", AppResources.DrawableRes2.expression7),
            Emojicon.fromIconCode("[睡]", "睡", AppResources.DrawableRes2.expression8),
            Emojicon.fromIconCode("[大哭]", "大哭", AppResources.DrawableRes2.expression9),
            Emojicon.fromIconCode("[尴尬]", "尴尬", AppResources.DrawableRes2.expression10),
            Emojicon.fromIconCode("[发怒]", "发怒", AppResources.DrawableRes2.expression11),
            Emojicon.fromIconCode("[调皮]", "调皮", AppResources.DrawableRes2.expression12),
            Emojicon.fromIconCode("[呲牙]", "呲牙", AppResources.DrawableRes2.expression13),
            Emojicon.fromIconCode("[惊讶]", "惊讶", AppResources.DrawableRes2.expression14),
            Emojicon.fromIconCode("[难过]", "难过", AppResources.DrawableRes2.expression15),
            Emojicon.fromIconCode("[生气]", "生气", AppResources.DrawableRes2.expression16),
            Emojicon.fromIconCode("[冷汗]", "冷汗", AppResources.DrawableRes2.expression17),
            Emojicon.fromIconCode("[震惊]", "震惊", AppResources.DrawableRes2.expression18),
            Emojicon.fromIconCode("[失落]", "失落", AppResources.DrawableRes2.expression19),
            Emojicon.fromIconCode("[吓晕]", "吓晕", AppResources.DrawableRes2.expression20),
            Emojicon.fromIconCode("[脸红]", "脸红", AppResources.DrawableRes2.expression21),
            Emojicon.fromIconCode("[傲慢]", "傲慢", AppResources.DrawableRes2.expression22),
            Emojicon.fromIconCode("[无语]", "无语", AppResources.DrawableRes2.expression23),
            Emojicon.fromIconCode("[流汗]", "流汗", AppResources.DrawableRes2.expression24),
            Emojicon.fromIconCode("[偷笑]", "偷笑", AppResources.DrawableRes2.expression25),
            Emojicon.fromIconCode("[呵呵]", "呵呵", AppResources.DrawableRes2.expression26),
            Emojicon.fromIconCode("[咒骂]", "咒骂", AppResources.DrawableRes2.expression27),
            Emojicon.fromIconCode("[delete]", "", AppResources.DrawableRes2.delete_emoji),
    };
}
