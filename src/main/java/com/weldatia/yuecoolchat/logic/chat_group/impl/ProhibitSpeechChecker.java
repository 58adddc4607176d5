/*
 * Throttles group sending. updateForSend counts sends inside a 6-second window that starts at the
 * first send, and the third send in that window sets the prohibit flag, notifies the observer and
 * starts a one-second countdown handler. The handler reports the remaining seconds to the same
 * observer. When it finishes, it resets the counters, clears the flag and reports the lift. Every
 * notification is an int array of type and value, passed to Observer.update with a null
 * Observable.
 */
package com.weldatia.yuecoolchat.logic.chat_group.impl;

import android.os.Handler;

import java.util.Observer;

/**
 * 禁言检查器。其检测原理是： 只要6秒内连续发送了3条群消息就将被禁言。并且如果程序在被禁言状态，
 * 将会自动按照本类规定的时间启动倒计时，解禁完成后会自动通知给观察者。
 *
 */
public class ProhibitSpeechChecker
{
	// 每个用户最大的发送信息数量
	public final static int MAX_SEND_COUNT = 3;

	// 两条消息发送的时间间隔
	public final static int TIME_INTERVAL = 6000;
	
	// 默认初始时间戳常量
	private final static int DEFAULT_INIT_TIMESTAMP = 0;

	// 上次发送的时间戳
	private long lastSendTime = DEFAULT_INIT_TIMESTAMP;

	// 累计发送的次数
	private int accumulateCount = 0;
	
	// 是否被禁言了标识
	private boolean prohibit = false;

	// 禁言倒计时总数（单位：秒）
	public final static int AUTO_PROHIBIT_COUNTER_COUNT = 30;
	// 禁言倒计时每秒的毫秒时间
	public final static int AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND = 1000;
	
	// 禁言观察者的通知类型：禁言现在开始
	public final static int OBSERVER_NOTIFY_TYPE_PROHIBITNOW = 0;
	// 禁言观察者的通知类型：禁言现在解除
	public final static int OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW = 1;
	// 禁言观察者的通知类型：禁言剩余倒计时
	public final static int OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN = 2;

	// 禁言观察者（此观察者仅监听禁言通知）
	private Observer prohibitObserver = null;

	private String logTAG = "";

	public ProhibitSpeechChecker(String logTAG)
	{
		this.logTAG = logTAG;
	}
	
	/**
	 * 获取当前禁言观察者。
	 * 
	 * @return
	 */
	public Observer getProhibitObserver()
	{
		return this.prohibitObserver;
	}
	
	/**
	 * 设置禁言观察者。
	 * 
	 * @param prohibitObserver
	 */
	public void setProhibitObserver(Observer prohibitObserver)
	{
		this.prohibitObserver = prohibitObserver;
	}
	
