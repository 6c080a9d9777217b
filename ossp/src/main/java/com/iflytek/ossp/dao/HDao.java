/*
 * Runs HQL and entity operations on a Hibernate session held per thread. Every public operation
 * goes through doInTx. The outermost call opens a session and transaction and stores them in
 * txSession; nested calls on the same thread find that session and reuse it, so they share one
 * commit or rollback. query and the entity lambdas read txSession, so they work only inside
 * doInTx.
 */
package com.iflytek.ossp.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * 基于Hibernate的数据访问类。
 * 事务外的每次调用使用自己的会话和事务；doInTx中的调用共用同一个会话，直到提交。
 */
public class HDao implements IDao {

	private SessionFactory sessionFactory;

	/**
	 * Set only while the outermost doInTx on this thread is running, and null otherwise.
	 */
	private final ThreadLocal<Session> txSession = new ThreadLocal<Session>();

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> find(String hql, Object... values) {
		return (List<T>) doInTx(() -> query(hql, values).list());
	}

	@SuppressWarnings("unchecked")
	public <T> T findSingle(String hql, Object... values) {
		// Limiting to one row keeps uniqueResult from throwing when several rows match. No match
		// gives null.
		return (T) doInTx(() -> query(hql, values).setMaxResults(1).uniqueResult());
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> clazz, Serializable id) {
		return (T) doInTx(() -> txSession.get().get(clazz, id));
	}

	public void save(Object entity) {
		doInTx(() -> {
			txSession.get().saveOrUpdate(entity);
			return null;
		});
	}

	public void delete(Object entity) {
		doInTx(() -> {
			txSession.get().delete(entity);
			return null;
		});
	}

	public int bulkUpdate(String hql, Object... values) {
		return (Integer) doInTx(() -> query(hql, values).executeUpdate());
	}

	public long getCount(Object count) {
		// Converts any Number, e.g. Long 5 or Integer 5, to 5L. A null count gives 0.
		return count == null ? 0L : ((Number) count).longValue();
	}

	public Object doInTx(Atom atom) {
		// A call that is already inside a transaction just runs, so the outer call decides the
		// commit.
		if (txSession.get() != null) {
			return atom.exec();
		}
		Session session = sessionFactory.openSession();
		txSession.set(session);
		Transaction tx = session.beginTransaction();
		try {
			Object result = atom.exec();
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		} finally {
			// The thread-local is cleared before the session closes, so the next call on this
			// thread opens a fresh session.
			txSession.remove();
			session.close();
		}
	}

	private Query<?> query(String hql, Object... values) {
		Query<?> query = txSession.get().createQuery(hql);
		for (int i = 0; i < values.length; i++) {
			// Parameters are bound by position starting at 0, in the order they are passed.
			query.setParameter(i, values[i]);
		}
		return query;
	}
}
