package com.ejiupi2.common.temporary.mvpbase;

/**
 * MVP 的基础 View
 */
public interface BaseView {
}
