/*
 * Records, per thread, when named methods start and end, plus key/value notes made inside them,
 * keyed by method name in a ThreadLocal map. start and end, or their no-argument forms that read
 * the caller's name from the stack, must be paired with the same name. Each end adds the elapsed
 * milliseconds to a running total, so repeated pairs accumulate. The getters read only the current
 * thread's map, and clean must be called before a pooled thread is reused, or its entries carry
 * over to the next task.
 */
package com.iflytek.ossp.framework.common.utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 方法执行跟踪器<br>
 * 用于跟踪方法的执行开始时间、执行结束时间与执行时长(单位=ms)
 */
public final class MethodCallTrace {

    // 线程安全替换HashMap;允许null的key值,但只允许有一个,允许多个null的value值
    private static final ThreadLocal<Map<String, TraceInfo>> THREAD_TRACES =
            new ThreadLocal<Map<String, TraceInfo>>() {
                // Each thread gets its own empty map on first access, and again after clean
                // removes it, so one thread never sees another's entries here.
                @Override
                protected Map<String, TraceInfo> initialValue() {
                    return new HashMap<String, TraceInfo>();
                }
            };

    /**
     * 跟踪一次方法执行,该方法类似于{@link #start(String methodName)},但是当前方法名称<br>
     * 无需人为传递
     */
    public static void start() {
        // Stack index 0 is getMN, 1 is this method and 2 its caller, so calling start() from a
        // method named save records under "save". Only the simple method name is used, so
        // same-named methods of different classes share one entry per thread.
        String methodName = getMN(2);
        start(methodName);
    }

    /**
     * 结束一次方法执行,该方法类似于{@link #end(String methodName)},但是当前方法名称<br>
     * 无需人为传递
     */
    public static void end() {
        // Finds the caller's name the same way, so it matches a start() made in the same method.
        String methodName = getMN(2);
        end(methodName);
    }

    /**
     * 记录至方法中一次点击事件,同一key多次记录会覆盖前一个值<br>
     * 一般会用此于对调用方法传参,传返回值的状态记录
     *
     * @param key   的Key值
     * @param value 方法中的值
     */
    public static void click(Object key, Object value) {
        String methodName = getMN(2);
        click(methodName, key, value);
    }

    /**
     * 记录至方法中一次点击事件,同一key多次记录会覆盖前一个值<br>
     * 一般会用此于对调用方法传参,传返回值的状态记录
     *
     * @param methodName 需要记录方法名称
     * @param key        的Key值
     * @param value      方法中的值
     */
    public static void click(String methodName, Object key, Object value) {
        Map<String, TraceInfo> traces = get0();
        // A click before any start creates the entry, whose start and end times stay 0 until they
        // are set.
        if (traces.containsKey(methodName)) {
            traces.get(methodName).addExtraInfo(key, value);
        } else {
            TraceInfo item = new TraceInfo();
            item.addExtraInfo(key, value);
            traces.put(methodName, item);
        }
    }

    /**
     * 开始一次对方法的呼叫跟踪。执行对某个业务方法的调用统计,需要在方法执行之前插入这一句<br>
     * 该方法与{@link #end(String methodName)}方法需要对应使用<br> 其中的参数为需要监控的方法名称
     *
     * @param methodName 需要监控的方法名称
     */
    public static void start(String methodName) {
        long now = System.currentTimeMillis();
        Map<String, TraceInfo> traces = get0();
        // Restarting keeps the accumulated total and the clicks; only the start time is replaced.
        if (traces.containsKey(methodName)) {
            traces.get(methodName).setStartTime(now);
        } else {
            TraceInfo item = new TraceInfo();
            item.setStartTime(now);
            traces.put(methodName, item);
        }
    }

    /**
     * 结束一次对方法的呼叫跟踪。执行对某个业务方法的调用统计,要调用方法执行结束时调用此句<br>
     * 该方法与{@link #start(String methodName)}方法需要对应调用<br> 其中调用的参数必须与调用
     * 跟踪的{@link #start(String methodName)}方法参数一致<br> 否则会出现无法监控的情况
     *
     * @param methodName 需要监控的方法名称
     */
    public static void end(String methodName) {
        long now = System.currentTimeMillis();
        Map<String, TraceInfo> traces = THREAD_TRACES.get();
        if (traces == null) {
            return;
        }
        // An unknown name is ignored, so an end without a matching start changes nothing.
        TraceInfo item = traces.get(methodName);
        if (item == null) {
            return;
        }
        // Adds end minus start to the total: a start at 1000 and an end at 1250 give 250, and a
        // second pair at 2000 and 2100 raises it to 350.
        item.setEndTime(now);
    }

    /**
     * 获取所有的调用跟踪信息
     *
     * @return 包含所有的当前线程中对业务方法的调用信息
     */
    public static Map<String, TraceInfo> getTrace() {
        // Returns the thread's live map, so changes made through it alter the trace.
        return get0();
    }

