package com.alvatix.wedding.adapter;

/**
 * 资源列表（TeamEditAct 只声明了这个类型的字段）
 */
public class RescourcesAdapter {
}
