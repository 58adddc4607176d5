package com.weldatia.yuecoolchat.logic.chat_friend.bean;

/**
 * A red packet as the server reports it (redPacket/getRedPacketById): status 0 = none claimed
 * yet, 1 = partly claimed, 2 = all claimed; result 0/1/2 = claimable state, and who sent it.
 */
public class GetRedPacketBean
{
	private int status;
	private int result;
	private String orderId;
	private String nickName;
	private String greetings;
	private int robCompleted;
	private RedPack redPack;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getGreetings()
	{
		return greetings;
	}

	public void setGreetings(String greetings)
	{
		this.greetings = greetings;
	}

	public int getRobCompleted()
	{
		return robCompleted;
	}

	public void setRobCompleted(int robCompleted)
	{
		this.robCompleted = robCompleted;
	}

	public RedPack getRedPack()
	{
		return redPack;
	}

	public void setRedPack(RedPack redPack)
	{
		this.redPack = redPack;
	}

	/** The packet's stock: how many are left. */
	public static class RedPack
	{
		private String red_num;

		public String getRed_num()
		{
			return red_num;
		}

		public void setRed_num(String red_num)
		{
			this.red_num = red_num;
		}
	}
}
