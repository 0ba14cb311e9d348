package com.miveren.qixin.utils.constant;

/**
 * <p>
 * 常量占位符
 */

public final class ConstantsPlaceholder {
}
