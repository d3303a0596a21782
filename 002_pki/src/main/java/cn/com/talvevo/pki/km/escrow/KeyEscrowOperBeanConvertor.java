/*
 * Turns persisted KeyEscrowOper records into KeyEscrowOperBean view objects by copying their
 * properties. The list form calls the single form once per element, so the output has the same
 * size and order as the input.
 */
package cn.com.talvevo.pki.km.escrow;

import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;
import cn.com.talvevo.pki.km.escrow.vo.KeyEscrowOperBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

public class KeyEscrowOperBeanConvertor
{

	/**
	 * 将KeyEscrowOper转换成KeyEscrowOperBean
	 * 
	 * @param keo
	 *            KeyEscrowOper
	 * @return KeyEscrowOperBean
	 */
	public static KeyEscrowOperBean convert2Bean(KeyEscrowOper keo)
	{

		KeyEscrowOperBean keoBean = new KeyEscrowOperBean();

		try {
			// Any copy failure is swallowed, so the caller may get a bean that is partly or wholly
			// unfilled rather than an error.
			BeanCopier.copyBean(keoBean, keo);
		}
		catch (Exception e) {}

		return keoBean;
	}

	/**
	 * 将KeyEscrowOper转换成KeyEscrowOperBean
	 * 
	 * @param keoList
	 *            List&ltKeyEscrowOper&gt
	 * @return List&ltKeyEscrowOperBean&gt
	 */
	public static List<KeyEscrowOperBean> convert2BeanList(List<KeyEscrowOper> keoList)
	{

		List<KeyEscrowOperBean> keoBeanList = new ArrayList<KeyEscrowOperBean>();

		KeyEscrowOperBean keoBean = null;

		// A null list throws NullPointerException here, and an empty list yields an empty result.
		for (KeyEscrowOper keo : keoList) {
			keoBean = convert2Bean(keo);
			keoBeanList.add(keoBean);
		}

		return keoBeanList;
	}

}
