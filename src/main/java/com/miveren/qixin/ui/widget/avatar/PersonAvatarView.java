/*
 * Shows a person's avatar as a Fresco SimpleDraweeView picture with an ImageView badge over it,
 * both inflated from the ui_person_avatar layout. The picture can come from a URL, a UserInfo or a
 * Bitmap. The showAvatar overloads each fill in a default and pass down to the five-argument
 * version, which sets the badge from the state and the party-build flag, installs a new drawee
 * hierarchy with circle or rounded-corner params, then lets setImage choose between the URL and a
 * built-in default resource. The child views and default drawables are looked up only in the
 * constructor that takes attributes.
 */
package com.miveren.qixin.ui.widget.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.BitmapUtils;
import com.miveren.rfutils.utils.StringUtils;

public class PersonAvatarView extends RelativeLayout {
    /**
     * Read from the HeaderView styleable attributes, falling back to the common_avatar and
     * common_avatar_unused resources when an attribute is not given.
     */
    private Drawable resDefaultUsed;
    private Drawable resDefaultUnused;
    /**
     * Its hierarchy is replaced on every call to the five-argument showAvatar, so rounding set
     * here does not carry over from earlier calls.
     */
    private SimpleDraweeView avatarContentView;
    /**
     * Badge that is visible only for an UNUSED state on a party build and hidden in every other
     * case.
     */
    private ImageView avatarStateView;

