/*
 * Overrides only getDataKey and inherits everything else from Card_zhuanjia.
 */
package com.eltavo.constellation.card;

/**
 * 宝典故事：标题、摘要、发布时间、阅读人数，与专家文章卡片相同。
 * 故事列表中的点击由列表处理；首页中(数据在 "powerkm" 下)点击进入详情
 */
public class Card_baodianStroy extends Card_zhuanjia {

	@Override
	protected String getDataKey() {
		return "powerkm";
	}
}
