package com.evledor.yueke.widget;

/**
 * 线段的端点（MyLineSegment 只把它当作类型使用）
 */
public class MyPoint {

}
