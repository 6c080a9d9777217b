/*
 * Loads one or more XML configuration resources into a single merged XMLConfiguration and serves
 * typed lookups through a per-instance cache. The constructor splits the path string on
 * ConfigurationConstants.DELIMITER, and init loads every resource each path resolves to, appending
 * later ones to the first. With monitoring on, each path is handed to the file watcher, whose
 * polling thread later calls update. update rebuilds the configuration, empties the cache and then
 * notifies the Observer list, which is static and so shared by every instance. Typed getters keep
 * values cached until the next reload, while setProperty and setAttribute change only the
 * in-memory configuration.
 */
package com.iflytek.ossp.framework.common.configuration;

import com.iflytek.ossp.framework.common.constants.ConfigurationConstants;
import com.iflytek.ossp.framework.common.constants.EncodingConstants;
import com.iflytek.ossp.framework.common.constants.PunctuationConstants;
import com.iflytek.ossp.framework.common.constants.ResourceConstants;
import com.iflytek.ossp.framework.common.resource.ResourceUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertyConverter;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 支持单文件或多个文件，多个文件以ConfigurationConstants.DELIMITER分隔<br>
 * 
 * 配置文件的监听器
 */
public class XmlConfiguration implements ConfigurationFileListener {

    /**
     * Paths split from the constructor argument; saveConfig accepts exactly one.
     */
    private String[] configFilePathArray;

    /**
     * Volatile and replaced whole by init, so a reader sees either the previous or the newly
     * loaded configuration, never a mix.
     */
    private volatile XMLConfiguration xmlConfiguration = new XMLConfiguration();

    private Map<String, Object> localCacheMap = new ConcurrentHashMap<String, Object>();
    
    /**
     * Static, so observers added through any instance are notified when any instance reloads.
     */
    private static Vector<Observer> obs = new Vector<Observer>();

    public XmlConfiguration(String configFilepath) throws ConfigurationException, URISyntaxException {
        // Monitoring is off in this form.
        this(configFilepath, false);
    }

    /**
     * @param configFilepath
     *            配置文件路径
     * @param monitor
     *            是否启动监听器
     * @throws ConfigurationException
     */
    public XmlConfiguration(String configFilepath, boolean monitor) throws ConfigurationException, URISyntaxException {
        // Adjacent delimiters yield no empty entries, and a null or empty argument yields a null
        // or empty array, which init rejects.
        configFilePathArray = StringUtils.split(configFilepath, ConfigurationConstants.DELIMITER.getValue());
        init(monitor);
    }