    /**
     * 获取某一个方法的开始执行时间
     *
     * @param methodName 方法名称
     * @return methodName方法的开始执行时间. 不存在该方法, 返回null.
     */
    public static Date getStartTime(String methodName) {
        Map<String, TraceInfo> traces = get0();
        if (traces != null && traces.size() > 0) {
            if (traces.containsKey(methodName)) {
                // For an entry made only by click, startTime is still 0, so this is the epoch
                // date.
                return traces.get(methodName).getStartTime();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取某一个方法的开始时间
     *
     * @param methodName 方法名称
     * @param format 日期格式
     * @return methodName方法的开始执行时间. 不存在该方法, 返回null.
     */
    public static String getStartTime(String methodName, String format) {
        Map<String, TraceInfo> traces = get0();
        if (traces != null && traces.size() > 0) {
            if (traces.containsKey(methodName)) {
                return DateUtils.format(traces.get(methodName)
                        .getStartTime(), format);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取某一个方法的结束运行时间
     *
     * @param methodName 方法名称
     * @return methodName方法的结束执行时间. 不存在该方法, 返回null.
     */
    public static Date getEndTime(String methodName) {
        Map<String, TraceInfo> traces = get0();
        if (traces != null && traces.size() > 0) {
            if (traces.containsKey(methodName)) {
                // Before end has been called, this is the epoch date, since endTime starts at 0.
                return traces.get(methodName).getEndTime();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取某一个方法的结束时间
     *
     * @param methodName 方法名称
     * @param format 日期格式
     * @return methodName方法的结束执行时间. 不存在该方法, 返回null.
     */
    public static String getEndTime(String methodName, String format) {
        Map<String, TraceInfo> traces = get0();
        if (traces != null && traces.size() > 0) {
            if (traces.containsKey(methodName)) {
                return DateUtils.format(traces.get(methodName)
                        .getEndTime(), format);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取某一个方法的执行时长
     *
     * @param methodName 方法名称
     * @return methodName方法的运行的时长(单位ms). 不存在该方法, 返回-1.
     */
    public static long getCallTime(String methodName) {
        Map<String, TraceInfo> traces = get0();
        if (traces != null && traces.size() > 0) {
            if (traces.containsKey(methodName)) {
                // This is the sum over all start/end pairs, not the last one; -1 tells an unknown
                // name apart from a zero-length call.
                return traces.get(methodName).getCallTime();
            } else {
                return -1L;
            }
        } else {
            return -1L;
        }
    }

    /**
     * 清空所有方法调用跟踪信息。<br> 当一个线程结束时候要调用此句,防止线程池中线程未清楚的情况,<br>建议清理
     */
    public static void clean() {
        // Drops the whole map for this thread; the next access builds a fresh one through
        // initialValue.
        THREAD_TRACES.remove();
    }

    /**
     * @param methodName 方法名称
     * @param key        记录key值
     * @return 返回该key记录的值
     */
    public static Object getClick(String methodName, Object key) {
        Map<String, TraceInfo> traces = get0();
        if (traces == null) {
            return null;
        }
        TraceInfo item = traces.get(methodName);
        if (item == null) {
            return null;
        }
        // Null both when the name or the key is unknown and when the key was stored with a null
        // value.
        return item.getExtraInfo(key);
    }

    /**
     * 获取该方法中记录的所有值
     *
     * @param methodName 方法名称
     * @return 返回当前方法中所有记录值
     */
    public static Map<Object, Object> getAllClicks(String methodName) {
        Map<String, TraceInfo> traces = get0();
        if (traces == null) {
            return null;
        }
        TraceInfo item = traces.get(methodName);
        if (item == null) {
            return null;
        }
        // Returns the entry's live extras map, so a caller's edits change the stored clicks.
        return item.getAllExtras();
    }

    /**
     * 获取当前线程中所有调用的方法信息的Map放回
     *
     * @return Map
     */
    private static Map<String, TraceInfo> get0() {
        if (THREAD_TRACES.get() == null) {
            THREAD_TRACES.set(new HashMap<String, TraceInfo>());
        }
        return THREAD_TRACES.get();
    }

    /**
     * 获取当前的方法名称
     *
     * @param count 第一个方法层级从2开始，依次+1
     * @return 方法名称
     */
    private static String getMN(int count) {
        // Creating a Throwable fills in the current stack; count 2 skips this method and the
        // public method that called it.
        return new Throwable().getStackTrace()[count].getMethodName();
    }

    /**
     * 定义该方法调用跟踪的内部类<br>
     * 一次方法的执行将被抽象下面信息
     */
    public static class TraceInfo {
        /**
         * Epoch milliseconds from the latest start and end; both begin at 0.
         */
        private long startTime;
        private long endTime;
        /**
         * Sum of end minus start over every setEndTime call.
         */
        private long total = 0;

        private final Map<Object, Object> extras = new HashMap<Object, Object>();

        public TraceInfo() {

        }

        public Date getStartTime() {
            return new Date(startTime);
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime.getTime();
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return new Date(endTime);
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime.getTime();
            // Each call adds the span again, even without a new start: a start at 1000, an end at
            // 1250, then an end at 1300 give 250 + 300 = 550.
            this.total += getCallTime0();
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
            this.total += getCallTime0();
        }

        /**
         * 增加记录值,将会覆盖前一个值
         *
         * @param key   的Key
         * @param value 传参的值
         */
        public void addExtraInfo(Object key, Object value) {
            extras.put(key, value);
        }

        /**
         * 获取该方法中传入参数值
         *
         * @param key 的Key值
         * @return 返回当前key中的值
         */
        public Object getExtraInfo(Object key) {
            return extras.get(key);
        }

        /**
         * 获取该方法中的所有自定义字段
         *
         * @return 返回当前Map集合
         */
        public Map<Object, Object> getAllExtras() {
            return extras;
        }

        /**
         * 用于记录最终执行的时长
         *
         * @return 返回执行过程中的执行时常
         */
        public long getCallTime() {
            return this.total;
        }

        public long getCallTime0() {
            return this.endTime - this.startTime;
        }
    }
}
