/*
 * Generates numeric ids by appending a zero-padded random number of randomLength digits to a
 * timestamp prefix, retrying on repeats. A static map records ids issued under the current prefix
 * and is cleared whenever the prefix changes. Repeats are therefore avoided only within one prefix
 * value and one JVM. All shared state is read and written under a single lock.
 */
package com.iflytek.ossp.framework.common.security;

import com.iflytek.ossp.framework.common.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

/**
 * 生成编号
 *
 */
public final class IdentityGenerator {
	private static final HashMap<Long, Long> ht = new HashMap<Long, Long>();
	private volatile static String lastUserNoPrefix;
	/**
	 * Seeded from getTicks narrowed to int.
	 */
	private static Random random = new Random((int)getTicks());
	private static volatile Object lock = new Object();

	public static long getIdentity(int randomLength) {
		synchronized (lock) {
			String userNoPrefix = DateUtils.now("yyMMddHHmmss");
			// For example, randomLength 4 gives "%04d", so a random 42 becomes "0042" after the
			// prefix.
			String format = "%0"+ randomLength +"d";
			long result = 0;
			if ( !userNoPrefix.equals(lastUserNoPrefix) ) {
				ht.clear();
			}

			long power = (long)Math.pow(10, randomLength);
			long rand = getRandom(randomLength);
			result = Long.valueOf(userNoPrefix + String.format(format, rand));
			// On a collision, up to 10^randomLength fresh random draws are tried, and the first
			// unseen id is recorded. Because the draws are random, this does not visit every
			// value.
			if ( ht.containsKey(result) ) {
				for ( int i = 0; i < power; i++ ) {
					rand = getRandom(randomLength);
					result = Long.valueOf(userNoPrefix + String.format(format, rand));
					if ( !ht.containsKey(result) ) {
						ht.put(result, result);
						break;
					}
				}
			} else {
				ht.put(result, result);
			}
			lastUserNoPrefix = userNoPrefix;
			return result;
		}
	}

	private static long getRandom(int length) {
		int maxValue = (int)Math.pow(10,length);
		long result = random.nextInt(maxValue);
		return result;
	}

	private static long getTicks() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		String date = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss").format(Calendar.getInstance(utc).getTime());
		String[] ds = date.split("/");
		Calendar calStart = Calendar.getInstance();
		calStart.set(1, 1, 3, 0,0,0);

		Calendar calEnd = Calendar.getInstance();
		calEnd.set(Integer.parseInt(ds[0]), Integer.parseInt(ds[1]),
				Integer.parseInt(ds[2]), Integer.parseInt(ds[3]), Integer.parseInt(ds[4]), Integer.parseInt(ds[5]));

		long epochStart = calStart.getTime().getTime();
		long epochEnd = calEnd.getTime().getTime();
		long all = epochEnd - epochStart;
		// The millisecond span is cut to whole seconds and then multiplied by 10^7.
		long ticks =  all/1000 * 1000000 * 10;
		return ticks;
	}
}
