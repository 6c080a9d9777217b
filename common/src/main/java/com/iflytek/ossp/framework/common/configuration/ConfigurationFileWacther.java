/*
 * Polls registered configuration files once a second on a single daemon thread and tells each
 * file's listener to reload when the file's content has changed. register resolves a path starting
 * with "classpath" to a plain file, records its modification time and MD5 checksum as a FileKey,
 * and stores the listener under the same path. start does nothing until at least one path is
 * registered. Each poll compares the time first and reads the file only when the time differs. The
 * two maps are touched only by register and by each poll, both while holding the class lock.
 */
package com.iflytek.ossp.framework.common.configuration;

import com.iflytek.ossp.framework.common.resource.PathUtils;
import com.iflytek.ossp.framework.common.resource.ResourceUtils;
import com.iflytek.ossp.framework.common.security.FileChecksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 配置文件监听器
 * 1、采用接口注册监听器，单例模式
 * 2、采用观察者模式，当检测到文件发生修改时，则自动加载配置文件
 */
class ConfigurationFileWacther implements Runnable {
	
	private static final Logger LOGGER = Logger.getLogger(ConfigurationFileWacther.class);
	
	/**
	 * Pause in milliseconds after each poll, so polls run at most once a second.
	 */
	private static final int INTERVAL = 1000 ;
	//监听线程
	protected volatile Thread listenerThread = null;
	
	/**
	 * Created eagerly; the same object is the Runnable that start hands to the thread.
	 */
	private static ConfigurationFileWacther instance = new ConfigurationFileWacther();
	//观察者容器
	private Map<String,ConfigurationFileListener> observers = new HashMap<String,ConfigurationFileListener>();
	//Key容器
	private Map<String,FileKey> fileKeys = new HashMap<String,FileKey>();
	
