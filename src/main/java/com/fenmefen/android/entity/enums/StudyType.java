package com.fenmefen.android.entity.enums;

/**
 * Constant order fixes the ordinal() values, so reordering changes them for any code that relies
 * on ordinals.
 */
public enum StudyType {
    KNOWLEDGE, //知识学习
    EXAM, //考试
    SPECIAL_EXAM,
    PRACTICAL_EXAM //实操考试
}
