/*
 * Serves fixed English or Chinese texts for the crontab description without Android resources,
 * choosing by the language code given to the constructor. Each lookup matches the resource id
 * against the string and array ids the builder uses; any other id, or any other language code,
 * yields an empty string or an empty array.
 */
package com.miveren.qixin.utils.t0;

import com.miveren.qixin.AppResources;

/**
 * 国际化客户端猜测Crontab时间使用到的文本对中英文进行支持
 */
public class LocaleTextProvider implements TextProvider {
    /**
     * The language codes the lookups recognise; with any other value, every lookup returns an
     * empty result.
     */
    static final int ENGLISH_LANGUAGE = 1;
    static final int CHINESE_LANGUAGE = 0;

    private int language = ENGLISH_LANGUAGE;

    LocaleTextProvider(int language) {
        this.language = language;
    }

    @Override
    public String[] getStringArray2(int resId) {
        switch (language) {
            case CHINESE_LANGUAGE:
                if (resId == AppResources.ArrayRes.crontab_week_abs) {
                    // Eight entries let both 0 and 7 read Sunday.
                    return new String[]{"日", "一", "二", "三", "四", "五", "六", "日"};
                } else if (resId == AppResources.ArrayRes.crontab_day_suffix) {
                    // All entries are the same, so every day of month gets the same suffix
                    // whatever index the modulo picks.
                    return new String[]{"号", "号", "号", "号", "号", "号", "号", "号", "号", "号"};
                }
                break;
            case ENGLISH_LANGUAGE:
                if (resId == AppResources.ArrayRes.crontab_week_abs) {
                    return new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fir", "Sat", "Sun"};
                } else if (resId == AppResources.ArrayRes.crontab_day_suffix) {
                    return new String[]{"st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
                }
                break;
            default:
                break;
        }
        return new String[]{};
    }

    @Override
    public String getString(int resId) {
        switch (language) {
            case CHINESE_LANGUAGE:
                if (resId == AppResources.StringRes.crontab_desc_every_month_day) {
                    return "每月";
                } else if (resId == AppResources.StringRes.crontab_desc_every_day) {
                    return "每日";
                } else if (resId == AppResources.StringRes.crontab_desc_every_week_day) {
                    return "每周";
                } else if (resId == AppResources.StringRes.crontab_desc_split_char) {
                    return "、";
                }
                break;
            case ENGLISH_LANGUAGE:
                if (resId == AppResources.StringRes.crontab_desc_every_month_day) {
                    // The English prefixes end with a space so the builder can append the first
                    // day directly.
                    return "Every ";
                } else if (resId == AppResources.StringRes.crontab_desc_every_day) {
                    return "Each Day's ";
                } else if (resId == AppResources.StringRes.crontab_desc_every_week_day) {
                    return "Every ";
                } else if (resId == AppResources.StringRes.crontab_desc_split_char) {
                    return ",";
                }
                break;
            default:
                break;
        }
        return "";
    }
}