	/**
	 * 更新每次发送时的相关禁言标识。如果检测到有需要禁言的情形，则会自动启动禁言
	 * 倒计时计时器并通知到界面。
	 */
	public void updateForSend()
	{
		long currentTimestamp = System.currentTimeMillis();
		
		System.out.println("[" + logTAG + "]》》【禁言[检查]程序运行中】标识更新[前]，prohibit=" + this.prohibit + ", lastSendTime="
				+ this.lastSendTime + ", currentTimestamp=" + currentTimestamp
				+ ", 时间差：" + (currentTimestamp - this.lastSendTime)
				+ ", accumulateCount=" + this.accumulateCount);
		
		// 注意本判断必须放在第一个（lastSendTime初始化为0，不放在这里的话
		// 会被下面的if判定匹配成功而重置掉）
		if (this.lastSendTime == DEFAULT_INIT_TIMESTAMP)
		{
			this.lastSendTime = System.currentTimeMillis();
			this.accumulateCount = 1;
		}
		// 两次发送间的有效间隔时间超过禁言的间隔判定时间，那就不禁言了
		else if (currentTimestamp - this.lastSendTime > ProhibitSpeechChecker.TIME_INTERVAL)
		{
			this.lastSendTime = System.currentTimeMillis();
			this.accumulateCount = 1;
			
			this.prohibit = false;
		}
		// 小于禁言触发的时间间隔，只要发送数量达到最大值就要禁言了
		else if (currentTimestamp - this.lastSendTime <= ProhibitSpeechChecker.TIME_INTERVAL
				&& this.accumulateCount >= ProhibitSpeechChecker.MAX_SEND_COUNT - 1)
		{
			// 达到最大量了，直接通知界面，禁言现在开始（界面收到本通知
			// 后，会在输入文本框下方显示一个正在倒计时的计时器控件和相关的
			// 禁言中的提示：如：正在禁言中...还剩：30...）
			notifyProhibitNow();

			// The countdown handler created next uses Handler's no-argument constructor, so the
			// calling thread needs a Looper, and its ticks and runOver run on that thread.
			prohibit = true;

			// 30秒倒计时结束后，取消禁言
			new DelayedHandler() {
				@Override
				protected void runOver()
				{
					System.out.println("[" + logTAG + "]【禁言自动解禁程序运行中】已经解禁了（交给界面处理之！）....");
					
					// Resetting lastSendTime to 0 makes the next send take the first branch and
					// open a new window.
					lastSendTime = DEFAULT_INIT_TIMESTAMP;
					accumulateCount = 0;
					prohibit = false;
					
					notifyUnprohibitNow();
				}
			};
			
		}
		// 累计次数未达到最大数量减去1时，本次成功累计，“累计数”自增1
		else if (currentTimestamp - this.lastSendTime <= ProhibitSpeechChecker.TIME_INTERVAL
				&& this.accumulateCount < ProhibitSpeechChecker.MAX_SEND_COUNT)
		{
			// lastSendTime is not moved here, so the window is measured from its first send. Sends
			// at 0 s and 2 s give a count of 2, and a third send at 5 s reaches the prohibit
			// branch.
			this.accumulateCount++;
		}
		
		System.out.println("[" + logTAG + "]》》【禁言[检查]程序运行中】标识更新[后]，prohibit=" + this.prohibit 
				+ ", lastSendTime=" + this.lastSendTime + ", accumulateCount="
				+ this.accumulateCount);
	}
	
	public boolean isProhibit()
	{
		return this.prohibit;
	}
	
	/**
	 * 禁言现在开始，通知给界面或其它观察者。
	 */
	private void notifyProhibitNow()
	{
		System.out.println("[" + logTAG + "]【禁言[检查]程序运行中】您已被禁言了，禁言自动启动程序马上启动！");
		
		// The value slot holds -1 for start and lift events and holds the remaining seconds for
		// ticks.
		if(this.prohibitObserver != null)
			this.prohibitObserver.update(null
					, new int[]{OBSERVER_NOTIFY_TYPE_PROHIBITNOW, -1});			
	}
	
	/**
	 * 禁言解除了，通知给界面或其它观察者。
	 */
	private void notifyUnprohibitNow()
	{
		System.out.println("[" + logTAG + "]【禁言[检查]程序运行中】禁言已经解除了！");
		
		if(this.prohibitObserver != null)
			this.prohibitObserver.update(null
					, new int[]{OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW, -1});
	}

	protected void notifyProhobitRemain(int remainValue)
	{
		System.out.println("[" + logTAG + "]【禁言自动解禁程序运行中】当前解禁倒计时：" + remainValue);

		if(this.prohibitObserver != null)
			this.prohibitObserver.update(null
					, new int[]{OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN, remainValue});
	}

	/**
	 * 基于Handler的延迟倒计时，每秒通知一次剩余时间，倒计时结束后调用runOver()。
	 */
	private abstract class DelayedHandler extends Handler {

		/**禁言倒计时剩余秒数*/
		private int counter = AUTO_PROHIBIT_COUNTER_COUNT;

		/**执行具体内容*/
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Counting down from 30, the ticks report 29 down to 0, one second apart. The tick
				// after 0 calls runOver, so the ban lifts about 31 seconds after it began.
				if(counter > 0) {
					counter--;
					// @see #notifyProhobitRemain(int)
					notifyProhobitRemain(counter);
					postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
				}
				else {
					runOver();
				}
			}
		};

		public DelayedHandler() {
			// 延迟启动程序请求
			postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
		}

		/**
		 * 停止运行。
		 */
		public void stop() {
			// Removing the pending tick stops further notifications, and runOver never runs.
			removeCallbacks(runnable);
		}


		protected abstract void runOver();
	}
}
