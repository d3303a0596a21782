/*
 * Converts StatisticKey records from the data layer into StatisticStoredKeyBean view objects,
 * either one at a time or for a whole list. The list method loops over the single-item method, so
 * both follow the same copy and error rules.
 */
package cn.com.talvevo.pki.km.key;

import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:Beans转换类</p>
 */
public class StatisticStoredKeyBeanConvertor {

	/**
	 * 转换StatisticKey-->StatisticStoredKeyBean
	 * @param statisticStoredKey
	 * @return
	 */
	public static StatisticStoredKeyBean convert2Bean(
			StatisticKey statisticStoredKey) {
		StatisticStoredKeyBean statisticStoredKeyBean = new StatisticStoredKeyBean();
		try {
			// The target bean is passed first and the source second. Any exception from the copy
			// is caught and discarded, and the new bean is returned anyway.
			BeanCopier.copyBean(statisticStoredKeyBean, statisticStoredKey);
		} catch (Exception e) {
		}
		return statisticStoredKeyBean;
	}
	/**
	 * 转换StatisticKey-->StatisticStoredKeyBean
	 * @param statisticStoredKeyList
	 * @return
	 */
	public static List<StatisticStoredKeyBean> convert2BeanList(
			List<StatisticKey> statisticStoredKeyList) {
		List<StatisticStoredKeyBean> statisticStoredKeyBeanList = new ArrayList<StatisticStoredKeyBean>();
		StatisticStoredKeyBean statisticStoredKeyBean = null;
		// A null list throws NullPointerException here. An empty list gives an empty result, and
		// the output keeps the input order.
		for (StatisticKey statisticStoredKey : statisticStoredKeyList) {
			statisticStoredKeyBean = convert2Bean(statisticStoredKey);
			statisticStoredKeyBeanList.add(statisticStoredKeyBean);
		}
		return statisticStoredKeyBeanList;
	}
}
