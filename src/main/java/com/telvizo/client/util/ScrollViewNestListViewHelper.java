package com.telvizo.client.util;

/**
 * ScrollView 中嵌套 ListView 的高度计算，见 ViewUtils.setListViewHeightBasedOnChildren。
 */
public class ScrollViewNestListViewHelper extends ViewUtils {
}