    protected void init(boolean monitor) throws ConfigurationException, URISyntaxException {
        if (ArrayUtils.isEmpty(configFilePathArray)) {
            throw new ConfigurationException("The construct-arg: configFilepath must be filled in.");
        }

        // Files are loaded into a new configuration, which replaces the current one only when
        // complete, so readers never see a partly loaded configuration.
        XMLConfiguration loaded = new XMLConfiguration();

        for (String filepath : configFilePathArray) {
            URL[] urlArray = null;
            try {
                // One path may resolve to several URLs; a path whose lookup throws IOException is
                // skipped and the rest still load.
                urlArray = ResourceUtils.loadResources(filepath);
            } catch (IOException e) {
                continue;
            }
            if (!ArrayUtils.isEmpty(urlArray)) {
                for (URL url : urlArray) {
                    if (url != null) {
                        XMLConfiguration config = new XMLConfiguration();
                        config.setListDelimiter('\u3000');// 全角空格分隔
                        config.setAttributeSplittingDisabled(true);
                        // With delimiter parsing off, a value such as "a,b" stays one string
                        // instead of becoming a list.
                        config.setDelimiterParsingDisabled(true);

                        try (InputStream in = url.openStream()) {
                            config.load(in);
                            config.setReloadingStrategy(new FileChangedReloadingStrategy());

                            // The first loaded file becomes the base and later ones are appended;
                            // a file with no properties is replaced by the next one rather than
                            // kept as the base.
                            if (loaded.isEmpty()) {
                                loaded = config;
                            } else {
                                loaded.append(config);
                            }
                            
                            // The path, not the URL, is registered, so a path with several URLs
                            // registers once per URL and each registration replaces the last;
                            // register's result is not checked, so a refused path simply goes
                            // unwatched.
                            if(monitor){
                            	//注册到配置文件监听器
                        		ConfigurationFileWacther.getInstance().register(filepath,this);
                        	}

                        } catch (ConfigurationException e) {
                            // 吃掉，不影响整个配置的加载
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }

        // The watcher is started even when loading then fails below; start returns at once when
        // nothing was registered.
        if(monitor){
        	//启动监听器线程
        	ConfigurationFileWacther.getInstance().start();
        }
        // With nothing loaded the exception leaves the current configuration in place.
        if (loaded.isEmpty()) {
            throw new ConfigurationException("None of xml files could be found.");
        }
        xmlConfiguration = loaded;
    }

    /**
     * 取得字符串值。
     */
    public String getString(String key) {

        // A value cached by another getter comes back in string form, for example 5 cached by
        // getInt returns "5".
        if (localCacheMap.containsKey(key)) {
            return String.valueOf(localCacheMap.get(key));
        }

        // A missing key throws below and is not cached.
        String value = xmlConfiguration.getString(key);

        if (value == null) {
            throw new NoSuchElementException(key);
        }

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得字符串值。如果对应键值不存在则会返回默认值。
     */
    public String getString(String key, String defaultValue) {

        if (localCacheMap.containsKey(key)) {
            return String.valueOf(localCacheMap.get(key));
        }

        // The default is cached like a found value, so a later call for this key returns it
        // whatever default that call passes.
        String value = xmlConfiguration.getString(key, defaultValue);

        putIntoCacheMap(key, value);

        return value;
    }
    
    private void putIntoCacheMap(String key, Object value) {
        // Every "(0)" is removed, so reading "db(0).url" also caches the value under "db.url", and
        // a later lookup of "db.url" is served from the cache.
        String anotherKey = StringUtils.remove(key, "(0)");
        
        if (!StringUtils.equals(anotherKey, key)) {
            localCacheMap.put(anotherKey, value);
        }
        
        localCacheMap.put(key, value);
    }

    /**
     * 取得对象值。
     */
    public Object getObject(String key) {

        // The cached object is returned as it is, whatever getter cached it.
        if (localCacheMap.containsKey(key)) {
            return localCacheMap.get(key);
        }

        // The configuration's raw value for the key; null means the key is absent.
        Object value = xmlConfiguration.getProperty(key);

        if (value == null) {
            throw new NoSuchElementException(key);
        }

        putIntoCacheMap(key, value);

        return value;

    }

    /**
     * 取得布尔值。
     */
    public boolean getBoolean(String key) {

        if (localCacheMap.containsKey(key)) {
            // A cached value is converted as the configuration converts it, so "yes" and "on" give
            // true as well.
            return PropertyConverter.toBoolean(localCacheMap.get(key));
        }

        // Cached as a Boolean, which later getString calls return as "true" or "false".
        boolean value = xmlConfiguration.getBoolean(key);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得布尔值。如果对应键值不存在则会返回默认值。
     */
    public boolean getBoolean(String key, boolean defaultValue) {

        if (localCacheMap.containsKey(key)) {
            return PropertyConverter.toBoolean(localCacheMap.get(key));
        }

        boolean value = xmlConfiguration.getBoolean(key, defaultValue);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得int值。
     */
    public int getInt(String key) {
        // The cached value is read through its string form: 5 cached by getLong parses to 5, while
        // 2.5 from getDouble or "true" fails to parse and the value is read and cached again from
        // the configuration.
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        int value = xmlConfiguration.getInt(key);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得int值。如果对应键值不存在则会返回默认值。
     */
    public int getInt(String key, int defaultValue) {
        // Same cache handling as getInt(key); the default only matters when the configuration
        // lacks the key.
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        int value = xmlConfiguration.getInt(key, defaultValue);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得long值。
     */
    public long getLong(String key) {
        // An int or long cached earlier parses directly; anything unparseable is read again from
        // the configuration.
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Long.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        long value = xmlConfiguration.getLong(key);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得long值。如果对应键值不存在则会返回默认值。
     */
    public long getLong(String key, long defaultValue) {
        // Same cache handling as getLong(key).
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Long.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        long value = xmlConfiguration.getLong(key, defaultValue);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得double值。
     */
    public Double getDouble(String key) {
        // Cached integers parse as doubles too, so "5" gives 5.0.
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Double.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        double value = xmlConfiguration.getDouble(key);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得double值。如果对应键值不存在则会返回默认值。
     */
    public Double getDouble(String key, double defaultValue) {
        // Same cache handling as getDouble(key).
        if (localCacheMap.containsKey(key)) {
            String value = String.valueOf(localCacheMap.get(key));
            if (StringUtils.isNotEmpty(value)) {
                try {
                    return Double.valueOf(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        double value = xmlConfiguration.getDouble(key, defaultValue);

        putIntoCacheMap(key, value);

        return value;
    }

    /**
     * 取得List值。
     */
    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        // The "@list" suffix keeps a list apart from a single value cached under the same key; a
        // non-List entry under that name is ignored and the list is read again.
        if (localCacheMap.containsKey(key + "@list")) {
            Object obj = localCacheMap.get(key + "@list");
            if (obj instanceof List) {
                return (List<Object>) obj;
            }
        }

        List<Object> list = xmlConfiguration.getList(key);

        putIntoCacheMap(key + "@list", list);

        return list;
    }

    /**
     * 取得配置属性值。
     * 
     * @param nodeName
     *            节点名
     * @param attribute
     *            属性名
     * @return 属性值
     */
    public String getAttribute(String nodeName, String attribute) {

        // Builds the attribute expression, so node "server" and attribute "port" give
        // "server[@port]"; attribute reads skip the cache.
        return xmlConfiguration.getString(nodeName + "[@" + attribute + "]");
    }

    /**
     * 取得配置属性值。
     * 
     * @param nodeName
     *            节点名
     * @param attribute
     *            属性名
     * @param defaultValue
     *            默认值
     * @return 属性值
     */
    public String getAttribute(String nodeName, String attribute, String defaultValue) {

        return xmlConfiguration.getString(nodeName + "[@" + attribute + "]", defaultValue);
    }

    /**
     * 在内存中设置节点值。
     * 
     * @param nodeName
     *            节点名
     * @param value
     *            节点值
     */
    public void setProperty(String nodeName, Object value) {
        // The cache is not cleared, so a getter that already cached this key keeps returning the
        // old value until the next reload.
        xmlConfiguration.setProperty(nodeName, value);
    }

    /**
     * 在内存中设置属性值。
     * 
     * @param nodeName
     *            节点名
     * @param attribute
     *            属性名
     * @param value
     *            属性值
     */
    public void setAttribute(String nodeName, String attribute, String value) {
        // Uses the same "node[@attribute]" expression as getAttribute, and likewise leaves cached
        // values as they are.
        xmlConfiguration.setProperty(nodeName + "[@" + attribute + "]", value);
    }

    /**
     * 保存XML配置文件。
     * 
     * @throws ConfigurationException
     *             配置信息
     * @throws IOException
     * @throws URISyntaxException 
     */
    public void saveConfig() throws ConfigurationException, URISyntaxException, IOException {
        saveConfig(EncodingConstants.UTF8.getValue());
    }

    /**
     * 保存XML配置文件。
     * 
     * @param encoding
     *            编码
     * @throws ConfigurationException
     *             配置信息
     * @throws IOException
     * @throws URISyntaxException 
     */
    public void saveConfig(String encoding) throws ConfigurationException, URISyntaxException, IOException {

        if (ArrayUtils.isEmpty(configFilePathArray)) {
            throw new ConfigurationException(MessageFormat.format(
                    "config file {0} is null, please make sure it could be found in classpath and resource is not found by classloader (such as on jetty) ",
                    StringUtils.join(configFilePathArray, PunctuationConstants.COMMA.getValue())));
        }

        // Two or more configured paths throw here before any file is opened.
        if (configFilePathArray.length != 1) {
            throw new ConfigurationException(MessageFormat.format(
                    "It does not support that config files'' count is great than 1. {0}",
                    StringUtils.join(configFilePathArray, PunctuationConstants.COMMA.getValue())));
        }

        for (String configFile : configFilePathArray) {
            // Paths with this prefix are passed over, so nothing is written for them.
            if(StringUtils.startsWith(configFile,ResourceConstants.CLASSPATH_ALL_URL_PREFIX.getValue())){
                continue;
            }
            
            OutputStream os = null;
            try {
                // Writes over the file named by the path part of the resolved URL; opening the
                // stream truncates that file before the configuration is written.
                os = new FileOutputStream(ResourceUtils.loadResource(configFile).getFile());
                os = new BufferedOutputStream(os);
                // A loaded document keeps its own encoding declaration when written, so a save in
                // another encoding writes a copy without that document (its comments are not kept).
                XMLConfiguration config = xmlConfiguration;
                String declared = xmlConfiguration.getDocument().getXmlEncoding();
                if (declared != null && !declared.equalsIgnoreCase(encoding)) {
                    config = (XMLConfiguration) xmlConfiguration.clone();
                    config.setRootElementName(xmlConfiguration.getRootElementName());
                }
                config.setEncoding(encoding);
                config.save(os, encoding);
            } catch (IOException e) {
                // The cause is kept, with a fixed message added.
                throw new IOException("save configuration error.", e);
            } finally {
                IOUtils.closeQuietly(os);
            }
        }

    }
    
	@Override
	public void update(String arg) throws IOException, URISyntaxException, ConfigurationException {
		// The reload builds a fresh configuration with monitoring off, so files are not registered
		// twice. The cache is cleared only after the reload, so readers may get old cached values
		// in the meantime. A failed reload keeps the current configuration.
		init(false);
	
		// Cleared once the new configuration is in place, so later lookups read from it; a failed
		// init throws before this, leaving the cache and observers untouched.
		localCacheMap.clear();
		//通知观察者
		notifyObservers(arg);
		
	}
	
	/**
	 * 通知所有已注册的观察者，按注册的逆序调用。
	 *
	 * <p>Each observer has its {@code update} method called with two arguments: {@code null}
	 * and the {@code arg} argument.
	 *
	 * @param arg 发生变化的配置文件路径
	 */
	public static synchronized void notifyObservers(String arg) {
	    Object[] arrLocal;
	
	    if (obs.isEmpty()) return;// 如果为空，直接返回，不进行任何操作，提高性能
	
	    // Works on a snapshot, so observers added or removed during notification do not change
	    // this round; an observer that throws stops the remaining ones from being called.
	    arrLocal = obs.toArray();
	    for (int i = arrLocal.length - 1; i >= 0; i--)
	        
	        ((Observer)arrLocal[i]).update(null, arg);
	
	}
	
	/**
	 * Adds an observer to the set of observers, provided that it is not the same as
	 * some observer already in the set.
	 *
	 * @param o an observer to be added.
	 * @throws NullPointerException if the parameter o is null.
	 */
	public static synchronized void addObserver(Observer o) {
	    if (o == null) throw new NullPointerException();
	    // Membership uses equals, so an observer equal to one already present is not added again.
	    if (!obs.contains(o)) {
	        obs.addElement(o);
	    }
	}
	
	/**
	 * Deletes an observer from the set of observers. Passing {@code null} to this
	 * method will have no effect.
	 *
	 * @param o the observer to be deleted.
	 */
	public static synchronized void deleteObserver(Observer o) {
	    obs.removeElement(o);
	}
	
	/**
	 * Clears the observer list so that there are no longer any observers.
	 */
	public static synchronized void deleteObservers() {
	    obs.removeAllElements();
	}

}
