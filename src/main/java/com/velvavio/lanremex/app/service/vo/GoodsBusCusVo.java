/*
 * Adds nothing but a serialVersionUID to GoodsBusDetailCusVo; ServiceMainActivity uses it for both
 * service rows and section header rows.
 */
package com.velvavio.lanremex.app.service.vo;

/**
 * 服务列表项
 */
public class GoodsBusCusVo extends GoodsBusDetailCusVo {
	private static final long serialVersionUID = 4719532268714735213L;
}
