package com.alvatix.wedding.adapter;

/**
 * 工种列表（TeamEditAct、ResDetailAddActivity 只声明了这个类型的字段）
 */
public class JobTypeadapter {
}
