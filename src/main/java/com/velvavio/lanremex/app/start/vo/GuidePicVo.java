package com.velvavio.lanremex.app.start.vo;

import com.velvavio.lanremex.app.community.entity.AttachVo;

/**
 * 引导页图片
 */
public class GuidePicVo extends AttachVo {
}
