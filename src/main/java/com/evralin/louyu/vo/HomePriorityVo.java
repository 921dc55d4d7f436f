package com.evralin.louyu.vo;

/** 首页的排序信息（首页只声明了这个字段） */
public class HomePriorityVo {
}
