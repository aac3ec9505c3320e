package com.velvavio.lanremex.app.community.entity;

/**
 * 帖子列表项
 */
public class DocumentCustomerVo extends DocumentDetailVo {
}
