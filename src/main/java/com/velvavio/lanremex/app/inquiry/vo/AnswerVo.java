package com.velvavio.lanremex.app.inquiry.vo;

/**
 * 求诊回复
 */
public class AnswerVo {
}