    public PersonAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.ui_person_avatar, this, true);
        avatarContentView = findViewById(AppResources.IdRes2.person_avatar_content);
        avatarStateView = findViewById(AppResources.IdRes2.person_avatar_state);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.HeaderView);
        resDefaultUsed = a.getDrawable(AppResources.Styleable.HeaderView_default_icon_used);
        resDefaultUnused = a.getDrawable(AppResources.Styleable.HeaderView_default_icon_unused);
        // The TypedArray has to be recycled once both drawables are read; the null checks below
        // then work only on the copied fields.
        a.recycle();
        if(resDefaultUsed == null){
            resDefaultUsed = getResources().getDrawable(AppResources.DrawableRes2.common_avatar);
        }
        if (resDefaultUnused == null) {
            resDefaultUnused = getResources().getDrawable(AppResources.DrawableRes2.common_avatar_unused);
        }
    }

    /**
     * Does no inflation or lookup, so the view and drawable fields stay unset.
     */
    public PersonAvatarView(Context context) {
        super(context);
    }

    public void showAvatar(String avatarUrl, @NonNull AvatarState avatarState) {
        showAvatar(avatarUrl, avatarState, AvatarSize.AVATAR_SMALL);
    }

    /**
     * The state comes from the user's active flag through AvatarHelper, so userInfo itself must
     * not be null.
     */
    public void showAvatar(UserInfo userInfo, AvatarSize avatarSize) {
        String avatarUrl = userInfo.getAvatarUrl();
        AvatarState state = AvatarHelper.getAvatarState(userInfo.getIsActive());
        showAvatar(avatarUrl, state, avatarSize);
    }

    public void showAvatar(String avatarUrl, @NonNull AvatarState avatarState, AvatarSize avatarSize) {
        showAvatar(avatarUrl, avatarState, avatarSize, AvatarShape.ROUND);
    }

    public void showAvatar(String avatarUrl, @NonNull AvatarState avatarState, AvatarSize avatarSize, AvatarShape avatarShape) {
        showAvatar(avatarUrl, avatarState, avatarSize, avatarShape, 10);
    }

    /**
     * A null size or shape falls back to AVATAR_SMALL or ROUND, while cornerRadius is used only
     * for SQUARE. For example, showAvatar(url, UNUSED) becomes small, round, radius 10, and on a
     * party build it shows a 6 dp badge.
     */
    public void showAvatar(String avatarUrl, @NonNull AvatarState avatarState, AvatarSize avatarSize, AvatarShape avatarShape, int cornerRadius) {
        if (avatarSize == null) {
            avatarSize = AvatarSize.AVATAR_SMALL;
        }
        if (avatarShape == null) {
            avatarShape = AvatarShape.ROUND;
        }
        if (avatarState == AvatarState.USED) {
            avatarStateView.setVisibility(View.INVISIBLE);
        } else {
            // AVATAR_MIDDLE matches neither branch, so the badge keeps whatever minimum size an
            // earlier call gave it.
            if (GlobalConfig.isPartyBuild) {
                if (avatarSize == AvatarSize.AVATAR_LARGE) {
                    avatarStateView.setMinimumWidth(BitmapUtils.dipToPx(20.0F));
                    avatarStateView.setMinimumHeight(BitmapUtils.dipToPx(20.0F));
                }else if (avatarSize == AvatarSize.AVATAR_SMALL) {
                    avatarStateView.setMinimumWidth(BitmapUtils.dipToPx(6.0F));
                    avatarStateView.setMinimumHeight(BitmapUtils.dipToPx(6.0F));
                }
                avatarStateView.setVisibility(View.VISIBLE);
            } else {
                avatarStateView.setVisibility(View.INVISIBLE);
            }
        }
        //设置圆形或圆角
        RoundingParams roundingParams = new RoundingParams();
        if (avatarShape == AvatarShape.SQUARE) {
            roundingParams.setRoundAsCircle(false);
            // Fresco takes this radius in pixels, so the default of 10 means 10 px rather than 10
            // dp.
            roundingParams.setCornersRadius(cornerRadius);
            roundingParams.setScaleDownInsideBorders(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            avatarContentView.setHierarchy(hierarchy);
            setImage(avatarContentView, avatarUrl, avatarState);
        } else {
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            avatarContentView.setHierarchy(hierarchy);
            setImage(avatarContentView, avatarUrl, avatarState);
        }

    }

    /**
     * 设置头像，圆角或者圆形
     *
     * @param draweeView 展示图像
     * @param avatarUrl  头像地址
     * @param state      头像状态
     */
    private void setImage(SimpleDraweeView draweeView, String avatarUrl, AvatarState state) {
        if (GlobalConfig.isPartyBuild) {
            if (StringUtils.isNotBlank(avatarUrl)) {
                draweeView.setImageURI(avatarUrl);

            } else {
                if (state == AvatarState.USED) {
                    draweeView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar));
                } else {
                    draweeView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused));
                }

            }
        } else {
            if (state == AvatarState.USED) {
                if (StringUtils.isNotBlank(avatarUrl)) {
                    draweeView.setImageURI(avatarUrl);
                } else {
                    draweeView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar));
                }
            } else {
                draweeView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused));
            }

        }

    }

    /**
     * 设置bitmap
     */
    @Deprecated
    public void showAvatarBitmap(Bitmap bitmap, @NonNull AvatarState avatarState) {
        if (avatarState == AvatarState.USED) {
            avatarStateView.setVisibility(View.INVISIBLE);
        } else {
            if (GlobalConfig.isPartyBuild) {
                avatarStateView.setMinimumWidth(BitmapUtils.dipToPx(6.0F));
                avatarStateView.setMinimumHeight(BitmapUtils.dipToPx(6.0F));
                avatarStateView.setVisibility(View.VISIBLE);
            } else {
                avatarStateView.setVisibility(View.INVISIBLE);
            }
        }
        // A null bitmap falls back to the same state-based default resource that setImage uses.
        if (null != bitmap) {
            avatarContentView.setImageBitmap(bitmap);
        } else {
            if (avatarState == AvatarState.USED) {
                avatarContentView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar));
            } else {
                avatarContentView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused));
            }
        }

    }

    /**
     * 设置bitmap
     */
    @Deprecated
    public void showAvatarBitmap(Bitmap bitmap, @NonNull AvatarState avatarState, int cornerRadius) {
        if (avatarState == AvatarState.USED) {
            avatarStateView.setVisibility(View.INVISIBLE);
        } else {
            if (GlobalConfig.isPartyBuild) {
                avatarStateView.setMinimumWidth(BitmapUtils.dipToPx(6.0F));
                avatarStateView.setMinimumHeight(BitmapUtils.dipToPx(6.0F));
                avatarStateView.setVisibility(View.VISIBLE);
            } else {
                avatarStateView.setVisibility(View.INVISIBLE);
            }
        }
        // This changes the rounding params of the current hierarchy instead of building a new one,
        // so the square corners stay until the next showAvatar replaces the hierarchy.
        RoundingParams roundingParams = avatarContentView.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(cornerRadius);
        roundingParams.setScaleDownInsideBorders(true);
        // The changed params are set back on the hierarchy so that the new corners take effect.
        avatarContentView.getHierarchy().setRoundingParams(roundingParams);
        if (null != bitmap) {
            avatarContentView.setImageBitmap(bitmap);
        } else {
            if (avatarState == AvatarState.USED) {
                avatarContentView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar));
            } else {
                avatarContentView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused));
            }
        }
    }

    /**
     * Resets the picture to the unused default and hides the badge, but keeps the current
     * rounding.
     */
    public void clear() {
        avatarContentView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar_unused));
        avatarStateView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each constant carries a string code, "0" for USED and "1" for UNUSED, and setValue changes
     * that code on the shared enum constant for every caller.
     */
    public enum AvatarState {
        /**
         * 正常状态
         */
        USED("0"),
        /**
         * 未使用状态
         */
        UNUSED("1");
        private String value;

        AvatarState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Only AVATAR_SMALL (6 dp) and AVATAR_LARGE (20 dp) set the badge size in showAvatar.
     */
    public enum AvatarSize {
        /**
         * 小
         */
        AVATAR_SMALL,
        /**
         * 中
         */
        AVATAR_MIDDLE,
        /**
         * 大
         */
        AVATAR_LARGE;
    }

    /**
     * SQUARE gives corners rounded by cornerRadius, and ROUND gives a full circle and is the
     * default when no shape is passed.
     */
    public enum AvatarShape {
        /**
         * 四方形
         */
        SQUARE,
        /**
         * 圆形
         */
        ROUND;
    }
}
