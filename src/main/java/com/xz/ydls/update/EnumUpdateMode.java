package com.xz.ydls.update;

/**
 * 更新模式
 */
public enum EnumUpdateMode {
    /** 用户选择(非强制) */
    USER_SELECT,
    /** 强制更新 */
    FORCE_UPDATE,
    /** 静默更新 */
    SILENT_UPDATE
}
