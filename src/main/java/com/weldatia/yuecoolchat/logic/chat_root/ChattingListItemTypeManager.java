package com.weldatia.yuecoolchat.logic.chat_root;

import android.util.Log;

import com.x52im.rainbowchat.im.dto.MsgType;
import com.weldatia.yuecoolchat.logic.bean.MsgTypes;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 聊天列表 itemViewType 管理器。
 * <p>
 * 通过反射 {@link MsgTypes} 中声明的常量，把每个常量值映射到其声明顺序的索引值，
 * 以此自动计算聊天列表所需的 itemViewType 及 viewTypeCount。
 */
public class ChattingListItemTypeManager
{
    /** debug时的TAG. */
    private final static String TAG = ChattingListItemTypeManager.class
            .getSimpleName();

    /** 静态的自身实例引用. */
    private static ChattingListItemTypeManager instance;

    /** key：消息类型常量值，value：该常量的索引值 */
    private HashMap<Integer, Integer> fildsIndexForValue = new HashMap<Integer, Integer>();
    
    /** 实现了 MsgType 接口的类，其实例作为反射 getInt() 方法的实参使用 */
    public class MsgTypeClass implements MsgType {
        
    }
    
    /**
     * 构造函数。
     */
    public ChattingListItemTypeManager()
    {
        // Field order from getDeclaredFields() becomes the index, and the JVM does not promise
        // declaration order. A non-int field makes getInt throw, which ends the loop with the map
        // only partly filled. If two constants share a value, the later index replaces the earlier
        // one and the map shrinks.
        try
        {
        	// 创建一个 MsgType 的实现类实例，作为反射 getInt()方法的实参
        	MsgTypeClass impl = new MsgTypeClass(); 
        	
        	// 取得 MsgTypes 中声明的全部字段
        	Field[] fields = MsgTypes.class.getDeclaredFields();
        	
        	// 依次循环遍历所有字段
        	for(int i = 0; i < fields.length; i++)
        	{
        		// 常量字段
        		Field f = fields[i];
        		
        		// 以“常量值-索引值”的方式存入 Map
        		fildsIndexForValue.put(f.getInt(impl), i);
        		
        		Log.i(TAG, "【聊天列表type管理器】>>>> 聊天消息类型常量名="+f.getName()+", 常量值="+f.getInt(impl)+", 索引值="+i);
        	}
        }
        catch(Exception e)
        {
        	Log.e(TAG, "【聊天列表type管理器】【致命错误！】在自动计算聊天列表itemType和itemCount过程中发生错误，请检查您的 com.weldatia.yuecoolchat.im.dto.MsgType 接口中定义的常量值！", e);
        }
    }
    
    /**
     * 单例模式方法。
     * 
     * @return 类的唯一实例引用
     */
    public static ChattingListItemTypeManager getInstance()
    {
        // Built on the first call. Every later call reuses the same value-to-index map.
        if (instance == null)
            instance = new ChattingListItemTypeManager();
        return instance;
    }
    
    /**
     * 返回值分布在长度为 getViewTypeCount() 的区间内：outgoing 为 false 时返回该类型常量的
     * 索引值（区间左半部分），为 true 时返回索引值加上常量总数（区间右半部分）。
     * 消息类型 11 和 12 则原样返回。
     * 
     * @param msgType 参见 {@link MsgType} 中定义的常量
     * @param outgoing 决定返回值落在区间的左半部分还是右半部分
     * @return 计算出的 itemViewType，出错时返回 0
     */
    public int getItemViewType(int msgType, boolean outgoing)
    {
    	// 这两种消息类型不参与映射，直接原样返回
    	if (msgType != 11 && msgType != 12)
    	{
    		try
			{
    			if(!outgoing)
    			{
        			// An unmapped msgType makes get() return null, and unboxing it throws. That is
        			// caught below and yields 0.
        			return fildsIndexForValue.get(msgType);
    			}
    			else
    			{
    				// With 20 mapped constants, index 3 gives 3 incoming and 23 outgoing. That
    				// keeps the range at 0..39, which matches getViewTypeCount() = 40.
    				return fildsIndexForValue.get(msgType) + fildsIndexForValue.size();
    			}
			}
			catch(Exception e)
			{
				Log.e(TAG, "【聊天列表type管理器】【致命错误！】getItemViewType()时发生错误，请检查您的 com.weldatia.yuecoolchat.im.dto.MsgType 接口中定义的常量值！", e);
			}

			return 0;
    	}
    	
    	// Types 11 and 12 skip the map and the outgoing flag entirely.
    	return msgType;
    }
    
    /**
     * 获得列表中用到的 ViewType 的总数（在adapter的getViewTypeCount()中用到）。
     * <p>
     * 值为消息类型常量总数的两倍，详见 getItemViewType(int msgType, boolean outgoing) 方法的解释。
     */
	public int getViewTypeCount()
	{	
		// size() counts distinct constant values, so duplicate values lower the count.
		return fildsIndexForValue.size() * 2; 
	}
}
