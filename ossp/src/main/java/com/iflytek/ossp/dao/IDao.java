/*
 * Declares the data access contract that HDao implements. Each operation runs inside a
 * transaction.
 */
package com.iflytek.ossp.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 数据访问接口，HQL参数以?按顺序传入
 */
public interface IDao {

	/**
	 * 在一个事务中执行的操作
	 */
	interface Atom {
		/**
		 * Returns whatever the wrapped work produces. doInTx passes it back unchanged.
		 */
		Object exec();
	}

	<T> List<T> find(String hql, Object... values);

	/**
	 * 取得第一条结果，没有结果时返回null
	 */
	<T> T findSingle(String hql, Object... values);

	<T> T get(Class<T> clazz, Serializable id);

	/**
	 * 新增或更新
	 */
	void save(Object entity);

	void delete(Object entity);

	/**
	 * HDao returns the count that Hibernate reports for the executed update.
	 */
	int bulkUpdate(String hql, Object... values);

	/**
	 * 将count查询的结果转为long
	 */
	long getCount(Object count);

	/**
	 * 在一个事务中执行atom，失败时回滚并抛出原异常
	 */
	Object doInTx(Atom atom);
}
