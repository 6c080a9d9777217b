/*
 * Spreads HTTP calls over several servers listed in one config string of space-separated url or
 * url~weight entries. The constructor parses the entries into one monitoring client per server
 * plus a per-server client list sized by weight. If the ping interval is positive, it then starts
 * one background thread that pings each server forever and sets its availability flag. nextClient
 * reads those flags, picks a server by weighted random choice and returns the first client in that
 * server's list. The ping thread updates the flags without taking the lock that nextClient holds.
 */
package com.iflytek.ossp.framework.common.httpclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class HttpLoadBalanceHelper
{

	private static Random random = new Random();// 权重选择的随机算法
	/**
	 * One entry per config item, in config order; these clients are only pinged, and their flags
	 * and weights drive selection.
	 */
	private List<HttpLoadBalanceItem> pingClients = new ArrayList<>(); // 权重算法对象
	/**
	 * Keyed by URL, so a URL listed twice keeps only the list built for its last occurrence, while
	 * pingClients holds both entries.
	 */
	private Map<String, List<HttpLoadBalanceItem>> clients = new HashMap<>();// 连接存放区
	private ClientType clientType;
	private int connectTimeOut; // 连接超时时间
	private int pingTimeOut;// ping的超时时间
	private int pingIntervalTime;// ping的时间间隔
	private int connectThreadNum; // 客户端连接池初始大小
	private ScheduledExecutorService scheduExec;

	/**
	 * 初始化
	 * 
	 * @param configStr
	 *            机器列表
	 * @param type
	 *            client类型
	 * @param connectThreadNum
	 *            连接池初始大小
	 * @throws LoadBalanceConfigException
	 *             由于config导致的异常
	 * @throws NumberFormatException
	 */
	public HttpLoadBalanceHelper(String configStr, ClientType type, int connectThreadNum, int connectTimeOut, int pingTimeOut, int pingIntervalTime) throws LoadBalanceConfigException, NumberFormatException
	{
		// 设置client类型
		clientType = type;

		// 设置连接池大小
		this.connectThreadNum = connectThreadNum;
		
		this.connectTimeOut = connectTimeOut;
		
		this.pingTimeOut = pingTimeOut;
		
		this.pingIntervalTime = pingIntervalTime;

		// 初始化数据
		init(configStr);

		// 开启ping机器状态线程
		if(this.pingIntervalTime > 0)
		{
			// execute is enough because ping loops and sleeps by itself and never returns; with an
			// interval of 0 or less no pinging starts at all.
			scheduExec = new ScheduledThreadPoolExecutor(1);
			scheduExec.execute(new Runnable()
			{
				@Override
				public void run(){
					ping();
				}
			});
		}
	}

	private void init(String configStr) throws LoadBalanceConfigException
	{
		// 分割每个机器的信息
		String[] splitStringItems = configStr.split(" ");

		for(String stringItem : splitStringItems)
		{
			// 分割url和weight
			String[] configs = stringItem.split("~");

			// An entry without a tilde gets weight 1, and a non-numeric weight makes parseInt
			// throw NumberFormatException. Consecutive spaces yield an empty entry, which still
			// becomes a client with an empty URL.
			if(configs.length == 1) // 如果没有weight配置
			{
				if(clientType == ClientType.NATIVE_CLIENT)
					pingClients.add(new HttpLoadBalanceItem(new NativeHttpClient(configs[0], connectTimeOut, pingTimeOut), 1));
				else
					pingClients.add(new HttpLoadBalanceItem(new PersistentHttpClient(configs[0], connectTimeOut, pingTimeOut), 1));
			}
			else if(configs.length == 2) // 如果加入weight配置
			{
				if(clientType == ClientType.NATIVE_CLIENT)
					pingClients.add(new HttpLoadBalanceItem(new NativeHttpClient(configs[0], connectTimeOut, pingTimeOut), Integer.parseInt(configs[1])));
				else
					pingClients.add(new HttpLoadBalanceItem(new PersistentHttpClient(configs[0], connectTimeOut, pingTimeOut), Integer.parseInt(configs[1])));
			}
			else
			{
				// Reached when an entry has two or more tildes, for example a~1~2.
				throw new LoadBalanceConfigException("config failed");
			}
		}

		// 计算总权重
		int totalWeight = 0;
		// The weights must sum to a nonzero value, otherwise the pool-size division below throws
		// ArithmeticException, as it does for the single entry a~0.
		for(HttpLoadBalanceItem lbItem : pingClients)
		{
			totalWeight += lbItem.getWeight();
		}

		// 设置连接池
		for(HttpLoadBalanceItem lbItem : pingClients)
		{
			// This URL becomes the map key that nextClient later looks up.
			String id = lbItem.getClient().getUrl();
			List<HttpLoadBalanceItem> clientList = new ArrayList<>();
			// Pool size per server is connectThreadNum*weight/totalWeight with integer division,
			// e.g. 10 threads and weights 3,1 give 7 and 2; a share that rounds to 0 gets 1.
			for(int i = 0; i < Math.max(1, connectThreadNum * lbItem.getWeight() / totalWeight); i++)
			{
				if(clientType == ClientType.NATIVE_CLIENT)
					clientList.add(new HttpLoadBalanceItem(new NativeHttpClient(lbItem.getClient().getUrl(), connectTimeOut, pingTimeOut), 1));
				else
					clientList.add(new HttpLoadBalanceItem( new PersistentHttpClient(lbItem.getClient().getUrl(), connectTimeOut, pingTimeOut), 1));
			}

			clients.put(id, clientList);
		}
	}
	
	/**
	 * Defaults are a connect timeout of 15000, a ping timeout of 2000 and a ping every 1000 ms.
	 */
	public HttpLoadBalanceHelper(String configStr, ClientType type, int connectThreadNum) throws LoadBalanceConfigException, NumberFormatException
	{
		this(configStr, type, connectThreadNum, 15000, 2000, 1000);
	}

	public HttpLoadBalanceHelper(String configStr, ClientType type, int connectThreadNum, int connectTimeOut) throws LoadBalanceConfigException, NumberFormatException
	{
		this(configStr, type, connectThreadNum, connectTimeOut, 2000, 1000);
	}
	
	public HttpLoadBalanceHelper(String configStr, ClientType type, int connectThreadNum, int connectTimeOut, int pingTimeOut) throws LoadBalanceConfigException, NumberFormatException
	{
		this(configStr, type, connectThreadNum, connectTimeOut, pingTimeOut, 1000);
	}

	/** 获取下一个服务客户端 **/
	public synchronized IHttpClient nextClient()
	{
		IHttpClient ret = null;

		// 遍历所有可用的client，计算可选择的范围
		int availableWeights = 0;
		// Only servers whose latest ping succeeded add their weight.
		for(HttpLoadBalanceItem lbItem : pingClients)
		{
			if(lbItem.isAvailable())
				availableWeights += lbItem.getWeight();
		}

		// 根据权重信息选择
		String id = null;
		int randomIndex = 0;
		// With weights 3 and 1 and both servers up, randomWeight is 1 to 4: values 1 to 3 land on
		// the first server and 4 on the second. If the first server is down, the sum is 1 and the
		// second server is always chosen.
		if(availableWeights != 0)// 当有可用的client的时候
		{
			//随机权重
			int randomWeight = random.nextInt(availableWeights) + 1;
			
			//依据权重规则，选择要使用的地址
			availableWeights = 0;
			for(HttpLoadBalanceItem lbItem : pingClients)
			{
				if(!lbItem.isAvailable())
					continue;
				availableWeights += lbItem.getWeight();
				if(availableWeights >= randomWeight)
				{
					id = lbItem.getClient().getUrl();
					break;
				}
			}
			
			//保险，如果没有选到的情况下
			if(id == null)
				id = pingClients.get(random.nextInt(pingClients.size())).getClient().getUrl();
		}
		else
		// 当所有client都不可用的时候
		{
			//随机选择
			id = pingClients.get(random.nextInt(pingClients.size())).getClient().getUrl();
		}
		
		// Always takes index 0, so one client per server is shared.
		ret = clients.get(id).get(randomIndex).getClient();

		// 返回
		return ret;
	}

	/** 监测各个结点状态 **/
	private void ping()
	{
		// The loop has no exit and interrupts are swallowed, so pinging continues for as long as
		// the process runs.
		while(true)
		{
			for(HttpLoadBalanceItem lbItem : pingClients)
			{
				// Servers are pinged one after another, so a slow ping delays the flag updates of
				// the servers after it in the same round.
				if(lbItem.getClient().ping())
					lbItem.setAvailable(true);
				else
					lbItem.setAvailable(false);
			}
			
			try
			{
				Thread.sleep(pingIntervalTime);
			}
			catch(InterruptedException e)
			{
			}
		}
	}
}
