/*
 * Defines a third fixed Emojicon table of 19 entries, which is fewer than the 28 in Tab0 and Tab1.
 * It is built with Emojicon.fromIconCode when the class is initialized. Its 18 emoticons use
 * expression55 through expression72, continuing the numbering from Tab1, and a delete entry ends
 * the table.
 */
package com.miveren.qixin.ui.widget.emoji.emojitype;

import com.miveren.qixin.AppResources;

/**
 * Is a static holder with no methods, read only through its DATA field.
 */
public class Tab2 {
    /**
     * The delete entry sits at index 18 here, not at index 27 as in the other two tables, because
     * this table has only 18 emoticons. Each emoticon's code is its name in square brackets, so
     * the name 炸弹 at index 0 gives the code [炸弹] with the drawable expression55.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromIconCode("[炸弹]", "炸弹", AppResources.DrawableRes2.expression55),
            Emojicon.fromIconCode("[月亮]", "月亮", AppResources.DrawableRes2.expression56),
            Emojicon.fromIconCode("[太阳]", "太阳", AppResources.DrawableRes2.expression57),
            Emojicon.fromIconCode("[星星]", "星星", AppResources.DrawableRes2.expression58),
            Emojicon.fromIconCode("[干杯]", "干杯", AppResources.DrawableRes2.expression59),
            Emojicon.fromIconCode("[国旗]", "国旗", AppResources.DrawableRes2.expression60),
            Emojicon.fromIconCode("[地球]", "地球", AppResources.DrawableRes2.expression61),
            Emojicon.fromIconCode("[钱]", "钱", AppResources.DrawableRes2.expression62),
            Emojicon.fromIconCode("[音乐]", "音乐", AppResources.DrawableRes2.expression63),
            Emojicon.fromIconCode("[家人]", "家人", AppResources.DrawableRes2.expression64),
            Emojicon.fromIconCode("[足球]", "足球", AppResources.DrawableRes2.expression65),
            Emojicon.fromIconCode("[游泳]", "游泳", AppResources.DrawableRes2.expression66),
            Emojicon.fromIconCode("[西瓜]", "西瓜", AppResources.DrawableRes2.expression67),
            Emojicon.fromIconCode("[药]", "药", AppResources.DrawableRes2.expression68),
            Emojicon.fromIconCode("[鸡腿]", "鸡腿", AppResources.DrawableRes2.expression69),
            Emojicon.fromIconCode("[问号]", "问号", AppResources.DrawableRes2.expression70),
            Emojicon.fromIconCode("[睡着]", "睡着", AppResources.DrawableRes2.expression71),
            Emojicon.fromIconCode("[撒花]", "撒花", AppResources.DrawableRes2.expression72),
            Emojicon.fromIconCode("[delete]", "", AppResources.DrawableRes2.delete_emoji),
    };
}
