package com.alvatix.wedding.newfragment;

import com.alvatix.wedding.MainActivity;

// 主页标签宿主，即 MainActivity
public class MainTab extends MainActivity {}
