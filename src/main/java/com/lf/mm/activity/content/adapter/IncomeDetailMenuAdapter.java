package com.lf.mm.activity.content.adapter;

/**
 * 收益明细菜单的适配器。IncomeDetailActivity 只声明了这一类型的字段，没有使用
 */
public class IncomeDetailMenuAdapter {
}