	/**
	 * 构造方法
	 */
	private ConfigurationFileWacther () {
	};
	/**
	 * 取得单例
	 * @return 单例
	 */
	public static ConfigurationFileWacther getInstance() {
		return instance;
	}
	/**
	 * 注册监听器
	 * @param classpath
	 * @param obs
	 * @return 是否注册成功
	 */
	public boolean register(String classpath,ConfigurationFileListener obs) {
	
		// Paths without this prefix are refused with false before any file is touched.
		if(!StringUtils.startsWith(classpath,"classpath")){
			return false;
		}
		//key,定位资源路径
		try {
			// Same lock as each poll, so a registration waits for a running poll and never changes
			// the maps while they are being iterated.
			synchronized(ConfigurationFileWacther.class) {
					FileKey fileKey = getFileKey(classpath);
					// A path that is not a plain file, such as a resource in a jar, cannot be watched.
					if (fileKey == null) {
						return false;
					}
					// Registering the same path again replaces its listener and resets its
					// baseline to the file's current time and checksum.
					observers.put(classpath, obs);
					fileKeys.put(classpath, fileKey);
			} 
		}catch (Exception e) {
			//不抛错，外部不感觉
			LOGGER.error("ConfigurationFileWacther register Error:"+classpath+".",e);
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * 取得文件修改时间
	 * @param classpath
	 * @return
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private long getLastModified(String classpath) throws IOException, URISyntaxException {
		return getFile(classpath).lastModified();
	}
	
	/**
	 * 取得文件校验码
	 * @param classpath
	 * @return
	 */
	private String getChecksum(String classpath) throws NoSuchAlgorithmException, IOException, URISyntaxException {
		File file = getFile(classpath);
		
       	// A path that no longer resolves to a regular file gives null rather than a checksum.
       	if (!file.isFile()){
       		return null;
       	}else{
       		FileInputStream in = new FileInputStream(file);
       		try {
       			return FileChecksum.md5(in);
       		} finally {
       			if (in != null) {
       				try {
       					in.close();
       				} catch (Exception e) {
       				}
       			}
       		}
       	}
	}
    
    private File getFile(String classpath) throws IOException, URISyntaxException {
    	URL url = ResourceUtils.loadResource(classpath);
    	File file = new File(PathUtils.getRealPath(url));
     	return file;
    }

	/**
	 * 取得文件Key，包括时间、校验码
	 * @param classpath
	 * @return
	 */
	private FileKey getFileKey(String classpath) throws IOException, URISyntaxException, NoSuchAlgorithmException {
		FileKey ret = new FileKey();
		File file = getFile(classpath);
		
       	// Returns null when the path does not resolve to a regular file, and register then refuses
       	// the path.
       	if (!file.isFile()){
       		return null;
       	}else{
       		FileInputStream in = new FileInputStream(file);
       		try {
       			
       			ret.setChecksum(FileChecksum.md5(in));
       			ret.setClassPath(classpath);
       			ret.setLastModified(file.lastModified());
       			
       			return ret;
       			
       		} finally {
       			if (in != null) {
       				try {
       					in.close();
       				} catch (Exception e) {
       				}
       			}
       		}
       	}
	}

	/**
	 * 启动监听器
	 */
	public synchronized void start() {
		//如果未注册文件，则直接返回
		if(observers.isEmpty()){
			return;
		}
		//已启动不重复启动
		if(listenerThread!=null){ 
			return;
		}
		
		// The singleton itself runs on the new thread, which is what run's identity check expects.
		listenerThread = new Thread(instance); 
		// Daemon, so the watcher does not keep the JVM alive on its own.
		listenerThread.setDaemon(true); 
		listenerThread.setName("ConfigurationFileWactherThread"); 
		listenerThread.start(); 
		LOGGER.warn("ConfigurationFileWactherThread start.");
		
	}
	
	/**
	 * 结束线程
	 */
	public synchronized void stop() {
		
		if (listenerThread != null) { 
			// The interrupt wakes the thread from its sleep; run sets the flag again and its loop
			// ends at the next test.
			listenerThread.interrupt(); 
			try {
				// If the calling thread is interrupted while waiting, the watcher is interrupted
				// again and the field is still cleared, even though that thread may not have ended
				// yet.
				listenerThread.join(); 
			} catch (InterruptedException e) {
				LOGGER.warn("ConfigurationFileWacther stoped by InterruptedException."); 
				listenerThread.interrupt();
			}
			listenerThread = null; 
		} 
	}
	

	@Override
	public void run() {
		// Refuses to run on any thread other than the one start created, such as a direct call to
		// run.
		if (listenerThread != Thread.currentThread())
			throw new RuntimeException(); 
		
		// Thread.interrupted clears the flag as it tests it, so an interrupt caught during sleep
		// must be set again below for this test to end the loop.
		while (!Thread.interrupted() && listenerThread != null) {
			wacth();
			try {
				Thread.sleep(INTERVAL); 
			} catch (InterruptedException e) { //采用中断机制，实现安全释放资源、安全退出线程
				LOGGER.warn("ConfigurationFileWacther stoped by InterruptedException.",e);
				listenerThread.interrupt();
			}
		 }
		
	}
	
	/**
	 * 监听器
	 * 异常吃掉，不影响正常流程
	 */
	private void wacth(){
		try {
			// Any error from a poll is logged here so the loop keeps running.
			wacth0();
		} catch (Exception e) {
			//LOG吃掉error
			LOGGER.error("ConfigurationFileWacther Error.",e);
		}
	}
	/**
	 * 1、依次比较每个文件的修改时间<br>
	 * 2、若修改时间不一致，则进一步比较校验码<br>
	 * 3、校验码一致，则认为内容没有发生变化，否则内容发生变化<br>
	 * 4、依次调用观察者<br>
	 */
	private void wacth0() throws IOException, URISyntaxException, NoSuchAlgorithmException{
		synchronized(ConfigurationFileWacther.class) {
				// 支持多文件轮询，不存在一个文件出错或者抛异常，对其他文件的影响
				// 若要求一致性，只需要将异常放在外层即可；
				for (Map.Entry<String, FileKey> entry : fileKeys.entrySet()) {
		
					try {
						String key = entry.getKey();
						//取得文件的实际修改时间
						long lm = getLastModified(key);
						//与注册的文件的修改时间进行比较，如果相同，直接加载下一个文件
						if(lm == entry.getValue().getLastModified()){
							// Same time: the file counts as unchanged and is not read.
							continue;
						}
						//如果实际修改时间和注册修改时间不一致，则取得文件检验码
						String checksum = getChecksum(key);
						
						//与注册校验码进行校验，如果相同，直接加载下一个文件
						if(checksum.equals(entry.getValue().getChecksum())){
							// Time changed but content did not: the stored time is left as it was,
							// so each later poll hashes the file again until its content changes.
							continue;
						}
		
						//通知观察者重新加载文件
						if(observers.containsKey(entry.getKey())){
							// The stored time and checksum move forward only after the listener
							// returns; if it throws, the catch below logs it and the next poll
							// tries the reload again.
							observers.get(key).update(entry.getKey());
							//更新注册校验码、修改时间
							fileKeys.get(key).setChecksum(checksum);
							fileKeys.get(key).setLastModified(lm);
							LOGGER.warn("ConfigurationFileWacther:["+key+"] reloaded!");
						}
					}catch (Exception e) {
						//LOG吃掉error
						LOGGER.error("ConfigurationFileWacther wacth Error.",e);
					}
					
				}
		}
	}
	
	/**
	 * Baseline of one watched file, the time and checksum a poll compares against, changed only by
	 * register and by a successful reload.
	 */
	class FileKey {
		private String classpath;
		private long lastModified;
		private String checksum;
		
		public String getClasspath() {
			return classpath;
		}
		public void setClassPath(String classpath) {
			this.classpath = classpath;
		}
		public long getLastModified() {
			return lastModified;
		}
		public void setLastModified(long lastModified) {
			this.lastModified = lastModified;
		}
		public String getChecksum() {
			return checksum;
		}
		public void setChecksum(String checksum) {
			this.checksum = checksum;
		}
	}
}
