package com.alvatix.common.double_list_util.model;

public class WedManageBean {
}
